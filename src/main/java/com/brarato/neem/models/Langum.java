package com.brarato.neem.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One language of the language list; the id is kept as a string, as it is stored.
 */
public class Langum {

    @SerializedName("Id")
    @Expose
    private String id;

    public String getId() {
        return id;
    }
}
