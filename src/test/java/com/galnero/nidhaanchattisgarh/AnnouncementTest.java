/*
 * Checks that a signed-in user at a fixed map point finds a city announcement in the in-app
 * notification list, as the second row under a "Today" heading row. Tapping that row opens
 * AnnouncementDetail, marks the notification read, and shows the announcement's title and text.
 */
package com.galnero.nidhaanchattisgarh;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galnero.nidhaanchattisgarh.activity.AnnouncementDetail;
import com.galnero.nidhaanchattisgarh.activity.NotificationInApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import start.Device;

/** J29: the announcement for the user's city is in the notification list, and a tap there opens it (from a push: PushNotificationTest). */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementTest {

    @Before
    public void boot() throws Exception {
        Device.boot();
    }

    @Test
    public void theCitysAnnouncementOpensFromTheNotificationList() throws Exception {
        Host.placeDeviceAt(21.2425, 81.6405);
        Host.signedIn("reader.j29@example.in");
        NotificationInApp list = Robolectric.buildActivity(NotificationInApp.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.list);
        // The rows load after the screen is set up, so the test waits for both rows before reading
        // them.
        Host.waitFor(() -> rows.getChildCount() == 2);
        assertEquals("Today", Host.text(rows.getChildAt(0), R.id.tv_feed_user_name));
        assertEquals("Door-to-door garbage collection", Host.text(rows.getChildAt(1), R.id.tv_username));

        rows.getChildAt(1).findViewById(R.id.rl_top_cc).performClick();
        View announcement = Host.open(AnnouncementDetail.class).getWindow().getDecorView();
        assertEquals("Notification marked as read.", ShadowToast.getTextOfLatestToast());
        // The description fills in after the detail opens, so it is awaited before the title is
        // checked.
        Host.waitFor(() -> Host.text(announcement, R.id.announcementDescription).startsWith("From next Monday"));
        assertEquals("Door-to-door garbage collection", Host.text(announcement, R.id.announcementTitle));
    }
}
