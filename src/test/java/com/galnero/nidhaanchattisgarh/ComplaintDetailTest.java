/*
 * Robolectric tests for the complaint detail screen, run against the backend that Host calls. The
 * first test has one user post a complaint with a photo. A second user's token then adds a vote
 * and six comments through the API, and the screen is opened from the poster's posted list to
 * check its pictures, status, counts, tab titles, first comments and voter row. The second test
 * votes from the screen and checks the button text, the stored count and the status menu. The
 * third test shares the complaint, checks the chooser's text and reads the share back from the
 * shared list.
 */
package com.galnero.nidhaanchattisgarh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvotra.fragment.CommentsFragment;
import com.evvotra.fragment.VoteUpsFrament;
import com.galnero.nidhaanchattisgarh.activity.ComplaintDetail;
import com.galnero.nidhaanchattisgarh.activity.PostedComplaintActivity;
import com.jude.easyrecyclerview.EasyRecyclerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Collections;

import start.Device;

/** J13, J15, J18: a complaint's detail screen, voting it up there and sharing it. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintDetailTest {

    @Before
    public void boot() throws Exception {
        // Runs before every test, so each test starts on a freshly booted device placed at the
        // same coordinates.
        Device.boot();
        Host.placeDeviceAt(21.2425, 81.6405);
    }

    /**
     * The cast fails with ClassCastException if the id names a view that is not a TextView. It
     * fails with NullPointerException if the parent has no view with that id.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static RecyclerView rows(View parent) {
        // The RecyclerView is unwrapped from the EasyRecyclerView because the child rows live on
        // the inner list.
        RecyclerView rows = ((EasyRecyclerView) parent.findViewById(R.id.mRecyclerview)).getRecyclerView();
        // Without a measure and a layout pass at a fixed 480 by 1600 size, a RecyclerView creates
        // no child views, so getChildCount would stay 0.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 1600);
        return rows;
    }

    @Test
    public void showsPhotosStatusCountsTheFirstCommentsAndTheVoters() throws Exception {
        // The first sign-in exists only to capture that user's token as the voter. The second
        // sign-in replaces the stored token, so later pref("token") reads return the poster's
        // token.
        Host.signedIn("meera.j13@example.in");
        String voter = Host.pref("token");
        Host.signedIn("arjun.j13@example.in");
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        // A 40 by 30 bitmap compressed to JPEG at quality 90 gives the bytes posted as the
        // complaint's single photo.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        String id = Host.postComplaint(Host.pref("token"), "Garbage piled up by the school gate", photo.toByteArray());
        // One vote and six comments by the voter give the counts checked later: "1 Vote up", "6
        // Comment" and the tab titles.
        Host.api(voter, "POST", "voteup", "complaint_id", id);
        for (int i = 1; i <= 6; i++) {
            Host.api(voter, "POST", "complaint/" + id + "/comments", "description", "Still there, day " + i);
        }

        // opened from the poster's list of posted complaints, as the profile starts it
        PostedComplaintActivity posted = Robolectric.buildActivity(PostedComplaintActivity.class, new Intent()
                .putExtra("title", "Posted").putExtra("subTitle", "").putExtra("url",
                        "https://api.civic-reports.example/api/v1/complaints/" + Host.pref("id") + "?type=posted&page=")).setup().get();
        // The first card must exist before its bottom area is clicked; clicking it starts the
        // detail screen that Host.open builds next.
        Host.waitFor(() -> rows(posted.getWindow().getDecorView()).getChildCount() > 0);
        rows(posted.getWindow().getDecorView()).getChildAt(0).findViewById(R.id.rl_cc_bottom).performClick();
        ComplaintDetail detail = Host.open(ComplaintDetail.class);
        Host.waitForDetail(detail);

        // The complaint is read back through the API so the expected picture URL comes from the
        // server rather than from the screen.
        JSONObject shown = Host.api(voter, "GET", "complaint/" + id).getJSONObject("data").getJSONObject("complaint");
        // listImages is static on ComplaintDetail, so it holds whatever the last detail screen
        // loaded.
        assertEquals(Collections.singletonList(shown.getJSONArray("pictures").getJSONObject(0).getString("url")), ComplaintDetail.listImages);
        assertEquals(View.VISIBLE, detail.viewPagerPicture.getVisibility());
        // One photo was posted, so the picture pager has exactly one page.
        assertEquals(1, detail.viewPagerPicture.getAdapter().getCount());
        View screen = detail.getWindow().getDecorView();
        assertEquals("Open", text(screen, R.id.complaint_status));
        assertEquals("Garbage dump", text(screen, R.id.complaint_category));
        assertEquals("Garbage piled up by the school gate", text(screen, R.id.complaintLocation));
        assertEquals("Civil Lines, Raipur", text(screen, R.id.address));
        assertEquals("1 Vote up", text(screen, R.id.voteup));
        assertEquals("6 Comment", text(screen, R.id.comments));
        TabLayout tabs = detail.findViewById(R.id.tabs);
        assertEquals("Comment (6)", tabs.getTabAt(0).getText().toString());
        assertEquals("Vote up (1)", tabs.getTabAt(1).getText().toString());

        // the newest five comments, and a link to all of them
        View comments = Host.fragmentView(detail, CommentsFragment.class);
        // Six comments exist but only five rows are shown, newest first. Day 6 is row 0, day 2 is
        // row 4, and day 1 is left behind the load-more link.
        RecyclerView first = rows(comments);
        assertEquals(5, first.getChildCount());
        assertEquals("OPEN Still there, day 6", text(first.getChildAt(0), R.id.description_count));
        assertEquals("OPEN Still there, day 2", text(first.getChildAt(4), R.id.description_count));
        assertNotNull(comments.findViewById(R.id.loadmore));

        View voters = Host.fragmentView(detail, VoteUpsFrament.class);
        // The vote came from the first user only, so the voters page shows that single row.
        assertEquals("meera.j13@example.in", text(voters, R.id.tv_username));
        assertEquals("just now · 0 followers", text(voters, R.id.tv_desc));
        assertEquals("Follow", text(voters, R.id.follow_unfollow));
    }

    @Test
    public void aVoteUpCountsOnTheStandInAndTurnsTheButtonToResolve() throws Exception {
        // One user posts and a different user opens the detail, so the viewer is not the poster.
        Host.signedIn("kavya.j15@example.in");
        String id = Host.postComplaint(Host.pref("token"), "Street light off for a week", null);
        Host.signedIn("rohan.j15@example.in");
        ComplaintDetail detail = Host.complaintDetail(id).get();
        TextView button = detail.findViewById(R.id.voted_up);
        assertEquals("Vote up", button.getText().toString());
        // Before any vote, the change-status button is hidden for this viewer.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.change_status).getVisibility());

        button.performClick();
        // The toast marks the vote's answer; the detail is then waited on again so its counts are
        // reloaded before they are read.
        Host.waitFor(() -> "Voted up.".equals(ShadowToast.getTextOfLatestToast()));
        Host.waitForDetail(detail);
        assertEquals("1 Vote up", text(detail.getWindow().getDecorView(), R.id.voteup));
        assertEquals("Resolve", button.getText().toString());
        // The vote count is kept as a preference string, so it is compared with "1", not the
        // number 1.
        assertEquals("1", Host.pref("voteup_complaint_count"));
        // the status button of an open complaint is the poster's; a voter may mark it resolved, but only the poster may delete it
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.change_status).getVisibility());
        // The options shown in the status menu are exactly "Mark as resolved", with no delete
        // entry.
        assertEquals("Mark as resolved", ChangeStatusActivityTest.options(ChangeStatusActivityTest.menu(detail)));
        // the voter now lists themself, with no follow button on their own row
        View voters = Host.fragmentView(detail, VoteUpsFrament.class);
        assertEquals("rohan.j15@example.in", text(voters, R.id.tv_username));
        assertEquals(View.GONE, voters.findViewById(R.id.follow_unfollow).getVisibility());
    }

    @Test
    public void aShareIsRecordedThenTheChooserOpens() throws Exception {
        Host.signedIn("farah.j18@example.in");
        String token = Host.pref("token");
        String id = Host.postComplaint(token, "Broken water pipe near the market", null);
        // The share is clicked on the poster's own complaint, straight from a detail built for
        // that id.
        Host.complaintDetail(id).get().findViewById(R.id.share).performClick();

        // The next started intent is a chooser whose EXTRA_INTENT carries the ACTION_SEND intent.
        Intent chooser = Host.nextScreen();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the sender's full name, a fixed sentence, a blank line and the
        // complaint's link built from its id.
        assertEquals(Host.pref("user_full_name") + " shared a complaint with you.\n\nhttps://www.civicapp.example/complaint/" + id,
                send.getStringExtra(Intent.EXTRA_TEXT));
        // Page 1 of the user's shared list must start with this complaint, which shows the share
        // was recorded.
        JSONObject shared = Host.api(token, "GET", "complaints/" + Host.pref("id") + "?type=shared&page=1");
        assertEquals(id, shared.getJSONObject("data").getJSONArray("complaints").getJSONObject(0).getString("id"));
    }
}
