/*
 * Serializable holder for six strings: an ID and a name for each of module, unit and topic. Gson
 * fills them from the JSON keys shown. PreferenceHelper saves one instance as JSON under
 * HIERARCHEY_DETAILS and reads it back.
 */
package com.brarato.neem.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HierarchyModule implements Serializable{

    @SerializedName("moduleID")
    private String moduleID;
    @SerializedName("moduleName")
    private String moduleName;
    @SerializedName("unitID")
    private String unitID;
    @SerializedName("unitName")
    private String unitName;
    /**
     * The JSON key and the accessor names use lowercase "topicid", unlike the other ID keys, so
     * renaming it here changes which field Gson fills.
     */
    @SerializedName("topicid")
    private String topicid;
    @SerializedName("topicName")
    private String topicName;

    public String getModuleID() {
        return moduleID;
    }

    public void setModuleID(String moduleID) {
        this.moduleID = moduleID;
    }

    public String getUnitID() {
        return unitID;
    }

    public void setUnitID(String unitID) {
        this.unitID = unitID;
    }

    public String getTopicid() {
        return topicid;
    }

    public void setTopicid(String topicid) {
        this.topicid = topicid;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }
}
