/*
 * Verifies a one-time code for the login id stored in preferences and, on success, copies the
 * server's account data into preferences and opens the next screen. onCreate wires two controls:
 * the verify button checks the length of the entered code before onVerifyOTP posts it with stored
 * device details, and the resend link calls onResendOTP, which asks for a new code and shows the
 * server's messages. Results come back through OnResponseListener callbacks. VerifyResponse then
 * writes the profile, location and counts fields off the main thread and, in onPostExecute, picks
 * the next screen from the isFromLoginpage, isfromforgotpage and isfromprofilesetting flags.
 */
package com.galnero.nidhaanchattisgarh.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galnero.nidhaanchattisgarh.MainActivity;
import com.galnero.nidhaanchattisgarh.R;
import com.evvotra.appdata.AppController;
import com.evvotra.appdata.ICMyCPreferenceData;
import com.evvotra.base.BaseAppCompatActivity;
import com.evvotra.callback.OnButtonClick;
import com.evvotra.callback.OnResponseListener;
import com.evvotra.webservice.URLData;
import com.evvotra.webservice.WebserviceHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserOTPVerification extends BaseAppCompatActivity {

    /**
     * Static reference set in onCreate. Every callback, alert and AsyncTask in this class uses it
     * as its Context, so it must be assigned before any request is sent.
     */
    public static Activity activity;
    EditText otp;
    TextView enterotp, resend, resendCode;
    Toolbar toolbar;
    Button verification;
    /**
     * Request body for onVerifyOTP. It lives as long as the activity, so each attempt overwrites
     * the same keys, and an entry such as page, once put, stays in the map for later attempts.
     */
    Map<String, String> params = new HashMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.assignLanguage(this);
        setContentView(R.layout.user_otp_verification);
        // Assigned before the preference lookup below, which reads through this static reference
        // to build the prompt.
        activity = this;
        enterotp = findViewById(R.id.enterotp);
        resend = findViewById(R.id.resendCode);
        verification = findViewById(R.id.verification);
        otp = findViewById(R.id.otp);
        toolbar = findViewById(R.id.toolbar);
        setToolbarAndCustomizeTitle(toolbar, getResources().getString(R.string.otpverification));

        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        resend.setPaintFlags(paint.getColor());
        resend.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Prompt text is the localized sentence, a space, then the stored profileloginid, or
        // nothing after the space if no id is stored.
        enterotp.setText(getResources().getString(R.string.enter_verification_code_sent_to_)+" "+ICMyCPreferenceData.getPreferenceItem(activity,"profileloginid",""));

        verification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run on the trimmed text: empty shows the otpfield alert, 1 to 3
                // characters shows the enter4didgit alert, and anything longer calls onVerifyOTP.
                // For example "12" gets the second alert, while "12345" passes because there is no
                // upper bound. Both alerts use empty callbacks, so they only dismiss.
                if (otp.getText().toString().trim().length() == 0) {
                    AppController.showAlert(activity, "", activity.getResources().getString(R.string.otpfield), false, new OnButtonClick() {
                        @Override
                        public void onPositiveButtonClicked(DialogInterface dialogInterface) {

                        }

                        @Override
                        public void onNegativeButtonClicked(DialogInterface dialogInterface) {

                        }
                    });
                } else if (otp.getText().toString().trim().length() > 0 && otp.getText().toString().trim().length() < 4) {
                    AppController.showAlert(activity, "", activity.getResources().getString(R.string.enter4didgit), false, new OnButtonClick() {
                        @Override
                        public void onPositiveButtonClicked(DialogInterface dialogInterface) {

                        }

                        @Override
                        public void onNegativeButtonClicked(DialogInterface dialogInterface) {

                        }
                    });
                } else {
                    onVerifyOTP();
                }

            }
        });

        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onResendOTP();
            }
        });

    }

    /**
     * Installs the toolbar as the action bar with the given title and a back arrow that finishes
     * the activity. The back icon is tinted white with SRC_ATOP, which keeps the drawable's shape
     * and replaces its colour.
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

        Drawable drawable = getResources().getDrawable(R.mipmap.back);
        drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
    }


    /**
     * Posts the code to the endpoint named by URLData.VERIFYOTP. The body always has login_id, the
     * code, mac_address from deviceUniqueID and device_token, and adds page=login only when
     * isFromLoginpage is "1". On success it hides the progress dialog, toasts the server message
     * and starts VerifyResponse. On failure it only hides the dialog.
     */
    public void onVerifyOTP() {

        //URL
        String url = "https://api.civicapp.example/api/v1/auth/" + URLData.VERIFYOTP;

        //Params
        if (ICMyCPreferenceData.getPreferenceItem(activity, "isFromLoginpage", "").equalsIgnoreCase("1")) {
            params.put("login_id", ICMyCPreferenceData.getPreferenceItem(activity, "profileloginid", ""));
            params.put(URLData.OTP, otp.getText().toString().trim());
            params.put("mac_address", ICMyCPreferenceData.getPreferenceItem(activity, "deviceUniqueID", ""));
            params.put("page", "login");
        } else {
            params.put("login_id", ICMyCPreferenceData.getPreferenceItem(activity, "profileloginid", ""));
            params.put(URLData.OTP, otp.getText().toString().trim());
            params.put("mac_address", ICMyCPreferenceData.getPreferenceItem(activity, "deviceUniqueID", ""));
        }
        // Falls back to Splashscreen.regid when no deviceToken has been stored.
        params.put("device_token", ICMyCPreferenceData.getPreferenceItem(activity, "deviceToken", Splashscreen.regid));
        Map<String, String> headParams = new HashMap<>();

        HashMap<String, String> headers = URLData.getHeaders(activity);
        // Body fields are copied into the header map after URLData.getHeaders fills it, so both
        // travel to WebserviceHelper in one map, and a body key that matches a header key replaces
        // the header's value.
        headers.putAll(params);
        new WebserviceHelper(activity, 2, url, headers, new OnResponseListener() {
            @Override
            public void OnResponseSuccess(JSONObject jsonObject) {
                try {
                    AppController.hideProgressDialog(activity);
                    Toast.makeText(activity, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                    // VerifyResponse stores the returned account data and then opens the next
                    // screen, so nothing after this call should depend on this activity staying
                    // open.
                    new VerifyResponse(jsonObject).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnResponseFailure(JSONObject jsonObject) {
                AppController.hideProgressDialog(activity);
            }
        }, true, 0);
    }

    /**
     * Requests a new code, passing login_id in the query string and no parameter map. On success
     * it starts ResendResponse for the toast, clears the code field, and on the UI thread shows an
     * alert titled with the top-level message.
     */
    public void onResendOTP() {

        //URL
        String url = "https://api.civicapp.example/api/v1/auth/" + URLData.GENERATEOTP + "?login_id=" + ICMyCPreferenceData.getPreferenceItem(activity, "profileloginid", "");

        new WebserviceHelper(activity, 5, url, null, new OnResponseListener() {
            @Override
            public void OnResponseSuccess(final JSONObject jsonObject) {
                AppController.hideProgressDialog(activity);
                new ResendResponse(jsonObject).execute();
                // Cleared so the user types the newly sent code rather than the old one.
                otp.setText("");
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String alertMessage = "";
                            // When "data" is present, the body joins each element's message with a
                            // newline; for elements "A" and "B" it becomes "A\nB\n". Otherwise the
                            // body is the top-level message.
                            if (jsonObject.has("data")) {
                                JSONArray jsonArray = null;
                                try {
                                    jsonArray = jsonObject.getJSONArray("data");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // An element that is not an object makes optJSONObject return
                                // null. The resulting exception is caught per item, so that
                                // element is skipped and the loop continues.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    try {
                                        alertMessage = alertMessage + jsonArray.optJSONObject(i).optString("message") + "\n";
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                alertMessage = jsonObject.optString("message");
                            }

                            AppController.showAlert(activity, jsonObject.optString("message"),
                                    alertMessage, false, new OnButtonClick() {
                                        @Override
                                        public void onPositiveButtonClicked(DialogInterface dialogInterface) {

                                        }

                                        @Override
                                        public void onNegativeButtonClicked(DialogInterface dialogInterface) {

                                        }
                                    });
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnResponseFailure(JSONObject jsonObject) {
                AppController.hideProgressDialog(activity);
            }
        }, true, 0);
    }

    /**
     * Does no background work. Its only effects run on the main thread: onPreExecute shows the
     * loading dialog, and onPostExecute toasts the stored response's message and hides the dialog.
     */
    class ResendResponse extends AsyncTask<String, Void, String> {

        private JSONObject jsonObject;

        public ResendResponse(JSONObject jsonObject) {
            this.jsonObject = jsonObject;
        }

        @Override
        protected String doInBackground(String... param) {
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppController.showProgressDialog(activity, getResources().getString(R.string.loading));

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Prefixing "" turns the message into a String for the toast.
            Toast.makeText(activity, "" + jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
            AppController.hideProgressDialog(activity);
        }
    }

    /**
     * doInBackground copies fields from the verify response into preferences off the main thread.
     * onPostExecute then reads the location just written to choose the next screen; AsyncTask runs
     * it only after doInBackground returns.
     */
    class VerifyResponse extends AsyncTask<String, Void, String> {

        private JSONObject mJsonObject;

        public VerifyResponse(JSONObject jsonObject) {
            this.mJsonObject = jsonObject;
        }

        @Override
        protected String doInBackground(String... param) {
            try {
                // The opt calls return null for a missing object and "" for a missing string. If
                // the data, profile, location or counts object is missing, the first use of it
                // throws, and the outer catch skips every later write. For example, with no
                // location object the token, id, profile and flag fields are saved, but the
                // location and counts fields are not.
                JSONObject dataObject = mJsonObject.optJSONObject("data");
                JSONObject profileObject = dataObject.optJSONObject("profile");
                JSONObject locationObject = dataObject.optJSONObject("location");
                JSONObject countsObject = dataObject.optJSONObject("counts");
                ICMyCPreferenceData.setPreference(activity, "token", dataObject.optString("apiToken"));
                ICMyCPreferenceData.setPreference(activity, "id", dataObject.optString("id"));
                ICMyCPreferenceData.setPreference(activity, "Mobile_No", profileObject.optString("mobileNumber"));
                ICMyCPreferenceData.setPreference(activity, "Email", profileObject.optString("email"));
                ICMyCPreferenceData.setPreference(activity, "name", profileObject.optString("fullName"));
                ICMyCPreferenceData.setPreference(activity, "passwordSet", dataObject.optString("passwordSet"));
                ICMyCPreferenceData.setPreference(activity, "emailVerified", dataObject.optString("emailVerified"));
                // The server's mobileVerified value is stored under the otpVerified key.
                ICMyCPreferenceData.setPreference(activity, "otpVerified", dataObject.optString("mobileVerified"));
                ICMyCPreferenceData.setPreference(activity, "nameUpdated", dataObject.optString("nameUpdated"));
                ICMyCPreferenceData.setPreference(activity, "location", locationObject.optString("location"));
                ICMyCPreferenceData.setPreference(activity, "longitude", locationObject.optString("longitude"));
                ICMyCPreferenceData.setPreference(activity, "latitude", locationObject.optString("latitude"));
                ICMyCPreferenceData.setPreference(activity, "ward", locationObject.optString("ward"));
                ICMyCPreferenceData.setPreference(activity, "wardid", locationObject.optString("wardId"));
                ICMyCPreferenceData.setPreference(activity, "city", locationObject.optString("city"));
                ICMyCPreferenceData.setPreference(activity, "cityid", locationObject.optString("cityId"));
                ICMyCPreferenceData.setPreference(activity, "postedComplaints", countsObject.optString("postedComplaints"));
                ICMyCPreferenceData.setPreference(activity, "voteups", countsObject.optString("voteups"));
                ICMyCPreferenceData.setPreference(activity, "complaintsShared", countsObject.optString("complaintsShared"));
                ICMyCPreferenceData.setPreference(activity, "following", countsObject.optString("following"));
                ICMyCPreferenceData.setPreference(activity, "followerslogin", countsObject.optString("followerslogin"));

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppController.showProgressDialog(activity, getString(R.string.loading));

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Toast.makeText(activity, mJsonObject.optString("message"), Toast.LENGTH_SHORT).show();
            Intent intent = null;
            // Flags are checked in order and the first match wins. From login: with no stored
            // location it sets onborading_location to Yes and opens LocationPreviewMapActivity;
            // otherwise it sets isLoggedIn to "1" and opens MainActivity. From forgot password: it
            // clears UserSignUpEmailAddress.isToCallLoginAPI and opens UserSignUpPassword. From
            // profile settings: it opens UpdateProfile.
            if (ICMyCPreferenceData.getPreferenceItem(activity, "isFromLoginpage", "").equalsIgnoreCase("1")) {

                // Location was just written by doInBackground. optString yields "" when the key is
                // absent, so a response with no location string leads to the map screen.
                if (ICMyCPreferenceData.getPreferenceItem(activity, "location", "").isEmpty()) {
                    ICMyCPreferenceData.setPreference(activity, "onborading_location", "Yes");
                    intent = new Intent(activity, LocationPreviewMapActivity.class);
                } else {
                    ICMyCPreferenceData.setPreference(activity, "isLoggedIn", "1");
                    intent = new Intent(activity, MainActivity.class);
                }
            } else if (ICMyCPreferenceData.getPreferenceItem(activity, "isfromforgotpage", "").equalsIgnoreCase("1")) {
                UserSignUpEmailAddress.isToCallLoginAPI = false;
                intent = new Intent(activity, UserSignUpPassword.class);
            } else if (ICMyCPreferenceData.getPreferenceItem(activity, "isfromprofilesetting", "").equalsIgnoreCase("1")) {
                intent = new Intent(activity, UpdateProfile.class);
            }
            // FLAG_ACTIVITY_CLEAR_TOP plus finish removes this screen, so back from the next
            // screen does not return to code entry.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.finish();
        }
    }

}
