/*
 * Serializable Gson model for a sub-unit. It holds the sub-unit's ID, its parent unit and module
 * IDs, its type and its name, each read from a capitalized JSON key. Type and Name keep
 * capitalized field names, so their setters assign them without "this.". Because the Name field is
 * declared after some accessors, it is easy to overlook when adding fields.
 */
package com.brarato.neem.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Subunitdatum implements Serializable{

    @SerializedName("SubUnitID")
    @Expose
    private String subUnitID;
    @SerializedName("UnitID")
    @Expose
    private String unitID;
    @SerializedName("ModuleID")
    @Expose
    private String moduleID;
    @SerializedName("Type")
    @Expose
    private String Type;

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getModuleID() {
        return moduleID;
    }

    public void setModuleID(String moduleID) {
        this.moduleID = moduleID;
    }


    @SerializedName("Name")
    @Expose
    private String Name;

    public String getSubUnitID() {
        return subUnitID;
    }

    public void setSubUnitID(String subUnitID) {
        this.subUnitID = subUnitID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getUnitID() {
        return unitID;
    }

    public void setUnitID(String unitID) {
        this.unitID = unitID;
    }

}
