/*
 * Shows a dialog-styled multi-select list of event categories, used both while creating and while
 * editing an event. The "purpose" extra chooses which screen's static category list is shown and
 * edited in place. Submit runs an AsyncTask that rebuilds AppController.selectedTeams from the
 * checked rows, marks each category's selected flag, and saves the chosen titles as one
 * comma-joined preference. If anything was selected the dialog closes and, when creating, the
 * pager moves to the title step; otherwise an alert asks for at least one category.
 */
package com.galnero.nidhaanchattisgarh.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnero.nidhaanchattisgarh.R;
import com.evvotra.adapter.EventCategoryMultiselectAdapter;
import com.evvotra.appdata.AppController;
import com.evvotra.appdata.ICMyCPreferenceData;
import com.evvotra.base.BaseAppCompatActivity;
import com.evvotra.callback.OnButtonClick;
import com.evvotra.event.EditEvent;
import com.evvotra.fragment.CreateEventCategory;
import com.evvotra.model.EventCategoryData;

import java.util.ArrayList;

public class CreateEventCategoryAlertActivity extends BaseAppCompatActivity {

    @Nullable
    @BindView(R.id.recipientList)
    ListView recipientList;
    @Nullable
    @BindView(R.id.submit)
    Button submit;
    @Nullable
    @BindView(R.id.selecteRecipientsdesc)
    TextView selecteRecipientsdesc;

    /**
     * After onCreate this refers to the caller's own list, so setSelected calls below change the
     * creating or editing screen's data directly. When the purpose matches neither class it keeps
     * whatever list an earlier instance assigned.
     */
    private static ArrayList<EventCategoryData> eventCategoryData = new ArrayList<>();

    ArrayList<EventCategoryData> data = new ArrayList<>();
    Activity activity;
    private EventCategoryMultiselectAdapter adapter;
    private String purpose = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, or the platform throws.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.create_event_categories_alert_activity);
        ButterKnife.bind(this);

        purpose = getIntent().getExtras().getString("purpose");

        if (purpose.equalsIgnoreCase(CreateEventCategory.class.getSimpleName())) {
            eventCategoryData = CreateEventCategory.eventCategoryData;
            selecteRecipientsdesc.setText(getResources().getString(R.string.select_event_categories_to_create_a_new_volunteering_event));
        } else if (purpose.equalsIgnoreCase(EditEvent.class.getSimpleName())) {
            eventCategoryData = EditEvent.eventCategoryData;
            selecteRecipientsdesc.setText(getResources().getString(R.string.select_event_categories_to_update_a_new_volunteering_event));
        }
        activity = this;
        // The adapter wraps that same shared list, so row positions match indexes into
        // eventCategoryData.
        adapter = new EventCategoryMultiselectAdapter(activity, R.layout.inflate_event_categories_multiselect, eventCategoryData);
        recipientList.setAdapter(adapter);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new GetSelectedCategories().execute();
            }
        });
    }

    /**
     * Reads the ListView's checked positions and writes the result into AppController's shared
     * selection state and the category models.
     */
    private class GetSelectedCategories extends AsyncTask<Void, Void, Void> {

        ArrayList<String> selectedCategories = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppController.showProgressDialog(activity, getResources().getString(R.string.loading));
            // Both shared selections are cleared first so that a repeated submit does not add to
            // the previous result.
            AppController.selectedTeams.clear();
            AppController.selectedEventCategories = "";
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // The array holds only positions the list has touched, each with its current state.
            // For example, checking rows 0 and 2 and then unchecking row 2 gives {0: true, 2:
            // false}.
            SparseBooleanArray checked = recipientList.getCheckedItemPositions();

            int size = checked.size(); // number of name-value pairs in the array
            for (int i = 0; i < size; i++) {
                int key = checked.keyAt(i);

                boolean value = checked.valueAt(i);

                if (value) {
                    // Only checked positions are added; in the example above only row 0 lands in
                    // selectedTeams.
                    AppController.selectedTeams.add(adapter.getItem(key));
                    eventCategoryData.get(key).setSelected(true);
                    selectedCategories.add(adapter.getItem(key).getTitle());
                } else {
                    eventCategoryData.get(key).setSelected(false);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            AppController.hideProgressDialog(activity);

            // Counts the checked rows only, so a row that was checked and then unchecked does not
            // pass this test.
            if (AppController.selectedTeams.size() > 0) {
                activity.finish();

                // Stored as titles joined by commas, e.g. "A,B"; it is written after finish() is
                // called, which is allowed because finish only schedules the close.
                ICMyCPreferenceData.setPreference(activity, "selectedEventCategories", TextUtils.join(",", selectedCategories));

                if (purpose.equalsIgnoreCase(CreateEventCategory.class.getSimpleName())) {
                    // Moves the create flow to page 1, the title step, through the static pager.
                    CreateEventActivity.viewPager.setCurrentItem(1);
                } else if (purpose.equalsIgnoreCase(EditEvent.class.getSimpleName())) {
                    activity.finish();
                }
                AppController.trackEvent("createEventCategory", "Success", "Success");
            } else {
                // Both button handlers are empty, so the dialog stays open and the user can adjust
                // the selection.
                AppController.showAlert(activity, "", "Please select atleast one event category", false, new OnButtonClick() {
                    @Override
                    public void onNegativeButtonClicked(DialogInterface dialog) {

                    }

                    @Override
                    public void onPositiveButtonClicked(DialogInterface dialog) {

                    }
                });
            }
        }
    }

    /**
     * Does not call super, so the back key does nothing; the screen closes only through a
     * successful submit.
     */
    @Override
    public void onBackPressed() {
    }
}
