package com.galnero.nidhaanchattisgarh.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.model.LatLng;
import com.galnero.nidhaanchattisgarh.R;
import com.evvotra.appdata.AppController;
import com.evvotra.appdata.GoogleAnalyticsData;
import com.evvotra.appdata.ICMyCPreferenceData;
import com.evvotra.base.BaseAppCompatActivity;
import com.evvotra.callback.OnButtonClick;
import com.evvotra.callback.OnResponseListener;
import com.evvotra.callback.OnTaskCompleted;
import com.evvotra.permission.GetPermissionResult;
import com.evvotra.webservice.HTTPResponseCode;
import com.evvotra.webservice.MyLocation;
import com.evvotra.webservice.URLData;
import com.evvotra.webservice.WebserviceHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostComplaintLocationMobileNumber extends BaseAppCompatActivity {
    private TextView selectedLocation;
    Toolbar toolbar;
    EditText mobileNumber;
    /**
     * Set in onCreate. The anonymous listeners and callbacks below use it as their Context.
     */
    public static Activity activity;
    RippleView rippleView1;
    Button done;
    ImageView currentLocation;
    LatLng currentLocationLatLng;
    TextInputLayout phonenumber;

    /**
     * Filled with the fine and coarse location permissions in checkForLocationPermission before
     * each request.
     */
    List<String> permissionsRequired = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.assignLanguage(this);
        setContentView(R.layout.activity_postcomplaint_addlocation_mobno);
        toolbar = findViewById(R.id.toolbar);
        selectedLocation = findViewById(R.id.selectedLocation);
        mobileNumber = findViewById(R.id.mobileNumber);
        // Must be set before performDisplayLocationLogic at the end of onCreate, because that
        // method can reach getAddressFromLatLong, which builds its Geocoder with activity.
        activity = this;


        currentLocation = findViewById(R.id.currentLocation);
        phonenumber = findViewById(R.id.phonenumber);
        // The GPS icon first asks for location permission and only fetches a fix on grant. The
        // failure callback is empty because checkForLocationPermission already hides the icon and
        // shows a toast when permission is refused.
        currentLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkForLocationPermission(new OnTaskCompleted() {
                    @Override
                    public void onTaskSuccess(JSONObject object) {
                        AppController.trackEvent(GoogleAnalyticsData.POST_A_COMPLAINT, GoogleAnalyticsData.GPS_LOCATION_CLICKED, GoogleAnalyticsData.GPS_LOCATION_CLICKED);
                        getCurrentLocation();
                    }

                    @Override
                    public void onTaskFailure(VolleyError error) {

                    }
                });
            }
        });

        // Opens the search screen. The picked suggestion is applied when this screen resumes,
        // through AppController.isAnyLocationSuggestionClicked in performDisplayLocationLogic.
        selectedLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mLocationIntent = new Intent(activity, LocationSearchAutoCompleteActivity.class);
                activity.startActivity(mLocationIntent);

            }
        });

        rippleView1 = findViewById(R.id.rippleView1);
        done = findViewById(R.id.done);

        // Submit gate: both coordinates must be non-zero, and zero is taken to mean no location
        // yet. For example, latitude 21.25 with longitude 0 only shows the toast. The mobile
        // number is validated only when its field is visible; otherwise the complaint is sent
        // straight away.
        rippleView1.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                if (AppController.latitude != 0 && AppController.longitude != 0) {
                    if (phonenumber.getVisibility() == View.VISIBLE) {
                        if(AppController.validateMobileNumber(activity, findViewById(R.id.parentLayout), mobileNumber.getText().toString())) {
                            onUploadComplaint();
                        }
                    } else {
                        onUploadComplaint();
                    }
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.location_address_cannot_be_empty), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Shown at start; a refused permission hides it again in checkForLocationPermission.
        currentLocation.setVisibility(View.VISIBLE);
        setToolbarAndCustomizeTitle(toolbar, getResources().getString(R.string.location));

        // The number field appears only when the stored "Mobile_No" preference is empty or
        // whitespace. INVISIBLE keeps its layout space. Both the submit gate and onUploadComplaint
        // test this visibility to decide whether to validate and send "mobile_number".
        if(ICMyCPreferenceData.getPreferenceItem(activity, "Mobile_No", "").trim().length()<= 0)
            phonenumber.setVisibility(View.VISIBLE);
        else
            phonenumber.setVisibility(View.INVISIBLE);

        // onResume runs the same logic again. The suggestion flag is reset on first use, so a
        // picked suggestion is applied only once.
        performDisplayLocationLogic();
    }

    /**
     * Makes the toolbar the action bar, tints the back arrow white with SRC_ATOP so only the
     * icon's opaque pixels change colour, and finishes the screen when that arrow is tapped.
     */
    private void setToolbarAndCustomizeTitle(Toolbar toolbar, String title) {

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        Drawable upArrow = getResources().getDrawable(R.mipmap.back);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        getSupportActionBar().setTitle(title);
        toolbar.setTitleTextColor(Color.WHITE);
    }

    /**
     * Re-applies the location each time the screen returns to the front, for example after the
     * user picks a place in LocationSearchAutoCompleteActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        performDisplayLocationLogic();
    }


    /**
     * Display/fetches locations logics
     */
    private void performDisplayLocationLogic() {

        // Sources are tried in this order: a freshly picked suggestion, then the coordinates of
        // the selected image, then a location already held in AppController.
        if (AppController.isAnyLocationSuggestionClicked) {
            AppController.isAnyLocationSuggestionClicked = false;
            this.selectedLocation.setText(AppController.location);
        } else if (PostComplaintDescription.arrayList.size() > 0) {
            try {
                if (AppController.mSelectedImageModels.getLatitude() != 0 && AppController.mSelectedImageModels.getLongitude() != 0) {
                    AppController.latitude = AppController.mSelectedImageModels.getLatitude();
                    AppController.longitude = AppController.mSelectedImageModels.getLongitude();
                    getAddressFromLatLong();
                }
            } catch (Exception e) {
            }
        } else if (AppController.latitude != 0 && AppController.longitude != 0 && AppController.location != null) {
            this.selectedLocation.setText(AppController.location);
        }
    }

    /**
     * GPS current location
     */
    private void getCurrentLocation() {
        // AppController.setLatitudeLongitude decides whether a fix is attempted. When it returns
        // false only a toast is shown. Otherwise the progress dialog stays up until
        // getAddressFromLatLong hides it after a non-blank address or a geocoder I/O error. The
        // callback also hides the dialog if writing the coordinates or geocoding throws.
        try {
            if (AppController.setLatitudeLongitude(activity)) {
                AppController.showProgressDialog(activity, getString(R.string.loading));
                MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
                    @Override
                    public void gotLocation(Location location) {
                        try {
                            AppController.latitude = location.getLatitude();
                            AppController.longitude = location.getLongitude();
                            getAddressFromLatLong();
                        } catch (Exception e) {
                            AppController.hideProgressDialog(activity);
                        }
                    }
                };
                MyLocation myLocation = new MyLocation();
                myLocation.getLocation(activity, locationResult);
            } else {
                Toast.makeText(activity, getResources().getString(R.string.location_address_cannot_be_empty), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reverse-geocodes AppController.latitude and longitude, asking for at most one address, and
     * stores its first address line as AppController.location. A non-blank line closes the
     * progress dialog, records currentLocationLatLng and fills the label. A blank line shows a
     * toast and opens the search screen instead. An IOException from the Geocoder, for example
     * with no network, is printed and closes the progress dialog, and the label keeps its old text.
     */
    public void getAddressFromLatLong() {
        Geocoder gcd = new Geocoder(activity, Locale.getDefault());
        List<Address> addresses;
        try {
            addresses = gcd.getFromLocation(AppController.latitude, AppController.longitude, 1);

            AppController.location = addresses.get(0).getAddressLine(0);
            if (AppController.location != null) {
                if (AppController.location.trim().length() > 0) {
                    AppController.hideProgressDialog(activity);
                    currentLocationLatLng = new LatLng(AppController.latitude, AppController.longitude);
                    this.selectedLocation.setText(AppController.location);
                } else {
                    Toast.makeText(activity, getResources().getString(R.string.location_capture_failed), Toast.LENGTH_SHORT).show();
                    Intent mLocationIntent = new Intent(activity, LocationSearchAutoCompleteActivity.class);
                    activity.startActivity(mLocationIntent);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            AppController.hideProgressDialog(activity);
        }
    }


    /**
     * Adds the fine and coarse location permissions and hands them to runtimePermissionManager. On
     * grant it calls the caller's onTaskSuccess(null) and shows the GPS icon. On refusal it calls
     * onTaskFailure(null), hides the icon and shows a long toast.
     */
    public void checkForLocationPermission(final OnTaskCompleted onTaskCompleted) {
        permissionsRequired.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        permissionsRequired.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        runtimePermissionManager(activity, permissionsRequired, new GetPermissionResult() {
            @Override
            public void resultPermissionSuccess() {
                onTaskCompleted.onTaskSuccess(null);
                currentLocation.setVisibility(View.VISIBLE);
            }

            @Override
            public void resultPermissionRevoked() {
                onTaskCompleted.onTaskFailure(null);
                currentLocation.setVisibility(View.INVISIBLE);
                Toast.makeText(activity, "We suggest to allow permissions to make app work as expected", Toast.LENGTH_LONG).show();
            }
        });
    }


    public void onUploadComplaint() {
        try {
            // The label counts as empty while it still reads the R.string.location text, compared
            // ignoring case. In that case the alert below is shown instead of posting.
            if (!selectedLocation.getText().toString().equalsIgnoreCase(getResources().getString(R.string.location))) {
                // Category and description come from the "categoryid" and "descripti" preferences.
                // The coordinates are sent as decimal strings, for example 21.25 becomes "21.25",
                // and the location as the label's text.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put(URLData.CATEGORY_ID, ICMyCPreferenceData.getPreferenceItem(activity, "categoryid", ""));
                params.put(URLData.DESCRIPTION, ICMyCPreferenceData.getPreferenceItem(activity, "descripti", ""));
                params.put(URLData.LATITUDE, "" + AppController.latitude);
                params.put(URLData.LONGITUDE, "" + AppController.longitude);
                params.put(URLData.LOCATION, selectedLocation.getText().toString());
                // Sent only when the field was shown, which matches the validation done in the
                // submit gate.
                if (phonenumber.getVisibility() == View.VISIBLE) {
                    params.put("mobile_number", mobileNumber.getText().toString());
                }
                // Only the last id in PostComplaintDescription.arrayList is sent, as file_id[0].
                // With ids a, b and c, only c goes up. A null last entry adds no file field.
                if (PostComplaintDescription.arrayList.size() > 0) {
                    if (PostComplaintDescription.arrayList.get(PostComplaintDescription.arrayList.size() - 1) != null)
                        params.put("file_id[0]", PostComplaintDescription.arrayList.get(PostComplaintDescription.arrayList.size() - 1));
                }

                new WebserviceHelper(activity, 2, "https://api.civic-app.example/api/v1/complaint", params, new OnResponseListener() {
                    @Override
                    public void OnResponseFailure(JSONObject object) {
                        AppController.hideProgressDialog(activity);
                    }

                    @Override
                    public void OnResponseSuccess(JSONObject object) {
                        try {
                            // Both 200 and 201 count as success. Parsing and navigation happen in
                            // UploadcomplaintResponse, and every other code goes to
                            // handleFailureResponse. The progress dialog is hidden in both cases.
                            if (object.optInt("httpCode") == HTTPResponseCode.HTTP_SUCCESS_OK || object.optInt("httpCode") == HTTPResponseCode.HTTP_CREATED) {
                                new UploadcomplaintResponse(object).execute();
                            } else {
                                handleFailureResponse(object);
                            }
                            AppController.hideProgressDialog(activity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, true, 0);
            } else {
                // The positive button clicks the GPS icon from code, which restarts the permission
                // check and the location fix.
                AppController.showAlert(activity, "", getResources().getString(R.string.location_address_cannot_be_empty), false, new OnButtonClick() {
                    @Override
                    public void onPositiveButtonClicked(DialogInterface dialog) {
                        currentLocation.performClick();
                    }

                    @Override
                    public void onNegativeButtonClicked(DialogInterface dialog) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * doInBackground copies the new complaint's "id" and "url" from the response's "data" object
     * into preferences for the thank-you screen. onPostExecute then runs on the UI thread to show
     * the server message, bump the posted count, close the earlier screens and open
     * Thankyouscreen.
     */
    public class UploadcomplaintResponse extends AsyncTask<String, Void, String> {
        JSONObject jsonObject;

        public UploadcomplaintResponse(JSONObject jsonObject) {
            this.jsonObject = jsonObject;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // If "data" is missing or not an object, the exception is swallowed and nothing is
                // stored, but onPostExecute still carries on to the thank-you screen.
                JSONObject dataObject = jsonObject.getJSONObject("data");
                // Storing the complaint id and complaint url in the shared preference so that to use it in the get the complaint infomation in thank you screen.
                ICMyCPreferenceData.setPreference(activity, "postcomplaintid", dataObject.optString("id"));
                ICMyCPreferenceData.setPreference(activity, "complainturl", dataObject.optString("url"));

            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (jsonObject != null) {
                if (jsonObject.has("message")) {
                    Toast.makeText(activity, jsonObject.optString("message"), Toast.LENGTH_LONG).show();
                }
            }
            // The count is kept as a string preference that defaults to "0". A stored "4" is
            // parsed, raised to 5 and written back as "5".
            int mCount = Integer.parseInt(ICMyCPreferenceData.getPreferenceItem(activity, "posted_complaint_count", "0"));
            mCount++;
            ICMyCPreferenceData.setPreference(activity, "posted_complaint_count", "" + mCount);
            // Each finish is in its own try so that a screen whose static field is still null,
            // because it was never opened, cannot stop the others or the thank-you screen.
            // Clearing the list keeps the next complaint from reusing these file ids.
            try {
                PostComplaintDescription.arrayList.clear();
                PostComplaintDescription.activity.finish();
            } catch (Exception e) {

            }
            try {
                PostComplaintSelectCategory.activity.finish();

            } catch (Exception e) {

            }
            try {
                SearchCategory.activity.finish();

            } catch (Exception e) {

            }


            // This screen itself is not finished here; only the earlier screens are.
            Intent thanks = new Intent(activity, Thankyouscreen.class);
            startActivity(thanks);

            AppController.trackEvent(GoogleAnalyticsData.POST_COMPLAINT, GoogleAnalyticsData.POST_COMPLAINT, GoogleAnalyticsData.POST_COMPLAINT);
        }
    }


    /**
     * Builds the alert text on the UI thread. When the reply has a "data" array, the "message" of
     * each element is joined, each followed by a newline, so errors "A" and "B" give "A\nB\n".
     * Otherwise the top-level "message" is used. The top-level "message" is always the alert
     * title.
     */
    private void handleFailureResponse(final JSONObject jsonObject) {

        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONArray jsonArray = null;
                    String mDescription = "";
                    if (jsonObject.optJSONArray("data") != null) {
                        try {
                            jsonArray = jsonObject.getJSONArray("data");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                mDescription += jsonArray.getJSONObject(i).optString("message") + "\n";
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        mDescription = jsonObject.optString("message");
                    }

                    if (jsonObject.optInt("httpCode") == HTTPResponseCode.HTTP_SUCCESS_OK && jsonObject.optInt("httpCode") == HTTPResponseCode.HTTP_CREATED) {
                        AppController.showAlert(activity, jsonObject.optString("message"), mDescription, false, new OnButtonClick() {
                            @Override
                            public void onPositiveButtonClicked(DialogInterface dialog) {
                                Intent mLocationIntent = new Intent(activity, LocationSearchAutoCompleteActivity.class);
                                startActivity(mLocationIntent);
                                activity.finish();
                            }

                            @Override
                            public void onNegativeButtonClicked(DialogInterface dialog) {

                            }
                        });
                    } else {
                        // Plain alert whose buttons do nothing beyond closing it.
                        AppController.showAlert(activity, jsonObject.optString("message"), mDescription, false, new OnButtonClick() {
                            @Override
                            public void onNegativeButtonClicked(DialogInterface dialog) {

                            }

                            @Override
                            public void onPositiveButtonClicked(DialogInterface dialog) {

                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
