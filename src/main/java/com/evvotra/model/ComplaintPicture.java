package com.evvotra.model;

/**
 * One picture of a complaint (its small image URL and id).
 */
public class ComplaintPicture {
    private String complaintPicture;
    private String complaintPictureId;

    public String getComplaintPicture() {
        return complaintPicture;
    }

    public void setComplaintPicture(String complaintPicture) {
        this.complaintPicture = complaintPicture;
    }

    public void setComplaintPictureId(String complaintPictureId) {
        this.complaintPictureId = complaintPictureId;
    }
}
