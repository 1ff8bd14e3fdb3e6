/*
 * Collects a name, mobile number, email and a state picked from a toolbar spinner, checks them in
 * a fixed order and posts them with the device ID and fixed values to the server's user-data call.
 * The spinner listener keeps selectedState in step with the current choice, and validate reads it
 * later. callUserDataAPI runs only when every check passes and the terms box is ticked, and it
 * shows the busy indicator first. A true status saves the end date and both the login and
 * registration flags, then replaces this screen with SidemenuActivity. Any other outcome hides the
 * indicator and shows a toast.
 */
package com.brarato.neem.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.brarato.neem.R;
import com.brarato.neem.adapters.AdapterSpinner;
import com.brarato.neem.models.OutputResponseModel;
import com.brarato.neem.models.SpinnerData;
import com.brarato.neem.network.APIUtils;
import com.brarato.neem.preferences.AppConfig;
import com.brarato.neem.preferences.PreferenceHelper;
import com.brarato.neem.sidemenu.SidemenuActivity;
import com.brarato.neem.utilities.Utilities;
import com.brarato.neem.widget.BusyIndicator;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityRegistration extends AppCompatActivity implements View.OnClickListener {

    private Button mBtnConfirm;
    private CheckBox checkbox;
    private EditText edtName, edtMobileNo, edtEmailId;
    private ProgressDialog pd;

    private View spinnerContainer;
    private BusyIndicator busyIndicator;
    /**
     * Stays empty while the placeholder is selected, and validate treats empty as "no state
     * chosen".
     */
    private String selectedState = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        findView();
        addSpinnerToToolbar();
    }

    private void findView() {
        busyIndicator = new BusyIndicator(this);
        mBtnConfirm = (Button) findViewById(R.id.btnConfirm);
        edtName = (EditText) findViewById(R.id.edtName);
        edtMobileNo = (EditText) findViewById(R.id.edtMobileNo);
        edtEmailId = (EditText) findViewById(R.id.edtEmailId);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        // The activity itself is the click listener, and onClick picks the action by view ID.
        mBtnConfirm.setOnClickListener(this);
    }

    private void addSpinnerToToolbar() {
        spinnerContainer = findViewById(R.id.spinnerview);
        String[] items = getResources().getStringArray(R.array.array_states);
        // Rows are built in array order, so a spinner position is also an index into this list.
        // The list is final because the selection listener below reads it.
        final ArrayList<SpinnerData> toolbarlist = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            SpinnerData spinnerData = new SpinnerData();
            spinnerData.setTitle(items[i]);
            toolbarlist.add(spinnerData);
        }
        AdapterSpinner spinnerArrayAdapter = new AdapterSpinner();
        spinnerArrayAdapter.addItems(ActivityRegistration.this, toolbarlist);
        Spinner mySpinner = (Spinner) spinnerContainer.findViewById(R.id.toolbar_spinner);
        mySpinner.setAdapter(spinnerArrayAdapter);
        mySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // position 0 is the placeholder entry
                if (i > 0) {
                    // Picking position 2, for example, stores the title of the third array entry.
                    selectedState = toolbarlist.get(i).getTitle();
                } else {
                    selectedState = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    @Override
    public void onClick(View view) {
        // Only the confirm button is registered, so any other ID matches no case and nothing
        // happens.
        switch (view.getId()) {

            case R.id.btnConfirm:
                validate();
                break;
        }
    }

    public void validate() {
        // The checks run top to bottom and stop at the first failure, so each tap shows one toast.
        // For example, a filled name with a blank mobile number reports only the missing number.
        if (TextUtils.isEmpty(edtName.getText().toString().trim())) {
            Utilities.showToast(ActivityRegistration.this, getResources().getString(R.string.enter_name_msg));
        } else if (TextUtils.isEmpty(edtMobileNo.getText().toString().trim())) {
            Utilities.showToast(ActivityRegistration.this, getResources().getString(R.string.enter_mobileno_msg));
        } else if (!Utilities.validateMobile(edtMobileNo.getText().toString().trim())) {
            Utilities.showToast(ActivityRegistration.this, getResources().getString(R.string.enter_valid_mobileno_msg));
        } else if (TextUtils.isEmpty(edtEmailId.getText().toString().trim())) {
            Utilities.showToast(ActivityRegistration.this, getResources().getString(R.string.enter_email_msg));
        } else if (!Utilities.validateEmail(edtEmailId.getText().toString().trim())) {
            Utilities.showToast(ActivityRegistration.this, getResources().getString(R.string.enter_valid_email_msg));
        } else if (TextUtils.isEmpty(selectedState)) {
            Utilities.showToast(ActivityRegistration.this, getResources().getString(R.string.plz_select_state));
        } else if (!checkbox.isChecked()) {
            Utilities.showToast(ActivityRegistration.this, getResources().getString(R.string.please_agree_tc));
        } else {
            // The keyboard is hidden only when the form passes, whereas ActivityOTP hides it on
            // every tap.
            Utilities.hideKeyboard(this);
            callUserDataAPI();
        }
    }

    private void callUserDataAPI() {
        showProgressDialog();
        // Fields are sent as typed, without trimming. The state is sent as the selected title, not
        // its position.
        APIUtils.getAPIInterface().getUserData(edtName.getText().toString(), edtEmailId.getText().toString(), edtMobileNo.getText().toString(),
                selectedState, Utilities.getDeviceId(ActivityRegistration.this), "3", "DEMO", "1").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A non-success reply has a null body, so string() throws and the catch hides
                    // the indicator and shows the generic error.
                    OutputResponseModel outputResponseModel = new Gson().fromJson(response.body().string(), OutputResponseModel.class);
                    if (outputResponseModel != null) {

                        if (outputResponseModel.isStatus()) {

                            // The splash screen later compares END_DATE with the current date to
                            // decide whether to ask the server again.
                            PreferenceHelper.setPreferenceValue(ActivityRegistration.this, "END_DATE", outputResponseModel.getEndDate());

                            PreferenceHelper.setPreferenceValue(ActivityRegistration.this, "IS_LOGIN", true);
                            PreferenceHelper.setPreferenceValue(ActivityRegistration.this, "IS_REGISTERED", true);
                            Intent intent = new Intent(ActivityRegistration.this, SidemenuActivity.class);
                            startActivity(intent);
                            // Each branch hides the indicator itself because no shared call
                            // follows the try.
                            hideProgressDialog();
                            // finish removes this form, so pressing Back in the menu does not
                            // return to it.
                            finish();

                        } else {
                            hideProgressDialog();
                            Utilities.showToast(ActivityRegistration.this, "" + outputResponseModel.getMessage());
                        }
                    } else {
                        hideProgressDialog();
                        Utilities.showToast(ActivityRegistration.this, getResources().getString(R.string.server_error));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    hideProgressDialog();
                    Utilities.showToast(ActivityRegistration.this, getResources().getString(R.string.somthing_worng));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The cause is logged before the toast, so it is kept even when the user sees only
                // the generic message.
                Log.e("onFailure", "" + t.toString());
                if (t instanceof IOException) {
                    Utilities.showToast(ActivityRegistration.this, "Please check your network connection and try again.");

                } else {
                    Utilities.showToast(ActivityRegistration.this, getResources().getString(R.string.somthing_worng));

                }
                hideProgressDialog();

            }

        });
    }


    /**
     * Marks the device registered as soon as any reply with a body arrives, whatever its content.
     */
    private void callSendOTPAPI() {
        // Sends the mobile number with the product and user IDs from AppConfig, and on success
        // swaps this screen for ActivityOTP.
        APIUtils.getAPIInterface().sendOTP(AppConfig.PRODUCT_ID, edtMobileNo.getText().toString(), AppConfig.USER_ID).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Reading the body for the log uses it up. If the body is null this line
                    // throws, so the flag is not set, no screen opens and the catch only prints
                    // the trace.
                    Log.e("response", "" + response.body().string());
                    PreferenceHelper.setPreferenceValue(ActivityRegistration.this, "IS_REGISTERED", true);
                    Intent intent = new Intent(ActivityRegistration.this, ActivityOTP.class);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hideProgressDialog();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                // A network-level failure gets the connectivity hint and any other error gets the
                // generic message.
                if (t instanceof IOException) {
                    Utilities.showToast(ActivityRegistration.this, "Please check your network connection and try again.");
                } else {
                    Utilities.showToast(ActivityRegistration.this, getResources().getString(R.string.somthing_worng));
                }
            }
        });
    }

    /**
     * Stores the dialog in pd so that hideProgressDialog closes the same one.
     */
    private void showProgressDialog() {
        pd = busyIndicator.show(
                "", getString(R.string.please_wait));

    }

    private void hideProgressDialog() {
        busyIndicator.hide(pd);
    }
}
