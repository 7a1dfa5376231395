/*
 * Mutable holder for one primer card: image URL and height, title, target URL, text colour and a
 * flag for whether the title is shown.
 */
package com.evvotra.model;

/**
 * A primer card shown at the top of the home feed.
 */
public class PrimerCardModel {
    private String imageURL;
    private String title;
    private String url;
    /**
     * showTitle defaults to false and imageHeight to 0 until set. textColor is kept as a string,
     * and nothing here converts or checks it.
     */
    private boolean showTitle;
    private int imageHeight;
    private String textColor;

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }
}
