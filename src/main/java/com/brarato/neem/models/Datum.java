package com.brarato.neem.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A module of the index with its units; Serializable so it can be passed to the chapters screen.
 */
public class Datum implements Serializable {

    /**
     * Kept as the text the server sends.
     */
    @SerializedName("Id")
    @Expose
    private String id;
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("UnitList")
    @Expose
    private ArrayList<UnitList> unitList = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<UnitList> getUnitList() {
        return unitList;
    }
}
