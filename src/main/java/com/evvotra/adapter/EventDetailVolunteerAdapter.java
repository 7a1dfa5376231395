/*
 * Lists the additional detail entries of the event held in AppConstant.selectedEventData, one
 * title and value row each. The adapter keeps no list of its own: every count and bind reads the
 * shared selected event, so it must be set before the list is shown. When isToShowLoadMore is
 * true, only the first five entries appear.
 */
package com.evvotra.adapter;

import android.app.Activity;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnero.nidhaanchattisgarh.R;
import com.evvotra.appdata.AppConstant;
import com.evvotra.model.EventAdditionalDetails;

public class EventDetailVolunteerAdapter extends RecyclerView.Adapter<EventDetailVolunteerAdapter.AdditionalDetailViewHolder> {
    private Handler handler = new Handler();
    private Activity activity;
    private String eventUserID;
    private boolean isToShowLoadMore;


    public EventDetailVolunteerAdapter(Activity activity, boolean isToShowLoadMore, String eventUserID) {
        this.activity = activity;
        this.eventUserID = eventUserID;
        this.isToShowLoadMore = isToShowLoadMore;
    }


    @Override
    public AdditionalDetailViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_additional_details, parent, false);
        return new AdditionalDetailViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(final AdditionalDetailViewHolder holder, int position) {

        // The position indexes the shared list directly, so it stays valid only while that list
        // has at least as many entries as getItemCount last reported.
        holder.bind(AppConstant.selectedEventData.getEventAdditionalDetails().get(position));

    }

    @Override
    public int getItemCount() {
        // Caps the preview at five: 8 entries give 5 rows, and 3 entries give 3.
        if(isToShowLoadMore)
            return (AppConstant.selectedEventData.getEventAdditionalDetails().size() <= 5 ? AppConstant.selectedEventData.getEventAdditionalDetails().size() : 5);
        else
            return AppConstant.selectedEventData.getEventAdditionalDetails().size();
    }

    class AdditionalDetailViewHolder extends RecyclerView.ViewHolder {


        @Nullable
        @BindView(com.mukesh.R.id.title)
        TextView mName;

        @Nullable
        @BindView(R.id.description)
        TextView description;


        /**
         * ViewType is unused. ButterKnife.bind fills mName and description from the item view
         * through the matching binding class.
         */
        public AdditionalDetailViewHolder(View itemView, int ViewType) {
            super(itemView);
            ButterKnife.bind(this, itemView);


        }

        public void bind(EventAdditionalDetails volunteerAdditionalDetails) {

            mName.setText(volunteerAdditionalDetails.getTitle());
            // Joins the values with a comma and space, then strips JSON-style brackets and quotes.
            // For example, one value ["Red","Blue"] loses the leading [" and trailing "] and then
            // the inner quotes, showing Red,Blue.
            description.setText(TextUtils.join(", ", volunteerAdditionalDetails.getValue()).replace("[\"", "").replace("\"]", "").replace("\"", ""));

        }
    }
}
