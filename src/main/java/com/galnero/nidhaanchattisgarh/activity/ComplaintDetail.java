/*
 * Shows the full detail of one complaint. onCreate binds the views and at once asks the server for
 * the complaint whose id is in AppController.selectedComplaintData. The JSON reply is parsed on an
 * AsyncTask into a new ComplaintData, and the shared comment, vote-up and image lists are refilled
 * at the same time. onPostExecute then fills the header, the two tabs and the action buttons. The
 * static fields activity, changeStatusDialog, listImages and isToRefresh are shared beyond this
 * class. A successful vote-up patches the entry in the list screen chosen by
 * AppController.FROMWHERE and then reloads from the server.
 */
package com.galnero.nidhaanchattisgarh.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.galnero.nidhaanchattisgarh.R;
import com.evvotra.adapter.ChangeStatusListAdapter;
import com.evvotra.adapter.ImagePreviewViewPager;
import com.evvotra.appdata.AppController;
import com.evvotra.appdata.ICMyCPreferenceData;
import com.evvotra.base.BaseAppCompatActivity;
import com.evvotra.callback.OnButtonClick;
import com.evvotra.callback.OnResponseListener;
import com.evvotra.callback.OnTaskCompleted;
import com.evvotra.customui.CirclePageIndicator;
import com.evvotra.customui.WrapContentViewPager;
import com.evvotra.fragment.CommentsFragment;
import com.evvotra.fragment.ComplaintCity;
import com.evvotra.fragment.ComplaintNearby;
import com.evvotra.fragment.ComplaintYours;
import com.evvotra.fragment.VoteUpsFrament;
import com.evvotra.model.ChangeStatusListData;
import com.evvotra.model.ColorData;
import com.evvotra.model.CommentsData;
import com.evvotra.model.ComplaintData;
import com.evvotra.model.VotedUpData;
import com.evvotra.webservice.ParseComplaintData;
import com.evvotra.webservice.WebserviceHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import hotchemi.android.rate.AppRate;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComplaintDetail extends BaseAppCompatActivity {
    /**
     * Image URLs for the picture pager. It is first taken from the selected list entry, and each
     * parse then clears and refills this same list object, so anything holding the reference sees
     * the new URLs.
     */
    public static List<String> listImages = new ArrayList<>();
    TextView tv_username;
    TextView hours_ago;
    TextView complaint_category;
    TextView complaintLocation;
    TextView voteup;
    TextView neutral;
    TextView satisfaction;
    TextView un_satisfied;
    TextView comments;
    TextView complaint_status;
    private TextView address;
    CirclePageIndicator indicator;
    FrameLayout frameLoading;
    /**
     * Replaced by a new adapter on every load in setupViewPager, and each new adapter empties
     * mFragmentList and mFragmentTitleList.
     */
    public ViewPagerAdapter tabsAdapter;
    Toolbar toolbar;
    CollapsingToolbarLayout collapsingToolbar;
    public FragmentManager mFragmentManager;
    View viewLine;
    CircleImageView user_image;
    TabLayout tabLayout;
    public ViewPager viewPagerPicture;
    ImageView locateComplaint;
    ImageView navigateComplaint;
    ImageView change_status;
    private final String TAG = ComplaintDetail.class.getSimpleName();
    /**
     * Source for every view filled in loadDataIntoComponents. parseComplaintDetailResponse points
     * it at a new object on each parse, so old references keep the previous data.
     */
    public ComplaintData complaintDetailData = new ComplaintData();
    /**
     * When this is true at onResume, the complaint is reloaded once and the flag is reset to
     * false.
     */
    public static boolean isToRefresh;
    private WrapContentViewPager viewPager;
    /**
     * Single dialog reused for the change-status menu. It is created in onCreate, reassigned by
     * the SetListData constructor, and dismissed in onResume if it is still showing.
     */
    public static Dialog changeStatusDialog;
    public static Activity activity;
    LinearLayout cta_btn;
    LinearLayout cta_feedback;
    AppBarLayout appBarLayout;
    ListView list;
    /**
     * Rows of the change-status menu. It is replaced with an empty list on each opening and filled
     * on a background thread by SetListData.
     */
    ArrayList<ChangeStatusListData> cStatusListData;
    FrameLayout framePictures;
    /**
     * Fragments and titles are stored by matching index, so the tab at position i shows
     * mFragmentTitleList[i] over mFragmentList[i]. Both lists belong to the activity, not to any
     * single adapter.
     */
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();
    /**
     * Created only when onCreate finds at least one image, so it stays null otherwise.
     */
    ImagePagerAdapter picturesAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The static activity must be set before the Dialog is built, because the dialog takes it
        // as its context. BaseAppCompatActivity.activity is pointed at the same instance.
        super.onCreate(savedInstanceState);
        AppController.assignLanguage(this);
        setContentView(R.layout.complaint_detail);
        mFragmentManager = getSupportFragmentManager();
        activity = this;
        BaseAppCompatActivity.activity = this.activity;
        changeStatusDialog = new Dialog(activity);
        viewPager = findViewById(R.id.viewpager);
        address = findViewById(R.id.address);
        locateComplaint = findViewById(R.id.locateComplaint);
        navigateComplaint = findViewById(R.id.navigateComplaint);
        navigateComplaint.setColorFilter(ColorData.ImageColorFilterGray);
        locateComplaint.setColorFilter(ColorData.ImageColorFilterGray);
        // Uses the images already held by the selected list entry, so pictures can show before the
        // server reply arrives.
        listImages = AppController.selectedComplaintData.getComplaintImagesForCollage();
        change_status = findViewById(R.id.change_status);
        framePictures = findViewById(R.id.framePictures);
        collapsingToolbar = findViewById(R.id.collapsingToolbar);
        toolbar = findViewById(R.id.maintoolbar);
        tabLayout = findViewById(R.id.tabs);
        frameLoading = findViewById(R.id.frameLoading);
        // This loading frame is hidden again at the start of runGetComplaintWebService, which
        // shows a progress dialog instead.
        frameLoading.setVisibility(View.VISIBLE);
        viewPager = findViewById(R.id.viewpager);
        viewPagerPicture = findViewById(R.id.view_pager);
        // The adapter is not attached to viewPager here. setupWithViewPager binds the tabs to the
        // pager, so the tabs follow whatever adapter setupViewPager attaches later.
        tabsAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        tabLayout.setupWithViewPager(viewPager);
        hours_ago = findViewById(R.id.hours_ago);
        user_image = findViewById(R.id.user_image);
        complaintLocation = findViewById(R.id.complaintLocation);
        complaint_category = findViewById(R.id.complaint_category);
        voteup = findViewById(R.id.voteup);
        comments = findViewById(R.id.comments);
        appBarLayout = findViewById(R.id.appbarlayout);
        complaint_status = findViewById(R.id.complaint_status);
        cta_btn = findViewById(R.id.not_resolved);
        cta_feedback = findViewById(R.id.resolved);
        satisfaction = findViewById(R.id.satisfaction);
        un_satisfied = findViewById(R.id.un_satisfied);
        neutral = findViewById(R.id.neutral);

        viewLine = findViewById(R.id.view);
        // Stays hidden until initiateChangeStatusEventListener runs after the first successful
        // parse.
        change_status.setVisibility(View.GONE);

        // A single space keeps the title blank; the complaint id is added later, either in the
        // toolbar or on collapse.
        setToolbarAndCustomizeTitle(toolbar, " ");
        // The request is asynchronous, so the picture pager below is set up from the pre-loaded
        // listImages before any reply comes back.
        runGetComplaintWebService();

        viewPagerPicture = findViewById(R.id.view_pager);
        indicator = findViewById(R.id.indicator);
        // With zero images both the pager and its dot indicator are removed from layout. With
        // three images the adapter gets a fixed count of 3.
        if (listImages.size() <= 0) {
            viewPagerPicture.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
        } else {
            viewPagerPicture.setVisibility(View.VISIBLE);
            indicator.setVisibility(View.VISIBLE);
            // The page count is fixed when the adapter is created. If a later parse changes the
            // length of listImages, getCount does not change.
            picturesAdapter = new ImagePagerAdapter(getSupportFragmentManager(), listImages.size());
            viewPagerPicture.setAdapter(picturesAdapter);
            indicator.setViewPager(viewPagerPicture);
            // This limit applies to the tab pager and keeps both tab pages alive.
            viewPager.setOffscreenPageLimit(2);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any exception from the reload or the dismiss is swallowed here, so resuming always
        // completes.
        try {
            if (isToRefresh) {
                isToRefresh = false;
                runGetComplaintWebService();
            }
            // Closes a change-status menu left open, for example when returning from a screen
            // opened from it.
            if (changeStatusDialog != null && changeStatusDialog.isShowing()) {
                changeStatusDialog.dismiss();
            }
        } catch (Exception  e) {
        }
    }

    /**
     * Hides the content and shows a progress dialog, then POSTs for the complaint. A success reply
     * with httpCode 200 starts parsing, another code shows the server message, and a transport
     * failure only hides the progress dialog, leaving the content hidden.
     */
    private void runGetComplaintWebService() {
        frameLoading.setVisibility(View.GONE);
        RelativeLayout parentView = findViewById(R.id.parentLayout);
        parentView.setVisibility(View.GONE);
        AppController.showProgressDialog(activity, getString(R.string.loading));

        // The id comes from selectedComplaintData. After a parse that object is the parsed
        // complaint, so later reloads use the id the server returned.
        String postURL = "https://api.complaints.example/api/v1/complaint/" + AppController.selectedComplaintData.getId();
        new WebserviceHelper(activity, 2, postURL, null, new OnResponseListener() {
            @Override
            public void OnResponseFailure(JSONObject response) {
                frameLoading.setVisibility(View.GONE);
                AppController.hideProgressDialog(activity);
            }

            @Override
            public void OnResponseSuccess(JSONObject response) {
                AppController.hideProgressDialog(activity);
                // The status is read from the httpCode field inside the JSON body, not from the
                // transport response. A missing field reads as 0 and goes to the alert branch.
                if (response.optInt("httpCode") == HttpURLConnection.HTTP_OK) {
                    new ParseComplaintDetailResponse(response).execute();
                } else {
                    AppController.showAlert(activity, "", response.optString("message"), false, new OnButtonClick() {
                        @Override
                        public void onPositiveButtonClicked(DialogInterface dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegativeButtonClicked(DialogInterface dialog) {

                        }
                    });
                }
            }
        }, false, 0);
    }

    /**
     * Parses off the UI thread, then switches back to the UI thread to update the views.
     */
    private class ParseComplaintDetailResponse extends AsyncTask<Void, Void, Void> {
        private JSONObject response;

        ParseComplaintDetailResponse(JSONObject response) {
            this.response = response;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The return value is ignored; the result is read back from complaintDetailData.
            parseComplaintDetailResponse(response);
            // If parsing throws after the new object was assigned, the partly filled object is the
            // one published here.
            AppController.selectedComplaintData = complaintDetailData;
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The content is shown before it is filled. loadDataIntoComponents must run before
            // initiateChangeStatusEventListener, because it sets an unconditional click listener
            // whose visibility the latter then decides.
            RelativeLayout parentView = findViewById(R.id.parentLayout);
            parentView.setVisibility(View.VISIBLE);
            AppController.hideProgressDialog(activity);
            loadDataIntoComponents();
            initiateChangeStatusEventListener();
        }
    }

    /**
     * Decides whether the change-status button is shown, based on the affected flag. An affected
     * value of "0" hides the button. A value of "1" shows it and wires it to the menu unless the
     * normalised status is "5"; for status "1" or "4" only the complaint's poster gets it. Any
     * other affected value matches no case, and the visibility is left as it was.
     */
    private void initiateChangeStatusEventListener() {
        String Status = ParseComplaintData.getStatusIDForMultipleStatusIDs("" + AppController.selectedComplaintData.getStatusId());
        // Affected is set by the parser only from a voteupStatus of Yes or No. parseInt throws on
        // a value that is not numeric.
        switch (Integer.parseInt(AppController.selectedComplaintData.getAffected())) {
            case 0:
                // INVISIBLE keeps the button's space in the layout, unlike the GONE used in
                // onCreate.
                change_status.setVisibility(View.INVISIBLE);
                break;
            case 1:
                // For example, affected "1" with status "3" makes the button visible and opens the
                // menu on tap.
                if (!Status.equalsIgnoreCase("5") && !Status.equalsIgnoreCase("1") && !Status.equalsIgnoreCase("4")) {
                    change_status.setVisibility(View.VISIBLE);
                    change_status.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            inflateDialogtoShowChangeStatusMenu();
                        }
                    });
                } else if (Status.equalsIgnoreCase("1") || Status.equalsIgnoreCase("4")) {
                    if (AppController.selectedComplaintData.getUser_id().trim().equalsIgnoreCase(ICMyCPreferenceData.getPreferenceItem(activity, "id", ""))) {
                        change_status.setVisibility(View.VISIBLE);
                        change_status.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                inflateDialogtoShowChangeStatusMenu();
                            }
                        });
                    } else {
                        change_status.setVisibility(View.INVISIBLE);
                    }
                } else {
                    change_status.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    /**
     * Fills the header, the tabs and the buttons from complaintDetailData, and wires the click
     * handlers. It runs after every successful parse.
     */
    private void loadDataIntoComponents() {
        AppController.hideProgressDialog(activity);
        setupViewPager();
        // With pictures, the app bar opens fully to show them. Without pictures, the toolbar title
        // carries the complaint id straight away, because nothing can collapse to reveal it.
        if (listImages.size() > 0) {
            appBarLayout.setExpanded(true);
            setOffsetChangeListenerWhileScroll(true);
        } else {
            setOffsetChangeListenerWhileScroll(true);
            setToolbarAndCustomizeTitle(toolbar, getString(R.string.complaint_id_) + AppController.selectedComplaintData.getwId());
        }
        // Looked up here rather than in onCreate; it is used only from this point.
        tv_username = findViewById(R.id.tv_username);
        tv_username.setText(complaintDetailData.getUser_fullName());
        hours_ago.setText(complaintDetailData.getPostedOn());
        ParseComplaintData.setImage(activity, user_image, null, complaintDetailData.getUser_picture(), true);
        complaint_category.setText(complaintDetailData.getSubCategory());
        complaintLocation.setText(complaintDetailData.getDescription());
        // Counts are the strings from the server, shown with a label, e.g. "7" becomes "7 "
        // followed by the vote_up text.
        voteup.setText(complaintDetailData.getCount_voteups() + " " + getString(R.string.vote_up));
        comments.setText(complaintDetailData.getCounts_comments() + " " + getString(R.string.comment));
        address.setText(complaintDetailData.getLocation());
        locateComplaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a geo URI centred on the complaint's coordinates at zoom 12, with the
                // location text in parentheses as the pin label. The intent is then limited to the
                // maps app package.
                String uri = String.format(Locale.ENGLISH, "geo:0,0?q=" + complaintDetailData.getLatitude() + "," + complaintDetailData.getLongitude() + "&z=12 (" + complaintDetailData.getLocation() + ")");

                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                intent.setPackage("com.google.android.apps.maps");
                startActivity(intent);
            }
        });
        navigateComplaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The navigation URI asks the maps app for directions to the complaint's latitude
                // and longitude.
                String uri = String.format(Locale.ENGLISH, "google.navigation:q=" + complaintDetailData.getLatitude() + "," + complaintDetailData.getLongitude());

                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                intent.setComponent(new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity"));
                intent.setPackage("com.google.android.apps.maps");
                startActivity(intent);
            }
        });


        // Sets the status badge's background for this complaint's status.
        ParseComplaintData.setBgDrawableForComplaintStatus(activity, complaintDetailData, complaint_status);

        // Sets the text of the voted_up button and the visibility of the call-to-action and
        // feedback views for this complaint. The click handler below branches on the text set
        // here.
        AppController.customizeVotedUpButton(activity, complaintDetailData, findViewById(R.id.voted_up), cta_btn, cta_feedback, neutral, satisfaction, un_satisfied, viewLine, null, null, null, false);
        ((TextView) findViewById(R.id.voted_up)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The handler acts on the button's current label. If it equals vote_up, a vote is
                // sent; if it equals resolve, the status menu opens; any other label does nothing.
                if (((TextView) findViewById(R.id.voted_up)).getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.vote_up))) {
                    AppController.voteUpOnComplaint(activity, complaintDetailData.getId(), new OnTaskCompleted() {
                        @Override
                        public void onTaskSuccess(JSONObject jObject) {
                            // Index of the complaint in the list screen it was opened from. It is
                            // -1 when FROMWHERE has no matching list or the complaint is not found
                            // there.
                            int indexForSelectedComplaintData = getIndexForComplaintDataFromArray();
                            if (indexForSelectedComplaintData >= 0)
                            {
                                ComplaintData complaintData = getArrayForSelectedComplaintData().get(indexForSelectedComplaintData);
                                complaintData.setAffected("1");
                                // Both counts are derived from complaintDetailData. If it holds
                                // "7", the list entry is set to "8" and then complaintDetailData
                                // is also set to "8". parseInt throws if the count is not numeric.
                                complaintData.setCount_voteups(String.valueOf((Integer.parseInt(complaintDetailData.getCount_voteups()) + 1)));
                                getArrayForSelectedComplaintData().set(indexForSelectedComplaintData, complaintData);

                                complaintDetailData.setAffected("1");
                                complaintDetailData.setCount_voteups(String.valueOf((Integer.parseInt(complaintDetailData.getCount_voteups()) + 1)));
                            }
                            // The reload replaces these local values with the server's count and
                            // refreshes the button states.
                            runGetComplaintWebService();
                            Toast.makeText(activity, jObject.optString("message"), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onTaskFailure(VolleyError error) {
                            // The error is reported against the parent layout of this screen.
                            AppController.handleVolleyError(activity, findViewById(R.id.parentLayout), error);
                        }
                    });
                } else if (((TextView) findViewById(R.id.voted_up)).getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.resolve))) {
                    inflateDialogtoShowChangeStatusMenu();
                }
            }
        });

        // At this point selectedComplaintData already holds the parsed complaint.
        AppController.initiateCTAForShareComment(activity, AppController.selectedComplaintData);

        // Set on every load whatever the visibility; initiateChangeStatusEventListener runs next
        // and sets the visibility.
        change_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inflateDialogtoShowChangeStatusMenu();
            }
        });

        // Shows the rating dialog only to the complaint's owner, only when the status id is 3 and
        // the stored isResolved preference is "1". A preference that was never set defaults to
        // "-1", which never matches.
        if ((complaintDetailData.getUser_id().equalsIgnoreCase(ICMyCPreferenceData.getPreferenceItem(activity, "id", "")))
                && (Integer.parseInt(complaintDetailData.getStatusId()) == AppController.COMPLAINT_RESOLVED)
                && (ICMyCPreferenceData.getPreferenceItem(activity, "isResolved", "-1").equalsIgnoreCase("1"))) {
            // The flag is reset before the dialog is shown, so each setting of the preference to
            // "1" triggers at most one prompt.
            ICMyCPreferenceData.setPreference(activity, "isResolved", "0");
            AppRate.with(this)
                    .showRateDialog(this);
        }
    }

    /**
     * Builds the change-status rows in the background, then attaches them to the list inside the
     * dialog and shows it. The list and the dialog's content view must already be set when this
     * task runs.
     */
    private class SetListData extends AsyncTask<Void, Void, Void> {
        SetListData(Dialog dialog) {
            ComplaintDetail.changeStatusDialog = dialog;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Fills the rows from the empty list that inflateDialogtoShowChangeStatusMenu just
            // created.
            cStatusListData = AppController.customizeListData(ComplaintDetail.this, cStatusListData, true);
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            ChangeStatusListAdapter listadapter = new ChangeStatusListAdapter(ComplaintDetail.this, cStatusListData);
            list.setAdapter(listadapter);
            // The dialog only appears once the adapter is set, so it never shows an empty list
            // first.
            changeStatusDialog.show();
        }
    }

    /**
     * Resets the shared dialog's layout on each call, so the list view found below belongs to the
     * fresh layout. The rows are then rebuilt in SetListData.
     */
    private void inflateDialogtoShowChangeStatusMenu() {
        changeStatusDialog.setContentView(R.layout.inflate_listview_change_status);
        cStatusListData = new ArrayList<>();
        list = changeStatusDialog.findViewById(R.id.listView);
        new SetListData(changeStatusDialog).execute();
    }

    /**
     * Adds a listener that puts the complaint id into the collapsing title once the app bar is
     * fully collapsed. Each call adds another listener.
     */
    private void setOffsetChangeListenerWhileScroll(final boolean isToShowComplaintIDByDefault) {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The total scroll range is read on the first callback, after layout has given the
                // bar its final height.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // For example, with a range of 300 an offset of -300 sums to 0, which means fully
                // collapsed. An offset of -120 sums to 180, which is partly open.
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbar.setTitle(getString(R.string.complaint_id_) + AppController.selectedComplaintData.getwId());
                    isShow = true;
                } else if (isShow) {
                    if (isToShowComplaintIDByDefault)
                        collapsingToolbar.setTitle(getString(R.string.complaint_id_) + AppController.selectedComplaintData.getwId());
                    else
                        collapsingToolbar.setTitle(" ");
                    isShow = false;
                }
            }
        });
    }

    /**
     * Clears the shared comment and vote-up lists first, so they hold only this response's
     * entries. getJSONObject and getJSONArray throw when data, complaint, pictures, user or counts
     * is missing. Any exception is caught and logged, keeping whatever was filled before the
     * failure. Optional string fields read as empty when absent.
     */
    private ComplaintData parseComplaintDetailResponse(JSONObject response) {
        if (response != null) {
            try {
                AppController.commentData.clear();
                AppController.votedUpData.clear();
                JSONObject dataObject = response.getJSONObject("data");
                JSONObject complaintObject = dataObject.getJSONObject("complaint");

                JSONArray allImages = complaintObject.getJSONArray("pictures");

                JSONObject userObject = complaintObject.getJSONObject("user");

                ComplaintData complaintData = new ComplaintData();
                // Assigned before the fields are filled, so the field already points at the new
                // object if a later step throws.
                complaintDetailData = complaintData;
                complaintData.setId(complaintObject.optString("id"));
                complaintData.setwId(complaintObject.optString("wId"));
                complaintData.setTitle(complaintObject.optString("title"));
                complaintData.setDescription(complaintObject.optString("description"));
                complaintData.setCategory(complaintObject.optString("category"));
                complaintData.setSubCategory(complaintObject.optString("subCategory"));
                complaintData.setLocation(complaintObject.optString("location"));
                complaintData.setLatitude(complaintObject.optString("latitude"));
                complaintData.setLongitude(complaintObject.optString("longitude"));
                complaintData.setStatusTitle(complaintObject.optString("statusTitle"));
                // The raw status id passes through the same normalising helper as the comment
                // status ids.
                complaintData.setStatusId(ParseComplaintData.getStatusIDForMultipleStatusIDs(complaintObject.optString("statusId")));
                complaintData.setPostedOn(complaintObject.optString("postedOn"));
                complaintData.setVoteupStatus(complaintObject.optString("voteupStatus"));
                // Matching is case-insensitive: "yes" becomes "1" and "NO" becomes "0". Any other
                // value leaves affected unset.
                if (complaintObject.optString("voteupStatus").equalsIgnoreCase("Yes")) {
                    complaintData.setAffected("1");
                } else if (complaintObject.optString("voteupStatus").equalsIgnoreCase("No")) {
                    complaintData.setAffected("0");
                }
                complaintData.setPriority(complaintObject.optString("priority"));
                complaintData.setSlug(complaintObject.optString("slug"));

                JSONObject counts = complaintObject.getJSONObject("counts");
                complaintData.setCount_voteups(counts.optString("voteups"));
                complaintData.setCounts_comments(counts.optString("comments"));

                complaintData.setUser_id(userObject.optString("id"));
                complaintData.setUser_fullName(userObject.optString("fullName"));
                complaintData.setUser_picture(userObject.optString("picture"));
                complaintData.setUser_followingStatus(userObject.optString("followingStatus"));

                // Comments are optional. Without them, AppController.commentData stays empty after
                // the clear above.
                if (complaintObject.has("comments")) {
                    JSONArray comments = complaintObject.getJSONArray("comments");

                    for (int i = 0; i < comments.length(); i++) {
                        CommentsData commentsData = new CommentsData();
                        JSONObject comment = comments.getJSONObject(i);
                        commentsData.setComments_id(comment.optString("id"));
                        commentsData.setComments_userId(comment.optString("userId"));
                        commentsData.setComments_userFullName(comment.optString("userFullName"));
                        commentsData.setComments_description(comment.optString("description"));
                        commentsData.setComments_complaintStatus(comment.optString("complaintStatusTitle"));
                        commentsData.setComment_complaint_status_id(ParseComplaintData.getStatusIDForMultipleStatusIDs(comment.optString("complaintStatusId")));
                        commentsData.setComments_postedOn(comment.optString("postedOn"));
                        commentsData.setComments_userPicture(comment.optString("userPicture"));
                        try {
                            // The span colour is looked up from the comment's numeric status id. A
                            // status id that is not a number falls back to the fixed colour in the
                            // catch.
                            commentsData.setSpanColorForCoplaintStatus(Color.parseColor(ParseComplaintData.getSpanColorForStatusTitle(activity, Integer.parseInt(commentsData.getComment_complaint_status_id()))));
                        } catch (NumberFormatException ex) {
                            commentsData.setSpanColorForCoplaintStatus(Color.parseColor("#00000000"));
                        }
                        // The pictures field is read as text and parsed again as an array. A
                        // text-only comment without the field reads as an empty array.
                        String pictures = comment.optString("pictures", "[]");
                        JSONArray allImagesComments = new JSONArray(pictures);
                        ArrayList<String> comment_pictures = new ArrayList<>();
                        ArrayList<String> large_pictures = new ArrayList<>();
                        for (int j = 0; j < allImagesComments.length(); j++) {
                            JSONObject object = allImagesComments.getJSONObject(j);
                            // The url and large lists are filled together, so index j refers to
                            // the same picture in both.
                            comment_pictures.add(object.optString("url"));
                            large_pictures.add(object.optString("large"));
                        }

                        commentsData.setComments_pictures(comment_pictures);
                        commentsData.setLargePictures(large_pictures);

                        AppController.commentData.add(commentsData);
                    }
                    // This attaches the list to the object still in selectedComplaintData, which
                    // is replaced at the end of parsing. The list itself is the shared
                    // AppController.commentData.
                    AppController.selectedComplaintData.setCommentsData(AppController.commentData);
                }

                ArrayList<String> imageUrls = new ArrayList<>();
                for (int i = 0; i < allImages.length(); i++) {
                    JSONObject object = allImages.getJSONObject(i);
                    imageUrls.add(object.optString("url"));
                }
                // Refilled in place rather than reassigned, so the image pager, which holds this
                // same list, reads the new URLs.
                listImages.clear();
                listImages.addAll(imageUrls);

                if (complaintObject.has("votedupUsers")) {
                    JSONArray votedUpUsers = complaintObject.getJSONArray("votedupUsers");
                    // The collage images are stored only when the votedupUsers key is present.
                    complaintData.setComplaintImagesForCollage(imageUrls);

                    for (int i = 0; i < votedUpUsers.length(); i++) {
                        VotedUpData votedUpData = new VotedUpData();
                        JSONObject object = votedUpUsers.getJSONObject(i);
                        // Each voter must carry a counts object, otherwise getJSONObject throws
                        // and parsing stops.
                        JSONObject userCounts = object.getJSONObject("counts");
                        votedUpData.setId(object.optString("id"));
                        votedUpData.setFull_name(object.optString("fullName"));
                        votedUpData.setComplaint_count(object.optString("userFullName"));
                        votedUpData.setPicture(object.optString("picture"));
                        votedUpData.setFollowingStatus(object.optString("followingStatus"));
                        votedUpData.setVoted_up_on(object.optString("votedupOn"));
                        votedUpData.setPostedComplaintscounts(userCounts.optString("postedComplaints"));
                        votedUpData.setVotedups_count(userCounts.optString("voteups"));
                        votedUpData.setComplaintshared_count(userCounts.optString("complaintsShared"));
                        votedUpData.setFollowing_count(userCounts.optString("following"));
                        votedUpData.setFollowers_counts(userCounts.optString("followers"));

                        AppController.votedUpData.add(votedUpData);
                    }
                    AppController.selectedComplaintData.setVotedUpData(AppController.votedUpData);
                }

                // Published only after every step succeeded. On failure the background task still
                // publishes complaintDetailData.
                AppController.selectedComplaintData = complaintData;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return complaintDetailData;
    }

    /**
     * Installs the toolbar as the action bar with a white back arrow that finishes the activity.
     * It is called again with the complaint id as the title when the complaint has no pictures.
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
        toolbar.setTitleTextColor(Color.WHITE);
        Drawable upArrow = getResources().getDrawable(R.mipmap.back);
        // SRC_ATOP tints the arrow's opaque pixels white and keeps its shape.
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    /**
     * Rebuilds the two tabs with the counts in their titles, e.g. "Comment (4)" at index 0 and the
     * vote-up tab at index 1. The new adapter's constructor empties the shared fragment lists
     * first, so repeated loads never add extra tabs.
     */
    public void setupViewPager() {
        tabsAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        tabsAdapter.addFrag(new CommentsFragment(), activity.getResources().getString(R.string.comment) + " (" + complaintDetailData.getCounts_comments() + ")");
        tabsAdapter.addFrag(new VoteUpsFrament(), activity.getResources().getString(R.string.vote_up) + " (" + complaintDetailData.getCount_voteups() + ")");

        viewPager.setAdapter(tabsAdapter);
        viewPager.setOffscreenPageLimit(2);
        // View.setNestedScrollingEnabled exists only from API 21, so older devices skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewPager.setNestedScrollingEnabled(true);
        }
        tabsAdapter.notifyDataSetChanged();
        viewPager.invalidate();
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Asks the pager to remeasure for the selected page.
                viewPager.reMeasureCurrentPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Serves one image-preview fragment per URL in listImages. The page count is fixed when the
     * adapter is created. FragmentStatePagerAdapter saves and destroys pages that move off screen,
     * so a page is rebuilt from its position and the current list.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {
        private final int mSize;

        public ImagePagerAdapter(FragmentManager fragmentManager, int size) {
            super(fragmentManager);
            mSize = size;
        }

        @Override
        public int getCount() {
            return mSize;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets its position, the shared list and the activity's fragment manager.
            return ImagePreviewViewPager.newInstance(position, listImages, mFragmentManager);
        }
    }

    /**
     * Serves tab fragments from the activity's shared lists. FragmentPagerAdapter keeps the
     * fragments once created, and getPageTitle supplies the TabLayout labels.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
            // Clearing here is what drops the tabs of the previous load when setupViewPager
            // creates a new adapter.
            mFragmentList.clear();
            mFragmentTitleList.clear();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only passes to the superclass; a FragmentPagerAdapter detaches rather than removes
            // the fragment.
            super.destroyItem(container, position, object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

    }

    // AppController.FROMWHERE holds the code of the list screen this complaint was opened from
    private int getIndexForComplaintDataFromArray() {
        // The lookup uses indexOf, so it depends on ComplaintData.equals. Codes without a case
        // leave the result at -1.
        int indexForComplaint = -1;
        switch (AppController.FROMWHERE) {
            case AppController.FROM_NEARBY:
                indexForComplaint = ComplaintNearby.data.indexOf(AppController.selectedComplaintData);
                break;
            case AppController.FROM_YOURS:
                indexForComplaint = ComplaintYours.data.indexOf(AppController.selectedComplaintData);
                break;
            case AppController.FROM_CITY:
                indexForComplaint = ComplaintCity.data.indexOf(AppController.selectedComplaintData);
                break;
            case AppController.FROM_LOGGEDINUSER_POSTED:
                indexForComplaint = PostedComplaintActivity.data.indexOf(AppController.selectedComplaintData);
                break;
            case AppController.FROM_LOGGEDINUSER_VOTEUP:
                indexForComplaint = VotedupComplaintActivity.data.indexOf(AppController.selectedComplaintData);
                break;
            case AppController.FROM_SHARED_COMPLAINTS:
                indexForComplaint = SharedComplaintsActivity.data.indexOf(AppController.selectedComplaintData);
                break;
        }
        return indexForComplaint;
    }

    /**
     * Uses the same FROMWHERE codes as getIndexForComplaintDataFromArray and returns null for any
     * other code. The vote-up handler calls it only after a non-negative index, which implies a
     * matched code.
     */
    private ArrayList<ComplaintData> getArrayForSelectedComplaintData() {
        switch (AppController.FROMWHERE) {
            case AppController.FROM_NEARBY:
                return ComplaintNearby.data;
            case AppController.FROM_YOURS:
                return ComplaintYours.data;
            case AppController.FROM_CITY:
                return ComplaintCity.data;
            case AppController.FROM_LOGGEDINUSER_POSTED:
                return PostedComplaintActivity.data;
            case AppController.FROM_LOGGEDINUSER_VOTEUP:
                return VotedupComplaintActivity.data;
            case AppController.FROM_SHARED_COMPLAINTS:
                return SharedComplaintsActivity.data;
        }
        return null;
    }

}
