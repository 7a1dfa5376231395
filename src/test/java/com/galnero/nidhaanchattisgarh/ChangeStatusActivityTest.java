/*
 * Checks the status menu that ComplaintDetail shows to a complaint's poster. An open complaint
 * offers resolve and delete. Resolving with a remark sets the status to Resolved and puts
 * "RESOLVED" plus the remark at the top of the comments, and the menu then offers only re-open.
 * After re-opening, only resolve is offered. Deleting, once confirmed, closes the detail, shows a
 * toast, flags the Yours list and leaves the server answering 404. The menu and options helpers
 * are package-visible so other tests can reuse them.
 */
package com.galnero.nidhaanchattisgarh;

import static com.galnero.nidhaanchattisgarh.ComplaintDetailTest.rows;
import static com.galnero.nidhaanchattisgarh.ComplaintDetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evvotra.fragment.CommentsFragment;
import com.evvotra.fragment.ComplaintYours;
import com.galnero.nidhaanchattisgarh.activity.ChangeStatusActivity;
import com.galnero.nidhaanchattisgarh.activity.ComplaintDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import start.Device;

/** J17: the poster marks a complaint resolved and re-opens it, each with a remark; deletes an open one. */
@RunWith(RobolectricTestRunner.class)
public class ChangeStatusActivityTest {

    @Before
    public void boot() throws Exception {
        Device.boot();
        Host.placeDeviceAt(21.2425, 81.6405);
    }

    /** Opens the detail's status menu; its options, laid out. */
    static ListView menu(ComplaintDetail detail) throws Exception {
        detail.findViewById(R.id.change_status).performClick();
        Host.waitFor(() -> ComplaintDetail.changeStatusDialog.isShowing());
        ListView options = ComplaintDetail.changeStatusDialog.findViewById(R.id.listView);
        // A ListView adds its row views only during layout. Without measure and layout,
        // getChildCount stays 0 and no option could be read or clicked.
        options.measure(0, 0);
        options.layout(0, 0, 480, 800);
        return options;
    }

    static String options(ListView menu) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < menu.getChildCount(); i++) {
            // The option labels are joined with ", ". For example, two rows give "Mark as
            // resolved, Delete complaint".
            all.append(i == 0 ? "" : ", ").append(text(menu.getChildAt(i), R.id.textData));
        }
        return all.toString();
    }

    /** Picks the first option, writes the remark on the status screen, sends it and goes back to the detail. */
    private static String changeStatus(ActivityController<ComplaintDetail> detail, String remark) throws Exception {
        // In every state tested, the first option is the status change.
        menu(detail.get()).getChildAt(0).performClick();
        ChangeStatusActivity screen = Host.open(ChangeStatusActivity.class);
        // The title is read before submitting, because the screen finishes once the change is
        // sent.
        String title = screen.getSupportActionBar().getTitle().toString();
        ((EditText) screen.findViewById(R.id.remark)).setText(remark);
        screen.findViewById(R.id.submit).performClick();
        Host.waitFor(screen::isFinishing);
        // The test pauses and resumes the detail, then waits for it to show the server's new
        // state.
        detail.pause().resume();
        Host.waitForDetail(detail.get());
        View shown = detail.get().getWindow().getDecorView();
        // The result is "title: status, first comment". For example: "Mark as resolved: Resolved,
        // RESOLVED Fixed by the ward office".
        return title + ": " + text(shown, R.id.complaint_status) + ", "
                + text(rows(Host.fragmentView(detail.get(), CommentsFragment.class)).getChildAt(0), R.id.description_count);
    }

    @Test
    public void theOwnerMarksItResolvedThenReopensIt() throws Exception {
        Host.signedIn("asha.j17@example.in");
        ActivityController<ComplaintDetail> detail = Host.complaintDetail(Host.postComplaint(Host.pref("token"), "Overflowing sewer on Station Road", null));
        assertEquals("Mark as resolved, Delete complaint", options(menu(detail.get())));
        // Each menu() call opens the dialog again, so the shown one is dismissed first.
        ComplaintDetail.changeStatusDialog.dismiss();
        // The flag is cleared here, so the later assertTrue proves that the status change set it.
        ComplaintYours.isToRefresh = false;

        assertEquals("Mark as resolved: Resolved, RESOLVED Fixed by the ward office", changeStatus(detail, "Fixed by the ward office"));
        assertTrue(ComplaintYours.isToRefresh);
        assertEquals("Mark as re-open", options(menu(detail.get())));
        ComplaintDetail.changeStatusDialog.dismiss();
        assertEquals("Mark as re-open: Re-opened, RE-OPENED It is back again", changeStatus(detail, "It is back again"));
        // a re-opened complaint can no longer be deleted
        assertEquals("Mark as resolved", options(menu(detail.get())));
    }

    @Test
    public void theOwnerDeletesAnOpenComplaintAfterConfirming() throws Exception {
        Host.signedIn("vikram.j17@example.in");
        String token = Host.pref("token");
        String id = Host.postComplaint(token, "Fallen tree blocking the lane", null);
        ComplaintDetail detail = Host.complaintDetail(id).get();
        ComplaintYours.isToRefresh = false;
        // For an open complaint, index 1 is "Delete complaint", as the first test's menu shows.
        menu(detail).getChildAt(1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Host.waitFor(detail::isFinishing);
        assertEquals("Complaint deleted.", ShadowToast.getTextOfLatestToast());
        assertTrue(ComplaintYours.isToRefresh);
        // The complaint is fetched straight from the API. A 404 shows that the server no longer
        // has it.
        assertEquals(404, Host.api(token, "GET", "complaint/" + id).getInt("httpCode"));
    }
}
