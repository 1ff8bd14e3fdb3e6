package com.brarato.neem.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Server reply to the OTP check; also stored as JSON by PreferenceHelper.
 */
public class RegistrationResponseModel {

    @SerializedName("Status")
    @Expose
    private boolean status;
    @SerializedName("Message")
    @Expose
    private String message;

    /**
     * Gson stores the field, not the getter, so this getter's name doesn't change the stored JSON.
     */
    public boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
