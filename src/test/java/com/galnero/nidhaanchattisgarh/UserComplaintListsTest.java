/*
 * Checks the three per-user complaint lists reached from the profile: posted, voted up and shared.
 * Two users sign in in turn and each posts a complaint. The second user then votes up and shares
 * the first user's complaint through the same AppController calls the card buttons make. Each list
 * is opened and read back through the cards helper. The helper waits for the first page, lays the
 * rows out and strips the id prefix from each description, so the assertions compare plain
 * descriptions in list order.
 */
package com.galnero.nidhaanchattisgarh;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.evvotra.appdata.AppController;
import com.evvotra.callback.OnTaskCompleted;
import com.evvotra.model.ComplaintData;
import com.galnero.nidhaanchattisgarh.activity.ComplaintDetail;
import com.galnero.nidhaanchattisgarh.activity.PostedComplaintActivity;
import com.galnero.nidhaanchattisgarh.activity.ProfileViewActivity;
import com.galnero.nidhaanchattisgarh.activity.SharedComplaintsActivity;
import com.galnero.nidhaanchattisgarh.activity.VotedupComplaintActivity;
import com.jude.easyrecyclerview.EasyRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import start.Device;

/** J20: the complaints a user posted, voted up and shared, each in its own list. */
@RunWith(RobolectricTestRunner.class)
public class UserComplaintListsTest {
    @Before
    public void boot() throws Exception {
        Device.boot();
        Host.placeDeviceAt(21.2425, 81.6405);
    }

    /** The descriptions on the list's cards once its first page is in, as the list shows them. */
    private static List<String> cards(final Activity list) throws Exception {
        // The list sits inside an EasyRecyclerView, so its inner RecyclerView is taken to read
        // rows and the adapter.
        final RecyclerView rows = ((EasyRecyclerView) list.findViewById(R.id.mRecyclerview)).getRecyclerView();
        // The first page arrives asynchronously, so the helper waits until an adapter exists and
        // holds at least one item.
        Host.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        rows.measure(0, 0);
        // A 4000-pixel-tall layout lets far more rows than a screen's worth be bound as children,
        // so getChildCount covers the loaded page.
        rows.layout(0, 0, 480, 4000);
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // " <complaint id>  <description>"
            String card = ((TextView) rows.getChildAt(i).findViewById(R.id.complaint_description)).getText().toString();
            // Keeps what follows the first double space; for example " 12  Garbage dump" gives
            // "Garbage dump". If no double space occurs, indexOf returns -1 and substring(1) drops
            // only the first character.
            cards.add(card.substring(card.indexOf("  ") + 2));
        }
        return cards;
    }

    @Test
    public void theProfilesListsShowWhatTheUserPostedVotedUpAndShared() throws Exception {
        Host.signedIn("asha.j20@example.in");
        // The complaint id is kept for the vote-up and share calls that follow; the token is the
        // one the sign-in just stored.
        String hers = Host.postComplaint(Host.pref("token"), "Streetlight broken on the main road", null);
        final MainActivity ravi = Host.signedIn("ravi.j20@example.in");
        Host.postComplaint(Host.pref("token"), "Garbage dump behind the market", null);

        // Ravi votes up and shares Asha's complaint, as its card's buttons do
        final boolean[] voted = new boolean[1];
        AppController.voteUpOnComplaint(ravi, hers, new OnTaskCompleted() {
            @Override
            public void onTaskSuccess(JSONObject jsonObject) {
                voted[0] = true;
            }

            @Override
            public void onTaskFailure(VolleyError error) {
            }
        });
        // The vote-up answers asynchronously, so the share and the list checks wait for its
        // success callback.
        Host.waitFor(() -> voted[0]);
        // The ComplaintData passed to the share call carries only the complaint's id.
        ComplaintData card = new ComplaintData();
        card.setId(hers);
        AppController.shareComplaint(ravi, card);
        // Sharing is expected to open the system chooser.
        assertEquals(Intent.ACTION_CHOOSER, Host.nextScreen().getAction());

        ravi.findViewById(R.id.profileSettings).performClick();
        ProfileViewActivity profile = Host.open(ProfileViewActivity.class);
        profile.findViewById(R.id.complaintsPosted).performClick();
        // Only the second user's own complaint appears, showing that the posted list belongs to
        // the signed-in user.
        assertEquals("[Garbage dump behind the market]", cards(Host.open(PostedComplaintActivity.class)).toString());
        profile.findViewById(R.id.complaintsVotedup).performClick();
        VotedupComplaintActivity votedUp = Host.open(VotedupComplaintActivity.class);
        assertEquals("[Streetlight broken on the main road]", cards(votedUp).toString());
        // The voted-up list opened from the user's own profile is titled You.
        assertEquals("You", votedUp.getSupportActionBar().getTitle());
        // Ravi's own voted-up list (205) is the one the complaint screen updates on a vote
        ((EasyRecyclerView) votedUp.findViewById(R.id.mRecyclerview)).getRecyclerView().getChildAt(0).findViewById(R.id.rl_cc_bottom).performClick();
        assertEquals(ComplaintDetail.class.getName(), Host.nextScreen().getComponent().getClassName());
        // Tapping the first card's bottom area opens the complaint detail and records FROMWHERE as
        // the signed-in user's voted-up list.
        assertEquals(AppController.FROM_LOGGEDINUSER_VOTEUP, AppController.FROMWHERE);

        // nothing opens the shared list; started by an intent it lists the shared complaint
        AppCompatActivity shared = Robolectric.buildActivity(SharedComplaintsActivity.class).setup().get();
        assertEquals("[Streetlight broken on the main road]", cards(shared).toString());
    }
}
