/*
 * Shows a grid of popular complaint categories for the city stored in the "cityid" preference,
 * with a search bar that opens SearchCategory. onGetChoosecategory requests the list through
 * WebserviceHelper. On a 200 reply ParseJSONResponse refills the static arrayList in the
 * background, skipping ids already recorded in ids, and then tells CategoryAdapter to redraw on
 * the UI thread. Pull-to-refresh hides the grid and repeats the request. The static activity field
 * lets later screens close this one once a complaint has been posted.
 */
package com.galnero.nidhaanchattisgarh.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnero.nidhaanchattisgarh.R;
import com.evvotra.adapter.CategoryAdapter;
import com.evvotra.appdata.AppController;
import com.evvotra.appdata.GoogleAnalyticsData;
import com.evvotra.appdata.ICMyCPreferenceData;
import com.evvotra.base.BaseAppCompatActivity;
import com.evvotra.callback.OnResponseListener;
import com.evvotra.model.CategoryData;
import com.evvotra.model.ColorData;
import com.evvotra.webservice.HTTPResponseCode;
import com.evvotra.webservice.URLData;
import com.evvotra.webservice.WebserviceHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostComplaintSelectCategory extends BaseAppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;
    private GridView choosecategory;
    /**
     * A new list is created in every onCreate, then cleared and refilled by each
     * ParseJSONResponse.
     */
    public static ArrayList<CategoryData> arrayList;
    private CategoryAdapter adapter;
    private ImageView mSearchicon;

    int current_page = 0;
    public String mURL;

    /**
     * Every category id seen since this screen was created. It survives refreshes because only
     * onCreate clears it, and ParseJSONResponse uses it to drop repeats.
     */
    private ArrayList<String> ids = new ArrayList<>();

    private Toolbar toolbar;
    private RelativeLayout searchlayout;
    public static Activity activity;
    private TextView nodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.assignLanguage(this);
        setContentView(R.layout.activity_post_complaint);
        activity = this;
        nodata = findViewById(R.id.nodata);
        ids.clear();
        // Placeholder text shown until ParseJSONResponse finishes and hides it.
        nodata.setText(getResources().getString(R.string.loading) + " " + getResources().getString(R.string.please_wait) + "...");

        refreshLayout = findViewById(R.id.swipe_followercontainer);
        choosecategory = findViewById(R.id.choosecategory);
        mSearchicon = findViewById(R.id.mSearchicon);

        mSearchicon.setColorFilter(ColorData.ImageColorFilterGray);
        searchlayout = findViewById(R.id.searchlayout);


        // Replaces whatever list the static field held from an earlier instance of this screen.
        arrayList = new ArrayList<>();
        toolbar = findViewById(R.id.maintoolbar);

        setSupportActionBar(toolbar);
        setToolbarAndCustomizeTitle(getResources().getString(R.string.choosecategory));

        // Tapping the toolbar's navigation icon closes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        searchlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.trackEvent(GoogleAnalyticsData.POST_A_COMPLAINT, GoogleAnalyticsData.SEARCH_BY_CATEGORY, GoogleAnalyticsData.SEARCH_BY_CATEGORY);

                startActivity(new Intent(activity, SearchCategory.class));
            }
        });
        initSwipeOptions();
        onGetChoosecategory();

        adapter = new CategoryAdapter(activity);

        choosecategory.setAdapter(adapter);
    }

    private void setToolbarAndCustomizeTitle(String title) {

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        Drawable upArrow = getResources().getDrawable(R.mipmap.back);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        getSupportActionBar().setTitle(title);
        toolbar.setTitleTextColor(Color.WHITE);
    }

    /**
     * Builds the request URL with type=popular and the stored city id, which is an empty string
     * when none is saved. Only a 200 reply is parsed. After it, swipe refresh is disabled, so
     * onRefresh can only fire before the first successful load. Any other reply just hides the
     * progress dialog and leaves the grid as it was.
     */
    protected void onGetChoosecategory() {

        current_page = 1;
        mURL = "https://api.civic-app.example/api/v1/" + URLData.CATEGORIES + "?type=popular&cityId=" + ICMyCPreferenceData.getPreferenceItem(activity, "cityid", "");
        refreshLayout.setRefreshing(false);

        // Fetch the popular categories for the selected city
        new WebserviceHelper(activity, 1, mURL, null, new OnResponseListener() {
            @Override
            public void OnResponseFailure(JSONObject object) {
                AppController.hideProgressDialog(activity);
            }

            @Override
            public void OnResponseSuccess(JSONObject object) {
                try {
                    AppController.hideProgressDialog(activity);
                    if (object.optInt("httpCode") == HTTPResponseCode.HTTP_SUCCESS_OK) {
                        refreshLayout.setEnabled(false);
                        refreshLayout.setRefreshing(false);
                        new ParseJSONResponse(object).execute();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, true, 0);
    }


    /**
     * Makes this activity the swipe listener and sets the spinner colours.
     */
    private void initSwipeOptions() {
        refreshLayout.setOnRefreshListener(this);
        setAppearance();
    }

    private void setAppearance() {
        // The spinner cycles through these four colours in order while refreshing.
        refreshLayout.setColorScheme(android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_blue_bright);
    }

    public void showSwipeProgress() {
        refreshLayout.setRefreshing(true);
    }

    public void hideSwipeProgress() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * Hides the grid while the list is fetched again; ParseJSONResponse shows it once parsing is
     * done.
     */
    @Override
    public void onRefresh() {
        try {
            choosecategory.setVisibility(View.GONE);
            onGetChoosecategory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The constructor runs on the calling thread before execute, so the grid is hidden and the
     * placeholder shown before parsing starts in the background.
     */
    private class ParseJSONResponse extends AsyncTask<Void, Void, Void> {
        JSONObject jsonObject;

        public ParseJSONResponse(JSONObject jsonObject) {
            this.jsonObject = jsonObject;


            choosecategory.setVisibility(View.GONE);
            nodata.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                arrayList.clear();

                // If "data" is missing, optJSONArray gives null and the exception is swallowed,
                // leaving arrayList empty. Within one reply, ids 5, 7 and 5 produce two entries.
                // Every id is added to ids even when skipped, so the list can hold repeats.
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject categoryObject = jsonArray.getJSONObject(i);
                    CategoryData categoryData = new CategoryData();
                    categoryData.setId(categoryObject.optString("id"));
                    categoryData.setmICons(categoryObject.optString("picture"));
                    categoryData.setmTitle(categoryObject.optString("title"));
                    // Skip categories already shown
                    if (!ids.contains(categoryData.getId())) {
                        arrayList.add(categoryData);
                    }

                    ids.add(categoryData.getId());
                }
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void s) {
            super.onPostExecute(s);
            choosecategory.setVisibility(View.VISIBLE);
            nodata.setVisibility(View.GONE);

            adapter.notifyDataSetChanged();

            /* To refresh the layout */
            hideSwipeProgress();
        }
    }
}
