/*
 * Holds one person from the list of users who voted up a complaint, with that person's profile
 * counts, as plain fields with accessors and no logic. Every value is a String, including the
 * counts and the vote time. A count therefore has to be parsed before it is compared or added, and
 * a field that was never set reads as null. Each getter returns exactly what its setter last
 * stored.
 */
package com.evvotra.model;

/**
 * A user who voted up a complaint, with that user's counts.
 */
public class VotedUpData {
    private String id;
    private String full_name;
    private String complaint_count;
    private String picture;
    /**
     * Kept as text rather than a boolean, so callers compare it as a string.
     */
    private String followingStatus;
    private String voted_up_on;
    private String postedComplaintscounts;
    private String votedups_count;
    private String complaintshared_count;
    private String following_count;
    private String followers_counts;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public void setComplaint_count(String complaint_count) {
        this.complaint_count = complaint_count;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getFollowingStatus() {
        return followingStatus;
    }

    public void setFollowingStatus(String followingStatus) {
        this.followingStatus = followingStatus;
    }

    /**
     * Returned as stored; no date handling happens here.
     */
    public String getVoted_up_on() {
        return voted_up_on;
    }

    public void setVoted_up_on(String voted_up_on) {
        this.voted_up_on = voted_up_on;
    }

    public void setPostedComplaintscounts(String postedComplaintscounts) {
        this.postedComplaintscounts = postedComplaintscounts;
    }

    public void setVotedups_count(String votedups_count) {
        this.votedups_count = votedups_count;
    }

    public void setComplaintshared_count(String complaintshared_count) {
        this.complaintshared_count = complaintshared_count;
    }

    public void setFollowing_count(String following_count) {
        this.following_count = following_count;
    }

    public String getFollowers_counts() {
        return followers_counts;
    }

    public void setFollowers_counts(String followers_counts) {
        this.followers_counts = followers_counts;
    }
}
