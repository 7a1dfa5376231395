/*
 * First step of event creation: loads the event category list and opens a picker when the category
 * frame is tapped. onCreate clears the saved create-event preferences. onCreateView hides the
 * frame, resets the shared selection state in AppController and the static category list, and
 * sends the request. ParseCategoryResponse fills eventCategoryData and then shows the frame with a
 * click that opens CreateEventCategoryAlertActivity. When the user comes back, onResume joins the
 * titles in AppController.selectedTeams into one comma-separated string, saves it as a preference
 * and shows it in the label.
 */
package com.evvotra.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnero.nidhaanchattisgarh.R;
import com.galnero.nidhaanchattisgarh.activity.CreateEventActivity;
import com.galnero.nidhaanchattisgarh.activity.CreateEventCategoryAlertActivity;
import com.evvotra.appdata.AppController;
import com.evvotra.appdata.ICMyCPreferenceData;
import com.evvotra.callback.OnResponseListener;
import com.evvotra.model.EventCategoryData;
import com.evvotra.webservice.WebserviceHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateEventCategory extends Fragment {
    /**
     * Static, so the list outlives this fragment. It is cleared in each onCreateView and filled
     * without duplicates in ParseCategoryResponse.
     */
    public static ArrayList<EventCategoryData> eventCategoryData = new ArrayList<>();
    @Nullable
    @BindView(R.id.selectedCategory)
    TextView selectedCategory;


    @Nullable
    @BindView(R.id.categoryFrameLayout)
    FrameLayout categoryFrameLayout;

    View rootView;
    final String mURL = "http://events.civic-app.example/guest/categories";
    private Activity activity;

    public static Fragment newInstance() {
        return new CreateEventCategory();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ICMyCPreferenceData.deleteCreateEventPreference((CreateEventActivity) getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_event_category, null);
        ButterKnife.bind(this, rootView);

        activity = (CreateEventActivity) getActivity();
        // The frame stays hidden until the categories load or the request fails, so it cannot be
        // tapped before it has a click action.
        categoryFrameLayout.setVisibility(View.INVISIBLE);
        // Resetting the list and the selected teams makes every new view start with no category
        // chosen.
        eventCategoryData.clear();
        AppController.selectedEventCategories="";
        AppController.selectedTeams.clear();
        runGetCategoryWebService();
        return rootView;
    }

    private void runGetCategoryWebService() {
        new WebserviceHelper(activity, 1, mURL, null, new OnResponseListener() {
            @Override
            public void OnResponseSuccess(JSONObject response) {
                new ParseCategoryResponse(response).execute();
            }

            @Override
            public void OnResponseFailure(JSONObject jsonObject) {
                // The picker shows again, and a tap asks for the categories once more.
                categoryFrameLayout.setVisibility(View.VISIBLE);
                categoryFrameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        runGetCategoryWebService();
                    }
                });
            }
        }, true, 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppController.selectedEventCategories = "";
        // With no teams selected the string stays "" and the label keeps its current text.
        if (AppController.selectedTeams.size()>0)
        {
            for (int i = 0; i < AppController.selectedTeams.size(); i++) {
                // Each title is followed by a comma; the titles "Music" and "Sports" give
                // "Music,Sports,", and the next step trims the last comma to "Music,Sports".
                AppController.selectedEventCategories = AppController.selectedEventCategories + AppController.selectedTeams.get(i).getTitle() + ",";
            }
            if (AppController.selectedEventCategories != null && AppController.selectedEventCategories.length() > 0 && AppController.selectedEventCategories.charAt(AppController.selectedEventCategories.length() - 1) == ',') {
                AppController.selectedEventCategories = AppController.selectedEventCategories.substring(0, AppController.selectedEventCategories.length() - 1);
            }
            ICMyCPreferenceData.setPreference(activity, "selectedEventCategories", AppController.selectedEventCategories);
            selectedCategory.setText(AppController.selectedEventCategories);
        }
    }

    private class ParseCategoryResponse extends AsyncTask<Void, Void, Void> {
        private JSONObject response = new JSONObject();

        public ParseCategoryResponse(JSONObject response) {
            this.response = response;
            // The dialog opens when the task is created and is hidden in onPostExecute, after
            // parsing ends.
            AppController.showProgressDialog(activity, getString(R.string.loading));
        }

        @Override
        protected Void doInBackground(Void... params) {
            JSONArray categories = new JSONArray();
            // Expects a top-level "data" array whose objects carry a "title"; without one, or for a
            // null element, no category is added.
            categories = response.optJSONArray("data");
            for (int i = 0; categories != null && i < categories.length(); i++) {
                if (categories.optJSONObject(i) == null) continue;
                EventCategoryData categoryData = new EventCategoryData();
                categoryData.setTitle(categories.optJSONObject(i).optString("title"));
                // The duplicate check relies on EventCategoryData's equals; an entry that equals
                // one already in the list is skipped.
                if (!eventCategoryData.contains(categoryData))
                    eventCategoryData.add(categoryData);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            AppController.hideProgressDialog(activity);
            categoryFrameLayout.setVisibility(View.VISIBLE);

            categoryFrameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The "purpose" extra carries this class's simple name, "CreateEventCategory".
                    startActivity(new Intent(activity, CreateEventCategoryAlertActivity.class).putExtra("purpose", CreateEventCategory.class.getSimpleName()));
                }
            });
        }
    }


}
