/*
 * Tests for the three lists in the main screen's Complaints tab: Yours, City and Nearby. The
 * helpers sign up a user, build the main screen from the intent that follows location
 * confirmation, and collect the activity's fragments together with the Complaints tab's child
 * pages. They then wait for a page of a given type to have a view and read the first card's place
 * once the list reaches a given size. The first test checks the lists' first cards, and checks
 * Nearby after a searched place and after the device location. The second test tracks Volley
 * requests to confirm a status change made before the tab first opens leaves one row per list. The
 * third test rebuilds the tab, visits the posted list, and checks that the user's own avatar opens
 * the profile editor.
 */
package com.galnero.nidhaanchattisgarh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.evvotra.appdata.AppController;
import com.evvotra.fragment.ComplaintCity;
import com.evvotra.fragment.ComplaintNearby;
import com.evvotra.fragment.ComplaintYours;
import com.evvotra.fragment.Complaints;
import com.galnero.nidhaanchattisgarh.activity.ChangeStatusActivity;
import com.galnero.nidhaanchattisgarh.activity.LocationPreviewMapActivity;
import com.galnero.nidhaanchattisgarh.activity.LocationSearchAutoCompleteActivity;
import com.galnero.nidhaanchattisgarh.activity.PostedComplaintActivity;
import com.galnero.nidhaanchattisgarh.activity.UpdateProfile;
import com.galnero.nidhaanchattisgarh.activity.UserSignUpPassword;
import com.jude.easyrecyclerview.EasyRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import start.Device;

/** J12: the Complaints tab's Yours, City and Nearby lists from the stand-in; Nearby moved by a searched place and by the device. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintListsTest {

    @Before
    public void boot() throws Exception {
        Device.boot();
    }

    /** A new user with the device's place as home, on the main screen with its tabs built. */
    static ActivityController<MainActivity> mainScreenOf(String email) throws Exception {
        // The steps run in order: sign-up, password, then confirming the location preview. The
        // main screen is built from the intent that confirming starts, so it gets that intent's
        // extras.
        Host.signUp(email);
        Host.enterPassword(Host.open(UserSignUpPassword.class), "secret12");
        Host.open(LocationPreviewMapActivity.class).findViewById(R.id.confirm).performClick();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, Host.nextScreen()).setup();
        // The tabs are built before the controller is returned, so callers can select tab 2
        // (Complaints) straight away.
        Host.withTabs(main.get());
        return main;
    }

    /** The main screen's tabs and the pages of the Complaints tab's own pager. */
    static List<Fragment> pages(MainActivity main) {
        // The list pages are children of the Complaints tab's fragment manager, not of the
        // activity's, so both levels are collected into one list.
        List<Fragment> all = new ArrayList<>(main.getSupportFragmentManager().getFragments());
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof Complaints) {
                all.addAll(tab.getChildFragmentManager().getFragments());
            }
        }
        return all;
    }

    /** The pager's page of that type, once it has its view. */
    static Fragment page(MainActivity main, Class<? extends Fragment> type) throws Exception {
        // A one-element array is used because the lambda may only capture effectively final
        // locals. The lambda writes its match through the array.
        final Fragment[] found = new Fragment[1];
        Host.waitFor(() -> {
            for (Fragment page : pages(main)) {
                // Only a page with a view counts as found. If several match, the last one in order
                // is kept.
                if (type.isInstance(page) && page.getView() != null) {
                    found[0] = page;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    static RecyclerView listOf(Fragment page) {
        return ((EasyRecyclerView) page.getView().findViewById(R.id.mRecyclerview)).getRecyclerView();
    }

    /** The place shown on the first card, once the list holds that many complaints. */
    static String firstPlace(final RecyclerView list, final int count) throws Exception {
        // The wait requires the exact count and a bound holder at position 0. Reading row 0 any
        // earlier could return text from a list that is still loading.
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.findViewHolderForAdapterPosition(0) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.location_category)).getText().toString();
    }

    @Test
    public void yoursCityAndNearbyWithNearbyMovedBySearchAndByTheDevice() throws Exception {
        Host.signUpWithPassword("farid.j12@example.in", "secret12");
        // The first user posts three complaints at known coordinates, before the second user
        // exists.
        Host.postComplaint(4, "Potholes at the Sector 6 market", 21.2050, 81.3810, "Sector 6, Bhilai");
        Host.postComplaint(8, "Water leaking from the Supela pipeline", 21.2120, 81.3470, "Supela, Bhilai");
        Host.postComplaint(6, "Streetlight broken at Padmanabhpur", 21.1990, 81.2960, "Padmanabhpur, Durg");
        // The device is placed at the first complaint's coordinates before sign-up, so the new
        // user's place and the Nearby list start there.
        Host.placeDeviceAt(21.2050, 81.3810);
        ActivityController<MainActivity> main = mainScreenOf("nisha.j12@example.in");
        // This complaint is posted after the second user's main screen is built, so it belongs to
        // that user and is the only one in Yours.
        Host.postComplaint(1, "Garbage dumped behind the Power House", 21.2085, 81.3640, "Power House, Bhilai");
        ((TabLayout) main.get().findViewById(R.id.tabs)).getTabAt(2).select();

        // Yours holds just the user's own complaint; City holds 3 with the same complaint first.
        assertEquals("Power House, Bhilai", firstPlace(listOf(page(main.get(), ComplaintYours.class)), 1));
        assertEquals("Power House, Bhilai", firstPlace(listOf(page(main.get(), ComplaintCity.class)), 3));
        Fragment nearby = page(main.get(), ComplaintNearby.class);
        TextView place = nearby.getView().findViewById(R.id.selectedLocation);
        // Nearby shows the device's place with the state name added after the locality.
        assertEquals("Sector 6, Bhilai, Chhattisgarh", place.getText().toString());
        assertEquals("Sector 6, Bhilai", firstPlace(listOf(nearby), 3));

        // Clicking the place opens the search screen. Typing "supe" must give exactly one
        // suggestion before it is picked.
        place.performClick();
        LocationSearchAutoCompleteActivity search = Host.open(LocationSearchAutoCompleteActivity.class);
        ((EditText) search.findViewById(R.id.searchLocation)).setText("supe");
        final ListView suggestions = search.findViewById(R.id.suggestions);
        Host.waitFor(() -> suggestions.getCount() == 1);
        shadowOf(suggestions).performItemClick(0);
        // The main screen is paused, stopped, restarted and resumed, as when returning from the
        // search screen, so Nearby reloads around the picked place.
        main.pause().stop().restart().resume();
        assertEquals("Supela, Bhilai", firstPlace(listOf(nearby), 3));
        assertEquals("Supela, Bhilai, Chhattisgarh", place.getText().toString());

        // The device is placed back at the first coordinates before the current-location button is
        // pressed.
        Host.placeDeviceAt(21.2050, 81.3810);
        nearby.getView().findViewById(R.id.currentLocation).performClick();
        // The place text changes only after the location is read, so the test waits for it rather
        // than asserting at once.
        Host.waitFor(() -> place.getText().toString().equals("Sector 6, Bhilai, Chhattisgarh"));
        assertEquals("Sector 6, Bhilai", firstPlace(listOf(nearby), 3));
    }

    /** The requests the app queues from now on and has not yet had answered. */
    private static Set<Request<?>> unanswered() {
        // A synchronized set is used because Volley can report request events from its own worker
        // threads as well as from the main thread.
        final Set<Request<?>> pending = Collections.synchronizedSet(new HashSet<Request<?>>());
        // The listener sees only requests queued after it is added, so it must be registered
        // before the action whose requests are counted.
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                pending.add(request);
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                pending.remove(request);
            }
        });
        return pending;
    }

    /** Waits until those requests are answered and every answer's parse task (run in turn) has shown its rows. */
    private static void settled(Set<Request<?>> unanswered) throws Exception {
        // The set empties only when every tracked request has finished. The answers' parse tasks
        // are then run so their rows reach the adapters.
        Host.waitFor(unanswered::isEmpty);
        Host.waitForTasks();
    }

    @Test
    public void aStatusChangedBeforeTheTabFirstOpensListsTheComplaintOnceInEachList() throws Exception {
        // The complaint is posted at the device's own coordinates, so it can appear in all three
        // lists.
        Host.placeDeviceAt(19.0840, 82.0310);
        MainActivity main = Host.signedIn("tara.j12@example.in");
        String id = Host.postComplaint(1, "Rubbish piled up beside the Dharampura chowk", 19.0840, 82.0310, "Dharampura, Jagdalpur");
        // resolved from its detail (as a notification opens it) while the Complaints tab has not been opened yet
        ChangeStatusActivityTest.menu(Host.complaintDetail(id).get()).getChildAt(0).performClick();
        ChangeStatusActivity status = Host.open(ChangeStatusActivity.class);
        ((EditText) status.findViewById(R.id.remark)).setText("Cleared this morning");
        status.findViewById(R.id.submit).performClick();
        // The status submit finishes the screen only after it is done, so this wait separates the
        // change from the tab opening.
        Host.waitFor(status::isFinishing);

        // Tracking starts before the tab is selected, so every list's first request is counted.
        Set<Request<?>> unanswered = unanswered();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        // Each page is waited for so all three lists have queued their loads before the test waits
        // for them to settle.
        for (Class<? extends Fragment> list : Arrays.asList(ComplaintYours.class, ComplaintCity.class, ComplaintNearby.class)) {
            page(main, list);
        }
        settled(unanswered);
        for (Class<? extends Fragment> list : Arrays.asList(ComplaintYours.class, ComplaintCity.class, ComplaintNearby.class)) {
            // The list's class name is the assertion message, so a failure names the list that
            // shows the complaint more or less than once.
            assertEquals(list.getSimpleName(), 1, listOf(page(main, list)).getAdapter().getItemCount());
        }
    }

    @Test
    public void theListsShowAgainAfterTheHomeTabAndOwnAvatarOpensTheProfileEditorAfterThePostedList() throws Exception {
        // Device and complaint share coordinates, so the complaint shows up in the tab's lists.
        Host.placeDeviceAt(23.1210, 83.1980);
        ActivityController<MainActivity> main = mainScreenOf("gauri.j12@example.in");
        Host.postComplaint(11, "Stray dogs chasing children at Gandhi Chowk", 23.1210, 83.1980, "Gandhi Chowk, Ambikapur");
        TabLayout tabs = main.get().findViewById(R.id.tabs);
        tabs.getTabAt(2).select();
        final View lists = main.get().findViewById(R.id.viewpagerComplaints);
        // The tab's first view is kept, so the later wait can tell a newly made view from this
        // one.
        Host.waitFor(() -> Host.showsText(lists, "Gandhi Chowk, Ambikapur"));
        // Home is two tabs away, so the Complaints tab's view is destroyed and made again on the way back
        tabs.getTabAt(0).select();
        tabs.getTabAt(2).select();
        final View again = main.get().findViewById(R.id.viewpagerComplaints);
        // again != lists proves the view was rebuilt; the text check proves the rebuilt lists
        // still show the complaint.
        Host.waitFor(() -> again != lists && Host.showsText(again, "Gandhi Chowk, Ambikapur"));

        // the poster's list of posted complaints (from the profile, with its own cards), then back to the tab
        main.pause().stop();
        PostedComplaintActivity posted = Robolectric.buildActivity(PostedComplaintActivity.class, new Intent()
                .putExtra("title", "Posted").putExtra("subTitle", "").putExtra("url",
                        "https://api.civic-reports.example/api/v1/complaints/" + Host.pref("id") + "?type=posted&page=")).setup().get();
        Host.waitFor(() -> Host.showsText(posted.getWindow().getDecorView(), "Gandhi Chowk, Ambikapur"));
        posted.finish();
        main.restart().resume();
        final RecyclerView yours = listOf(page(main.get(), ComplaintYours.class));
        // The wait needs no pending adapter updates and a bound row 0, so the avatar clicked
        // belongs to the final list.
        Host.waitFor(() -> !yours.hasPendingAdapterUpdates() && yours.findViewHolderForAdapterPosition(0) != null);
        // This empty loop drains activities started earlier, so the next read returns only what
        // the avatar click starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        yours.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.user_image).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A missing intent is compared as null, so the failure is an assertion message rather than
        // a NullPointerException.
        assertEquals(UpdateProfile.class.getName(), next == null ? null : next.getComponent().getClassName());
    }
}
