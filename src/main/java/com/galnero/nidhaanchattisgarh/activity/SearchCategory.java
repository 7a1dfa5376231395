/*
 * Lets the user find a complaint category by typing, starting with the full category list for the
 * stored city and reloading it as the search text grows. onGetChoosecategory builds the request
 * URL from the typed text and the "cityid" preference and passes it to WebserviceHelper. A
 * successful response goes to ParseJSONResponse, which parses the rows off the main thread and
 * then refills the shared static arrayList and installs a fresh adapter on the main thread. The
 * static activity and arrayList fields are set in onCreate and used by every callback, so onCreate
 * must run before any request is made.
 */
package com.galnero.nidhaanchattisgarh.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnero.nidhaanchattisgarh.R;
import com.evvotra.adapter.ChooseCategorySearchAdapter;
import com.evvotra.appdata.AppController;
import com.evvotra.appdata.ICMyCPreferenceData;
import com.evvotra.base.BaseAppCompatActivity;
import com.evvotra.callback.OnResponseListener;
import com.evvotra.model.CategoryData;
import com.evvotra.model.ColorData;
import com.evvotra.webservice.URLData;
import com.evvotra.webservice.WebserviceHelper;
import com.jude.easyrecyclerview.EasyRecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchCategory extends BaseAppCompatActivity {
    /**
     * Holds the most recently created instance; the toolbar listeners finish it, and requests and
     * parsing use it as their context.
     */
    public static Activity activity;
    /**
     * Category rows from the latest response; cleared and refilled in onPostExecute, then handed
     * to a new adapter there.
     */
    public static ArrayList<CategoryData> arrayList;
    private ImageView mSearchicon;
    private AutoCompleteTextView mSearch;
    private Toolbar toolbar;
    private EasyRecyclerView recyclerView;
    private ChooseCategorySearchAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.assignLanguage(this);
        setContentView(R.layout.activity_choosecategorysearch);
        activity = this;
        arrayList = new ArrayList<>();
        mSearchicon = findViewById(R.id.mSearchicon);
        mSearchicon.setColorFilter(ColorData.ImageColorFilterGray);
        toolbar = findViewById(R.id.maintoolbar);

        mSearch = findViewById(R.id.mSearch);
        // The field takes focus, but the soft input mode set further down keeps the keyboard
        // hidden until the user taps it.
        mSearch.requestFocus();

        recyclerView = findViewById(R.id.mRecyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.choosecategory);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String searchedString = mSearch.getText().toString();
                // Queries only when the trimmed length is a multiple of 4: "ab" (2) does not fire,
                // "road" (4) does, and clearing the field (0) reloads the full list. Trimming
                // applies only to the count; the untrimmed text is what gets sent.
                if (searchedString.trim().length() % 4 == 0) {
                    onGetChoosecategory(searchedString);
                }
            }
        });

        // Initial load with an empty search term, so the list starts with every category for the
        // city.
        onGetChoosecategory("");
        // Runs after the earlier action bar setup, so its title replaces the choosecategory title,
        // and it swaps in the white-tinted back icon as the up indicator.
        setToolbarAndCustomizeTitle(getResources().getString(R.string.searchbycategory));
    }

    private void setToolbarAndCustomizeTitle(String title) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        Drawable upArrow = getResources().getDrawable(R.mipmap.back);
        // SRC_ATOP tints every opaque pixel of the back icon white while keeping its shape.
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setTitle(title);
        toolbar.setTitleTextColor(Color.WHITE);
    }

    protected void onGetChoosecategory(String searchtypevalue) {
        // The search text goes URL-encoded after URLData.SERACHIN; cityId comes from the
        // "cityid" preference and is empty when that preference is absent.
        String apiname = "https://api.civic-reports.example/api/v1/" + URLData.CATEGORIES + "?" + URLData.SERACHIN + Uri.encode(searchtypevalue) + "&cityId=" + ICMyCPreferenceData.getPreferenceItem(activity, "cityid", "");
        new WebserviceHelper(activity, 1, apiname, null, new OnResponseListener() {
            @Override
            public void OnResponseFailure(JSONObject jsonObject) {
                // On failure the progress dialog is closed and the no_complaints empty view is
                // shown; any exception while setting it, such as viewEmpty not being found, is
                // ignored.
                AppController.hideProgressDialog(activity);
                try {
                    AppController.setEmptyViewForRecyclerView(activity, recyclerView, R.mipmap.no_complaints);
                    TextView textView = activity.findViewById(R.id.viewEmpty);
                    textView.setText(getResources().getString(R.string.no_complaints));
                } catch (Exception e) {
                }
            }

            @Override
            public void OnResponseSuccess(JSONObject jsonObject) {
                try {
                    new ParseJSONResponse(jsonObject).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, true, 0);

    }

    private class ParseJSONResponse extends AsyncTask<Void, Void, Void> {

        private JSONObject jsonObject;
        // The rows parsed off the main thread.
        private ArrayList<CategoryData> rows = new ArrayList<>();

        public ParseJSONResponse(JSONObject jsonObject) {
            this.jsonObject = jsonObject;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                // optJSONArray returns null when "data" is missing, so the length call throws and
                // the catch below leaves no rows.
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);

                    CategoryData categoryData = new CategoryData();
                    // optString yields an empty string for any missing key, so incomplete entries
                    // still produce a row.
                    categoryData.setId(object.optString("id"));
                    categoryData.setmICons(object.optString("picture"));
                    categoryData.setmTitle(object.optString("title"));

                    rows.add(categoryData);
                }

            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Each response replaces the list's rows, and a new adapter is built over the same list;
            // the no_search_result empty view appears when the list is empty.
            arrayList.clear();
            arrayList.addAll(rows);
            adapter = new ChooseCategorySearchAdapter(activity, arrayList);
            recyclerView.setAdapter(adapter);
            AppController.setEmptyViewForRecyclerView(activity, recyclerView, R.mipmap.no_search_result);
            adapter.notifyDataSetChanged();
        }
    }

}
