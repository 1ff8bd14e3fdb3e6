/*
 * Immutable row of the side menu: a label, a drawable resource id and whether to mark the row as
 * updated.
 */
package com.brarato.neem.models;

/**
 * One row of the side menu.
 */
public class DashboardData {

    private String title;
    /**
     * A drawable resource id, such as R.drawable.ic_modules passed by SidemenuActivity.
     */
    private int image;
    private boolean updateAvailable;

    public DashboardData(String title, int image, boolean updateAvailable) {
        this.title = title;
        this.image = image;
        this.updateAvailable = updateAvailable;
    }

    public String getTitle() {
        return title;
    }

    public int getImage() {
        return image;
    }

    public boolean isUpdateAvailable() {
        return updateAvailable;
    }
}
