/*
 * Mutable holder for one volunteer of an event: id, name, avatar, skills and two attendance flags.
 */
package com.evvotra.model;

import java.util.ArrayList;

/**
 * A volunteer of an event and whether they attended.
 */
public class EventVolunteer {
    private String id;
    /**
     * attended and attendance_status are independent booleans, both false by default. Setting one
     * never changes the other, and getAttendance_status() returns attendance_status, not attended.
     */
    private boolean attended;
    private boolean attendance_status;
    private String avatar;
    private String name;
    private ArrayList<String> skills;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAttended(boolean attended) {
        this.attended = attended;
    }

    public boolean getAttendance_status() {
        return attendance_status;
    }

    public void setAttendance_status(boolean attendance_status) {
        this.attendance_status = attendance_status;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSkills(ArrayList<String> skills) {
        this.skills = skills;
    }
}
