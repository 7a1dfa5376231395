/*
 * A test of editing an event from its detail screen. It creates an event, opens it from the events
 * list and checks the invite text. It then opens one edit without saving and a second edit that is
 * prefilled. On the second edit it checks the category count, the empty-title toast, new values
 * and a new banner, then submits and checks the updated detail. Finally it deletes the event and
 * confirms it is gone from a newly built list. The at helper gives fixed times for the event.
 * pickCategory drives the category dialog and resumes the edit screen so the choice appears there.
 */
package com.galnero.nidhaanchattisgarh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evvotra.appdata.AppConstant;
import com.evvotra.appdata.AppController;
import com.evvotra.event.EditEvent;
import com.evvotra.event.EventDetail;
import com.galnero.nidhaanchattisgarh.activity.CreateEventCategoryAlertActivity;
import com.galnero.nidhaanchattisgarh.activity.CreateEventSelectDateAndTime;
import com.galnero.nidhaanchattisgarh.activity.EventsListingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import start.Device;

/** J33: the organiser edits an own event (fields, categories and banner) from its detail, then deletes it; J31: invites friends. */
@RunWith(RobolectricTestRunner.class)
public class EditEventTest {

    @Before
    public void boot() throws Exception {
        Device.boot();
        Host.placeDeviceAt(21.2425, 81.6405);
    }

    /**
     * Every time falls in the same fixed month with minute 0. For example, at(9, 7) and at(9, 11)
     * give 07:00 and 11:00 on the same day, which the detail later shows as 07:00 AM to 11:00 AM.
     */
    private static Calendar at(int day, int hour) {
        Calendar at = Calendar.getInstance();
        at.set(2031, Calendar.MAY, day, hour, 0);
        return at;
    }

    /** On the edit screen: the category dialog opened from the tags, these rows picked and submitted; the rows it listed. */
    private static int pickCategory(ActivityController<EditEvent> edit, int... rows) throws Exception {
        edit.get().findViewById(R.id.eventTag).performClick();
        CreateEventCategoryAlertActivity categories = Host.open(CreateEventCategoryAlertActivity.class);
        ListView list = categories.findViewById(R.id.recipientList);
        // Rows are clicked in the order given. Clicking a row that is already checked unchecks it.
        for (int row : rows) {
            shadowOf(list).performItemClick(row);
        }
        categories.findViewById(R.id.submit).performClick();
        // The edit screen is paused and resumed only after the dialog finishes, so it reads the
        // new choice when it comes back to the front.
        Host.waitFor(categories::isFinishing);
        edit.pause().resume();
        // The returned value is the number of rows the dialog listed, not the number picked.
        return list.getCount();
    }

    @Test
    public void theOrganiserEditsAnEventAndItsBannerThenDeletesIt() throws Exception {
        Host.signedIn("asha.j33@example.in");
        Host.createEvent("Park cleanup", at(2, 8));
        EventsListingActivity list = Robolectric.buildActivity(EventsListingActivity.class).setup().get();
        // The event is opened by its card's title. The detail is built from the intent that the
        // click starts.
        Host.eventCard(list.findViewById(R.id.mRecyclerview), "Park cleanup").performClick();
        ActivityController<EventDetail> detail = Robolectric.buildActivity(EventDetail.class, Host.nextScreen()).setup();
        final View shown = detail.get().getWindow().getDecorView();
        Host.waitFor(() -> Host.text(shown, R.id.eventTitle).equals("Park cleanup"));
        // The banner is kept before editing so the later assertion can show the upload replaced
        // it.
        String banner = AppConstant.selectedEventData.getBanner();
        shown.findViewById(R.id.invite_friends).performClick();
        // The next started intent is a chooser; its EXTRA_INTENT holds the text to send.
        Intent invite = Host.nextScreen().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).contains("Park cleanup\nhttps://www.civicapp.example/event/"));

        // another category picked on an edit left unsaved
        shown.findViewById(R.id.editEvent).performClick();
        // This edit is never submitted. The second edit opened below still shows the saved
        // category, so the unsaved choice is not kept.
        ActivityController<EditEvent> unsaved = Robolectric.buildActivity(EditEvent.class, Host.nextScreen()).setup();
        pickCategory(unsaved, 1);
        assertEquals("Tree plantation", Host.text(unsaved.get(), R.id.eventTag));

        shown.findViewById(R.id.editEvent).performClick();
        ActivityController<EditEvent> edit = Robolectric.buildActivity(EditEvent.class, Host.nextScreen()).setup();
        View form = edit.get().getWindow().getDecorView();
        // The prefilled form is checked through one joined string of title, description, landmark,
        // place and category.
        assertEquals("Park cleanup|Bring gloves and bags.|Near the water tank|Sarkanda, Bilaspur, Chhattisgarh|Cleanliness",
                Host.text(form, R.id.title) + "|" + Host.text(form, R.id.description) + "|" + Host.text(form, R.id.landmark) + "|"
                        + Host.text(form, R.id.selectedLocation) + "|" + Host.text(form, R.id.eventTag));
        // the dialog lists each category once, however often it opens
        assertEquals(7, pickCategory(edit, 2, 3, 4));
        form.findViewById(R.id.clear_title).performClick();
        form.findViewById(R.id.submit).performClick();
        // With the title cleared, submit shows a toast instead of saving, and the edit screen
        // stays open.
        assertEquals("Please enter a title for the event", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.get().isFinishing());
        // one of the three categories kept: only it is sent
        pickCategory(edit, 2);
        ((EditText) form.findViewById(R.id.title)).setText("Park cleanup and plantation");
        ((EditText) form.findViewById(R.id.landmark)).setText("Behind the temple");
        form.findViewById(R.id.dateAndTime).performClick();
        // The new times run from 7 to 11 on the same day.
        Host.pickDateAndTime(Host.open(CreateEventSelectDateAndTime.class), at(9, 7), at(9, 11));
        form.findViewById(R.id.change_pic).performClick();
        Host.pickGalleryPhoto();
        edit.pause().resume();
        // Submit is clicked only after the picked image path is back to null.
        Host.waitFor(() -> AppController.mSelectedImageModels.getPathOfSelectedImage() == null);
        form.findViewById(R.id.submit).performClick();
        Host.waitFor(() -> edit.get().isFinishing());
        // Submit finishes the edit screen and then shows this toast, so the toast is read after
        // the wait.
        assertEquals("Event updated.", ShadowToast.getTextOfLatestToast());

        // Resuming the detail makes it reload, so it shows the updated title, time, category and
        // banner.
        detail.pause().resume();
        Host.waitFor(() -> Host.text(shown, R.id.eventTitle).equals("Park cleanup and plantation"));
        assertEquals("May 09|07:00 AM to 11:00 AM|Health camp", Host.text(shown, R.id.Month) + " " + Host.text(shown, R.id.dateOfEvent) + "|"
                + Host.text(shown, R.id.eventDuration) + "|" + Host.text(shown, R.id.eventTag));
        assertFalse(banner.equals(AppConstant.selectedEventData.getBanner()));

        shown.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> detail.get().isFinishing());
        // A new listing is built after the delete, so its titles come from a fresh load rather
        // than the earlier screen.
        list = Robolectric.buildActivity(EventsListingActivity.class).setup().get();
        assertTrue(Host.eventTitles(list.getWindow().getDecorView()).indexOf("Park cleanup and plantation") < 0);
    }
}
