package com.evvotra.model;

/**
 * The announcement a notification or push points at; AnnouncementDetail reads its id, fetches the
 * rest by it and shows it.
 */
public class AnnouncementModel {
    private int announcement_id;
    private String title = "";
    private String description = "";
    private String postedOn = "";

    public int getAnnouncement_id() {
        return announcement_id;
    }

    public void setAnnouncement_id(int announcement_id) {
        this.announcement_id = announcement_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPostedOn() {
        return postedOn;
    }

    public void setPostedOn(String postedOn) {
        this.postedOn = postedOn;
    }
}
