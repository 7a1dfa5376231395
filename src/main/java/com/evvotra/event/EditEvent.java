/*
 * Lets the user edit an existing event taken from AppConstant.selectedEventData. onCreate copies
 * the event's banner, tags, title, description, location, landmark and timestamps into the views
 * and into shared state (AppController statics and preferences). Click handlers open the category,
 * date, location and image screens. Those screens leave their results in that shared state, and
 * onResume copies it back into the views. On submit, the form and shared values are gathered into
 * params, checked by validateParams and sent by updateEventAPICall. A newly picked image is
 * uploaded on its own from onResume, and the preference keys for start, end and categories carry
 * values between these steps.
 */
package com.evvotra.event;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.andexert.library.RippleView;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.galnero.nidhaanchattisgarh.R;
import com.galnero.nidhaanchattisgarh.activity.CreateEventCategoryAlertActivity;
import com.galnero.nidhaanchattisgarh.activity.CreateEventSelectDateAndTime;
import com.galnero.nidhaanchattisgarh.activity.LocationSearchAutoCompleteActivity;
import com.galnero.nidhaanchattisgarh.activity.SelectImageDialogActivity;
import com.evvotra.appdata.AppConstant;
import com.evvotra.appdata.AppController;
import com.evvotra.appdata.AppUtils;
import com.evvotra.appdata.ICMyCPreferenceData;
import com.evvotra.base.BaseAppCompatActivity;
import com.evvotra.callback.OnResponseListener;
import com.evvotra.model.EventCategoryData;
import com.evvotra.model.SelectedImageModel;
import com.evvotra.webservice.AppHelper;
import com.evvotra.webservice.ParseComplaintData;
import com.evvotra.webservice.URLData;
import com.evvotra.webservice.URLDataSwachhManch;
import com.evvotra.webservice.VolleyMultipartRequest;
import com.evvotra.webservice.VolleySingleton;
import com.evvotra.webservice.WebserviceHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditEvent extends BaseAppCompatActivity {

    @Nullable
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Nullable
    @BindView(R.id.event_image)
    ImageView event_image;

    /**
     * Bound through com.mukesh.R rather than the app's own R class; EditEvent_ViewBinding uses the
     * same id.
     */
    @Nullable
    @BindView(com.mukesh.R.id.title)
    EditText title;

    @Nullable
    @BindView(R.id.landmark)
    EditText landmark;

    @Nullable
    @BindView(R.id.description)
    EditText description;

    @Nullable
    @BindView(R.id.submitButton)
    Button submitButton;

    /**
     * The submit logic is attached to this RippleView; submitButton gets no listener in this
     * class.
     */
    @Nullable
    @BindView(R.id.submit)
    RippleView submit;

    @Nullable
    @BindView(R.id.change_pic)
    TextView change_pic;

    @Nullable
    @BindView(R.id.dateAndTime)
    TextView dateAndTime;

    @Nullable
    @BindView(R.id.clear_title)
    ImageView clear_title;

    @Nullable
    @BindView(R.id.clear_description)
    ImageView clear_description;

    @Nullable
    @BindView(R.id.clear_landmark)
    ImageView clear_landmark;

    @Nullable
    @BindView(R.id.eventTag)
    TextView eventTag;

    @Nullable
    @BindView(R.id.selectedLocation)
    TextView selectedLocation;

    @Nullable
    @BindView(R.id.locationFrame)
    FrameLayout locationFrame;
    /**
     * Static reference to the current instance, set in onCreate; listeners, the AsyncTask and the
     * Volley callbacks all use it as their Context.
     */
    private static Activity activity;
    /**
     * Static, so it survives across instances; ParseCategoryResponse only appends titles that the
     * list does not already contain.
     */
    public static ArrayList<EventCategoryData> eventCategoryData = new ArrayList<>();
    /**
     * Public static calendars, reset from the event's timestamps by initializeCalendars on each
     * onCreate; this class only writes them.
     */
    public static Calendar startDateTime = Calendar.getInstance();
    public static Calendar endDateTime = Calendar.getInstance();

    /**
     * Kept for the life of the activity and emptied, then refilled, on each submit, so no key of an
     * earlier click (such as a category no longer picked) is sent again.
     */
    HashMap<String, String> params = new HashMap<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_event);
        ButterKnife.bind(this);
        activity = this;
        // Loads the event's banner into event_image.
        ParseComplaintData.setImage(activity, null, event_image, AppConstant.selectedEventData.getBanner(), false);

        // Tags are joined with commas, for example tags A and B become "A,B", and the same string
        // is stored in AppController.selectedEventCategories.
        eventTag.setText(TextUtils.join(",",AppConstant.selectedEventData.getTags()));
        AppController.selectedEventCategories=eventTag.getText().toString();
        // The event keeps its own tags until the picker is used here (onResume rebuilds them from selectedTeams).
        AppController.selectedTeams.clear();
        title.setText(AppConstant.selectedEventData.getTitle());
        description.setText(AppConstant.selectedEventData.getDescription());
        selectedLocation.setText(AppConstant.selectedEventData.getLocation().getName());
        // A null or non-numeric coordinate string throws here, and onCreate does not catch it.
        AppController.latitude = Double.parseDouble(AppConstant.selectedEventData.getLocation().getLatitude());
        AppController.longitude = Double.parseDouble(AppConstant.selectedEventData.getLocation().getLongitude());
        // The raw timestamps are stored in the pattern yyyy-MM-dd HH:mm:ss; the submit handler
        // reads them back and splits them on the space.
        ICMyCPreferenceData.setPreference(activity, "selectedEventStartDateTime", AppConstant.selectedEventData.getStart_timestamp());
        ICMyCPreferenceData.setPreference(activity, "selectedEventEndDateTime", AppConstant.selectedEventData.getEnd_timestamp());

        landmark.setText(AppConstant.selectedEventData.getLocation().getLandmark());
        // Each side is formatted by setMonthAndDate, so an unparsable timestamp shows as "N/A".
        dateAndTime.setText(setMonthAndDate(AppConstant.selectedEventData.getStart_timestamp()) + " - " + setMonthAndDate(AppConstant.selectedEventData.getEnd_timestamp()));

        // Null makes onResume leave dateAndTime alone until the date picker is opened, which sets
        // this to "".
        CreateEventSelectDateAndTime.selectedStartEndDateTime = null;
        initializeCalendars();
        // Seeds the category preference with the current tags, so a submit without opening the
        // category picker sends the existing categories.
        ICMyCPreferenceData.setPreference(activity, "selectedEventCategories",eventTag.getText().toString());

        eventTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runGetCategoryWebService();
            }
        });

        change_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The purpose code is set in shared state before the image picker opens; onResume
                // later sees the chosen image in AppController.mSelectedImageModels.
                AppController.selectedPurposeToUploadImage = 6;
                startActivity(new Intent(activity, SelectImageDialogActivity.class));
            }
        });

        setToolbarAndCustomizeTitle(toolbar, getResources().getString(R.string.edit_event));
        dateAndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null value makes onResume refresh the date text. If the picker leaves it
                // empty, the original timestamps are shown again.
                CreateEventSelectDateAndTime.selectedStartEndDateTime = "";
                startActivity(new Intent(activity, CreateEventSelectDateAndTime.class).putExtra("from", EditEvent.class.getSimpleName()));
            }
        });
        locationFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(activity, LocationSearchAutoCompleteActivity.class));
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Splitting the stored "date time" value on the space gives the date at index 0,
                // which becomes start_date or end_date.
                String dateAndTime[] = ICMyCPreferenceData.getPreferenceItem(activity, "selectedEventStartDateTime", "").split(" ");
                String endDateAndTime[] = ICMyCPreferenceData.getPreferenceItem(activity, "selectedEventEndDateTime", "").split(" ");

                // An empty preference splits to a single empty element. The arrays are rebuilt
                // with two empty slots so both indexes exist, and validateParams then rejects the
                // empty dates.
                if (TextUtils.isEmpty(dateAndTime[0]) && TextUtils.isEmpty(endDateAndTime[0])) {
                    dateAndTime = new String[2];
                    dateAndTime[0] = "";
                    dateAndTime[1] = "";

                    endDateAndTime = new String[2];
                    endDateAndTime[0] = "";
                    endDateAndTime[1] = "";

                }

                String startTime = "";
                String endTime = "";
                // When the picker has not flagged a change, times come from the original
                // timestamps. Otherwise the stored values get ":00" appended so a yyyy-MM-dd HH:mm
                // value parses with the seconds pattern; without it getTimeHiFormat returns "N/A".
                // The flag is cleared after use.
                if(!CreateEventSelectDateAndTime.isEventChanged) {
                    startTime = getTimeHiFormat(AppConstant.selectedEventData.getStart_timestamp());
                    endTime = getTimeHiFormat(AppConstant.selectedEventData.getEnd_timestamp());
                }else{
                    startTime = getTimeHiFormat(ICMyCPreferenceData.getPreferenceItem(activity, "selectedEventStartDateTime", "")+":00");
                    endTime = getTimeHiFormat(ICMyCPreferenceData.getPreferenceItem(activity, "selectedEventEndDateTime", "")+":00");
                    CreateEventSelectDateAndTime.isEventChanged=false;
                }

                params.clear();
                params.put("title", title.getText().toString());
                params.put("description", EditEvent.this.description.getText().toString());
                params.put("location", selectedLocation.getText().toString());
                params.put("latitude", AppController.latitude + "");
                params.put("longitude", AppController.longitude + "");
                params.put("start_date", dateAndTime[0]);
                params.put("start_time", startTime);
                // The comma string is expanded into indexed keys, for example "A,B" gives
                // categories[0]=A and categories[1]=B. An empty preference yields
                // categories[0]="", which validateParams reports as no category.
                String categoryArray[]=ICMyCPreferenceData.getPreferenceItem(activity, "selectedEventCategories", "").split(",");
                int count=0;
                for(String category:categoryArray){
                    params.put("categories[" + count + "]", category);
                    count++;
                }
                // Adds the channel parameters from URLDataSwachhManch to the same request map.
                params.putAll(URLDataSwachhManch.getChannelParam());
                params.put("end_date", endDateAndTime[0]);
                params.put("end_time", endTime);
                params.put("landmark", EditEvent.this.landmark.getText().toString());


                if (validateParams(params))
                    updateEventAPICall();

            }
        });


        clear_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditEvent.this.title.setText("");
            }
        });
        clear_description.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditEvent.this.description.setText("");
            }
        });
        clear_landmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                landmark.setText("");
            }
        });
    }


    /**
     * Sends params to the URL built from the event id through WebserviceHelper. On success it sets
     * EventDetail.isToRefresh, shows the server's message and closes this screen; the failure
     * callback does nothing here.
     */
    private void updateEventAPICall() {
        String url = "https://events.portal.example/"+AppConstant.selectedEventData.getId();
        new WebserviceHelper(activity, 3, url, params, new OnResponseListener() {
            @Override
            public void OnResponseSuccess(JSONObject jsonObject) {
                EventDetail.isToRefresh=true;
                AppUtils.showToast(activity, 200, jsonObject.optString("message"));
                activity.finish();


            }

            @Override
            public void OnResponseFailure(JSONObject jsonObject) {

            }
        }, true, 1);

    }

    /**
     * Checks run in a fixed order, and only the first failing one shows its toast before false is
     * returned. Coordinates count as missing when their string is "0.0", which is what
     * AppController.latitude + "" gives for 0. A landmark of only spaces, such as "   ", passes
     * the earlier isEmpty test but is caught by the trimmed check, which returns add_landmark and
     * focuses the field.
     */
    private boolean validateParams(HashMap<String, String> params) {
        if (TextUtils.isEmpty(params.get("categories[0]"))) {
            AppUtils.showToast(activity, 100, getString(R.string.please_select_category_of_the_event));
        } else if (TextUtils.isEmpty(params.get("title"))) {
            AppUtils.showToast(activity, 100, getString(R.string.please_enter_title_of_the_event));
            title.requestFocus();
        } else if (TextUtils.isEmpty(params.get("description"))) {
            AppUtils.showToast(activity, 100, getString(R.string.please_enter_description_of_the_event));
            description.requestFocus();
        } else if (TextUtils.isEmpty(params.get("location")) || params.get("latitude").equalsIgnoreCase("0.0") || params.get("longitude").equalsIgnoreCase("0.0") || TextUtils.isEmpty(params.get("landmark"))) {
            AppUtils.showToast(activity, 100, getString(R.string.please_enter_valid_location_or_landmark_of_the_event));
        }
        else if (TextUtils.isEmpty(params.get("start_date")) || TextUtils.isEmpty(params.get("end_date")) || TextUtils.isEmpty(params.get("end_time")) || TextUtils.isEmpty(params.get("start_time"))) {
            AppUtils.showToast(activity, 100, getString(R.string.please_select_date_and_time_of_event));
        } else if (landmark.getText().toString().trim().length() <= 0) {
            AppUtils.showToast(activity, 100, getString(R.string.add_landmark));
            landmark.requestFocus();
        } else {
            return true;
        }
        return false;
    }

    /**
     * Wraps a Date in a default-zone Calendar; the callers immediately take the Date back out.
     */
    private Calendar dateToCalendar(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

    /**
     * Parses yyyy-MM-dd HH:mm:ss and reformats it as "d MMMM yyyy, h:mma" in the default locale,
     * with a 12-hour clock and AM/PM marker. A ParseException leaves the result as "N/A".
     */
    private String setMonthAndDate(String inputDate/* from calendar*/) {
        Date date = null;
        String convertedTime = "N/A";
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date = dateToCalendar(dateFormat.parse(inputDate)).getTime();
            dateFormat = new SimpleDateFormat("d MMMM yyyy, h:mma");
            convertedTime = dateFormat.format(date);
        } catch (ParseException ex) {
            // unparsable input keeps "N/A"
        }
        return convertedTime;
    }


    /**
     * The start is parsed before the end. If the start fails to parse, neither static calendar is
     * updated and both keep whatever they held before.
     */
    private void initializeCalendars() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = dateFormat.parse(AppConstant.selectedEventData.getStart_timestamp());
            startDateTime.setTime(date);

            date = dateFormat.parse(AppConstant.selectedEventData.getEnd_timestamp());
            endDateTime.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date != null)
            dateToCalendar(date);
    }

    /**
     * Returns the 24-hour time from a yyyy-MM-dd HH:mm:ss string, for example a time part of
     * 14:05:00 gives "14:05". A ParseException gives "N/A", which validateParams does not treat as
     * empty.
     */
    private String getTimeHiFormat(String inputDate/* from calendar*/) {
        Date date = null;
        String convertedTime = "N/A";
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date = dateToCalendar(dateFormat.parse(inputDate)).getTime();
            dateFormat = new SimpleDateFormat("HH:mm");
            convertedTime = dateFormat.format(date);
        } catch (ParseException ex) {
            // unparsable input keeps "N/A"
        }
        return convertedTime;
    }

    /**
     * Installs the toolbar as the action bar with an up arrow that finishes the activity. The back
     * icon is tinted white with an SRC_ATOP color filter.
     */
    private void setToolbarAndCustomizeTitle(Toolbar toolbar, String title) {

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setTitle(title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        final Drawable upArrow = getResources().getDrawable(R.mipmap.back);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

    }

    /**
     * Runs again after each picker screen closes, copying the shared results into the views. Any
     * exception is printed and ends the remaining steps of this method.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Cleared on every resume; it is rebuilt below only when teams were selected.
            AppController.selectedEventCategories="";
            if (AppController.selectedTeams.size() > 0) {
                //when category is selected
                for(int i=0;i<AppController.selectedTeams.size();i++){
                    // Builds a comma list with a trailing comma, for example titles A and B give
                    // "A,B,", which the next step trims to "A,B".
                    AppController.selectedEventCategories=AppController.selectedEventCategories+AppController.selectedTeams.get(i).getTitle()+",";

                }
                if(AppController.selectedEventCategories!=null && AppController.selectedEventCategories.length()>0 && AppController.selectedEventCategories.charAt(AppController.selectedEventCategories.length()-1)==',') {
                    AppController.selectedEventCategories = AppController.selectedEventCategories.substring(0, AppController.selectedEventCategories.length() - 1);
                }
                // The submit handler reads the categories from this preference.
                ICMyCPreferenceData.setPreference(activity,"selectedEventCategories",AppController.selectedEventCategories);

                eventTag.setText(AppController.selectedEventCategories);

            }

            // The location is applied only when a suggestion was clicked and the coordinates are
            // not both zero. The flag is reset so the same suggestion is applied once.
            if (AppController.isAnyLocationSuggestionClicked && (AppController.latitude != 0 || AppController.longitude != 0)) {
                AppController.isAnyLocationSuggestionClicked = false;//reset flag
                selectedLocation.setText(AppController.location);
            }
            // A non-empty image path starts the upload. On success uploadImage replaces the model
            // with an empty one, so the next resume does not upload again.
            if(!TextUtils.isEmpty(AppController.mSelectedImageModels.getPathOfSelectedImage())){
                showSelectedImage();
            }
            // A non-empty value that is not the placeholder string is shown as picked. The
            // placeholder or a blank value falls back to the event's original timestamps.
            if(CreateEventSelectDateAndTime.selectedStartEndDateTime != null){
                if (!CreateEventSelectDateAndTime.selectedStartEndDateTime.trim().equalsIgnoreCase(getResources().getString(R.string.date_and_time_of_the_event)) && CreateEventSelectDateAndTime.selectedStartEndDateTime.trim().length()>0)
                    dateAndTime.setText(CreateEventSelectDateAndTime.selectedStartEndDateTime);
                else
                    dateAndTime.setText(setMonthAndDate(AppConstant.selectedEventData.getStart_timestamp())+" - "+setMonthAndDate(AppConstant.selectedEventData.getEnd_timestamp()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the category list and hands the response to ParseCategoryResponse; a failure
     * response is ignored.
     */
    private void runGetCategoryWebService() {
        new WebserviceHelper(EditEvent.this, 1, "https://events.portal.example/guest/categories", null, new OnResponseListener() {

            @Override
            public void OnResponseSuccess(JSONObject r) {
                new ParseCategoryResponse(r).execute();

            }

            @Override
            public void OnResponseFailure(JSONObject r) {

            }
        }, true, 1);
    }

    /**
     * The constructor runs on the calling thread and shows the progress dialog. doInBackground
     * appends category titles to the static list, and onPostExecute hides the dialog and opens the
     * category screen.
     */
    private class ParseCategoryResponse extends AsyncTask<Void, Void, Void> {
        private JSONObject response = new JSONObject();

        public ParseCategoryResponse(JSONObject response) {
            this.response = response;
            AppController.showProgressDialog(activity, getString(R.string.loading));
        }

        @Override
        protected Void doInBackground(Void... voids) {
            EventCategoryData categoryData;
            JSONArray dataArray = new JSONArray();
            dataArray = response.optJSONArray("data");
            for (int i = 0; dataArray != null && i < dataArray.length(); i++) {
                JSONObject category = dataArray.optJSONObject(i);
                if (category == null) continue;
                categoryData = new EventCategoryData();
                categoryData.setTitle(category.optString("title"));
                // Whether a duplicate is detected depends on how EventCategoryData defines equals.
                if (!eventCategoryData.contains(categoryData)) {
                    eventCategoryData.add(categoryData);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            AppController.hideProgressDialog(activity);

            // The category preference is cleared before the picker opens, so the categories picked
            // there become the only ones sent.
            ICMyCPreferenceData.setPreference(activity,"selectedEventCategories","");

            startActivity(new Intent(activity, CreateEventCategoryAlertActivity.class).putExtra("purpose", EditEvent.class.getSimpleName()));
        }
    }

    /**
     * Shows the picked image with Glide from its URI and then starts the banner upload.
     */
    private void showSelectedImage() {

        if (!TextUtils.isEmpty(AppController.mSelectedImageModels.getPathOfSelectedImage())) {

            event_image.setVisibility(View.VISIBLE);
            Glide.with(activity)
                    .load(AppController.mSelectedImageModels.getUriOfImage())
                    .into(event_image);
            uploadImage();
        }
    }
    /**
     * Posts the picked image as a multipart request to the event's banner URL while a progress
     * dialog is shown. On success the dialog is hidden and the shared image model is replaced with
     * a new empty one. On error the dialog is hidden and the error is passed to handleVolleyError
     * with parentLayout.
     */
    private void uploadImage() {
        String url ="https://events.portal.example/"+AppConstant.selectedEventData.getId()+"/banner";
        AppController.showProgressDialog(activity, getResources().getString(R.string.loading));
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST,
                url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        String resultResponse = new String(response.data);
                        try {
                            AppController.hideProgressDialog(activity);
                            AppController.mSelectedImageModels = new SelectedImageModel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppController.hideProgressDialog(activity);
                        AppController.handleVolleyError(activity, findViewById(R.id.parentLayout), error);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Request headers come from URLData.getHeaders.
                return URLData.getHeaders(activity, 1);
            }

            /*
             * Here we are passing the image under a random file name
             * */
            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // The file part is named "banner" and gets a random name, for example nextInt
                // returning -42 gives "image-42.jpg". The bytes come from
                // AppHelper.getFileDataFromDrawable.
                params.put("banner", new DataPart("image" + (new Random()).nextInt() + ".jpg", AppHelper.getFileDataFromDrawable(activity, AppController.mSelectedImageModels), "image/jpeg"));

                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Adds a fixed device_os form field alongside the file part.
                params.put("device_os", "icmyc-android-chattisgarh");
                return params;
            }
        };
        // Uses the app's socket timeout with Volley's default retry count and backoff multiplier
        // before the request is queued.
        volleyMultipartRequest.setRetryPolicy(new
                DefaultRetryPolicy(AppController.MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //adding the request to volley
        VolleySingleton.getInstance(getBaseContext()).addToRequestQueue(volleyMultipartRequest);
    }
}
