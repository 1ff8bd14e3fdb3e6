/*
 * Tests the update flow end to end: a push message sets the update-available flag, posts a
 * notification that opens the splash screen and marks the side menu, and the updates screen lists
 * the server's changes since the stored date. Applying those changes clears the flag, stamps
 * today's date and marks changed content for re-download, while an error reply leaves flag and
 * date alone. Each screen test goes through openUpdates, which writes the preferences the fragment
 * reads before tapping its menu row.
 */
package com.brarato.neem;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brarato.neem.activities.ActivitySplashscreen;
import com.brarato.neem.database.DatabaseUtils;
import com.brarato.neem.fcm.MyFirebaseMessagingService;
import com.brarato.neem.fragments.FragmentModule;
import com.brarato.neem.fragments.FragmentUpdate;
import com.brarato.neem.models.ContentResponseModel;
import com.brarato.neem.preferences.PreferenceHelper;
import com.brarato.neem.sidemenu.SidemenuActivity;
import com.brarato.neem.utilities.Utilities;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update push, and the updates list and its apply.
 */
public class UpdateTest extends AppTestCase {

    /**
     * The Robolectric application context, shared by the preferences, the database helpers and the
     * notification service in these tests.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void pushFlagsUpdateNotifiesAndMarksTheMenu() throws Exception {
        SidemenuActivity main = BrowseTest.main();
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage());

        assertTrue(flag(PreferenceHelper.UPDATE_AVAILABLE));
        // get(0) needs the push to have posted a notification; an empty list throws
        // IndexOutOfBoundsException rather than failing an assertion.
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals(ActivitySplashscreen.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // Row 1 of the menu is the updates entry, the same row openUpdates taps to reach
        // FragmentUpdate.
        waitFor(() -> row(BrowseTest.menu(main), 1).findViewById(R.id.tvUpdate).getVisibility() == View.VISIBLE);
    }

    /** Opens the updates from the menu, with the index stored and the given sync state. */
    private SidemenuActivity openUpdates(String updateDate, boolean available) throws Exception {
        PreferenceHelper.setPreferenceValue(app(), PreferenceHelper.Lang_ID, "1");
        SidemenuActivity main = BrowseTest.mainWithModules();
        // Date and flag are written after the main activity is built but before the tap, so the
        // fragment sees them when it opens.
        PreferenceHelper.setPreferenceValue(app(), PreferenceHelper.UPDATE_DATE, updateDate);
        PreferenceHelper.setPreferenceValue(app(), PreferenceHelper.UPDATE_AVAILABLE, available);
        BrowseTest.tap(main, BrowseTest.menu(main), 1, FragmentUpdate.class);
        return main;
    }

    private static View view(SidemenuActivity main, int id) {
        return BrowseTest.shown(main).getView().findViewById(id);
    }

    @Test
    public void changesAreListedThenAppliedForReDownload() throws Exception {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage());
        // Stores downloaded content under the ids 1/1/2 and 1/1/1; after applying, only 1/1/2,
        // listed as "1.1.2 Cell division", loses its downloaded state.
        DatabaseUtils.insertContent(app(), "1", "1", "2", new Gson().fromJson("{\"data\":\"<p>old</p>\"}", ContentResponseModel.class));
        DatabaseUtils.insertContent(app(), "1", "1", "1", new Gson().fromJson("{\"data\":\"<p>kept</p>\"}", ContentResponseModel.class));
        SidemenuActivity main = openUpdates("2025-05-01", true);
        // Chapter rows for module "2" are copied from module 1, so the "Digestion" name checked
        // after applying can only come from the update.
        DatabaseUtils.insertChapters(app(), "2", DatabaseUtils.getChapterDetails(app(), "1"), "NA");

        // The notification posted by the push above is gone once the updates screen is open.
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        waitFor(() -> ((TextView) view(main, R.id.tvUpdates)).length() > 0);
        // Each change is one "- " line, its ids joined by dots and then its name, with a trailing
        // newline after the last.
        assertEquals("- 1.1.2 Cell division\n- 2.1 Digestion\n", ((TextView) view(main, R.id.tvUpdates)).getText().toString());
        // The stored date goes into the request path, with the language id "1" set in openUpdates
        // as the last segment.
        assertTrue(server.requests.contains("/UpdateContent/2025-05-01/3/1"));
        // Listing the changes does not move the stored date; only a successful apply does, as
        // checked below.
        assertEquals("2025-05-01", pref(PreferenceHelper.UPDATE_DATE));
        assertEquals(View.GONE, view(main, R.id.tvEmptyView).getVisibility());

        view(main, R.id.btnUpdate).performClick();
        waitForToast(string(R.string.updated));
        assertFalse(flag(PreferenceHelper.UPDATE_AVAILABLE));
        // Applying stamps the date in the form Utilities.getCurrentDate gives, replacing the date
        // the changes were listed from.
        assertEquals(Utilities.getCurrentDate(), pref(PreferenceHelper.UPDATE_DATE));
        assertFalse(DatabaseUtils.getContentDetails(app(), "1", "1", "2").isDownloaded());
        assertTrue(DatabaseUtils.getContentDetails(app(), "1", "1", "1").isDownloaded());
        assertEquals("Digestion", DatabaseUtils.getChapterDetails(app(), "2").get(0).getName());
        waitFor(() -> BrowseTest.shown(main) instanceof FragmentModule);
    }

    @Test
    public void errorStatusOnApplyShowsErrorAndKeepsTheUpdate() throws Exception {
        SidemenuActivity main = openUpdates("2025-05-01", true);
        waitFor(() -> ((TextView) view(main, R.id.tvUpdates)).length() > 0);
        // Set only after the list has loaded, so the listing request gets a normal reply and only
        // the apply request gets the error.
        answerWithErrorStatus();
        view(main, R.id.btnUpdate).performClick();
        waitForToast(string(R.string.somthing_worng));
        assertTrue(flag(PreferenceHelper.UPDATE_AVAILABLE));
        assertEquals("2025-05-01", pref(PreferenceHelper.UPDATE_DATE));
    }

    @Test
    public void emptyViewWithoutDateFlagOrChanges() throws Exception {
        // Each case is a stored date and the update flag: no date, no flag, and a date after which
        // the server has no changes.
        Object[][] cases = {{"", true}, {"2025-05-01", false}, {"2026-01-01", true}};
        for (Object[] state : cases) {
            // Each case reopens the screen through openUpdates, so no state from the screen of the
            // case before is reused.
            SidemenuActivity main = openUpdates((String) state[0], (Boolean) state[1]);
            waitFor(() -> view(main, R.id.tvEmptyView).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, view(main, R.id.rlContent).getVisibility());
        }
        // Exactly one of the three cases reaches /UpdateContent; the other two show the empty view
        // without asking the server.
        assertEquals(1, server.requests.stream().filter(r -> r.startsWith("/UpdateContent")).count());
    }
}
