/*
 * The launcher screen, also opened by logout, a lost session and every push tap. It stores the
 * device id, registers for push off the main thread (deviceToken is sent by every sign-in call),
 * then routes: MainActivity when signed in with a home location, the location step when signed
 * in without one, otherwise the language choice that starts onboarding. The next screen opens in
 * a fresh task, because logout and a lost session arrive here over the old MainActivity stack.
 * The static activity stays set; MainActivity.clearTasks finishes it and stores the token.
 */
package com.galnero.nidhaanchattisgarh.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.galnero.nidhaanchattisgarh.MainActivity;
import com.galnero.nidhaanchattisgarh.R;
import com.evvotra.appdata.AppConstant;
import com.evvotra.appdata.AppController;
import com.evvotra.appdata.ICMyCPreferenceData;
import com.evvotra.base.BaseAppCompatActivity;

public class Splashscreen extends BaseAppCompatActivity {
    public static Activity activity;
    /**
     * The push registration id; the fallback for the deviceToken preference.
     */
    public static String regid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.assignLanguage(this);
        setContentView(R.layout.splashscreen);
        activity = this;

        AppController.setMACAddressInPreference(activity);
        new RegisterForPush().execute();
    }

    /**
     * register() blocks, so it runs in the background; routing waits for it, success or not, so
     * the token is stored before sign-up sends it.
     */
    private class RegisterForPush extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                regid = GoogleCloudMessaging.getInstance(activity).register(getString(R.string.splash_gcm_sender_id));
                ICMyCPreferenceData.setPreference(activity, "deviceToken", regid);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            route();
        }
    }

    private void route() {
        boolean loggedIn = ICMyCPreferenceData.getPreferenceItem(activity, "isLoggedIn", "").equals("1")
                && !ICMyCPreferenceData.getPreferenceItem(activity, "token", "").isEmpty();
        boolean hasLocation = !ICMyCPreferenceData.getPreferenceItem(activity, "location", "").isEmpty();
        Intent next;
        if (loggedIn && hasLocation) {
            restorePushRedirect();
            next = new Intent(activity, MainActivity.class);
        } else if (loggedIn) {
            ICMyCPreferenceData.setPreference(activity, "onborading_location", "Yes");
            next = new Intent(activity, LocationPreviewMapActivity.class);
        } else {
            next = new Intent(activity, SelectLanguage.class);
        }
        next.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // A "profile" push opens the profile of the user in pref otherprofileid over MainActivity.
        if (loggedIn && hasLocation
                && ICMyCPreferenceData.getPreferenceItem(activity, "isToRedirectToOtherProfileID", "").equals("1")) {
            ICMyCPreferenceData.setPreference(activity, "isToRedirectToOtherProfileID", "0");
            startActivities(new Intent[]{next, new Intent(activity, OtherProfileViewActivity.class)});
        } else {
            startActivity(next);
        }
    }

    /**
     * GcmIntentService sets these statics when it builds the notification; a tap after the
     * process died finds them reset, so they are rebuilt from the preferences it wrote before
     * MainActivity acts on the redirect.
     */
    private void restorePushRedirect() {
        if (!ICMyCPreferenceData.getPreferenceItem(activity, "isDeeplinked", "").equals("1"))
            return;
        String type = ICMyCPreferenceData.getPreferenceItem(activity, "REDIRECT_TYPE", "");
        String subjectId = ICMyCPreferenceData.getPreferenceItem(activity, "SUBJECT_ID", "");
        if (type.equalsIgnoreCase("Detail")) {
            AppController.selectedComplaintData.setId(ICMyCPreferenceData.getPreferenceItem(activity, "complaintviewid", ""));
        } else if (type.equalsIgnoreCase("Event")) {
            GcmIntentService.isEventFromGCM = true;
            try {
                AppConstant.clickedEventItemData.setId(Integer.parseInt(subjectId));
            } catch (Exception e) {
            }
        } else if (type.equalsIgnoreCase("Announcement")) {
            GcmIntentService.isAnnouncementFromGCM = true;
            try {
                AppConstant.clickedAnnouncementModel.setAnnouncement_id(Integer.parseInt(subjectId));
            } catch (Exception e) {
            }
        }
    }
}
