/*
 * Shows another user's public profile. onCreate binds the views, wires the clicks, then fetches
 * the profile of the user every opener stores in pref otherprofileid, and the success callback fills
 * in the name, location and picture. Parsed values live in instance fields that the click handlers
 * read later, so the image and list clicks only see real data after a response has arrived. The
 * two list clicks open the posted or voted-up complaint screens, titled with the fetched name. The
 * static activity field is set in onCreate, and every helper uses it as the context for intents,
 * views and the request; the up arrow finishes its own screen.
 */
package com.galnero.nidhaanchattisgarh.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnero.nidhaanchattisgarh.R;
import com.evvotra.appdata.AppController;
import com.evvotra.appdata.ICMyCPreferenceData;
import com.evvotra.base.BaseAppCompatActivity;
import com.evvotra.callback.OnResponseListener;
import com.evvotra.webservice.ParseComplaintData;
import com.evvotra.webservice.WebserviceHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONObject;

public class OtherProfileViewActivity extends BaseAppCompatActivity {

    private String count_postedComplaints;
    private String count_voteups;
    private String count_complaintsShared;
    private String count_following;
    private String count_followers;
    /**
     * Static, so it holds whichever instance ran onCreate last; every helper below but the up
     * arrow goes through this field rather than this.
     */
    public static Activity activity;
    private String mResponse;
    private String mFollowing_Status;
    private String ward;
    private String city;
    private String emailString;
    private String mID;
    /**
     * The bound views are optional, so a view id missing from the layout leaves the field null
     * instead of failing at bind time. onCreate dereferences several of these fields, so the
     * layout must contain each id.
     */
    @Nullable
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Nullable
    @BindView(R.id.user_image)
    CircleImageView user_image;

    @Nullable
    @BindView(R.id.userName)
    TextView userName;

    @Nullable
    @BindView(R.id.userLocation)
    TextView userLocation;

    @Nullable
    @BindView(R.id.complaintsPosted)
    TextView complaintsPosted;

    @Nullable
    @BindView(R.id.complaintsVotedup)
    TextView complaintsVotedup;

    private boolean isFollowing = false;

    private String fullName, location, picture, imageUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.other_user_profile_activity);
        // Binding must come before the toolbar and click setup below, since those read the bound
        // fields.
        ButterKnife.bind(this);
        // Assigned before the toolbar setup and the request run, because both of them use the
        // static field.
        activity = this;
        setToolbarAndCustomizeTitle(toolbar, getResources().getString(R.string.profile));

        user_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // imageUrl is the profile's picture value and is set only when the profile request
                // succeeds; the view intent hands that address to whatever app can open it, and
                // there is nothing to open before then or when the user has no picture.
                if (!TextUtils.isEmpty(imageUrl)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(imageUrl));
                    startActivity(intent);
                }
            }
        });

        complaintsPosted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoPostedComplaintList();
            }
        });
        complaintsVotedup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoVoteUpComplaintList();


            }
        });


        // Runs last so the listeners already exist; the response fills the views asynchronously.
        getProfileDetails();
    }

    /**
     * Pushes the parsed name, location label and picture into the views. It is called only from
     * the success callback, after all fields are parsed.
     */
    private void setTextForNameLocationPicture() {
        userName.setText(fullName);
        userLocation.setText(location);
        ParseComplaintData.setImage(activity, user_image, null, imageUrl, true);
    }

    /**
     * Both list screens get the fetched name as title and a url that ends in an empty page= value.
     * The user id comes from pref otherprofileid, the same one the profile request used.
     */
    private void gotoVoteUpComplaintList() {
        activity.startActivity(new Intent(activity, VotedupComplaintActivity.class)
                .putExtra("title", fullName)
                .putExtra("subTitle", getResources().getString(R.string.voted_up_complaints))
                .putExtra("url", "https://api.civic-reports.example/api/v1/complaints/" + ICMyCPreferenceData.getPreferenceItem(activity, "otherprofileid", "") + "?type=votedUp&page="));

    }

    private void gotoPostedComplaintList() {
        activity.startActivity(new Intent(activity, PostedComplaintActivity.class)
                .putExtra("title", fullName)
                .putExtra("subTitle", getResources().getString(R.string.posted_complaints))
                .putExtra("url", "https://api.civic-reports.example/api/v1/complaints/" + ICMyCPreferenceData.getPreferenceItem(activity, "otherprofileid", "") + "?type=posted&page="));
    }

    /**
     * Requests the profile of the user in pref otherprofileid and parses data.id, profile,
     * location and counts into fields.
     */
    private void getProfileDetails() {
        String url = "https://api.civic-reports.example/api/v1/user/" + ICMyCPreferenceData.getPreferenceItem(activity, "otherprofileid", "");
        new WebserviceHelper(activity, 1, url, null, new OnResponseListener() {
            @Override
            public void OnResponseFailure(JSONObject response) {
                // Failure only hides the progress dialog; the views keep whatever they showed
                // before.
                AppController.hideProgressDialog(activity);
            }

            @Override
            public void OnResponseSuccess(JSONObject response) {
                try {

                    JSONObject data = response.optJSONObject("data");
                    // optJSONObject returns null for a missing object. An absent data, profile,
                    // location or counts block therefore throws on the next optString, is caught
                    // below, and skips the view update, leaving the fields parsed so far assigned.
                    mID = data.optString("id");
                    JSONObject profile = data.optJSONObject("profile");
                    fullName = profile.optString("fullName");
                    emailString = profile.optString("email");
                    imageUrl = profile.optString("picture");
                    mFollowing_Status = data.optString("following");

                    JSONObject location = data.optJSONObject("location");
                    ward = location.optString("ward");
                    city = location.optString("city");
                    // The local JSONObject named location shadows the String field, so the field
                    // is reached through the outer instance.
                    OtherProfileViewActivity.this.location = location.optString("location");


                    JSONObject counts = data.optJSONObject("counts");
                    count_postedComplaints = counts.optString("postedComplaints");
                    count_voteups = counts.optString("voteups");
                    count_complaintsShared = counts.optString("complaintsShared");
                    count_following = counts.optString("following");
                    count_followers = counts.optString("followers");

                    // Any value other than "No" in any case counts as following: "no" or "NO" give
                    // false, and "Yes" gives true.
                    if (mFollowing_Status.equalsIgnoreCase("No")) {
                        isFollowing = false;
                    } else {
                        isFollowing = true;
                    }

                    setTextForNameLocationPicture();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, false, 0);


    }

    /**
     * Installs the toolbar as the action bar, shows the up arrow tinted white, and makes the
     * navigation click finish this activity.
     */
    private void setToolbarAndCustomizeTitle(Toolbar toolbar, String title) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(title);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Drawable upArrow = getResources().getDrawable(R.mipmap.back);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }
}
