/*
 * Mutable holder for an event's creator: id, avatar, email, mobile number, full name and
 * organization, all strings that start null.
 */
package com.evvotra.model;

/**
 * The user who created an event.
 */
public class EventUser {
    private String id;
    private String avatar;
    private String email;
    /**
     * Because mobile_number is a string, leading zeros or a plus sign are kept exactly as given,
     * where a numeric conversion would lose them.
     */
    private String mobile_number;
    private String full_name;
    private String organization;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }
}
