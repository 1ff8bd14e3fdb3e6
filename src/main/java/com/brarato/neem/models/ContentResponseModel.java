/*
 * Gson target for one topic's content reply, holding its text, date and media lists under the keys
 * shown, with the download flag and three ids beside them. The object goes into an Intent through
 * Java serialization, together with its Audiodatum and Videodatum lists, so every field type must
 * stay serializable.
 */
package com.brarato.neem.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The content of one topic: its HTML text and its audio and video files. Serializable so it can
 * be passed to the video list.
 */
public class ContentResponseModel implements Serializable {

    @SerializedName("data")
    @Expose
    private String data;
    /**
     * Starts empty, so a model built in code or parsed from a reply without this key returns an
     * empty list, not null; an explicit JSON null still sets null.
     */
    @SerializedName("audiodata")
    @Expose
    private ArrayList<Audiodatum> audiodata = new ArrayList<>();
    @SerializedName("videodata")
    @Expose
    private ArrayList<Videodatum> videodata = new ArrayList<>();
    @SerializedName("date")
    @Expose
    private String date;
    private boolean downloaded;

    public String moduleId, chapterId, topicId;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Returns the live list, so changes made through it change this model.
     */
    public ArrayList<Audiodatum> getAudiodata() {
        return audiodata;
    }

    public void setAudiodata(ArrayList<Audiodatum> audiodata) {
        this.audiodata = audiodata;
    }

    public ArrayList<Videodatum> getVideodata() {
        return videodata;
    }

    public void setVideodata(ArrayList<Videodatum> videodata) {
        this.videodata = videodata;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }
}
