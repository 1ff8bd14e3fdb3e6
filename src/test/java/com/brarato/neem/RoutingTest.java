/*
 * Follows where the splash screen sends the user and what the registration and OTP screens send to
 * the server. On a fresh install the splash screen fetches the languages, then asks
 * CheckUserExistN, whose AppStatus picks the registration, OTP or notice screen. A stored
 * IS_REGISTERED flag goes straight to OTP without any request, unless a past END_DATE is stored,
 * in which case the server is asked again. Registration checks its fields in a fixed order, each
 * with its own toast, before anything is sent. Each test changes the server's replies through
 * server.reply or answerWithErrorStatus before building the screen.
 */
package com.brarato.neem;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.brarato.neem.activities.ActivityOTP;
import com.brarato.neem.activities.ActivityRegistration;
import com.brarato.neem.activities.ActivitySplashscreen;
import com.brarato.neem.activities.NoticeActivity;
import com.brarato.neem.models.SpinnerData;
import com.brarato.neem.network.APIUtils;
import com.brarato.neem.preferences.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Routing at start, registration, OTP and the notice.
 */
public class RoutingTest extends AppTestCase {

    private ActivitySplashscreen splash() {
        return Robolectric.buildActivity(ActivitySplashscreen.class).setup().get();
    }

    @Test
    public void freshInstallStoresLanguageAndOpensRegistration() throws Exception {
        // On a fresh install the language "1" is stored, and it becomes the last segment of the
        // user-check path.
        next(splash(), ActivityRegistration.class);
        assertEquals("1", pref(PreferenceHelper.Lang_ID));
        assertTrue(server.requests.contains("/GetAllLanguages/3"));
        assertTrue(server.requests.contains("/CheckUserExistN/device-1/3/1"));
    }

    @Test
    public void registeredStatusStoresFlagAndOpensOtp() throws Exception {
        // With AppStatus 2 the splash screen stores IS_REGISTERED and opens OTP.
        server.reply("CheckUserExistN", "{\"Status\":false,\"AppStatus\":2}");
        next(splash(), ActivityOTP.class);
        assertTrue(flag(PreferenceHelper.IS_REGISTERED));
    }

    @Test
    public void deactiveStatusOpensNotice() throws Exception {
        // With AppStatus 3 the notice screen opens, showing notice_msg as its only text.
        server.reply("CheckUserExistN", "{\"Status\":false,\"AppStatus\":3}");
        NoticeActivity notice = next(splash(), NoticeActivity.class);
        TextView text = (TextView) ((ViewGroup) notice.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(string(R.string.notice_msg), text.getText().toString());
    }

    @Test
    public void storedRegisteredFlagOpensOtpWithoutServer() throws Exception {
        PreferenceHelper.setPreferenceValue(RuntimeEnvironment.getApplication(), PreferenceHelper.IS_REGISTERED, true);
        next(splash(), ActivityOTP.class);
        // The stored flag alone routes to OTP, and no request is made.
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void expiredEndDateAsksServerAgain() throws Exception {
        PreferenceHelper.setPreferenceValue(RuntimeEnvironment.getApplication(), PreferenceHelper.IS_REGISTERED, true);
        // An END_DATE in the past overrides the stored flag and leads to a new user check.
        PreferenceHelper.setPreferenceValue(RuntimeEnvironment.getApplication(), PreferenceHelper.END_DATE, "2020-01-31");
        next(splash(), ActivityRegistration.class);
        assertTrue(server.requests.contains("/CheckUserExistN/device-1/3/1"));
    }

    @Test
    public void failedConnectionShowsNoInternetDialog() throws Exception {
        // Binds a free port and then closes it, so the base URL points at a port with nothing
        // listening and the connection fails.
        ServerSocket closed = new ServerSocket(0);
        APIUtils.BASE_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        closed.close();
        splash();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The failure shows a dialog titled "No Internet".
        assertEquals("No Internet", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void errorStatusShowsErrorAndStaysOnTheScreen() throws Exception {
        answerWithErrorStatus();
        ActivitySplashscreen splash = splash();
        // Waits until two toasts have been shown; the latest one must be the error message.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(string(R.string.somthing_worng), ShadowToast.getTextOfLatestToast());
        // An error status starts no next screen.
        assertNull(shadowOf(splash).getNextStartedActivity());

        ShadowToast.reset();
        ActivityRegistration registration = Robolectric.buildActivity(ActivityRegistration.class).setup().get();
        // The registration screen, filled correctly, shows the error toast and stays open when the
        // server returns an error status.
        fill(registration, "Asha Rao", "9876543210", "asha@example.com", 3, true);
        registration.findViewById(R.id.btnConfirm).performClick();
        waitForToast(string(R.string.somthing_worng));
        assertFalse(registration.isFinishing());
    }

    @Test
    public void filledFormSendsItsValuesAndShowsRefusal() throws Exception {
        ActivityRegistration registration = Robolectric.buildActivity(ActivityRegistration.class).setup().get();
        Spinner states = (Spinner) registration.findViewById(R.id.toolbar_spinner);
        // The spinner holds one entry per string in array_states, and each entry is a SpinnerData
        // titled with that string.
        String[] array = registration.getResources().getStringArray(R.array.array_states);
        assertEquals(array.length, states.getAdapter().getCount());
        assertEquals(array[3], ((SpinnerData) states.getAdapter().getItem(3)).getTitle());
        fill(registration, "Asha Rao", "9876543210", "asha@example.com", 3, true);
        registration.findViewById(R.id.btnConfirm).performClick();
        waitForToast("Registration is closed on this server.");
        // The request path carries name, email, mobile and the title of the chosen state, in that
        // order. The server's refusal message is shown as a toast, and the screen stays open.
        assertTrue(server.requests.contains("/CheckUserDataN/Asha Rao/asha@example.com/9876543210/" + array[3] + "/device-1/3/DEMO/1"));
        assertFalse(registration.isFinishing());
    }

    @Test
    public void eachFailedCheckGivesItsOwnToast() throws Exception {
        ActivityRegistration registration = Robolectric.buildActivity(ActivityRegistration.class).setup().get();
        // Each row holds name, mobile, email, state position, agreement and the expected message.
        // Each row passes every earlier check and breaks the next one. Examples: a number starting
        // with 0 fails as an invalid mobile; an email without a domain suffix fails as invalid;
        // state position 0 fails even with agreement ticked; and state 2 without agreement fails
        // on the terms.
        Object[][] steps = {
                {"", "", "", 0, false, R.string.enter_name_msg},
                {"Asha", "", "", 0, false, R.string.enter_mobileno_msg},
                {"Asha", "0123456789", "", 0, false, R.string.enter_valid_mobileno_msg},
                {"Asha", "9876543210", "", 0, false, R.string.enter_email_msg},
                {"Asha", "9876543210", "asha@example", 0, false, R.string.enter_valid_email_msg},
                {"Asha", "9876543210", "asha@example.com", 0, true, R.string.plz_select_state},
                {"Asha", "9876543210", "asha@example.com", 2, false, R.string.please_agree_tc},
        };
        for (Object[] step : steps) {
            fill(registration, (String) step[0], (String) step[1], (String) step[2], (Integer) step[3], (Boolean) step[4]);
            registration.findViewById(R.id.btnConfirm).performClick();
            waitForToast(string((Integer) step[5]));
        }
        // None of the failed checks reached the server.
        assertTrue(server.requests.isEmpty());
    }

    private void fill(ActivityRegistration screen, String name, String mobile, String email, int state, boolean agreed) throws Exception {
        ((EditText) screen.findViewById(R.id.edtName)).setText(name);
        ((EditText) screen.findViewById(R.id.edtMobileNo)).setText(mobile);
        ((EditText) screen.findViewById(R.id.edtEmailId)).setText(email);
        ((Spinner) screen.findViewById(R.id.toolbar_spinner)).setSelection(state);
        ((CheckBox) screen.findViewById(R.id.checkbox)).setChecked(agreed);
        waitFor(() -> true);
    }

    @Test
    public void otpChecksEmptyCodeThenSendsIt() throws Exception {
        ActivityOTP otp = Robolectric.buildActivity(ActivityOTP.class).setup().get();
        // An empty code gives enter_otp_msg before any request. A filled code is sent in the
        // VerifyOTP path, and the server's message is shown as a toast.
        otp.findViewById(R.id.btnConfirm).performClick();
        waitForToast(string(R.string.enter_otp_msg));
        ((EditText) otp.findViewById(R.id.edtOTP)).setText("4821");
        otp.findViewById(R.id.btnConfirm).performClick();
        waitForToast("The OTP is not valid.");
        assertTrue(server.requests.contains("/VerifyOTP/4821/device-1/3/DEMO"));
    }
}
