package com.evvotra.appdata;

import android.app.Activity;
import android.content.Context;

import com.prashantsolanki.secureprefmanager.SecurePrefManager;

/**
 * The app's preferences, kept in the SecurePrefManager store, so a value written here can be read
 * through SecurePrefManager and the other way round.
 */
public class ICMyCPreferenceData {
    private static final String[] CREATE_EVENT_KEYS = {"selectedEventCategories", "selectedEventTitle",
            "selectedEventDescription", "selectedEventLocation", "selectedEventLatitude", "selectedEventLongitude",
            "selectedEventLandmark", "selectedEventStartDateTime", "selectedEventEndDateTime"};

    public static void setPreference(Context context, String key, String value) {
        SecurePrefManager.with(context).set(key).value(value).go();
    }

    public static String getPreferenceItem(Context context, String key, String defaultValue) {
        return SecurePrefManager.with(context).get(key).defaultValue(defaultValue).go();
    }

    /**
     * Removes every stored value (session, profile and settings alike).
     */
    public static void clearPreferences(Activity activity) {
        SecurePrefManager.with(activity).clear().confirm();
    }

    /**
     * Empties the answers of the create-event steps; the readers treat "" as not given.
     */
    public static void deleteCreateEventPreference(Activity activity) {
        for (String key : CREATE_EVENT_KEYS) {
            setPreference(activity, key, "");
        }
    }

    /**
     * Empties the answer of the volunteer-for-an-event step.
     */
    public static void deleteVolunteerAnEventPreference(Activity activity) {
        setPreference(activity, "selectedVolunteerName", "");
    }
}
