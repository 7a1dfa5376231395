/*
 * Builds the comments tab for the complaint open in ComplaintDetail. onCreateView inflates the
 * layout and then calls setupRecyclerView, which attaches a CommentsAdapter and reads shared
 * AppController state (votedUpData and selectedComplaintData) to decide what goes around the list.
 * The selected complaint's comment count chooses one of three layouts: a load-more button that
 * opens CommentsActivity, the plain list, or an empty view with the no-comment text.
 */
package com.evvotra.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnero.nidhaanchattisgarh.R;
import com.galnero.nidhaanchattisgarh.activity.CommentsActivity;
import com.galnero.nidhaanchattisgarh.activity.ComplaintDetail;
import com.evvotra.adapter.CommentsAdapter;
import com.evvotra.appdata.AppController;
import com.jude.easyrecyclerview.EasyRecyclerView;

public class CommentsFragment extends Fragment{
    /**
     * Static, so every instance shares it and each onCreateView replaces it; setupRecyclerView
     * reads it, so it must run after the inflate.
     */
    private static View rootView;
    LinearLayout layout;
    EasyRecyclerView mRecyclerview;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.assignLanguage(ComplaintDetail.activity);

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.comments_fragment, null);
        layout = rootView.findViewById(R.id.layoutData);
        setupRecyclerView();
        return rootView;
    }

    private void setupRecyclerView() {
        // The host activity is cast to ComplaintDetail three times here, so hosting this fragment
        // in any other activity fails with ClassCastException.
        CommentsAdapter commentsAdapter = new CommentsAdapter((ComplaintDetail) getActivity(),true);
        mRecyclerview = rootView.findViewById(R.id.mRecyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager((ComplaintDetail) getActivity());
        mRecyclerview.setLayoutManager(layoutManager);
        mRecyclerview.addItemDecoration(new DividerItemDecoration((ComplaintDetail) getActivity(), DividerItemDecoration.VERTICAL));
        mRecyclerview.setItemAnimator(new DefaultItemAnimator());

        mRecyclerview.setAdapter(commentsAdapter);
        try {
            // This empty-view check depends only on whether votedUpData is empty, not on the
            // comment count; any exception here, such as a null list, is swallowed.
            if (AppController.votedUpData.size() <= 0) {
                AppController.setEmptyViewForRecyclerViewFragments(getActivity(), mRecyclerview, R.mipmap.no_comments);
                TextView txtView = rootView.findViewById(R.id.viewEmpty);
                txtView.setText(getResources().getString(R.string.no_comment));
            }
        } catch (Exception e) {
        }
        // The count is stored as a string and parsed on each branch test; a non-numeric value
        // throws NumberFormatException out of onCreateView. For "7" the load-more branch runs, for
        // "3" only the empty text is hidden, and for "0" the empty view is shown.
        if (Integer.parseInt(AppController.selectedComplaintData.getCounts_comments()) > 5) {
            try {
                TextView txtView = rootView.findViewById(R.id.viewEmpty);
                txtView.setVisibility(View.GONE);
            } catch (Exception e) {
            }

            // The inflater comes from the static ComplaintDetail.activity rather than this
            // fragment's own context.
            LayoutInflater vi = (LayoutInflater) ComplaintDetail.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = vi.inflate(R.layout.inflate_loadmore, null);
            Button btn = v.findViewById(R.id.loadmore);
            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startActivity(new Intent(ComplaintDetail.activity, CommentsActivity.class));
                }
            });
            // The button row is appended to layoutData, the container found in onCreateView.
            layout.addView(v);
        } else if (Integer.parseInt(AppController.selectedComplaintData.getCounts_comments()) <= 5 && Integer.parseInt(AppController.selectedComplaintData.getCounts_comments()) > 0) {
            try {
                TextView txtView = rootView.findViewById(R.id.viewEmpty);
                txtView.setVisibility(View.GONE);
            } catch (Exception e) {
            }

        } else {
            try {
                AppController.setEmptyViewForRecyclerViewFragments(getActivity(), mRecyclerview, R.mipmap.no_comments);
                TextView txtView = rootView.findViewById(R.id.viewEmpty);
                txtView.setText(getResources().getString(R.string.no_comment));
            } catch (Exception e) {
            }
        }

    }
}
