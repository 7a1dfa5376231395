/*
 * Mutable holder for one event: text fields, start and end times as strings, a nested location and
 * creator, tags, additional-detail entries and a volunteer list. Nothing is derived or checked.
 * Each setter stores its value and each getter returns it, lists included, by reference.
 */
package com.evvotra.model;

import java.util.ArrayList;

/**
 * An event as listed by the events API.
 */
public class EventData {
    private String id;
    private String title;
    private String description;
    /**
     * Start and end are kept as unparsed strings; this class never turns them into dates or checks
     * their order.
     */
    private String start_timestamp;
    private String end_timestamp;
    /**
     * location and eventUser are nested objects that start null, so getLocation().getName() on a
     * fresh event throws NullPointerException.
     */
    private EventLocation location;
    /**
     * Both flags default to false until their setters are called.
     */
    private boolean open_event;
    private boolean full_day_event;
    private String banner;
    private String url;
    private String web_url;
    /**
     * tags and eventAdditionalDetails start null, unlike eventVolunteers, which starts empty so a
     * fresh event reports zero volunteers.
     */
    private ArrayList<String> tags;
    private String timestamp;
    private String timestamp_ago;
    private ArrayList<EventAdditionalDetails> eventAdditionalDetails;
    /**
     * volunteer_status is false until setVolunteer_status is called.
     */
    private boolean volunteer_status;
    private String complaint_id;
    private EventUser eventUser;
    private ArrayList<EventVolunteer> eventVolunteers = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getStart_timestamp() {
        return start_timestamp;
    }

    public void setStart_timestamp(String start_timestamp) {
        this.start_timestamp = start_timestamp;
    }

    public String getEnd_timestamp() {
        return end_timestamp;
    }

    public void setEnd_timestamp(String end_timestamp) {
        this.end_timestamp = end_timestamp;
    }

    public EventLocation getLocation() {
        return location;
    }

    public void setLocation(EventLocation location) {
        this.location = location;
    }

    public void setOpen_event(boolean open_event) {
        this.open_event = open_event;
    }

    public void setFull_day_event(boolean full_day_event) {
        this.full_day_event = full_day_event;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWeb_url() {
        return web_url;
    }

    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTimestamp_ago() {
        return timestamp_ago;
    }

    /**
     * timestamp_ago is stored as given next to the raw timestamp, and nothing here keeps the two
     * consistent.
     */
    public void setTimestamp_ago(String timestamp_ago) {
        this.timestamp_ago = timestamp_ago;
    }

    public ArrayList<EventAdditionalDetails> getEventAdditionalDetails() {
        return eventAdditionalDetails;
    }

    public void setEventAdditionalDetails(ArrayList<EventAdditionalDetails> eventAdditionalDetails) {
        this.eventAdditionalDetails = eventAdditionalDetails;
    }

    public boolean isVolunteer_status() {
        return volunteer_status;
    }

    public void setVolunteer_status(boolean volunteer_status) {
        this.volunteer_status = volunteer_status;
    }

    public void setComplaint_id(String complaint_id) {
        this.complaint_id = complaint_id;
    }

    public EventUser getEventUser() {
        return eventUser;
    }

    public void setEventUser(EventUser eventUser) {
        this.eventUser = eventUser;
    }

    public ArrayList<EventVolunteer> getEventVolunteers() {
        return eventVolunteers;
    }

    /**
     * Stores the given list by reference. Passing null replaces the empty default, after which
     * getEventVolunteers() returns null.
     */
    public void setEventVolunteers(ArrayList<EventVolunteer> eventVolunteers) {
        this.eventVolunteers = eventVolunteers;
    }
}
