/*
 * Shows another user's profile with pull-to-refresh. onCreate finds the views and configures the
 * swipe layout, and onStart triggers onRefresh, so the profile is fetched each time the screen
 * becomes visible and on every swipe. The request targets the user of the userId extra and
 * parses the response into fields, and setData then fills
 * in the name, location, picture and the posted and voted-up counts. setData also attaches the
 * map, list and toolbar handlers, so these only work after a successful load. Both request
 * callbacks stop the swipe spinner.
 */
package com.galnero.nidhaanchattisgarh.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.android.volley.toolbox.NetworkImageView;
import com.galnero.nidhaanchattisgarh.R;
import com.evvotra.appdata.AppController;
import com.evvotra.base.BaseAppCompatActivity;
import com.evvotra.callback.OnResponseListener;
import com.evvotra.webservice.ParseComplaintData;
import com.evvotra.webservice.WebserviceHelper;

import java.util.Locale;

import org.json.JSONObject;

public class OtherUserProfileActivity extends BaseAppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private String count_postedComplaints;
    private String count_voteups;
    private String count_complaintsShared;
    private String count_following;
    private String count_followers;
    /**
     * Also copied into BaseAppCompatActivity.activity in onCreate; the helpers use it as their
     * context.
     */
    private Activity activity;
    private String mResponse;
    private String mFollowing_Status;
    private String ward;
    private String city;
    private String email;
    private String mID;
    private String fullName, picture;
    private SwipeRefreshLayout refreshLayout;
    private boolean isFollowing = false;
    private String TAG = getClass().getSimpleName();


    Toolbar toolbar;
    NetworkImageView profileImage;
    TextView postedCount, votedUpCount, profName, profLocation;
    RelativeLayout posted, votedup;
    /**
     * Holds the userId extra; the request and list urls below are built from it.
     */
    String userId = "";
    String latitude = "";
    String longitude = "";
    String complaint_count = "";
    String voted_up_count = "";
    String location = "";
    String imageUrl = "";
    ImageView iconPosted;
    RippleView rippleView, rippleView1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, so it runs before the layout is inflated.
        AppController.assignLanguage(OtherUserProfileActivity.this);
        setContentView(R.layout.other_user_profile);
        activity = this;
        BaseAppCompatActivity.activity = activity;

        toolbar = findViewById(R.id.toolbar);
        // getExtras() is null when the intent carries no extras, so this screen must be started
        // with a userId extra or onCreate throws.
        userId = getIntent().getExtras().getString("userId");
        iconPosted = findViewById(R.id.iconPosted);

        // Tints the posted icon a fixed grey.
        iconPosted.setColorFilter(Color.parseColor("#757575"));
        profileImage = findViewById(R.id.profileImage);
        postedCount = findViewById(R.id.postedCount);
        votedUpCount = findViewById(R.id.votedUpCount);
        profName = findViewById(R.id.profName);
        profLocation = findViewById(R.id.profLocation);
        posted = findViewById(R.id.posted);
        votedup = findViewById(R.id.votedup);

        refreshLayout = findViewById(R.id.swipe_container);
        rippleView = findViewById(R.id.rippleView);
        rippleView1 = findViewById(R.id.rippleView1);
        // Must follow the lookup of refreshLayout, which it configures.
        initSwipeOptions();

        // Set up here once, and again in setData after each successful load.
        setToolbarAndCustomizeTitle(toolbar, getResources().getString(R.string.profile));
    }

    /**
     * Opens the voted-up list titled with the fetched name, which is still null before a load
     * succeeds. The url ends with an empty page= value.
     */
    private void gotoVoteUpComplaintList() {
        activity.startActivity(new Intent(activity, VotedupComplaintActivity.class)
                .putExtra("title", fullName)
                .putExtra("subTitle", getResources().getString(R.string.voted_up_complaints))
                .putExtra("url", "https://api.civic-reports.example/api/v1/complaints/" + userId + "?type=votedUp&page="));

    }

    private void gotoPostedComplaintList() {
        activity.startActivity(new Intent(activity, PostedComplaintActivity.class)
                .putExtra("title", fullName)
                .putExtra("subTitle", getResources().getString(R.string.posted_complaints))
                .putExtra("url", "https://api.civic-reports.example/api/v1/complaints/" + userId + "?type=posted&page="));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fetching in onStart rather than onCreate reloads the profile whenever the screen returns
        // to the foreground, showing the spinner each time.
        onRefresh();
    }

    private void initSwipeOptions() {
        refreshLayout.setOnRefreshListener(this);
        setAppearance();
        // Enabled explicitly so that a downward swipe calls onRefresh.
        refreshLayout.setEnabled(true);
    }

    private void setAppearance() {
        refreshLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_blue_bright);
    }

    @Override
    public void onRefresh() {
        // The spinner is shown before the request, and both callbacks hide it.
        showSwipeProgress();
        getProfileDetails();
    }

    private void setToolbarAndCustomizeTitle(Toolbar toolbar, String title) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(title);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });

        Drawable upArrow = getResources().getDrawable(R.mipmap.back);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    private void getProfileDetails() {
        String url = "https://api.civic-reports.example/api/v1/user/" + userId;
        // Parsing follows the same path as on success: a missing data, profile, location or counts
        // object makes optJSONObject return null, the next optString throws, the catch logs it,
        // and setData is skipped.
        new WebserviceHelper(activity, 1, url, null, new OnResponseListener() {
            @Override
            public void OnResponseFailure(JSONObject response) {
                hideSwipeProgress();
                AppController.hideProgressDialog(activity);
            }

            @Override
            public void OnResponseSuccess(JSONObject responseData) {
                // The spinner stops before parsing, so it ends even when parsing fails.
                hideSwipeProgress();
                try {
                    JSONObject data = responseData.optJSONObject("data");
                    mID = data.optString("id");
                    JSONObject profile = data.optJSONObject("profile");
                    fullName = profile.optString("fullName");
                    email = profile.optString("email");
                    imageUrl = profile.optString("picture");
                    mFollowing_Status = data.optString("following");

                    JSONObject location = data.optJSONObject("location");
                    ward = location.optString("ward");
                    city = location.optString("city");
                    latitude = location.optString("latitude");
                    longitude = location.optString("longitude");
                    // The local location object shadows the String field, hence the qualified
                    // assignment.
                    OtherUserProfileActivity.this.location = location.optString("location");


                    JSONObject counts = data.optJSONObject("counts");
                    count_postedComplaints = counts.optString("postedComplaints");
                    count_voteups = counts.optString("voteups");
                    count_complaintsShared = counts.optString("complaintsShared");
                    count_following = counts.optString("following");
                    count_followers = counts.optString("followers");

                    // Only "No" in any case counts as not following; "Yes" gives true.
                    if (mFollowing_Status.equalsIgnoreCase("No")) {
                        isFollowing = false;
                    } else {
                        isFollowing = true;
                    }

                    setData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, false, 0);


    }

    private void setData() {

        // Runs after every successful load, so the handlers and toolbar below are set again on
        // each refresh.
        ParseComplaintData.setImage(activity, null, profileImage, imageUrl, false);
        votedUpCount.setText(count_voteups);
        postedCount.setText(count_postedComplaints);
        profName.setText(fullName);
        profLocation.setText(location);
        profLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a geo view URI from the latitude and longitude fields, with zoom 12 and
                // the location text in brackets as the label. setPackage restricts the intent to
                // the Google Maps app.
                String geoUri = String.format(Locale.ENGLISH, "geo:0,0?q=" + latitude + "," + longitude + "&z=12 (" + location + ")");
                Uri uri = Uri.parse(geoUri);
                Intent mapCall = new Intent(Intent.ACTION_VIEW, uri);
                mapCall.setPackage("com.google.android.apps.maps");
                startActivity(mapCall);
            }
        });


        setToolbarAndCustomizeTitle(toolbar, getResources().getString(R.string.profile));


        // The ripple views, not the RelativeLayouts, carry the navigation; the list opens when the
        // ripple animation completes.
        rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                gotoPostedComplaintList();
            }
        });
        rippleView1.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                gotoVoteUpComplaintList();
            }
        });
    }

    /**
     * showSwipeProgress and hideSwipeProgress only toggle the swipe layout's refreshing indicator;
     * they do not start or cancel requests.
     */
    public void showSwipeProgress() {
        refreshLayout.setRefreshing(true);
    }

    public void hideSwipeProgress() {
        refreshLayout.setRefreshing(false);
    }

}
