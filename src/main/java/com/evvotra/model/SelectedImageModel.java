/*
 * Mutable holder for one picked photo, shared through AppController.mSelectedImageModels.
 * ChangeStatusActivity and CommentsActivity treat a non-null path as meaning a photo is picked,
 * show its thumbnail and upload it. Those screens clear a pick by swapping in a new instance
 * rather than nulling the fields.
 */
package com.evvotra.model;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * The image picked by SelectImageDialogActivity (latitude/longitude from its EXIF data, 0 if
 * none); pathOfSelectedImage stays null until an image is picked.
 */
public class SelectedImageModel {
    private String pathOfSelectedImage;
    private Uri uriOfImage;
    /**
     * Preview bitmap, which the screens put into their ImageView in onResume.
     */
    private Bitmap thumbnails;
    private double latitude;
    private double longitude;

    public String getPathOfSelectedImage() {
        return pathOfSelectedImage;
    }

    public void setPathOfSelectedImage(String pathOfSelectedImage) {
        this.pathOfSelectedImage = pathOfSelectedImage;
    }

    public Uri getUriOfImage() {
        return uriOfImage;
    }

    public void setUriOfImage(Uri uriOfImage) {
        this.uriOfImage = uriOfImage;
    }

    public Bitmap getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(Bitmap thumbnails) {
        this.thumbnails = thumbnails;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
