/*
 * Date-and-time step of event creation. onCreateView clears the static selected range and makes
 * the label open CreateEventSelectDateAndTime. It also lets the next button move
 * CreateEventActivity's pager to index 5 once a range has been picked. onResume copies the picked
 * range back into the label and falls back to the placeholder text for blank values.
 * validateFields runs once, when the view is built, and shows the next button only if the label
 * holds more than two characters.
 */
package com.evvotra.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnero.nidhaanchattisgarh.R;
import com.galnero.nidhaanchattisgarh.activity.CreateEventActivity;
import com.galnero.nidhaanchattisgarh.activity.CreateEventSelectDateAndTime;
import com.evvotra.appdata.AppController;
import com.evvotra.callback.OnButtonClick;

public class CreateEventDateTime extends Fragment {
    private Activity activity;

    @Nullable
    @BindView(R.id.dateAndTime)
    TextView dateAndTime;

    @Nullable
    @BindView(R.id.btn_nextselection)
    Button btn_nextselection;

    View rootView;

    public static Fragment newInstance() {
        return new CreateEventDateTime();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_event_datetime, null);
        ButterKnife.bind(this, rootView);
        // A new flow has no range picked yet, so the range of an earlier event is not shown.
        CreateEventSelectDateAndTime.selectedStartEndDateTime = null;
        // Checks the label text the layout starts with, since nothing has been picked yet, and its
        // result is not used here.
        validateFields();
        activity = (CreateEventActivity) getActivity();

        btn_nextselection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the creation pager to page index 5 only when the label shows a picked range
                // rather than its placeholder. Otherwise an alert is shown and the pager stays put.
                if (!TextUtils.isEmpty(dateAndTime.getText().toString()) && !dateAndTime.getText().toString().equals(getString(R.string.date_and_time_of_the_event))) {
                    CreateEventActivity.viewPager.setCurrentItem(5);
                    AppController.trackEvent("CreateEventDateTime","Success","Success");
                }
                else{
                    AppController.showAlert(activity,"",activity.getResources().getString(R.string.please_select_date_and_time_of_event),false, new OnButtonClick() {
                        @Override
                        public void onPositiveButtonClicked(DialogInterface dialogInterface) {

                        }

                        @Override
                        public void onNegativeButtonClicked(DialogInterface dialogInterface) {

                        }
                    });
                }
            }
        });

        dateAndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "from" extra carries this class's simple name, "CreateEventDateTime".
                startActivity(new Intent(activity, CreateEventSelectDateAndTime.class).putExtra("from", CreateEventDateTime.class.getSimpleName()));
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null means nothing has been picked since this view was built, so the label keeps its
        // text.
        if (CreateEventSelectDateAndTime.selectedStartEndDateTime != null) {
            // The check ignores surrounding spaces and letter case, so a blank range such as "  "
            // brings the placeholder back.
            if (!CreateEventSelectDateAndTime.selectedStartEndDateTime.trim().equalsIgnoreCase(getResources().getString(R.string.date_and_time_of_the_event)) && CreateEventSelectDateAndTime.selectedStartEndDateTime.trim().length() > 0)
                dateAndTime.setText(CreateEventSelectDateAndTime.selectedStartEndDateTime);
            else
                dateAndTime.setText(getResources().getString(R.string.date_and_time_of_the_event));
        }
    }

    private boolean validateFields() {
        boolean status = false;
        // Counts trimmed characters: "" or "ab" hides the button, while "abc" shows it.
        if (dateAndTime.getText().toString().trim().length() > 2) {
            status = true;
            btn_nextselection.setVisibility(View.VISIBLE);
        } else
            btn_nextselection.setVisibility(View.GONE);

        return status;
    }
}
