package com.galnero.nidhaanchattisgarh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.evvotra.appdata.AppController;
import com.evvotra.callback.OnTaskCompleted;
import com.evvotra.fragment.Notifs;
import com.galnero.nidhaanchattisgarh.activity.ComplaintDetail;
import com.galnero.nidhaanchattisgarh.activity.UserSignUpPassword;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Device;

/** J27: unread and read notifications from the stand-in; tapping one marks it read and opens its complaint. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Before
    public void boot() throws Exception {
        Device.boot();
        Host.placeDeviceAt(21.2425, 81.6405);
    }

    /** The titles of a notification list's rows: a date header's day, an item's title. */
    private static String rows(RecyclerView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView header = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_feed_user_name);
            TextView title = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_username);
            rows.append(header != null ? header.getText() : title.getText()).append('|');
        }
        return rows.toString();
    }

    @Test
    public void unreadAndReadListsAndATapMarksReadAndOpensTheComplaint() throws Exception {
        MainActivity first = Host.signedIn("pooja.j27@example.in");
        final String id = Host.postComplaint(2, "Garbage van has not come for a week", 21.2553, 81.6606, "Shankar Nagar, Raipur");
        // a neighbour votes it up (the card's call, as the neighbour)
        Host.signUpWithPassword("anil.j27@example.in", "secret12");
        final boolean[] voted = new boolean[1];
        AppController.voteUpOnComplaint(first, id, new OnTaskCompleted() {
            @Override
            public void onTaskSuccess(JSONObject response) {
                voted[0] = true;
            }

            @Override
            public void onTaskFailure(VolleyError error) {
            }
        });
        Host.waitFor(() -> voted[0]);

        // she signs in again through the screens
        Host.signUp("pooja.j27@example.in");
        Host.enterPassword(Host.open(UserSignUpPassword.class), "secret12");
        MainActivity main = Host.withTabs(Host.open(MainActivity.class));
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
        Fragment notifs = ComplaintListsTest.page(main, Notifs.class);
        final RecyclerView unread = notifs.getView().findViewById(R.id.list);
        Host.waitFor(() -> unread.getAdapter() != null && unread.getAdapter().getItemCount() == 3 && unread.findViewHolderForAdapterPosition(2) != null);
        assertEquals("Today|anil.j27@example.in voted up your complaint|Door-to-door garbage collection|", rows(unread));

        unread.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(ComplaintDetail.class.getName(), Host.nextScreen().getComponent().getClassName());
        assertEquals(id, AppController.selectedComplaintData.getId());

        SlidingDrawer readDrawer = notifs.getView().findViewById(R.id.SlidingDrawer);
        readDrawer.open();
        final RecyclerView read = notifs.getView().findViewById(R.id.listRead);
        Host.waitFor(() -> read.getAdapter() != null && read.getAdapter().getItemCount() == 2 && read.findViewHolderForAdapterPosition(1) != null);
        assertEquals("Today|anil.j27@example.in voted up your complaint|", rows(read));
        // the unread list behind the drawer still reads its own rows
        assertEquals(3, unread.getAdapter().getItemCount());
        readDrawer.close();
        // the unread list reloads (the answer of an earlier reload may still land first)
        Host.waitFor(() -> unread.getAdapter().getItemCount() == 2 && unread.findViewHolderForAdapterPosition(1) != null
                && rows(unread).equals("Today|Door-to-door garbage collection|"));
    }

    @Test
    public void pullToRefreshWorksAgainOnceTheNextUnreadPageHasCome() throws Exception {
        Host.signedIn("rekha.j27@example.in");
        final String id = Host.postComplaint(6, "Streetlights out all along the ring road", 21.2553, 81.6606, "Shankar Nagar, Raipur");
        // a neighbour comments eleven times, so her unread notifications take two pages
        Host.signUpWithPassword("mohan.j27@example.in", "secret12");
        for (int i = 1; i <= 11; i++) {
            Host.api(Host.pref("token"), "POST", "complaint/" + id + "/comments", "description", "Still dark tonight, day " + i);
        }
        MainActivity main = Host.signInAgain("rekha.j27@example.in");
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
        Fragment notifs = ComplaintListsTest.page(main, Notifs.class);
        final RecyclerView unread = notifs.getView().findViewById(R.id.list);
        // the list asks for the second page as soon as it shows the first: 11 rows, then 3 more
        Host.waitFor(() -> unread.getAdapter() != null && unread.getAdapter().getItemCount() == 14);
        assertTrue(notifs.getView().findViewById(R.id.swipe_container).isEnabled());
    }
}
