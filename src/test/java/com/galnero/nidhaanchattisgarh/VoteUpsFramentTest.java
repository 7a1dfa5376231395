/*
 * Checks following other users from two places: a complaint's vote-ups tab and the notifications
 * tab. In the first test one user votes up another user's complaint through the API. The
 * complaint's owner then follows and unfollows the voter from the first row of the vote-ups tab,
 * reopening the complaint in between to see the state kept, and finally taps the row to open the
 * voter's profile. In the second test two users follow each other through the API, and the
 * follower's notification must already read Following.
 */
package com.galnero.nidhaanchattisgarh;

import static com.galnero.nidhaanchattisgarh.ComplaintDetailTest.text;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvotra.fragment.Notifs;
import com.evvotra.fragment.VoteUpsFrament;
import com.galnero.nidhaanchattisgarh.activity.ComplaintDetail;
import com.galnero.nidhaanchattisgarh.activity.OtherProfileViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import start.Device;

/**
 * J26: following and unfollowing a voter from a complaint's vote-ups tab; a tap opens the voter's profile. Following
 * back from the Notifications tab.
 */
@RunWith(RobolectricTestRunner.class)
public class VoteUpsFramentTest {

    @Before
    public void boot() throws Exception {
        Device.boot();
        Host.placeDeviceAt(21.2425, 81.6405);
    }

    /** The first voter's row on the complaint's vote-ups tab. */
    private static View voter(String complaintId) throws Exception {
        // Opens the complaint's detail anew on every call, so a second call reads the row as it
        // loads then, not the earlier view.
        return Host.fragmentView(Host.complaintDetail(complaintId).get(), VoteUpsFrament.class).findViewById(R.id.rl_top_cc);
    }

    @Test
    public void followAndUnfollowAVoter() throws Exception {
        Host.signedIn("imran.j26@example.in");
        // The voter's token and id are kept before the next sign-in replaces the stored
        // preferences.
        String voterToken = Host.pref("token");
        String voterId = Host.pref("id");
        Host.signedIn("divya.j26@example.in");
        String id = Host.postComplaint(Host.pref("token"), "Stray cattle on the highway", null);
        // The vote-up is cast through the API with the voter's token rather than through a screen.
        Host.api(voterToken, "POST", "voteup", "complaint_id", id);

        View row = voter(id);
        assertEquals("Follow", text(row, R.id.follow_unfollow));
        row.findViewById(R.id.follow_unfollow).performClick();
        Host.waitFor(() -> "Following".equals(text(row, R.id.follow_unfollow)));
        // The toast names the voter, and the row's description counts the new follower: 1
        // follower.
        assertEquals("You now follow imran.j26@example.in.", ShadowToast.getTextOfLatestToast());
        assertEquals("just now · 1 followers", text(row, R.id.tv_desc));

        // the stand-in keeps it: the complaint opened again shows the same
        View again = voter(id);
        assertEquals("Following", text(again, R.id.follow_unfollow));
        assertEquals("just now · 1 followers", text(again, R.id.tv_desc));
        // Unfollowing asks for confirmation, and after the positive button the count drops back to
        // 0 followers.
        again.findViewById(R.id.follow_unfollow).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> "Follow".equals(text(again, R.id.follow_unfollow)));
        assertEquals("just now · 0 followers", text(again, R.id.tv_desc));

        // A tap on the row itself opens the voter's profile, with otherprofileid stored as the
        // voter's id kept above.
        again.performClick();
        assertEquals(OtherProfileViewActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
        assertEquals(voterId, Host.pref("otherprofileid"));
    }

    @Test
    public void aFollowerTheUserFollowsAlreadyReadsFollowingOnTheNotificationsTab() throws Exception {
        Host.signedIn("ritu.j26@example.in");
        String rituToken = Host.pref("token");
        String rituId = Host.pref("id");
        Host.signedIn("mohan.j26@example.in");
        // Each user follows the other through the API, so the notification comes from a user who
        // is already followed back.
        Host.api(Host.pref("token"), "POST", "follow/" + rituId);
        Host.api(rituToken, "POST", "follow/" + Host.pref("id"));

        MainActivity main = Host.signInAgain("mohan.j26@example.in");
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
        final RecyclerView unread = ComplaintListsTest.page(main, Notifs.class).getView().findViewById(R.id.list);
        // The row read is the one at adapter position 1, so the wait needs more than one item and
        // a bound holder at that position.
        Host.waitFor(() -> unread.getAdapter() != null && unread.getAdapter().getItemCount() > 1 && unread.findViewHolderForAdapterPosition(1) != null);
        View row = unread.findViewHolderForAdapterPosition(1).itemView;
        // The message and the button label are joined with | so that one assertion covers both.
        assertEquals("ritu.j26@example.in started following you|Following", text(row, R.id.tv_username) + "|" + text(row, R.id.follow_unfollow));
        // unfollowing asks first
        row.findViewById(R.id.follow_unfollow).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only after the confirmation does the button go back to Follow.
        Host.waitFor(() -> "Follow".equals(text(row, R.id.follow_unfollow)));
    }
}
