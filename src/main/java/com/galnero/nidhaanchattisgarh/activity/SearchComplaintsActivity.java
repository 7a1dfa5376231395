/*
 * Searches complaints by free text and pages through the results. A keyboard search action or a
 * pull-to-refresh calls onRefresh, which restarts at page 1, and runHomeFeedAPIAlone sends the
 * request for the current page. ParseResponse parses the complaints in the background. On the
 * main thread it then appends them to the static data list and either installs a new adapter and
 * scroll listener (new search) or notifies the existing adapter (later page); an answer to a
 * request made before the latest search is dropped. The scroll listener asks
 * for the next page near the end of the list and turns pull-to-refresh on only when the list is
 * fully at the top; onClear wires the clear button to the text field.
 */
package com.galnero.nidhaanchattisgarh.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galnero.nidhaanchattisgarh.R;
import com.evvotra.adapter.ComplaintAdapter;
import com.evvotra.appdata.AppController;
import com.evvotra.base.BaseAppCompatActivity;
import com.evvotra.callback.OnResponseListener;
import com.evvotra.model.ComplaintData;
import com.evvotra.webservice.ParseComplaintData;
import com.evvotra.webservice.URLData;
import com.evvotra.webservice.WebserviceHelper;
import com.jude.easyrecyclerview.EasyRecyclerView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchComplaintsActivity extends BaseAppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Collects complaints across all loaded pages; it is cleared only when page 1 is requested.
     */
    public static ArrayList<ComplaintData> data = new ArrayList<ComplaintData>();
    private Activity activity;
    private ImageView mBack, mLocation_clear;
    private static EditText mlocations_search;
    private SwipeRefreshLayout refreshLayout;
    RecyclerView.LayoutManager mLayoutManager;
    EasyRecyclerView mRecyclerView;
    /**
     * currentPage is the page most recently requested; the other three are refreshed on every
     * scroll event from the layout manager.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount, currentPage;
    private String TAG = getClass().getSimpleName();
    /**
     * True after a non-empty page. It is set false before asking for the next page and after an
     * empty or failed parse, so it both ends paging and stops a second request from starting while
     * one is in flight.
     */
    boolean isLoadMore;
    TextView textCount;
    /**
     * Counts automatic retries after first-page failures; no more than three are made.
     */
    int retryCount = 0;
    /**
     * Counts the page 1 requests (new searches); an answer to a request made before the latest one
     * is dropped.
     */
    int loads;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.assignLanguage(this);
        setContentView(R.layout.icmyc_search);
        activity = this;
        mBack = findViewById(R.id.mBack);
        mLocation_clear = findViewById(R.id.location_clear);
        mlocations_search = findViewById(R.id.locationsearch);

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
        // Must run after mLocation_clear and mlocations_search are looked up, because it attaches
        // listeners to both.
        onClear();

        textCount = findViewById(R.id.textCount);
        refreshLayout = findViewById(R.id.swipe_container);
        initSwipeOptions();
        mRecyclerView = findViewById(R.id.mRecyclerview);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mLayoutManager = new LinearLayoutManager(activity);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mlocations_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // A search or done IME action, or an Enter key press, starts a fresh search from
                // page 1; returning true consumes the event.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE)
                        || ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    onRefresh();
                    return true;
                }
                return false;

            }
        });
        // Shows an empty list with the search_complaint prompt until the first search runs.
        mRecyclerView.setAdapter(new ComplaintAdapter(activity, 200));
        AppController.setEmptyViewForRecyclerView(activity, mRecyclerView, R.mipmap.no_complaints);
        TextView textView = activity.findViewById(R.id.viewEmpty);
        textView.setText(getResources().getString(R.string.search_complaint));

    }

    private void initSwipeOptions() {
        refreshLayout.setOnRefreshListener(this);
        setAppearance();
        refreshLayout.setEnabled(true);
    }

    private void setAppearance() {
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_blue_bright);
    }

    public void showSwipeProgress() {
        refreshLayout.setRefreshing(true);
    }

    public void hideSwipeProgress() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        showSwipeProgress();
        runHomeFeedAPIAlone(true);

    }

    private void runHomeFeedAPIAlone(boolean isToScroll) {

        // true means a new search: the page resets and the keyboard is hidden. false means
        // continue to the next page.
        if (isToScroll) {
            currentPage = 0;
            AppController.hideKeyboard(activity, mlocations_search);
        }
        // For example, a new search goes 0 → 1, and a scroll-triggered load after page 1 goes 1 →
        // 2.
        currentPage = currentPage + 1;
        // The first page starts from an empty list and shows the loading text until results
        // arrive.
        if (currentPage == 1) {
            data.clear();
            mRecyclerView.setAdapter(new ComplaintAdapter(activity, 200));
            AppController.setEmptyViewForRecyclerView(activity, mRecyclerView, R.mipmap.no_complaints);
            TextView textView = activity.findViewById(R.id.viewEmpty);
            textView.setText(getResources().getString(R.string.loading));
            loads++;
        }
        final int load = loads;
        String searchText = mlocations_search.getText().toString().trim();
        String q;
        // URLEncoder turns spaces into '+', which is then replaced with %20, so "pot hole" is sent
        // as "pot%20hole".
        try {
            // encode the whole query so characters like '&' cannot alter the request parameters
            q = URLEncoder.encode(searchText, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this fallback, which escapes
            // only spaces, is not expected to run.
            q = searchText.replace(" ", "%20");
        }
        // Declared final so the anonymous listener can include it in the trace log.
        final String apiname = "https://api.civic-reports.example/api/v1/" + URLData.SEARCH + "?" + URLData.Q + "=" + q + "&page=" + currentPage;
        new WebserviceHelper(activity, 1, apiname, null, new OnResponseListener() {
            @Override
            public void OnResponseFailure(JSONObject jsonObject) {
                hideSwipeProgress();
                // A failed first page triggers a full restart, up to three times in total. A
                // failure on a later page or after the retries are used up shows the no_complaints
                // view, and since isLoadMore is already false, no further pages are requested.
                if (retryCount < 3 && currentPage == 1) {
                    retryCount = retryCount + 1;
                    showSwipeProgress();
                    runHomeFeedAPIAlone(true);
                } else {
                    try {
                        AppController.setEmptyViewForRecyclerView(activity, mRecyclerView, R.mipmap.no_complaints);
                        TextView textView = activity.findViewById(R.id.viewEmpty);
                        textView.setText(getResources().getString(R.string.no_complaints));
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void OnResponseSuccess(JSONObject jsonObject) {
                AppController.traceLog("home", apiname + " ---> " + jsonObject);
                if (load == loads) {
                    new ParseResponse(jsonObject, isToScroll).execute();
                }
            }
        }, false, 0);
    }

    private class ParseResponse extends AsyncTask<Void, Void, Void> {

        /**
         * The empty initial object is always replaced by the constructor argument.
         */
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
                // A missing "data" object or "complaints" array throws here, and the catch stops
                // paging.
                JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("complaints");
                // An empty page marks the end of results, so scrolling requests nothing more.
                if (jsonArray.length() == 0) {
                    isLoadMore = false;
                } else {
                    page.addAll(ParseComplaintData.getParsedComplaintData(jsonArray));
                    isLoadMore = true;
                }
                // Glide's disk cache clear is a blocking call that has to run off the main thread,
                // which is why it happens here after each parse.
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
            if (load != loads) {
                return;
            }
            data.addAll(page);
            hideSwipeProgress();
            // Only a new search installs a fresh adapter, sets the no_data empty text and attaches
            // the scroll listener; later pages take the else branch.
            if (isToScroll) {
                AppController.hideProgressDialog(activity);
                mRecyclerView.setAdapter(new ComplaintAdapter(activity, 200));
                AppController.setEmptyViewForRecyclerView(activity, mRecyclerView, R.mipmap.no_complaints);
                TextView textView = activity.findViewById(R.id.viewEmpty);
                textView.setText(getResources().getString(R.string.no_data));

                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        // Fresh counts on every scroll event feed both the pull-to-refresh check
                        // and the load-more check below.
                        visibleItemCount = mLayoutManager.getChildCount();
                        totalItemCount = mLayoutManager.getItemCount();
                        pastVisiblesItems = ((LinearLayoutManager) mLayoutManager).findFirstVisibleItemPosition();
                        boolean enable = false;

                        if (visibleItemCount > 0 && mRecyclerView != null) {
                            boolean isTop = pastVisiblesItems == 0;
                            boolean isTopCompletely = ((LinearLayoutManager) mLayoutManager).findFirstCompletelyVisibleItemPosition() == 0;
                            // Pull-to-refresh is enabled only when item 0 is the first visible
                            // item and is fully on screen, so a downward swipe in mid-list scrolls
                            // instead of refreshing.
                            enable = isTop && isTopCompletely ? true : false;
                        }
                        refreshLayout.setEnabled(enable);


                        if (isLoadMore) {
                            // Loads the next page once the last visible position is within five of
                            // the end: with 10 visible, first visible 35 and total 50, 45 >= 45,
                            // so page currentPage+1 is requested.
                            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount - 5) {
                                // Cleared before the request, so further scroll events do nothing
                                // until the next page is parsed.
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
                // A later page only appends to data above, so the existing adapter is told to
                // refresh.
                mRecyclerView.getAdapter().notifyDataSetChanged();
            }
            if (textCount.getVisibility() == View.GONE) {
                textCount.setVisibility(View.VISIBLE);
            }
            // With an empty list the count reads the "no" string followed by "complaints"; with 25
            // items it reads "25" followed by the same string.
            String itemCount = data.size() == 0 ? getResources().getString(R.string.no) : "" + data.size();
            textCount.setText(itemCount + " " + getResources().getString(R.string.complaints));
        }
    }

    //Search an clear
    public void onClear() {
//init for search editText
        mlocations_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only when the text has non-whitespace content.
                if (s.toString().trim().length() > 0) {
                    mLocation_clear.setVisibility(View.VISIBLE);
                } else {
                    mLocation_clear.setVisibility(View.GONE);
                }
            }
        });

//For clear search editText
        mLocation_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mlocations_search != null) {
                    // Emptying the field fires afterTextChanged, which hides the clear icon; it
                    // does not start a new search.
                    mlocations_search.setText("");
                }
            }
        });
    }
}
