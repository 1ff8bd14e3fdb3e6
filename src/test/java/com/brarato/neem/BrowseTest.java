/*
 * Drives the main screen under Robolectric and checks its fragments, lists and stored data. Each
 * test builds a SidemenuActivity, waits for the RecyclerView in R.id.container to get an adapter,
 * taps rows, and checks which fragment the container holds along with the toolbar title and row
 * labels. The static helpers main, shown, menu, list, mainWithModules and tap are also used by
 * ContentTest to reach the module list before it swaps in a content fragment. Server tests assert
 * on the recorded request paths. Database tests call DatabaseUtils directly on the application
 * context.
 */
package com.brarato.neem;

import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarato.neem.activities.ActivityPlayVideo;
import com.brarato.neem.database.DatabaseUtils;
import com.brarato.neem.fragments.FragmentAboutUs;
import com.brarato.neem.fragments.FragmentChapters;
import com.brarato.neem.fragments.FragmentContent;
import com.brarato.neem.fragments.FragmentModule;
import com.brarato.neem.fragments.FragmentTopics;
import com.brarato.neem.models.IndexResponseModel;
import com.brarato.neem.models.SubUnitList;
import com.brarato.neem.preferences.PreferenceHelper;
import com.brarato.neem.sidemenu.SidemenuActivity;
import com.brarato.neem.utilities.Utilities;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The main screen and its menu, modules, chapters, topics and about us.
 */
public class BrowseTest extends AppTestCase {

    /**
     * Runs before every test so the language preference holds "1". That value is the last segment
     * of the expected /GetAllTitles/3/1 path, and languageChangeDeletesIndexAndAsksAgain switches
     * it to "2".
     */
    @Before
    public void setLanguage() {
        PreferenceHelper.setPreferenceValue(RuntimeEnvironment.getApplication(), PreferenceHelper.Lang_ID, "1");
    }

    /**
     * setup() drives the activity through create, start and resume, so its layout and first
     * fragment exist before it is returned. A second call builds a new activity over the same
     * preferences and database, which the read-from-database test relies on.
     */
    static SidemenuActivity main() {
        return Robolectric.buildActivity(SidemenuActivity.class).setup().get();
    }

    /**
     * Returns whichever fragment occupies the container at this moment. It is null until the first
     * fragment transaction has run.
     */
    static Fragment shown(SidemenuActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static RecyclerView menu(SidemenuActivity main) {
        // Takes the menu as child 1 of the DrawerLayout. If the layout changes the order of its
        // children, this cast fails.
        return (RecyclerView) ((DrawerLayout) main.findViewById(R.id.drawer_layout)).getChildAt(1);
    }

    static RecyclerView list(SidemenuActivity main) {
        // Searching inside the container finds the list of whichever fragment is shown (modules,
        // chapters or topics) rather than another view with the same id.
        return (RecyclerView) main.findViewById(R.id.container).findViewById(R.id.recyclerview);
    }

    /** Opens the main screen and waits for the modules to be listed. */
    static SidemenuActivity mainWithModules() throws Exception {
        final SidemenuActivity main = main();
        // The list gets an adapter once the modules are loaded, whether from the server or the
        // database. Without this wait, rows() could read an empty or missing list.
        waitFor(() -> list(main).getAdapter() != null);
        return main;
    }

    static void tap(final SidemenuActivity main, RecyclerView list, int position, final Class<?> opens) throws Exception {
        // Waiting until the container holds an instance of opens makes sure the assertions that
        // follow read the new fragment's views, not the old one's.
        row(list, position).performClick();
        waitFor(() -> opens.isInstance(shown(main)));
    }

    @Test
    public void mainScreenOpensOnModulesAndItsMenuSwitchesScreens() throws Exception {
        SidemenuActivity main = mainWithModules();
        assertTrue(shown(main) instanceof FragmentModule);
        assertEquals(string(R.string.modules), SidemenuActivity.toolbarTitle.getText().toString());
        // The menu rows are in this order. Index 2 (About us) is tapped below, and index 1
        // (Updates) is the row that carries the update mark in the next test.
        assertEquals(Arrays.asList("Modules", "Updates", "About us"), rows(menu(main), R.id.tvName));

        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // The toolbar icon opens the drawer.
        main.findViewById(R.id.ivToolbarIcon).performClick();
        // no frames are drawn here, so the drawer's slide is stepped by hand
        waitFor(() -> { drawer.computeScroll(); return drawer.isDrawerOpen(menu(main)); });
        // Tapping About us replaces the container's fragment. It is also expected to close the
        // drawer, which the wait two lines below checks by stepping the slide again.
        tap(main, menu(main), 2, FragmentAboutUs.class);
        // The About us fragment's root view is itself a TextView holding the about text.
        assertEquals(string(R.string.about_us_text), ((TextView) shown(main).getView()).getText().toString());
        waitFor(() -> { drawer.computeScroll(); return !drawer.isDrawerVisible(menu(main)); });

        // Back from About us is expected to bring the modules fragment back into the container.
        main.onBackPressed();
        waitFor(() -> shown(main) instanceof FragmentModule);
    }

    @Test
    public void menuShowsUpdateMarkWhileUpdateIsAvailable() throws Exception {
        SidemenuActivity main = main();
        // Before the preference is set, the Updates row has no mark.
        assertEquals(View.GONE, row(menu(main), 1).findViewById(R.id.tvUpdate).getVisibility());
        PreferenceHelper.setPreferenceValue(main, PreferenceHelper.UPDATE_AVAILABLE, true);
        // reloadData rebinds the menu, so the rows shown pick up the new UPDATE_AVAILABLE value.
        // Only row 1 (Updates) gets the mark; row 0 stays GONE.
        main.reloadData();
        assertEquals(View.VISIBLE, row(menu(main), 1).findViewById(R.id.tvUpdate).getVisibility());
        assertEquals(View.GONE, row(menu(main), 0).findViewById(R.id.tvUpdate).getVisibility());
    }

    @Test
    public void modulesAreFetchedOnceThenReadFromDatabase() throws Exception {
        SidemenuActivity main = mainWithModules();
        // Module indexes count from 1 with a trailing dot. Chapters and topics extend the index:
        // "1.1" for a chapter and "1.1.1" for a topic.
        assertEquals(Arrays.asList("1.", "2."), rows(list(main), R.id.tvIndex));
        assertEquals(Arrays.asList("Plant Biology", "Human Physiology"), rows(list(main), R.id.tvTitle));
        // Exactly one fetch is made, and its last path segment is the language set in setLanguage.
        assertEquals(Arrays.asList("/GetAllTitles/3/1"), server.requests);
        // A successful fetch stores today's date. The empty-index and error-status tests expect
        // UPDATE_DATE to stay "".
        assertEquals(Utilities.getCurrentDate(), pref(PreferenceHelper.UPDATE_DATE));

        // A second activity shows the same titles while the request count stays at 1, so the
        // modules are read back from the database.
        main = mainWithModules();
        assertEquals(Arrays.asList("Plant Biology", "Human Physiology"), rows(list(main), R.id.tvTitle));
        assertEquals(1, server.requests.size());
    }

    @Test
    public void languageChangeDeletesIndexAndAsksAgain() throws Exception {
        mainWithModules();
        // Changing the language and raising Lang_ID_changed should make the next main screen fetch
        // the index again in language "2".
        PreferenceHelper.setPreferenceValue(RuntimeEnvironment.getApplication(), PreferenceHelper.Lang_ID, "2");
        PreferenceHelper.setPreferenceValue(RuntimeEnvironment.getApplication(), PreferenceHelper.Lang_ID_changed, true);
        // Marks topic 1/1/1 as downloaded so the reset after the new fetch can be observed.
        DatabaseUtils.updateTopic(RuntimeEnvironment.getApplication(), "1", "1", "1", true);
        mainWithModules();
        // Request 1 is the second fetch overall; request 0 came from the first mainWithModules
        // call.
        assertEquals("/GetAllTitles/3/2", server.requests.get(1));
        // The change flag is cleared once the new index has been stored.
        assertFalse(flag(PreferenceHelper.Lang_ID_changed));
        // The topic comes back not downloaded, because the old index rows were dropped.
        assertFalse(DatabaseUtils.getTopicDetails(RuntimeEnvironment.getApplication(), "1", "1").get(0).isDownloaded());
    }

    @Test
    public void emptyIndexShowsComingSoonAndStoresNothing() throws Exception {
        // The server answers with an empty data array.
        server.reply("GetAllTitles", "{\"data\":[]}");
        main();
        waitForToast(string(R.string.coming_soon));
        // Nothing is written to the database for an empty index, and no update date is stored.
        assertTrue(DatabaseUtils.isEmpty(RuntimeEnvironment.getApplication()));
        assertEquals("", pref(PreferenceHelper.UPDATE_DATE));
    }

    @Test
    public void errorStatusShowsErrorAndHidesTheBusyDialog() throws Exception {
        // With an error status the screen shows the error toast and dismisses its busy dialog, and
        // no update date is stored.
        answerWithErrorStatus();
        main();
        waitForToast(string(R.string.somthing_worng));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", pref(PreferenceHelper.UPDATE_DATE));
    }

    @Test
    public void chaptersAndTopicsAreListedWithTheirMarks() throws Exception {
        SidemenuActivity main = mainWithModules();
        // Row 0 of the modules opens its chapters, and the toolbar title changes to the chapters
        // string.
        tap(main, list(main), 0, FragmentChapters.class);
        assertEquals(string(R.string.chapters), SidemenuActivity.toolbarTitle.getText().toString());
        assertEquals(Arrays.asList("1.1", "1.2"), rows(list(main), R.id.tvIndex));
        assertEquals(Arrays.asList("Cells", "Tissues"), rows(list(main), R.id.tvTitle));

        // Row 0 of the chapters opens its topics.
        tap(main, list(main), 0, FragmentTopics.class);
        assertEquals(Arrays.asList("1.1.1", "1.1.2"), rows(list(main), R.id.tvIndex));
        // Each topic row shows marks for its own content. Row 0 shows the video icon. Row 1 shows
        // the view icon but not the video icon.
        assertEquals(View.VISIBLE, row(list(main), 0).findViewById(R.id.ivVideo).getVisibility());
        assertEquals(View.VISIBLE, row(list(main), 1).findViewById(R.id.ivViewIcon).getVisibility());
        assertEquals(View.GONE, row(list(main), 1).findViewById(R.id.ivVideo).getVisibility());

        // Opening a topic pushes the content fragment, and Back returns to the topics list.
        tap(main, list(main), 1, FragmentContent.class);
        main.onBackPressed();
        waitFor(() -> shown(main) instanceof FragmentTopics);
    }

    @Test
    public void indexUpsertKeepsOneRowPerKeyAndReadsFlagsBack() {
        // A format template with two slots: the module name and IsTextAvailable. The module, unit
        // and topic ids stay 4, 1 and 7, so both inserts hit the same keys.
        String index = "{\"data\":[{\"Id\":\"4\",\"Name\":\"%s\",\"UnitList\":[{\"Id\":\"1\",\"Name\":\"Unit\","
                + "\"SubUnitList\":[{\"Id\":\"7\",\"Name\":\"Topic\",\"IsTextAvailable\":%s,\"IsAudioAvailable\":true,\"IsVideoAvailable\":false}]}]}]}";
        assertTrue(DatabaseUtils.isEmpty(RuntimeEnvironment.getApplication()));
        // The third argument is read back later as the topic's download date.
        DatabaseUtils.insertIndex(RuntimeEnvironment.getApplication(), new Gson().fromJson(String.format(index, "Old", true), IndexResponseModel.class), "NA");
        // Marks the topic as downloaded between the two inserts, to check whether a re-insert
        // keeps that mark.
        DatabaseUtils.updateTopic(RuntimeEnvironment.getApplication(), "4", "1", "7", true);
        // The second insert keeps the same ids but renames the module to "New" and sets text to
        // false.
        DatabaseUtils.insertIndex(RuntimeEnvironment.getApplication(), new Gson().fromJson(String.format(index, "New", false), IndexResponseModel.class), "NA");

        assertFalse(DatabaseUtils.isEmpty(RuntimeEnvironment.getApplication()));
        // Still only one module row exists, and it carries the new name, so the insert replaced
        // the row instead of adding one.
        assertEquals(1, DatabaseUtils.getModuleDetails(RuntimeEnvironment.getApplication()).size());
        assertEquals("New", DatabaseUtils.getModuleDetails(RuntimeEnvironment.getApplication()).get(0).getName());
        assertEquals(1, DatabaseUtils.getChapterDetails(RuntimeEnvironment.getApplication(), "4").size());
        List<SubUnitList> topics = DatabaseUtils.getTopicDetails(RuntimeEnvironment.getApplication(), "4", "1");
        assertEquals(1, topics.size());
        // The availability flags come from the second insert: text false, audio true, video false.
        assertFalse(topics.get(0).isTextAvailable());
        assertTrue(topics.get(0).isAudioAvailable());
        assertFalse(topics.get(0).isVideoAvailable());
        // The downloaded mark set by updateTopic survives the re-insert.
        assertTrue(topics.get(0).isDownloaded());
        assertEquals("NA", topics.get(0).getDownload_date());
    }

    @Test
    public void playVideoScreenShowsItsLayout() {
        // Builds the video screen on its own.
        ActivityPlayVideo screen = Robolectric.buildActivity(ActivityPlayVideo.class).setup().get();
        // The first child of the content root is a TextView showing the videos string.
        TextView text = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(string(R.string.videos), text.getText().toString());
    }
}
