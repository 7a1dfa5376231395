/*
 * Mutable holder for one comment: ids, author name and picture, text, posting time, a status label
 * with its id and colour, and two picture lists. Each setter stores exactly what it is given. Each
 * list getter returns the stored list itself, so a caller that adds to it changes this comment.
 */
package com.evvotra.model;

import java.util.ArrayList;

/**
 * One comment on a complaint.
 */
public class CommentsData {
    private String comments_id;
    private String comments_userId;
    private String comments_userFullName;
    private String comments_description;
    /**
     * Starts as "" so the status label can be read and measured before any status is set; the
     * other strings start null.
     */
    private String comments_complaintStatus = "";
    private String comment_complaint_status_id;
    private String comments_postedOn;
    private String comments_userPicture;
    /**
     * An int colour for the status text. It is 0 until set, and 0 read as an ARGB colour is fully
     * transparent.
     */
    private int spanColorForCoplaintStatus;
    /**
     * Both lists start empty rather than null, so iterating or calling size() works on a fresh
     * object; a setter can still replace either list with null.
     */
    private ArrayList<String> comments_pictures = new ArrayList<>();
    private ArrayList<String> largePictures = new ArrayList<>();

    public void setComments_id(String comments_id) {
        this.comments_id = comments_id;
    }

    public void setComments_userId(String comments_userId) {
        this.comments_userId = comments_userId;
    }

    public String getComments_userFullName() {
        return comments_userFullName;
    }

    public void setComments_userFullName(String comments_userFullName) {
        this.comments_userFullName = comments_userFullName;
    }

    public String getComments_description() {
        return comments_description;
    }

    public void setComments_description(String comments_description) {
        this.comments_description = comments_description;
    }

    public String getComments_complaintStatus() {
        return comments_complaintStatus;
    }

    public void setComments_complaintStatus(String comments_complaintStatus) {
        this.comments_complaintStatus = comments_complaintStatus;
    }

    public String getComment_complaint_status_id() {
        return comment_complaint_status_id;
    }

    public void setComment_complaint_status_id(String comment_complaint_status_id) {
        this.comment_complaint_status_id = comment_complaint_status_id;
    }

    public String getComments_postedOn() {
        return comments_postedOn;
    }

    public void setComments_postedOn(String comments_postedOn) {
        this.comments_postedOn = comments_postedOn;
    }

    public String getComments_userPicture() {
        return comments_userPicture;
    }

    public void setComments_userPicture(String comments_userPicture) {
        this.comments_userPicture = comments_userPicture;
    }

    public int getSpanColorForCoplaintStatus() {
        return spanColorForCoplaintStatus;
    }

    public void setSpanColorForCoplaintStatus(int spanColorForCoplaintStatus) {
        this.spanColorForCoplaintStatus = spanColorForCoplaintStatus;
    }

    public ArrayList<String> getComments_pictures() {
        return comments_pictures;
    }

    /**
     * Stores the caller's list by reference, not a copy, so later changes to that list also show
     * up through getComments_pictures().
     */
    public void setComments_pictures(ArrayList<String> comments_pictures) {
        this.comments_pictures = comments_pictures;
    }

    public ArrayList<String> getLargePictures() {
        return largePictures;
    }

    public void setLargePictures(ArrayList<String> largePictures) {
        this.largePictures = largePictures;
    }
}
