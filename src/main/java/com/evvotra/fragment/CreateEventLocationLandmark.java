/*
 * Location page of the event-creation pager. The user types a landmark and picks a location in a
 * separate search activity. That activity returns its result through shared AppController fields,
 * which onResume reads. The next button is visible only while the landmark has more than two
 * trimmed characters and a location is shown. Pressing it stores the landmark, latitude, longitude
 * and location in preferences and moves the pager to item 4. validateFields sets the button's
 * visibility after binding, after each landmark edit and after a location is picked.
 */
package com.evvotra.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnero.nidhaanchattisgarh.R;
import com.galnero.nidhaanchattisgarh.activity.CreateEventActivity;
import com.galnero.nidhaanchattisgarh.activity.LocationSearchAutoCompleteActivity;
import com.evvotra.appdata.AppController;
import com.evvotra.appdata.ICMyCPreferenceData;
import com.evvotra.callback.OnButtonClick;

public class CreateEventLocationLandmark extends Fragment {

    @Nullable
    @BindView(R.id.landmark)
    EditText landmark;

    @Nullable
    @BindView(R.id.selectedLocation)
    TextView selectedLocation;

    @Nullable
    @BindView(R.id.changeLocation)
    ImageView changeLocation;

    @Nullable
    @BindView(R.id.btn_nextselection)
    Button btn_nextselection;
    @Nullable
    @BindView(R.id.clear_description)
    ImageView clear_description;

    View v;
    /**
     * Assigned in onCreateView after the first validateFields call; the click handlers use it.
     */
    private Activity activity;

    public static Fragment newInstance(){
        return new CreateEventLocationLandmark();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v=inflater.inflate(R.layout.frag_event_location,null);
        ButterKnife.bind(this, v);
        // Sets the button's first visibility from whatever text the inflated views start with.
        validateFields();
        activity = (CreateEventActivity) getActivity();

        btn_nextselection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(landmark.getText().toString())) {
                    // Non-empty landmark text is stored under the description key before the pager
                    // moves to item 3.
                    ICMyCPreferenceData.setPreference(activity, "selectedEventDescription", landmark.getText().toString());
                    CreateEventActivity.viewPager.setCurrentItem(3);
                } else {
                    AppController.showAlert(activity, "", getString(R.string.please_enter_description), false,new OnButtonClick(){
                        @Override
                        public void onPositiveButtonClicked(DialogInterface mDialog) {
                        }

                        @Override
                        public void onNegativeButtonClicked(DialogInterface mDialog) {
                        }
                    });
                }
            }
        });

        // Clears the landmark field and the stored landmark.
        clear_description.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                landmark.setText("");
                ICMyCPreferenceData.setPreference(activity, "selectedEventLandmark", landmark.getText().toString());
            }
        });

        // The picked location returns through shared fields instead of an activity result;
        // onResume reads them.
        changeLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startActivity(new Intent(activity, LocationSearchAutoCompleteActivity.class));
            }
        });

        selectedLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the shown location does the same as tapping the change icon.
                changeLocation.performClick();
            }
        });

        landmark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Revalidates above two trimmed characters; a shorter landmark hides the button.
                if(editable.toString().trim().length()>2){
                    validateFields();
                } else {
                    btn_nextselection.setVisibility(View.GONE);
                }
            }
        });

        btn_nextselection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Coordinates are stored as text from the shared doubles, so 0.0 is saved as
                // "0.0", which the upload page later rejects.
                ICMyCPreferenceData.setPreference(activity, "selectedEventLandmark",landmark.getText().toString());
                ICMyCPreferenceData.setPreference(activity, "selectedEventLatitude",AppController.latitude+"");
                ICMyCPreferenceData.setPreference(activity, "selectedEventLongitude",AppController.longitude+"");
                ICMyCPreferenceData.setPreference(activity, "selectedEventLocation",AppController.location);
                // Moves on to item 4, the date and time page, and records a success event.
                CreateEventActivity.viewPager.setCurrentItem(4);
                AppController.trackEvent("createEventLocationLandmark","Success","Success");
            }
        });

        return v;
    }

    /**
     * Acts only after a suggestion was picked. The flag is cleared and the text updated only when
     * a coordinate is non-zero. For example, with latitude 0.0 and longitude 0.0 the flag stays
     * set and the old text remains, but the button is still revalidated.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (AppController.isAnyLocationSuggestionClicked) {
                if (AppController.latitude != 0.0 || AppController.longitude != 0.0) {
                    AppController.isAnyLocationSuggestionClicked = false;
                    selectedLocation.setText(AppController.location);
                }
                validateFields();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A landmark of "ab " trims to length 2 and hides the button, while "abc" with any non-blank
     * location shows it. The result is true exactly when the button is made visible.
     */
    private boolean validateFields() {
        if(landmark.getText().toString().trim().length()>2 && selectedLocation.getText().toString().trim().length()>0){
            btn_nextselection.setVisibility(View.VISIBLE);
            return true;
        }
        btn_nextselection.setVisibility(View.GONE);
        return false;
    }
}
