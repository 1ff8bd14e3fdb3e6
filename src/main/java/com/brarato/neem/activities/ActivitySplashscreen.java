/*
 * Picks the app's first real screen after showing a splash layout. When the stored END_DATE check
 * passes, or the device has neither the login nor the registration flag, it fires the language
 * request and the user-exists request together. Otherwise it waits delay milliseconds and opens
 * the menu for a logged-in device or the OTP screen for a registered one. The user-exists reply's
 * app status chooses the registration, menu, OTP or notice screen and may store END_DATE and a
 * flag. The two requests run independently, so either may finish first.
 */
package com.brarato.neem.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.gson.Gson;
import com.brarato.neem.R;
import com.brarato.neem.models.LanguageResponseModel;
import com.brarato.neem.models.Langum;
import com.brarato.neem.models.OutputResponseModel;
import com.brarato.neem.network.APIUtils;
import com.brarato.neem.preferences.AppConfig;
import com.brarato.neem.preferences.PreferenceHelper;
import com.brarato.neem.sidemenu.SidemenuActivity;
import com.brarato.neem.utilities.AlertDialogUtils;
import com.brarato.neem.utilities.Utilities;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySplashscreen extends AppCompatActivity {

    /**
     * Milliseconds the splash stays up: 3000 for the stored-flag routes, and delay minus 1000,
     * which is 2000, after the server reply.
     */
    private int delay = 3000;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splashscreen);
        // an expired subscription is re-checked with the server
        if (Utilities.isDateAfter(Utilities.getCurrentDate(), PreferenceHelper.getStringPreferenceValue(this, "END_DATE"))) {
            getLanguages();
            callUserDataAPI();
        } else {
            // IS_LOGIN is checked before IS_REGISTERED, so a device with both flags goes to the
            // menu.
            if (PreferenceHelper.getBooleanPreferenceValue(this, "IS_LOGIN")) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(ActivitySplashscreen.this, SidemenuActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, delay);
            } else if (PreferenceHelper.getBooleanPreferenceValue(this, "IS_REGISTERED")) {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(ActivitySplashscreen.this, ActivityOTP.class);
                        startActivity(intent);
                        finish();
                    }
                }, delay);
            } else {
                getLanguages();
                callUserDataAPI();
            }

        }
    }

    private void callUserDataAPI() {

        showProgressDialog();
        // Asks the server about this device by its ID, and the reply's app status decides the next
        // screen.
        APIUtils.getAPIInterface().checkUserExist(Utilities.getDeviceId(this), "3", "1").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    final OutputResponseModel outputResponseModel = new Gson().fromJson(response.body().string(), OutputResponseModel.class);
                    // Navigation is posted to run 2000 ms after the reply arrives. The parsed
                    // model is final so the Runnable can read it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A null model, or an app status outside 0 to 3, matches no case and
                            // leaves the splash screen open.
                            if (outputResponseModel != null) {
                                switch (outputResponseModel.getAppStatus()) {
                                    case 0:

                                        Intent intent = new Intent(ActivitySplashscreen.this, ActivityRegistration.class);
                                        startActivity(intent);
                                        finish();
                                        break;
                                    case 1:

                                        // Status 1 saves the new end date and the login flag
                                        // before opening the menu.
                                        PreferenceHelper.setPreferenceValue(ActivitySplashscreen.this, "END_DATE", outputResponseModel.getEndDate());

                                        PreferenceHelper.setPreferenceValue(ActivitySplashscreen.this, "IS_LOGIN", true);
                                        Intent intent2 = new Intent(ActivitySplashscreen.this, SidemenuActivity.class);
                                        startActivity(intent2);
                                        finish();
                                        break;
                                    case 2:

                                        // Status 2 sets IS_REGISTERED but not IS_LOGIN, which
                                        // matches the stored route that sends a registered but not
                                        // logged-in device to ActivityOTP.
                                        PreferenceHelper.setPreferenceValue(ActivitySplashscreen.this, "END_DATE", outputResponseModel.getEndDate());
                                        PreferenceHelper.setPreferenceValue(ActivitySplashscreen.this, "IS_REGISTERED", true);
                                        Intent intent3 = new Intent(ActivitySplashscreen.this, ActivityOTP.class);
                                        startActivity(intent3);
                                        finish();
                                        break;
                                    case 3:

                                        Intent intent4 = new Intent(ActivitySplashscreen.this, NoticeActivity.class);
                                        startActivity(intent4);
                                        finish();
                                        break;
                                }
                            }
                        }
                    }, delay - 1000);
                } catch (Exception e) {
                    // A parse error, including a null body from a non-success reply, skips the
                    // delayed navigation and shows the generic message.
                    e.printStackTrace();
                    hideProgressDialog();
                    Utilities.showToast(ActivitySplashscreen.this, getResources().getString(R.string.somthing_worng));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                if (t instanceof IOException) {
                    // A connection failure gets an OK dialog here rather than a toast, and no
                    // navigation follows on either path.
                    AlertDialogUtils.showOKDialog(ActivitySplashscreen.this, "No Internet", "Please check your network connection and try again.");

                } else {
                    Utilities.showToast(ActivitySplashscreen.this, getResources().getString(R.string.somthing_worng));

                }
                hideProgressDialog();
            }
        });
    }

    private void getLanguages() {
        APIUtils.getAPIInterface().getLanguages(AppConfig.PRODUCT_ID).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    LanguageResponseModel languageResponseModel = new Gson().fromJson(response.body().string(), LanguageResponseModel.class);
                    // A non-empty language list is required. Its first entry's ID becomes the
                    // stored language and Lang_ID_changed is reset to false.
                    if (languageResponseModel != null && languageResponseModel.getData() != null && languageResponseModel.getData().size() > 0) {

                        ArrayList<Langum> langum = languageResponseModel.getData();
                        // With three languages returned, for example, only the first one's ID is
                        // saved.
                        PreferenceHelper.setPreferenceValue(ActivitySplashscreen.this, "Lang_ID", langum.get(0).getId());
                        PreferenceHelper.setPreferenceValue(ActivitySplashscreen.this, "Lang_ID_changed", false);

                    } else {
                        Utilities.showToast(ActivitySplashscreen.this, getResources().getString(R.string.somthing_worng));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Utilities.showToast(ActivitySplashscreen.this, getResources().getString(R.string.somthing_worng));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                Log.e("onFailure", "" + t.toString());
                // A transport failure gets the connectivity hint and any other error gets the
                // generic message. Neither path changes the language preferences.
                if (t instanceof IOException) {

                    Utilities.showToast(ActivitySplashscreen.this, "Please check your network connection and try again.");

                } else {

                    Utilities.showToast(ActivitySplashscreen.this, getResources().getString(R.string.somthing_worng));

                }
            }
        });
    }

    private void showProgressDialog() {


    }

    private void hideProgressDialog() {

    }

}
