package com.evvotra.model;

/**
 * An event category (team) that can be picked for an event.
 */
public class EventCategoryData {
    private String title;
    private boolean selected;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
