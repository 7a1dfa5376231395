/*
 * Lists the signed-in user's own complaints page by page in a pull-to-refresh list. onCreateView
 * builds the list and starts a first load. runHomeFeedAPIAlone asks the complaints endpoint for
 * one page, using the stored "id" preference. ParseResponse parses that page off the UI thread and
 * appends it to the static data list. A full reload restarts at page 1, clears data and installs a
 * new adapter. Later pages are requested by a scroll listener once the last page had items and the
 * user is within five rows of the end.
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

public class ComplaintYours extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Static, so it holds the view of whichever instance last ran onCreateView; the parse task and
     * callbacks read it from here.
     */
    private static ViewGroup rootView;
    private static Activity activity;
    private SwipeRefreshLayout refreshLayout;
    public static EasyRecyclerView mRecyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    private RelativeLayout parentLayout;
    /**
     * Static list of every page loaded so far. A page-1 request clears it, and onPostExecute
     * appends to it.
     */
    public static ArrayList<ComplaintData> data=new ArrayList<>();
    private String TAG=getClass().getSimpleName();
    /**
     * Static flag read by onStart. A start reloads and clears it only if other code has set it
     * to true (onCreateView loads the first time and clears it).
     */
    public static boolean isToRefresh=false;
    public ComplaintYours() {

    }
    public static ComplaintYours newInstance() {
        return new ComplaintYours();
    }
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.assignLanguage(getActivity());
        AppController.trackEvent("POSTED COMPLAINTS","Nearby","Nearby");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.frag_nearby, container, false);

        activity = getActivity();

        parentLayout = rootView.findViewById(R.id.parentLayout);
        parentLayout.setVisibility(View.GONE);

        refreshLayout= rootView.findViewById(R.id.swipe_container);
        initSwipeOptions();
        mRecyclerView = rootView.findViewById(R.id.mRecyclerview);
        mLayoutManager = new LinearLayoutManager(activity);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mLayoutManager = new LinearLayoutManager(activity);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());


        // Every new view starts with a fresh load of page 1, which also serves a reload asked for
        // before the view was made.
        isToRefresh = false;
        // Goes through the same path as a pull-down, so the first load is always a full reload
        // from page 1.
        onRefresh();

        return rootView;
    }
    private void initSwipeOptions() {
        // Registering this fragment makes a pull-down gesture call onRefresh.
        refreshLayout.setOnRefreshListener(this);
        setAppearance();
        refreshLayout.setEnabled(true);
    }
    private void setAppearance() {
        refreshLayout.setColorSchemeResources(
                R.color.holo_red_light,
                R.color.holo_green_light,
                R.color.holo_orange_light,
                R.color.holo_blue_bright);
    }
    public void showSwipeProgress() {
        refreshLayout.setRefreshing(true);
    }
    public void hideSwipeProgress() {
        refreshLayout.setRefreshing(false);
    }
    @Override
    public void onRefresh() {
        // Every refresh is a full reload, so isToScroll is true here and paging restarts.
        try {
            runHomeFeedAPIAlone(true);
        } catch (NumberFormatException ignored) {

        }
    }
    /**
     * isToScroll true means a full reload: currentPage is set to 0 and then raised to 1. With
     * false the page only advances, for example from 2 to 3, and the loaded rows are kept.
     */
    private void runHomeFeedAPIAlone(final boolean isToScroll) {
        if (isToScroll) {
            currentPage = 0;
            showSwipeProgress();
        }
        currentPage = currentPage + 1;

        // Page 1 starts from an empty list and a fresh adapter, with the empty view reading the
        // loading text until the response arrives.
        if (currentPage == 1) {
            data.clear();
            mRecyclerView.setAdapter(new ComplaintAdapter(activity, AppController.FROM_YOURS));
            AppController.setEmptyViewForRecyclerViewFragments(activity, mRecyclerView, rootView.findViewById(R.id.viewEmpty));
            ((TextView) rootView.findViewById(R.id.viewEmpty)).setText(activity.getResources().getString(R.string.loading));
        }
        // The user id comes from preferences, with "" as the default, and the page number ends the
        // query; page 3 gives "...?type=user&page=3".
        String mURL = "https://api.civic-app.example/api/v1/complaints/" + ICMyCPreferenceData.getPreferenceItem(getActivity(),"id", "") + "?type=user&page=" + currentPage;
        // On success the response goes to ParseResponse with the same isToScroll flag. On failure
        // the spinner stops and the empty view switches to the no-complaint text.
        new WebserviceHelper(activity, 1, mURL, null, new OnResponseListener() {
            @Override
            public void OnResponseSuccess(JSONObject response) {
                hideSwipeProgress();
                new ParseResponse(response, isToScroll).execute();
            }
            @Override
            public void OnResponseFailure(JSONObject jsonObject) {
                hideSwipeProgress();
                try{
                    AppController.setEmptyViewForRecyclerViewFragments(activity, mRecyclerView, rootView.findViewById(R.id.viewEmpty));
                    ((TextView) rootView.findViewById(R.id.viewEmpty)).setText(activity.getResources().getString(R.string.no_commplaint));
                }
                catch (Exception e){
                }            }
        }, false, 0);
    }
    /**
     * Set by doInBackground: true when the last page had complaints, false when it was empty or
     * could not be parsed. The scroll listener clears it before asking for the next page, so one
     * trigger sends one request.
     */
    boolean isLoadMore;
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    int currentPage;
    /**
     * Turns one response into ComplaintData rows on a background thread, then updates the list on
     * the UI thread.
     */
    private class ParseResponse extends AsyncTask<Void, Void, Void> {
        JSONObject jsonObject = new JSONObject();
        boolean isToScroll;
        ArrayList<ComplaintData> complaints = new ArrayList<>();
        public ParseResponse(JSONObject object, boolean isToScroll) {
            this.jsonObject = object;
            this.isToScroll = isToScroll;
        }
        /**
         * Runs on the UI thread: appends the page that doInBackground parsed to data, then shows it.
         */
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            data.addAll(complaints);
            mRecyclerView.setVisibility(View.VISIBLE);
            hideSwipeProgress();
            AppController.hideProgressDialog(activity);

            // When nothing has loaded at all, the empty view is attached so the list shows its
            // placeholder.
            if (data.size() > 0) {
            } else {
                AppController.setEmptyViewForRecyclerViewFragments(activity, mRecyclerView, rootView.findViewById(R.id.viewEmpty));
            }
            // After a full reload the empty text changes from loading to no-complaints and a
            // paging scroll listener is added. Later pages only notify the current adapter.
            if (isToScroll) {
                AppController.hideProgressDialog(activity);
                mRecyclerView.setAdapter(new ComplaintAdapter(activity, AppController.FROM_YOURS));

                AppController.setEmptyViewForRecyclerViewFragments(activity, mRecyclerView, rootView.findViewById(R.id.viewEmpty));
                ((TextView) rootView.findViewById(R.id.viewEmpty)).setText(activity.getResources().getString(R.string.no_complaints));

                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        visibleItemCount = mLayoutManager.getChildCount();
                        totalItemCount = mLayoutManager.getItemCount();
                        pastVisiblesItems = ((LinearLayoutManager) mLayoutManager).findFirstVisibleItemPosition();
                        // Pull-to-refresh is enabled only while the first row is fully visible, so
                        // a downward swipe in mid-list scrolls the list and does not reload.
                        if (visibleItemCount > 0 && mRecyclerView != null) {
                            boolean enable = ((LinearLayoutManager) mLayoutManager).findFirstCompletelyVisibleItemPosition() == 0;
                            if (enable) {
                                refreshLayout.setEnabled(true);
                            } else {
                                refreshLayout.setEnabled(false);
                            }
                        }

                        if (isLoadMore) {
                            // Example: 6 rows visible with the first at position 15 and 25 in
                            // total gives 21 >= 20, so the next page is requested.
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
                mRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Expects {"data":{"complaints":[...]}}. If either level is missing, the null it
                // returns throws here, the catch below handles it, and paging stops.
                JSONObject dataObject = jsonObject.optJSONObject("data");
                JSONArray complaintArray = dataObject.optJSONArray("complaints");
                // An empty page marks the end of the list, so scrolling asks for no more pages.
                if (complaintArray.length() == 0) {
                    isLoadMore = false;
                } else {
                    complaints.addAll(ParseComplaintData.getParsedComplaintData(complaintArray));
                    isLoadMore=true;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                isLoadMore = false;
            }
            return null;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        try {
            // When the screen comes back, the first row is redrawn. Any exception here is
            // swallowed.
            mRecyclerView.getAdapter().notifyItemRangeChanged(0,1);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try
        {
            // Reloads when another screen asked for it after onCreateView's load.
            if (isToRefresh)
            {
                isToRefresh = false;
                onRefresh();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
