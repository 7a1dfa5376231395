/*
 * Shows one paged list of events loaded from the URL passed in the fragment's "url" argument, with
 * pull-to-refresh and loading more as the user scrolls. onCreateView builds the list and calls
 * onRefresh, which goes through runHomeFeedAPIAlone to request page 1. A successful response is
 * handed to ParseResponse, which parses it off the main thread and merges it into the adapter's
 * list on the main thread. currentPage, isLoadMore and data are shared by the request method, the
 * async task and the scroll listener, with isLoadMore gating each next-page request.
 */
package com.evvotra.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galnero.nidhaanchattisgarh.MainActivity;
import com.galnero.nidhaanchattisgarh.R;
import com.evvotra.adapter.EventListingAdapter;
import com.evvotra.appdata.AppController;
import com.evvotra.appdata.AppUtils;
import com.evvotra.callback.OnResponseListener;
import com.evvotra.event.EventDetail;
import com.evvotra.model.EventData;
import com.evvotra.webservice.ParseEventListData;
import com.evvotra.webservice.WebserviceHelper;
import com.jude.easyrecyclerview.EasyRecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragEventsAll extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private String TAG = this.getClass().getSimpleName();
    private Activity activity;
    /**
     * Base address ending in a "page=" query; runHomeFeedAPIAlone appends the page number to it.
     */
    private String url = "";
    ArrayList<EventData> data = new ArrayList<>();
    EasyRecyclerView mRecyclerView;
    EventListingAdapter adapter;

    /**
     * 1-based number of the last page requested; it is 0 only before a fresh load starts.
     */
    int currentPage;
    /**
     * True only after a non-empty page is parsed; the scroll listener clears it before asking for
     * the next page, so only one request is pending at a time.
     */
    boolean isLoadMore;
    private SwipeRefreshLayout refreshLayout;

    RecyclerView.LayoutManager mLayoutManager;
    View v;
    /**
     * Filled in by the scroll listener on each scroll event and read in the same callback.
     */
    int visibleItemCount, pastVisiblesItems, totalItemCount;
    /**
     * Counts retries of a failed first-page request; with a cap of 3, a failing first page is
     * tried at most four times.
     */
    int retryCount = 0;

    public FragEventsAll newInstance() {
        return new FragEventsAll();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.assignLanguage((MainActivity) getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.posted_voted_complaint_listing, null);
        activity = (MainActivity) getActivity();
        // Requires arguments holding "url" before the view is created, as FragEventsListing sets
        // them; otherwise getArguments() returns null here.
        url = getArguments().getString("url");

        refreshLayout = v.findViewById(R.id.swipe_container);

        Toolbar toolbar = v.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);

        initSwipeOptions();

        mRecyclerView = v.findViewById(R.id.mRecyclerview);
        mLayoutManager = new LinearLayoutManager(activity);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mLayoutManager = new LinearLayoutManager(activity);
        mRecyclerView.setLayoutManager(mLayoutManager);
        adapter = new EventListingAdapter(activity, data);
        mRecyclerView.setAdapter(adapter);
        // Until the first response arrives, the empty view shows the loading text instead of a
        // no-events message.
        AppUtils.setEmptyViewForRecyclerViewFragments(activity, mRecyclerView, v.findViewById(R.id.viewEmpty));
        ((TextView) v.findViewById(R.id.viewEmpty)).setText(getResources().getString(R.string.loading));
        // Starts the page-1 load straight away, without waiting for a swipe.
        onRefresh();
        return v;
    }

    private void initSwipeOptions() {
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
        // A swipe always restarts from page 1, which clears the current list.
        runHomeFeedAPIAlone(true);
    }

    /**
     * With isToScroll true the page counter is reset so page 1 is loaded; with false the next page
     * is loaded. Example: after pages 1 and 2, currentPage is 2, so a false call requests url +
     * "3".
     */
    private void runHomeFeedAPIAlone(final boolean isToScroll) {
        if (isToScroll)
            currentPage = 0;

        currentPage++;
        // A first-page load empties the shared list and reattaches the adapter so the empty view
        // shows loading while the request runs.
        if (currentPage == 1) {
            data.clear();
            mRecyclerView.setAdapter(adapter);
            AppUtils.setEmptyViewForRecyclerViewFragments(activity, mRecyclerView, v.findViewById(R.id.viewEmpty));
            try {
                ((TextView) v.findViewById(R.id.viewEmpty)).setText(getResources().getString(R.string.loading));
            } catch (Exception e) {
            }
        }
        // Example: with url ending in "?page=" and currentPage 1, the request goes to that url
        // followed by "1".
        String feedurl = url + currentPage;
        new WebserviceHelper(activity, 1, feedurl, null, new OnResponseListener() {

            @Override
            public void OnResponseFailure(JSONObject responseObject) {
                hideSwipeProgress();
                // Only first-page failures with a non-null response are retried; the retry passes
                // true, so currentPage goes back to 0 and then to 1.
                if (retryCount < 3 && currentPage == 1 && responseObject != null) {
                    retryCount++;
                    showSwipeProgress();
                    runHomeFeedAPIAlone(true);
                } else {
                    // A failed later page leaves isLoadMore false, because the scroll listener
                    // cleared it before the request, so paging stops until the next refresh.
                    AppUtils.setEmptyViewForRecyclerViewFragments(activity, mRecyclerView, v.findViewById(R.id.viewEmpty));
                    ((TextView) v.findViewById(R.id.viewEmpty)).setText(getResources().getString(R.string.no_event));
                }
            }

            @Override
            public void OnResponseSuccess(JSONObject responseObject) {
                // isToScroll is passed along so the task knows whether to replace or append.
                new ParseResponse(responseObject, isToScroll).execute();
            }
        }, false, 1);

    }

    /**
     * doInBackground parses the page into the task's own list; onPostExecute, on the main thread,
     * empties the adapter's list for a first-page load, appends the page and updates the UI.
     */
    private class ParseResponse extends AsyncTask<Void, Void, Void> {
        JSONObject jsonObject = new JSONObject();
        boolean isToScroll;
        /**
         * Parsed items for this response only; the shared list is touched later in onPostExecute
         * on the main thread.
         */
        ArrayList<EventData> page = new ArrayList<>();

        public ParseResponse(JSONObject response, boolean isToScroll) {
            this.jsonObject = response;
            this.isToScroll = isToScroll;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                // optJSONArray returns null when "data" is missing; length() then throws, and the
                // catch below ends paging.
                if (jsonArray.length() == 0) {
                    isLoadMore = false;
                } else {
                    page.addAll(ParseEventListData.getParsedEventListData(jsonArray, false));
                    isLoadMore = true;
                }
                // Glide's disk cache clearing has to run on a background thread, which is why it
                // happens here.
                Glide.get(activity).clearDiskCache();
            } catch (Exception e) {
                e.printStackTrace();
                isLoadMore = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            hideSwipeProgress();
            // For a refresh the old items are dropped before the new page is added, so the list
            // holds only page 1.
            if (isToScroll) {
                data.clear();
            }
            data.addAll(page);
            if (isToScroll) {
                AppController.hideProgressDialog(activity);
                // Reattaching the adapter makes the view re-read the replaced list.
                mRecyclerView.setAdapter(adapter);
                AppUtils.setEmptyViewForRecyclerViewFragments(activity, mRecyclerView, v.findViewById(R.id.viewEmpty));
                ((TextView) v.findViewById(R.id.viewEmpty)).setText(getResources().getString(R.string.no_event));

                // A new scroll listener is registered each time a first-page load finishes.
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        visibleItemCount = mLayoutManager.getChildCount();
                        totalItemCount = mLayoutManager.getItemCount();
                        pastVisiblesItems = ((LinearLayoutManager) mLayoutManager).findFirstVisibleItemPosition();
                        // Pull-to-refresh only when the list is scrolled to the very top
                        boolean enable = false;
                        // The swipe is enabled only when item 0 is both the first visible and
                        // fully visible item.
                        if (visibleItemCount > 0 && mRecyclerView != null) {
                            boolean isFirstItemVisible = (pastVisiblesItems == 0);
                            boolean isFirstItemCompletelyVisible = ((LinearLayoutManager) mLayoutManager).findFirstCompletelyVisibleItemPosition() == 0;
                            if (isFirstItemVisible && isFirstItemCompletelyVisible) {
                                enable = true;
                            }
                        }
                        refreshLayout.setEnabled(enable);

                        // Load the next page when close to the end of the list
                        if (isLoadMore) {
                            // Loads ahead when at most five items remain unseen. Example: 6
                            // visible items starting at position 10, with 20 in total, gives 16 >=
                            // 15, so the next page is requested.
                            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount - 5) {
                                // Cleared before the request so later scroll events cannot start a
                                // duplicate; the next ParseResponse sets it again if that page has
                                // items.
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
                // For an appended page, the whole list is redrawn.
                adapter.notifyDataSetChanged();
                AppUtils.setEmptyViewForRecyclerViewFragments(activity, mRecyclerView, v.findViewById(R.id.viewEmpty));
                ((TextView) v.findViewById(R.id.viewEmpty)).setText(getResources().getString(R.string.no_event));
            }
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        try {
            // Redraws the list after state restore; the exception is ignored, for example when the
            // adapter has not been created yet.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            adapter.notifyDataSetChanged();
            // Also redraws the row at the position held in EventDetail.index.
            adapter.notifyItemChanged(EventDetail.index);
        } catch (Exception e) {
        }
    }
}
