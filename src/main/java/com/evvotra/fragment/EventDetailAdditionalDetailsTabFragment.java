/*
 * Shows a list tab on the event detail screen for the event stored in
 * AppConstant.selectedEventData. onCreate applies the app language through the EventDetail host.
 * onCreateView inflates the tab layout, records the host, then calls setupRecyclerView. That
 * method fills the EasyRecyclerView with an EventDetailVolunteerAdapter built from the selected
 * event's user id. The host must be an EventDetail, because both lifecycle methods cast to it.
 */
package com.evvotra.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galnero.nidhaanchattisgarh.R;
import com.evvotra.adapter.EventDetailVolunteerAdapter;
import com.evvotra.appdata.AppConstant;
import com.evvotra.appdata.AppController;
import com.evvotra.event.EventDetail;
import com.jude.easyrecyclerview.EasyRecyclerView;

/**
 * Tab that lists the additional details of the event held in AppConstant.selectedEventData. It
 * reuses the attendance tab's layout.
 */
public class EventDetailAdditionalDetailsTabFragment extends Fragment {
    private Activity activity;
    private LinearLayout layout;
    private View v;
    EasyRecyclerView mRecyclerview;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.assignLanguage((EventDetail) getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.frag_event_detail_attendance_volunteer_tab, null);
        layout = v.findViewById(R.id.layoutData);
        // activity must be set before setupRecyclerView, because the adapter, layout manager and
        // divider all use it as their context.
        activity = (EventDetail) getActivity();
        setupRecyclerView();
        return v;
    }

    private void setupRecyclerView() {
        // This reads static state, so an event with an event user must already be selected; a null
        // selectedEventData or getEventUser() throws a NullPointerException here.
        EventDetailVolunteerAdapter adapter = new EventDetailVolunteerAdapter(activity,false, AppConstant.selectedEventData.getEventUser().getId());
        // Looked up in v, which onCreateView inflates before calling this method.
        mRecyclerview = v.findViewById(R.id.mRecyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        mRecyclerview.setLayoutManager(layoutManager);
        mRecyclerview.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        mRecyclerview.setItemAnimator(new DefaultItemAnimator());
        mRecyclerview.setAdapter(adapter);
        // AppController receives the layout's viewEmpty view after the adapter is attached.
        AppController.setEmptyViewForRecyclerViewFragments(activity, mRecyclerview, v.findViewById(R.id.viewEmpty));
    }
}
