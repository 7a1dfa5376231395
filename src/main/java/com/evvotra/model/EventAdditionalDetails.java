package com.evvotra.model;

import java.util.ArrayList;

/**
 * One "additional details" entry of an event; value holds one text, or several for tools and incentives.
 */
public class EventAdditionalDetails {
    private String title;
    private String key;
    private ArrayList<String> value;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public ArrayList<String> getValue() {
        return value;
    }

    public void setValue(ArrayList<String> value) {
        this.value = value;
    }
}
