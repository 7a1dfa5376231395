/*
 * Checks that an event's volunteer can see the attendance switch but cannot use it, and that the
 * organiser can mark that volunteer present. The organiser creates the event and a second account
 * volunteers for it. The organiser then signs in again and opens the attendees list from the event
 * card. Both helpers build a new EventsListingActivity on each call, so each step reads the
 * current sign-in and server data.
 */
package com.galnero.nidhaanchattisgarh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.evvotra.event.EventDetail;
import com.evvotra.fragment.EventDetailAttendanceVolunteerTabFragment;
import com.galnero.nidhaanchattisgarh.activity.AttendeesListingActivity;
import com.galnero.nidhaanchattisgarh.activity.EventsListingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import start.Device;

/** J35: the organiser takes the attendance of an own event's volunteers. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

    @Before
    public void boot() throws Exception {
        Device.boot();
        Host.placeDeviceAt(21.2425, 81.6405);
    }

    /**
     * Builds a new listing on each call and returns the card whose title matches.
     */
    private static View card(String title) throws Exception {
        EventsListingActivity list = Robolectric.buildActivity(EventsListingActivity.class).setup().get();
        return Host.eventCard(list.findViewById(R.id.mRecyclerview), title);
    }

    /** The volunteer row of the detail's attendees tab, for the event opened from its card. */
    private static View volunteerOnDetail(String title) throws Exception {
        card(title).performClick();
        final EventDetail detail = Host.open(EventDetail.class);
        final Fragment[] tab = new Fragment[1];
        // getFragments holds the detail's other tabs too, so the loop keeps only the attendance
        // tab, and only once its view exists. The one-slot array lets the lambda store the result.
        Host.waitFor(() -> {
            for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
                if (f instanceof EventDetailAttendanceVolunteerTabFragment && f.getView() != null) tab[0] = f;
            }
            return tab[0] != null;
        });
        // The event has one volunteer, so the first child of the laid-out tab is that volunteer's
        // row.
        return Host.laidOut(tab[0].getView()).getChildAt(0);
    }

    @Test
    public void theOrganiserMarksAVolunteerPresent() throws Exception {
        Host.signedIn("asha.j35@example.in");
        Calendar start = Calendar.getInstance();
        // Calendar months are zero-based, so JULY is 6. set() fixes year to minute only, and
        // seconds and milliseconds keep the current time's values.
        start.set(2031, Calendar.JULY, 20, 7, 0);
        Host.createEvent("Beach cleanup", start);
        Host.signedIn("ravi.j35@example.in");
        Host.volunteer("Beach cleanup", "Ravi Kumar");
        // a volunteer sees the attendance but cannot change it
        assertFalse(volunteerOnDetail("Beach cleanup").findViewById(R.id.switchButton).isClickable());

        Host.signInAgain("asha.j35@example.in");
        card("Beach cleanup").findViewById(R.id.volunteerbtn).performClick();
        AttendeesListingActivity attendees = Host.open(AttendeesListingActivity.class);
        View row = Host.laidOut(attendees.getWindow().getDecorView()).getChildAt(0);
        SwitchCompat present = row.findViewById(R.id.switchButton);
        // The name and the checked state are joined into one string, so a single assertion reports
        // both. The switch starts unchecked.
        assertEquals("Ravi Kumar|false", ((TextView) row.findViewById(R.id.userName)).getText() + "|" + present.isChecked());
        present.performClick();
        // The toast comes after the server answers, so the test waits for it.
        Host.waitFor(() -> "Marked present.".equals(ShadowToast.getTextOfLatestToast()));

        // The detail is reopened from a new listing, so it shows the attendance as the server now
        // holds it.
        assertTrue(((SwitchCompat) volunteerOnDetail("Beach cleanup").findViewById(R.id.switchButton)).isChecked());
    }
}
