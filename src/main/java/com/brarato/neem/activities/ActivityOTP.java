/*
 * Shows a single-field screen that sends the entered code, the device ID and two fixed values to
 * the server's OTP check. Tapping the confirm button hides the keyboard and runs validate, which
 * either shows a toast asking for the code or starts the request. The busy indicator appears
 * before the call and is hidden once Retrofit calls back, however the call ends. A true status
 * sets the IS_LOGIN preference and opens the dashboard, while a false status shows the server's
 * own message.
 */
package com.brarato.neem.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.brarato.neem.R;
import com.brarato.neem.models.RegistrationResponseModel;
import com.brarato.neem.network.APIUtils;
import com.brarato.neem.preferences.PreferenceHelper;
import com.brarato.neem.utilities.Utilities;
import com.brarato.neem.widget.BusyIndicator;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityOTP extends AppCompatActivity {

    private EditText edtOTP;
    private Button mBtnConfirm;

    /**
     * Keeps the dialog returned by BusyIndicator.show so that hideProgressDialog hands the same
     * instance back to hide.
     */
    private ProgressDialog pd;

    private BusyIndicator busyIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        findViews();
    }

    private void findViews() {
        busyIndicator = new BusyIndicator(this);
        edtOTP = (EditText) findViewById(R.id.edtOTP);

        mBtnConfirm = (Button) findViewById(R.id.btnConfirm);
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utilities.hideKeyboard(ActivityOTP.this);
                validate();
            }
        });
    }

    public void validate() {
        // The text is trimmed, so a code made only of spaces counts as empty, but the request
        // sends the text as typed.
        if (TextUtils.isEmpty(edtOTP.getText().toString().trim())) {
            Utilities.showToast(ActivityOTP.this, getResources().getString(R.string.enter_otp_msg));
        } else {
            callVerifyOTPAPI();
        }
    }

    private void callVerifyOTPAPI() {
        showProgressDialog();
        APIUtils.getAPIInterface().verifyOTP(edtOTP.getText().toString(), Utilities.getDeviceId(this), "3",  "DEMO").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Retrofit gives a null body for a non-success HTTP reply, so string() throws
                    // and the catch shows the generic error toast.
                    RegistrationResponseModel responseModel = new Gson().fromJson(response.body().string(), RegistrationResponseModel.class);
                    if (responseModel != null) {
                        if (responseModel.getStatus()) {
                            PreferenceHelper.setPreferenceValue(ActivityOTP.this, "IS_LOGIN", true);
                            Utilities.launchDashboard(ActivityOTP.this);
                        } else {
                            // Prepending an empty string turns a null message into the text "null"
                            // instead of throwing.
                            Utilities.showToast(ActivityOTP.this, "" + responseModel.getMessage());
                        }
                    } else {
                        Utilities.showToast(ActivityOTP.this, getResources().getString(R.string.server_error));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utilities.showToast(ActivityOTP.this, getResources().getString(R.string.somthing_worng));
                }
                // This runs after the try and catch, so the indicator is hidden for a parsed
                // reply, an unparsable reply and an empty one alike.
                hideProgressDialog();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                // An IOException means the transport failed, for example with no connection; every
                // other error gets the generic message.
                if (t instanceof IOException){
                    Utilities.showToast(ActivityOTP.this, "Please check your network connection and try again.");

                }else{
                    Utilities.showToast(ActivityOTP.this, getResources().getString(R.string.somthing_worng));
                }
                hideProgressDialog();
            }
        });
    }

    private void showProgressDialog() {
        pd = busyIndicator.show(
                "", getString(R.string.please_wait));

    }

    private void hideProgressDialog() {
        busyIndicator.hide(pd);
    }

}
