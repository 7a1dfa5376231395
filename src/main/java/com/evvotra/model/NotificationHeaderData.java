/*
 * One row of the notification list, told apart as a date header or an entry by the int TYPE_ITEM.
 * Every row carries every field, and nothing here clears or checks the fields that do not fit its
 * type. Each setter stores its value as given and each getter returns it.
 */
package com.evvotra.model;

/**
 * A row of the notification list: a date header (TYPE_ITEM 0) or a notification (TYPE_ITEM 1).
 */
public class NotificationHeaderData {
    /**
     * TYPE_ITEM defaults to 0, so a row that is never given a type takes the 0 kind.
     */
    private int TYPE_ITEM;
    private String humanReadableDate;
    /**
     * The two date strings are set separately, and neither is derived from the other.
     */
    private String sysDate;
    /**
     * read defaults to false, so a row stays unread until setRead(true) is called.
     */
    private boolean read;
    private String type;
    private String icon;
    private String title;
    private String desc;
    private String id;
    private String redirectType;
    private String complaintId;
    private String statusId;
    private String statusTitle;
    /**
     * userId and followingStatus start as "" instead of null, so calling equals on them works even
     * on rows that carry no user.
     */
    private String userId = "";
    private String followingStatus = "";

    public int getTYPE_ITEM() {
        return TYPE_ITEM;
    }

    public void setTYPE_ITEM(int TYPE_ITEM) {
        this.TYPE_ITEM = TYPE_ITEM;
    }

    public String getHumanReadableDate() {
        return humanReadableDate;
    }

    public void setHumanReadableDate(String humanReadableDate) {
        this.humanReadableDate = humanReadableDate;
    }

    public String getSysDate() {
        return sysDate;
    }

    public void setSysDate(String sysDate) {
        this.sysDate = sysDate;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRedirectType() {
        return redirectType;
    }

    public void setRedirectType(String redirectType) {
        this.redirectType = redirectType;
    }

    public String getComplaintId() {
        return complaintId;
    }

    public void setComplaintId(String complaintId) {
        this.complaintId = complaintId;
    }

    public String getStatusId() {
        return statusId;
    }

    public String getStatusTitle() {
        return statusTitle;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFollowingStatus() {
        return followingStatus;
    }

    public void setFollowingStatus(String followingStatus) {
        this.followingStatus = followingStatus;
    }
}
