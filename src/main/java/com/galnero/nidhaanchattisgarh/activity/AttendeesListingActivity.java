/*
 * Lists the volunteers of the organiser's event (AppConstant.selectedEventData), each with the
 * attendance switch of AttendanceVolunteerAdapter, which the organiser turns to mark them present.
 */
package com.galnero.nidhaanchattisgarh.activity;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.galnero.nidhaanchattisgarh.R;
import com.evvotra.adapter.AttendanceVolunteerAdapter;
import com.evvotra.appdata.AppConstant;
import com.evvotra.appdata.AppController;
import com.evvotra.base.BaseAppCompatActivity;
import com.jude.easyrecyclerview.EasyRecyclerView;

public class AttendeesListingActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.assignLanguage(this);
        setContentView(R.layout.activity_attendees_listing);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow only finishes this screen, returning to whichever activity opened
        // it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        EasyRecyclerView volunteers = findViewById(R.id.mRecyclerview);
        volunteers.setLayoutManager(new LinearLayoutManager(this));
        volunteers.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Reads the shared AppConstant.selectedEventData at creation, so it must be set before
        // this activity starts. The adapter gets the id of that event's user and false as its
        // second argument. No volunteer rows are passed from here, so the adapter fills the list
        // by itself.
        volunteers.setAdapter(new AttendanceVolunteerAdapter(this, false, AppConstant.selectedEventData.getEventUser().getId()));
        // The empty view is wired through AppController's helper, which pairs viewEmpty with this
        // list.
        AppController.setEmptyViewForRecyclerViewFragments(this, volunteers, findViewById(R.id.viewEmpty));
    }
}
