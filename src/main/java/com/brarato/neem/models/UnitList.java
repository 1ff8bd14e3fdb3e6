/*
 * Gson target for one unit; it sits in a Datum's list and is serialized with it when that Datum is
 * passed between screens.
 */
package com.brarato.neem.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A unit (chapter) of a module with its sub-units; moduleId is set locally from the database.
 */
public class UnitList implements Serializable {

    @SerializedName("Id")
    @Expose
    private String id;
    @SerializedName("Name")
    @Expose
    private String name;
    /**
     * Starts empty when the reply has no "SubUnitList"; each SubUnitList must be serializable for
     * the enclosing Datum to be passed.
     */
    @SerializedName("SubUnitList")
    @Expose
    private ArrayList<SubUnitList> subUnitList = new ArrayList<>();

    public String moduleId;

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

    public ArrayList<SubUnitList> getSubUnitList() {
        return subUnitList;
    }
}
