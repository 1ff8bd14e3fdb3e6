package com.brarato.neem;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brarato.neem.activities.ActivitySplashscreen;
import com.brarato.neem.network.APIUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubs.ServerStub;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, with Robolectric as its host: starts the server stand-in and points the app at
 * it, gives the device an ANDROID_ID, launches the launcher activity and then each activity that
 * the app starts, printing each screen's class and its visible texts. Run with
 * mvn -B test -Dtest=Start; the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        ServerStub server = new ServerStub();
        APIUtils.BASE_URL = server.baseUrl();
        // A fixed device id is stored before launch, so every screen the app reads it from sees
        // the same value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "start-device");
        Activity activity = Robolectric.buildActivity(ActivitySplashscreen.class).setup().get();
        while (activity != null) {
            System.out.println("== " + activity.getClass().getName());
            print(activity.getWindow().getDecorView());
            Intent next = null;
            // Each screen gets up to 100 rounds of 100 ms main-looper time, about 10 s simulated.
            // The short real sleep lets work on other threads post back. If no activity starts in
            // that time, the walk ends.
            for (int i = 0; next == null && i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                next = shadowOf(activity).getNextStartedActivity();
            }
            // Only explicit intents are followed, since the class comes from the intent's
            // component. The intent is passed on, so the new activity receives its extras.
            activity = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        server.stop();
    }

    private static void print(View view) {
        // Invisible and gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Adapter items are built fresh from the adapter, so rows not yet laid out are printed
        // too. A list with no adapter falls through to the child walk.
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                print(adapter.getView(i, null, (ViewGroup) view));
            }
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint instead, and buttons print their label, since they
            // are text views too.
            CharSequence shown = text.length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("   " + shown);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
