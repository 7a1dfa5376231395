/*
 * Shows the attendance/volunteer tab on the event detail screen. onCreate applies the app language
 * through the EventDetail host. onCreateView inflates frag_event_detail_attendance_volunteer_tab,
 * stores the host, then calls setupRecyclerView. That method fills the list with an
 * AttendanceVolunteerAdapter keyed by the user id of AppConstant.selectedEventData. Both lifecycle
 * methods cast the host to EventDetail.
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
import com.evvotra.adapter.AttendanceVolunteerAdapter;
import com.evvotra.appdata.AppConstant;
import com.evvotra.appdata.AppController;
import com.evvotra.event.EventDetail;
import com.jude.easyrecyclerview.EasyRecyclerView;

public class EventDetailAttendanceVolunteerTabFragment extends Fragment {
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
        // This is assigned before setupRecyclerView, which uses it as the context for the adapter
        // and list helpers.
        activity = (EventDetail) getActivity();
        setupRecyclerView();
        return v;
    }

    private void setupRecyclerView() {
        // Depends on static state: selectedEventData and its event user must be non-null, or this
        // line throws a NullPointerException.
        AttendanceVolunteerAdapter adapter = new AttendanceVolunteerAdapter(activity,false, AppConstant.selectedEventData.getEventUser().getId());
        // v must already be inflated, which holds because onCreateView calls this method only
        // after inflating it.
        mRecyclerview = v.findViewById(R.id.mRecyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        mRecyclerview.setLayoutManager(layoutManager);
        mRecyclerview.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        mRecyclerview.setItemAnimator(new DefaultItemAnimator());
        mRecyclerview.setAdapter(adapter);
        // This runs last, after the layout manager, divider, animator and adapter are all set on
        // the list.
        AppController.setEmptyViewForRecyclerViewFragments(activity, mRecyclerview, v.findViewById(R.id.viewEmpty));
    }
}
