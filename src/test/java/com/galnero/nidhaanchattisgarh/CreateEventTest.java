/*
 * Tests for event creation through CreateEventActivity's paged steps. The first test lets
 * Host.createEvent fill every step and checks the thank-you screen's text. It also checks that the
 * draft title preference and the picked image path are cleared afterwards. The second test works
 * the steps directly and leaves parts empty, checking each alert, the pager position, when the
 * location step's next button shows, and what its clear button clears. It also checks that the
 * date picker closes on back and that the last step returns the user to the empty category step.
 * Both tests read the draft values the steps keep in preferences, through the application context.
 */
package com.galnero.nidhaanchattisgarh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evvotra.appdata.AppController;
import com.evvotra.appdata.ICMyCPreferenceData;
import com.evvotra.fragment.CreateEventCategory;
import com.evvotra.fragment.CreateEventDateTime;
import com.evvotra.fragment.CreateEventDescription;
import com.evvotra.fragment.CreateEventImageUpload;
import com.evvotra.fragment.CreateEventLocationLandmark;
import com.evvotra.fragment.CreateEventTitle;
import com.galnero.nidhaanchattisgarh.activity.CreateEventActivity;
import com.galnero.nidhaanchattisgarh.activity.CreateEventCategoryAlertActivity;
import com.galnero.nidhaanchattisgarh.activity.CreateEventSelectDateAndTime;
import com.galnero.nidhaanchattisgarh.activity.CreateEventThankyouActivity;
import com.galnero.nidhaanchattisgarh.activity.LocationSearchAutoCompleteActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import start.Device;

/** J32: an event made through CreateEventActivity's six steps. */
@RunWith(RobolectricTestRunner.class)
public class CreateEventTest {
    /**
     * This is the context used to read the draft values the steps store through
     * ICMyCPreferenceData.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void boot() throws Exception {
        Device.boot();
        // The device is placed before each test, so location-dependent steps have a position to
        // start from.
        Host.placeDeviceAt(21.2425, 81.6405);
    }

    @Test
    public void anEventMadeInSixStepsEndsOnTheThankYouScreen() throws Exception {
        Host.signedIn("kavita.j32@example.in");
        Calendar start = Calendar.getInstance();
        // The start time is 9:30; the thank-you screen shows it as 09:30 AM.
        start.set(2031, Calendar.MARCH, 7, 9, 30);
        View thanks = Host.createEvent("Lake cleanup", start).getWindow().getDecorView();
        // All five fields are joined with "|" into one string, so a single failure shows every
        // value at once.
        assertEquals("Lake cleanup|Bring gloves and bags.|kavita.j32@example.in|Mar 07|09:30 AM to 11:30 AM",
                Host.text(thanks, R.id.eventTitle) + "|" + Host.text(thanks, R.id.eventDescription) + "|" + Host.text(thanks, R.id.tv_username)
                        + "|" + Host.text(thanks, R.id.Month) + " " + Host.text(thanks, R.id.dateOfEvent) + "|" + Host.text(thanks, R.id.eventDuration));
        // The read uses the default "x", so the assertion passes only if the title reads back as
        // an empty string.
        assertEquals("", ICMyCPreferenceData.getPreferenceItem(app, "selectedEventTitle", "x"));
        // the banner is not left for the next screen that uploads a picked photo (the profile, an event's edit)
        assertNull(AppController.mSelectedImageModels.getPathOfSelectedImage());
    }

    @Test
    public void aStepLeftEmptyDoesNotGoOn() throws Exception {
        // The screen is built with no user signed in; only the steps' own checks are tested.
        ActivityController<CreateEventActivity> create = Robolectric.buildActivity(CreateEventActivity.class).setup();
        CreateEventActivity screen = create.get();
        View category = Host.step(screen, CreateEventCategory.class, R.id.categoryFrameLayout);
        // The category frame must be visible before it is clicked.
        Host.waitFor(() -> category.getVisibility() == View.VISIBLE);
        category.performClick();
        CreateEventCategoryAlertActivity categories = Host.open(CreateEventCategoryAlertActivity.class);
        // a category checked and unchecked again is not chosen
        ListView rows = categories.findViewById(R.id.recipientList);
        shadowOf(rows).performItemClick(0);
        // Clicking the same row twice checks it and then unchecks it, so no category is selected
        // at submit.
        shadowOf(rows).performItemClick(0);
        categories.findViewById(R.id.submit).performClick();
        // The alert text begins with a newline, so the expected string keeps it.
        assertEquals("\nPlease select atleast one event category", Host.alertText());
        // The category dialog stays open while the choice is empty.
        assertFalse(categories.isFinishing());

        // the title's clear button leaves no title
        Host.step(screen, CreateEventTitle.class, R.id.clear_title).performClick();
        Host.step(screen, CreateEventTitle.class, R.id.btn_nextselection).performClick();
        assertEquals("\nPlease enter a title for the event", Host.alertText());
        Host.step(screen, CreateEventDescription.class, R.id.btn_nextselection).performClick();
        assertEquals("\nPlease enter a description", Host.alertText());
        // The empty title and description only raise alerts, so the pager stays on the first step.
        assertEquals(0, CreateEventActivity.viewPager.getCurrentItem());

        ((EditText) Host.step(screen, CreateEventDescription.class, R.id.description)).setText("Bring gloves.");
        Host.step(screen, CreateEventDescription.class, R.id.btn_nextselection).performClick();
        // Once a description is entered, its next button moves the pager to index 3, the location
        // step.
        assertEquals(3, CreateEventActivity.viewPager.getCurrentItem());
        // the location step's next button shows only with a place picked and a landmark of more than two characters typed
        View next = Host.step(screen, CreateEventLocationLandmark.class, R.id.btn_nextselection);
        EditText landmark = Host.step(screen, CreateEventLocationLandmark.class, R.id.landmark);
        landmark.setText("Near the tank");
        // A landmark alone is not enough: with no place picked yet, the next button stays GONE.
        assertEquals(View.GONE, next.getVisibility());
        Host.step(screen, CreateEventLocationLandmark.class, R.id.changeLocation).performClick();
        LocationSearchAutoCompleteActivity search = Host.open(LocationSearchAutoCompleteActivity.class);
        ((EditText) search.findViewById(R.id.searchLocation)).setText("sarkan");
        ListView places = search.findViewById(R.id.suggestions);
        Host.waitFor(() -> places.getCount() == 1);
        // "sarkan" must give exactly one suggestion. Picking it, then pausing and resuming, brings
        // the picked place back to the create screen.
        shadowOf(places).performItemClick(0);
        create.pause().resume();
        assertEquals(View.VISIBLE, next.getVisibility());
        // "Near the tank" has 13 characters and shows the button. "Ne" has only 2, which is not
        // more than two, so the button hides again.
        landmark.setText("Ne");
        assertEquals(View.GONE, next.getVisibility());
        // clearing the landmark clears the landmark only
        Host.step(screen, CreateEventLocationLandmark.class, R.id.clear_description).performClick();
        // Reading both stored values shows the description survives while the landmark reads back
        // empty.
        assertEquals("Bring gloves.", ICMyCPreferenceData.getPreferenceItem(app, "selectedEventDescription", ""));
        assertEquals("", ICMyCPreferenceData.getPreferenceItem(app, "selectedEventLandmark", "x"));

        // no date picked: the date step does not go on
        Host.step(screen, CreateEventDateTime.class, R.id.btn_nextselection).performClick();
        // Pressing next with no date stored raises this alert.
        assertEquals("\nPlease select the date and time of the event", Host.alertText());
        // only a start picked, then back: the picker closes
        Host.step(screen, CreateEventDateTime.class, R.id.dateAndTime).performClick();
        CreateEventSelectDateAndTime picker = Host.open(CreateEventSelectDateAndTime.class);
        picker.findViewById(R.id.startTime).performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> !ICMyCPreferenceData.getPreferenceItem(app, "selectedEventStartDateTime", "").isEmpty());
        picker.onBackPressed();
        // Back on the picker finishes it, even though no end time has been picked.
        assertTrue(picker.isFinishing());

        // the last step sends the user back to the first step left empty
        Host.step(screen, CreateEventImageUpload.class, R.id.btn_nextselection).performClick();
        // The last step checks the earlier steps. The category is still empty, so a toast names it
        // and the pager returns to index 0.
        assertEquals("Please select a category for the event", ShadowToast.getTextOfLatestToast());
        assertEquals(0, CreateEventActivity.viewPager.getCurrentItem());
    }
}
