package com.brarato.neem.models;

/**
 * One entry of a spinner.
 */
public class SpinnerData {

    private String title;

    /**
     * The text AdapterSpinner shows; null gives an empty row.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
