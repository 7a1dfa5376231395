/*
 * Shows a paged, pull-to-refresh list of events loaded from a web service. onCreate sets up the
 * toolbar, swipe layout and recycler, then calls onRefresh, which asks runHomeFeedAPIAlone to
 * start again at page 1. Each successful response goes to ParseResponse, which parses the events
 * off the UI thread. Its onPostExecute appends them to the shared data list, then either rebuilds
 * the adapter and adds a scroll listener (first page) or just notifies the adapter (later pages).
 * The scroll listener asks for the next page near the list's end, and isLoadMore keeps it from
 * asking again until a page has been parsed.
 */
package com.galnero.nidhaanchattisgarh.activity;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galnero.nidhaanchattisgarh.R;
import com.evvotra.adapter.EventListingAdapter;
import com.evvotra.appdata.AppController;
import com.evvotra.base.BaseAppCompatActivity;
import com.evvotra.callback.OnResponseListener;
import com.evvotra.model.EventData;
import com.evvotra.webservice.ParseEventListData;
import com.evvotra.webservice.WebserviceHelper;
import com.jude.easyrecyclerview.EasyRecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventsListingActivity extends BaseAppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Holds this activity so anonymous listeners and the inner AsyncTask can reach it.
     */
    private Activity activity;
    private String TAG = getClass().getSimpleName();
    Toolbar toolbar;
    RecyclerView.LayoutManager mLayoutManager;
    EasyRecyclerView mRecyclerView;
    /**
     * Set true only after a page came back with items; the scroll listener clears it before asking
     * for the next page, and an empty page or a parse error clears it, which stops paging.
     */
    boolean isLoadMore;
    /**
     * Scroll metrics written by the scroll listener on every scroll event and compared there to
     * decide when to load more.
     */
    int totalItemCount;
    int visibleItemCount;
    int pastVisiblesItems;
    private SwipeRefreshLayout refreshLayout;
    ArrayList<EventData> data = new ArrayList<>();
    String url = "";
    /**
     * Only ever incremented, so first-page failures are retried at most three times for the life
     * of the activity.
     */
    int retryCount = 0;
    /**
     * One-based page counter: a refresh sets it to 0 and runHomeFeedAPIAlone increments it before
     * each request.
     */
    int currentPage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.assignLanguage(this);
        setContentView(R.layout.posted_voted_complaint_listing);
        activity = this;
        toolbar = findViewById(R.id.toolbar);
        setToolbarAndCustomizeTitle(toolbar, "My Events", "Your events");
        refreshLayout = findViewById(R.id.swipe_container);
        initSwipeOptions();
        mRecyclerView = findViewById(R.id.mRecyclerview);
        mLayoutManager = new LinearLayoutManager(activity);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mLayoutManager = new LinearLayoutManager(activity);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter is bound to the same data list that ParseResponse appends to, so
        // notifyDataSetChanged shows newly added pages.
        mRecyclerView.setAdapter(new EventListingAdapter(activity, data));
        // Starts the first load at once instead of waiting for a pull gesture.
        onRefresh();
    }


    private void setToolbarAndCustomizeTitle(Toolbar toolbar, String parentTitle, String childTitle) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(parentTitle);
        getSupportActionBar().setSubtitle(childTitle);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        // SRC_ATOP paints white only where the icon has pixels, so the arrow keeps its shape.
        Drawable upArrow = getResources().getDrawable(R.mipmap.back);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }


    private void initSwipeOptions() {
        // Makes a pull gesture call onRefresh, which reloads from page 1.
        refreshLayout.setOnRefreshListener(this);
        setAppearance();
        refreshLayout.setEnabled(true);
    }

    private void setAppearance() {
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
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


    @Override
    public void onRefresh() {
        runHomeFeedAPIAlone(true);
    }

    /**
     * With isToScroll true the counter restarts: 0, then 1, so the list is cleared and a fresh
     * adapter is set; with false, page 1 becomes 2 and the existing items stay.
     */
    private void runHomeFeedAPIAlone(final boolean isToScroll) {
        if (isToScroll) {
            currentPage = 0;
        }
        currentPage++;
        if (currentPage == 1) {
            data.clear();
            mRecyclerView.setAdapter(new EventListingAdapter(activity, data));
        }

        // The success callback hands the JSON to ParseResponse so that parsing runs on a
        // background thread.
        new WebserviceHelper(activity, 1, "http://events.civic-portal.example/?page=" + currentPage, null, new OnResponseListener() {
            @Override
            public void OnResponseFailure(JSONObject statusJSON) {
                hideSwipeProgress();
                // Retries only when the first page failed with a status object; the retry passes
                // true, so it restarts from page 1 with the list cleared.
                if (retryCount < 3 && currentPage == 1 && statusJSON != null) {
                    retryCount++;
                    showSwipeProgress();
                    runHomeFeedAPIAlone(true);
                }
            }

            @Override
            public void OnResponseSuccess(JSONObject statusJSON) {

                new ParseResponse(statusJSON, isToScroll).execute();
            }
        }, false, 1);


    }

    /**
     * Parses one response page in doInBackground, then adds it to data and refreshes the list on
     * the UI thread; isToScroll tells whether this is a first page.
     */
    private class ParseResponse extends AsyncTask<Void, Void, Void> {

        JSONObject jsonObject = new JSONObject();
        boolean isToScroll;
        ArrayList<EventData> page = new ArrayList<>();

        public ParseResponse(JSONObject response, boolean isToScroll) {
            this.jsonObject = response;
            this.isToScroll = isToScroll;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {

                // optJSONArray returns null when the key is missing; length() then throws, and the
                // catch below turns this into "no more pages".
                JSONArray feedArray = jsonObject.optJSONArray("data");

                if (feedArray.length() == 0) isLoadMore = false;
                else {
                    page.addAll(ParseEventListData.getParsedEventListData(feedArray, false));
                    isLoadMore = true;
                }
                // Glide only allows clearing the disk cache off the main thread, which is why it
                // runs in doInBackground.
                Glide.get(activity).clearDiskCache();


            } catch (final Exception e) {
                e.printStackTrace();
                isLoadMore = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            hideSwipeProgress();
            // The list the adapter reads changes only here, on the UI thread, so a refresh never
            // mixes old and new items.
            if (isToScroll)
                data.clear();
            data.addAll(page);
            // A first page gets a new adapter, the empty-state view and a scroll listener; later
            // pages only notify the adapter.
            if (isToScroll) {
                AppController.hideProgressDialog(activity);
                mRecyclerView.setAdapter(new EventListingAdapter(activity, data));
                AppController.setEmptyViewForRecyclerView(activity, mRecyclerView, R.mipmap.no_complaints);
                TextView emptyTextView = activity.findViewById(R.id.viewEmpty);
                // Replaces the empty view's default text with the events-specific message.
                emptyTextView.setText(getResources().getString(R.string.no_event));

                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        visibleItemCount = mLayoutManager.getChildCount();
                        totalItemCount = mLayoutManager.getItemCount();
                        pastVisiblesItems = ((LinearLayoutManager) mLayoutManager).findFirstVisibleItemPosition();

                        // Pull-to-refresh is only allowed while the list is scrolled fully to the top
                        boolean enable = false;
                        // Pull-to-refresh stays enabled only while item 0 is fully visible, so a
                        // downward drag in the middle of the list scrolls it instead of reloading.
                        if (visibleItemCount > 0 && mRecyclerView != null) {
                            boolean isOnTop = pastVisiblesItems == 0;
                            boolean isCompletelyOnTop = ((LinearLayoutManager) mLayoutManager).findFirstCompletelyVisibleItemPosition() == 0;
                            enable = isOnTop && isCompletelyOnTop;
                        }
                        refreshLayout.setEnabled(enable);

                        // Load the next page when close to the end of the list
                        if (isLoadMore && (visibleItemCount + pastVisiblesItems) >= totalItemCount - 5) {
                            // Cleared before the request so the scroll events that follow cannot
                            // start a second one; ParseResponse sets it again.
                            isLoadMore = false;
                            try {
                                runHomeFeedAPIAlone(false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } else {
                // Items were appended to the list the adapter already holds, so a change
                // notification is enough.
                mRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }
}
