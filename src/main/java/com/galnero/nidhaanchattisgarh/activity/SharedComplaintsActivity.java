/*
 * Loads the shared complaints of the user whose stored "id" is put into the request URL, one page
 * at a time, and shows them in a swipe-to-refresh list. onCreate and each pull-to-refresh request
 * page 1: the static data list is cleared and the adapter replaced first. Scrolling near the end
 * requests the next page. Each response is parsed on an AsyncTask and appended to data on the main
 * thread. currentPage, isLoadMore, loads and data are shared between the request, the parser and
 * the scroll listener.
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

public class SharedComplaintsActivity extends BaseAppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView.LayoutManager mLayoutManager;
    private String TAG = getClass().getSimpleName();
    public static Activity activity;
    public static EasyRecyclerView mRecyclerView;
    /**
     * Every complaint loaded since the last page 1 request, across all pages; cleared in
     * runHomeFeedAPIAlone and appended to only in onPostExecute.
     */
    public static ArrayList<ComplaintData> data = new ArrayList<>();
    private SwipeRefreshLayout refreshLayout;
    /**
     * currentPage is the 1-based number of the last page requested; the other three are refreshed
     * from the layout manager on each scroll event.
     */
    int visibleItemCount, totalItemCount, pastVisiblesItems, currentPage;
    /**
     * True after a page with at least one complaint; the scroll listener requests another page
     * only while it is true.
     */
    boolean isLoadMore;
    Toolbar toolbar;
    String url = "";
    String subTitle = "";
    /**
     * Counts the page 1 requests; an answer to a request made before the latest one is dropped.
     */
    int loads;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.assignLanguage(this);
        setContentView(R.layout.posted_voted_complaint_listing);
        activity = this;
        BaseAppCompatActivity.activity = this;
        toolbar = findViewById(R.id.toolbar);
        String mainTitle = getResources().getString(R.string.you);
        subTitle = activity.getResources().getString(R.string.sharecomplaints);
        // The URL ends in "page=" so that runHomeFeedAPIAlone can append the page number; if no id
        // is stored, the empty default is used.
        url = "https://api.citydesk.example/api/v1/complaints/" + ICMyCPreferenceData.getPreferenceItem(activity, "id", "") + "?type=shared&page=";
        setToolbarAndCustomizeTitle(toolbar, mainTitle, subTitle);
        refreshLayout = findViewById(R.id.swipe_container);
        initSwipeOptions();
        mRecyclerView = findViewById(R.id.mRecyclerview);
        mLayoutManager = new LinearLayoutManager(activity);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // This second manager replaces the first, so it is the one attached to the list and the
        // one the scroll listener reads and casts to LinearLayoutManager.
        mLayoutManager = new LinearLayoutManager(activity);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(new ComplaintAdapter(activity, AppController.FROM_LOGGEDINUSER_POSTED));
        // Starts the first load of page 1 as soon as the screen is built.
        onRefresh();
    }

    private void setToolbarAndCustomizeTitle(Toolbar toolbar, String mainTitle, String subTitle) {
        //set up the support action bar
        setSupportActionBar(toolbar);

        //up button with back pressed functionality
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        //set title and subtitle
        getSupportActionBar().setTitle(mainTitle);

        getSupportActionBar().setSubtitle(subTitle);
        //up button with back pressed functionality
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        Drawable drawableUp = getResources().getDrawable(R.mipmap.back);
        // Tints the back icon white before it is used as the up indicator.
        drawableUp.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawableUp);
    }


    private void initSwipeOptions() {
        refreshLayout.setOnRefreshListener(this);
        setAppearance();
        refreshLayout.setEnabled(true);
    }

    private void setAppearance() {
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_blue_bright);
    }

    public void showSwipeProgress() {
        refreshLayout.setRefreshing(true);
    }

    public void hideSwipeProgress() {
        refreshLayout.setRefreshing(false);
        // Any exception from setting the empty view is ignored, so hiding the spinner always
        // completes.
        try {
            AppController.setEmptyViewForRecyclerView(activity, mRecyclerView, R.mipmap.no_complaints);
        } catch (Exception e) {
        }
    }

    @Override
    public void onRefresh() {
        runHomeFeedAPIAlone(true);
    }

    /**
     * With isToScroll true the count restarts, so page 1 is requested; with false the next page
     * is. For example, after page 3 has been loaded, false requests page 4 and true requests page
     * 1.
     */
    private void runHomeFeedAPIAlone(final boolean isToScroll) {
        if (isToScroll) {
            currentPage = 0;//to load first page
        }
        currentPage = currentPage + 1;
        if (currentPage == 1)//only when first page is loaded
        {
            SharedComplaintsActivity.data.clear();
            mRecyclerView.setAdapter(new ComplaintAdapter(activity, AppController.FROM_SHARED_COMPLAINTS));
            // Marks a new generation of loads; if page 1 is requested twice, loads goes from 1 to
            // 2 and the answers tagged 1 are dropped.
            loads++;
        }
        // Captured so the callback can tell whether a newer page 1 request was made after this
        // one.
        final int load = loads;
        final String pageUrl = url + currentPage;
        new WebserviceHelper(activity, 1, pageUrl, null, new OnResponseListener() {
            @Override
            public void OnResponseFailure(JSONObject jsonObject) {
                hideSwipeProgress();
                AppController.hideProgressDialog(activity);
                try {
                    AppController.setEmptyViewForRecyclerView(activity, mRecyclerView, R.mipmap.no_complaints);

                    TextView emptyView = activity.findViewById(R.id.viewEmpty);
                    emptyView.setText(getResources().getString(R.string.no_complaints));
                } catch (Exception e) {
                }
            }

            @Override
            public void OnResponseSuccess(JSONObject jsonObject) {
                AppController.traceLog("home",pageUrl + " ---> " + jsonObject);
                // The JSON is parsed off the main thread. The list and the views are updated in
                // onPostExecute.
                if (load == loads) {
                    new ParseResponse(jsonObject, isToScroll).execute();
                }

            }
        }, false, 0);
    }

    /**
     * Parses one page off the main thread into its own list, then on the main thread appends it to
     * data and updates the views.
     */
    private class ParseResponse extends AsyncTask<Void, Void, Void> {
        JSONObject jsonObject = new JSONObject();
        boolean isToScroll;
        // The page's complaints, added to data on the main thread, and the page 1 request answered.
        ArrayList<ComplaintData> page = new ArrayList<ComplaintData>();
        /**
         * Taken when the task is built, which happens only after the callback has checked that its
         * request is the latest.
         */
        int load = loads;

        public ParseResponse(JSONObject jsonObject, boolean isToScroll) {
            this.jsonObject = jsonObject;
            this.isToScroll = isToScroll;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                JSONObject dataObject = jsonObject.getJSONObject("data");
                JSONArray jsonArray = dataObject.getJSONArray("complaints");
                // An empty page marks the end of the results, so the scroll listener stops asking
                // for more.
                if (jsonArray.length() == 0) {
                    isLoadMore = false;
                } else {
                    page.addAll(ParseComplaintData.getParsedComplaintData(jsonArray));
                    isLoadMore = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A response without a "data" object or "complaints" array also stops paging.
                isLoadMore = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A refresh may have started while this page was parsed; its answer then belongs to an
            // older generation and is discarded before it touches data.
            if (load != loads) {
                return;
            }
            SharedComplaintsActivity.data.addAll(page);
            hideSwipeProgress();
            // Only a page 1 load rebuilds the adapter, sets the title count and installs the
            // scroll listener.
            if (isToScroll) {
                AppController.hideProgressDialog(activity);
                mRecyclerView.setAdapter(new ComplaintAdapter(activity, AppController.FROM_SHARED_COMPLAINTS));
                AppController.setEmptyViewForRecyclerView(activity, mRecyclerView, R.mipmap.no_complaints);
                TextView emptyView = activity.findViewById(R.id.viewEmpty);
                emptyView.setText(getResources().getString(R.string.no_complaints));
                try {
                    // Adds the number of loaded complaints to the subtitle; with 20 complaints
                    // loaded, "(20)" follows the subtitle text.
                    getSupportActionBar().setSubtitle(subTitle + "(" + data.size() + ")");
                } catch (Exception e) {
                }
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        visibleItemCount = mLayoutManager.getChildCount();
                        totalItemCount = mLayoutManager.getItemCount();
                        pastVisiblesItems = ((LinearLayoutManager) mLayoutManager).findFirstVisibleItemPosition();

                        // Disable swipe-to-refresh if the list is not at the top
                        boolean enable;

                        // The swipe refresh stays enabled only when the first item is both the
                        // first visible and fully visible, that is, when the list is scrolled to
                        // the very top.
                        if (visibleItemCount > 0 && mRecyclerView != null) {
                            boolean topOfTheList = pastVisiblesItems == 0;
                            boolean topIsVisible = ((LinearLayoutManager) mLayoutManager).findFirstCompletelyVisibleItemPosition() == 0;
                            enable = topOfTheList && topIsVisible;
                        } else {
                            enable = false;
                        }
                        refreshLayout.setEnabled(enable);


                        if (isLoadMore) {
                            // Loads ahead of the end; with 6 visible rows, the first at position
                            // 10 and 20 items, 16 >= 15, so the next page is requested.
                            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount - 5) {
                                // Cleared before the request so that the following scroll events
                                // do not start duplicate requests; the parser sets it again once
                                // the page arrives.
                                isLoadMore = false;
                                try {
                                    runHomeFeedAPIAlone(false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
            } else {
                // Later pages are appended to the same static list above, so the existing adapter
                // only needs to redraw.
                mRecyclerView.getAdapter().notifyDataSetChanged();

            }
            // Runs for both page 1 and later pages, after the adapter has been set or notified.
            AppController.setEmptyViewForRecyclerView(activity, mRecyclerView, R.mipmap.no_complaints);
        }
    }
}
