/*
 * Gson target for a response that holds a "data" list of Langum entries and a "totallang" string.
 * getData returns null when the key is absent.
 */
package com.brarato.neem.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LanguageResponseModel {

    @SerializedName("data")
    @Expose
    private ArrayList<Langum> data = null;
    @SerializedName("totallang")
    @Expose
    private String totallang;

    public ArrayList<Langum> getData() {
        return data;
    }

    public void setData(ArrayList<Langum> data) {
        this.data = data;
    }

    public String getTotallang() {
        return totallang;
    }

    public void setTotallang(String totallang) {
        this.totallang = totallang;
    }
}
