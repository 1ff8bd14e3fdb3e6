package com.brarato.neem.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Server reply to the user checks: a status, a message, the subscription end date and the app
 * status (0 new, 1 active, 2 registered, 3 deactive).
 */
public class OutputResponseModel {

    @SerializedName("Status")
    @Expose
    private boolean status;
    @SerializedName("Message")
    @Expose
    private String message;
    @SerializedName("EndDate")
    @Expose
    private String endDate;
    @SerializedName("AppStatus")
    @Expose
    private int appStatus;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getAppStatus() {
        return appStatus;
    }
}
