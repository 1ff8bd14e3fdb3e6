package com.brarato.neem.models;

/**
 * A display row of a list: its dotted index and its name.
 */
public class Datumold {

    /**
     * The dotted index of the row, such as 1.2, not a database key.
     */
    private String id;
    private String name;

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
}
