/*
 * Second page of the event-creation pager, where the user enters a description. The next button
 * saves non-empty text to shared preferences under "selectedEventDescription" and moves the pager
 * to item 3. On empty text it shows an alert and stays on this page. The clear icon empties the
 * field and overwrites the stored value, so a later page reads the cleared text rather than an old
 * one.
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

public class CreateEventDescription extends Fragment {

    @Nullable
    @BindView(R.id.description)
    EditText description;
    @Nullable
    @BindView(R.id.clear_description)
    ImageView clear_description;
    @Nullable
    @BindView(R.id.btn_nextselection)
    Button btn_nextselection;

    View v;
    /**
     * Static, so every instance of this fragment shares the last activity assigned in
     * onCreateView; the click handlers read it when they run.
     */
    private static Activity activity;

    public static Fragment newInstance(){
        return new CreateEventDescription();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so no layout parameters from a container are applied to the
        // root view.
        v=inflater.inflate(R.layout.frag_event_description,null);
        ButterKnife.bind(this, v);
        // The cast throws ClassCastException if the fragment is hosted by any activity other than
        // CreateEventActivity.
        activity = (CreateEventActivity) getActivity();

        btn_nextselection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only non-empty text is stored; the alert's button callbacks do nothing, so
                // dismissing it just leaves the user on this page.
                if (!TextUtils.isEmpty(description.getText().toString())) {
                    ICMyCPreferenceData.setPreference(activity,"selectedEventDescription", description.getText().toString());
                    // Pager item indexes start at 0, so item 3 is the fourth page.
                    CreateEventActivity.viewPager.setCurrentItem(3);
                    AppController.trackEvent("createEventDescription","Success","Success");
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

        clear_description.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                description.setText(" ");
                // Writes the field's new content back to the preference, so the saved description
                // follows what the field now shows.
                ICMyCPreferenceData.setPreference(activity,"selectedEventDescription", description.getText().toString());
            }
        });

        return v;
    }
}
