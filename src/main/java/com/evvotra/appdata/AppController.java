/*
 * Works as the application object and as a shared toolkit for every screen. On first use it lazily
 * creates one Volley request queue and image loader, plus one Google Analytics tracker. Many
 * static fields hold cross-screen state: the selected complaint, the location, and the screen a
 * list was opened from. Static helpers cover validation, dialogs, the loading overlay and empty
 * views. voteUpOnComplaint and shareComplaint send requests through
 * getInstance().addToRequestQueue, and their error listeners hide the overlay and pass control to
 * handleVolleyError. Helpers that call getInstance() rely on onCreate having run, which Android
 * does before any activity starts.
 */
package com.evvotra.appdata;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnero.nidhaanchattisgarh.R;
import com.galnero.nidhaanchattisgarh.activity.ChangeStatusActivity;
import com.galnero.nidhaanchattisgarh.activity.CommentsActivity;
import com.galnero.nidhaanchattisgarh.activity.ComplaintDetail;
import com.galnero.nidhaanchattisgarh.activity.PostedComplaintActivity;
import com.galnero.nidhaanchattisgarh.activity.Splashscreen;
import com.galnero.nidhaanchattisgarh.activity.UserSignUpPassword;
import com.galnero.nidhaanchattisgarh.activity.VotedupComplaintActivity;
import com.evvotra.callback.OnButtonClick;
import com.evvotra.callback.OnTaskCompleted;
import com.evvotra.model.ChangeStatusListData;
import com.evvotra.model.CommentsData;
import com.evvotra.model.ComplaintData;
import com.evvotra.model.EventCategoryData;
import com.evvotra.model.SelectedImageModel;
import com.evvotra.model.StrictMode;
import com.evvotra.model.VotedUpData;
import com.evvotra.webservice.GPSTracker;
import com.evvotra.webservice.HTTPResponseCode;
import com.evvotra.webservice.LruBitmapCache;
import com.evvotra.webservice.ParseComplaintData;
import com.evvotra.webservice.URLData;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.prashantsolanki.secureprefmanager.SecurePrefManager;
import com.prashantsolanki.secureprefmanager.SecurePrefManagerInit;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppController extends MultiDexApplication
{
    /**
     * Default Volley tag. addToRequestQueue falls back to it for an empty tag, and
     * handleVolleyError cancels by it. Requests sent by voteUpOnComplaint and shareComplaint also
     * carry this tag, so a forced logout cancels them too.
     */
    public static final String TAG = AppController.class.getSimpleName();
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;
    private Tracker mTracker;
    /**
     * Set at the start of onCreate and never cleared, so getInstance() returns null only before
     * the application object exists.
     */
    private static AppController mInstance;
    /**
     * Shared location state. setLatitudeLongitude writes latitude and longitude; both stay 0.0
     * until a fix succeeds.
     */
    public static String location = "";
    public static boolean isAnyLocationSuggestionClicked = false;
    public static double longitude;
    public static double latitude;
    public static String selectedEventCategories = "";

    /**
     * Complaint status IDs. Other methods compare them as text (for example COMPLAINT_FOLLOW_UP +
     * "" is "-1"), so server status strings must match these decimal forms exactly.
     */
    public static final int COMPLAINT_FOLLOW_UP = -1;
    public static final int COMPLAINT_OPEN = 1;
    public static final int COMPLAINT_ON_THE_JOB = 2;
    public static final int COMPLAINT_RESOLVED = 3;
    public static final int COMPLAINT_REOPEN = 4;
    public static final int COMPLAINT_REJECTED = 5;

    /**
     * Codes for which list a complaint was opened from; FROMWHERE holds the current one and is
     * shared by every screen.
     */
    public static final int FROM_NEARBY = 201;
    public static final int FROM_CITY = 202;
    public static final int FROM_YOURS = 203;
    public static final int FROM_LOGGEDINUSER_POSTED = 204;
    public static final int FROM_LOGGEDINUSER_VOTEUP = 205;
    public static final int FROM_OTHERUSER_POSTED = 206;
    public static final int FROM_OTHERUSER_VOTEUP = 207;
    public static final int FROM_SHARED_COMPLAINTS = 208;
    public static int FROMWHERE;
    /**
     * Cross-screen selection state. customizeListData reads selectedComplaintData, and
     * initiateCTAForShareComment overwrites it, so the last writer wins.
     */
    public static int selectedComplaintDataIndex;
    public static ComplaintData selectedComplaintData = new ComplaintData();
    public static ArrayList<CommentsData> commentData = new ArrayList<CommentsData>();
    public static ArrayList<VotedUpData> votedUpData = new ArrayList<VotedUpData>();


    /**
     * Results of validateEmailIDorMobileNumber. Every error code is negative and both success
     * types are positive, so result < 0 means the input was rejected.
     */
    public static final int TYPE_ERROR_INVALID_EMAILID = -1;
    public static final int TYPE_ERROR_INVALID_MOBILE_NUMBER = -2;
    public static final int TYPE_ERROR_INVALID_EMAILID_OR_MOBILE_NUMBER = -3;
    public static final int TYPE_FIELD_EMPTY = -4;

    public static final int TYPE_EMAIL = 10;
    public static final int TYPE_MOBILE_NUMBER = 11;

    /**
     * Pseudo status IDs for change-status menu entries. Their values sit outside the real status
     * range (-1 and 1 to 5), so a list entry's statusID can tell them apart; customizeListData
     * uses COMPLAINT_DELETE.
     */
    public static final int COMPLAINT_EDIT = 1001;

    public static final int COMPLAINT_DELETE = 1002;

    /**
     * Image picked for upload and its index in the selection; both are global, so only one pending
     * selection exists at a time.
     */
    public static SelectedImageModel mSelectedImageModels = new SelectedImageModel();
    public static int selectedImagePosition = 0;

    /**
     * This is 864,000 ms, which is 14.4 minutes, and every request here uses it as the Volley socket
     * timeout. With the default retries and backoff multiplier, a stalled request can keep its
     * progress overlay up for a very long time.
     */
    public static int MY_SOCKET_TIMEOUT_MS = 10 * 86400;

    /**
     * Why an image is being picked; selectedPurposeToUploadImage holds one of these and starts at
     * PURPOSE_POST_COMPLAINT (0).
     */
    public static final int PURPOSE_POST_COMPLAINT = 0;
    public static final int PURPOSE_POST_COMMENT = 1;
    public static final int PURPOSE_CHANGE_STATUS = 2;
    public static final int PURPOSE_CHANGE_PROFILE_PIC = 3;
    public static int selectedPurposeToUploadImage = 0;
    /**
     * Change-status options for the selected complaint, kept globally like selectedComplaintData.
     */
    public static ChangeStatusListData selectedComplaintChangeStatusOptions = new ChangeStatusListData();

    public static ArrayList<EventCategoryData> selectedTeams =new ArrayList<EventCategoryData>();
    /**
     * Overlay most recently inflated by showProgressDialog. Each show overwrites this field, so
     * hideProgressDialog can remove only the latest overlay, and only from the activity it was
     * added to.
     */
    public static View view;

    /**
     * Pattern for getDate. For example, a time of 0 ms in a zone at UTC+05:30 formats as
     * 01/01/1970 05:30:00.
     */
    public static String DATE_FORMAT = "dd/MM/yyyy HH:mm:ss";

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Assigned right after super.onCreate so getInstance() already works for the
        // initialisation calls below.
        mInstance = this;

        // All start-up steps share one try block, so a failure in any step skips every later step
        // while the app keeps running.
        try
        {
            // Encrypted preferences must be initialised before SecurePrefManager.with is used in
            // assignLanguage and shareComplaint.
            new SecurePrefManagerInit.Initializer(mInstance.getApplicationContext())
                    .useEncryption(true)
                    .initialize();

            MultiDex.install(this);
            // The analytics helper is initialised before its instance is fetched for the APP
            // target; swapping these two calls would fetch before initialisation.
            AnalyticsTracker.initialize(this);
            AnalyticsTracker.getInstance().get(AnalyticsTracker.Target.APP);
            new StrictMode().StrictModeMethod();
        }
        catch (Exception exp)
        {
            exp.printStackTrace();
        }
    }

    /**
     * Stores the device's Android ID in preferences.
     */
    public static void setMACAddressInPreference(Activity mContext)
    {
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceUniqueID = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Stored under the "deviceUniqueID" key through ICMyCPreferenceData; the value is the
        // Settings.Secure Android ID and has no network identifier in it.
        ICMyCPreferenceData.setPreference(mContext, "deviceUniqueID", deviceUniqueID);
    }

    /**
     * To set Latitude and Longitude in Normal Fields
     */
    public static boolean setLatitudeLongitude(Activity activity)
    {
        // When no location is available, this shows the settings prompt and returns false, and
        // latitude and longitude keep their previous values (0.0 if never set). Callers must check
        // the result before trusting the fields.
        GPSTracker gpsTracker = new GPSTracker(activity);
        if (gpsTracker.canGetLocation())
        {
            latitude = gpsTracker.getLatitude();
            longitude = gpsTracker.getLongitude();
            return true;
        }
        else
        {
            gpsTracker.showSettingsAlert();
            return false;
        }
    }

    /**
     * Only reads the field set in onCreate.
     */
    public static synchronized AppController getInstance()
    {
        return mInstance;
    }

    public static void hideKeyboard(Activity activity, EditText editText)
    {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Uses the given field's window token, so the field must be attached to a window for the
        // keyboard to close.
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public RequestQueue getRequestQueue()
    {
        // Created once, on the application context, so the queue is not tied to any activity's
        // lifetime and is shared by every request in the app.
        if (mRequestQueue == null)
        {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    public ImageLoader getImageLoader()
    {
        // Called for its side effect: it makes sure mRequestQueue is built, because the
        // ImageLoader below reads the field directly. Without this call, a first call to
        // getImageLoader would hand the loader a null queue.
        getRequestQueue();
        if (mImageLoader == null)
        {
            mImageLoader = new ImageLoader(this.mRequestQueue, new LruBitmapCache());
        }
        return this.mImageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag)
    {
        // Replaces any policy already on the request with the MY_SOCKET_TIMEOUT_MS timeout and
        // Volley's default retry count and backoff multiplier. A null or empty tag becomes TAG.
        req.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    /**
     * Unlike the two-argument overload, this keeps whatever retry policy the request already has
     * and always uses TAG.
     */
    public <T> void addToRequestQueue(Request<T> req)
    {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag)
    {
        // Does nothing if no request was ever queued, since the queue is created lazily.
        if (mRequestQueue != null)
        {
            mRequestQueue.cancelAll(tag);
        }
    }


    /**
     * Turns a Volley failure into user feedback based on the HTTP status code. The response body
     * is read as JSON to get "message" and field errors.
     */
    public static void handleVolleyError(final Activity activity, RelativeLayout parentLayout, VolleyError error)
    {
        // networkResponse is null when no HTTP response arrived, such as a timeout or no
        // connection. Then new String throws NullPointerException, which is caught below, and the
        // status switch is skipped, so the user sees nothing.
        NetworkResponse networkResponse = error.networkResponse;
        // Starts as an empty object, so when the body is not JSON every optString call below
        // yields "" and nothing throws.
        JSONObject responseObject = new JSONObject();
        String strErrors = "";
        try
        {
            String responseString = new String(networkResponse.data);
            responseObject = new JSONObject(responseString);
        }
        catch (JSONException je)
        {

        }
        catch (NullPointerException npe)
        {
            strErrors = npe.getMessage();
        }

        if (networkResponse != null)
        {
            switch (networkResponse.statusCode)
            {
                // These status codes return at once with no message shown.
                case HTTPResponseCode.HTTP_SUCCESS_OK:
                case HTTPResponseCode.HTTP_CREATED:
                case HTTPResponseCode.HTTP_UN_AUTHORIZED:
                case HTTPResponseCode.HTTP_NOT_FOUND:
                    return;

                case HTTPResponseCode.HTTP_BAD_REQUEST:
                    // Shows the server's "message" field; an absent field shows an empty toast
                    // text.
                    AppUtils.showToast(activity, 100, responseObject.optString("message"));
                    return;

                case HTTPResponseCode.HTTP_UNAUTHENTICATED:

                    // On the sign-up password screen this status only shows the message. Anywhere
                    // else it logs the user out: it clears stored preferences, cancels queued
                    // requests tagged TAG, and restarts at the splash screen with CLEAR_TOP before
                    // finishing the current activity.
                    if (activity.getClass().getSimpleName().equalsIgnoreCase(UserSignUpPassword.class.getSimpleName()))
                    {
                        AppUtils.showToast(activity, 100, responseObject.optString("message"));
                    }
                    else
                    {
                        ICMyCPreferenceData.clearPreferences(activity);
                        // Cancels the requests still queued through getInstance().
                        getInstance().cancelPendingRequests(TAG);
                        activity.startActivity(new Intent(activity, Splashscreen.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        activity.finish();
                    }
                    break;

                // Builds one error string from the body. Under "errors", the first message of each
                // field's array is added with a newline. Under "data", each element's "message" is
                // added with no separator. For example
                // {"errors":{"email":["Taken"],"phone":["Short"]}} gives "Taken\nShort\n".
                case HTTPResponseCode.HTTP_VALIDATION_ERROR:

                    try
                    {
                        Iterator<String> iter = responseObject.keys();
                        while (iter.hasNext())
                        {
                            String key = iter.next();
                            try
                            {
                                if (key.equalsIgnoreCase("errors"))
                                {
                                    JSONObject errorsObject = responseObject.optJSONObject(key);
                                    Iterator errorObjectKeys = errorsObject.keys();

                                    while (errorObjectKeys.hasNext())
                                    {
                                        String currentKey = (String) errorObjectKeys.next();
                                        JSONArray currentArray = errorsObject.optJSONArray(currentKey);
                                        strErrors += currentArray.get(0) + "\n";
                                    }
                                }
                                else if (key.equalsIgnoreCase("data"))
                                {
                                    JSONArray dataJSONArray = responseObject.optJSONArray("data");

                                    for (int i = 0; i < dataJSONArray.length(); i++)
                                    {
                                        strErrors += dataJSONArray.optJSONObject(i).optString("message");
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                // An exception while reading one key replaces everything gathered
                                // so far with this fixed text, and later keys may still add to it.
                                strErrors = "Error Parsing Failed!";
                            }

                        }

                        // The alert is titled with the top-level "message", shows the gathered
                        // errors, has only an Ok button, and both callbacks do nothing.
                        showAlert(activity, responseObject.optString("message"), strErrors, false, new OnButtonClick()
                        {
                            @Override
                            public void onPositiveButtonClicked(DialogInterface dialog)
                            {

                            }

                            @Override
                            public void onNegativeButtonClicked(DialogInterface dialog)
                            {

                            }
                        });
                        return;

                    }
                    catch (Exception exp)
                    {
                        // Any failure while building or showing the alert ends silently.
                        return;
                    }

                case HTTPResponseCode.HTTP_TOO_MANY_ATTEMPTS:

                    // Prefixing "" turns a null into text, and the toast is shown only when the
                    // message has at least one non-space character.
                    String errorMsg = "" + responseObject.optString("message");
                    if (errorMsg != null && errorMsg.trim().length() > 0)
                    {
                        AppUtils.showToast(activity, 100, errorMsg);
                    }

                    return;
                default:
                    break;
            }

            // Reached only after the unauthenticated branch or a status not listed above; traceLog
            // has an empty body, so this logs nothing.
            traceLog("error", "" + responseObject);
        }


    }


    /**
     * @return a Tracker instance
     */
    synchronized public Tracker getGoogleAnalyticsTracker()
    {
        // The first call configures the shared GoogleAnalytics instance. Dry run is set true and
        // then false, so hits are really sent. Log level is 0, the local dispatch period is 2
        // seconds, and opt-out is off.
        if (mTracker == null)
        {
            final GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            GoogleAnalytics.getInstance(this).setDryRun(true);
            GoogleAnalytics.getInstance(this).getLogger().setLogLevel(0);
            analytics.setLocalDispatchPeriod(2);
            analytics.setDryRun(false);

            analytics.setAppOptOut(false);


            GoogleAnalytics.getInstance(this).newTracker(getString(R.string.tracking_id));


            // The cached tracker is built from the tracking_id string resource and reused by every
            // later call.
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.tracking_id));

            analytics.newTracker(R.xml.app_tracker);

        }
        return mTracker;
    }

    /**
     * Shares mTracker with getGoogleAnalyticsTracker. If this runs first, the tracker is created
     * without the configuration block there, and that block never runs afterwards because mTracker
     * is no longer null.
     */
    synchronized public Tracker getDefaultTracker()
    {
        if (mTracker == null)
        {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.tracking_id));
        }
        return mTracker;
    }

    /**
     * Tracking screen view
     *
     * @param screenName Screen name being tracked
     */
    public void trackScreenView(String screenName)
    {
        // The screen name set here stays on the shared tracker, so later events and exception hits
        // also carry it until the next call.
        Tracker t = getGoogleAnalyticsTracker();
        // Set screen name.
        t.setScreenName(screenName);
        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());
        // Forces queued hits to be sent now instead of waiting for the dispatch period.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
    }


    /**
     * Tracking exception
     */
    public void trackException(Exception e)
    {
        // A null exception is ignored. Otherwise the description comes from
        // StandardExceptionParser with no package list and the current thread name, and the hit is
        // marked non-fatal.
        if (e != null)
        {
            Tracker t = getGoogleAnalyticsTracker();

            t.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new StandardExceptionParser(this, null)
                            .getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build()
            );
        }

    }

    /**
     * Tracking event
     */
    public static void trackEvent(String category, String action, String label)
    {
        // Build and send an Event.
        AppController appController = AppController.getInstance();
        // Static, so it needs getInstance() to be non-null; the Google Analytics event gets
        // category, action and label.
        appController.getGoogleAnalyticsTracker().send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());

        // Firebase gets category as ITEM_ID and action as ITEM_NAME under SELECT_CONTENT; the
        // label is not sent there.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(AppController.getInstance());
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, category);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, action);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "event");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);


    }

    /**
     * Applies the selected language.
     */
    public static void assignLanguage(Activity mContext)
    {
        try
        {
            /**
             * retrieve selected language from localStorage.
             */
            String selectedLanguage = SecurePrefManager.with(mContext).get("selectedLanguage").defaultValue("en").go();


            // The stored code, "en" by default, becomes the JVM default locale and the activity's
            // base resources locale. Views already inflated keep their text, so this must run
            // before the activity sets its layout.
            Locale locale = new Locale(selectedLanguage);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            mContext.getBaseContext().getResources().updateConfiguration(config, mContext.getBaseContext().getResources().getDisplayMetrics());
        }
        catch (Exception exp)
        {
            exp.printStackTrace();
        }
    }

    /*
     * Email Checking Regex
     */
    public static final boolean isValidEmail(CharSequence target)
    {
        if (target == null)
        {
            return false;
        }
        else
        {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Sorts login input into email, mobile or an error code, and updates the given views to match.
     * Only a valid mobile number shows the login and sign-up controls; a valid email only turns
     * the hint green and leaves their visibility unchanged. The input must not be null.
     */
    public final static int validateEmailIDorMobileNumber(Activity mContext,
                                                          String strEmailIDOrMobileNumber,
                                                          EditText edtTextEmialIDOrMobileNumber,
                                                          TextView tvValidateEmailIDOrMobileNumber,
                                                          Button btnLogIn,
                                                          LinearLayout llLoginSignUp,
                                                          FrameLayout frameLayoutSignUp,
                                                          LinearLayout llSignUpLogIn,
                                                          FrameLayout frameLayoutLogIn)
    {
        if (strEmailIDOrMobileNumber.trim().length() > 0)
        {
            // Any "@" makes the input count as an email, so "98@76" is judged as an email and
            // gives TYPE_ERROR_INVALID_EMAILID.
            if (strEmailIDOrMobileNumber.contains("@"))
            {
                if (isValidEmail(strEmailIDOrMobileNumber))
                {
                    tvValidateEmailIDOrMobileNumber.setTextColor(mContext.getResources().getColor(R.color.green_resolved));
                    return TYPE_EMAIL;
                }
                else
                {
                    tvValidateEmailIDOrMobileNumber.setTextColor(mContext.getResources().getColor(R.color.red_reopn_open));
                    llLoginSignUp.setVisibility(View.GONE);
                    btnLogIn.setVisibility(View.GONE);
                    edtTextEmialIDOrMobileNumber.requestFocus();
                    return TYPE_ERROR_INVALID_EMAILID;
                }
            }
            else if (strEmailIDOrMobileNumber.trim().length() == 10 && strEmailIDOrMobileNumber.matches("[0-9]+"))
            {
                int firstDigit = Integer.parseInt(strEmailIDOrMobileNumber.substring(0, 1));
                // After the digit match the first digit is 0 to 9, so this rejects only a leading
                // zero. For example "0123456789" gives TYPE_ERROR_INVALID_MOBILE_NUMBER and
                // "9876543210" gives TYPE_MOBILE_NUMBER.
                if (firstDigit > 0 && firstDigit <= 9)
                {


                    tvValidateEmailIDOrMobileNumber.setTextColor(mContext.getResources().getColor(R.color.green_resolved));
                    tvValidateEmailIDOrMobileNumber.setText(" ");

                    llLoginSignUp.setVisibility(View.VISIBLE);

                    btnLogIn.setVisibility(View.VISIBLE);
                    return TYPE_MOBILE_NUMBER;
                }
                else
                {
                    tvValidateEmailIDOrMobileNumber.setTextColor(mContext.getResources().getColor(R.color.red_reopn_open));
                    llLoginSignUp.setVisibility(View.GONE);
                    btnLogIn.setVisibility(View.GONE);
                    tvValidateEmailIDOrMobileNumber.setText("");
                    edtTextEmialIDOrMobileNumber.requestFocus();
                    return TYPE_ERROR_INVALID_MOBILE_NUMBER;
                }
            }
            else
            {
                // Covers any non-email text that is not exactly ten digits, such as "12345".
                tvValidateEmailIDOrMobileNumber.setTextColor(mContext.getResources().getColor(R.color.red_reopn_open));
                llLoginSignUp.setVisibility(View.GONE);
                return TYPE_ERROR_INVALID_EMAILID_OR_MOBILE_NUMBER;
            }
        }
        else
        {
            tvValidateEmailIDOrMobileNumber.setTextColor(mContext.getResources().getColor(R.color.red_reopn_open));
            llLoginSignUp.setVisibility(View.GONE);
            edtTextEmialIDOrMobileNumber.requestFocus();
            return TYPE_FIELD_EMPTY;
        }
    }

    public static boolean validateMobileNumber(Activity mContext, RelativeLayout parentLayout, String strMobileNumber)
    {
        boolean isValidMobileNumber = false;
        String firstDigit = "";
        try
        {
            // Empty, blank or null input makes this throw; the exception is caught and firstDigit
            // stays "", which leads to the "cannot be empty" snackbar below.
            firstDigit = strMobileNumber.trim().substring(0, 1);

        }
        catch (Exception exp)
        {
            exp.printStackTrace();
        }

        if (firstDigit != null && firstDigit.length() > 0)
        {
            // Only the untrimmed length is checked here: 1 to 9 characters shows the ten-digit
            // snackbar, and any length of 10 or more returns true. Characters are not checked, so
            // "98765" fails and "98765432101" passes.
            if (strMobileNumber.length() > 0 && strMobileNumber.length() < 10)
            {

                Snackbar.make(parentLayout, R.string.mobile_number_needs_10_digits, Snackbar.LENGTH_SHORT).setActionTextColor(Color.WHITE).show();
            }
            else
                isValidMobileNumber = true;
        }
        else
        {
            Snackbar.make(parentLayout, R.string.mobile_number_cannot_be_empty, Snackbar.LENGTH_SHORT).setActionTextColor(Color.WHITE).show();
        }
        return isValidMobileNumber;
    }

    /**
     * Shows a dialog with an Ok button and, only when isCancelable is true, a Cancel button. The
     * flag does not call setCancelable, so back or an outside tap can still dismiss it without any
     * callback. mCallBack must be non-null because both buttons call it.
     */
    public static void showAlert(Activity activity, String title, String message, boolean isCancelable, final OnButtonClick mCallBack)
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        alertDialogBuilder.setTitle(title);

        alertDialogBuilder.setMessage(message);

        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                mCallBack.onPositiveButtonClicked(dialog);
            }
        });

        if (isCancelable)
            alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    mCallBack.onNegativeButtonClicked(dialog);
                }
            });

        alertDialogBuilder.show();
    }


    public static void showProgressDialog(Activity activity, String text)
    {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent, then added over the whole content area. Each call adds another
        // overlay, so every show needs a matching hideProgressDialog.
        view = inflater.inflate(R.layout.view_loading, null);

        activity.addContentView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

    }

    public static void hideProgressDialog(Activity activity)
    {
        try
        {
            // Each step has its own try, so a missing view or container in one step does not stop
            // the others.
            activity.findViewById(R.id.progress).setVisibility(View.GONE);
        }
        catch (Exception exp)
        {

        }
        try
        {
            ViewGroup container = activity.findViewById(android.R.id.content);
            for (int i = 0; i < container.getChildCount(); i++)
            {
                // Removes the overlay only if this activity's content holds it; an overlay left by
                // an earlier call whose reference was overwritten stays.
                if (container.getChildAt(i) == view)
                {
                    container.removeView(view);
                }

            }
        }
        catch (Exception exp)
        {

        }

        try
        {
            // Runs again after removal, so a progress view still in place, such as one from an
            // earlier overlay, is hidden as well.
            activity.findViewById(R.id.progress).setVisibility(View.GONE);
        }
        catch (Exception exp)
        {

        }
    }

    /**
     * With no adapter nothing changes. With zero items the given view shows the no_data text.
     * Otherwise its text is reset to loading and it is hidden, so it reads loading the next time
     * it is shown.
     */
    public static void setEmptyViewForRecyclerViewFragments(Activity mContext, EasyRecyclerView mEasyRecyclerView, TextView tvEmptyView)
    {
        try
        {
            if (mEasyRecyclerView.getAdapter() != null)
            {
                int itemCount = mEasyRecyclerView.getAdapter().getItemCount();
                if (itemCount <= 0)
                {
                    tvEmptyView.setVisibility(View.VISIBLE);
                    tvEmptyView.setText(mContext.getResources().getString(R.string.no_data));
                }
                else
                {
                    tvEmptyView.setText(mContext.getResources().getString(R.string.loading));
                    tvEmptyView.setVisibility(View.GONE);
                }
            }
        }
        catch (Exception exp)
        {

        }
    }

    /**
     * Same rule, but it works on the activity's viewEmpty, which must be a TextView. The given
     * drawable is placed above the text.
     */
    public static void setEmptyViewForRecyclerViewFragments(Activity mContext, EasyRecyclerView mEasyRecyclerView, int drawableID)
    {
        try
        {
            if (mEasyRecyclerView.getAdapter() != null)
            {
                int itemCount = mEasyRecyclerView.getAdapter().getItemCount();
                if (itemCount <= 0)
                {
                    mContext.findViewById(R.id.viewEmpty).setVisibility(View.VISIBLE);
                    ((TextView) (mContext.findViewById(R.id.viewEmpty))).setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(mContext, drawableID),
                            null, null);
                    ((TextView) (mContext.findViewById(R.id.viewEmpty))).setText(mContext.getResources().getString(R.string.no_data));
                }
                else
                {
                    mContext.findViewById(R.id.viewEmpty).setVisibility(View.GONE);
                }
            }
        }
        catch (Exception exp)
        {

        }
    }

    public static void setEmptyViewForRecyclerView(Activity mContext, EasyRecyclerView mEasyRecyclerView, int drawableID)
    {


        // Here the adapter is read outside the try, so a null recycler view throws to the caller;
        // only the view updates are guarded.
        if (mEasyRecyclerView.getAdapter() != null)
        {
            int itemCount = mEasyRecyclerView.getAdapter().getItemCount();
            try
            {
                if (itemCount <= 0)
                {
                    mContext.findViewById(R.id.viewEmpty).setVisibility(View.VISIBLE);
                    ((TextView) (mContext.findViewById(R.id.viewEmpty))).setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(mContext, drawableID),
                            null, null);
                    ((TextView) (mContext.findViewById(R.id.viewEmpty))).setText(mContext.getResources().getString(R.string.no_data));
                }
                else
                {
                    mContext.findViewById(R.id.viewEmpty).setVisibility(View.GONE);
                }
            }
            catch (Exception exp)
            {

            }
        }
    }

    public static void setEmptyViewForRecyclerView(Activity mContext, EasyRecyclerView mEasyRecyclerView, TextView tvEmptyView)
    {


        if (mEasyRecyclerView.getAdapter() != null)
        {
            int itemCount = mEasyRecyclerView.getAdapter().getItemCount();
            try
            {
                if (itemCount <= 0)
                {
                    // Always uses the activity's viewEmpty with the fixed not_found icon above the
                    // no_data text.
                    mContext.findViewById(R.id.viewEmpty).setVisibility(View.VISIBLE);
                    ((TextView) (mContext.findViewById(R.id.viewEmpty))).setCompoundDrawablesWithIntrinsicBounds(null
                            , ContextCompat.getDrawable(mContext, R.mipmap.not_found),
                            null, null);
                    ((TextView) (mContext.findViewById(R.id.viewEmpty))).setText(mContext.getResources().getString(R.string.no_data));
                }
                else
                {
                    mContext.findViewById(R.id.viewEmpty).setVisibility(View.GONE);
                }
            }
            catch (Exception exp)
            {

            }
        }
    }

    /**
     * Styles a complaint's vote-up action from its status and affected flag. For example status
     * "3" with affected "0" shows the green resolved label, and status "1" with affected "1" shows
     * the grey resolve label. Rejected complaints hide the action and divider.
     */
    public static void customizeVotedUpButton(final Activity activity, ComplaintData complaintData, TextView tvVotedUp, LinearLayout llVotedUp, final LinearLayout llShare, TextView tvShare, final TextView tvComment, TextView tvPostedComment, View divider, Gallery gallery, TextView tvImgCount, ProgressBar progress, boolean activityOnBetch)
    {
        String statusID = ParseComplaintData.getStatusIDForMultipleStatusIDs("" + complaintData.getStatusId());

        if (statusID.equalsIgnoreCase(AppController.COMPLAINT_REJECTED + ""))
        {
            llVotedUp.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        else
        {
            // The affected field must be an integer string or this throws; values other than 0 and
            // 1 leave the action untouched.
            int affected = Integer.parseInt(complaintData.getAffected());

            switch (affected)
            {
                case 0:
                    // Open, reopen, follow-up or on-the-job shows the vote-up label and icon in
                    // the secondary text colour and makes the action visible.
                    if (statusID.equalsIgnoreCase(AppController.COMPLAINT_OPEN + "") || statusID.equalsIgnoreCase(AppController.COMPLAINT_REOPEN + "") || statusID.equalsIgnoreCase(AppController.COMPLAINT_FOLLOW_UP + "") || (statusID.equalsIgnoreCase(AppController.COMPLAINT_ON_THE_JOB + "") && !statusID.equalsIgnoreCase(AppController.COMPLAINT_REJECTED + "")))
                    {

                        tvVotedUp.setText(activity.getResources().getString(R.string.vote_up));
                        tvVotedUp.setTextColor(activity.getResources().getColor(R.color.secondary_text_color));
                        llVotedUp.setVisibility(View.VISIBLE);
                        tvVotedUp.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.mipmap.ic_vote), null, null, null);

                    }
                    else if (statusID.equalsIgnoreCase(AppController.COMPLAINT_RESOLVED + ""))
                    {
                        Drawable d = activity.getResources().getDrawable(R.mipmap.ic_feedback1);
                        d.setColorFilter(activity.getResources().getColor(R.color.green_resolved), PorterDuff.Mode.MULTIPLY);
                        tvVotedUp.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                        tvVotedUp.setText(activity.getResources().getString(R.string.resolved));
                        tvVotedUp.setTextColor(activity.getResources().getColor(R.color.green_resolved));
                    }
                    break;

                case 1:
                    // The owner branch below and the non-owner branch that follows render the same
                    // grey resolve or green resolved look for the same statuses.
                    if (complaintData.getUser_id().equalsIgnoreCase(ICMyCPreferenceData.getPreferenceItem(activity, "id", "")))
                    {

                        if (statusID.equalsIgnoreCase(AppController.COMPLAINT_OPEN + "") || statusID.equalsIgnoreCase(AppController.COMPLAINT_REOPEN + "") || statusID.equalsIgnoreCase(AppController.COMPLAINT_FOLLOW_UP + "") || (statusID.equalsIgnoreCase(AppController.COMPLAINT_ON_THE_JOB + "") && !statusID.equalsIgnoreCase(AppController.COMPLAINT_RESOLVED + "")))
                        {

                            llVotedUp.setVisibility(View.VISIBLE);
                            tvVotedUp.setText(activity.getResources().getString(R.string.resolve));
                            Drawable d = activity.getResources().getDrawable(R.mipmap.ic_action_accept);
                            d.setColorFilter(Color.parseColor("#757575"), PorterDuff.Mode.MULTIPLY);
                            tvVotedUp.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                            tvVotedUp.setTextColor(Color.parseColor("#757575"));
                        }
                        else if (statusID.equalsIgnoreCase(AppController.COMPLAINT_RESOLVED + ""))
                        {
                            Drawable d = activity.getResources().getDrawable(R.mipmap.ic_feedback1);
                            d.setColorFilter(activity.getResources().getColor(R.color.green_resolved), PorterDuff.Mode.MULTIPLY);
                            tvVotedUp.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                            tvVotedUp.setText(activity.getResources().getString(R.string.resolved));
                            tvVotedUp.setTextColor(activity.getResources().getColor(R.color.green_resolved));
                        }

                    }
                    else
                    {
                        if (statusID.equalsIgnoreCase(AppController.COMPLAINT_OPEN + "") || statusID.equalsIgnoreCase(AppController.COMPLAINT_REOPEN + "") || statusID.equalsIgnoreCase(AppController.COMPLAINT_FOLLOW_UP + "") || statusID.equalsIgnoreCase(AppController.COMPLAINT_ON_THE_JOB + ""))
                        {
                            tvVotedUp.setText(activity.getResources().getString(R.string.resolve));
                            tvVotedUp.setTextColor(Color.parseColor("#757575"));
                            llVotedUp.setVisibility(View.VISIBLE);
                            Drawable d = activity.getResources().getDrawable(R.mipmap.ic_action_accept);
                            d.setColorFilter(Color.parseColor("#757575"), PorterDuff.Mode.MULTIPLY);
                            tvVotedUp.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                        }
                        else if (statusID.equalsIgnoreCase(AppController.COMPLAINT_RESOLVED + ""))
                        {

                            Drawable d = activity.getResources().getDrawable(R.mipmap.ic_feedback1);
                            d.setColorFilter(activity.getResources().getColor(R.color.green_resolved), PorterDuff.Mode.MULTIPLY);
                            tvVotedUp.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                            tvVotedUp.setText(activity.getResources().getString(R.string.resolved));
                            tvVotedUp.setTextColor(activity.getResources().getColor(R.color.green_resolved));
                        }

                    }

                    break;
            }

            if (statusID.equalsIgnoreCase(AppController.COMPLAINT_REJECTED + ""))
            {
                llVotedUp.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }
        }

        if (llVotedUp.getVisibility() == View.GONE)
        {
            divider.setVisibility(View.GONE);
        }
        else
        {
            divider.setVisibility(View.GONE);
        }


    }


    public static void voteUpOnComplaint(final Activity activity,
                                         final String complaint_id,
                                         final OnTaskCompleted onTaskCompleted)
    {
        // Endpoint is the fixed API base joined with URLData.VOTEUP.
        String url = "https://api.civicreports.example/api/v1/" + URLData.VOTEUP;

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST,
                url, new Response.Listener<String>()
        {

            @Override
            public void onResponse(String response)
            {
                try
                {
                    JSONObject resp = new JSONObject(response);

                    // Success is judged from the body's own httpCode field. A body without it
                    // makes getInt throw, which skips the counter, the toast and the callback.
                    if (resp.getInt("httpCode") == HTTPResponseCode.HTTP_SUCCESS_OK || resp.getInt("httpCode") == HTTPResponseCode.HTTP_CREATED)
                    {
                        // The stored vote-up count is kept as text. For example "4" is stored back
                        // as "5"; a missing value counts as "0".
                        int votedUpCount = Integer.parseInt(ICMyCPreferenceData.getPreferenceItem(activity, "voteup_complaint_count", "0"));
                        ICMyCPreferenceData.setPreference(activity, "voteup_complaint_count", "" + (votedUpCount + 1));
                    }
                    // The message toast and onTaskSuccess run for any httpCode, not only on
                    // success.
                    String msg = resp.get("message").toString();
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();


                    // Exceptions thrown by the caller's callback are caught here, so they are
                    // logged and do not reach the outer handler.
                    try
                    {
                        onTaskCompleted.onTaskSuccess(resp);
                    }
                    catch (Exception exp)
                    {
                        exp.printStackTrace();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Order matters: the overlay is hidden and the caller is told of the failure
                // before handleVolleyError, which may finish the activity. The layout with id
                // parentLayout must be a RelativeLayout, since findViewById's result is cast to
                // that parameter type.
                AppController.hideProgressDialog(activity);
                onTaskCompleted.onTaskFailure(error);
                AppController.handleVolleyError(activity, activity.findViewById(R.id.parentLayout), error);
            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();


                // The body starts from the same map URLData.getHeaders returns, replacing the
                // empty map above, and the complaint id is added to it.
                params = URLData.getHeaders(activity);

                params.put(URLData.COMPLAINT_ID, complaint_id);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                return URLData.getHeaders(activity);
            }

        };

        // addToRequestQueue applies this same policy again, so this call has no extra effect.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(AppController.MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(stringRequest, TAG);


    }


    public static void shareComplaint(final Activity activity, final ComplaintData complaintData)
    {
        // The complaint id is added to the end of the share path.
        String url = "https://api.civicreports.example/api/v1/" + URLData.SHARE_COMPLAINT + complaintData.getId();

        // The overlay shown here is removed on success just before the chooser opens, and on error
        // by the error listener.
        showProgressDialog(activity, activity.getResources().getString(R.string.loading));

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST,
                url, new Response.Listener<String>()
        {

            @Override
            public void onResponse(String response)
            {
                try
                {

                    // The response body is not read, so any success status goes on to track the
                    // share and open the chooser. Action and label are both the id prefix plus the
                    // complaint id.
                    trackEvent(GoogleAnalyticsData.COMPLAINT_SHARE, GoogleAnalyticsData.COMPLAINT_ID + complaintData.getId(), GoogleAnalyticsData.COMPLAINT_ID + complaintData.getId());
                    hideProgressDialog(activity);
                    Intent targetedShareIntent = new Intent(Intent.ACTION_SEND);
                    targetedShareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.app_name));
                    String shareDetails = SecurePrefManager.with(activity).get("user_full_name").defaultValue("").go() + " shared a complaint with you.\n\n" + complaintData.getSlug();
                    // A blank "shareImage" preference gives a text-only share; otherwise it is
                    // parsed as a URI and attached as a JPEG stream, with read permission granted
                    // to the target app.
                    if (SecurePrefManager.with(activity).get("shareImage").defaultValue("").go().trim().length() == 0)
                        targetedShareIntent.setType("text/plain");
                    else
                    {
                        targetedShareIntent.setType("image/jpeg");
                        targetedShareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(SecurePrefManager.with(activity).get("shareImage").defaultValue("").go()));
                    }
                    targetedShareIntent.putExtra(Intent.EXTRA_TEXT, shareDetails);
                    activity.startActivity(Intent.createChooser(targetedShareIntent, "Share"));

                    // Clears the stored image after the chooser starts, so the next share is
                    // text-only unless an image is stored again.
                    SecurePrefManager.with(activity).set("shareImage").value("").go();


                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                AppController.hideProgressDialog(activity);
                AppController.handleVolleyError(activity, activity.findViewById(R.id.parentLayout), error);
            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                // Fixed body values naming the share service and the device OS.
                Map<String, String> params = new HashMap<String, String>();

                params.put("share_service", "facebook");
                params.put("device_os", "icmyc-android-chattisgarh");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                return URLData.getHeaders(activity);
            }

        };


        stringRequest.setRetryPolicy(new DefaultRetryPolicy(AppController.MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(stringRequest, TAG);


    }


    /**
     * Formats in the device's default locale and time zone. For example 86,400,000 ms with
     * "dd/MM/yyyy" gives "02/01/1970" in UTC.
     */
    public static String getDate(long milliSeconds, String dateFormat)
    {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }


    /**
     * Finishes each complaint-related screen through its static activity field. Each call has its
     * own try, so a screen that is not open (null field) is just skipped.
     */
    public static void clearAllActivityForFeedbackErrorResponse()
    {
        try
        {
            ChangeStatusActivity.activity.finish();
        }
        catch (Exception exp)
        {

        }

        try
        {
            ComplaintDetail.activity.finish();
        }
        catch (Exception exp)
        {

        }
        try
        {
            PostedComplaintActivity.activity.finish();
        }
        catch (Exception exp)
        {

        }
        try
        {
            VotedupComplaintActivity.activity.finish();
        }
        catch (Exception exp)
        {

        }

        try
        {
            CommentsActivity.activity.finish();
        }
        catch (Exception exp)
        {

        }

    }

    /**
     * Builds the change-status menu from the static selectedComplaintData, whose affected and
     * status fields must be integer strings. For example, affected "1" and status "1" for the
     * owner with canDelete true gives [mark as resolved, delete]. Affected "0" gives an empty
     * list, and canDelete must not be null because it is unboxed.
     */
    public static ArrayList<ChangeStatusListData> customizeListData(Activity activity, ArrayList<ChangeStatusListData> changeStatusListDatas, Boolean canDelete)
    {
        ArrayList<ChangeStatusListData> mChangeStatusListData = new ArrayList<ChangeStatusListData>();
        mChangeStatusListData.clear();

        ChangeStatusListData mData = new ChangeStatusListData();
        int affectedby = Integer.parseInt(selectedComplaintData.getAffected());
        int currentComplaintStatus = Integer.parseInt(selectedComplaintData.getStatusId());


        // Affected complaints that are follow-up, open, on-the-job or reopened offer "mark as
        // resolved" (status 3); resolved ones offer "mark as re-open" (status 4).
        if (affectedby == 1 && (currentComplaintStatus == AppController.COMPLAINT_FOLLOW_UP || currentComplaintStatus == AppController.COMPLAINT_OPEN ||
                currentComplaintStatus == AppController.COMPLAINT_ON_THE_JOB || currentComplaintStatus == AppController.COMPLAINT_REOPEN)
                && currentComplaintStatus != AppController.COMPLAINT_RESOLVED && currentComplaintStatus != AppController.COMPLAINT_REJECTED)
        {
            mData = new ChangeStatusListData();
            mData.setStatus(activity.getResources().getString(R.string.mark_as_resolved));
            mData.setStatusID(AppController.COMPLAINT_RESOLVED);
            mChangeStatusListData.add(mData);
        }
        else if (affectedby == 1 && currentComplaintStatus == AppController.COMPLAINT_RESOLVED)
        {
            mData = new ChangeStatusListData();
            mData.setStatus(activity.getResources().getString(R.string.mark_as_re_open));
            mData.setStatusID(AppController.COMPLAINT_REOPEN);
            mChangeStatusListData.add(mData);
        }
        else
        {
            mChangeStatusListData.clear();
        }

        // The delete entry needs affected "1", the stored user id to equal the complaint's owner
        // after trimming, canDelete to be true, and status rejected or open. Reopened complaints
        // are ruled out by the inner check, so status "5" alone yields [delete].
        if (affectedby == 1 && (currentComplaintStatus == AppController.COMPLAINT_REJECTED || currentComplaintStatus ==
                AppController.COMPLAINT_OPEN || currentComplaintStatus == AppController.COMPLAINT_REOPEN))
        {
            if (ICMyCPreferenceData.getPreferenceItem(activity, "id", "").trim().equalsIgnoreCase(selectedComplaintData.getUser_id()))
            {
                if (canDelete)
                {
                    mData = new ChangeStatusListData();
                    if (currentComplaintStatus != AppController.COMPLAINT_REOPEN)
                    {
                        mData = new ChangeStatusListData();
                        mData.setStatus(activity.getString(R.string.delete_complaint));
                        mData.setStatusID(COMPLAINT_DELETE);
                        mChangeStatusListData.add(mData);
                    }
                }
            }
        }
        return mChangeStatusListData;
    }

    /**
     * Maps a status to its next state as text: open, on-the-job, follow-up and reopen become "3",
     * resolved becomes "4", and anything else is returned unchanged, such as rejected "5".
     * Matching is by exact string, so "01" would not count as open.
     */
    public static String getStatusIDToChange(ComplaintData complaintData)
    {
        String statusIDToChange;
        String statusID = complaintData.getStatusId();
        if (statusID.equalsIgnoreCase(COMPLAINT_OPEN + "") || statusID.equalsIgnoreCase(COMPLAINT_ON_THE_JOB + "") ||
                statusID.equalsIgnoreCase(COMPLAINT_FOLLOW_UP + "") || statusID.equalsIgnoreCase(AppController.COMPLAINT_REOPEN + "") && !statusID.equalsIgnoreCase(AppController.COMPLAINT_REJECTED + ""))
        {
            statusIDToChange = COMPLAINT_RESOLVED + "";
        }
        else if (statusID.equalsIgnoreCase(COMPLAINT_RESOLVED + ""))
        {
            statusIDToChange = COMPLAINT_REOPEN + "";
        }
        else
        {
            statusIDToChange = statusID;
        }
        return statusIDToChange;
    }

    public static void initiateCTAForShareComment(final Activity activity, final ComplaintData complaintData)
    {
        // Stored in the shared static field first. The comment button starts CommentsActivity with
        // no extras, so the complaint is reachable there only through this field.
        selectedComplaintData = complaintData;

        ((TextView) activity.findViewById(R.id.share)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The share button uses ParseComplaintData.shareComplaint, not this class's
                // shareComplaint. The share and comment views must be TextViews because of the
                // casts.
                ParseComplaintData.shareComplaint(activity, complaintData);
            }
        });
        ((TextView) activity.findViewById(R.id.comment)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                activity.startActivity(new Intent(activity, CommentsActivity.class));
            }
        });

    }

    public static final String POST_COMPLAINT = "POST COMPLAINT";
    public static final String POST_COMPLAINT_SUCCESS = "PostComplaintSuccess";

    public static final String POST_COMPLAINT_FAILURE = "PostComplaintFailure";
    public static final String IMAGE_SELECTED_CAMERA = "IMAGE SELECTED CAMERA";
    public static final String IMAGE_SELECTED_GALLERY = "IMAGE SELECTED GALLERY";
    public static final String ADD_LANDMARK_LOCATION = "ADD_LANDMARK LOCATION";
    public static final String SELECT_CATEGORY = "SELECT CATEGORY";

    public static final String LOGGED_OUT_SUCCESS = "LOGGED OUT SUCCESS";
    public static final String LOGOUT = "LOGOUT";

    public static final String PROFILE = "PROFILE SETTINGS";
    public static final String PROFILE_LANDED = "PROFILE SETTINGS LANDED";
    public static final String RATE_US_ON_PLAYSTORE = "RATE US ON PLAYSTORE";
    public static final String RATE_US_ON_PLAYSTORE_LANDED = "RATE US ON PLAYSTORE LANDED";
    public static final String REPORT_BUG = "REPORT BUG";
    public static final String REPORT_BUG_LANDED = "REPORT BUG LANDED";
    public static final String UPDATE_PROFILE_SCREEN_REACHED = "UPDATE PROFILE SCREEN REACHED";
    public static final String USER_UPDATE_PROFILE = "USER UPDATE PROFILE";
    public static final String USER_LOGIN = "logged in";
    public static final String UPDATE_PROFILE_SUCCESS = "USER UPDATE PROFILE SUCCESS";
    public static final String UPDATE_PROFILE_FAILURE = "USER UPDATE PROFILE FAILURE";

    public static final String PUSH_NOTIFICATION_CLICKED = "PUSH NOTIFICATION CLICKED";
    public static final String PUSH_NOTIFICATION = "PUSH NOTIFICATION";

    public static final String MARK_AS_REOPEN_FROM_FEEDBACK = "MARK AS REOPEN FROM FEEDBACK";
    public static final String RE_POST_COMPLAINT = "RE-POST COMPLAINT FROM FEEDBACK";
    public static final String MARK_AS_REOPEN_CLICKED_FROM_FEEDBACK = "MARK AS REOPEN BUTTON CLICKED FROM FEEDBACK";
    public static final String RE_POST_COMPLAINT_CLICKED = "RE-POST COMPLAINT BTN CLICKED FROM FEEDBACK";
    public static final String POSTED_COMPLAINTS = "POSTED COMPLAINTS";
    public static final String VOTEDUP_COMPLAINTS_LANDED = "VOTEDUP COMPLAINTS LANDED";

    public static final String VOTEDUP_COMPLAINTS = "VOTEDUP COMPLAINTS";
    public static final String COMPLAINT_POSTED = "COMPLAINT POSTED";
    public static final String CATEGORY_COMPLAINT = "COMPLAINT";
    public static final String CATEGORY_USER = "USER";


    /**
     * The body is empty, so calls do nothing except build their argument strings.
     */
    public static void traceLog(String tag, String message)
    {
    }

    public static final String ONBOARDING = "Onboarding";
    public static final String NEARBY = "Nearby";
    public static final String YOURS = "Yours";
    public static final String CITY = "City";
    public static final String SURVEY_SUBMIT = "SurveySubmit";
}
