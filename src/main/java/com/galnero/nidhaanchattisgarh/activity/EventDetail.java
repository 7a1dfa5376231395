/*
 * Shows one event's date, time range with duration, description and location under a collapsing
 * toolbar, and offers navigation to its coordinates in Google Maps. The data comes by one of two
 * paths. If GcmIntentService.isEventFromGCM is set, the event is fetched by id, parsed off the
 * main thread by GetEventDetails, and only then shown. Otherwise the already filled
 * AppConstant.clickedEventItemData is shown at once. Both paths end with displayContent, toolbar
 * setup and the scroll listener, in that order. finish resets the shared clickedEventItemData.
 */
package com.galnero.nidhaanchattisgarh.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnero.nidhaanchattisgarh.R;
import com.evvotra.appdata.AppConstant;
import com.evvotra.appdata.AppController;
import com.evvotra.base.BaseAppCompatActivity;
import com.evvotra.callback.OnButtonClick;
import com.evvotra.callback.OnResponseListener;
import com.evvotra.model.EventItemData;
import com.evvotra.webservice.WebserviceHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout;

import org.json.JSONObject;

public class EventDetail extends BaseAppCompatActivity {

    /**
     * Kept for the click and response callbacks, which need the activity as context.
     */
    private Activity              activity;

    @Nullable
    @BindView (R.id.appbarlayout)
    AppBarLayout appBarLayout;

    @Nullable
    @BindView (R.id.collapsingToolbar)
    CollapsingToolbarLayout collapsingToolbar;


    @Nullable
    @BindView (R.id.toolbar)
    Toolbar         toolbar;

    @Nullable
    @BindView (R.id.eventDate)
    TextView        eventDate;

    @Nullable
    @BindView (R.id.eventTime)
    TextView        eventTime;

    @Nullable
    @BindView (R.id.eventDescription)
    TextView        eventDescription;

    @Nullable
    @BindView (R.id.eventLocation)
    TextView        eventLocation;

    @Nullable
    @BindView (R.id.imageNavigate)
    ImageView       imageNavigate;

    /**
     * Starts empty; on the push path parseEventDetail fills this instance in place, and on the
     * other path it is replaced by the shared AppConstant item.
     */
    private EventItemData eventItemData = new EventItemData();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_detail);

        ButterKnife.bind(this);
        activity = this;

        // The fetch still takes its id from AppConstant.clickedEventItemData, so that id must be
        // set even on this path. The flag is cleared right away, so the next normal open uses the
        // local data.
        if (GcmIntentService.isEventFromGCM) {
            getEventDetail();
            GcmIntentService.isEventFromGCM = false;
        } else {
            eventItemData = AppConstant.clickedEventItemData;
            displayContent();
            setToolbarAndCustomizeTitle(toolbar, "");
            setOffsetChangeListenerWhileScroll(true);
        }

    }

    /**
     * Get Event details from server side.
     */
    private void getEventDetail() {
        String url = "events/" + AppConstant.clickedEventItemData.getId();
        // Strips the "api/er/v1/" suffix, so the events path is appended to the host root rather
        // than the versioned API path.
        String BASE_URL = "https://api.civicapp.example/api/er/v1/".replace("api/er/v1/", "");
        url = BASE_URL + url;
        // On success the JSON is parsed in the background. On failure the screen keeps its empty
        // views, with the toolbar and its up button set up.
        new WebserviceHelper(activity, 1, url, null, new OnResponseListener() {
            @Override
            public void OnResponseSuccess(JSONObject json) {
                new GetEventDetails(json).execute();
            }

            @Override
            public void OnResponseFailure(JSONObject json) {
                setToolbarAndCustomizeTitle(toolbar, "");
            }

        }, true, 1);

    }

    /**
     * Expects a "data" object; without it, optJSONObject returns null and the first setter throws.
     * Missing keys become 0 or "" through optInt and optString. The server's event_duration is
     * overwritten with the value computed from the two timestamps.
     */
    private void parseEventDetail(JSONObject jsonObject) {
        JSONObject jsonData = jsonObject.optJSONObject("data");
        eventItemData.setId(jsonData.optInt("id"));
        eventItemData.setTitle(jsonData.optString("title"));
        eventItemData.setDescription(jsonData.optString("description"));
        eventItemData.setLocation(jsonData.optString("location"));
        eventItemData.setLocation_coordinates(jsonData.optString("location_coordinates"));
        eventItemData.setTimestamp(jsonData.optString("timestamp"));
        eventItemData.setEvent_start_time(jsonData.optString("event_start_time"));
        eventItemData.setEvent_start_timestamp(jsonData.optString("event_start_timestamp"));
        eventItemData.setEvent_end_time(jsonData.optString("event_end_time"));
        eventItemData.setEvent_end_timestamp(jsonData.optString("event_end_timestamp"));
        eventItemData.setEvent_duration(jsonData.optString("event_duration"));

        // Each timestamp goes through getTimeInMilliSeconds, so an empty or unparsable value
        // becomes the current time.
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(getTimeInMilliSeconds(eventItemData.getEvent_start_timestamp()));
        eventItemData.setEventStartTime(startCalendar);

        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTimeInMillis(getTimeInMilliSeconds(eventItemData.getEvent_end_timestamp()));
        eventItemData.setEventEndTime(endCalendar);

        // For example, a start at 10:00 and an end at 12:30 give "2 h:30 m".
        String duration = getTimeDifference(eventItemData.getEventStartTime(), eventItemData.getEventEndTime());
        eventItemData.setEvent_duration(duration);

    }

    /**
     * Every view is set inside one try block, and any exception is swallowed. A failure partway
     * through therefore leaves later views unset, and the navigate listener unattached, because
     * navigateEventListener is called last.
     */
    private void displayContent() {
        try {
            SimpleDateFormat formatDate = new SimpleDateFormat("EEEE, MMMM dd, yyyy");
            Date startDateTime = new Date();
            Date endDateTime = new Date();
            //get Date
            startDateTime.setTime(eventItemData.getEventStartTime().getTimeInMillis());
            eventDate.setText(formatDate.format(startDateTime));

            //get Time
            SimpleDateFormat formatTime = new SimpleDateFormat("hh:mm a");
            // The same Date object is reset to the start instant, so it can be formatted with the
            // time pattern next to the end instant.
            startDateTime.setTime(eventItemData.getEventStartTime().getTimeInMillis());
            endDateTime.setTime(eventItemData.getEventEndTime().getTimeInMillis());

            // For example, "10:00 AM ❯ 12:30 PM (2 h:30 m)".
            eventTime.setText(formatTime.format(startDateTime) + " ❯ " + formatTime.format(endDateTime) + " (" + eventItemData.getEvent_duration() + ")");
            eventDescription.setText(eventItemData.getDescription());
            eventLocation.setText(eventItemData.getLocation());

            navigateEventListener();

        } catch (Exception e) {
        }
    }

    /**
     * Asks for confirmation first. On OK it builds a google.navigation query from the stored
     * coordinates and sends the intent to the Maps package and activity by name, so no app chooser
     * appears.
     */
    private void navigateEventListener() {
        imageNavigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.showAlert(activity, "Navigate to event location?", "Click ok to open Google maps and navigate to event location from your current location.", false, new OnButtonClick() {
                    @Override
                    public void onPositiveButtonClicked(DialogInterface dialogInterface) {

                        String geoUri = String.format(Locale.ENGLISH, "google.navigation:q=" + eventItemData.getLocation_coordinates());
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(geoUri));
                        intent.setComponent(new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity"));
                        intent.setPackage("com.google.android.apps.maps");
                        activity.startActivity(intent);

                    }

                    @Override
                    public void onNegativeButtonClicked(DialogInterface dialogInterface) {

                    }
                });
            }
        });
    }

    /**
     * The title argument is not applied. The up button calls finish, which also resets the shared
     * event item. The back icon is tinted white to match the title.
     */
    private void setToolbarAndCustomizeTitle(Toolbar toolbar, String title) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        toolbar.setTitleTextColor(Color.WHITE);
        Drawable upArrow = getResources().getDrawable(R.mipmap.back);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    /**
     * The total scroll range is read once, on the first callback. The bar is fully collapsed when
     * range plus offset is 0; for example, a range of 300 and an offset of -300. Both callers pass
     * true, so the title is set to the event title on every offset change.
     */
    private void setOffsetChangeListenerWhileScroll(final boolean isToShowTitleDefault) {

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            int scrollRange = -1;


            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbar.setTitle(eventItemData.getTitle());
                }

                if (isToShowTitleDefault) {
                    collapsingToolbar.setTitle(eventItemData.getTitle());
                } else {
                    collapsingToolbar.setTitle(" ");

                }
            }
        });
    }

    /**
     * Only hours modulo 24 and minutes modulo 60 are kept, so whole days drop out. For example, 90
     * minutes gives "1 h:30 m", and 26 hours gives "2 h:0 m". An end time before the start gives
     * negative parts.
     */
    private String getTimeDifference(Calendar startTime, Calendar endTime) {
        long different = endTime.getTimeInMillis() - startTime.getTimeInMillis();
        long seconds = TimeUnit.MILLISECONDS.toSeconds(different);
        long minutes = seconds / 60;
        long hours = minutes / 60;
        return hours % 24 + " h:" + minutes % 60 + " m";
    }

    /**
     * Parses in the default time zone. DateFormat.parse reads only a leading match, so a string
     * with trailing seconds still parses, with the seconds ignored. A null or unparsable string
     * returns the current time.
     */
    private Long getTimeInMilliSeconds(String timeRequired) {
        if (timeRequired != null) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                Date serverDate = formatter.parse(timeRequired);
                return serverDate.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return System.currentTimeMillis();
        } else return System.currentTimeMillis();
    }

    /**
     * Runs on both the up button and a normal finish, so the next screen to read
     * clickedEventItemData gets an empty item.
     */
    @Override
    public void finish() {
        super.finish();
        AppConstant.clickedEventItemData = new EventItemData();

    }

    /**
     * Parsing runs in doInBackground and touches only the model. The views are filled in
     * onPostExecute on the UI thread, in the same order as the local path in onCreate.
     */
    class GetEventDetails extends AsyncTask<Void, Void, Void> {
        /**
         * This empty default is always replaced by the constructor argument.
         */
        JSONObject jsonObject = new JSONObject();

        GetEventDetails(JSONObject jsonObject) {
            this.jsonObject = jsonObject;
        }

        @Override
        protected Void doInBackground(Void... params) {
            parseEventDetail(jsonObject);
            return null;
        }

        @Override
        protected void onPostExecute(Void output) {
            super.onPostExecute(output);
            displayContent();
            setToolbarAndCustomizeTitle(toolbar, "");
            setOffsetChangeListenerWhileScroll(true);

        }
    }

}
