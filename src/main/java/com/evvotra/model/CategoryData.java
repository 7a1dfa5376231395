/*
 * Holds one category as three strings: an id, an icon value and a title. Each setter stores
 * exactly what it is given and each getter returns it, and all three start null.
 */
package com.evvotra.model;

/**
 * A complaint category as listed when posting a complaint.
 */
public class CategoryData {
    private String id;
    private String mICons;
    private String mTitle;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getmICons() {
        return mICons;
    }

    public void setmICons(String mICons) {
        this.mICons = mICons;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }
}
