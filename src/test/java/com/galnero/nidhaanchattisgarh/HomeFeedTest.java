/*
 * Checks the home feed: the city's primer card and a new user's action cards come before complaint
 * cards, further complaints load on scroll, and a refresh drops the action card for posting.
 * Complaints are posted straight to the API as one user, and another user signs in at a nearby
 * place to read the feed. Voting up from a card is then checked on the card, in a preference and
 * in the city list. A last test counts first-page feed requests on the app's shared Volley queue,
 * to check that a main screen opened after posting shows the new card once.
 */
package com.galnero.nidhaanchattisgarh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.evvotra.appdata.AppController;
import com.evvotra.appdata.ICMyCPreferenceData;
import com.evvotra.fragment.ComplaintCity;
import com.evvotra.fragment.Home;
import com.galnero.nidhaanchattisgarh.activity.PostComplaintSelectCategory;
import com.galnero.nidhaanchattisgarh.activity.ProfileViewActivity;
import com.jude.easyrecyclerview.EasyRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import start.Device;

/**
 * J11: the home feed shows the city's primer cards, a new user's action cards, then complaint cards from the stand-in,
 * paged on scroll and refreshed on pull. J15: voting up from a card.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    /**
     * Runs before each test; each test places the device itself when its feed depends on location.
     */
    @Before
    public void boot() throws Exception {
        Device.boot();
    }

    /**
     * The first Home fragment the main screen holds, or an AssertionError if there is none.
     */
    private static Home homeOf(MainActivity main) {
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof Home) {
                return (Home) page;
            }
        }
        throw new AssertionError("no home page");
    }

    @Test
    public void primerCardsThenComplaintCardsPagedOnScrollAndRefreshedOnPull() throws Exception {
        Host.signUpWithPassword("lata.j11@example.in", "secret12");
        // Eleven complaints a few hundred metres apart, from 22.061 to 22.071 in latitude, each
        // with its number in the text.
        for (int i = 1; i <= 11; i++) {
            Host.postComplaint(1, "Garbage dump number " + i + " near the market", 22.06 + i / 1000.0, 82.15, "Sarkanda, Bilaspur");
        }
        // The viewer's place is set before signing in, because sign-up takes the device's place as
        // home.
        Host.placeDeviceAt(22.062, 82.156);
        MainActivity main = Host.signedIn("vikram.j11@example.in");
        final RecyclerView feed = ((EasyRecyclerView) homeOf(main).getView().findViewById(R.id.mRecyclerview)).getRecyclerView();
        // Thirteen rows are one primer card, two action cards and a first page of ten complaints.
        Host.waitFor(() -> feed.getAdapter().getItemCount() == 13 && feed.findViewHolderForAdapterPosition(3) != null);
        // row 0: the city's primer card; then the action cards of a new user; then the newest complaint, with what
        // happened to it and by whom
        assertEquals("Swachh Bilaspur: how to post a complaint", text(feed, 0, R.id.title));
        // The first action card leads to posting a complaint.
        feed.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.pac).performClick();
        assertEquals(PostComplaintSelectCategory.class.getName(), Host.nextScreen().getComponent().getClassName());
        // The second action card leads to the profile.
        feed.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.pac).performClick();
        assertEquals(ProfileViewActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
        // The newest complaint, number 11, comes right after the action cards.
        assertEquals("lata.j11@example.in posted a complaint", text(feed, 3, R.id.tv_feed_user_name) + " " + text(feed, 3, R.id.tv_feed));
        assertTrue(text(feed, 3, R.id.complaint_description).endsWith("  Garbage dump number 11 near the market"));

        feed.scrollToPosition(12);
        // Scrolling to the last row fetches the next page, which holds only the eleventh
        // complaint, so 13 rows become 14.
        Host.waitFor(() -> feed.getAdapter().getItemCount() == 14);
        feed.scrollToPosition(13);
        Host.waitFor(() -> feed.findViewHolderForAdapterPosition(13) != null);
        // The last row is the oldest complaint, number 1.
        assertTrue(text(feed, 13, R.id.complaint_description).endsWith("  Garbage dump number 1 near the market"));

        // Posted with the viewer's token, since the pref holds the latest sign-in.
        Host.postComplaint(4, "Potholes all along the station road", 22.08, 82.14, "Vyapar Vihar, Bilaspur");
        // Calls the refresh that a pull triggers.
        homeOf(main).onRefresh();
        // once the user has posted, only the profile's action card is left
        Host.waitFor(() -> feed.getAdapter().getItemCount() == 12 && feed.findViewHolderForAdapterPosition(2) != null);
        assertEquals("vikram.j11@example.in posted a complaint", text(feed, 2, R.id.tv_feed_user_name) + " " + text(feed, 2, R.id.tv_feed));
    }

    @Test
    public void votingUpFromAFeedCardCountsOnTheCardAndOnTheServer() throws Exception {
        Host.signUpWithPassword("sameer.j15@example.in", "secret12");
        // One complaint from another user, near where the viewer will be.
        Host.postComplaint(13, "Mosquitoes breeding in the open tank", 22.3460, 82.6910, "Niharika, Korba");
        Host.placeDeviceAt(22.3560, 82.7270);
        MainActivity main = Host.signedIn("geeta.j15@example.in");
        final RecyclerView feed = ((EasyRecyclerView) homeOf(main).getView().findViewById(R.id.mRecyclerview)).getRecyclerView();
        // rows 0 and 1: the new user's action cards
        Host.waitFor(() -> feed.getAdapter().getItemCount() == 3 && feed.findViewHolderForAdapterPosition(2) != null);
        // Before voting the card shows zero votes and offers "Vote up".
        assertEquals("0 Votes|Vote up", text(feed, 2, R.id.votedUpCount) + "|" + text(feed, 2, R.id.voted_up_resolve));

        feed.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.voted_up_resolve).performClick();
        Host.waitFor(() -> "Voted up.".equals(ShadowToast.getTextOfLatestToast()));
        // The row is rebound after the vote, so the view holder is polled again before reading it.
        Host.waitFor(() -> feed.findViewHolderForAdapterPosition(2) != null);
        // After one vote the count reads 1 and the button turns to "Resolve".
        assertEquals("1 Votes|Resolve", text(feed, 2, R.id.votedUpCount) + "|" + text(feed, 2, R.id.voted_up_resolve));
        // The app also keeps a count of the user's up-votes in preferences.
        assertEquals("1", ICMyCPreferenceData.getPreferenceItem(main, "voteup_complaint_count", ""));

        // the stand-in counted it: the city list, fresh from it, shows the vote and that this user is affected
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        RecyclerView city = ComplaintListsTest.listOf(ComplaintListsTest.page(main, ComplaintCity.class));
        assertEquals("Niharika, Korba", ComplaintListsTest.firstPlace(city, 1));
        // The first row of the city list shows the same vote state, so the vote reached the
        // server.
        assertEquals("1 Votes|Resolve", text(city, 0, R.id.votedUpCount) + "|" + text(city, 0, R.id.voted_up_resolve));
    }

    @Test
    public void aMainScreenOpenedOnceAComplaintIsPostedShowsItsCardOnce() throws Exception {
        Host.placeDeviceAt(21.2425, 81.6405);
        Host.signedIn("meena.j11@example.in");
        // the thank-you screen asks the home feed to reload when it is shown again
        Host.postComplaint("Garbage dump", "Overflowing bin outside the bus stand");
        // A one-element array, so the listener lambda can change the count.
        final int[] firstPages = new int[1];
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            // Counts only first-page home-feed requests as they are queued, from this point on.
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().endsWith("user-home-feed?page=1")) {
                firstPages[0]++;
            }
        });
        // a notification tapped there opens the launcher over a cleared task, so a new main screen
        final MainActivity main = Host.withTabs(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Polls the laid-out feed until the new complaint's text appears.
        Host.waitFor(() -> Host.showsText(Host.laidOut(homeOf(main).getView()), "Overflowing bin outside the bus stand"));
        // Exactly one first-page request was queued, even though both the thank-you screen and the
        // new main screen want a reload.
        assertEquals(1, firstPages[0]);
        RecyclerView feed = Host.laidOut(homeOf(main).getView());
        int cards = 0;
        // Counts laid-out rows that contain the description; a doubled load would show the card
        // twice.
        for (int i = 0; i < feed.getChildCount(); i++) {
            cards += Host.showsText(feed.getChildAt(i), "Overflowing bin outside the bus stand") ? 1 : 0;
        }
        assertEquals(1, cards);
    }

    /**
     * The row must have a bound view holder, or this throws; the tests wait for
     * findViewHolderForAdapterPosition before calling it.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }
}
