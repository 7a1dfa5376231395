package com.galnero.nidhaanchattisgarh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvotra.fragment.ComplaintCity;
import com.evvotra.fragment.ComplaintNearby;
import com.evvotra.fragment.ComplaintYours;
import com.galnero.nidhaanchattisgarh.activity.LocationPreviewMapActivity;
import com.galnero.nidhaanchattisgarh.activity.LocationSearchAutoCompleteActivity;
import com.galnero.nidhaanchattisgarh.activity.UserSignUpPassword;
import com.jude.easyrecyclerview.EasyRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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
        Host.signUp(email);
        Host.enterPassword(Host.open(UserSignUpPassword.class), "secret12");
        Host.open(LocationPreviewMapActivity.class).findViewById(R.id.confirm).performClick();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, Host.nextScreen()).setup();
        Host.withTabs(main.get());
        return main;
    }

    /** The pager's page of that type, once it has its view. */
    static Fragment page(MainActivity main, Class<? extends Fragment> type) throws Exception {
        final Fragment[] found = new Fragment[1];
        Host.waitFor(() -> {
            for (Fragment page : main.getSupportFragmentManager().getFragments()) {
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
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.findViewHolderForAdapterPosition(0) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.location_category)).getText().toString();
    }

    @Test
    public void yoursCityAndNearbyWithNearbyMovedBySearchAndByTheDevice() throws Exception {
        Host.signUpWithPassword("farid.j12@example.in", "secret12");
        Host.postComplaint(4, "Potholes at the Sector 6 market", 21.2050, 81.3810, "Sector 6, Bhilai");
        Host.postComplaint(8, "Water leaking from the Supela pipeline", 21.2120, 81.3470, "Supela, Bhilai");
        Host.postComplaint(6, "Streetlight broken at Padmanabhpur", 21.1990, 81.2960, "Padmanabhpur, Durg");
        Host.placeDeviceAt(21.2050, 81.3810);
        ActivityController<MainActivity> main = mainScreenOf("nisha.j12@example.in");
        Host.postComplaint(1, "Garbage dumped behind the Power House", 21.2085, 81.3640, "Power House, Bhilai");
        ((TabLayout) main.get().findViewById(R.id.tabs)).getTabAt(2).select();

        assertEquals("Power House, Bhilai", firstPlace(listOf(page(main.get(), ComplaintYours.class)), 1));
        assertEquals("Power House, Bhilai", firstPlace(listOf(page(main.get(), ComplaintCity.class)), 3));
        Fragment nearby = page(main.get(), ComplaintNearby.class);
        TextView place = nearby.getView().findViewById(R.id.selectedLocation);
        assertEquals("Sector 6, Bhilai, Chhattisgarh", place.getText().toString());
        assertEquals("Sector 6, Bhilai", firstPlace(listOf(nearby), 3));

        place.performClick();
        LocationSearchAutoCompleteActivity search = Host.open(LocationSearchAutoCompleteActivity.class);
        ((EditText) search.findViewById(R.id.searchLocation)).setText("supe");
        final ListView suggestions = search.findViewById(R.id.suggestions);
        Host.waitFor(() -> suggestions.getCount() == 1);
        shadowOf(suggestions).performItemClick(0);
        main.pause().stop().restart().resume();
        assertEquals("Supela, Bhilai", firstPlace(listOf(nearby), 3));
        assertEquals("Supela, Bhilai, Chhattisgarh", place.getText().toString());

        Host.placeDeviceAt(21.2050, 81.3810);
        nearby.getView().findViewById(R.id.currentLocation).performClick();
        Host.waitFor(() -> place.getText().toString().equals("Sector 6, Bhilai, Chhattisgarh"));
        assertEquals("Sector 6, Bhilai", firstPlace(listOf(nearby), 3));
    }
}
