/*
 * Shows one event's details screen. On each resume while the static refresh flag is set, it shows
 * a loading frame, resets the tab pager and fetches the event by the id in
 * AppConstant.selectedEventData. A background task parses the response's data object and copies
 * AppConstant.selectedEventData into eventData, then the main thread fills the views, the header
 * date, the map image and the tabs. The event's owner (matched against the stored user id) gets
 * edit, delete and invite actions, and other users get call, email and a volunteer or withdraw
 * button. A successful withdraw reloads the event and updates the list row when the screen
 * finishes, and a successful delete closes the screen and removes the event from the list.
 */
package com.evvotra.event;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnero.nidhaanchattisgarh.R;
import com.galnero.nidhaanchattisgarh.activity.VolunteerAnEventActivity;
import com.evvotra.adapter.EventListingAdapter;
import com.evvotra.appdata.AppConstant;
import com.evvotra.appdata.AppController;
import com.evvotra.appdata.AppUtils;
import com.evvotra.appdata.ICMyCPreferenceData;
import com.evvotra.base.BaseAppCompatActivity;
import com.evvotra.callback.OnButtonClick;
import com.evvotra.callback.OnResponseListener;
import com.evvotra.customui.WrapContentViewPager;
import com.evvotra.fragment.EventDetailAdditionalDetailsTabFragment;
import com.evvotra.fragment.EventDetailAttendanceVolunteerTabFragment;
import com.evvotra.model.EventData;
import com.evvotra.webservice.ParseComplaintData;
import com.evvotra.webservice.ParseEventListData;
import com.evvotra.webservice.WebserviceHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventDetail extends BaseAppCompatActivity implements View.OnClickListener
{
    /**
     * Holds the latest created instance so anonymous callbacks and the async task can use it as a
     * context; each onCreate overwrites it.
     */
    private static Activity activity;
    @Nullable
    @BindView(R.id.appbarlayout)
    AppBarLayout appBarLayout;

    @Nullable
    @BindView(R.id.collapsingToolbar)
    CollapsingToolbarLayout collapsingToolbar;

    @Nullable
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Nullable
    @BindView(R.id.eventTitle)
    TextView eventTitle;

    @Nullable
    @BindView(R.id.phoneCall)
    ImageView phoneCall;

    @Nullable
    @BindView(R.id.directions)
    TextView directions;

    @Nullable
    @BindView(R.id.eventDescription)
    TextView eventDescription;

    /**
     * Set only in the background parse task, so it stays null until the first load completes;
     * every method that fills views depends on onPostExecute having run.
     */
    private EventData eventData;

    @Nullable
    @BindView(R.id.mapViewOfEvent)
    ImageView mapViewOfEvent;

    @Nullable
    @BindView(R.id.eventImage)
    ImageView eventImage;

    /**
     * Tab fragments shown by the pager, kept parallel by index with mFragmentTitleList; each new
     * ViewPagerAdapter clears both lists, so creating an adapter drops all earlier tabs.
     */
    private final List<Fragment> mFragmentList = new ArrayList<>();

    ViewPagerAdapter adapters;

    @Nullable
    @BindView(R.id.viewpagerEventDetail)
    WrapContentViewPager viewpagerEventDetail ;

    @Nullable
    @BindView(R.id.locationOfEvent)
    TextView locationOfEvent;

    @Nullable
    @BindView(R.id.eventTag)
    TextView eventTag;

    @Nullable
    @BindView(R.id.Month)
    TextView mMonth;

    @Nullable
    @BindView(R.id.dateOfEvent)
    TextView dateOfEvent;

    @Nullable
    @BindView(R.id.created_on)
    TextView created_on;

    @Nullable
    @BindView(R.id.volunteerbtn)
    Button volunteerbtn;

    @Nullable
    @BindView(R.id.eventDuration)
    TextView eventDuration;

    @Nullable
    @BindView(R.id.delete)
    ImageView delete;

    @Nullable
    @BindView(R.id.middle)
    RelativeLayout middle;

    @Nullable
    @BindView(R.id.tabs)
    TabLayout tabLayout;

    @Nullable
    @BindView(R.id.editEvent)
    ImageView editEvent;

    @Nullable
    @BindView(R.id.user_imageView)
    CircleImageView user_imageView;

    @Nullable
    @BindView(R.id.tv_username)
    TextView tv_username;

    @Nullable
    @BindView(R.id.invite_friends)
    TextView invite_friends;

    @Nullable
    @BindView(R.id.bookmark)
    ImageView bookmark;

    @Nullable
    @BindView(R.id.bookmarkLayout)
    LinearLayout bookmarkLayout;

    /**
     * Position of this event in the calling list, read from the "index" extra and passed back to
     * the list adapter in finish.
     */
    public static int index;

    /**
     * Set true in onCreate; onResume reloads the event only while it is true.
     */
    public static   boolean isToRefresh;

    private final List<String> mFragmentTitleList = new ArrayList<>();

    @Nullable
    @BindView(com.google.android.gms.R.id.email)
    ImageView email;

    @Nullable
    @BindView(R.id.feedText)
    TextView feedText;

    /**
     * Set after a successful withdraw so that finish tells the list adapter to refresh this
     * event's volunteer status.
     */
    private boolean isToRefreshEventsListAdapter;

    @Nullable
    @BindView(R.id.frameLoading)
    FrameLayout frameLoading;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.event_detail_swachhmanch);
        ButterKnife.bind(this);
        activity=this;
        // Requires the launching intent to carry extras; a missing "index" key reads as 0.
        Bundle bundle=getIntent().getExtras();
        index=bundle.getInt("index");
        setToolbarAndCustomizeTitle(toolbar," ");
        // Makes the first onResume, which follows onCreate, perform the initial load.
        isToRefresh=true;
        AppController.trackEvent("EventDetail", "Success", "Success");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again on every return from another screen (such as edit or
        // volunteer), so the event is refetched each time the flag allows.
        initialRequest(isToRefresh);
    }

    /**
     * Installs an empty adapter before fetching, so the old tabs disappear while loading;
     * setupViewPager replaces it once data arrives.
     */
    private void initialRequest(boolean isToRefresh) {
        if(isToRefresh) {
            frameLoading.setVisibility(View.VISIBLE);
            bookmarkLayout.setVisibility(View.GONE);
            // Constructing the adapter clears the shared fragment and title lists.
            adapters = new ViewPagerAdapter(getSupportFragmentManager());
            viewpagerEventDetail.setAdapter(adapters);
            tabLayout.setupWithViewPager(viewpagerEventDetail);
            getEventDetailsAPI();
        }
    }

    private void getEventDetailsAPI() {
        // The event id comes from AppConstant.selectedEventData, so the caller must set it before
        // opening this screen.
        String eventDetailAPI = "https://events.civicapp.example//" + AppConstant.selectedEventData.getId();
        WebserviceHelper eventDetailAPIHelper = new WebserviceHelper(activity, 1, eventDetailAPI, null, new OnResponseListener()
        {
            @Override
            public void OnResponseSuccess(JSONObject jsonObject) {
                JSONArray dataArray = new JSONArray();
                dataArray.put(jsonObject.optJSONObject("data"));
                new ParseEventListDataResponse(dataArray).execute();
            }

            @Override
            public void OnResponseFailure(JSONObject jsonObject) {
            }
        }, true, 1);
    }

    /**
     * Setting Up the toolbar
     * @param toolbar
     * @param title
     */
    private void setToolbarAndCustomizeTitle(Toolbar toolbar, String title)
    {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(title);
        // Back navigation calls finish, which also runs this class's finish override.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();

            }
        });
        Drawable upArrow = getResources().getDrawable(R.mipmap.back);
        // Tints the back arrow white; SRC_ATOP keeps the arrow's shape and replaces its colour.
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

    }

    /**
     * Constructor runs on the caller's main thread and shows the progress dialog; parsing runs off
     * the main thread; onPostExecute runs back on the main thread, where the views are filled.
     */
    private class ParseEventListDataResponse extends AsyncTask<Void, Void, Void> {
        JSONArray jsonArray = new JSONArray();

        ParseEventListDataResponse(JSONArray dataArray) {
            AppController.showProgressDialog(activity, getResources().getString(R.string.loading));
            this.jsonArray = dataArray;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            ParseEventListData.getParsedEventListData(jsonArray, true);
            // Writes the outer eventData from the background thread; it is read only after
            // onPostExecute, once the task has finished.
            eventData = AppConstant.selectedEventData;
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
            AppController.hideProgressDialog(activity);
            setDataIntoComponents();
        }
    }

    /**
     * Settin onCollapsingBar while Scrolled Up
     * Settinng Title I.e, eventTag
     */
    private void setOffsetChangeListenerWhileScroll()
    {
        // Swaps the collapsing toolbar title with the scroll position; each call adds another
        // listener to the app bar.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The scroll range is captured lazily on the first callback, when the layout has
                // been measured.
                if (scrollRange == -1)
                {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 when expanded to minus the scroll range when
                // collapsed; for a range of 400, an offset of -400 sums to 0 and shows the joined
                // tags as the title.
                if (scrollRange + verticalOffset == 0)
                {
                    collapsingToolbar.setTitle(TextUtils.join(", ", eventData.getTags()));
                    isShow = true;
                } else {
                    collapsingToolbar.setTitle(" ");
                    isShow = false;
                }
            }
        });
    }

    /**
     * Setting Data Into Components
     */
    private void setDataIntoComponents()
    {
        // Hides the loading frame that initialRequest showed.
        frameLoading.setVisibility(View.GONE);
        eventTitle.setText(eventData.getTitle());
        eventDescription.setText(eventData.getDescription());
        created_on.setText(eventData.getTimestamp_ago());
        // TextUtils.isEmpty is true for both null and empty, so a missing full name shows as empty
        // text.
        tv_username.setText(""+(TextUtils.isEmpty(eventData.getEventUser().getFull_name()) ? "" : eventData.getEventUser().getFull_name()));
        // Besides the header date, this call builds the tabs, so a date that fails to parse also
        // leaves the tabs unbuilt.
        setMonthAndDate(eventData.getStart_timestamp());
        locationOfEvent.setText(eventData.getLocation().getName());

        // setImage is given the circle view for the avatar and the plain image view for the banner
        // and map, with null in the other slot.
        ParseComplaintData.setImage(activity, null, eventImage, eventData.getBanner(), false);
        ParseComplaintData.setImage(activity, user_imageView,null,eventData.getEventUser().getAvatar(),true);
        String googleImageUrl = "https://maps.google.com/maps/api/staticmap?markers=color:red%7C<COORDINATES>&zoom=18&size=1024x768&sensor=true";
        // Replaces the placeholder in the static map URL with the location's coordinates string,
        // giving a red marker at zoom 18 in a 1024x768 image.
        String imageUrl = googleImageUrl.replace("<COORDINATES>",eventData.getLocation().getCoordinates());
        ParseComplaintData.setImage(activity, null, mapViewOfEvent, imageUrl, false);
        setOffsetChangeListenerWhileScroll();
        // Opens the header fully once the data is shown.
        appBarLayout.setExpanded(true);
        eventTag.setText(TextUtils.join(", ", eventData.getTags()));
        directions.setOnClickListener(this);
        AppUtils.getInstance().setFeedText(activity,middle,feedText,eventData);
        setVisibilityForComponents();
    }

    /**
     * @desc Checking whether the event is hosted Or volunteered
     * If Hosted --> has right to delete and edit the event
     * If  Volunteered --> can just volunteer for that Event
     */
    private void setVisibilityForComponents()
    {
        // The bookmark icon is hidden for every user, even though non-owners get a click listener
        // for it below.
        bookmark.setVisibility(View.GONE);
        // Ownership test: the event owner's trimmed id is compared case-insensitively with the
        // "id" preference stored on the device.
        if(eventData.getEventUser().getId().trim().equalsIgnoreCase(ICMyCPreferenceData.getPreferenceItem(activity,"id","")))
        {
            bookmarkLayout.setVisibility(View.GONE);
            delete.setVisibility(View.VISIBLE);
            volunteerbtn.setVisibility(View.GONE);
            invite_friends.setVisibility(View.VISIBLE);
            invite_friends.setOnClickListener(this);
            editEvent.setVisibility(View.VISIBLE);
            editEvent.setOnClickListener(this);
        }
        else
        {
            editEvent.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
            invite_friends.setVisibility(View.GONE);
            bookmarkLayout.setVisibility(View.VISIBLE);
            // The volunteer status picks the button label, and the click listener below chooses
            // its action by comparing the label with the same two strings.
            if (!eventData.isVolunteer_status())
            {
                volunteerbtn.setVisibility(View.VISIBLE);
                volunteerbtn.setText(getResources().getString(R.string.volunteer_now));
            }
            else
            {
                volunteerbtn.setVisibility(View.VISIBLE);
                volunteerbtn.setText(getResources().getString(R.string.withdraw));
            }
        }
        // Listeners follow the visibility just set: non-owners get bookmark, call, email and
        // volunteer handlers, and owners get the delete handler.
        if(bookmarkLayout.getVisibility()==View.VISIBLE)
        {
            bookmark.setOnClickListener(this);
            phoneCall.setOnClickListener(this);
            email.setOnClickListener(this);
            volunteerbtn.setOnClickListener(this);
        }
        else
            delete.setOnClickListener(this);
        // Replaces the activity listener set on this button just above, so its clicks go through
        // this label check instead of onClick.
        volunteerbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (volunteerbtn.getText().toString().equalsIgnoreCase(getResources().getString(R.string.volunteer_now)))
                {
                    // The "from" extra tells the volunteer screen it was opened from event
                    // details.
                    startActivity(new Intent(activity, VolunteerAnEventActivity.class).putExtra("from", "eventDetail"));
                }
                else if(volunteerbtn.getText().toString().equalsIgnoreCase(getResources().getString(R.string.withdraw)))
                {
                    withdrawAPI(eventData);
                }

            }
        });
    }

    /**
     * Asks for confirmation first; only the positive button sends the withdraw request, and the
     * negative button does nothing.
     */
    private void withdrawAPI(final EventData eventData) {
        AppController.showAlert(activity, "", activity.getString(R.string.withdraw_event_confirm), false, new OnButtonClick() {
            @Override
            public void onPositiveButtonClicked(DialogInterface alertDailog) {
                // The URL combines this event's id with the current user's stored id under the
                // volunteer path.
                String withdrawAPI = "https://events.civicapp.example/" + eventData.getId() + "/volunteer/" + ICMyCPreferenceData.getPreferenceItem(activity, "id", "");
                new WebserviceHelper(activity, 4, withdrawAPI, null, new OnResponseListener()
                {
                    @Override
                    public void OnResponseSuccess(JSONObject jsonObject) {
                        // Reloads the event so the button label flips to the new volunteer status.
                        initialRequest(true);
                        // Marks the list row for update, which finish applies.
                        isToRefreshEventsListAdapter = true;
                    }

                    @Override
                    public void OnResponseFailure(JSONObject jsonObject) {
                    }
                }, true, 1);
            }

            @Override
            public void onNegativeButtonClicked(DialogInterface alertDailog) {
            }
        });

    }

    /**
     * Setting Month With date Indide HEader Item
     *
     * @param date
     */
    private void setMonthAndDate(String date)
    {
        try {
            // Both timestamps are parsed with the pattern "yyyy-MM-dd HH:mm:ss" in the device's
            // default time zone; the end is parsed before any view is set, so a bad value in
            // either leaves all header views untouched.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date startDate = sdf.parse(date);
            Date endDate=sdf.parse(eventData.getEnd_timestamp());
            Calendar endCalendar=dateToCalendar(endDate);
            Calendar cal = dateToCalendar(startDate);
            SimpleDateFormat monthFormat = new SimpleDateFormat("MMM");
            SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
            // A start time of 14:30:00 and an end of 17:00:00 show as "02:30 PM to 05:00 PM" in an
            // English locale; the month shows as a three-letter abbreviation and the day as two
            // digits.
            SimpleDateFormat timings = new SimpleDateFormat("hh:mm aa");
            String monthName = monthFormat.format(cal.getTime());
            mMonth.setText(monthName);
            String dayOfMonth = dayFormat.format(cal.getTime());
            dateOfEvent.setText(""+dayOfMonth);
            String startTimeText = timings.format(cal.getTime());
            String endTimeText = timings.format(endCalendar.getTime());
            eventDuration.setText(startTimeText +" to " +endTimeText);
            // Tabs are built only after both timestamps have parsed; a ParseException skips this
            // call.
            setupViewPager();
        }
        catch (ParseException e)
        {
        }
    }

    /**
     * Setting Up the View Pager Additionally With The Tablayout
     */
    public void setupViewPager() {
        // Rebuilds the tabs from scratch because the new adapter clears the shared lists; the
        // attendees tab is added only for a non-empty volunteer list and the additional details
        // tab only for non-empty details.
        adapters = new ViewPagerAdapter(getSupportFragmentManager());
        // When the volunteer list is null, no tab is built and the empty adapter from
        // initialRequest stays in place; when it is not null, the additional details list must
        // also be non-null.
        if (eventData.getEventVolunteers() != null)
        {
            if (eventData.getEventVolunteers().size() > 0)
            {
                adapters.addFrag(new EventDetailAttendanceVolunteerTabFragment(), getString(R.string.attendees));
            }
            if (eventData.getEventAdditionalDetails().size() > 0)
            {
                adapters.addFrag(new EventDetailAdditionalDetailsTabFragment(), getString(R.string.additional_details));
            }
            viewpagerEventDetail.setAdapter(adapters);
            // The page limit is set to the number of tabs, so with two tabs both stay created
            // while the other is shown.
            viewpagerEventDetail.setOffscreenPageLimit(mFragmentList.size());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                viewpagerEventDetail.setNestedScrollingEnabled(true);
            }
            adapters.notifyDataSetChanged();
            viewpagerEventDetail.invalidate();
            // With no tabs, both the tab strip and the pager are hidden.
            if (mFragmentList.size() > 0)
            {
                tabLayout.setVisibility(View.VISIBLE);
                viewpagerEventDetail.setVisibility(View.VISIBLE);
                adapters.notifyDataSetChanged();
                viewpagerEventDetail.invalidate();
                viewpagerEventDetail.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset,
                                               int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // The pager wraps its content height, so it is remeasured on each page
                        // change to fit the selected tab.
                        viewpagerEventDetail.reMeasureCurrentPage(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
            } else {
                tabLayout.setVisibility(View.GONE);
                viewpagerEventDetail.setVisibility(View.GONE);
            }
        }
    }

    /**
     *
     * @desc :Adapter holding the event detail tabs
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
            // Clearing here means every new adapter starts with no tabs; the adapter attached
            // earlier also sees the lists empty.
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
            // A fragment and its title are added together, so getItem and getPageTitle return
            // matching entries for the same position.
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * @param date
     * @return : Converting Date Into Calendar Format
     */
    private Calendar dateToCalendar(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

    @Override
    public void onClick(View view)
    {
        // Routes clicks by view id; the email view's id comes from the Play services resource
        // class and is matched here the same way.
        switch (view.getId())
        {
            case R.id.phoneCall:
                makePhoneCallIntent();
                AppController.trackEvent("EventDetail", "EventDetailCallButtonClicked", "EventDetailCallButtonClicked");
                break;
            case R.id.delete:
                deleteEvent();
                break;
            case R.id.editEvent:
                startActivity(new Intent(activity, EditEvent.class));
                break;
            case com.google.android.gms.R.id.email:
                AppController.trackEvent("EventDetail", "EventDetailEmailButtonClicked", "EventDetailEmailButtonClicked");
                sendEmailIntent();
                break;
            case R.id.directions:
                // Navigation uses the same coordinates string as the static map.
                AppUtils.getInstance().navigateToLocation(activity, eventData.getLocation().getCoordinates());
                break;
            case R.id.volunteerbtn:
                startActivity(new Intent(activity, VolunteerAnEventActivity.class).putExtra("from", "eventDetail"));
                break;
            case R.id.invite_friends:
                AppUtils.shareEvent(activity, eventData);
                break;
        }
    }

    /**
     * Deleting Your Event Calls The API
     */
    private void deleteEvent() {
        // Only the positive button of the confirmation dialog sends the delete request.
        AppController.showAlert(activity, "", getString(R.string.delete_event_confirm), true, new OnButtonClick() {
            @Override
            public void onPositiveButtonClicked(DialogInterface alertDailog) {

                performDeleteEventAPICall();

            }

            @Override
            public void onNegativeButtonClicked(DialogInterface alertDailog) {

            }
        });
    }

    /**
     * Calling the Delete API
     */
    private void performDeleteEventAPICall() {
        // Uses the same base path as the detail request, with the event id, and the same request
        // mode as the withdraw call.
        String eventDetailAPI = "https://events.civicapp.example/" + eventData.getId();
        new WebserviceHelper(activity, 4, eventDetailAPI, null, new OnResponseListener()
        {
            @Override
            public void OnResponseSuccess(JSONObject jsonObject)
            {
                // The screen finishes before the list is updated, and the finish override can also
                // refresh the row if a withdraw succeeded earlier.
                activity.finish();
                AppController.trackEvent("EventDeleted", "Success", "Success");
                // The deleted event is taken from AppConstant.selectedEventData, the same object
                // whose id built the request.
                new EventListingAdapter(activity,null).deleteEvent(AppConstant.selectedEventData);

            }

            @Override
            public void OnResponseFailure(JSONObject jsonObject)
            {
            }
        }, true, 1);
    }

    /**
     * @desc : Phone Call on press of call button
     */
    private void makePhoneCallIntent() {
        // ACTION_DIAL opens the dialer with the owner's trimmed number filled in and does not
        // place the call; the owner's mobile number must be non-null.
        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + eventData.getEventUser().getMobile_number().trim()));
        startActivity(callIntent);
    }

    /**
     * @desc : Send Email on Press of Mail Button
     */
    private void sendEmailIntent()
    {
        // A null email does nothing, a blank one shows a toast naming the owner, and any other
        // value opens a chooser with a mailto intent.
        if (eventData.getEventUser().getEmail() != null)
        {
            if (eventData.getEventUser().getEmail().trim().length() > 0)
            {

                final Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", eventData.getEventUser().getEmail(), null));
                // The body carries the event's web link, and the subject carries the location
                // name.
                String textBody = "\n" + "Event Details Link : \n" + eventData.getWeb_url();
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Swachh Manch event at " + eventData.getLocation().getName());
                emailIntent.putExtra(Intent.EXTRA_TEXT, textBody);
                activity.startActivity(Intent.createChooser(emailIntent, "Send Event using"));
            } else
            {
                String eventEmailerName = eventData.getEventUser().getFull_name();
                String msg = "Seems like " + eventEmailerName + " has not updated email address";
                AppUtils.showToast(activity, 100, msg);
            }
        }
    }

    @Override
    public void finish() {
        // After the normal finish, a successful withdraw on this screen makes the list adapter
        // update the volunteer status of the row at index.
        super.finish();
        if(isToRefreshEventsListAdapter)
        {
            new EventListingAdapter(activity,null).updateVolunteerStatus(index);
        }
    }
}
