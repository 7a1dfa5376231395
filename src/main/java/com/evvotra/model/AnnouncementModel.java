package com.evvotra.model;

/**
 * The announcement a notification or push points at; AnnouncementDetail reads its id.
 */
public class AnnouncementModel {
    private int announcement_id;

    public int getAnnouncement_id() {
        return announcement_id;
    }

    public void setAnnouncement_id(int announcement_id) {
        this.announcement_id = announcement_id;
    }
}
