/*
 * Turns an incoming GCM intent into a status-bar notification. onHandleIntent parses the JSON
 * "message" extra into instance fields that sendNotification and the helpers read later, so
 * parsing must come first. For a regular message it posts a notification unless the stored
 * checkbox preference holds something other than "false". sendNotification chooses a big-text or
 * big-picture notification depending on whether an image URL came with the message. Every tap
 * target is built by getNotificationPendingIntent, which writes the redirect details into
 * preferences and static fields for Splashscreen to read. The wake lock taken by the broadcast
 * receiver is released at the end.
 */
package com.galnero.nidhaanchattisgarh.activity;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.galnero.nidhaanchattisgarh.MainActivity;
import com.galnero.nidhaanchattisgarh.R;
import com.evvotra.appdata.AppConstant;
import com.evvotra.appdata.AppController;
import com.evvotra.appdata.ICMyCPreferenceData;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Random;

import org.json.JSONObject;

public class GcmIntentService extends IntentService {

    /**
     * Static and incremented for every notification, so each one gets its own id and does not
     * replace the one before it.
     */
    public static int NOTIFICATION_ID = 1;
    public static int numMessages = 0;
    public static final String TAG = "GCM ";
    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;
    Context context;
    private String receivedMessage = "";
    String ContentId = null;
    /**
     * Static flags set while a notification is being built, not when it is tapped, because
     * getNotificationPendingIntent runs at build time.
     */
    public static boolean isAnnouncementFromGCM = false;
    public static boolean isEventFromGCM = false;
    String pushImage = null;
    String redirect = "" ;
    String badge = "";
    String imageUrl = "";
    String message = "";
    String type = "";
    String url = "";
    String title = "";

    public GcmIntentService() {
        super("GcmIntentService");
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        String jsonString = intent.getStringExtra("message");
        // This local JSONObject shadows the String field message, which is set from it below.
        JSONObject message = null;
        try {
            // A missing or malformed payload throws here and leaves message null, so the whole
            // block below is skipped.
            message = new JSONObject(jsonString);
            receivedMessage = message.optString("message");
            this.message = receivedMessage;
            ContentId = message.optString("subject_id");
            // pushImage stays null without an image_url key, which sends sendNotification down the
            // plain-text path.
            if (message.has("image_url"))
                pushImage = message.optString("image_url");
            else
                pushImage = null;

            redirect = message.optString("redirect_to");
            type = message.optString("type");
            url = message.optString("url");
            // optString returns "" for a missing key, so an absent or empty title falls back to
            // the app name.
            title = message.optString("title").isEmpty() ? getResources().getString(R.string.app_name) : message.optString("title") ;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (message != null) {
            System.out.println("Push Notifiication Message Recieved=====>" + receivedMessage);
            System.out.println("Push Notifiication ContentId=====>" + ContentId);

            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
            // The getMessageType() intent parameter must be the intent you received
            // in your BroadcastReceiver.
            String messageType = gcm.getMessageType(intent);

            // Message types other than send-error, deleted and regular message get no
            // notification.
            if (!extras.isEmpty()) { // has effect of unparcelling Bundle
            /*
             * Filter messages based on message type; any other message
             * type is ignored.
             */
                if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
                        .equals(messageType)) {
                    sendNotification("Send error: " + extras.toString(), "Failure", pushImage);
                } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
                        .equals(messageType)) {
                    sendNotification(
                            "Deleted messages on server: "
                                    + extras.toString(), "Deleted", pushImage);
                    // If it's a regular GCM message, do some work.
                } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                        .equals(messageType)) {

                    // Pauses five times 500 ms, about 2.5 seconds, on the IntentService worker
                    // thread before handling the message.
                    for (int i = 0; i < 5; i++) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {

                        }
                    }

                    //                                            handle push data here

                    String stringcheckbox = ICMyCPreferenceData.getPreferenceItem(this, "shared_pref_notifications_ckeckboxstate", "false");
                    // Example: a stored "true" makes ischeckState true and nothing is posted; the
                    // default "false" posts the notification.
                    boolean ischeckState = (!stringcheckbox.equalsIgnoreCase("false"));

                    System.out.println("shared_pref_notifications_ckeckboxstate" + "===>" + ischeckState);

                    if (ischeckState) {

                    } else {

                        sendNotification(receivedMessage, ContentId, pushImage);
                    }
                }


            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    // Put the message into a notification and post it.
    private void sendNotification(String msg, String contentId, String imageUrl) {
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);

        // Incremented before building, so the id used in notify below is always new.
        NOTIFICATION_ID++;

        // Building this intent also runs the redirect-specific preference writes; the intent
        // itself is cancelled at once, and the ones actually attached are built again below.
        PendingIntent notificationPendingIntent = getNotificationPendingIntent(redirect, msg,
                contentId, false);


        notificationPendingIntent.cancel();
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        if (imageUrl == null || imageUrl.isEmpty()) {


            mNotificationManager = (NotificationManager)
                    this.getSystemService(Context.NOTIFICATION_SERVICE);


            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this);
            // Browser redirects get two actions; passing true for "Notify Later" skips all
            // redirect handling and simply opens Splashscreen.
            if (redirect.contains("browser"))
                mBuilder.setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(msg))
                        .setContentText(msg)

                        .addAction(R.mipmap.ic_action_accept, "Read Now",
                                getNotificationPendingIntent(redirect, message,
                                        contentId, false))
                        .addAction(R.mipmap.ic_access_time_white_24dp, "Notify Later",
                                getNotificationPendingIntent(redirect, message,
                                        contentId, true))

                        .setContentIntent(getNotificationPendingIntent(redirect, msg,
                                contentId, false))
                        .setSound(alarmSound).setAutoCancel(true);
            else
                mBuilder.setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(msg))
                        .setAutoCancel(true)
                        .setContentText(msg)
                        .setContentIntent(getNotificationPendingIntent(redirect, msg,
                                contentId, false))
                        .setSound(alarmSound).setAutoCancel(true);


            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        } else {
            mNotificationManager = (NotificationManager)
                    this.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification pictureStyleNotification = setBigPictureStyleNotification(msg, contentId, imageUrl);
            mNotificationManager.notify(NOTIFICATION_ID, pictureStyleNotification);
        }
    }

    /**
     * Downloads the image synchronously on the worker thread; an IOException leaves the bitmap
     * null and the notification is still built.
     */
    private Notification setBigPictureStyleNotification(String details,
                                                        final String complaintId, String imageUrl) {

        NotificationCompat.BigPictureStyle pictureStyle = new NotificationCompat.BigPictureStyle();
        pictureStyle.setBigContentTitle(getResources().getString(R.string.app_name));
        pictureStyle.setSummaryText(details);
        Bitmap bitmap = null;
        try {
            URL url = new URL(imageUrl);
            InputStream in = (InputStream) url.getContent();
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        pictureStyle.bigPicture(bitmap);


        PendingIntent notificationPendingIntent = getNotificationPendingIntent(redirect, details,
                complaintId, false);
        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(
                this);
        return mNotifyBuilder
                .setSmallIcon(R.mipmap.ic_launcher).setAutoCancel(true)
                .setContentIntent(notificationPendingIntent)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(details)
                .setStyle(pictureStyle)
                .addAction(
                        R.mipmap.ic_action_accept,
                        title,
                        getNotificationPendingIntent(redirect, message, complaintId,
                                false)).build();
    }


    /**
     * Chooses what a tap opens from the redirect type, compared ignoring case. When snoozeAction
     * is true no branch runs and the default Splashscreen intent with extras is used. Most
     * branches store deep-link state in preferences rather than extras, so Splashscreen has to
     * read those keys. The parent stack of MainActivity means that pressing Back after a tap
     * returns into the app.
     */
    private PendingIntent getNotificationPendingIntent(String typeof_redirect, String message,
                                                       String complaintId, boolean snoozeAction) {
        Intent intent = new Intent(this, Splashscreen.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(MainActivity.class);

        if (!snoozeAction) {

            // Stores the complaint id and deep-link flags; isResolved is "1" when the text
            // contains "resolve", e.g. "Your complaint is resolved".
            if (typeof_redirect.equalsIgnoreCase("Detail")) {
                AppController.selectedComplaintData.setId(complaintId);

                ICMyCPreferenceData.setPreference(this, "complaintviewid",
                        complaintId);
                ICMyCPreferenceData.setPreference(this, "isDeeplinked", "1");
                ICMyCPreferenceData.setPreference(this, "REDIRECT_TYPE", "Detail");
                ICMyCPreferenceData.setPreference(this, "isResolved", message.toLowerCase().contains("resolve") ? "1" : "0");

                AppController.selectedComplaintData.setId(complaintId);

                intent = new Intent(this, Splashscreen.class);
            } else if (typeof_redirect.equalsIgnoreCase("browser")) {

                try {
                    // Opens the url field parsed from the push, not the message text; if building
                    // it throws, the Splashscreen intent stays.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                    try {
                        AppController.trackEvent("PUSH NOTIFICATION", "PUSH NOTIFICATION CLICKED", url);
                    } catch (Exception e) {
                    }
                } catch (Exception e) {
                    // keep the default splash screen intent
                }


            } else if (typeof_redirect.equalsIgnoreCase("profile")) {
                // Stores the id so that Splashscreen can go on to the profile the push refers to.
                ICMyCPreferenceData.setPreference(this, "otherprofileid", complaintId);
                ICMyCPreferenceData.setPreference(this, "isToRedirectToOtherProfileID", "1");
                intent = new Intent(this, Splashscreen.class);
            } else if (typeof_redirect.equalsIgnoreCase("Announcement")) {
                ICMyCPreferenceData.setPreference(this, "isDeeplinked", "1");
                ICMyCPreferenceData.setPreference(this, "REDIRECT_TYPE", typeof_redirect);
                ICMyCPreferenceData.setPreference(this, "SUBJECT_ID", complaintId);
                intent = new Intent(this, Splashscreen.class);
                isAnnouncementFromGCM = true;
                try {
                    // A non-numeric id is ignored here and only the preferences above are kept.
                    AppConstant.clickedAnnouncementModel.setAnnouncement_id(Integer.parseInt(complaintId));
                } catch (Exception e) {
                }
            } else if (typeof_redirect.equalsIgnoreCase("Event")) {
                // Same preference keys as Announcement; REDIRECT_TYPE tells Splashscreen which
                // kind of item SUBJECT_ID names.
                ICMyCPreferenceData.setPreference(this, "isDeeplinked", "1");
                ICMyCPreferenceData.setPreference(this, "REDIRECT_TYPE", typeof_redirect);
                ICMyCPreferenceData.setPreference(this, "SUBJECT_ID", complaintId);
                isEventFromGCM = true;
                try {
                    // A non-numeric id is ignored here and only the preferences above are kept.
                    AppConstant.clickedEventItemData.setId(Integer.parseInt(complaintId));
                } catch (Exception e) {
                }
                intent = new Intent(this, Splashscreen.class);
            } else {
                intent = new Intent(this, Splashscreen.class);
            }

        }


        // Added to whichever intent was chosen, including the browser intent.
        intent.putExtra("message", message);
        intent.putExtra("ComplaintContentId", complaintId);


        stackBuilder.addNextIntent(intent);
        // A random request code combined with FLAG_UPDATE_CURRENT gives each notification and
        // action its own PendingIntent, so their extras do not overwrite one another.
        return stackBuilder.getPendingIntent(new Random().nextInt(), PendingIntent.FLAG_UPDATE_CURRENT);
    }


}
