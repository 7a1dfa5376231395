/*
 * Shows category search results as a RecyclerView list of titles. Tapping a title logs a
 * search-by-category analytics event, opens PostComplaintDescription and saves the chosen
 * category's title and id as preferences. The list passed to the constructor is kept by reference
 * and indexed by position on each bind.
 */
package com.evvotra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnero.nidhaanchattisgarh.R;
import com.galnero.nidhaanchattisgarh.activity.PostComplaintDescription;
import com.evvotra.appdata.AppController;
import com.evvotra.appdata.GoogleAnalyticsData;
import com.evvotra.appdata.ICMyCPreferenceData;
import com.evvotra.model.CategoryData;

import java.util.ArrayList;

public class ChooseCategorySearchAdapter extends RecyclerView.Adapter<ChooseCategorySearchAdapter.CategoryHolder> {


    private Activity activity;
    private LayoutInflater layoutInflater;
    private ArrayList<CategoryData> categoryData;

    public ChooseCategorySearchAdapter(Activity activity, ArrayList<CategoryData> arrayListData) {
        this.activity = activity;
        categoryData = arrayListData;
        layoutInflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getItemCount() {
        return categoryData.size();
    }

    /**
     * Each bind attaches a new click listener, which captures position and looks the category up
     * again at click time.
     */
    @Override
    public void onBindViewHolder(CategoryHolder holder,final int position) {
        final CategoryData data = categoryData.get(position);

        holder.mTitle.setText(data.getmTitle());

        holder.mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The analytics label joins SEARCH_BY_CATEGORY, ": " and the category title.
                AppController.trackEvent(GoogleAnalyticsData.POST_A_COMPLAINT,GoogleAnalyticsData.SEARCH_BY_CATEGORY,GoogleAnalyticsData.SEARCH_BY_CATEGORY+": "+categoryData.get(position).getmTitle());

                activity.startActivity(new Intent(activity, PostComplaintDescription.class));
                // Uses the same "choosecageorytitle" and "categoryid" keys that CategoryAdapter
                // writes, so both paths leave the same preferences.
                ICMyCPreferenceData.setPreference(activity, "choosecageorytitle", categoryData.get(position).getmTitle());
                ICMyCPreferenceData.setPreference(activity,"categoryid", categoryData.get(position).getId());


            }
        });
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = layoutInflater.inflate(R.layout.choosecategorylist,parent,false);
        return new CategoryHolder(view);
    }

    /**
     * Looks up the title view once per holder, so each bind only sets the text and the listener.
     */
    public class CategoryHolder extends RecyclerView.ViewHolder {
        private TextView mTitle;


        public CategoryHolder(View v) {
            super(v);
            mTitle = v.findViewById(R.id.mCategorytitle);
        }
    }
}
