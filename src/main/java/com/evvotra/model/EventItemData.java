/*
 * Mutable holder for an event in a second shape: an int id, text fields, start and end times as
 * both strings and Calendar objects, and a duration string. The string and Calendar forms are set
 * separately and nothing here keeps them in step, so a caller that changes one must also set the
 * other.
 */
package com.evvotra.model;

import java.util.Calendar;

/**
 * An event as opened from a notification (the older event detail screen).
 */
public class EventItemData {
    /**
     * The id is an int and stays 0 until set.
     */
    private int id;
    private String title;
    private String description;
    private String location;
    /**
     * location_coordinates is a single string, not separate latitude and longitude fields.
     */
    private String location_coordinates;
    private String timestamp;
    private String event_start_time;
    private String event_start_timestamp;
    private String event_end_time;
    private String event_end_timestamp;
    /**
     * event_duration is stored as given; it is not computed from the start and end times.
     */
    private String event_duration;
    /**
     * The Calendar fields hold the instance passed in, not a copy, so changing that Calendar after
     * setEventStartTime also changes what getEventStartTime returns.
     */
    private Calendar eventStartTime;
    private Calendar eventEndTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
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

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation_coordinates() {
        return location_coordinates;
    }

    public void setLocation_coordinates(String location_coordinates) {
        this.location_coordinates = location_coordinates;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setEvent_start_time(String event_start_time) {
        this.event_start_time = event_start_time;
    }

    public String getEvent_start_timestamp() {
        return event_start_timestamp;
    }

    public void setEvent_start_timestamp(String event_start_timestamp) {
        this.event_start_timestamp = event_start_timestamp;
    }

    public void setEvent_end_time(String event_end_time) {
        this.event_end_time = event_end_time;
    }

    public String getEvent_end_timestamp() {
        return event_end_timestamp;
    }

    public void setEvent_end_timestamp(String event_end_timestamp) {
        this.event_end_timestamp = event_end_timestamp;
    }

    public String getEvent_duration() {
        return event_duration;
    }

    public void setEvent_duration(String event_duration) {
        this.event_duration = event_duration;
    }

    public Calendar getEventStartTime() {
        return eventStartTime;
    }

    public void setEventStartTime(Calendar eventStartTime) {
        this.eventStartTime = eventStartTime;
    }

    public Calendar getEventEndTime() {
        return eventEndTime;
    }

    public void setEventEndTime(Calendar eventEndTime) {
        this.eventEndTime = eventEndTime;
    }
}
