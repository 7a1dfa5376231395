/*
 * Shows a paged list of complaints near a chosen place and lets the user set that place by search
 * screen, by a device location fix, or from values saved in preferences. The coordinates and place
 * name are kept in static fields on AppController, and the complaint list and views in static
 * fields here. A page-1 load resets paging, fetches JSON from the nearby-complaints endpoint,
 * parses it on an AsyncTask and appends it to the shared list. Scrolling close to the end then
 * fetches the following page. Every load reads the views bound in onCreateView, so it must run
 * after that.
 */
package com.evvotra.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.galnero.nidhaanchattisgarh.MainActivity;
import com.galnero.nidhaanchattisgarh.R;
import com.galnero.nidhaanchattisgarh.activity.LocationSearchAutoCompleteActivity;
import com.evvotra.adapter.ComplaintAdapter;
import com.evvotra.appdata.AppController;
import com.evvotra.appdata.GoogleAnalyticsData;
import com.evvotra.appdata.ICMyCPreferenceData;
import com.evvotra.callback.OnResponseListener;
import com.evvotra.model.ComplaintData;
import com.evvotra.permission.GetPermissionResult;
import com.evvotra.webservice.MyLocation;
import com.evvotra.webservice.ParseComplaintData;
import com.evvotra.webservice.WebserviceHelper;
import com.jude.easyrecyclerview.EasyRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implementing the swipe listener lets a pull-down gesture on the list call onRefresh directly.
 */
public class ComplaintNearby extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Static, so the web callbacks, the parsing task and the scroll listener all reach whichever
     * view and host were bound by the latest onCreateView.
     */
    private static ViewGroup v;
    private static Activity activity;
    private String TAG = this.getClass().getSimpleName();

    public static EasyRecyclerView mRecyclerView;
    /**
     * Shared list of loaded complaints: emptied only when a page-1 load starts and appended to
     * only in ParseResponse.onPostExecute, so it changes on the UI thread.
     */
    public static ArrayList<ComplaintData> data = new ArrayList<ComplaintData>();
    public static ImageView currentLocation;

    /**
     * Public flag that other code can set; onStart reloads page 1 when it is true and then clears
     * it.
     */
    public static boolean isToRefresh = false;
    private SwipeRefreshLayout refreshLayout;
    private TextView selectedLocation;

    LatLng currentLocationLatLng;
    List<String> permissionsRequired = new ArrayList<>();

    RecyclerView.LayoutManager mLayoutManager;
    /**
     * Scroll metrics refreshed on every scroll event and compared in the load-more check.
     */
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    /**
     * One-based page number sent as the page query parameter; it is incremented before each
     * request.
     */
    int currentPage;
    /**
     * Gates fetching the next page: true after a non-empty page, false after an empty page or a
     * parse error, and false while a next-page request is pending.
     */
    boolean isLoadMore;

    public static ComplaintNearby newInstance() {

        return new ComplaintNearby();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppController.assignLanguage(getActivity());
        AppController.trackEvent("POSTED COMPLAINTS", "Nearby", "Nearby");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = (ViewGroup) inflater.inflate(R.layout.frag_nearby, container, false);
        activity = getActivity();

        refreshLayout = v.findViewById(R.id.swipe_container);
        selectedLocation = v.findViewById(R.id.selectedLocation);
        currentLocation = v.findViewById(R.id.currentLocation);

        currentLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCurrentLocation();
            }
        });

        selectedLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, LocationSearchAutoCompleteActivity.class));
            }
        });

        initSwipeOptions();
        mRecyclerView = v.findViewById(R.id.mRecyclerview);
        mLayoutManager = new LinearLayoutManager(activity);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mLayoutManager = new LinearLayoutManager(activity);
        mRecyclerView.setLayoutManager(mLayoutManager);

        currentLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkForLocationPermission();
            }
        });

        try {
            // The label falls back to an empty string while AppController.location falls back to
            // the prompt text, so on first run the label stays blank until a place is chosen.
            selectedLocation.setText(ICMyCPreferenceData.getPreferenceItem(activity, "location", ""));
            AppController.location = ICMyCPreferenceData.getPreferenceItem(activity, "location", getResources().getString(R.string.typeyourlocation));
            // A stored value that is not a number throws here, which skips both the label update
            // and the initial load; latitude may already be replaced when longitude fails.
            AppController.latitude = Double.parseDouble(ICMyCPreferenceData.getPreferenceItem(activity, "latitude", "0.0"));
            AppController.longitude = Double.parseDouble(ICMyCPreferenceData.getPreferenceItem(activity, "longitude", "0.0"));
            displayLocation();
            // This load of page 1 also serves a reload asked for before the view was made.
            isToRefresh = false;
            onRefresh();
        } catch (NumberFormatException numberFormatException) {
        }

        return v;
    }

    /**
     * Requests fine and coarse location through the host, which must be a MainActivity or the cast
     * fails. A grant leads straight to a location fix, and a refusal only shows a toast.
     */
    private void checkForLocationPermission() {
        permissionsRequired.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissionsRequired.add(Manifest.permission.ACCESS_COARSE_LOCATION);

        ((MainActivity) getActivity()).runtimePermissionManager(activity, permissionsRequired, new GetPermissionResult() {
            @Override
            public void resultPermissionSuccess() {
                getCurrentLocation();
            }

            @Override
            public void resultPermissionRevoked() {
                Toast.makeText(activity, "We suggest to allow permissions to make app work as expected", Toast.LENGTH_LONG).show();
            }
        });

    }

    private void initSwipeOptions() {
        refreshLayout.setOnRefreshListener(this);
        setAppearance();
        refreshLayout.setEnabled(true);
    }

    private void setAppearance() {
        refreshLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_blue_bright);
    }

    /**
     * Shown at the start of a page-1 load and hidden again when the response arrives.
     */
    public void showSwipeProgress() {
        refreshLayout.setRefreshing(true);
    }

    public void hideSwipeProgress() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        try {
            displayLocation();
            runHomeFeedAPIAlone(true);
        } catch (NumberFormatException numberFormatException) {
        }
    }

    /**
     * isToScroll true means a fresh load. currentPage goes 0 then 1, the list is cleared, a new
     * adapter is set and the empty view reads loading. With false, the page only advances, say
     * from 1 to 2, and new items are appended to the existing list.
     */
    private void runHomeFeedAPIAlone(final boolean isToScroll) {
        if (isToScroll) {
            currentPage = 0;
            showSwipeProgress();
        }

        currentPage++;
        if (currentPage == 1) {
            data.clear();
            mRecyclerView.setAdapter(new ComplaintAdapter(activity, AppController.FROM_NEARBY));
            AppController.setEmptyViewForRecyclerViewFragments(activity, mRecyclerView, v.findViewById(R.id.viewEmpty));
            ((TextView) v.findViewById(R.id.viewEmpty)).setText(activity.getResources().getString(R.string.loading));
        }

        // Built from the saved city id and the shared coordinates, for example
        // ".../near-by-complaints/<cityid>/21.25/81.63?page=2". Unset coordinates are sent as 0.0.
        String url = "https://api.civic-reports.example/api/v1/near-by-complaints/"
                + ICMyCPreferenceData.getPreferenceItem(getActivity(), "cityid", "") + "/" + AppController.latitude
                + "/" + AppController.longitude + "?page=" + currentPage;

        new WebserviceHelper(activity, 1, url, null, new OnResponseListener() {
            @Override
            public void OnResponseSuccess(JSONObject jsonObject) {
                // The spinner is hidden on both outcomes. On failure isLoadMore stays false after
                // a next-page request, so no further pages load until a refresh.
                hideSwipeProgress();
                new ParseResponse(jsonObject, isToScroll).execute();
            }

            @Override
            public void OnResponseFailure(JSONObject jsonObject) {
                hideSwipeProgress();
                AppController.setEmptyViewForRecyclerViewFragments(activity, mRecyclerView, v.findViewById(R.id.viewEmpty));
                ((TextView) v.findViewById(R.id.viewEmpty)).setText(activity.getResources().getString(R.string.no_commplaint));
            }
        }, false, 0);

    }

    /**
     * Parses one response page off the UI thread into its own list, so the shared list is touched
     * only in onPostExecute.
     */
    private class ParseResponse extends AsyncTask<Void, Void, Void> {

        JSONObject jsonObject = new JSONObject();
        boolean isToScroll;
        ArrayList<ComplaintData> complaints = new ArrayList<ComplaintData>();

        public ParseResponse(JSONObject jsonObject, boolean isToScroll) {
            this.jsonObject = jsonObject;
            this.isToScroll = isToScroll;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                // A missing data object or complaints array makes a call on null throw. The catch
                // below turns that into "no more pages" rather than a crash.
                JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("complaints");
                if (jsonArray.length() == 0) {
                    isLoadMore = false;
                } else {
                    // The page is parsed off the UI thread; onPostExecute appends it to the shared
                    // list and then rebuilds or notifies the adapter.
                    complaints.addAll(ParseComplaintData.getParsedComplaintData(jsonArray));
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
            // Appending before the empty check means a later page that returns nothing keeps
            // earlier items on screen.
            data.addAll(complaints);
            mRecyclerView.setVisibility(View.VISIBLE);
            hideSwipeProgress();

            if (data.size() <= 0) {
                AppController.setEmptyViewForRecyclerViewFragments(activity, mRecyclerView, v.findViewById(R.id.viewEmpty));
            }

            // On a fresh load the adapter is rebuilt over the new contents, the empty view
            // switches from the loading text to the no-complaints text, and a scroll listener is
            // attached to drive paging.
            if (isToScroll) {
                AppController.hideProgressDialog(activity);
                mRecyclerView.setAdapter(new ComplaintAdapter(activity, AppController.FROM_NEARBY));
                AppController.setEmptyViewForRecyclerViewFragments(activity, mRecyclerView, v.findViewById(R.id.viewEmpty));
                ((TextView) v.findViewById(R.id.viewEmpty)).setText(activity.getResources().getString(R.string.no_complaints));

                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        visibleItemCount = mLayoutManager.getChildCount();
                        totalItemCount = mLayoutManager.getItemCount();
                        pastVisiblesItems = ((LinearLayoutManager) mLayoutManager).findFirstVisibleItemPosition();
                        if (visibleItemCount > 0 && mRecyclerView != null) {

                            // Pull-to-refresh only when the list is scrolled to the very top
                            boolean enable = ((LinearLayoutManager) mLayoutManager).findFirstCompletelyVisibleItemPosition() == 0;
                            if (enable) {
                                refreshLayout.setEnabled(true);
                            } else {
                                refreshLayout.setEnabled(false);
                            }
                        }

                        if (isLoadMore) {
                            // Fetches when the last visible row is within five of the end. With 6
                            // rows visible starting at position 10 out of 20, 6 + 10 = 16 ≥ 15, so
                            // the next page is requested.
                            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount - 5) {
                                // Cleared before requesting so the many scroll events that follow
                                // cannot fire duplicate requests before this page's response sets
                                // the flag again.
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
                // A later page only notifies the current adapter, which keeps the scroll position.
                mRecyclerView.getAdapter().notifyDataSetChanged();
            }


        }
    }

    @Override
    public void onStart() {
        super.onStart();

        try {

            if (AppController.isAnyLocationSuggestionClicked && isToRefresh) {
                if ((AppController.latitude == 0.0 && AppController.longitude == 0.0)) {
                    AppController.location = selectedLocation.getText().toString();
                    AppController.latitude = Double.parseDouble(ICMyCPreferenceData.getPreferenceItem(activity, "latitude", "0.0"));
                    AppController.longitude = Double.parseDouble(ICMyCPreferenceData.getPreferenceItem(activity, "longitude", "0.0"));
                    onRefresh();
                } else {
                    AppController.isAnyLocationSuggestionClicked = false;
                    selectedLocation.setText(AppController.location);
                    runHomeFeedAPIAlone(true);
                }
                isToRefresh = false;

            } else {
                AppController.isAnyLocationSuggestionClicked = false;
                selectedLocation.setText(AppController.location);
                if (isToRefresh) {
                    runHomeFeedAPIAlone(true);
                    isToRefresh = false;
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows a progress dialog and asks AppController.setLatitudeLongitude whether a fix can be
     * attempted. A false result or any exception closes the dialog and shows a failure toast.
     * Otherwise MyLocation reports asynchronously through the callback below.
     */
    private void getCurrentLocation() {

        try {
            AppController.showProgressDialog(activity, getString(R.string.fetching_location));
            if (AppController.setLatitudeLongitude(activity)) {
                MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
                    @Override
                    public void gotLocation(Location location) {
                        // A null fix only closes the progress dialog. Only a real location
                        // updates the shared coordinates and triggers the address lookup.
                        if (location != null) {
                            AppController.latitude = location.getLatitude();
                            AppController.longitude = location.getLongitude();
                            AppController.hideProgressDialog(activity);
                            getAddressFromLatLong();
                        } else {
                            AppController.hideProgressDialog(activity);
                        }

                    }
                };

                MyLocation myLocation = new MyLocation();
                myLocation.getLocation(activity, locationResult);
            } else {
                AppController.hideProgressDialog(activity);
                Toast.makeText(activity, R.string.location_capture_failed, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception exception) {
            AppController.hideProgressDialog(activity);
            Toast.makeText(activity, R.string.location_capture_failed, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Reverse-geocodes the shared coordinates to one address. Only a non-blank first address line
     * updates the label and reloads page 1. A blank line sends the user to the search screen. A
     * null line stores null as the place name and does nothing more.
     */
    public void getAddressFromLatLong() {
        Geocoder geocoder;
        List<Address> addresses = null;
        geocoder = new Geocoder(activity, Locale.getDefault());

        try {
            // An IOException from the geocoder leaves addresses null, which the next check reports
            // as a failed capture.
            addresses = geocoder.getFromLocation(AppController.latitude, AppController.longitude, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (addresses == null || addresses.isEmpty()) {
            Toast.makeText(activity, getResources().getString(R.string.location_capture_failed), Toast.LENGTH_SHORT).show();
            return;
        }

        AppController.location = addresses.get(0).getAddressLine(0);
        if (AppController.location != null) {
            if (AppController.location.trim().length() > 0) {
                AppController.hideProgressDialog(activity);
                currentLocationLatLng = new LatLng(AppController.latitude, AppController.longitude);
                displayLocation();
                onRefresh();
            } else {
                Toast.makeText(activity, getResources().getString(R.string.location_capture_failed), Toast.LENGTH_SHORT).show();
                AppController.trackEvent(GoogleAnalyticsData.NEARBY, GoogleAnalyticsData.LOCATION_SEARCH, GoogleAnalyticsData.LOCATION_SEARCH);
                activity.startActivity(new Intent(activity, LocationSearchAutoCompleteActivity.class));
            }
        }

    }


    /**
     * Shows the shared place name, so it must be called after AppController.location is updated
     * for the label to match.
     */
    private void displayLocation() {
        selectedLocation.setText(AppController.location);
    }
}
