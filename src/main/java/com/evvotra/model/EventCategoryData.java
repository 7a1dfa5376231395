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

    /** Two categories are the same category when their titles are (EditEvent lists each title once). */
    @Override
    public boolean equals(Object other) {
        return other instanceof EventCategoryData && String.valueOf(title).equals(String.valueOf(((EventCategoryData) other).title));
    }

    @Override
    public int hashCode() {
        return String.valueOf(title).hashCode();
    }
}
