/*
 * String constants used as analytics category, action and label names. Most are literals, but
 * NEARBY and POST_COMPLAINT take their values from AppController, so changing those values there
 * also changes the names reported here.
 */
package com.evvotra.appdata;

/**
 * Category, action and label names of the analytics events.
 */
public class GoogleAnalyticsData {
    public static final String HOME = "HOME";
    public static final String NEARBY = AppController.NEARBY;
    public static final String NOTIFICATIONS = "NOTIFICATIONS";
    /**
     * Read and unread notifications are reported under separate names so they can be told apart.
     */
    public static final String READ_NOTIFICATION = "READ NOTIFICATION";
    public static final String UNREAD_NOTIFICATION = "UNREAD NOTIFICATION";
    public static final String LOCATION_SEARCH = "LOCATION SEARCH";
    public static final String SETTINGS = "SETTINGS";
    public static final String PHOTO_CHANGE = "PHOTO CHANGE";

    public static final String POST_COMPLAINT = AppController.POST_COMPLAINT;
    /**
     * POST_A_COMPLAINT and POST_A_COMPLAINT_NOW are separate names, so the two entry points are
     * counted apart.
     */
    public static final String POST_A_COMPLAINT = "POST A COMPLAINT";
    public static final String POST_A_COMPLAINT_NOW = "POST A COMPLAINT NOW";
    public static final String POPULAR_CATEGORIES = "POPULAR CATEGORIES";
    public static final String SEARCH_BY_CATEGORY = "SEARCH BY CATEGORY";
    public static final String DESCRIBE_COMPLAINT = "DESCRIBE COMPLAINT";
    public static final String UPLOAD_IMAGE = "UPLOAD IMAGE";
    public static final String GPS_LOCATION_CLICKED = "GPS LOCATION CLICKED";

    /**
     * A complete name, unlike COMPLAINT_ID, which needs an id appended.
     */
    public static final String COMPLAINT_SHARE = "COMPLAINT SHARE";
    /** Prefix of a complaint id, e.g. "COMPLAINT ID 42". */
    public static final String COMPLAINT_ID = "COMPLAINT ID ";
}
