/*
 * Looks up a place by name and hands its address and coordinates back through AppController:
 * each change of the typed text asks the platform Geocoder off the main thread, and a tapped
 * suggestion is handed back before the screen finishes.
 */
package com.galnero.nidhaanchattisgarh.activity;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.galnero.nidhaanchattisgarh.R;
import com.evvotra.appdata.AppController;
import com.evvotra.base.BaseAppCompatActivity;
import com.evvotra.fragment.ComplaintNearby;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Results are kept in two forms, index for index: addresses holds the Address objects and the
 * adapter holds their first address lines. A tapped row's position therefore picks the matching
 * Address.
 */
public class LocationSearchAutoCompleteActivity extends BaseAppCompatActivity {
    private ArrayAdapter<String> adapter;
    private List<Address> addresses = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.assignLanguage(this);
        setContentView(R.layout.activity_location_search);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // simple_list_item_1 shows each suggestion as a single line of text.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ListView suggestions = findViewById(R.id.suggestions);
        suggestions.setAdapter(adapter);
        suggestions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes addresses directly, which holds because onPostExecute refills
                // both from the same result in the same order.
                Address address = addresses.get(position);
                AppController.location = address.getAddressLine(0);
                AppController.latitude = address.getLatitude();
                AppController.longitude = address.getLongitude();
                // The flag tells LocationPreviewMapActivity.onResume to show the new address.
                // ComplaintNearby.isToRefresh is set alongside it for that fragment to read.
                AppController.isAnyLocationSuggestionClicked = true;
                ComplaintNearby.isToRefresh = true;
                finish();
            }
        });

        EditText searchLocation = findViewById(R.id.searchLocation);
        searchLocation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank or whitespace-only text starts no lookup and leaves the last suggestions
                // shown. Every other change starts a new task, so typing six letters starts six
                // lookups.
                if (s.toString().trim().length() > 0) {
                    new SearchLocation().execute(s.toString().trim());
                }
            }
        });
    }

    /** Geocodes the typed name in the background (AsyncTask runs them one at a time, in order). */
    class SearchLocation extends AsyncTask<String, Void, List<Address>> {
        @Override
        protected List<Address> doInBackground(String... params) {
            try {
                // At most 10 matches are requested. An IOException, e.g. with no network, yields
                // an empty list, so the suggestions are cleared.
                return new Geocoder(LocationSearchAutoCompleteActivity.this, Locale.getDefault()).getFromLocationName(params[0], 10);
            } catch (IOException e) {
                return new ArrayList<Address>();
            }
        }

        @Override
        protected void onPostExecute(List<Address> result) {
            // Both lists are replaced before any row can be tapped again, which keeps positions
            // aligned. Because tasks finish in the order they started, the lookup for the latest
            // text is the one left showing.
            addresses = result;
            adapter.clear();
            for (Address address : result) {
                adapter.add(address.getAddressLine(0));
            }
        }
    }
}
