/*
 * Walks one user through volunteering for an event that another user created. The user goes from
 * the events list to the form's name step, reaches the thank-you screen, and withdraws from the
 * event's detail. The user then volunteers again but leaves the form before the answer arrives.
 * Finally the user withdraws from a list card while that list refreshes.
 * AppConstant.selectedEventData, read right after a card's button is pressed, lets the last part
 * keep hold of the event being withdrawn.
 */
package com.galnero.nidhaanchattisgarh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvotra.appdata.AppConstant;
import com.evvotra.event.EventDetail;
import com.evvotra.fragment.VolunteerEventName;
import com.evvotra.model.EventData;
import com.galnero.nidhaanchattisgarh.activity.EventsListingActivity;
import com.galnero.nidhaanchattisgarh.activity.VolunteerAnEventActivity;
import com.galnero.nidhaanchattisgarh.activity.VolunteerAnEventThankyouActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import start.Device;

/** J34: a user volunteers for an event under a name, sees the thank-you screen, and withdraws. */
@RunWith(RobolectricTestRunner.class)
public class VolunteerTest {

    @Before
    public void boot() throws Exception {
        Device.boot();
        Host.placeDeviceAt(21.2425, 81.6405);
    }

    @Test
    public void aUserVolunteersUnderANameAndWithdraws() throws Exception {
        Host.signedIn("asha.j34@example.in");
        Calendar start = Calendar.getInstance();
        // The start is set in a future year, so the event has not begun when the test runs.
        start.set(2031, Calendar.JUNE, 14, 9, 0);
        Host.createEvent("Blood camp", start);
        // Signing in as a second user means the volunteer is not the event's creator.
        Host.signedIn("ravi.j34@example.in");

        EventsListingActivity list = Robolectric.buildActivity(EventsListingActivity.class).setup().get();
        Host.eventCard(list.findViewById(R.id.mRecyclerview), "Blood camp").findViewById(R.id.volunteerbtn).performClick();
        VolunteerAnEventActivity form = Host.open(VolunteerAnEventActivity.class);
        // The name field is fetched first and then emptied with the clear button, so pressing next
        // raises the missing-name alert.
        EditText name = Host.step(form, VolunteerEventName.class, R.id.name);
        Host.step(form, VolunteerEventName.class, R.id.clear_title).performClick();
        Host.step(form, VolunteerEventName.class, R.id.btn_nextselection).performClick();
        assertEquals("\nPlease enter your name", Host.alertText());
        name.setText("Ravi Kumar");
        Host.step(form, VolunteerEventName.class, R.id.btn_nextselection).performClick();
        // Opening the thank-you screen finishes the form.
        VolunteerAnEventThankyouActivity thanks = Host.open(VolunteerAnEventThankyouActivity.class);
        assertTrue(form.isFinishing());
        thanks.findViewById(R.id.close).performClick();
        assertTrue(thanks.isFinishing());

        list = Robolectric.buildActivity(EventsListingActivity.class).setup().get();
        View card = Host.eventCard(list.findViewById(R.id.mRecyclerview), "Blood camp");
        // The button label and the card's status text are joined with | so that one assertion
        // covers both.
        assertEquals("Withdraw|You are volunteering for this event", Host.text(card, R.id.volunteerbtn) + "|" + Host.text(card, R.id.feedText));
        card.performClick();
        // The detail is built from the intent the card click started, so it receives the same
        // extras a real launch would.
        ActivityController<EventDetail> detail = Robolectric.buildActivity(EventDetail.class, Host.nextScreen()).setup();
        final TextView button = detail.get().findViewById(R.id.volunteerbtn);
        // The detail loads the volunteer state asynchronously; its button reads Withdraw once the
        // state is in.
        Host.waitFor(() -> button.getText().toString().equals("Withdraw"));
        // back on it from another screen, the detail reloads while it is drawn
        detail.pause().resume();
        // Measuring and laying out the window at 480x800 after the resume draws the reloading
        // detail before the withdraw button is pressed.
        View root = detail.get().getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        button.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After confirming, the detail's button must change to Volunteer now, which differs from
        // the list's Volunteer label.
        Host.waitFor(() -> button.getText().toString().equals("Volunteer now"));

        // volunteering again, the user leaves the form before the answer comes: the thank-you screen still opens
        button.performClick();
        // The form is built from the intent the detail's button started.
        ActivityController<VolunteerAnEventActivity> again = Robolectric.buildActivity(VolunteerAnEventActivity.class, Host.nextScreen()).setup();
        ((EditText) Host.step(again.get(), VolunteerEventName.class, R.id.name)).setText("Ravi Kumar");
        Host.step(again.get(), VolunteerEventName.class, R.id.btn_nextselection).performClick();
        // Next is pressed, then back, and the form is paused, stopped and destroyed while its
        // request is still pending.
        again.get().onBackPressed();
        again.pause().stop().destroy();
        // The thank-you screen is still expected even though the form is gone.
        thanks = Host.open(VolunteerAnEventThankyouActivity.class);
        thanks.findViewById(R.id.close).performClick();
        assertTrue(thanks.isFinishing());

        // withdrawn from the card while the list reloads (pulled to refresh): the answer finds a new list
        final EventsListingActivity reloading = Robolectric.buildActivity(EventsListingActivity.class).setup().get();
        Host.eventCard(reloading.findViewById(R.id.mRecyclerview), "Blood camp").findViewById(R.id.volunteerbtn).performClick();
        // The event is held right after the card's button press, before the dialog is confirmed
        // and the list refreshes.
        final EventData withdrawn = AppConstant.selectedEventData;
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // onRefresh is called directly, as a pull to refresh would call it.
        reloading.onRefresh();
        // The wait checks the held event's own status flag, not any row of the refreshed list.
        Host.waitFor(() -> !withdrawn.isVolunteer_status());
        list = Robolectric.buildActivity(EventsListingActivity.class).setup().get();
        // A fresh list must show the withdrawn event's card with the plain Volunteer label.
        assertEquals("Volunteer", Host.text(Host.eventCard(list.findViewById(R.id.mRecyclerview), "Blood camp"), R.id.volunteerbtn));
    }
}
