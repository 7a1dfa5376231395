/*
 * Shows the main screen's create options. onCreate applies the app language through the host.
 * onCreateView then inflates frag_create_new and binds its two option rows. It hides the event row
 * and makes the complaint row open PostComplaintSelectCategory. Both methods cast the host to
 * MainActivity, so any other host throws ClassCastException.
 */
package com.evvotra.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnero.nidhaanchattisgarh.MainActivity;
import com.galnero.nidhaanchattisgarh.R;
import com.galnero.nidhaanchattisgarh.activity.PostComplaintSelectCategory;
import com.evvotra.appdata.AppController;

public class CreateFragment extends Fragment {

    View view;
    private Activity activity;
    @Nullable
    @BindView(R.id.rippleViewComplaint)
    RelativeLayout rippleViewComplaint;
    @Nullable
    @BindView(R.id.rippleViewEvent)
    RelativeLayout rippleViewEvent;

    public static CreateFragment newInstance() {
        return new CreateFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs in onCreate, which the fragment lifecycle calls before onCreateView inflates
        // the layout.
        AppController.assignLanguage((MainActivity)getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_create_new, null);
        activity = (MainActivity) getActivity();
        ButterKnife.bind(this, view);
        // Only the complaint row stays visible, and the event row gets no click listener.
        rippleViewEvent.setVisibility(View.GONE);
        rippleViewComplaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // activity holds the MainActivity set just above, which serves as the Intent's
                // context.
                startActivity(new Intent(activity, PostComplaintSelectCategory.class));
            }
        });
        return view;
    }
}
