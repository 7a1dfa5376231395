/*
 * Shows a paged, pull-to-refresh list of complaints loaded from a base URL passed in the launching
 * intent. onCreate reads the title, subtitle and URL, sets up the toolbar, swipe layout and
 * recycler view, then calls onRefresh, which loads page 1 through runHomeFeedAPIAlone. Each
 * successful response goes to ParseResponse, which parses the complaints on a background thread
 * and then appends them to the static data list and updates the list on the UI thread; an answer
 * to a request made before the latest refresh is dropped. After a first-page load, a scroll
 * listener requests the next page near the end of the list. The isLoadMore and currentPage fields
 * are shared between these steps and control paging.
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

public class PostedComplaintActivity extends BaseAppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
  private String TAG = getClass().getSimpleName();

  public static Activity activity;

  Toolbar toolbar;
  private SwipeRefreshLayout refreshLayout;

  String url = "";
  String subTitle = "";

  /**
   * Static, so it outlives a single instance; it is cleared whenever page 1 is requested and
   * appended to from ParseResponse.onPostExecute.
   */
  public static ArrayList<ComplaintData> data = new ArrayList<ComplaintData>();
  public static EasyRecyclerView mRecyclerView;
  RecyclerView.LayoutManager mLayoutManager;// creating a Layout Manager
  /**
   * Set true after a non-empty page and false after an empty page or a JSON error; the scroll
   * listener clears it before requesting, so only one next-page request is started until a
   * response arrives.
   */
  boolean isLoadMore;
  int visibleItemCount, totalItemCount, pastVisiblesItems;
  /**
   * One-based page number; a refresh resets it to 0 and then increments it, so the first request
   * is always page 1.
   */
  int currentPage;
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
    BaseAppCompatActivity.activity = activity;

    toolbar = findViewById(R.id.toolbar);

    // The intent must carry extras, or this line throws; the "url" extra is a prefix that ends
    // just before the page number.
    String title = getIntent().getExtras().getString("title");
    subTitle = getIntent().getExtras().getString("subTitle");

    url = getIntent().getExtras().getString("url");

    setToolbarAndCustomizeTitle(toolbar, title, subTitle);

    refreshLayout = findViewById(R.id.swipe_container);
    initSwipeOptions();

    mRecyclerView = findViewById(R.id.mRecyclerview);

    mLayoutManager = new LinearLayoutManager(activity);
    mRecyclerView.setLayoutManager(mLayoutManager);
    mRecyclerView.setItemAnimator(new DefaultItemAnimator());

    mLayoutManager = new LinearLayoutManager(activity);
    mRecyclerView.setLayoutManager(mLayoutManager);

    mRecyclerView.setAdapter(
        new ComplaintAdapter(activity, AppController.FROM_LOGGEDINUSER_POSTED));

    // Performs the initial load as a refresh, which clears the list and requests page 1.
    onRefresh();
  }

  /*
   * Set toolbar as action bar and also customize toolbar item using this method
   */
  private void setToolbarAndCustomizeTitle(Toolbar toolbar, String title, String subTitle) {

    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);

    getSupportActionBar().setTitle(title);
    getSupportActionBar().setSubtitle(subTitle);

    toolbar.setNavigationOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        activity.finish();
      }
    });

    Drawable myImage = getResources().getDrawable(R.mipmap.back);
    myImage.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
    getSupportActionBar().setHomeAsUpIndicator(myImage);
  }

  /*
   * Initializing the swipe refresh layout and adding the functionality to swipe refresh
   */
  private void initSwipeOptions() {
    refreshLayout.setOnRefreshListener(this);
    setAppearance();
    refreshLayout.setEnabled(true);
  }

  /*
   * Custom colors for swipe refresh
   */
  private void setAppearance() {
    refreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
        android.R.color.holo_green_light, android.R.color.holo_orange_light,
        android.R.color.holo_blue_bright);
  }

  public void showSwipeProgress() {
    refreshLayout.setRefreshing(true);
  }

  /**
   * Besides stopping the spinner, it reapplies the empty-list view, and any failure while doing
   * that is ignored.
   */
  public void hideSwipeProgress() {
    refreshLayout.setRefreshing(false);
    try {
      AppController.setEmptyViewForRecyclerView(activity, mRecyclerView,
          R.mipmap.no_complaints);
    } catch (Exception e) {
    }
  }

  @Override
  public void onRefresh() {
    runHomeFeedAPIAlone(true);
  }

  /**
   * isToScroll is true for a refresh (page 1), which rebuilds the adapter and attaches the paging
   * scroll listener, and false for a later page, which only notifies the existing adapter.
   */
  private class ParseResponse extends AsyncTask<Void, Void, Void> {
    JSONObject jsonObject = new JSONObject();
    boolean isToScroll;
    // The page's complaints, added to data on the main thread, and the page 1 request answered.
    ArrayList<ComplaintData> page = new ArrayList<ComplaintData>();
    int load = loads;

    public ParseResponse(JSONObject jsonObject, boolean isToScroll) {
      this.jsonObject = jsonObject;
      this.isToScroll = isToScroll;
    }

    @Override
    protected Void doInBackground(Void... params) {
      try {
        // Expects the complaints array under data.complaints; an empty array or a JSONException
        // ends paging by leaving isLoadMore false.
        JSONObject dataObject = jsonObject.getJSONObject("data");
        JSONArray jsonArray = dataObject.getJSONArray("complaints");

        if (jsonArray.length() == 0) {
          isLoadMore = false;
        } else {
          page.addAll(ParseComplaintData.getParsedComplaintData(jsonArray));

          isLoadMore = true;
        }
      } catch (JSONException e) {
        e.printStackTrace();
        isLoadMore = false;
      }
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      super.onPostExecute(result);
      if (load != loads) {
        return;
      }
      data.addAll(page);
      hideSwipeProgress();
      if (isToScroll) {
        AppController.hideProgressDialog(activity);
        mRecyclerView.setAdapter(new ComplaintAdapter(activity,
            AppController.FROM_LOGGEDINUSER_POSTED));
        AppController.setEmptyViewForRecyclerView(activity, mRecyclerView,
            R.mipmap.no_complaints);

        ((TextView) activity.findViewById(R.id.viewEmpty)).setText(getResources().getString(
            R.string.no_complaints));

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
          @Override
          public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            try {
              // Shows the loaded count after the subtitle; for example, a subtitle "Posted" with
              // 10 loaded items becomes "Posted(10)".
              getSupportActionBar().setSubtitle(subTitle + "(" + data.size() + ")");
            } catch (Exception e) {
            }

            visibleItemCount = mLayoutManager.getChildCount();
            totalItemCount = mLayoutManager.getItemCount();
            pastVisiblesItems = ((LinearLayoutManager) mLayoutManager)
                .findFirstVisibleItemPosition();

            // Pull-to-refresh only while the list is scrolled to the very top
            boolean enable = false;
            // Pull-to-refresh is enabled only when the first item is both the first visible one
            // and fully visible, so it does not interfere with scrolling up through the list.
            if (visibleItemCount > 0 && mRecyclerView != null) {
              enable = (pastVisiblesItems == 0)
                  && (((LinearLayoutManager) mLayoutManager)
                      .findFirstCompletelyVisibleItemPosition() == 0);
            }
            refreshLayout.setEnabled(enable);

            if (isLoadMore) {
              // Loads the next page once the list is within five items of its end; for example, 6
              // visible items starting at position 10 give 16, which is at least 20 - 5 = 15, so
              // page 2 is requested.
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
        // Later pages are appended to data above, so only a change notification is needed.
        mRecyclerView.getAdapter().notifyDataSetChanged();
      }

      AppController.setEmptyViewForRecyclerView(activity, mRecyclerView,
          R.mipmap.no_complaints);
    }
  }

  /**
   * isToScroll true means a refresh: the page counter restarts, and that flag is passed on to
   * ParseResponse with the response.
   */
  private void runHomeFeedAPIAlone(boolean isToScroll) {
    if (isToScroll) {
      currentPage = 0;
    }
    currentPage++;

    // Page 1 starts from an empty list with a fresh adapter, so a refresh never keeps old rows.
    if (currentPage == 1) {
      data.clear();
      mRecyclerView.setAdapter(
          new ComplaintAdapter(activity, AppController.FROM_LOGGEDINUSER_POSTED));
      loads++;
    }
    final int load = loads;
    // The page number is appended directly, so a base URL ending in "page=" becomes "...page=2"
    // for the second page.
    String url = this.url + currentPage;

    new WebserviceHelper(activity, 1, url, null, new OnResponseListener() {

      @Override
      public void OnResponseFailure(JSONObject jsonObject) {
        // A failed request only hides the spinner and the dialog; isLoadMore stays false, so
        // scrolling does not retry until the next refresh.
        hideSwipeProgress();
        AppController.hideProgressDialog(activity);
      }

      @Override
      public void OnResponseSuccess(JSONObject jsonObject) {
        AppController.traceLog("home", url + " ---> " + jsonObject);
        if (load == loads) {
          new ParseResponse(jsonObject, isToScroll).execute();
        }
      }
    }, false, 0);
  }

  /**
   * Drops the count suffix on return to this screen; the next scroll event adds it back.
   */
  @Override
  protected void onResume() {
    super.onResume();

    try {
      getSupportActionBar().setSubtitle(subTitle);
    } catch (Exception e) {
    }
  }
}
