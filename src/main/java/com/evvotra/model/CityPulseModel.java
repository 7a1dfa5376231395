/*
 * Holds a navigation entry as a show flag, a title and a redirect URL, all set one at a time
 * through setters.
 */
package com.evvotra.model;

/**
 * The "city pulse" navigation entry sent with the primer cards.
 */
public class CityPulseModel {
    /**
     * The flag defaults to false, so the entry stays off until setShowCityPulse(true) is called;
     * the title and URL start null.
     */
    private boolean showCityPulse;
    private String navigationTitle;
    private String redirectUrl;

    public boolean isShowCityPulse() {
        return showCityPulse;
    }

    public void setShowCityPulse(boolean showCityPulse) {
        this.showCityPulse = showCityPulse;
    }

    public void setNavigationTitle(String navigationTitle) {
        this.navigationTitle = navigationTitle;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }
}
