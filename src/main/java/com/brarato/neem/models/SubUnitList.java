/*
 * Serializable record of one sub-unit. Gson fills its ID, name, type, three media-availability
 * flags and two date strings from the keys shown, most of them capitalized. Download state and the
 * four public parent fields carry no annotations, so code sets or reads them directly. The is/set
 * boolean accessors map to the capitalized flag fields.
 */
package com.brarato.neem.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubUnitList implements Serializable{

    @SerializedName("Id")
    @Expose
    private String id;
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("Type")
    @Expose
    private String type;
    @SerializedName("IsAudioAvailable")
    @Expose
    private boolean IsAudioAvailable;
    @SerializedName("IsTextAvailable")
    @Expose
    private boolean IsTextAvailable;
    @SerializedName("IsVideoAvailable")
    @Expose
    private boolean IsVideoAvailable;
    private boolean IsDownloaded;

    @SerializedName("date")
    @Expose
    private String date;

    @SerializedName("download_date")
    @Expose
    private String download_date;

    /**
     * These are public and unannotated, so callers assign them directly, for example to copy the
     * parent chapter and module onto each sub-unit.
     */
    public String chapterId, chapterName, moduleId, moduleName;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDownload_date() {
        return download_date;
    }

    public void setDownload_date(String download_date) {
        this.download_date = download_date;
    }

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isAudioAvailable() {
        return IsAudioAvailable;
    }

    public void setAudioAvailable(boolean audioAvailable) {
        IsAudioAvailable = audioAvailable;
    }

    public boolean isTextAvailable() {
        return IsTextAvailable;
    }

    public void setTextAvailable(boolean textAvailable) {
        IsTextAvailable = textAvailable;
    }

    public boolean isVideoAvailable() {
        return IsVideoAvailable;
    }

    public void setVideoAvailable(boolean videoAvailable) {
        IsVideoAvailable = videoAvailable;
    }

    public boolean isDownloaded() {
        return IsDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        IsDownloaded = downloaded;
    }
}
