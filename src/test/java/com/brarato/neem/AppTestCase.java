package com.brarato.neem;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brarato.neem.network.APIUtils;
import com.brarato.neem.preferences.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.ServerStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh server stand-in that the API setting points at, on a device
 * with an ANDROID_ID.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected ServerStub server;

    @Before
    public void startServer() throws Exception {
        server = new ServerStub();
        // Set before any activity builds its interface, since getAPIInterface reads it on each
        // call.
        APIUtils.BASE_URL = server.baseUrl();
        // getDeviceId reads this setting, so every request carries a known id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-1");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Points the app below the stand-in's endpoints, so that each request gets a 404 with no body. */
    public void answerWithErrorStatus() {
        // Keeps the trailing slash that Retrofit requires in a base URL.
        APIUtils.BASE_URL = server.baseUrl() + "missing/";
    }

    /** Runs the main looper, as the device would, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 500 rounds of 100 ms looper time plus 20 ms real sleep: about 10 s of wall time before
        // failing.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            // The real sleep gives the server thread time to answer.
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Waits for the activity that from starts, and starts it as Android would. */
    public static <T extends Activity> T next(final Activity from, Class<T> expected) throws Exception {
        final Intent[] started = new Intent[1];
        // Taking the started intent consumes it, so a second call waits for the next start.
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        // setup runs create, start and resume, so the update receiver is already registered.
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    public static void waitForToast(final String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static String pref(String key) {
        return PreferenceHelper.getStringPreferenceValue(RuntimeEnvironment.getApplication(), key);
    }

    public static boolean flag(String key) {
        return PreferenceHelper.getBooleanPreferenceValue(RuntimeEnvironment.getApplication(), key);
    }

    public static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The text of the given view in each row of a list. */
    public static List<String> rows(RecyclerView list, int textId) throws Exception {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    public static View row(final RecyclerView list, final int position) throws Exception {
        // A row exists only after layout; the waiting lets RecyclerView lay it out.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
