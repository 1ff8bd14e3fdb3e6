/*
 * Gson target for the changed-entries reply, a list of Subunitdatum under "data".
 */
package com.brarato.neem.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The entries changed since a date.
 */
public class NotificationResponseModel {

    /**
     * Null, not empty, when the reply lacks "data"; callers need to check.
     */
    @SerializedName("data")
    @Expose
    private ArrayList<Subunitdatum> data = null;

    public ArrayList<Subunitdatum> getData() {
        return data;
    }
}
