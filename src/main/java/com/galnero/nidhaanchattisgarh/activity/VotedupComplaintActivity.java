/*
 * Lists the complaints a user has voted up, as PostedComplaintActivity lists the posted ones: the
 * extras title, subTitle and url (a prefix ending in "page="), a pull-to-refresh list paged from
 * that url, and the next page requested near the end of the list. The rows live in the static data
 * list, which ComplaintAdapter reads under code 205 for the signed-in user's own list and 207 for
 * another user's.
 */
package com.galnero.nidhaanchattisgarh.activity;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.galnero.nidhaanchattisgarh.R;
import com.evvotra.adapter.ComplaintAdapter;
import com.evvotra.appdata.AppController;
import com.evvotra.appdata.ICMyCPreferenceData;
import com.evvotra.base.BaseAppCompatActivity;
import com.evvotra.callback.OnResponseListener;
import com.evvotra.model.ComplaintData;
import com.evvotra.webservice.ParseComplaintData;
import com.evvotra.webservice.WebserviceHelper;
import com.jude.easyrecyclerview.EasyRecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VotedupComplaintActivity extends BaseAppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    public static Activity activity;
    public static ArrayList<ComplaintData> data = new ArrayList<ComplaintData>();

    private SwipeRefreshLayout refreshLayout;
    private EasyRecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private String url = "";
    private String subTitle = "";
    private int fromWhere;
    private int currentPage;
    private boolean isLoadMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.assignLanguage(this);
        setContentView(R.layout.posted_voted_complaint_listing);
        activity = this;
        BaseAppCompatActivity.activity = activity;

        subTitle = getIntent().getExtras().getString("subTitle");
        url = getIntent().getExtras().getString("url");
        // The url names the user whose votes are listed: the signed-in user's own list or another's
        fromWhere = url.contains("/complaints/" + ICMyCPreferenceData.getPreferenceItem(activity, "id", "") + "?")
                ? AppController.FROM_LOGGEDINUSER_VOTEUP : AppController.FROM_OTHERUSER_VOTEUP;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getIntent().getExtras().getString("title"));
        getSupportActionBar().setSubtitle(subTitle);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
        Drawable upArrow = getResources().getDrawable(R.mipmap.back);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        refreshLayout = findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_blue_bright);

        mRecyclerView = findViewById(R.id.mRecyclerview);
        mLayoutManager = new LinearLayoutManager(activity);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                getSupportActionBar().setSubtitle(subTitle + "(" + data.size() + ")");
                int first = mLayoutManager.findFirstVisibleItemPosition();
                // Pull-to-refresh only while the first row is fully in view
                refreshLayout.setEnabled(mLayoutManager.getChildCount() > 0 && first == 0
                        && mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0);
                // The next page once the list is within five rows of its end
                if (isLoadMore && mLayoutManager.getChildCount() + first >= mLayoutManager.getItemCount() - 5) {
                    isLoadMore = false;
                    loadPage(false);
                }
            }
        });

        onRefresh();
    }

    @Override
    public void onRefresh() {
        loadPage(true);
    }

    /**
     * isFirstPage restarts from page 1 with an empty list; otherwise the next page is appended.
     */
    private void loadPage(final boolean isFirstPage) {
        currentPage = isFirstPage ? 1 : currentPage + 1;
        if (isFirstPage) {
            data.clear();
            mRecyclerView.setAdapter(new ComplaintAdapter(activity, fromWhere));
        }
        new WebserviceHelper(activity, 1, url + currentPage, null, new OnResponseListener() {
            @Override
            public void OnResponseFailure(JSONObject jsonObject) {
                hideSwipeProgress();
            }

            @Override
            public void OnResponseSuccess(JSONObject jsonObject) {
                new ParseResponse(jsonObject).execute();
            }
        }, false, 0);
    }

    private void hideSwipeProgress() {
        refreshLayout.setRefreshing(false);
        AppController.setEmptyViewForRecyclerView(activity, mRecyclerView, R.mipmap.no_complaints);
    }

    /**
     * Appends data.complaints off the main thread; an empty page or a missing array ends paging.
     */
    private class ParseResponse extends AsyncTask<Void, Void, Void> {
        private final JSONObject jsonObject;

        ParseResponse(JSONObject jsonObject) {
            this.jsonObject = jsonObject;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                JSONArray jsonArray = jsonObject.optJSONObject("data").getJSONArray("complaints");
                isLoadMore = jsonArray.length() > 0;
                data.addAll(ParseComplaintData.getParsedComplaintData(jsonArray));
            } catch (JSONException e) {
                e.printStackTrace();
                isLoadMore = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            mRecyclerView.getAdapter().notifyDataSetChanged();
            hideSwipeProgress();
        }
    }

    /**
     * Drops the count suffix on return to this screen; the next scroll adds it back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getSupportActionBar().setSubtitle(subTitle);
    }
}
