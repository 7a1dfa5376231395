/*
 * Mutable holder for one complaint or home-feed entry, filled through setters and read back
 * through getters. Many strings start as "" and the three counts start as "0", so a fresh object
 * has text that can be shown and digits that parse; the others, including statusId, start null.
 * The two picture lists start empty and the comment and vote lists start null. Every list is
 * stored and returned by reference, never copied.
 */
package com.evvotra.model;

import java.util.ArrayList;

/**
 * A complaint, or a home-feed entry (a primer card when primer_module_id is "10"). Fields the
 * callers read without a null check start as "" (or "0" where they parse an int); statusId
 * stays null because a null status is treated as 0 by its caller.
 */
public class ComplaintData {
    /**
     * Because of the "" defaults here and below, getId() and similar getters return null only when
     * a setter has been passed null.
     */
    private String id = "";
    private String wId = "";
    /**
     * title starts null, unlike description, category and the location fields, which start as "".
     */
    private String title;
    private String description = "";
    private String category = "";
    private String subCategory = "";
    private String location = "";
    private String latitude = "";
    private String longitude = "";
    private String statusTitle = "";
    /**
     * statusTitle starts as "" but statusId starts null, so Integer.parseInt on it before a status
     * is set throws NumberFormatException.
     */
    private String statusId;
    private String postedOn;
    private String voteupStatus;
    /**
     * The counts are kept as strings. With the "0" default, Integer.parseInt on a fresh object
     * gives 0, while parseInt("") would throw NumberFormatException.
     */
    private String affected = "0";
    private String priority;
    private String slug = "";
    private String counts_comments = "0";
    private String count_voteups = "0";
    /**
     * Starts empty, so getComplaint_pictures().size() is 0 for a complaint without pictures
     * instead of throwing; the setter can still install null.
     */
    private ArrayList<ComplaintPicture> complaint_pictures = new ArrayList<>();
    /**
     * A separate list of plain strings, independent of complaint_pictures: filling one list does
     * not fill the other.
     */
    private ArrayList<String> complaintImagesForCollage = new ArrayList<>();
    private String user_id = "";
    private String user_fullName = "";
    private String user_picture;
    private String user_counts_followers;
    private String user_counts_postedComplaints;
    private String user_followingStatus;
    /**
     * Unlike the picture lists, these two start null and stay null until setCommentsData or
     * setVotedUpData is called.
     */
    private ArrayList<CommentsData> commentsData;
    private ArrayList<VotedUpData> votedUpData;
    /**
     * Defaults to false, so isToChangeStatus() is false for a new object until
     * setToChangeStatus(true) is called.
     */
    private boolean toChangeStatus;
    private String primer_description;
    private String primer_feed_type;
    /**
     * Starts as "" so calling equals on it, for example against "10", works on entries that were
     * never given a module id; the other primer fields start null.
     */
    private String primer_module_id = "";
    /**
     * action and image start null, and their getters return whatever was last set, null included.
     */
    private String action;
    private String image;
    /**
     * All top_feed fields start null, so getTop_feed_type() and getTop_feed_user_full_name()
     * return null until set.
     */
    private String top_feedDescription;
    private String top_feed_type;
    private String top_feed_module_id;
    private String top_feed_activity_type;
    private String top_feed_user_full_name;

    /** Returns a new, empty complaint; each call gives a distinct object. */
    public static ComplaintData getInstance() {
        return new ComplaintData();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getwId() {
        return wId;
    }

    public void setwId(String wId) {
        this.wId = wId;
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

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getStatusTitle() {
        return statusTitle;
    }

    public void setStatusTitle(String statusTitle) {
        this.statusTitle = statusTitle;
    }

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public String getPostedOn() {
        return postedOn;
    }

    public void setPostedOn(String postedOn) {
        this.postedOn = postedOn;
    }

    public void setVoteupStatus(String voteupStatus) {
        this.voteupStatus = voteupStatus;
    }

    public String getAffected() {
        return affected;
    }

    public void setAffected(String affected) {
        this.affected = affected;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getCounts_comments() {
        return counts_comments;
    }

    public void setCounts_comments(String counts_comments) {
        this.counts_comments = counts_comments;
    }

    public String getCount_voteups() {
        return count_voteups;
    }

    public void setCount_voteups(String count_voteups) {
        this.count_voteups = count_voteups;
    }

    public ArrayList<ComplaintPicture> getComplaint_pictures() {
        return complaint_pictures;
    }

    /**
     * Replaces the list by reference, so the caller and this object then share one list; passing
     * null replaces the empty default.
     */
    public void setComplaint_pictures(ArrayList<ComplaintPicture> complaint_pictures) {
        this.complaint_pictures = complaint_pictures;
    }

    public ArrayList<String> getComplaintImagesForCollage() {
        return complaintImagesForCollage;
    }

    public void setComplaintImagesForCollage(ArrayList<String> complaintImagesForCollage) {
        this.complaintImagesForCollage = complaintImagesForCollage;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_fullName() {
        return user_fullName;
    }

    public void setUser_fullName(String user_fullName) {
        this.user_fullName = user_fullName;
    }

    public String getUser_picture() {
        return user_picture;
    }

    public void setUser_picture(String user_picture) {
        this.user_picture = user_picture;
    }

    public void setUser_counts_followers(String user_counts_followers) {
        this.user_counts_followers = user_counts_followers;
    }

    public void setUser_counts_postedComplaints(String user_counts_postedComplaints) {
        this.user_counts_postedComplaints = user_counts_postedComplaints;
    }

    public void setUser_followingStatus(String user_followingStatus) {
        this.user_followingStatus = user_followingStatus;
    }

    public void setCommentsData(ArrayList<CommentsData> commentsData) {
        this.commentsData = commentsData;
    }

    public void setVotedUpData(ArrayList<VotedUpData> votedUpData) {
        this.votedUpData = votedUpData;
    }

    public boolean isToChangeStatus() {
        return toChangeStatus;
    }

    public void setToChangeStatus(boolean toChangeStatus) {
        this.toChangeStatus = toChangeStatus;
    }

    public void setPrimer_description(String primer_description) {
        this.primer_description = primer_description;
    }

    public void setPrimer_feed_type(String primer_feed_type) {
        this.primer_feed_type = primer_feed_type;
    }

    public String getPrimer_module_id() {
        return primer_module_id;
    }

    public void setPrimer_module_id(String primer_module_id) {
        this.primer_module_id = primer_module_id;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTop_feedDescription(String top_feedDescription) {
        this.top_feedDescription = top_feedDescription;
    }

    public String getTop_feed_type() {
        return top_feed_type;
    }

    public void setTop_feed_type(String top_feed_type) {
        this.top_feed_type = top_feed_type;
    }

    public void setTop_feed_module_id(String top_feed_module_id) {
        this.top_feed_module_id = top_feed_module_id;
    }

    public void setTop_feed_activity_type(String top_feed_activity_type) {
        this.top_feed_activity_type = top_feed_activity_type;
    }

    public String getTop_feed_user_full_name() {
        return top_feed_user_full_name;
    }

    public void setTop_feed_user_full_name(String top_feed_user_full_name) {
        this.top_feed_user_full_name = top_feed_user_full_name;
    }
}
