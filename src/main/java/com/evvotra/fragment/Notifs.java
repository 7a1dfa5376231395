/*
 * Shows notifications in two paged lists: unread ones in the main list and read ones in a sliding
 * drawer. Each load sends a request through WebserviceHelper and parses the JSON answer on an
 * AsyncTask thread into flat date-header and notification rows. The UI thread then copies those
 * rows into the static data or readData list behind a NotificationAdapter. Paging state lives in
 * page counters and the isLoadMore/isLoadMoreRead flags: page-1 loads reset the counter, parsing
 * sets the flag from hasMore, and scroll listeners clear it when requesting the next page. Opening
 * the drawer loads read rows; closing it or swiping reloads unread rows.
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
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SlidingDrawer;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.galnero.nidhaanchattisgarh.MainActivity;
import com.galnero.nidhaanchattisgarh.R;
import com.evvotra.adapter.NotificationAdapter;
import com.evvotra.appdata.AppController;
import com.evvotra.appdata.AppUtils;
import com.evvotra.appdata.GoogleAnalyticsData;
import com.evvotra.callback.OnResponseListener;
import com.evvotra.model.NotificationHeaderData;
import com.evvotra.webservice.URLData;
import com.evvotra.webservice.WebserviceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must be MainActivity, because onCreate and onCreateView cast getActivity() to
 * it, and that cast throws ClassCastException for any other host.
 */
public class Notifs extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * These are static, so the adapter and the two row lists outlive this fragment and are shared
     * by every instance. A new fragment sees whatever the last load left in data until its own
     * load replaces the contents.
     */
    public static RecyclerView.Adapter mAdapter;
    /**
     * This is the flat row list for the unread list, in which each date header row is followed by
     * its notification rows. The code clears and refills this same object in place rather than
     * assigning a new list.
     */
    public static ArrayList<NotificationHeaderData> data = new ArrayList<>();
    public static ArrayList<NotificationHeaderData> readData = new ArrayList<>();
    private SwipeRefreshLayout refreshLayout;
    private Activity activity;
    private RecyclerView mRecyclerView, mReadRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager, mReadLayoutManager;
    private Button slideHandleButton;
    private SlidingDrawer slidingDrawer;
    /**
     * These are scratch values from the latest scroll event of either list, and both scroll
     * listeners overwrite them.
     */
    private int visibleItemCount;
    private int totalItemCount;
    private int pastVisiblesItems;
    /**
     * isLoadMore and isLoadMoreRead become true only when a parsed page reports hasMore, and are
     * cleared before each next-page request. isDrawerOpened tracks the drawer so the read list's
     * scroll listener can gate swipe refresh.
     */
    private boolean isLoadMore = false, isLoadMoreRead = false, isDrawerOpened = false;
    /**
     * These are 1-based page numbers appended to the request URL; the page-1 methods reset them,
     * and the load-more methods increment them before sending.
     */
    private int current_page, current_page_read;
    View v;
    public RecyclerView.Adapter mReadAdapter;
    int lastListItemPosition = 0;
    Toolbar toolbar;

    public static Notifs newInstance() {
        return new Notifs();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.assignLanguage(((MainActivity) getActivity()));
    }

    public Notifs() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = (ViewGroup) inflater.inflate(
                R.layout.icmyc_notifs, container, false);
        activity = (MainActivity) getActivity();
        refreshLayout = v.findViewById(R.id.swipe_container);
        // This must come after refreshLayout is looked up, because it registers this fragment as
        // the refresh listener on that view.
        initSwipeOptions();
        mRecyclerView = v.findViewById(R.id.list);
        mReadRecyclerView = v.findViewById(R.id.listRead);
        mLayoutManager = new LinearLayoutManager(activity);
        mReadLayoutManager = new LinearLayoutManager(activity);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mReadRecyclerView.setLayoutManager(mReadLayoutManager);
        mReadRecyclerView.setItemAnimator(new DefaultItemAnimator());
        slideHandleButton = v.findViewById(R.id.slideHandleButton);
        slidingDrawer = v.findViewById(R.id.SlidingDrawer);
        // Starts the first unread load as soon as the views exist; it uses mRecyclerView and
        // refreshLayout, so it cannot move above their lookups.
        onRefresh();
        // Opening the drawer loads read notifications from page 1 and records that the drawer is
        // open, which lets the read list's scroll listener control swipe refresh.
        slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                AppController.trackEvent(GoogleAnalyticsData.NOTIFICATIONS, GoogleAnalyticsData.READ_NOTIFICATION, GoogleAnalyticsData.READ_NOTIFICATION);
                runReadNotifWebService();
                isDrawerOpened = true;
            }
        });
        slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                AppController.trackEvent(GoogleAnalyticsData.NOTIFICATIONS, GoogleAnalyticsData.UNREAD_NOTIFICATION, GoogleAnalyticsData.UNREAD_NOTIFICATION);
                isDrawerOpened = false;
                // Closing the drawer reloads the unread list from page 1, so the main list is
                // fetched again each time the drawer shuts.
                runUnreadNotifWebService();
            }
        });
        return v;
    }

    /**
     * Reloads unread notifications from page 1. The list is hidden and emptied at once, and
     * ParseJSONResponse shows it again with the new rows. On failure only the spinner stops, and
     * the list stays hidden.
     */
    private void runUnreadNotifWebService() {
        mRecyclerView.setVisibility(View.GONE);
        current_page = 1;
        data.clear();
        // The adapter is created only the first time; later calls just tell the existing adapter
        // that data was emptied.
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
        else {
            mAdapter = new NotificationAdapter(activity, data);
            mRecyclerView.setAdapter(mAdapter);
        }
        showSwipeProgress();
        // The page number goes last in the URL, so for page 1 the request is the base, then
        // URLData.UNREAD_NOTIFICATION_API, then "1".
        String url = "https://api.civicapp.example/api/v1/" + URLData.UNREAD_NOTIFICATION_API + current_page;
        WebserviceHelper helper = new WebserviceHelper(activity,
                1, url, null, new OnResponseListener() {
            @Override
            public void OnResponseSuccess(final JSONObject jObject) {
                new ParseJSONResponse(jObject).execute();
            }

            @Override
            public void OnResponseFailure(JSONObject jObject) {
                hideSwipeProgress();
            }
        }, true, 0);
    }

    /**
     * Fetches the next unread page and appends it through ParseMoreJSONResponse. The counter is
     * incremented before the request, so the first call after a page-1 load asks for page 2.
     */
    private void runMoreUnreadNotifWebService() {
        current_page += 1;
        String url = "https://api.civicapp.example/api/v1/" + URLData.UNREAD_NOTIFICATION_API + current_page;
        WebserviceHelper helper = new WebserviceHelper(activity,
                1, url, null, new OnResponseListener() {
            @Override
            public void OnResponseSuccess(final JSONObject jObject) {
                new ParseMoreJSONResponse(jObject).execute();
            }

            @Override
            public void OnResponseFailure(JSONObject jObject) {
                // Leaves isLoadMore false, so no more pages are requested until a page-1 reload
                // parses a fresh hasMore. Swipe refresh is enabled again so that reload can be
                // started.
                isLoadMore = false;
                refreshLayout.setEnabled(true);
                hideSwipeProgress();
            }
        }, false, 0);
    }

    /**
     * Runs on the AsyncTask background thread. It returns the flattened rows of data.notifications
     * and, as a side effect, sets isLoadMoreRead or isLoadMore from data.pagination.hasMore, while
     * an empty array clears the flag. For example, three notifications with hasMore true give a
     * non-empty list and leave the flag true, so the next scroll asks for another page.
     */
    private ArrayList<NotificationHeaderData> GetParsedJsonFromResponse(JSONObject jObject, boolean readNotif) {
        ArrayList<NotificationHeaderData> notificationDataList = new ArrayList<NotificationHeaderData>();
        try {
            JSONArray dataList = jObject.optJSONObject("data").optJSONArray("notifications");
            if (dataList.length() <= 0) {
                if (readNotif)
                    isLoadMoreRead = false;
                else
                    isLoadMore = false;
                return notificationDataList;
            } else {
                if (readNotif)
                    isLoadMoreRead = jObject.optJSONObject("data").optJSONObject("pagination").optBoolean("hasMore");
                else
                    isLoadMore = jObject.optJSONObject("data").optJSONObject("pagination").optBoolean("hasMore");
                notificationDataList.addAll(getParsedNotificationData(dataList, readNotif));
                return notificationDataList;
            }

        } catch (Exception e) {
            // Any exception, such as one caused by a null from a missing data, notifications or
            // pagination object, lands here, and the method returns an empty list.
            e.printStackTrace();
            isLoadMore = false;
            return notificationDataList;
        }
    }


    /**
     * Registers this fragment for pull-to-refresh and enables the gesture; it is called once from
     * onCreateView, before the first load.
     */
    private void initSwipeOptions() {
        refreshLayout.setOnRefreshListener(this);
        setAppearance();
        refreshLayout.setEnabled(true);
    }


    private void setAppearance() {
        refreshLayout.setColorScheme(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_blue_bright);
    }

    public void showSwipeProgress() {
        refreshLayout.setRefreshing(true);
    }

    public void hideSwipeProgress() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * The first load and every pull-to-refresh land here, and both reload the unread list from
     * page 1 even while the read drawer is open; any exception is only logged.
     */
    @Override
    public void onRefresh() {
        try {
            data.clear();
            runUnreadNotifWebService();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles a page-1 unread answer. It parses off the UI thread, then replaces the list contents
     * and the adapter, shows the list and installs the paging scroll listener.
     */
    private class ParseJSONResponse extends
            AsyncTask<Void, Void, Void> {
        JSONObject response = new JSONObject();
        ArrayList<NotificationHeaderData> page = new ArrayList<>();

        public ParseJSONResponse(JSONObject result) {
            response = result;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on a background thread, so it parses into the task's own list; the static list
            // that the adapter reads changes in onPostExecute.
            page.addAll(GetParsedJsonFromResponse(response, false));
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void e) {
            super.onPostExecute(e);
            data.clear();
            data.addAll(page);
            // A new adapter is set on every page-1 load, replacing the one that
            // runUnreadNotifWebService created or notified.
            mAdapter = new NotificationAdapter(activity, data);
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setVisibility(View.VISIBLE);
            // A listener is installed after each page-1 load, and setOnScrollListener keeps a
            // single listener, so the previous one is replaced rather than stacked.
            mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                private boolean controlsVisible = true;
                private int scrolledDistance = 0;

                @Override
                public void onScrolled(RecyclerView recyclerView, final int dx, int dy) {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = ((LinearLayoutManager) mLayoutManager).findFirstVisibleItemPosition();
                    // Any scroll requests the next page while more pages are available
                    if (isLoadMore) {
                        // The flag is cleared before the request, so further scroll events during
                        // the request do not send duplicates; the parser sets it again from the
                        // next page's hasMore.
                        isLoadMore = false;
                        // Swipe refresh is disabled while the extra page is requested; its answer
                        // or failure enables it again.
                        refreshLayout.setEnabled(isLoadMore);
                        try {
                            runMoreUnreadNotifWebService();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            });
            hideSwipeProgress();
        }
    }

    /**
     * Static and stateless, so it can run on any thread. It flattens the notifications array: each
     * element adds one header row (TYPE_ITEM 0), then one row (TYPE_ITEM 1) per entry of its body
     * array, marked read or unread by readNotif. For example, two elements whose bodies hold 3 and
     * 1 entries give 6 rows, in the order H, N, N, N, H, N. Null or empty input returns an empty
     * list.
     */
    public static ArrayList<NotificationHeaderData> getParsedNotificationData(JSONArray notificationDataObj, boolean readNotif) {
        ArrayList<NotificationHeaderData> notificationDataList = new ArrayList<NotificationHeaderData>();
        if (notificationDataObj != null && notificationDataObj.length() > 0) {
            for (int i = 0; i < notificationDataObj.length(); i++) {
                JSONObject headerData = null;
                try {
                    headerData = notificationDataObj.getJSONObject(i);
                    // getJSONObject and getString throw if header or humanReadableDate is missing,
                    // which skips the whole element before any row is added; sysDate is optional.
                    JSONObject header = headerData.getJSONObject("header");
                    NotificationHeaderData notificationHeaderData = new NotificationHeaderData();
                    notificationHeaderData.setHumanReadableDate(header.getString("humanReadableDate"));
                    notificationHeaderData.setSysDate(header.optString("sysDate"));
                    JSONArray body = null;
                    String bodyJson = headerData.optString("body");
                    NotificationHeaderData notificationBodyData = null;
                    // 0 marks a date header row, 1 a notification row
                    notificationHeaderData.setTYPE_ITEM(0);
                    // The header row is added before the body is parsed, so if the body cannot be
                    // read, the header stays in the list with no rows under it.
                    notificationDataList.add(notificationHeaderData);
                    // body is read as a string and parsed again, so this works whether the field
                    // holds a JSON array directly or a JSON-encoded string of one; a missing body
                    // throws JSONException here.
                    body = new JSONArray(bodyJson);
                    for (int j = 0; j < body.length(); j++) {
                        notificationBodyData = new NotificationHeaderData();
                        notificationBodyData.setTYPE_ITEM(1);
                        JSONObject bodyItem = body.getJSONObject(j);
                        notificationBodyData.setRead(readNotif);
                        notificationBodyData.setType(bodyItem.optString("subject_type"));
                        notificationBodyData.setIcon(bodyItem.optString("icon"));
                        notificationBodyData.setTitle(bodyItem.optString("title"));
                        notificationBodyData.setDesc(bodyItem.optString("desc"));
                        notificationBodyData.setId(bodyItem.optString("id"));
                        notificationBodyData.setRedirectType(bodyItem.optString("redirect_to"));
                        notificationBodyData.setComplaintId(bodyItem.optString("subject_id"));
                        notificationBodyData.setUserId(bodyItem.optString("userId"));
                        notificationBodyData.setFollowingStatus(bodyItem.optString("followingStatus"));
                        notificationDataList.add(notificationBodyData);
                    }
                } catch (JSONException e) {
                    // A bad element is logged and skipped, and the loop goes on with the next
                    // element.
                    e.printStackTrace();
                }

            }
        }
        return notificationDataList;
    }

    /**
     * Starts the read list over at page 1. The list is cleared here and again when the answer is
     * shown.
     */
    private void runReadNotifWebService() {
        current_page_read = 1;
        readData.clear();
        // On the first drawer opening there is no read adapter yet; ParseReadNotifJSONResponse
        // creates one when the answer arrives.
        if (mReadAdapter != null)
            mReadAdapter.notifyDataSetChanged();
        String url = "https://api.civicapp.example/api/v1/" + URLData.READ_NOTIFICATION_API + current_page_read;
        WebserviceHelper helper = new WebserviceHelper(activity,
                1, url, null, new OnResponseListener() {
            @Override
            public void OnResponseSuccess(final JSONObject jObject) {
                new ParseReadNotifJSONResponse(jObject).execute();
            }

            @Override
            public void OnResponseFailure(JSONObject jObject) {
                // After a failure no further read pages are requested until the drawer is opened
                // again and page 1 is parsed.
                isLoadMoreRead = false;
                hideSwipeProgress();
            }
        }, false, 0);
    }

    /**
     * Fetches the next read page and appends it through ParseMoreReadNotifJSONResponse; as with
     * unread pages, the counter moves before the request.
     */
    private void runMoreReadNotifWebService() {
        current_page_read += 1;
        String url = "https://api.civicapp.example/api/v1/" + URLData.READ_NOTIFICATION_API + current_page_read;
        WebserviceHelper helper = new WebserviceHelper(activity,
                1, url, null, new OnResponseListener() {
            @Override
            public void OnResponseSuccess(final JSONObject jObject) {
                new ParseMoreReadNotifJSONResponse(jObject).execute();
            }

            @Override
            public void OnResponseFailure(JSONObject jObject) {
                isLoadMoreRead = false;
                hideSwipeProgress();
            }
        }, false, 0);
    }

    /**
     * Handles a page-1 read answer. It replaces readData, shows a toast when no rows came back,
     * sets a new adapter and installs the read list's scroll listener.
     */
    private class ParseReadNotifJSONResponse extends
            AsyncTask<Void, Void, Void> {
        JSONObject response = new JSONObject();
        ArrayList<NotificationHeaderData> page = new ArrayList<>();

        public ParseReadNotifJSONResponse(JSONObject result) {
            response = result;
        }

        @Override
        protected Void doInBackground(Void... params) {
            page.addAll(GetParsedJsonFromResponse(response, true));
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void e) {
            super.onPostExecute(e);
            readData.clear();
            readData.addAll(page);
            if (readData.size() <= 0)
                Toast.makeText(activity, "No Notification", Toast.LENGTH_SHORT).show();
            mReadAdapter = new NotificationAdapter(activity, readData);
            mReadRecyclerView.setAdapter(mReadAdapter);
            mReadAdapter.notifyDataSetChanged();
            onProgressUpdate();
            mReadRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                private boolean controlsVisible = true;

                @Override
                public void onScrolled(RecyclerView recyclerView, final int dx, int dy) {
                    visibleItemCount = mReadLayoutManager.getChildCount();
                    totalItemCount = mReadLayoutManager.getItemCount();
                    pastVisiblesItems = ((LinearLayoutManager) mReadLayoutManager).findFirstVisibleItemPosition();
                    boolean isAtTop;
                    boolean isCompletelyAtTop;
                    // When no children are laid out, both flags stay false, which keeps swipe
                    // refresh disabled.
                    if (visibleItemCount > 0 && mReadRecyclerView != null) {
                        isAtTop = pastVisiblesItems == 0;
                        isCompletelyAtTop = ((LinearLayoutManager) mReadLayoutManager).findFirstCompletelyVisibleItemPosition() == 0;
                    } else {
                        isAtTop = false;
                        isCompletelyAtTop = false;
                    }
                    // The read list decides swipe refresh only while the drawer is open. Refresh
                    // is enabled just when item 0 is the first visible item and is fully visible,
                    // so pulling down at the top of the drawer list triggers onRefresh.
                    if (isDrawerOpened) {
                        refreshLayout.setEnabled(isAtTop && isCompletelyAtTop);
                    }
                    if (isLoadMoreRead) {
                        // Prefetches when the last visible row is within five rows of the end. For
                        // example, 6 rows visible from position 10 out of 20 gives 16 >= 15, so
                        // the next read page is requested and the flag stays cleared until that
                        // page is parsed.
                        if (visibleItemCount + pastVisiblesItems >= totalItemCount - 5) {
                            isLoadMoreRead = false;
                            try {
                                runMoreReadNotifWebService();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }
            });
            hideSwipeProgress();
        }
    }

    /**
     * Appends a later read page to readData; nothing is cleared, so rows from earlier pages stay
     * above the new ones.
     */
    private class ParseMoreReadNotifJSONResponse extends
            AsyncTask<Void, Void, Void> {
        JSONObject response = new JSONObject();
        ArrayList<NotificationHeaderData> page = new ArrayList<>();

        public ParseMoreReadNotifJSONResponse(JSONObject result) {
            response = result;
        }

        @Override
        protected Void doInBackground(Void... params) {
            page.addAll(GetParsedJsonFromResponse(response, true));
            return null;
        }

        @Override
        protected void onPostExecute(Void e) {
            super.onPostExecute(e);
            readData.addAll(page);
            // Assumes ParseReadNotifJSONResponse already created mReadAdapter; a page-2 response
            // always follows page 1.
            mReadAdapter.notifyDataSetChanged();

            hideSwipeProgress();
        }
    }

    /**
     * Appends a later unread page to data and re-enables swipe refresh, which the scroll listener
     * turned off when it sent the request.
     */
    private class ParseMoreJSONResponse extends AsyncTask<Void, Void, Void> {
        JSONObject response = new JSONObject();
        ArrayList<NotificationHeaderData> page = new ArrayList<>();

        public ParseMoreJSONResponse(JSONObject result) {
            response = result;
        }

        @Override
        protected Void doInBackground(Void... params) {
            page.addAll(GetParsedJsonFromResponse(response, false));
            return null;
        }

        @Override
        protected void onPostExecute(Void e) {
            super.onPostExecute(e);
            data.addAll(page);
            mAdapter.notifyDataSetChanged();
            refreshLayout.setEnabled(true);
            hideSwipeProgress();
        }
    }

    /**
     * Asks the server to mark every notification read, using a PUT whose URL carries
     * mark_all_as_read=Yes and whose headers come from URLData.getHeaders. On success the unread
     * rows are cleared locally and the server's message is shown. On error the spinner stops and
     * the error is passed to AppController along with the parentLayout view.
     */
    private void markAllAsRead() {
        String url = "https://api.civicapp.example/api/v1/" + URLData.NOTIFICATION_STATUS_READ + "?mark_all_as_read=Yes";
        JsonObjectRequest request;

        request = new JsonObjectRequest(Request.Method.PUT, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                data.clear();
                mAdapter.notifyDataSetChanged();
                AppUtils.showToast(activity, 200, response.optString("message"));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isLoadMoreRead = false;
                hideSwipeProgress();
                AppController.handleVolleyError(activity, v.findViewById(R.id.parentLayout), error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return URLData.getHeaders(activity);
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> postParams = new HashMap<>();
                postParams.put("mark_all_as_read", "Yes");
                return postParams;
            }
        };
        // The request is queued on the app's shared Volley queue under AppController.TAG, and
        // Volley delivers both listeners on the main thread.
        AppController.getInstance().addToRequestQueue(request, AppController.TAG);
    }
}
