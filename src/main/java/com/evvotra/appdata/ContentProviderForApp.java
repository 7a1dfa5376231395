package com.evvotra.appdata;

import android.app.Activity;

/**
 * Keeps the signed-in user's token for the app's own use.
 */
public class ContentProviderForApp {
    private static final ContentProviderForApp instance = new ContentProviderForApp();

    public static ContentProviderForApp getInstance() {
        return instance;
    }

    public void insertToken(Activity activity, String token) {
        ICMyCPreferenceData.setPreference(activity, "providerToken", token);
    }
}
