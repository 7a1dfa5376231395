package com.evvotra.model;

/**
 * One option of the change-status menu: its label and the status id it sets.
 */
public class ChangeStatusListData {
    private String status;
    private int statusID;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getStatusID() {
        return statusID;
    }

    public void setStatusID(int statusID) {
        this.statusID = statusID;
    }
}
