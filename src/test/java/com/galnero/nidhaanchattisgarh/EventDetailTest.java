/*
 * Checks the detail screen of an event that another user opens from the events list: what it
 * shows, and the intents its call, mail, directions and share buttons start. Each test first
 * creates the event through the app's screens as one user, then switches the device's session to a
 * second user before opening it, so the viewer is never the host. Started screens are read one by
 * one from the application's queue of started intents, so each click is followed by exactly one
 * read. A third test opens the event by id on the older detail screen and follows its navigation
 * prompt.
 */
package com.galnero.nidhaanchattisgarh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.evvotra.appdata.AppConstant;
import com.evvotra.event.EventDetail;
import com.galnero.nidhaanchattisgarh.activity.EventsListingActivity;
import com.galnero.nidhaanchattisgarh.activity.GcmIntentService;
import com.galnero.nidhaanchattisgarh.activity.LocationPreviewMapActivity;
import com.galnero.nidhaanchattisgarh.activity.UserOTPVerification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import start.Device;

/** J31: an event's detail, opened from the list (and by id on the legacy screen), and its contact, directions and share. */
@RunWith(RobolectricTestRunner.class)
public class EventDetailTest {
    /**
     * The test application, whose shadow records every activity the screens start.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test: boots the device, then grants location permissions and sets a GPS
     * fix, which the location step of sign-up needs.
     */
    @Before
    public void boot() throws Exception {
        Device.boot();
        Host.placeDeviceAt(21.2425, 81.6405);
    }

    /** An event made by the signed-in user; then another user signs in and opens it from EventsListingActivity. */
    private EventDetail openedByAnother(String title, String viewer) throws Exception {
        // A fixed start at 10:00, so the shown day and the time range can be asserted exactly; the
        // event runs two hours from it.
        Calendar start = Calendar.getInstance();
        start.set(2031, Calendar.APRIL, 10, 10, 0);
        // Creates the event as whoever is signed in now, so the caller must sign in the host
        // first.
        Host.createEvent(title, start);
        // Switches the session to the viewer, which leaves the event owned by someone else.
        Host.signedIn(viewer);
        EventsListingActivity list = Robolectric.buildActivity(EventsListingActivity.class).setup().get();
        Host.eventCard(list.findViewById(R.id.mRecyclerview), title).performClick();
        // Fails unless the card's click started EventDetail, then builds that screen from the
        // started intent.
        final EventDetail detail = Host.open(EventDetail.class);
        // The detail fills its fields only while the main looper runs, so the title is polled
        // until it matches.
        Host.waitFor(() -> Host.text(detail.getWindow().getDecorView(), R.id.eventTitle).equals(title));
        return detail;
    }

    /**
     * Removes and returns the oldest started intent not yet read, or null if there is none.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theDetailShowsTheEventAndStartsCallMailDirectionsAndShare() throws Exception {
        // The host must sign in before openedByAnother creates the event as the current user.
        Host.signedIn("asha.j31@example.in");
        EventDetail detail = openedByAnother("Health camp day", "ravi.j31@example.in");
        View shown = detail.getWindow().getDecorView();
        // Description and location come from createEvent, the username is the host's email, and
        // 10:00 plus the two hours createEvent adds gives "10:00 AM to 12:00 PM". A viewer who is
        // not the host sees "Volunteer now".
        assertEquals("Bring gloves and bags.|Sarkanda, Bilaspur, Chhattisgarh|Cleanliness|asha.j31@example.in|Apr 10|10:00 AM to 12:00 PM|Volunteer now",
                Host.text(shown, R.id.eventDescription) + "|" + Host.text(shown, R.id.locationOfEvent) + "|" + Host.text(shown, R.id.eventTag) + "|"
                        + Host.text(shown, R.id.tv_username) + "|" + Host.text(shown, R.id.Month) + " " + Host.text(shown, R.id.dateOfEvent) + "|"
                        + Host.text(shown, R.id.eventDuration) + "|" + Host.text(shown, R.id.volunteerbtn));
        // The edit control stays hidden because the viewer is not the event's owner.
        assertEquals(View.GONE, detail.findViewById(R.id.editEvent).getVisibility());

        detail.findViewById(R.id.phoneCall).performClick();
        assertEquals(Intent.ACTION_DIAL, next().getAction());
        detail.findViewById(R.id.email).performClick();
        // The mail button starts a chooser; the mail intent itself travels as its EXTRA_INTENT.
        Intent mail = next().getParcelableExtra(Intent.EXTRA_INTENT);
        // The mailto address is the host's email, and the subject names the event's location.
        assertEquals("asha.j31@example.in|Swachh Manch event at Sarkanda, Bilaspur, Chhattisgarh",
                mail.getData().getSchemeSpecificPart() + "|" + mail.getStringExtra(Intent.EXTRA_SUBJECT));
        detail.findViewById(R.id.directions).performClick();
        // The geo URI repeats the event's coordinates, as its center and as its query.
        assertEquals("geo:22.062,82.156?q=22.062,82.156", next().getData().toString());

        EventsListingActivity list = Robolectric.buildActivity(EventsListingActivity.class).setup().get();
        // Sharing is done from the card on the list, not from the detail screen.
        Host.eventCard(list.findViewById(R.id.mRecyclerview), "Health camp day").findViewById(R.id.sharebtn).performClick();
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text holds the title, then on a new line the event's web link, which ends in
        // the event's id.
        assertEquals(true, share.getStringExtra(Intent.EXTRA_TEXT).contains("Health camp day\nhttps://www.civicapp.example/event/"));
    }

    @Test
    public void anOrganiserWithoutEmailIsCalledNotMailed() throws Exception {
        // A mobile number without "@" makes signUp tap the verify button, so this organiser has a
        // number and no email.
        Host.signUp("9876500831");
        UserOTPVerification otp = Host.open(UserOTPVerification.class);
        ((EditText) otp.findViewById(R.id.otp)).setText(Host.otpSentTo("9876500831"));
        otp.findViewById(R.id.verification).performClick();
        Host.open(LocationPreviewMapActivity.class).findViewById(R.id.confirm).performClick();
        Host.withTabs(Host.open(MainActivity.class));
        // The event is created by the number-only user, and a new user then opens it.
        EventDetail detail = openedByAnother("Blood donation drive", "meena.j31@example.in");

        detail.findViewById(R.id.phoneCall).performClick();
        // With no email on file, the dial intent carries the organiser's mobile number.
        assertEquals("tel:9876500831", next().getData().toString());
        detail.findViewById(R.id.email).performClick();
        // Mailing is refused with a toast that names the number instead of starting an intent.
        assertEquals("Seems like 9876500831 has not updated email address", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLegacyScreenShowsTheEventByIdAndNavigatesAfterAsking() throws Exception {
        Host.signedIn("kiran.j31@example.in");
        Calendar start = Calendar.getInstance();
        start.set(2031, Calendar.APRIL, 10, 10, 0);
        Host.createEvent("Road safety talk", start);
        // as a push or a notification about a new event does
        AppConstant.clickedEventItemData.setId(Integer.parseInt(AppConstant.selectedEventData.getId()));
        // With the new event's id copied into clickedEventItemData, this static flag makes the
        // legacy screen load that event by id.
        GcmIntentService.isEventFromGCM = true;
        // Fully qualified because the imported EventDetail is a different class with the same
        // simple name.
        final com.galnero.nidhaanchattisgarh.activity.EventDetail legacy =
                Robolectric.buildActivity(com.galnero.nidhaanchattisgarh.activity.EventDetail.class).setup().get();
        View shown = legacy.getWindow().getDecorView();
        // The location fills in last, so non-empty location text marks the end of the load.
        Host.waitFor(() -> Host.text(shown, R.id.eventLocation).length() > 0);
        // The legacy screen spells out the whole date and shows the range with its length: 10:00
        // to 12:00 gives "2 h:0 m".
        assertEquals("Thursday, April 10, 2031|10:00 AM ❯ 12:00 PM (2 h:0 m)|Bring gloves and bags.|Sarkanda, Bilaspur, Chhattisgarh",
                Host.text(shown, R.id.eventDate) + "|" + Host.text(shown, R.id.eventTime) + "|" + Host.text(shown, R.id.eventDescription) + "|"
                        + Host.text(shown, R.id.eventLocation));

        legacy.findViewById(R.id.imageNavigate).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent navigate = Host.nextScreen();
        // The navigation intent targets the event's coordinates and is tied to one maps app
        // package.
        assertEquals("google.navigation:q=22.062,82.156|com.google.android.apps.maps", navigate.getData() + "|" + navigate.getPackage());
    }
}
