/*
 * Onboarding step that sets the user's home location: the device's position shown as an address,
 * or a place picked in LocationSearchAutoCompleteActivity. Confirming saves it on the server and in
 * the preferences, then opens MainActivity.
 */
package com.galnero.nidhaanchattisgarh.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galnero.nidhaanchattisgarh.MainActivity;
import com.galnero.nidhaanchattisgarh.R;
import com.evvotra.appdata.AppController;
import com.evvotra.appdata.ICMyCPreferenceData;
import com.evvotra.base.BaseAppCompatActivity;
import com.evvotra.callback.OnResponseListener;
import com.evvotra.permission.GetPermissionResult;
import com.evvotra.webservice.MyLocation;
import com.evvotra.webservice.URLData;
import com.evvotra.webservice.WebserviceHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The chosen place is shared with the search screen through AppController's static location,
 * latitude, longitude and flag fields, not through intent extras or results. Both screens
 * therefore rely on those fields being set before onResume reads them.
 */
public class LocationPreviewMapActivity extends BaseAppCompatActivity {
    private TextView selectedLocation;
    /**
     * Both location permissions are requested together; onCreate appends the two entries to this
     * list before handing it to the permission manager.
     */
    List<String> permissionsRequired = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.assignLanguage(this);
        setContentView(R.layout.activity_location_preview_map);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going up only finishes this screen; nothing is saved.
                finish();
            }
        });

        // Tapping the address opens the search; the pick is applied in onResume
        selectedLocation = findViewById(R.id.selectedLocation);
        selectedLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LocationPreviewMapActivity.this, LocationSearchAutoCompleteActivity.class));
            }
        });

        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zero in either coordinate counts as no location yet, so the save is refused
                // until both values are set. For example, latitude 21.25 with longitude 0 is still
                // refused.
                if (AppController.latitude != 0 && AppController.longitude != 0) {
                    onSaveLocation();
                } else {
                    Toast.makeText(LocationPreviewMapActivity.this, R.string.location_address_cannot_be_empty, Toast.LENGTH_SHORT).show();
                }
            }
        });

        permissionsRequired.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissionsRequired.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The position lookup starts only once the permissions are granted. If they are refused,
        // the user can still pick a place through the search screen and confirm it.
        runtimePermissionManager(this, permissionsRequired, new GetPermissionResult() {
            @Override
            public void resultPermissionSuccess() {
                getCurrentLocation();
            }

            @Override
            public void resultPermissionRevoked() {
                Toast.makeText(LocationPreviewMapActivity.this, "We suggest to allow permissions to make app work as expected", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppController.isAnyLocationSuggestionClicked) {
            // The flag is consumed so the text is replaced only on the resume that follows a pick.
            // The coordinates were already stored in AppController by the search screen.
            AppController.isAnyLocationSuggestionClicked = false;
            selectedLocation.setText(AppController.location);
        }
    }

    private void getCurrentLocation() {
        // The boolean from setLatitudeLongitude gates the fix request; when it is false, no fix is
        // requested and the address field keeps its text.
        if (AppController.setLatitudeLongitude(this)) {
            new MyLocation().getLocation(this, new MyLocation.LocationResult() {
                @Override
                public void gotLocation(Location location) {
                    // The fix overwrites whatever coordinates AppController held, including ones
                    // from an earlier pick.
                    AppController.latitude = location.getLatitude();
                    AppController.longitude = location.getLongitude();
                    getAddressFromLatLong();
                }
            });
        }
    }

    private void getAddressFromLatLong() {
        try {
            // At most one match is requested. A null or empty list and an IOException all end at
            // the failure toast below, while a found address returns before it.
            List<Address> addresses = new Geocoder(this, Locale.getDefault()).getFromLocation(AppController.latitude, AppController.longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                AppController.location = addresses.get(0).getAddressLine(0);
                selectedLocation.setText(AppController.location);
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Toast.makeText(this, R.string.location_capture_failed, Toast.LENGTH_SHORT).show();
    }

    /**
     * PUTs the shown address and AppController's coordinates; the server answers with the user
     * envelope, whose location (with the nearest ward and city) goes into the preferences.
     */
    private void onSaveLocation() {
        // Kept as a final local so the anonymous listener can use it as the Context for the
        // preferences and the next Intent.
        final Activity activity = this;
        HashMap<String, String> params = new HashMap<String, String>();
        // The address sent is whatever text is shown, which is either the reverse-geocoded address
        // or a picked suggestion.
        params.put(URLData.LOCATION, selectedLocation.getText().toString());
        // Coordinates go out as their decimal string form, e.g. 21.2514 becomes "21.2514".
        params.put(URLData.LATITUDE, "" + AppController.latitude);
        params.put(URLData.LONGITUDE, "" + AppController.longitude);

        new WebserviceHelper(activity, 3, "https://api.civicapp.example/api/v1/" + URLData.USER + "/location", params, new OnResponseListener() {
            @Override
            public void OnResponseSuccess(JSONObject jsonObject) {
                // Each field is stored as a string through optString, so a missing field is saved
                // as an empty string. wardId and cityId are kept under the lower-case keys wardid
                // and cityid.
                JSONObject mLocation = jsonObject.optJSONObject("data").optJSONObject("location");
                ICMyCPreferenceData.setPreference(activity, "location", mLocation.optString("location"));
                ICMyCPreferenceData.setPreference(activity, "latitude", mLocation.optString("latitude"));
                ICMyCPreferenceData.setPreference(activity, "longitude", mLocation.optString("longitude"));
                ICMyCPreferenceData.setPreference(activity, "ward", mLocation.optString("ward"));
                ICMyCPreferenceData.setPreference(activity, "wardid", mLocation.optString("wardId"));
                ICMyCPreferenceData.setPreference(activity, "city", mLocation.optString("city"));
                ICMyCPreferenceData.setPreference(activity, "cityid", mLocation.optString("cityId"));
                // The login flag is written after the location fields, once the server has
                // accepted the location.
                ICMyCPreferenceData.setPreference(activity, "isLoggedIn", "1");

                Intent intent = new Intent(activity, MainActivity.class);
                // With CLEAR_TOP and the finish below, MainActivity becomes the screen the user
                // continues from; if an instance is already in the task, the activities above it
                // are closed.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

            // A failure leaves the user on this screen with the address unchanged, so confirming
            // again sends the request again.
            @Override
            public void OnResponseFailure(JSONObject jsonObject) {
            }
        }, true, 0);
    }
}
