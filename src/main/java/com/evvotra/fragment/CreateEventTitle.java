/*
 * Provides the event-creation page that collects the event title. onCreateView inflates the title
 * layout and binds its views through ButterKnife. The next button saves a non-empty title in
 * preferences under "selectedEventTitle" and moves the activity's shared pager to item 2; an empty
 * title shows an alert instead. The clear icon empties the field and stores that empty string
 * under the same key. The host must be a CreateEventActivity, because it is cast to one.
 */
package com.evvotra.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnero.nidhaanchattisgarh.R;
import com.galnero.nidhaanchattisgarh.activity.CreateEventActivity;
import com.evvotra.appdata.AppController;
import com.evvotra.appdata.ICMyCPreferenceData;
import com.evvotra.callback.OnButtonClick;

public class CreateEventTitle extends Fragment {
    private Activity activity;
    /**
     * This id comes from com.mukesh.R, not the app's own R, and the generated binding looks it up
     * the same way.
     */
    @Nullable
    @BindView(com.mukesh.R.id.title)
    EditText title;
    @Nullable
    @BindView(R.id.clear_title)
    ImageView clear_title;
    View v;
    @Nullable
    @BindView(R.id.btn_nextselection)
    Button btn_nextselection;

    public static Fragment newInstance() {
        return new CreateEventTitle();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.frag_event_title, null);
        ButterKnife.bind(this, v);
        // The cast throws ClassCastException if this fragment is attached to any other activity.
        activity = (CreateEventActivity) getActivity();
        btn_nextselection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title must be non-empty; the clear button leaves it empty.
                if (!TextUtils.isEmpty(title.getText().toString())) {
                    ICMyCPreferenceData.setPreference(activity,"selectedEventTitle",title.getText().toString());
                    // viewPager is a static field on CreateEventActivity, so this switches the
                    // pager of whichever instance last set it.
                    CreateEventActivity.viewPager.setCurrentItem(2);
                    AppController.trackEvent("createEventTitle", "Success", "Success");
                } else {
                    // Both handlers are empty, so either button only dismisses the alert and the
                    // user stays on this page.
                    AppController.showAlert(activity, "", getString(R.string.please_enter_title_of_the_event), false, new OnButtonClick() {
                        @Override
                        public void onPositiveButtonClicked(DialogInterface dialog) {

                        }

                        @Override
                        public void onNegativeButtonClicked(DialogInterface dialog) {

                        }
                    });
                }
            }
        });

        clear_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                title.setText("");
                // This writes the now-empty text, so a later read of "selectedEventTitle" gets an
                // empty string instead of the old title.
                ICMyCPreferenceData.setPreference(activity,"selectedEventTitle",title.getText().toString());
            }
        });
        return v;
    }
}
