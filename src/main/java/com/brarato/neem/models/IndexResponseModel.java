/*
 * Gson target for the index reply.
 */
package com.brarato.neem.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The whole index: modules > units > sub-units.
 */
public class IndexResponseModel {

    /**
     * Null until Gson fills it, so getData returns null when the reply lacks "data".
     */
    @SerializedName("data")
    @Expose
    private ArrayList<Datum> data = null;

    public ArrayList<Datum> getData() {
        return data;
    }
}
