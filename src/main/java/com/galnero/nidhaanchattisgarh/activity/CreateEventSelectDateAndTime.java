/*
 * Lets the user pick a start date and time and an end date and time for an event. The Calendar
 * objects start and end collect the picks: date pickers store year, month and day in fields and
 * write them into the calendar, and time pickers then set the hour and minute and record the full
 * value as a "yyyy-MM-dd HH:mm" preference. Picking the end time checks that the end is not before
 * the start, builds a readable summary in a static field and closes the screen when the range is
 * valid. When opened from EditEvent it edits that screen's calendars in place and fills in the
 * existing values first.
 */
package com.galnero.nidhaanchattisgarh.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnero.nidhaanchattisgarh.R;
import com.evvotra.appdata.AppUtils;
import com.evvotra.appdata.ICMyCPreferenceData;
import com.evvotra.base.BaseAppCompatActivity;
import com.evvotra.event.EditEvent;
import com.evvotra.fragment.CreateEventDateTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CreateEventSelectDateAndTime extends BaseAppCompatActivity {

    @Nullable
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @Nullable
    @BindView(R.id.startDate)
    TextView startDate;
    @Nullable
    @BindView(R.id.endDate)
    TextView endDate;
    @Nullable
    @BindView(R.id.startTime)
    TextView startTime;
    @Nullable
    @BindView(R.id.endTime)
    TextView endTime;
    @Nullable
    @BindView(R.id.submit)
    Button submit;

    /**
     * Set to true only when an end time is picked; this class never resets it.
     */
    public static boolean isEventChanged = false;

    private Activity activity;

    /**
     * After an end time is picked this holds the range text built by getTimeDifference; back and
     * toolbar navigation reset it to the screen-title string.
     */
    public static String selectedStartEndDateTime = "";
    /**
     * Ids passed to showDialog and matched in onCreateDialog.
     */
    static final int START_DATE_DIALOG_ID = 0;
    static final int END_DATE_DIALOG_ID = 1;

    private Date selectedDate;
    private List<Date> dates = new ArrayList<>();

    /**
     * In edit mode these are EditEvent's own Calendar objects, so every set call here also changes
     * EditEvent.startDateTime and endDateTime.
     */
    Calendar start, end;
    Date selectedStartDate, selectedEndDate;

    TimePickerDialog mStartTimePicker, mEndTimePicker;
    /**
     * These are never assigned, so both time pickers are built at 00:00; only the edit path moves
     * them to the event's times.
     */
    int startHour, startMinute, endHour, endMinute;

    /**
     * Updated by getTimeDifference; the end time picker closes the screen only while this is true.
     */
    boolean isValidEventDuration = false;

    /**
     * The plain fields hold the start date and the mEnd fields the end date; months are
     * zero-based, as in Calendar.
     */
    private int mDay, mEndDay;
    private int mMonth, mEndMonth;
    private int mYear, mEndYear;

    private String from = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_event_date_time_selector);
        ButterKnife.bind(this);

        // Must be present: the edit check further down calls equalsIgnoreCase on this value
        // without a null test.
        from = getIntent().getExtras().getString("from");

        start = Calendar.getInstance();
        end = Calendar.getInstance();
        selectedStartDate = new Date();
        selectedEndDate = new Date();

        if (from != null) {
            if (from.equalsIgnoreCase(CreateEventDateTime.class.getSimpleName())) {
                start = Calendar.getInstance();
                end = Calendar.getInstance();

            } else if (from.equalsIgnoreCase(EditEvent.class.getSimpleName())) {
                start = EditEvent.startDateTime;
                end = EditEvent.endDateTime;
            }
        }

        // The 12-hour "hh:mm aa" text is taken now, before any picker changes the calendars, and
        // is shown only in edit mode; e.g. 14:05 gives "02:05 PM".
        selectedStartDate.setTime(start.getTimeInMillis());
        SimpleDateFormat startTimeFormat = new SimpleDateFormat("hh:mm aa");
        String startTimeTxt = startTimeFormat.format(selectedStartDate);

        selectedEndDate.setTime(end.getTimeInMillis());
        SimpleDateFormat endTimeFormat = new SimpleDateFormat("hh:mm aa");
        String endTimeTxt = endTimeFormat.format(selectedEndDate);

        // The date pickers and date labels start from these values, so a new event defaults to
        // today and an edited one to its saved dates.
        mYear = start.get(Calendar.YEAR);
        mMonth = start.get(Calendar.MONTH);
        mDay = start.get(Calendar.DAY_OF_MONTH);

        mEndYear = end.get(Calendar.YEAR);
        mEndMonth = end.get(Calendar.MONTH);
        mEndDay = end.get(Calendar.DAY_OF_MONTH);

        activity = this;

        setSupportActionBar(toolbar);
        setToolbarAndCustomizeTitle(toolbar, getString(R.string.date_and_time_of_the_event));

        startDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(START_DATE_DIALOG_ID);
            }
        });

        endDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(END_DATE_DIALOG_ID);
            }
        });

        // Besides setting the labels, these write the date fields back into start and end, keeping
        // their hour and minute.
        updateStartDateDisplay();
        updateEndDateDisplay();

        // The time pickers are created further down in onCreate; clicks can only arrive after
        // onCreate returns, so the fields are set by then.
        startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mStartTimePicker.setTitle("Event start time");
                mStartTimePicker.show();
            }
        });

        endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEndTimePicker.setTitle("Event end time");
                mEndTimePicker.show();
            }
        });

        // The final true makes this a 24-hour picker. The chosen hour and minute are joined with
        // the currently picked start date.
        mStartTimePicker = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHourOfDay, int selectedMinute) {
                start.set(Calendar.HOUR_OF_DAY, selectedHourOfDay);
                start.set(Calendar.MINUTE, selectedMinute);
                start.set(Calendar.YEAR, mYear);
                start.set(Calendar.MONTH, mMonth);
                start.set(Calendar.DAY_OF_MONTH, mDay);

                selectedStartDate.setTime(start.getTimeInMillis());

                SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa");
                String timeTxt = timeFormat.format(selectedStartDate);
                startTime.setText(timeTxt);

                // Only a time pick saves the start preference, so changing the date afterwards is
                // not stored until a time is picked again.
                ICMyCPreferenceData.setPreference(activity, "selectedEventStartDateTime", getDateForSelectedCalendar(selectedStartDate));

                AppUtils.showToast(activity, 101, "Start Date : " + getDateForSelectedCalendar(selectedStartDate));
            }
        }, startHour, startMinute, true);

        // Uses the end date fields in the same way as the start picker; it then checks the range
        // against start, which holds 00:00 on the picked date if no start time was picked.
        mEndTimePicker = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHourOfDay, int selectedMinute) {
                end.set(Calendar.HOUR_OF_DAY, selectedHourOfDay);
                end.set(Calendar.MINUTE, selectedMinute);
                end.set(Calendar.YEAR, mEndYear);
                end.set(Calendar.MONTH, mEndMonth);
                end.set(Calendar.DAY_OF_MONTH, mEndDay);

                selectedEndDate.setTime(end.getTimeInMillis());

                SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa");
                String timeTxt = timeFormat.format(selectedEndDate);
                endTime.setText(timeTxt);

                // The returned text is not used; the call is made for isValidEventDuration and
                // selectedStartEndDateTime.
                getTimeDifference(start, end);

                ICMyCPreferenceData.setPreference(activity, "selectedEventEndDateTime", getDateForSelectedCalendar(selectedEndDate));

                isEventChanged = true;

                AppUtils.showToast(activity, 101, "End Date : " + getDateForSelectedCalendar(selectedEndDate));

                // On an invalid range the screen stays open and the toast from getTimeDifference
                // asks the user to pick again.
                if (isValidEventDuration) {
                    activity.finish();
                }
            }
        }, endHour, endMinute, true);

        // Edit mode stores both existing values right away, so the preferences hold a full range
        // even if the user changes nothing before leaving.
        if (from.equalsIgnoreCase(EditEvent.class.getSimpleName())) {
            ICMyCPreferenceData.setPreference(activity, "selectedEventStartDateTime", getDateForSelectedCalendar(selectedStartDate));
            ICMyCPreferenceData.setPreference(activity, "selectedEventEndDateTime", getDateForSelectedCalendar(selectedEndDate));

            mStartTimePicker.updateTime(start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE));
            mEndTimePicker.updateTime(end.get(Calendar.HOUR_OF_DAY), end.get(Calendar.MINUTE));

            startTime.setText(startTimeTxt);
            endTime.setText(endTimeTxt);
        }
    }

    /**
     * Splits end minus start into hours and minutes. Example: 10:00 to 12:30 on one day gives
     * 9,000,000 ms, 9000 s, 150 min, so "2 h:30 m". Hours are taken modulo 24, so a 26 h 30 m span
     * also reads "2 h:30 m".
     */
    private String getTimeDifference(Calendar start, Calendar end) {
        long diff = end.getTimeInMillis() - start.getTimeInMillis();

        long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);

        long minutes = seconds / 60;

        long hours = minutes / 60;
        hours = hours % 24;

        minutes = minutes % 60;

        // For diff ≥ 0 both parts are non-negative too, so the outcome depends only on diff; an
        // end equal to the start counts as valid.
        if (hours >= 0 && minutes >= 0 && diff >= 0) {
            isValidEventDuration = true;
        } else {
            AppUtils.showToast(activity, 101, "Cannot select past time, Please select date and time again");
            isValidEventDuration = false;
        }

        // Built from the on-screen labels, so it uses the d-M-yyyy date text and the displayed
        // time text, joined by " to ".
        selectedStartEndDateTime = startDate.getText().toString() + " " + startTime.getText().toString() + " to " + endDate.getText().toString() + " " + endTime.getText().toString();

        return hours + " h:" + minutes + " m";
    }

    /**
     * Formats in 24-hour "yyyy-MM-dd HH:mm"; an empty string is returned if formatting throws.
     */
    private String getDateForSelectedCalendar(Date selectedDate) {
        String calendarStr = "";

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            calendarStr = sdf.format(selectedDate);
        } catch (Exception e) {

        }
        return calendarStr;
    }

    /**
     * Only stores the date and refreshes the label and calendar; the time and the preference are
     * updated on the next start time pick.
     */
    private DatePickerDialog.OnDateSetListener mStartDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateStartDateDisplay();
        }
    };

    private DatePickerDialog.OnDateSetListener mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mEndYear = year;
            mEndMonth = monthOfYear;
            mEndDay = dayOfMonth;

            updateEndDateDisplay();
        }
    };

    /**
     * Create a new dialog for date picker
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Activity.showDialog calls this only the first time each id is shown and reuses that
        // dialog after that, so the initial date comes from the fields at first open.
        switch (id) {
            case START_DATE_DIALOG_ID:
                return new DatePickerDialog(this,
                        mStartDateSetListener,
                        mYear, mMonth, mDay);

            case END_DATE_DIALOG_ID:
                return new DatePickerDialog(this,
                        mEndDateSetListener,
                        mEndYear, mEndMonth, mEndDay);
        }
        // Any other id yields no dialog.
        return null;
    }

    /**
     * Sets the toolbar as the action bar with an up arrow and a white-tinted back icon, and makes
     * its navigation button leave the screen.
     */
    private void setToolbarAndCustomizeTitle(Toolbar toolbar, String title) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(title);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops any range summary built here before closing, so leaving by the toolbar
                // does not keep a half-edited range text.
                selectedStartEndDateTime = getResources().getString(R.string.date_and_time_of_the_event);
                activity.finish();
            }
        });

        Drawable drawable = getResources().getDrawable(R.mipmap.back);
        drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

        getSupportActionBar().setHomeAsUpIndicator(drawable);
    }

    // updates the start date
    private void updateStartDateDisplay() {
        // Shows the date as d-M-yyyy without zero padding, plus a trailing space; the month gets 1
        // added because Calendar months start at 0, so January (0) prints as 1.
        startDate.setText(new StringBuilder().append(mDay)
                .append("-").append(mMonth+1).append("-").append(mYear).append(" "));

        // Calendar.set(year, month, day) leaves the hour and minute as they are, so an earlier
        // time pick is kept.
        start.set(mYear, mMonth, mDay);

        selectedStartDate.setTime(start.getTimeInMillis());
    }

    // updates the end date
    private void updateEndDateDisplay() {
        endDate.setText(new StringBuilder().append(mEndDay)
                .append("-").append(mEndMonth+1).append("-").append(mEndYear).append(" "));

        end.set(mEndYear, mEndMonth, mEndDay);

        selectedEndDate.setTime(end.getTimeInMillis());
    }

    @Override
    public void onBackPressed() {
        selectedStartEndDateTime = getResources().getString(R.string.date_and_time_of_the_event);
        super.onBackPressed();
    }
}
