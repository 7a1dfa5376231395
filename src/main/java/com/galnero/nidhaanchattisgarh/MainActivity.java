/*
 * Hosts the main screen: a navigation drawer, a toolbar whose menu changes per tab, and a
 * four-page tabbed pager that is filled in only after a chain of network calls finishes. onCreate
 * starts the chain with checkVersionCode, which always continues to getProfileDetails. That step
 * stores the user's profile in preferences through ProfileDetailsResponse and then calls
 * getPrimerCardDetails. ParsePrimerCardResponse finally stores the card and city pulse models,
 * rebuilds the drawer header and builds the pager and tabs. Each step moves on even when its
 * request fails, except the last, whose failure only hides the progress dialog, so the tabs are
 * not built. Static fields (activity, fab, tabLayout, fragmentManager, currentTabSelected, the
 * reload flag) expose this screen's state to other classes and keep it across instances.
 */
package com.galnero.nidhaanchattisgarh;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.galnero.nidhaanchattisgarh.activity.AnnouncementDetail;
import com.galnero.nidhaanchattisgarh.activity.ComplaintDetail;
import com.galnero.nidhaanchattisgarh.activity.EventDetail;
import com.galnero.nidhaanchattisgarh.activity.PostComplaintSelectCategory;
import com.galnero.nidhaanchattisgarh.activity.ProfileViewActivity;
import com.galnero.nidhaanchattisgarh.activity.SearchComplaintsActivity;
import com.galnero.nidhaanchattisgarh.activity.SelectLanguage;
import com.galnero.nidhaanchattisgarh.activity.Splashscreen;
import com.galnero.nidhaanchattisgarh.activity.UserOTPVerification;
import com.galnero.nidhaanchattisgarh.activity.UserSignUpEmailAddress;
import com.galnero.nidhaanchattisgarh.activity.UserSignUpPassword;
import com.evvotra.appdata.AppController;
import com.evvotra.appdata.AppUtils;
import com.evvotra.appdata.ContentProviderForApp;
import com.evvotra.appdata.ICMyCPreferenceData;
import com.evvotra.base.BaseAppCompatActivity;
import com.evvotra.callback.OnResponseListener;
import com.evvotra.customui.CustomViewPager;
import com.evvotra.fragment.Complaints;
import com.evvotra.fragment.CreateFragment;
import com.evvotra.fragment.Home;
import com.evvotra.fragment.Notifs;
import com.evvotra.model.CityPulseModel;
import com.evvotra.model.PrimerCardModel;
import com.evvotra.webservice.URLData;
import com.evvotra.webservice.WebserviceHelper;
import com.prashantsolanki.secureprefmanager.SecurePrefManager;

import de.hdodenhof.circleimageview.CircleImageView;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends BaseAppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Static, so a reload request set through any instance is seen by the next onResume of the
     * current one, which clears it and refetches the primer cards.
     */
    private static boolean isToLoadPrimerCardAgain;
    /**
     * True until the first onNavigationItemSelected call, which initializeCountForNavItems makes
     * itself; that call only closes the drawer and clears this flag, so menu actions run only on
     * later, user-driven selections.
     */
    boolean isFirstTime = true;
    RippleView rippleView;
    public static FloatingActionButton fab;
    Toolbar toolbar;
    public static FragmentManager fragmentManager;
    ActionBar actionBar;


    public static TabLayout tabLayout;
    CustomViewPager mViewPager;
    /**
     * Index of the selected pager page, 0 to 3 in the order setupViewPager adds the fragments;
     * onCreateOptionsMenu reads it to pick the title and menu.
     */
    public static int currentTabSelected;
    private static DrawerLayout drawer;
    private static ImageView settings, menuIcon1;
    private static LinearLayout profileSettings;
    private static NavigationView navigationView;
    private static View headerView;
    TextView userNameLeftMenu;

    public boolean getToLoadPrimerCardAgain() {
        return isToLoadPrimerCardAgain;
    }

    /**
     * Writes the static field even though it is called on an instance, so the value is shared by
     * every instance.
     */
    public void setToLoadPrimerCardAgain(boolean isToLoadPrimerCardAgain) {
        this.isToLoadPrimerCardAgain = isToLoadPrimerCardAgain;
    }

    /**
     * Set in onCreate and again in setUpData; the network callbacks, dialogs and preference calls
     * in this class all go through it.
     */
    public static Activity activity;

    public Activity getActivity() {
        return activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.assignLanguage(this);
        setContentView(R.layout.activity_main);
        // Assigned before any request starts, since every callback and preference call below reads
        // this static reference.
        MainActivity.activity = this;
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        fragmentManager = getSupportFragmentManager();
        actionBar = getSupportActionBar();
        // Records the logged-in state each time this screen is created.
        ICMyCPreferenceData.setPreference(activity, "isLoggedIn", "1");
        fab = findViewById(R.id.fab);
        rippleView = findViewById(R.id.rippleView);
        // Starting the complaint flow waits for the ripple animation to complete rather than
        // firing on the touch itself.
        rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                MainActivity.this.startActivity(new Intent(activity, PostComplaintSelectCategory.class));
            }
        });

        drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the drawer to the toolbar's navigation button; syncState draws the icon
        // to match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.app_name, R.string.app_name);
        drawer.addDrawerListener(toggle);
        toggle.syncState();


        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        // Starts the request chain of version check, profile and primer cards; the pager and tabs
        // do not exist until that chain ends in ParsePrimerCardResponse.
        MainActivity.this.checkVersionCode();
        setToolbarAndCustomizeTitle(toolbar, getResources().getString(R.string.app_name));
        // Finishes the sign-up and splash screens still on the back stack, so pressing back from
        // here leaves the app.
        clearTasks();

        rateUs();
        // Opens a detail screen straight away when a redirect was left in preferences.
        redirectIfFromPushNotification();

        // currentTabSelected is static and outlives earlier instances; resetting it makes the
        // first menu built for this instance the one for tab 0, matching the pager's first page.
        if (MainActivity.currentTabSelected > 0)
            MainActivity.currentTabSelected = 0;
    }

    /**
     * The title argument goes to the toolbar, while the action bar title is always the app name;
     * onCreateOptionsMenu later overrides that per tab.
     */
    private void setToolbarAndCustomizeTitle(Toolbar toolbar, String title) {
        toolbar.setTitle(title);
        actionBar.setTitle(getResources().getString(R.string.app_name));
        toolbar.setTitleTextColor(Color.WHITE);
    }

    /**
     * Fetches primer card and city pulse data for the stored city id; with no stored id the query
     * value is empty. Success hands the JSON to ParsePrimerCardResponse, which builds the tabs at
     * its end. Failure only hides the progress dialog, leaving the pager unbuilt until a later
     * call succeeds, for example one made from onResume.
     */
    private void getPrimerCardDetails() {
        String primerCardUrl = "https://www.civicapp.example/android/primer_card.php";
        primerCardUrl += "?cityID=" + ICMyCPreferenceData.getPreferenceItem(activity, "cityid", "");
        new WebserviceHelper(activity, 1, primerCardUrl, null, new OnResponseListener() {
            @Override
            public void OnResponseFailure(JSONObject response) {
                AppController.hideProgressDialog(activity);
            }

            @Override
            public void OnResponseSuccess(JSONObject response) {
                try {
                    ParsePrimerCardResponse primerCardTask = new ParsePrimerCardResponse(response);
                    primerCardTask.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, true, 0);
    }

    /**
     * Builds the pager, attaches the tabs to it and gives each tab a custom icon view. It is
     * called from ParsePrimerCardResponse.onPostExecute, so every successful primer card fetch
     * rebuilds the pager with new fragment instances.
     */
    private void setUpData() {
        MainActivity.activity = this;
        mViewPager = findViewById(R.id.viewpager1);
        setupViewPager(mViewPager);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setSelectedTabIndicatorHeight((int) getResources().getDimension(R.dimen.tabIndicatorSize));
        // setupWithViewPager creates one tab per adapter page, so the four tabs that setupTabIcons
        // reaches by index exist only after this call.
        tabLayout.setupWithViewPager(mViewPager);
        setupTabIcons();
    }

    /**
     * Gives tabs 0 to 3 a label and an icon. The indexes must match the order of addFrag in
     * setupViewPager, and getTabAt returns null for a missing tab, so fewer than four pages would
     * throw here.
     */
    private void setupTabIcons() {
        TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabOne.setText(getResources().getString(R.string.home));
        tabOne.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_home_white_48dp, 0, 0);
        tabLayout.getTabAt(0).setCustomView(tabOne);

        TextView tabTwo = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabTwo.setText(getResources().getString(R.string.create));
        tabTwo.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.baseline_add_box_white_36, 0, 0);
        tabLayout.getTabAt(1).setCustomView(tabTwo);

        TextView tabThree = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabThree.setText(getResources().getString(R.string.complaints));
        tabThree.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_complaints, 0, 0);
        tabLayout.getTabAt(2).setCustomView(tabThree);

        TextView tabFour = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabFour.setText(getResources().getString(R.string.notifs));
        tabFour.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_notification, 0, 0);
        tabLayout.getTabAt(3).setCustomView(tabFour);

    }

    /**
     * Adds four fragments at positions 0 Home, 1 CreateFragment, 2 Complaints and 3 Notifs, the
     * values currentTabSelected takes and onCreateOptionsMenu switches on. Page 1 is titled with
     * the app name, though its custom tab view shows the create label.
     */
    private void setupViewPager(CustomViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(fragmentManager);
        adapter.addFrag(Home.newInstance(), getResources().getString(R.string.home));
        adapter.addFrag(CreateFragment.newInstance(), getResources().getString(R.string.app_name));
        adapter.addFrag(Complaints.newInstance(), getResources().getString(R.string.complaints));
        adapter.addFrag(Notifs.newInstance(), getResources().getString(R.string.notifs));
        viewPager.setAdapter(adapter);
        // Keeps one page on each side of the current one alive; pages further away can have their
        // views destroyed while off screen.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Records the new page and rebuilds the toolbar menu by calling onCreateOptionsMenu
            // directly, which clears and re-inflates it for that page. menu is null until the
            // framework has first created the options menu, so the rebuild is skipped before then.
            public void onPageSelected(int position) {
                MainActivity.currentTabSelected = position;
                if (menu != null)
                    MainActivity.this.onCreateOptionsMenu(menu);
                freeMemory();
            }

            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
    }

    /**
     * Requests pending finalizers and a garbage collection; the runtime treats both as hints, so
     * no memory is certain to be freed. Runs on every page change.
     */
    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Serves fragments and titles from two lists that addFrag keeps index-aligned; getCount
     * follows the fragment list, so every page needs its title added in the same call.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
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
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Finishes earlier screens through their static activity references. Each call sits in its own
     * try because a screen that was never opened leaves its reference null and the call throws;
     * the empty catches let the remaining calls still run. The token insert shares the splash
     * screen's try, so it runs only when that finish does not throw.
     */
    private void clearTasks() {
        try {
            Splashscreen.activity.finish();
            ContentProviderForApp.getInstance().insertToken(activity, ICMyCPreferenceData.getPreferenceItem(activity, "token", ""));
        } catch (Exception e) {
        }
        try {
            UserSignUpEmailAddress.activity.finish();
        } catch (Exception e) {
        }
        try {
            UserOTPVerification.activity.finish();
        } catch (Exception e) {
        }
        try {
            UserSignUpPassword.activity.finish();
        } catch (Exception e) {
        }
        try {
            SelectLanguage.activity.finish();
        } catch (Exception e) {
        }
        // Clears any menu kept from before; menu is normally still null while onCreate runs.
        try {
            if (menu != null)
                menu.clear();
        } catch (Exception e) {
        }
    }

    /**
     * Shows a dialog that back presses and outside touches cannot dismiss. The update button opens
     * the store page for this package through the market scheme, and the other button just closes
     * the dialog. Called from checkVersionCode when the server reports a newer version code.
     */
    public void showForceUpdateDialog() {
// 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AlertDialog_AppCompat));
// 2. Chain together various setter methods to set the dialog characteristics
        builder.setTitle(activity.getString(R.string.youAreNotUpdatedTitle));
        builder.setMessage(activity.getString(R.string.youAreNotUpdatedMessage));
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                MainActivity.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                dialog.cancel();
            }
        });
        builder.setNegativeButton("Remind later", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Sets up the rating library: monitor counts this launch, and with zero install days and three
     * launch times its conditions are met from the third launch on, with two days between
     * reminders after the later button is chosen. The button listener only logs which button was
     * pressed.
     */
    private void rateUs() {
        SharedPreferences prefs = activity.getSharedPreferences("MyPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("is_my_first_time_rate", true);
        editor.commit();
        boolean isFirstTime = prefs.getBoolean("is_my_first_time_rate", true);

        if (isFirstTime) {
            editor.putBoolean("is_my_first_time_rate", false);
            editor.commit();

            AppRate.with(this)
                    .setInstallDays(0)
                    .setLaunchTimes(3)
                    .setRemindInterval(2)
                    .setShowLaterButton(true)
                    .setDebug(false)
                    .setOnClickButtonListener(new OnClickButtonListener()
                    {
                        @Override
                        public void onClickButton(int which) {
                            Log.d(MainActivity.class.getName(), Integer.toString(which));
                        }

                    })
                    .monitor();
        }
    }

    /**
     * Compares the version code the server returns under the icmyc_chattisgarh key with the
     * installed one and shows the update dialog when the installed one is lower. It then always
     * continues to getProfileDetails, on failure too. optInt gives 0 for a missing key, and a
     * failed package lookup leaves the installed code at -1. For example, server 14 against
     * installed 12 shows the dialog; a missing key against 12 compares 12 < 0 and does not; a
     * failed lookup against a missing key compares -1 < 0 and does.
     */
    private void checkVersionCode() {
        String url = "https://www.civicapp.example/android/app_version.php";
        new WebserviceHelper(activity, 1, url, null, new OnResponseListener() {
            @Override
            public void OnResponseFailure(JSONObject form_data) {
                MainActivity.this.getProfileDetails();
            }

            @Override
            public void OnResponseSuccess(JSONObject response) {
                int newVersionCode = response.optInt("icmyc_chattisgarh");
                int oldVersionCode = -1;
                try {
                    oldVersionCode = MainActivity.activity.getPackageManager().getPackageInfo(MainActivity.this.getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (oldVersionCode < newVersionCode) {
                    MainActivity.this.showForceUpdateDialog();
                }
                MainActivity.this.getProfileDetails();
            }
        }, true, 0);
    }

    /**
     * Fetches the profile for the stored user id. On success it first replays the launching intent
     * through onNewIntent, so a view link that opened the app leads to its complaint once this
     * call returns. It then parses the profile in ProfileDetailsResponse, which moves on to
     * getPrimerCardDetails. On failure it skips the parsing and moves on directly.
     */
    private void getProfileDetails() {
        String url = "https://api.civicapp.example/api/v1/user/" + ICMyCPreferenceData.getPreferenceItem(activity, "id", "");
        new WebserviceHelper(activity, 1, url, null, new OnResponseListener() {
            @Override
            public void OnResponseFailure(JSONObject form_data) {
                MainActivity.this.getPrimerCardDetails();
            }

            @Override
            public void OnResponseSuccess(JSONObject response) {
                MainActivity.this.onNewIntent(MainActivity.this.getIntent());
                try {
                    ProfileDetailsResponse profileDetailsTask = new ProfileDetailsResponse(response);
                    profileDetailsTask.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, false, 0);
    }

    /**
     * Handles view intents that carry data by taking the text after the last slash as the
     * complaint id. Data ending in complaint/4521 selects id 4521; data with no slash is used
     * whole, since lastIndexOf gives -1 and substring then starts at 0. The id is stored in
     * AppController.selectedComplaintData before ComplaintDetail starts.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        String action = intent.getAction();
        String data = intent.getDataString();
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            data = data.substring(data.lastIndexOf("/") + 1);
            AppController.selectedComplaintData.setId(data);
            MainActivity.this.startActivity(new Intent(activity, ComplaintDetail.class));
        }
    }

    /**
     * Reads the isDeeplinked and REDIRECT_TYPE preferences and opens the matching detail screen.
     * The type comparison ignores case, and an unknown type opens nothing. Both preferences are
     * reset afterwards, so the redirect happens once even if onCreate runs again.
     */
    private void redirectIfFromPushNotification() {
        if (ICMyCPreferenceData.getPreferenceItem(activity, "isDeeplinked", "").equalsIgnoreCase("1")) {
            if (ICMyCPreferenceData.getPreferenceItem(this, "REDIRECT_TYPE", "").equalsIgnoreCase("Announcement")) {
                this.startActivity(new Intent(this, AnnouncementDetail.class));
            } else if (ICMyCPreferenceData.getPreferenceItem(this, "REDIRECT_TYPE", "").equalsIgnoreCase("Event")) {
                this.startActivity(new Intent(this, EventDetail.class));
            } else if (ICMyCPreferenceData.getPreferenceItem(activity, "REDIRECT_TYPE", "").equalsIgnoreCase("Detail")) {
                MainActivity.this.startActivity(new Intent(activity, ComplaintDetail.class));
            }
            ICMyCPreferenceData.setPreference(this, "isDeeplinked", "0");
            ICMyCPreferenceData.setPreference(this, "REDIRECT_TYPE", "");
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the screen only when the drawer is already
        // closed.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Kept so the page-change listener and clearTasks can rebuild or clear the toolbar menu
     * outside the framework's own callbacks; null until onCreateOptionsMenu first runs.
     */
    Menu menu;

    /**
     * Clears and rebuilds the menu for the current tab; called by the framework and also directly
     * on every page change. empty_menu is always inflated first. Tabs 0 and 2 then add search, tab
     * 3 adds the notifications item, and tab 1 adds only empty_menu again; any other index falls
     * back to the tab 0 layout.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        this.menu = menu;
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.empty_menu, menu);
        switch (MainActivity.currentTabSelected) {
            case 0:
                getMenuInflater().inflate(R.menu.search_complaints, menu);
                actionBar.setTitle(getResources().getString(R.string.app_name));
                break;
            case 1:
                actionBar.setTitle(getResources().getString(R.string.app_name));
                getMenuInflater().inflate(R.menu.empty_menu, menu);
                break;
            case 2:
                actionBar.setTitle(getResources().getString(R.string.complaints));
                getMenuInflater().inflate(R.menu.search_complaints, menu);
                break;
            case 3:
                actionBar.setTitle(getResources().getString(R.string.notifications));
                getMenuInflater().inflate(R.menu.notifs, menu);
                break;
            default:
                getMenuInflater().inflate(R.menu.search_complaints, menu);
                actionBar.setTitle(getResources().getString(R.string.app_name));
                break;

        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // searchEvent is consumed with no action. The other known ids open search, mark all
        // notifications read or open the profile, and unknown ids go to the base class.
        switch (item.getItemId()) {
            case R.id.searchEvent:
                return true;
            case R.id.searchMenu:
                startActivity(new Intent(activity, SearchComplaintsActivity.class));
                return true;
            case R.id.notifs:
                markAllAsRead();
                return true;
            case R.id.profileSettings:
                startActivity(new Intent(activity, ProfileViewActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Sends a PUT asking the server to mark every notification read, with headers from
     * URLData.getHeaders. On success the list behind the Notifs tab is cleared and its adapter
     * notified, so the tab empties without a new fetch, and the server's message is shown as a
     * toast. Errors are passed to AppController.handleVolleyError along with the parent layout.
     */
    private void markAllAsRead() {
        String url = "https://api.civicapp.example/api/v1/" + URLData.NOTIFICATION_STATUS_READ + "?mark_all_as_read=Yes";
        JsonObjectRequest mRequest = new JsonObjectRequest(Request.Method.PUT, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Notifs.data.clear();
                Notifs.mAdapter.notifyDataSetChanged();
                AppUtils.showToast(MainActivity.activity, 200, response.optString("message"));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                AppController.handleVolleyError(MainActivity.activity, MainActivity.this.findViewById(R.id.parentLayout), e);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return URLData.getHeaders(MainActivity.activity);
            }

            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap();
                params.put("mark_all_as_read", "Yes");
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(mRequest, TAG);
    }

    /**
     * Copies the profile response into preferences off the main thread, then chains to
     * getPrimerCardDetails on the main thread.
     */
    class ProfileDetailsResponse extends AsyncTask<String, Void, String> {
        String picture;
        private String city;
        private String ward;
        private JSONObject mResponse;

        public ProfileDetailsResponse(JSONObject mResponse) {
            this.mResponse = mResponse;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * getJSONObject throws when data, profile, location or counts is missing, and the empty
         * catch then stops the copying; keys written before that point keep their new values and
         * the rest keep their old ones. optString gives an empty string for missing fields, so
         * profile_ward_city becomes ", " when both ward and city are absent; with ward W5 and city
         * C it is "W5, C".
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                JSONObject jsonobject = this.mResponse.getJSONObject("data");
                JSONObject profile = jsonobject.getJSONObject("profile");
                ICMyCPreferenceData.setPreference(activity, "user_full_name", profile.optString("fullName"));
                picture = profile.optString("picture").trim();
                JSONObject clocation = jsonobject.getJSONObject("location");
                ICMyCPreferenceData.setPreference(activity, "location", clocation.optString("location"));
                ward = clocation.optString("ward");
                city = clocation.optString("city");
                ICMyCPreferenceData.setPreference(activity, "longitude", clocation.optString("longitude"));
                ICMyCPreferenceData.setPreference(activity, "latitude", clocation.optString("latitude"));
                ICMyCPreferenceData.setPreference(activity, "cityid", clocation.optString("cityId"));
                JSONObject counts = jsonobject.getJSONObject("counts");
                ICMyCPreferenceData.setPreference(activity, "posted_complaint_count", counts.optString("postedComplaints"));
                ICMyCPreferenceData.setPreference(activity, "voteup_complaint_count", counts.optString("voteups"));
                ICMyCPreferenceData.setPreference(activity, "shared_complaint_count", counts.optString("complaintsShared"));
                ICMyCPreferenceData.setPreference(activity, "follower_complaint_count", counts.optString("followers"));
                ICMyCPreferenceData.setPreference(activity, "following_complaint_count", counts.optString("following"));
                ICMyCPreferenceData.setPreference(activity, "profile_ward_city", ward + ", " + city);
                ICMyCPreferenceData.setPreference(activity, "userProfileImage", picture);
                ICMyCPreferenceData.setPreference(activity, "Mobile_No", profile.optString("mobileNumber"));
            } catch (Exception e) {
            }


            return null;
        }

        /**
         * Runs whether or not parsing succeeded, so the primer card request always follows a
         * successful profile response.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            MainActivity.this.getPrimerCardDetails();
        }

    }

    /**
     * Shows a progress dialog, turns the primer card response into models stored through AppUtils,
     * and then, on the main thread, rebuilds the drawer and builds the pager.
     */
    private class ParsePrimerCardResponse extends AsyncTask<Void, Void, Void> {
        JSONObject response;

        ParsePrimerCardResponse(JSONObject response) {
            this.response = response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppController.showProgressDialog(activity, getResources().getString(R.string.loading));
        }

        @Override
        protected Void doInBackground(Void... params) {
            ArrayList<PrimerCardModel> data = new ArrayList<>();
            // When showPrimerCard is false or absent, an empty list is stored, replacing any cards
            // from an earlier response.
            if (response.optBoolean("showPrimerCard")) {
                for (int i = 0; i < response.optJSONArray("data").length(); i++) {
                    JSONObject object = response.optJSONArray("data").optJSONObject(i);
                    PrimerCardModel model = new PrimerCardModel();
                    model.setImageURL(object.optString("imageURL"));
                    model.setTitle(object.optString("title"));
                    model.setUrl(object.optString("redirectUrl"));
                    model.setShowTitle(object.optBoolean("showTitle"));
                    model.setImageHeight(object.optInt("imageHeight"));
                    model.setTextColor(object.optString("textColor"));
                    data.add(model);
                }
                new AppUtils().setPrimerCardModels(data);
            } else {
                new AppUtils().setPrimerCardModels(new ArrayList<PrimerCardModel>());
            }
            JSONObject object = response.optJSONObject("cityPulse");

            CityPulseModel model = new CityPulseModel();
            // The city pulse model keeps its defaults unless showCityPulse is present; the title
            // and redirect come from cityPulseData only when that flag is true.
            if (object != null && object.has("showCityPulse")) {
                model.setShowCityPulse(object.optBoolean("showCityPulse"));
                if (model.isShowCityPulse()) {
                    model.setNavigationTitle(object.optJSONObject("cityPulseData").optString("navigationTitle"));
                    model.setRedirectUrl(object.optJSONObject("cityPulseData").optString("redirectUrl"));
                }
            }
            new AppUtils().setCityPulseModel(model);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Order matters here. initializeCountForNavItems consumes the first-time navigation
            // selection and builds the header. The header is then rebuilt with the profile stored
            // by ProfileDetailsResponse. setUpData comes last, so the tabs exist only after the
            // models are stored.
            super.onPostExecute(result);
            AppController.hideProgressDialog(activity);
            initializeCountForNavItems();
            showSupportedByForMumbai();


            setLeftMenuProfileDetails();
            setUpData();
        }
    }

    /**
     * Shows the not_found placeholder, tags the view with the stored picture URL or a default
     * account image URL, and hands the stored URL, empty when none is stored, to
     * AppUtils.setImage. The lookup goes through drawer because the image sits in the navigation
     * header.
     */
    public void setProfileImageView() {
        CircleImageView imageView1 = drawer.findViewById(R.id.imageView1);
        imageView1.setImageResource(R.mipmap.not_found);
        imageView1.setTag(SecurePrefManager.with(activity).get("userProfileImage").defaultValue("https://www.civicapp.example/android/images/account.png").go());
        AppUtils.setImage(activity, imageView1, null, SecurePrefManager.with(activity).get("userProfileImage").defaultValue("").go(), true);
    }

    @Deprecated
    private void setLeftMenuProfileDetails() {
        if (headerView != null) {
            navigationView.removeHeaderView(headerView);
        }
        headerView = navigationView.inflateHeaderView(R.layout.nav_header_main);
        settings = drawer.findViewById(R.id.settings);
        profileSettings = drawer.findViewById(R.id.profileSettings);
        profileSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.startActivity(new Intent(activity, ProfileViewActivity.class));
            }
        });
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.startActivity(new Intent(activity, ProfileViewActivity.class));
            }
        });
        setProfileImageView();
        userNameLeftMenu = drawer.findViewById(R.id.userNameLeftMenu);
        userNameLeftMenu.setText(SecurePrefManager.with(activity).get("user_full_name").defaultValue(activity.getResources().getString(R.string.you)).go());
    }

    /**
     * Always hides the mumbaiSupport view; it goes through the static activity, so onCreate must
     * have run first.
     */
    public static void showSupportedByForMumbai() {
        ((RelativeLayout) activity.findViewById(R.id.mumbaiSupport)).setVisibility(View.GONE);
    }

    private void setPropertyForNavItemCount() {

    }

    /**
     * On the first call this selects the first navigation item, which only clears isFirstTime and
     * closes the drawer; it then builds the header.
     */
    private void initializeCountForNavItems() {
        setPropertyForNavItemCount();
        if (isFirstTime) {
            onNavigationItemSelected(navigationView.getMenu().getItem(0));
        }
        setLeftMenuProfileDetails();
    }

    public void setLocationInLeftMenu() {

    }

    /**
     * The first call, made by initializeCountForNavItems, skips the actions and only clears
     * isFirstTime. Later calls clear the toolbar menu and handle the bug report, store rating and
     * privacy policy items, each opened through an intent whose failure is swallowed. Every call
     * closes the drawer and returns true, so the item is shown as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        if (!this.isFirstTime) {
            this.menu.clear();

            int id = item.getItemId();
            switch (id) {
                case R.id.report_bug:
                    try {
                        // The mailto part holds two comma-separated recipients; the chooser lets
                        // the user pick a mail app, and the subject names the app.
                        Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "bugs@civicapp.example,support@civicapp.example", null));
                        String bodymessage = "\n" + "Bug : \n";
                        i.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.app_name) + " - Android App - Bug Report");
                        i.putExtra(Intent.EXTRA_TEXT, bodymessage);
                        activity.startActivity(Intent.createChooser(i, "Report bug using"));
                    } catch (Exception ace) {
                    }
                    break;
                case R.id.rate_us_on_playstore:
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + "com.galnero.nidhaanchattisgarh")));
                    } catch (ActivityNotFoundException ex) {
                    }
                    break;
                case R.id.nav_privacypolicy:
                    try {
                        activity.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://www.civicapp.example/privacy-policy-mobile?app=Nidaan%20Chhatisgarh")));
                    } catch (ActivityNotFoundException ex) {
                    }
                    break;
                default:
                    break;
            }


        }
        if (this.isFirstTime) {
            this.isFirstTime = false;
        }
        this.drawer = findViewById(R.id.drawer_layout);
        this.drawer.closeDrawer(GravityCompat.START);
        return true;

    }

    /**
     * When another screen has set the reload flag, this refetches the primer cards, which rebuilds
     * the tabs; the flag is cleared first, so one request is made per set. The profile image is
     * refreshed on every resume, and any exception is swallowed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            setLocationInLeftMenu();
            if (getToLoadPrimerCardAgain()) {
                setToLoadPrimerCardAgain(false);
                getPrimerCardDetails();
            }
            setProfileImageView();
        } catch (Exception e) {
        }
    }

}
