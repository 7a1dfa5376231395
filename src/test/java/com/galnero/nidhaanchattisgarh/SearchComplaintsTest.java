package com.galnero.nidhaanchattisgarh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.evvotra.appdata.AppController;
import com.galnero.nidhaanchattisgarh.activity.SearchComplaintsActivity;
import com.jude.easyrecyclerview.EasyRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import start.Device;

/** J19: complaints whose text matches come a page (10) at a time; a search with no match shows the empty view. */
@RunWith(RobolectricTestRunner.class)
public class SearchComplaintsTest {

    @Before
    public void boot() throws Exception {
        Device.boot();
        Host.placeDeviceAt(21.2425, 81.6405);
    }

    @Test
    public void matchingComplaintsComePageByPageAndNoMatchShowsTheEmptyView() throws Exception {
        MainActivity main = Host.signedIn("neha.j19@example.in");
        for (int i = 1; i <= 11; i++) {
            Host.postComplaint("Garbage dump", "Garbage heap " + (char) ('a' + i) + " behind the market").onBackPressed();
        }
        Host.postComplaint("Streetlight not working", "Streetlight off at the temple square").onBackPressed();

        shadowOf(main).clickMenuItem(R.id.searchMenu);
        final SearchComplaintsActivity search = Host.open(SearchComplaintsActivity.class);
        final TextView count = search.findViewById(R.id.textCount);
        final RecyclerView list = ((EasyRecyclerView) search.findViewById(R.id.mRecyclerview)).getRecyclerView();
        EditText text = search.findViewById(R.id.locationsearch);
        text.setText("garbage heap");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.waitFor(() -> count.getText().toString().equals("10 Complaints"));
        assertTrue(Host.showsText(list, "Garbage heap l behind the market"));
        assertFalse(Host.showsText(list, "Streetlight"));

        list.scrollToPosition(9);
        Host.waitFor(() -> count.getText().toString().equals("11 Complaints"));
        list.scrollToPosition(10);
        Host.waitFor(() -> Host.showsText(list, "Garbage heap b behind the market"));

        text.setText("flyover");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // (the last, empty page of the search before may land after this one has started)
        final TextView empty = search.findViewById(R.id.viewEmpty);
        Host.waitFor(() -> empty.getText().toString().equals(search.getString(R.string.no_data)));
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No Complaints", count.getText().toString());

        // a new search while the next page of the search before is on its way shows only its own results
        final List<String> answered = answered();
        text.setText("garbage heap");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.waitFor(() -> count.getText().toString().equals("10 Complaints") && Host.showsText(list, "Garbage heap l"));
        list.scrollBy(0, 10000);
        text.setText("temple square");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.waitFor(() -> answered.toString().contains("q=garbage%20heap&page=2") && answered.toString().contains("q=temple%20square&page=1"));
        Host.waitForTasks();
        assertEquals("1 Complaints", count.getText().toString());
        assertFalse(Host.showsText(list, "Garbage heap"));
    }

    /** The addresses of the app's requests from now on whose answers it has had (Volley ends a request once it has handed over its answer). */
    private static List<String> answered() {
        final List<String> urls = new CopyOnWriteArrayList<>();
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(request -> urls.add(request.getUrl()));
        return urls;
    }
}
