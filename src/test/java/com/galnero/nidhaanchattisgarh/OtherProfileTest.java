/*
 * Drives two screens that show another user's profile: one reached by tapping a follower
 * notification in the main screen's Notifications tab, and one built straight from an intent that
 * carries a user id. Each test signs in several accounts one after another, and the stored id and
 * token always belong to whichever account signed in last, so the order of sign-ins decides who
 * posts, votes and follows. The follows helper reads a private field by reflection to get the
 * follow state. notificationRow lays the list out by hand so its rows exist as child views before
 * they are searched.
 */
package com.galnero.nidhaanchattisgarh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvotra.appdata.AppController;
import com.evvotra.appdata.ICMyCPreferenceData;
import com.evvotra.fragment.Notifs;
import com.evvotra.model.NotificationHeaderData;
import com.galnero.nidhaanchattisgarh.activity.OtherProfileViewActivity;
import com.galnero.nidhaanchattisgarh.activity.OtherUserProfileActivity;
import com.galnero.nidhaanchattisgarh.activity.UserSignUpPassword;
import com.galnero.nidhaanchattisgarh.activity.VotedupComplaintActivity;
import com.jude.easyrecyclerview.EasyRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import start.Device;

/** J25: another user's profile, opened from a follower's notification or by an intent, with whether you follow them. */
@RunWith(RobolectricTestRunner.class)
public class OtherProfileTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every test starts from the same device position; the intent test later expects these same
     * coordinates in the map query it checks.
     */
    @Before
    public void boot() throws Exception {
        Device.boot();
        Host.placeDeviceAt(21.2425, 81.6405);
    }

    /** Whether the screen holds that you follow the user it shows (it keeps the server's answer; no view shows it). */
    private static boolean follows(Activity screen) throws Exception {
        // getDeclaredField looks only at the screen's own runtime class, so that class itself must
        // declare isFollowing; if it does not, NoSuchFieldException fails the test.
        Field isFollowing = screen.getClass().getDeclaredField("isFollowing");
        isFollowing.setAccessible(true);
        return isFollowing.getBoolean(screen);
    }

    /** Signs in through the screens (Host.signedIn waits for the main screen's start-up requests); returns the user's id. */
    private String signedIn(String email) throws Exception {
        Host.signedIn(email);
        // Read right after sign-in, so it is the id of the account that just signed in; it is the
        // empty string if no id was stored.
        return ICMyCPreferenceData.getPreferenceItem(app, "id", "");
    }

    /** The signed-in user follows another, with the request the notification's follow button sends. */
    private static void follow(Activity screen, String userId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("follow/", userId);
        params.put("device_os", "icmyc-android-chattisgarh");
        Host.send(screen, 2, "https://api.civicapp.example/api/v1/follow/" + userId, params);
    }

    /** The row of the Notifications tab that tells this, laid out as the list shows it. */
    private static View notificationRow(MainActivity main, final String title) throws Exception {
        ((ViewPager) main.findViewById(R.id.viewpager1)).setCurrentItem(3);
        // Polls the Notifs class's static data until a row with this title has arrived, before any
        // view is searched for it.
        Host.waitFor(() -> {
            for (NotificationHeaderData row : Notifs.data) {
                if (title.equals(row.getTitle())) {
                    return true;
                }
            }
            return false;
        });
        RecyclerView list = null;
        // If several Notifs fragments are attached, the last one wins; if there is none, list
        // stays null and measure throws.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof Notifs) {
                list = tab.getView().findViewById(R.id.list);
            }
        }
        // Measuring and laying out at a fixed 480 by 1600 makes the RecyclerView bind child views;
        // only rows that fit in that height are searched, so a matching row lower down ends in the
        // AssertionError.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children without rl_top_cc are skipped; the tag of that view is cast to
            // NotificationHeaderData and its title is compared.
            View row = list.getChildAt(i).findViewById(R.id.rl_top_cc);
            if (row != null && title.equals(((NotificationHeaderData) row.getTag()).getTitle())) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void aFollowersNotificationOpensTheirProfileAndFollowingBackShows() throws Exception {
        // Order matters: the first account posts a complaint, then the second account names
        // itself, votes the complaint up and follows the first, which gives the first account a
        // follower notification.
        String ravi = signedIn("ravi.j25@example.in");
        String hisComplaint = Host.postComplaint(Host.pref("token"), "Water leaking from the main pipe", null);
        signedIn("asha.j25@example.in");
        Host.send(MainActivity.activity, 3, "https://api.civicapp.example/api/v1/user", Collections.singletonMap("full_name", "Asha Verma"));
        Map<String, String> vote = Collections.singletonMap("complaint_id", hisComplaint);
        Host.send(MainActivity.activity, 2, "https://api.civicreports.example/api/v1/voteup", vote);
        follow(MainActivity.activity, ravi);

        // Ravi signs in again and taps "Asha Verma started following you"
        Host.signUp("ravi.j25@example.in");
        Host.enterPassword(Host.open(UserSignUpPassword.class), "secret12");
        final MainActivity main = Host.open(MainActivity.class);
        // Waits for profileSettings to exist so the main screen's tabs are built before the
        // Notifications page is selected.
        Host.waitFor(() -> main.findViewById(R.id.profileSettings) != null);
        final String followed = "Asha Verma started following you";
        notificationRow(main, followed).performClick();
        final OtherProfileViewActivity profile = Host.open(OtherProfileViewActivity.class);
        // The profile fills in asynchronously; waiting for the name first keeps the location and
        // follow checks from reading an empty screen.
        Host.waitFor(() -> "Asha Verma".equals(Host.text(profile, R.id.userName)));
        assertEquals("Civil Lines, Raipur, Chhattisgarh", Host.text(profile, R.id.userLocation));
        // False because the first account has not yet followed the second back.
        assertFalse(follows(profile));
        // she has no picture: tapping it opens nothing
        profile.findViewById(R.id.user_image).performClick();
        // Tapping the image with no picture starts no activity, so nothing is queued.
        assertNull(shadowOf(app).getNextStartedActivity());

        // following her back from the row shows on the button and on her profile
        notificationRow(main, followed).findViewById(R.id.follow_unfollow).performClick();
        // The row is fetched again on each poll, because notificationRow lays the list out afresh
        // every time; the test passes once the button reads Following.
        Host.waitFor(() -> "Following".equals(((TextView) notificationRow(main, followed).findViewById(R.id.follow_unfollow)).getText().toString()));
        notificationRow(main, followed).performClick();
        final OtherProfileViewActivity again = Host.open(OtherProfileViewActivity.class);
        // The reopened profile is a new screen, and its field now carries the follow just made.
        Host.waitFor(() -> follows(again));

        // her voted-up list holds his complaint, as another user's list (207)
        again.findViewById(R.id.complaintsVotedup).performClick();
        final VotedupComplaintActivity voted = Host.open(VotedupComplaintActivity.class);
        // VotedupComplaintActivity.data is static; the wait ends when it holds exactly the one
        // voted complaint.
        Host.waitFor(() -> VotedupComplaintActivity.data.size() == 1);
        assertEquals(hisComplaint, VotedupComplaintActivity.data.get(0).getId());
        assertEquals("Asha Verma", voted.getSupportActionBar().getTitle());
        RecyclerView rows = ((EasyRecyclerView) voted.findViewById(R.id.mRecyclerview)).getRecyclerView();
        // Laid out taller than the notifications list so the first card is bound and can be
        // clicked.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 4000);
        rows.getChildAt(0).findViewById(R.id.rl_cc_bottom).performClick();
        // Clicking the card's bottom part records in AppController.FROMWHERE that the complaint
        // was opened from another user's voted-up list.
        assertEquals(AppController.FROM_OTHERUSER_VOTEUP, AppController.FROMWHERE);
    }

    @Test
    public void anIntentOpensAnotherUsersProfileWithTheirCounts() throws Exception {
        String asha = signedIn("asha.j25b@example.in");
        Host.send(MainActivity.activity, 3, "https://api.civicapp.example/api/v1/user", Collections.singletonMap("full_name", "Asha Verma"));
        Host.postComplaint(Host.pref("token"), "Streetlight broken on the main road", null);
        signedIn("ravi.j25b@example.in");
        // The second account follows the first, which makes the follows check below true.
        follow(MainActivity.activity, asha);
        // what another screen last selected does not matter
        AppController.selectedComplaintData.setUser_id(ICMyCPreferenceData.getPreferenceItem(app, "id", ""));

        // setup runs the full start-up lifecycle with the intent that carries the first account's
        // id.
        final OtherUserProfileActivity profile = Robolectric.buildActivity(OtherUserProfileActivity.class,
                new Intent(app, OtherUserProfileActivity.class).putExtra("userId", asha)).setup().get();
        Host.waitFor(() -> "Asha Verma".equals(Host.text(profile, R.id.profName)));
        assertEquals("Civil Lines, Raipur, Chhattisgarh", Host.text(profile, R.id.profLocation));
        // One posted complaint and no votes from that account give the counts 1 and 0.
        assertEquals("1", Host.text(profile, R.id.postedCount));
        assertEquals("0", Host.text(profile, R.id.votedUpCount));
        assertTrue(follows(profile));
        // her place opens on the map at the position she gave
        profile.findViewById(R.id.profLocation).performClick();
        // Only the prefix is compared, so anything after the zoom level is ignored.
        assertTrue(Host.nextScreen().getDataString().startsWith("geo:0,0?q=21.2425,81.6405&z=12"));
    }
}
