/*
 * Carries one audio entry: name and URL come from the reply's "Name" and "URL" keys, while the
 * download flag and the three ids have no serialized name.
 */
package com.brarato.neem.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One audio file of a topic; downloaded and the ids are set locally from the database.
 */
public class Audiodatum implements Serializable {

    /**
     * Written with Java serialization when its ContentResponseModel is passed in an Intent, so any
     * field added here must be of a serializable type.
     */
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("URL")
    @Expose
    private String URL;
    private boolean downloaded;

    public String moduleId, chapterId, topicId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }
}
