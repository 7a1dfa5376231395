/*
 * Shows a paged list of city complaints with pull-to-refresh. A refresh resets to page 1, clears
 * the static list, installs a fresh ComplaintAdapter and requests the page. On success,
 * ParseResponse parses the JSON on a background thread into its own list and appends it to the
 * shared list on the main thread. After page 1 it adds a scroll listener that enables the swipe
 * refresh only at the top and requests the next page near the end while isLoadMore is set. The
 * static isToRefresh flag lets other code ask for a reload, which runs in onStart.
 */
package com.evvotra.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnero.nidhaanchattisgarh.R;
import com.evvotra.adapter.ComplaintAdapter;
import com.evvotra.appdata.AppController;
import com.evvotra.appdata.ICMyCPreferenceData;
import com.evvotra.callback.OnResponseListener;
import com.evvotra.model.ComplaintData;
import com.evvotra.webservice.ParseComplaintData;
import com.evvotra.webservice.WebserviceHelper;
import com.jude.easyrecyclerview.EasyRecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComplaintCity extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private String TAG = getClass().getSimpleName();
    public static EasyRecyclerView mRecyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    /**
     * Refreshed on every scroll event and used only for the near-the-end test in the scroll
     * listener.
     */
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    public static boolean isToRefresh = false;
    public static ArrayList<ComplaintData> data = new ArrayList<>();
    private static ViewGroup rootView;
    private static Activity activity;
    private SwipeRefreshLayout refreshLayout;
    private RelativeLayout parentLayout;

    /**
     * Starts at 0 and is incremented before each request, so a refresh always asks for page 1.
     */
    int currentPage;
    /**
     * Set by the background parse and cleared by the scroll listener before it requests a page, so
     * each page load starts at most one further request. If a later page fails, it stays false and
     * paging stops until the next refresh.
     */
    boolean isLoadMore;

    public static ComplaintCity newInstance() {
        return new ComplaintCity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.assignLanguage(getActivity());
        AppController.trackEvent("POSTED COMPLAINTS", "Nearby", "Nearby");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.frag_nearby, container, false);
        activity = getActivity();
        parentLayout = rootView.findViewById(R.id.parentLayout);
        parentLayout.setVisibility(View.GONE);
        refreshLayout = rootView.findViewById(R.id.swipe_container);
        initSwipeOptions();
        mRecyclerView = rootView.findViewById(R.id.mRecyclerview);
        mLayoutManager = new LinearLayoutManager(activity);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // mLayoutManager ends up holding the manager attached here, which is the one the scroll
        // listener casts and queries.
        mLayoutManager = new LinearLayoutManager(activity);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // This load of page 1 also serves a reload asked for before the view was made.
        isToRefresh = false;
        onRefresh();
        return rootView;
    }

    private void initSwipeOptions() {
        refreshLayout.setOnRefreshListener(this);
        setAppearance();
        refreshLayout.setEnabled(true);
    }

    private void setAppearance() {
        // Set progress bar colors when it spins
        refreshLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_blue_bright);
    }

    /**
     * Show the pull-to-refresh progress bar.
     */
    public void showSwipeProgress() {
        refreshLayout.setRefreshing(true);
    }

    /**
     * Hide the pull-to-refresh progress bar.
     */
    public void hideSwipeProgress() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        try {
            runHomeFeedAPIAlone(true);
        } catch (NumberFormatException nfe) {
        }
    }

    /**
     * A true argument starts over from page 1 with the swipe spinner shown; false requests the
     * next page. For example, a refresh moves currentPage from 0 to 1 and clears the list, and a
     * later scroll-triggered call moves it to 2 and keeps the loaded items.
     */
    private void runHomeFeedAPIAlone(final boolean isToScroll) {
        if (isToScroll) {
            currentPage = 0;
            showSwipeProgress();
        }
        currentPage++;
        // Only page 1 clears the shared list and shows the loading text in the empty view until a
        // response arrives.
        if (currentPage == 1) {

            data.clear();
            mRecyclerView.setAdapter(new ComplaintAdapter(activity, AppController.FROM_CITY));
            AppController.setEmptyViewForRecyclerViewFragments(activity, mRecyclerView, rootView.findViewById(R.id.viewEmpty));
            ((TextView) rootView.findViewById(R.id.viewEmpty)).setText(activity.getResources().getString(R.string.loading));
        }
        // The request names the user id stored in preferences under "id" (empty if none), the city
        // type and the page number.
        String url = "https://api.civic-portal.example/api/v1/complaints/" + ICMyCPreferenceData.getPreferenceItem(getActivity(), "id", "") + "?type=city&page=" + currentPage;
        new WebserviceHelper(activity, 1, url, null, new OnResponseListener() {
            @Override
            public void OnResponseFailure(JSONObject jsonObject) {
                // On failure the spinner stops and the empty view shows the no-complaint text;
                // isLoadMore is left unchanged.
                hideSwipeProgress();
                AppController.setEmptyViewForRecyclerViewFragments(activity, mRecyclerView, rootView.findViewById(R.id.viewEmpty));
                ((TextView) rootView.findViewById(R.id.viewEmpty)).setText(activity.getResources().getString(R.string.no_commplaint));
            }

            @Override
            public void OnResponseSuccess(JSONObject jsonObject) {
                hideSwipeProgress();
                new ParseResponse(jsonObject, isToScroll).execute();
            }
        }, false, 0);
    }

    /**
     * Keeps the parsed page in its own list so the background thread never touches the shared data
     * list.
     */
    private class ParseResponse extends AsyncTask<Void, Void, Void> {
        JSONObject jsonObject = new JSONObject();
        boolean isToScroll;
        ArrayList<ComplaintData> complaints = new ArrayList<>();

        public ParseResponse(JSONObject jsonObject, boolean isToScroll) {
            this.jsonObject = jsonObject;
            this.isToScroll = isToScroll;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // A missing "data" object or "complaints" array gives null and a
                // NullPointerException, which the catch turns into isLoadMore false. An empty
                // array also stops paging.
                JSONArray complaintArray = jsonObject.optJSONObject("data").optJSONArray("complaints");

                if (complaintArray.length() == 0) {
                    isLoadMore = false;
                } else {
                    complaints.addAll(ParseComplaintData.getParsedComplaintData(complaintArray));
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
            // The parsed page joins the shared list here, on the main thread that the adapter
            // reads it on.
            data.addAll(complaints);
            mRecyclerView.setVisibility(View.VISIBLE);
            hideSwipeProgress();
            if (data.size() > 0) {
            } else {
                AppController.setEmptyViewForRecyclerViewFragments(activity, mRecyclerView, rootView.findViewById(R.id.viewEmpty));
            }
            // After page 1 a new adapter is set, the empty text switches to "no complaints", and
            // the paging scroll listener is attached.
            if (isToScroll) {

                AppController.hideProgressDialog(activity);
                mRecyclerView.setAdapter(new ComplaintAdapter(activity, AppController.FROM_CITY));
                AppController.setEmptyViewForRecyclerViewFragments(activity, mRecyclerView, rootView.findViewById(R.id.viewEmpty));
                ((TextView) rootView.findViewById(R.id.viewEmpty)).setText(activity.getResources().getString(R.string.no_complaints));
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        visibleItemCount = mLayoutManager.getChildCount();
                        totalItemCount = mLayoutManager.getItemCount();
                        pastVisiblesItems = ((LinearLayoutManager) mLayoutManager).findFirstVisibleItemPosition();
                        if (visibleItemCount > 0 && mRecyclerView != null) {
                            // The pull-to-refresh gesture is allowed only while item 0 is fully
                            // visible, so swiping down mid-list scrolls instead of reloading.
                            boolean isAtTop = ((LinearLayoutManager) mLayoutManager).findFirstCompletelyVisibleItemPosition() == 0;
                            if (isAtTop) {
                                refreshLayout.setEnabled(true);
                            } else {
                                refreshLayout.setEnabled(false);
                            }
                        }
                        if (isLoadMore == true) {
                            // The next page loads when fewer than five items remain below the
                            // visible ones. For example, 6 visible, first visible at 10 and 20 in
                            // total gives 16 ≥ 15, so a request starts.
                            if ((visibleItemCount + pastVisiblesItems) >= (totalItemCount - 5)) {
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

                // Later pages only append, so the existing adapter is told its data changed.
                mRecyclerView.getAdapter().notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // The flag is cleared before the reload so that a single request triggers one refresh.
            if (isToRefresh == true) {
                isToRefresh = false;
                onRefresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
