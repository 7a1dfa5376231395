/*
 * Mutable holder for where an event takes place: city, name and landmark, plus latitude, longitude
 * and a combined coordinates string.
 */
package com.evvotra.model;

/**
 * Where an event takes place; coordinates is "latitude,longitude".
 */
public class EventLocation {
    private String city;
    private String name;
    private String landmark;
    /**
     * The three position strings start as "" rather than null. coordinates is stored on its own
     * and is not rebuilt when latitude or longitude change, so setting a new latitude leaves
     * coordinates as it was.
     */
    private String latitude = "";
    private String longitude = "";
    private String coordinates = "";

    public void setCity(String city) {
        this.city = city;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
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

    public String getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(String coordinates) {
        this.coordinates = coordinates;
    }
}
