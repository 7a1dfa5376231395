/*
 * The notifications as a screen of its own: the unread ones, then the read ones (the lists the
 * Notifs tab shows, the read ones there in its drawer), paged from the server and grouped under
 * date headers. Both lists go into the one static data list, because NotificationAdapter writes a
 * tapped row back into NotificationInApp.data at the index it has in the adapter's list. A tap
 * marks the row read and opens what it is about; swipe-to-refresh loads everything again.
 */
package com.galnero.nidhaanchattisgarh.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.galnero.nidhaanchattisgarh.R;
import com.evvotra.adapter.NotificationAdapter;
import com.evvotra.appdata.AppController;
import com.evvotra.base.BaseAppCompatActivity;
import com.evvotra.callback.OnResponseListener;
import com.evvotra.fragment.Notifs;
import com.evvotra.model.NotificationHeaderData;
import com.evvotra.webservice.URLData;
import com.evvotra.webservice.WebserviceHelper;

import java.util.ArrayList;

import org.json.JSONObject;

public class NotificationInApp extends BaseAppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    public static ArrayList<NotificationHeaderData> data = new ArrayList<NotificationHeaderData>();
    private Activity activity;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView list;
    private LinearLayoutManager layoutManager;
    /**
     * The list being paged (the unread path, then the read one), null when both are done.
     */
    private String pagedList;
    private int page;
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.assignLanguage(this);
        setContentView(R.layout.activity_notification_in_app);
        activity = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        refreshLayout = findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(this);
        list = findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(activity);
        list.setLayoutManager(layoutManager);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The next page once the last row shown is within 5 of the end.
                if (!loading && pagedList != null && layoutManager.findLastVisibleItemPosition() >= data.size() - 5) {
                    loadPage();
                }
            }
        });
        onRefresh();
    }

    @Override
    public void onRefresh() {
        data.clear();
        // The adapter's list is static and the Notifs tab sets it too, so a new adapter takes this one.
        list.setAdapter(new NotificationAdapter(activity, data));
        pagedList = URLData.UNREAD_NOTIFICATION_API;
        page = 0;
        loadPage();
    }

    /**
     * When the unread pages run out the read ones follow at once; a failure stops the paging
     * until the next refresh.
     */
    private void loadPage() {
        loading = true;
        page++;
        refreshLayout.setRefreshing(true);
        final boolean read = pagedList.equals(URLData.READ_NOTIFICATION_API);
        String url = "https://api.civicapp.example/api/v1/" + pagedList + page;
        new WebserviceHelper(activity, 1, url, null, new OnResponseListener() {
            @Override
            public void OnResponseSuccess(JSONObject json) {
                JSONObject result = json.optJSONObject("data");
                data.addAll(Notifs.getParsedNotificationData(result.optJSONArray("notifications"), read));
                list.getAdapter().notifyDataSetChanged();
                loading = false;
                refreshLayout.setRefreshing(false);
                if (!result.optJSONObject("pagination").optBoolean("hasMore")) {
                    pagedList = read ? null : URLData.READ_NOTIFICATION_API;
                    page = 0;
                    if (pagedList != null) {
                        loadPage();
                    }
                }
            }

            @Override
            public void OnResponseFailure(JSONObject json) {
                pagedList = null;
                loading = false;
                refreshLayout.setRefreshing(false);
            }
        }, false, 0);
    }
}
