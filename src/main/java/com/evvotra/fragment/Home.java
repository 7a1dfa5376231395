/*
 * Shows a paged feed of complaints in a pull-to-refresh list. A refresh resets the page counter,
 * clears the static data list, installs a fresh adapter and requests page one. Each successful
 * response is parsed off the main thread by ParseResponse, whose onPostExecute appends the page to
 * data and, after a refresh, attaches a scroll listener that requests the next page when the list
 * nears its end. The isLoadMore flag links the two: parsing sets it true only when a page had
 * items, and the listener clears it before each request. The static isToRefresh lets other code
 * ask for a reload on the next onStart.
 */
package com.evvotra.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnero.nidhaanchattisgarh.R;
import com.evvotra.adapter.HomeTabLocalFeedAdapter;
import com.evvotra.appdata.AppController;
import com.evvotra.callback.OnResponseListener;
import com.evvotra.model.ComplaintData;
import com.evvotra.webservice.ParseComplaintData;
import com.evvotra.webservice.WebserviceHelper;
import com.jude.easyrecyclerview.EasyRecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("FieldCanBeLocal")
public class Home extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Held statically and reassigned in every onCreateView; the response callbacks and
     * ParseResponse use it to find the empty-state view.
     */
    private static ViewGroup v;
    /**
     * Set from getActivity() in onCreateView and used for adapters, string resources and progress
     * dialogs.
     */
    private static Activity activity;
    @Nullable
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout refreshLayout;
    @Nullable
    @BindView(R.id.mRecyclerview)
    EasyRecyclerView mRecyclerView;
    /**
     * Static list of complaints loaded so far; cleared when page 1 is requested and grown one
     * parsed page at a time in onPostExecute.
     */
    public static ArrayList<ComplaintData> data = new ArrayList<>();
    /**
     * True after a page parsed with at least one item; false after an empty page or a parse
     * failure, which stops scroll-driven page requests.
     */
    boolean isLoadMore;
    /**
     * Last page number requested; starts at zero, so the first increment asks for page 1.
     */
    int currentPage;
    private String TAG = this.getClass().getSimpleName();
    /**
     * Static flag read in onStart; it is set back to false there and in onCreateView (which loads
     * page 1 itself), so an onStart runs a refresh only after the flag is set true since.
     */
    public static boolean isToRefresh = false;
    RecyclerView.LayoutManager mLayoutManager;
    /**
     * Written by the scroll listener on each scroll event and read only there.
     */
    int visibleItemCount, totalItemCount, pastVisiblesItems;

    public static Home newInstance() {
        return new Home();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.assignLanguage(getActivity());
        AppController.trackEvent("POSTED COMPLAINTS", "Nearby", "Nearby");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = (ViewGroup) inflater.inflate(R.layout.frag_home, container, false);
        activity = getActivity();
        ButterKnife.bind(this, v);
        // initSwipeOptions dereferences refreshLayout, so the field must be set before that call.
        refreshLayout = v.findViewById(R.id.swipe_container);
        initSwipeOptions();
        mRecyclerView = v.findViewById(R.id.mRecyclerview);
        mLayoutManager = new LinearLayoutManager(activity);
        // Kept in a field because the scroll listener casts it to LinearLayoutManager to read
        // visible positions.
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // this load is the refresh an earlier screen asked for, so onStart need not run another
        isToRefresh = false;
        onRefresh();
        return v;
    }

    private void initSwipeOptions() {
        this.refreshLayout.setOnRefreshListener(this);
        setAppearance();
        this.refreshLayout.setEnabled(true);
    }

    private void setAppearance() {
        this.refreshLayout.setColorSchemeResources(R.color.holo_red_light,
                R.color.holo_green_light,
                R.color.holo_orange_light,
                R.color.holo_blue_bright);
    }

    public void showSwipeProgress() {
        this.refreshLayout.setRefreshing(true);
    }

    public void hideSwipeProgress() {
        this.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // Only NumberFormatException is caught; any other exception from setting up the request
        // propagates.
        try {
            runHomeFeedAPIAlone(true);
        } catch (NumberFormatException ignored) {
        }
    }

    /**
     * isToScroll true means a full reload: the counter is reset, the spinner is shown, and after
     * parsing a new adapter and scroll listener are installed. False appends the next page; for
     * example, after page 2 a scroll call requests page 3, while a refresh sets the counter to 0
     * and then 1.
     */
    private void runHomeFeedAPIAlone(final boolean isToScroll) {
        if (isToScroll) {
            currentPage = 0;
            showSwipeProgress();
        }
        currentPage++;
        // Only page 1 wipes the list and swaps in an empty adapter with a loading message; later
        // pages keep what is already shown.
        if (currentPage == 1) {
            data.clear();
            this.mRecyclerView.setAdapter(new HomeTabLocalFeedAdapter(activity));
            AppController.setEmptyViewForRecyclerViewFragments(activity, mRecyclerView, v.findViewById(R.id.viewEmpty));
            ((TextView) v.findViewById(R.id.viewEmpty)).setText(activity.getResources().getString(R.string.loading));
        }

        String url = "https://api.civic-portal.example/api/v1/user-home-feed?page=" + currentPage;
        new WebserviceHelper(activity, 1, url, null, new OnResponseListener() {
            @Override
            public void OnResponseFailure(JSONObject result) {
                hideSwipeProgress();
                AppController.setEmptyViewForRecyclerViewFragments(activity, mRecyclerView, v.findViewById(R.id.viewEmpty));
                ((TextView) v.findViewById(R.id.viewEmpty)).setText(activity.getResources().getString(R.string.no_commplaint));
            }

            @Override
            public void OnResponseSuccess(JSONObject result) {
                hideSwipeProgress();
                // Parsing runs in a background task, and UI changes wait for its onPostExecute.
                new ParseResponse(result, isToScroll).execute();
            }
        }, false, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Rebinds the first row on each resume; any exception, such as a missing adapter, is
            // swallowed.
            this.mRecyclerView.getAdapter().notifyItemRangeChanged(0, 1);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            if (isToRefresh) {
                isToRefresh = false;
                onRefresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses one response into its own page list in the background, then merges it into data on
     * the main thread. The isToScroll value from the request decides whether the list is rebuilt
     * or the adapter is only notified.
     */
    private class ParseResponse extends AsyncTask<Void, Void, Void> {

        JSONObject jsonObject = new JSONObject();
        boolean isToScroll;
        /**
         * Holds only this response's items until onPostExecute.
         */
        ArrayList<ComplaintData> page = new ArrayList<>();

        public ParseResponse(JSONObject result, boolean isToScroll) {
            this.jsonObject = result;
            this.isToScroll = isToScroll;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Expects a "data" object holding a "feeds" array; if either is absent, the null
                // dereference lands in the catch and isLoadMore becomes false.
                JSONObject dataObj = jsonObject.optJSONObject("data");
                JSONArray complaints = dataObj.optJSONArray("feeds");
                if (complaints.length() == 0) {
                    isLoadMore = false;
                } else {
                    page.addAll(ParseComplaintData.getParsedHomeFeedComplaintData(complaints));
                    isLoadMore = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                isLoadMore = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // the shared list that the adapter reads changes on the main thread only
            data.addAll(page);
            Home.this.mRecyclerView.setVisibility(View.VISIBLE);
            hideSwipeProgress();
            AppController.hideProgressDialog(activity);
            if (data.size() <= 0) {
                AppController.setEmptyViewForRecyclerViewFragments(activity, mRecyclerView, v.findViewById(R.id.viewEmpty));
            }
            // On a refresh the new adapter is created after data has been refilled; the text set
            // here appears only while the list is empty.
            if (isToScroll) {
                AppController.hideProgressDialog(activity);
                Home.this.mRecyclerView.setAdapter(new HomeTabLocalFeedAdapter(activity));
                AppController.setEmptyViewForRecyclerViewFragments(activity, mRecyclerView, v.findViewById(R.id.viewEmpty));
                ((TextView) v.findViewById(R.id.viewEmpty)).setText(activity.getResources().getString(R.string.no_complaints));
                Home.this.mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        visibleItemCount = mLayoutManager.getChildCount();
                        totalItemCount = mLayoutManager.getItemCount();
                        pastVisiblesItems = ((LinearLayoutManager) mLayoutManager).findFirstVisibleItemPosition();
                        if (visibleItemCount > 0 && mRecyclerView != null) {
                            // Pull-to-refresh only while the list is scrolled to the very top
                            if (((LinearLayoutManager) mLayoutManager).findFirstCompletelyVisibleItemPosition() == 0) {
                                refreshLayout.setEnabled(true);
                            } else {
                                refreshLayout.setEnabled(false);
                            }
                        }
                        // Load the next page when close to the end of the list
                        if (isLoadMore && visibleItemCount + pastVisiblesItems >= totalItemCount - 5) {
                            // Cleared before the request so later scroll events do not ask for the
                            // same page; it turns true again only when the next page parses with
                            // items.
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
                // Appended pages reuse the existing adapter, which is told to redraw all rows.
                Home.this.mRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }
}
