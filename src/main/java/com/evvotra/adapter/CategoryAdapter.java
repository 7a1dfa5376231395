/*
 * Shows the categories held in PostComplaintSelectCategory.arrayList as icon-and-title cells.
 * Tapping either the icon or the title opens PostComplaintDescription, saves the category's title
 * and id as preferences and logs an analytics event. The list is read from that static field on
 * every call, so it must be filled before the owning view asks for rows.
 */
package com.evvotra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnero.nidhaanchattisgarh.R;
import com.galnero.nidhaanchattisgarh.activity.PostComplaintDescription;
import com.galnero.nidhaanchattisgarh.activity.PostComplaintSelectCategory;
import com.galnero.nidhaanchattisgarh.activity.SearchCategory;
import com.evvotra.appdata.AppController;
import com.evvotra.appdata.GoogleAnalyticsData;
import com.evvotra.appdata.ICMyCPreferenceData;
import com.evvotra.model.CategoryData;
import com.evvotra.webservice.ParseComplaintData;

import de.hdodenhof.circleimageview.CircleImageView;

public class CategoryAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    /**
     * Serves as the context for image loading and for starting the description screen.
     */
    private Activity activity;

    public CategoryAdapter(Activity activity) {
        this.activity = activity;
        layoutInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return PostComplaintSelectCategory.arrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return SearchCategory.arrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {

        // A new row is inflated on every call; convertView is not reused.
        CategoryData categoryData = PostComplaintSelectCategory.arrayList.get(i);
        View view = layoutInflater.inflate(R.layout.inflate_choosecategory, viewGroup, false);

        final TextView textView = view.findViewById(R.id.mCategorytitle);
        CircleImageView imageView=view.findViewById(R.id.mCategoryicon);
        textView.setText(categoryData.getmTitle());

        // If loading the icon throws, the server_error image is set as the view's background.
        try {
            ParseComplaintData.setImage(activity,imageView,null, categoryData.getmICons(),true);
        } catch (Exception e) {
            imageView.setBackgroundResource(R.mipmap.server_error);
        }

        // The icon forwards its click to the title, so both share one handler.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                textView.performClick();
            }
        });

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, PostComplaintDescription.class));
                // Saves the chosen category's title and id under "choosecageorytitle" and
                // "categoryid", looking the item up again by the captured index i.
                ICMyCPreferenceData.setPreference(activity, "choosecageorytitle", PostComplaintSelectCategory.arrayList.get(i).getmTitle());
                ICMyCPreferenceData.setPreference(activity, "categoryid", PostComplaintSelectCategory.arrayList.get(i).getId());

                // The category id is appended in parentheses to both action and label; for
                // example, id 12 gives POPULAR_CATEGORIES followed by "(12)".
                AppController.trackEvent(GoogleAnalyticsData.POST_A_COMPLAINT, GoogleAnalyticsData.POPULAR_CATEGORIES + "(" + PostComplaintSelectCategory.arrayList.get(i).getId() + ")", GoogleAnalyticsData.POPULAR_CATEGORIES + "(" + PostComplaintSelectCategory.arrayList.get(i).getId() + ")");


            }
        });
        return view;
    }
}
