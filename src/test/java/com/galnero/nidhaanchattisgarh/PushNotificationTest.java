/*
 * Tests push handling from delivery to target screen. Device.push delivers a JSON payload with
 * message, optional title, subject_id, redirect_to, and image_url or url, and returns the posted
 * Notification. tap resets the static push flags and clicked models, fires the content intent and
 * opens the launcher; open then follows through MainActivity to the target. The reset comes before
 * every tap because those statics outlive screens in the test JVM and could otherwise carry one
 * push's target into the next. send creates the complaint and event the pushes point at, using
 * WebserviceHelper as the app's screens do.
 */
package com.galnero.nidhaanchattisgarh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.evvotra.appdata.AppConstant;
import com.evvotra.appdata.AppController;
import com.evvotra.appdata.ICMyCPreferenceData;
import com.evvotra.callback.OnResponseListener;
import com.evvotra.model.AnnouncementModel;
import com.evvotra.model.ComplaintData;
import com.evvotra.model.EventItemData;
import com.evvotra.webservice.WebserviceHelper;
import com.galnero.nidhaanchattisgarh.activity.AnnouncementDetail;
import com.galnero.nidhaanchattisgarh.activity.ComplaintDetail;
import com.galnero.nidhaanchattisgarh.activity.EventDetail;
import com.galnero.nidhaanchattisgarh.activity.GcmIntentService;
import com.galnero.nidhaanchattisgarh.activity.OtherProfileViewActivity;
import com.galnero.nidhaanchattisgarh.activity.Splashscreen;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import start.Device;

/** J28: a push posts a notification (with its picture when it names one); opening it leads through the launcher and the main screen to what it is about. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    /**
     * Used for preferences, string resources and, through its shadow, started services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void boot() throws Exception {
        Device.boot();
    }

    /** Taps the notification some time later, when the app's process has ended: the launcher opens. */
    private void tap(Notification notification) throws Exception {
        // A real tap after the process has ended would find these statics at their defaults, so
        // they are reset to match, leaving only the notification's intent to steer the screens.
        GcmIntentService.isAnnouncementFromGCM = false;
        GcmIntentService.isEventFromGCM = false;
        AppConstant.clickedAnnouncementModel = new AnnouncementModel();
        AppConstant.clickedEventItemData = new EventItemData();
        AppController.selectedComplaintData = new ComplaintData();
        // Sending the PendingIntent starts the launcher's intent, which Host.open then builds into
        // Splashscreen.
        notification.contentIntent.send();
        Host.open(Splashscreen.class);
    }

    /** Taps the notification and follows the screens: the launcher, the main screen (once its start chain has ended), then the target. */
    private <T extends Activity> T open(Notification notification, Class<T> target) throws Exception {
        tap(notification);
        Host.withTabs(Host.open(MainActivity.class));
        return Host.open(target);
    }

    /** Sends a request as the app's screens do it (WebserviceHelper, the signed-in user's token); returns the answer's data. */
    private JSONObject send(Activity screen, String url, Map<String, String> params, int headers) throws Exception {
        // A one-element array lets the anonymous listener hand its answer back, since a captured
        // local cannot be reassigned.
        final JSONObject[] answer = new JSONObject[1];
        new WebserviceHelper(screen, 2, url, params, new OnResponseListener() {
            @Override
            public void OnResponseSuccess(JSONObject json) {
                // Success and failure both store the answer, so the wait ends either way; a
                // failure body without "data" makes getJSONObject throw, which fails the test.
                answer[0] = json;
            }

            @Override
            public void OnResponseFailure(JSONObject json) {
                answer[0] = json;
            }
        }, false, headers);
        // The response arrives on a callback, so the wait blocks until one of the two listener
        // methods has stored it.
        Host.waitFor(() -> answer[0] != null);
        return answer[0].getJSONObject("data");
    }

    @Test
    public void eachKindOfPushOpensWhatItIsAbout() throws Exception {
        // The follower signs in first, at other coordinates, and its id is read at once, while it
        // is still the signed-in user's preference.
        Host.placeDeviceAt(22.062, 82.156);
        Host.signedIn("follower.j28@example.in");
        String follower = ICMyCPreferenceData.getPreferenceItem(app, "id", "");
        Host.placeDeviceAt(21.2425, 81.6405);
        // The second sign-in replaces the first, so everything below runs as this user.
        MainActivity main = Host.signedIn("citizen.j28@example.in");

        // a complaint and an event, posted with the params of the complaint and event screens
        Map<String, String> complaint = new HashMap<>();
        complaint.put("category_id", "1");
        complaint.put("description", "Garbage dumped beside the Civil Lines park gate");
        complaint.put("latitude", "21.2425");
        complaint.put("longitude", "81.6405");
        complaint.put("location", "Civil Lines, Raipur, Chhattisgarh");
        // The new complaint's id becomes the subject_id of the first push.
        String complaintId = send(main, "https://api.civic-app.example/api/v1/complaint", complaint, 0).getString("id");
        Map<String, String> event = new HashMap<>();
        event.put("title", "Park clean-up");
        event.put("description", "Bring gloves; bags are provided.");
        event.put("location", "Civil Lines park");
        event.put("landmark", "Main gate");
        event.put("latitude", "21.2425");
        event.put("longitude", "81.6405");
        event.put("start_date", "2031-05-04");
        event.put("start_time", "07:00");
        event.put("end_date", "2031-05-04");
        event.put("end_time", "09:30");
        event.put("categories[0]", "Cleanliness");
        // The event goes to a different address and header setting than the complaint; its id
        // becomes the second push's subject_id.
        String eventId = send(main, "https://events.civic-app.example/", event, 1).getString("id");

        // redirect_to "Detail" targets a complaint, and image_url makes the notification carry a
        // big picture.
        Notification n = Device.push("{\"message\":\"Your complaint is resolved\",\"subject_id\":\"" + complaintId + "\",\"redirect_to\":\"Detail\","
                + "\"title\":\"Complaint resolved\",\"image_url\":\"https://www.civicapp.example/android/images/primer-clean-bilaspur.png\"}");
        assertEquals("Your complaint is resolved", n.extras.getString(Notification.EXTRA_TEXT));
        Bitmap picture = n.extras.getParcelable(Notification.EXTRA_PICTURE);
        assertEquals(3.0, picture.getWidth() / (double) picture.getHeight(), 0.05); // the served 480x160 banner, scaled for the tray
        Activity detail = open(n, ComplaintDetail.class);
        // On the complaint screen, this view is where the complaint's description shows up.
        Host.waitFor(() -> Host.text(detail, R.id.complaintLocation).equals("Garbage dumped beside the Civil Lines park gate"));
        // Opening a complaint through its resolved push leaves isResolved stored as "1".
        assertEquals("1", ICMyCPreferenceData.getPreferenceItem(app, "isResolved", ""));

        // This payload has no image_url, and this time the title is checked rather than the text.
        n = Device.push("{\"message\":\"Park clean-up on Sunday\",\"subject_id\":\"" + eventId + "\",\"redirect_to\":\"Event\",\"title\":\"New event\"}");
        assertEquals("New event", n.extras.getString(Notification.EXTRA_TITLE));
        Activity screen = open(n, EventDetail.class);
        Host.waitFor(() -> Host.text(screen, R.id.eventDescription).equals("Bring gloves; bags are provided."));
        assertEquals("Civil Lines park", Host.text(screen, R.id.eventLocation));

        n = Device.push("{\"message\":\"News for Raipur\",\"subject_id\":\"1\",\"redirect_to\":\"Announcement\"}");
        // With no title in the payload, the notification falls back to the app's name.
        assertEquals(app.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
        Activity announcement = open(n, AnnouncementDetail.class);
        // subject_id 1 names an announcement the server already holds, whose title this wait
        // expects.
        Host.waitFor(() -> Host.text(announcement, R.id.announcementTitle).equals("Door-to-door garbage collection"));

        n = Device.push("{\"message\":\"Someone started following you\",\"subject_id\":\"" + follower + "\",\"redirect_to\":\"profile\"}");
        // Only tap is used here, because the profile opens straight over the main screen rather
        // than after it.
        tap(n);
        // the launcher opens the main screen with the profile over it (Back leads to the main screen)
        Activity profile = Host.open(OtherProfileViewActivity.class);
        Host.waitFor(() -> Host.text(profile, R.id.userLocation).equals("Sarkanda, Bilaspur, Chhattisgarh"));
        // The screen started after the profile is the main screen, which is what Back leads to.
        assertEquals(MainActivity.class.getName(), Host.nextScreen().getComponent().getClassName());

        n = Device.push("{\"message\":\"How Raipur sorts its waste\",\"redirect_to\":\"browser\",\"url\":\"https://www.civicapp.example/android/help.php\"}");
        // A browser push carries two actions on its notification.
        assertEquals(2, n.actions.length);
        // A browser push needs no reset of the push statics and skips the launcher, so its content
        // intent is sent directly.
        n.contentIntent.send();
        Intent browser = Host.nextScreen();
        // The intent this starts is a plain ACTION_VIEW on the payload's url.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.civicapp.example/android/help.php", browser.getDataString());
    }

    @Test
    public void anEventPushNamingNoEventStillPostsItsNotification() throws Exception {
        Host.placeDeviceAt(21.2425, 81.6405);
        Host.signedIn("kiran.j28@example.in");
        Notification n = Device.push("{\"message\":\"Clean-up drives across Raipur this weekend\",\"redirect_to\":\"Event\",\"title\":\"Events\"}");
        assertEquals("Clean-up drives across Raipur this weekend", n.extras.getString(Notification.EXTRA_TEXT));
        // and a tap on it opens the main screen
        tap(n);
        Host.withTabs(Host.open(MainActivity.class));
    }

    @Test
    public void aPlainTextPushLetsTheDeviceSleepAgain() throws Exception {
        // delivered as Device.push delivers a push; its message is plain text, not the app's JSON
        app.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("message", "Water supply will be off on Monday"), null);
        // Idling the looper delivers the broadcast, and its receiver starts services.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        // Other services may start first, so the loop skips them; if GcmIntentService never
        // starts, started becomes null and getComponent fails the test.
        while (!new ComponentName(app, GcmIntentService.class).equals(started.getComponent())) {
            started = shadowOf(app).getNextStartedService();
        }
        // The wake lock is taken when the broadcast arrives, before the service has run.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // The service is built from the captured intent and started with flags 0 and start id 1,
        // as the system would start it.
        Robolectric.buildService(GcmIntentService.class, started).create().startCommand(0, 1);
        // Even a message that is not the app's JSON must end with the wake lock released.
        Host.waitFor(() -> !ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void aPushForAnAnnouncementNoLongerThereSaysSo() throws Exception {
        Host.placeDeviceAt(21.2425, 81.6405);
        Host.signedIn("late.j28@example.in");
        // subject_id 99 names no announcement the server holds.
        Activity screen = open(Device.push("{\"message\":\"Old news\",\"subject_id\":\"99\",\"redirect_to\":\"Announcement\"}"), AnnouncementDetail.class);
        Host.waitFor(() -> "Announcement not found.".equals(ShadowToast.getTextOfLatestToast()));
        // The title view stays empty when the announcement is missing.
        assertEquals("", Host.text(screen, R.id.announcementTitle));
    }
}
