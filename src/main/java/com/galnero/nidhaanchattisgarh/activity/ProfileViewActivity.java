/*
 * Shows the signed-in user's profile from stored preferences and links to the user's posted and
 * voted-up complaint lists, logout, profile editing and profile image change. onCreate binds views
 * with ButterKnife after setting the layout and wires the click listeners; the static activity
 * field is what those listeners and the network callbacks use. The camera button sets
 * AppController.selectedPurposeToUploadImage and opens SelectImageDialogActivity. When this screen
 * resumes with a non-empty selected-image path in AppController.mSelectedImageModels, uploadImage
 * sends that image as a multipart request. On success, it stores the returned avatar URL in
 * preferences and redisplays the image. onResume also re-reads the name, location, email and
 * mobile number each time, so stored changes show on return.
 */
package com.galnero.nidhaanchattisgarh.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.login.LoginManager;
import com.galnero.nidhaanchattisgarh.MainActivity;
import com.galnero.nidhaanchattisgarh.R;
import com.evvotra.appdata.AppController;
import com.evvotra.appdata.GoogleAnalyticsData;
import com.evvotra.appdata.ICMyCPreferenceData;
import com.evvotra.base.BaseAppCompatActivity;
import com.evvotra.callback.OnButtonClick;
import com.evvotra.model.SelectedImageModel;
import com.evvotra.webservice.AppHelper;
import com.evvotra.webservice.HTTPResponseCode;
import com.evvotra.webservice.ParseComplaintData;
import com.evvotra.webservice.URLData;
import com.evvotra.webservice.VolleyMultipartRequest;
import com.evvotra.webservice.VolleySingleton;
import com.prashantsolanki.secureprefmanager.SecurePrefManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileViewActivity extends BaseAppCompatActivity {
    /**
     * Assigned in onCreate and used by every listener and network callback in this class instead
     * of the enclosing instance.
     */
    public static Activity activity;
    /**
     * The bindings are optional, so a missing id leaves the field null, but onCreate dereferences
     * most of them, so the layout must contain these views.
     */
    @Nullable
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @Nullable
    @BindView(R.id.user_image)
    CircleImageView user_image;
    @Nullable
    @BindView(R.id.camera)
    ImageView camera;
    @Nullable
    @BindView(R.id.userDetails)
    TextView userDetails;
    @Nullable
    @BindView(R.id.userName)
    TextView userName;
    @Nullable
    @BindView(R.id.userLocation)
    TextView userLocation;
    @Nullable
    @BindView(R.id.email)
    TextView email;
    @Nullable
    @BindView(R.id.mobileNumber)
    TextView mobileNumber;
    @Nullable
    @BindView(R.id.complaintsPosted)
    TextView complaintsPosted;
    @Nullable
    @BindView(R.id.complaintsVotedup)
    TextView complaintsVotedup;
    @Nullable
    @BindView(R.id.logout)
    TextView logout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_activity);
        // Must run after setContentView, because binding looks the views up in the layout that is
        // already set.
        ButterKnife.bind(this);

        activity = ProfileViewActivity.this;

        setToolbarAndCustomizeTitle(toolbar, getResources().getString(R.string.profile));

        // Opens UpdateProfile; onResume re-reads the stored profile values, so whatever is stored
        // when the user returns is shown.
        userDetails.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(ProfileViewActivity.activity, UpdateProfile.class));
                    }
                });

        logout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppController.showAlert(
                                ProfileViewActivity.activity,
                                ProfileViewActivity.activity.getResources().getString(R.string.logout) + "?",
                                ProfileViewActivity.activity
                                        .getResources()
                                        .getString(R.string.are_you_sure_to_logout),
                                true,
                                new OnButtonClick() {
                                    @Override
                                    public void onPositiveButtonClicked(final DialogInterface dialog) {

                                        // Confirmed logout ends the social login session and
                                        // clears every secure preference before the splash screen
                                        // starts, so the next screen sees no stored user.
                                        LoginManager.getInstance().logOut();


                                        SecurePrefManager.with(ProfileViewActivity.activity)
                                                .clear()
                                                .confirm();

                                        // FLAG_ACTIVITY_CLEAR_TOP, together with finish on this
                                        // screen, keeps the user from navigating back into the
                                        // profile after logout.
                                        ProfileViewActivity.activity.startActivity(
                                                new Intent(
                                                        ProfileViewActivity.activity, Splashscreen.class)
                                                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

                                        ProfileViewActivity.activity.finish();
                                    }

                                    @Override
                                    public void onNegativeButtonClicked(final DialogInterface dialog) {
                                        dialog.dismiss();
                                    }
                                });
                    }
                });

        // Loads the stored profile image URL, with an empty string when none has been saved.
        ParseComplaintData.setImage(
                ProfileViewActivity.activity,
                user_image,
                null,
                ICMyCPreferenceData.getPreferenceItem(ProfileViewActivity.activity, "userProfileImage", ""),
                true);

        camera.setVisibility(View.VISIBLE);
        camera.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppController.selectedPurposeToUploadImage = AppController.PURPOSE_CHANGE_PROFILE_PIC;
                        ProfileViewActivity.activity.startActivity(
                                new Intent(
                                        ProfileViewActivity.activity, SelectImageDialogActivity.class));
                    }
                });

        user_image.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        String imageUrl;
                        imageUrl =
                                ICMyCPreferenceData.getPreferenceItem(
                                        ProfileViewActivity.activity, "userProfileImage", "");

                        // Opens the stored image URL in whatever app handles ACTION_VIEW for it;
                        // with none stored there is nothing to open.
                        if (!TextUtils.isEmpty(imageUrl)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(imageUrl));
                            startActivity(intent);
                        }
                    }
                });

        complaintsPosted.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The url extra is the complaints endpoint for the stored user id with
                        // type=posted and ends with "page=", so PostedComplaintActivity can append
                        // 1, 2 and so on.
                        activity.startActivity(
                                new Intent(activity, PostedComplaintActivity.class)
                                        .putExtra("title", getResources().getString(R.string.you))
                                        .putExtra(
                                                "subTitle", getResources().getString(R.string.posted_complaints))
                                        .putExtra(
                                                "url",
                                                "https://api.civic-reports.example/api/v1/complaints/"
                                                        + ICMyCPreferenceData.getPreferenceItem(activity, "id", "")
                                                        + "?type=posted&page="));
                    }
                });

        complaintsVotedup.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same URL scheme as the posted list but with type=votedUp, opening
                        // VotedupComplaintActivity.
                        activity.startActivity(
                                new Intent(activity, VotedupComplaintActivity.class)
                                        .putExtra("title", getResources().getString(R.string.you))
                                        .putExtra(
                                                "subTitle", getResources().getString(R.string.voted_up_complaints))
                                        .putExtra(
                                                "url",
                                                "https://api.civic-reports.example/api/v1/complaints/"
                                                        + ICMyCPreferenceData.getPreferenceItem(activity, "id", "")
                                                        + "?type=votedUp&page="));
                    }
                });
    }

    /**
     * Falls back to the localized "you" string for the name and "N/A" for location, email and
     * mobile number when nothing is stored.
     */
    private void setTextForNameEmailMobileNo() {
        userName.setText(
                ICMyCPreferenceData.getPreferenceItem(
                        activity, "user_full_name", getResources().getString(R.string.you)));
        userLocation.setText(
                ICMyCPreferenceData.getPreferenceItem(
                        activity, "location", "N/A"));
        email.setText(ICMyCPreferenceData.getPreferenceItem(activity, "Email", "N/A"));
        mobileNumber.setText(ICMyCPreferenceData.getPreferenceItem(activity, "Mobile_No", "N/A"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            setTextForNameEmailMobileNo();
            // A non-empty selected-image path is the only trigger for an upload; after a
            // successful upload the model is replaced, so later resumes do not upload again.
            if (!TextUtils.isEmpty(AppController.mSelectedImageModels.getPathOfSelectedImage())) {
                showSelectedImage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSelectedImage() {
        uploadImage();
    }

    /**
     * Shows a progress dialog and then builds a multipart request to the profile-image endpoint.
     * The success listener, the error listener and the request's header, file and form-field
     * overrides make up the whole upload, and the request is then queued with a custom retry
     * policy.
     */
    private void uploadImage() {
        AppController.showProgressDialog(
                ProfileViewActivity.activity, getResources().getString(R.string.loading));
        VolleyMultipartRequest multipartRequest =
                new VolleyMultipartRequest(
                        Request.Method.POST,
                        "https://api.civic-reports.example/api/v1/" + URLData.URL_UPDATE_PROFILE_IMAGE,
                        new Response.Listener<NetworkResponse>() {
                            @Override
                            public void onResponse(NetworkResponse response) {
                                // The response body is decoded with the platform default charset
                                // before it is parsed as JSON.
                                String resultResponse = new String(response.data);
                                try {
                                    AppController.trackEvent(
                                            GoogleAnalyticsData.SETTINGS,
                                            GoogleAnalyticsData.PHOTO_CHANGE,
                                            GoogleAnalyticsData.PHOTO_CHANGE);

                                    AppController.hideProgressDialog(ProfileViewActivity.activity);
                                    // The selection is reset as soon as any response arrives, so
                                    // the next onResume sees an empty path and does not upload
                                    // again.
                                    AppController.mSelectedImageModels = new SelectedImageModel();
                                    try {
                                        JSONObject jo = new JSONObject(resultResponse);
                                        // Only httpCode 200 or 201 updates the stored image; other
                                        // codes are dropped without a message to the user.
                                        switch (jo.getInt("httpCode")) {
                                            case HTTPResponseCode.HTTP_SUCCESS_OK:
                                            case HTTPResponseCode.HTTP_CREATED:
                                                Toast.makeText(
                                                        ProfileViewActivity.activity, jo.getString("message"),
                                                        Toast.LENGTH_LONG)
                                                        .show();

                                                String str = "";
                                                // optString returns the data member as text, whether
                                                // it is an object or a string, and it is parsed
                                                // again to read avatarUrl; a missing avatarUrl
                                                // stores an empty string.
                                                str = jo.optString("data");
                                                JSONObject dataObject = new JSONObject(str);

                                                str = dataObject.optString("avatarUrl");

                                                ICMyCPreferenceData.setPreference(
                                                        ProfileViewActivity.activity, "userProfileImage", str);

                                                ParseComplaintData.setImage(
                                                        ProfileViewActivity.activity,
                                                        user_image,
                                                        null,
                                                        ICMyCPreferenceData.getPreferenceItem(
                                                                ProfileViewActivity.activity, "userProfileImage", ""),
                                                        true);

                                                // Refresh the profile image shown by MainActivity
                                                new MainActivity().setProfileImageView();

                                                break;
                                            default:
                                                break;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On a network error the dialog is closed and
                                // AppController.handleVolleyError gets the parentLayout view to
                                // report it.
                                AppController.hideProgressDialog(ProfileViewActivity.activity);
                                AppController.handleVolleyError(
                                        ProfileViewActivity.activity,
                                        findViewById(R.id.parentLayout),
                                        error);
                            }
                        }) {

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        // Every upload carries the headers built by URLData.getHeaders for this
                        // activity.
                        return URLData.getHeaders(ProfileViewActivity.activity);
                    }

                    /*
                     * Here we are passing image by renaming it with a random name
                     */
                    @Override
                    protected Map<String, DataPart> getByteData() {
                        Map<String, DataPart> params = new HashMap<>();
                        // nextInt can be negative, so names such as "image-12345.jpg" are
                        // possible, as well as "image12345.jpg".
                        String imagename = "image" + new Random().nextInt() + ".jpg";
                        // The image bytes come from AppHelper.getFileDataFromDrawable for the
                        // current selection and are sent under the part name "file" as image/jpeg.
                        params.put(
                                "file",
                                new DataPart(
                                        imagename,
                                        AppHelper.getFileDataFromDrawable(
                                                ProfileViewActivity.activity, AppController.mSelectedImageModels),
                                        "image/jpeg"));
                        return params;
                    }

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> parameters = new HashMap<>();
                        // Sent as plain form fields alongside the file part.
                        parameters.put("module", "users");
                        parameters.put("device_os", "icmyc-android-chattisgarh");
                        return parameters;
                    }
                };
        // Uses the shared socket timeout from AppController, at most one retry, and Volley's
        // default backoff multiplier.
        multipartRequest.setRetryPolicy(
                new DefaultRetryPolicy(
                        AppController.MY_SOCKET_TIMEOUT_MS, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(ProfileViewActivity.this.getBaseContext())
                .addToRequestQueue(multipartRequest);
    }

    /**
     * Makes the toolbar the action bar with the given title, a white-tinted back arrow and a
     * navigation click that finishes this screen.
     */
    private void setToolbarAndCustomizeTitle(Toolbar toolbar, String title) {

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setTitle(title);

        toolbar.setNavigationOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ProfileViewActivity.activity.finish();
                    }
                });

        Drawable myImage = getResources().getDrawable(R.mipmap.back);
        myImage.setColorFilter(
                getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(myImage);
    }
}
