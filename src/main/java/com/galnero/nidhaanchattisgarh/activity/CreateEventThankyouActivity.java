/*
 * Shows a summary of a newly created event taken from the shared AppConstant.selectedEventData:
 * title, description, relative creation time, creator name and avatar, banner image, start month
 * and day, and a start-to-end time range. onCreate binds the views, keeps the activity and event
 * in static fields, fills the views and wires the share area. onResume fills the views again from
 * the same held event, so each return to the screen redraws it. onCreate also clears the
 * AppConstant.isToConvertComplaintToEvent flag if it was set.
 */
package com.galnero.nidhaanchattisgarh.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnero.nidhaanchattisgarh.R;
import com.evvotra.appdata.AppConstant;
import com.evvotra.appdata.AppUtils;
import com.evvotra.base.BaseAppCompatActivity;
import com.evvotra.model.EventData;
import com.evvotra.webservice.ParseComplaintData;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CreateEventThankyouActivity extends BaseAppCompatActivity {
    /**
     * Static reference used by the share click and the image loads; each onCreate replaces it.
     */
    private static Activity activity;
    /**
     * Copy of the reference taken in onCreate; onResume redraws from this, while the share click
     * reads AppConstant.selectedEventData again when it runs.
     */
    private static EventData eventData;

    /**
     * The binding looks these views up optionally, but setDataIntoComponents and setMonthAndDate
     * use them without null checks, so the layout must contain every id.
     */
    @Nullable
    @BindView(R.id.share)
    RelativeLayout shareRelativeLayout;
    @Nullable
    @BindView(R.id.eventImage)
    ImageView eventImage;
    @Nullable
    @BindView(R.id.user_imageView)
    CircleImageView user_imageView;
    @Nullable
    @BindView(R.id.tv_username)
    TextView tv_username;
    @Nullable
    @BindView(R.id.created_on)
    TextView created_on;
    @Nullable
    @BindView(R.id.Month)
    TextView mMonth;
    @Nullable
    @BindView(R.id.dateOfEvent)
    TextView dateOfEvent;
    @Nullable
    @BindView(R.id.eventTitle)
    TextView eventTitle;
    @Nullable
    @BindView(R.id.eventDuration)
    TextView eventDuration;
    @Nullable
    @BindView(R.id.eventDescription)
    TextView eventDescription;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_event_thankyou);
        ButterKnife.bind(this);
        activity = this;
        // Must come before setDataIntoComponents, which reads eventData and its event user without
        // null checks.
        eventData = AppConstant.selectedEventData;
        setDataIntoComponents();
        shareRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.shareEvent(activity, AppConstant.selectedEventData);
            }
        });
        // Negating a true flag yields false, so these lines only ever reset the flag.
        if (AppConstant.isToConvertComplaintToEvent) {
            AppConstant.isToConvertComplaintToEvent = !AppConstant.isToConvertComplaintToEvent;
        }

    }

    /**
     * The banner goes into the plain ImageView slot with false, and the avatar goes into the
     * circular slot with true; the other slot is null in each call.
     */
    private void setDataIntoComponents() {

        eventTitle.setText(eventData.getTitle());
        eventDescription.setText(eventData.getDescription());
        created_on.setText(eventData.getTimestamp_ago());
        tv_username.setText(eventData.getEventUser().getFull_name());
        setMonthAndDate(eventData.getStart_timestamp());


        //for events image
        ParseComplaintData.setImage(activity, null, eventImage, eventData.getBanner(), false);

        //for user image
        ParseComplaintData.setImage(activity, user_imageView, null, eventData.getEventUser().getAvatar(), true);
    }


    @Override
    protected void onResume() {
        super.onResume();
        setDataIntoComponents();
    }

    /**
     * Both the start and end strings must match "yyyy-MM-dd HH:mm:ss". Both are parsed before any
     * view is touched, so if either fails, the swallowed ParseException leaves the month, day and
     * duration views unchanged. The month comes out as a short name in the default locale.
     */
    private void setMonthAndDate(String start_timestamp) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date startDate = dateFormat.parse(start_timestamp);
            Date endDate = dateFormat.parse(eventData.getEnd_timestamp());

            Calendar endCalendar = dateToCalendar(endDate);
            Calendar startCal = dateToCalendar(startDate);

            SimpleDateFormat simpleMonthFormat = new SimpleDateFormat("MMM");
            String month = simpleMonthFormat.format(startCal.getTime());
            mMonth.setText(month);
            // "dd" pads to two digits, so day 5 shows as "05".
            String date = new SimpleDateFormat("dd").format(startCal.getTime());
            dateOfEvent.setText(date + "");


            // Uses a twelve-hour clock with a marker, so 14:30 becomes "02:30 PM" in an English
            // locale. Only clock times are shown, so an event spanning several days still reads as
            // one time range.
            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa");
            String start = timeFormat.format(startCal.getTime());
            String end = timeFormat.format(endCalendar.getTime());

            eventDuration.setText(start + " to " + end);


        } catch (ParseException e) {
        }
    }


    /**
     * Uses the default time zone and locale; the Calendar holds the same instant as the Date.
     */
    private Calendar dateToCalendar(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

    private Date calendarToDate(Calendar cal) {
        return cal.getTime();
    }
}
