/*
 * Checks which events the events list screen and the four-tab listing fragment show for a user who
 * hosts both events, one past and one upcoming, after another user has volunteered for the past
 * one. The list screen's second-page request is counted from the server's log, to prove that
 * paging adds no duplicate rows. Titles are filtered down to this test's own events before
 * comparing. The listing fragment is then added to a second main screen, to check that it builds
 * its own tabs there.
 */
package com.galnero.nidhaanchattisgarh;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.evvotra.fragment.FragEventsListing;
import com.galnero.nidhaanchattisgarh.activity.EventsListingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import server.BackendServer;
import start.Device;

/** J30: the events on EventsListingActivity, and on FragEventsListing's four tabs hosted in the main screen. */
@RunWith(RobolectricTestRunner.class)
public class EventsBrowseTest {

    /**
     * Runs before each test: boots the device and sets a GPS fix with location permissions
     * granted.
     */
    @Before
    public void boot() throws Exception {
        Device.boot();
        Host.placeDeviceAt(21.2425, 81.6405);
    }

    /**
     * Today shifted by the given number of days, at 10:00; for example -3 gives three days ago at
     * 10:00.
     */
    private static Calendar daysFromNow(int days) {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DAY_OF_MONTH, days);
        at.set(Calendar.HOUR_OF_DAY, 10);
        at.set(Calendar.MINUTE, 0);
        return at;
    }

    /** Of the titles a list shows, those of this test's events. */
    private static List<String> mine(List<String> titles) {
        titles.retainAll(Arrays.asList("Tree drive", "Old market cleanup"));
        return titles;
    }

    /** How often the stand-in has answered EventsListingActivity's second page (its log). */
    private static long secondPages() throws Exception {
        // Counts log lines for page-2 list requests that were answered with 200, and only those
        // exact lines.
        return Files.readAllLines(BackendServer.logFile().toPath()).stream().filter("GET events.civic-portal.example/?page=2 -> 200"::equals).count();
    }

    @Test
    public void theListAndTheFourTabsShowTheEvents() throws Exception {
        Host.signedIn("asha.j30@example.in");
        // The cleanup lies in the past and the tree drive in the future, which later decides the
        // Upcoming tab.
        Host.createEvent("Old market cleanup", daysFromNow(-3));
        Host.createEvent("Tree drive", daysFromNow(2));
        Host.signedIn("ravi.j30@example.in");
        // The second user's volunteering gives the past event one attendee.
        Host.volunteer("Old market cleanup", "Ravi");

        // The host signs in again, so the cards are seen from the host's side.
        MainActivity main = Host.signInAgain("asha.j30@example.in");
        // Baseline count, so the wait below only passes once a new page-2 request has been
        // answered.
        long secondPagesBefore = secondPages();
        EventsListingActivity list = Robolectric.buildActivity(EventsListingActivity.class).setup().get();
        View card = Host.eventCard(list.findViewById(R.id.mRecyclerview), "Tree drive");
        assertEquals("You are hosting this event", ((TextView) card.findViewById(R.id.feedText)).getText().toString());
        assertEquals("Attendees", ((TextView) card.findViewById(R.id.volunteerbtn)).getText().toString());
        // The start at 10:00 from daysFromNow plus the two hours createEvent adds gives this
        // range.
        assertEquals("10:00 AM - 12:00 PM", ((TextView) card.findViewById(R.id.eventDuration)).getText().toString());
        // laid out, the list asks for its next page, which adds nothing: every event still shows once
        Host.waitFor(() -> secondPages() > secondPagesBefore);
        assertEquals(Arrays.asList("Tree drive", "Old market cleanup"), mine(Host.eventTitles(list.getWindow().getDecorView())));

        // commitNow attaches the fragment at once, so its tab layout and pager can be found on the
        // next lines.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, FragEventsListing.newInstance()).commitNow();
        TabLayout tabs = main.findViewById(R.id.eventsTablayout);
        ViewPager pager = main.findViewById(R.id.viewPagerEvents);
        // The host created both events, so All and My list both; only the tree drive is upcoming;
        // Popular puts the cleanup, the one with a volunteer, first.
        String[] expected = {"All events: Tree drive, Old market cleanup", "My events: Tree drive, Old market cleanup",
                "Upcoming: Tree drive", "Popular: Old market cleanup, Tree drive"};
        for (int i = 0; i < 4; i++) {
            tabs.getTabAt(i).select();
            // The fragment the adapter gives for the selected page; its view is null until it has
            // been created.
            final Fragment shown = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
            Host.waitFor(() -> shown.getView() != null);
            View page = shown.getView();
            // The tab's label is read from its custom view, then joined with the titles that page
            // shows.
            assertEquals(expected[i], ((TextView) tabs.getTabAt(i).getCustomView()).getText() + ": "
                    + String.join(", ", mine(Host.eventTitles(page))));
        }

        // opened again on a new main screen, the listing has its own four tabs
        MainActivity again = Host.withTabs(Robolectric.buildActivity(MainActivity.class).setup().get());
        again.getSupportFragmentManager().beginTransaction().add(android.R.id.content, FragEventsListing.newInstance()).commitNow();
        tabs = again.findViewById(R.id.eventsTablayout);
        pager = again.findViewById(R.id.viewPagerEvents);
        // The new screen's own tab layout has exactly four tabs, not tabs added on top of an
        // earlier set.
        assertEquals(4, tabs.getTabCount());
        final Fragment first = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        Host.waitFor(() -> first.getView() != null);
        // The first tab on the new screen again shows both events, the future one first.
        assertEquals(Arrays.asList("Tree drive", "Old market cleanup"), mine(Host.eventTitles(first.getView())));
    }
}
