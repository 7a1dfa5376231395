package com.evvotra.webservice;

import android.app.Activity;

import com.evvotra.appdata.ICMyCPreferenceData;

import java.util.HashMap;

/**
 * Paths (appended by the callers to their base URLs) and request keys of the backend, plus the
 * auth headers. Paths ending with "/", "=" or "page=" are followed directly by a value.
 */
public class URLData {
    // Paths after the api base ("/api/v1/")
    public static final String USER = "user";
    public static final String SOCIALAUTH = "auth/social";
    public static final String CATEGORIES = "categories";
    public static final String SEARCH = "search";
    public static final String VOTEUP = "voteup";
    public static final String SHARE_COMPLAINT = "share/";
    public static final String URL_POST_COMPLAINT_IMAGE = "upload/complaint";
    public static final String URL_UPDATE_PROFILE_IMAGE = "user/avatar";
    public static final String UNREAD_NOTIFICATION_API = "notifications?status=unread&page=";
    public static final String READ_NOTIFICATION_API = "notifications?status=read&page=";
    public static final String NOTIFICATION_STATUS_READ = "notifications/read";

    // Paths after "/api/v1/auth/"
    public static final String GENERATEOTP = "generate-otp";
    public static final String VERIFYOTP = "verify-otp";

    // Query keys
    public static final String SERACHIN = "search=";
    public static final String Q = "q";

    // Body keys
    public static final String OTP = "otp";
    public static final String EMAIL = "email";
    public static final String PROVIDER = "provider";
    public static final String SOCIALUSERID = "social_user_id";
    public static final String COMPLAINT_ID = "complaint_id";
    public static final String SHARE_SERVICE = "share_service";
    public static final String CATEGORY_ID = "category_id";
    public static final String DESCRIPTION = "description";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String LOCATION = "location";

    /**
     * The api headers. A new map on every call, since callers add body fields to it.
     */
    public static HashMap<String, String> getHeaders(Activity activity) {
        return getHeaders(activity, 0);
    }

    /**
     * Headers of one type: 0 api, 1 events, 9 events while converting a complaint. The backend
     * takes the same session token for all of them, so every type gets the same headers.
     */
    public static HashMap<String, String> getHeaders(Activity activity, int headerType) {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "Bearer " + ICMyCPreferenceData.getPreferenceItem(activity, "token", ""));
        headers.put("Accept", "application/json");
        return headers;
    }
}
