/*
 * Runs the first sign-up screen, where a user types an email address or mobile number or chooses
 * Facebook or Google sign-in. A text watcher sorts the typed login ID into a validation type and
 * shows either the next or the verify button, and both buttons call onSignUp. onSignUp posts the
 * ID with device details and hands a successful JSON reply to SignupResponse, which copies
 * profile, location and counts into preferences in the background. On the UI thread it then reads
 * those values back, with the stored validation type and HTTP code, to open OTP verification, the
 * password screen, location onboarding or the main screen. Facebook login fetches the Graph
 * profile and passes its email and ID to onSocialUserLogin, which stores the same data and routes
 * by location alone.
 */
package com.galnero.nidhaanchattisgarh.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.galnero.nidhaanchattisgarh.MainActivity;
import com.galnero.nidhaanchattisgarh.R;
import com.evvotra.appdata.AppController;
import com.evvotra.appdata.ICMyCPreferenceData;
import com.evvotra.base.BaseAppCompatActivity;
import com.evvotra.callback.OnButtonClick;
import com.evvotra.callback.OnResponseListener;
import com.evvotra.webservice.URLData;
import com.evvotra.webservice.WebserviceHelper;

import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Acts as its own OnConnectionFailedListener so the auto-managed Google API client can report
 * failures back through onConnectionFailed.
 */
public class UserSignUpEmailAddress extends BaseAppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {
    /**
     * Static reference to the running instance, used as the context for preferences, dialogs and
     * intents, including from the AsyncTask and the web callbacks.
     */
    public static Activity activity;
    private static SignInButton continueWithGoogle;
    /**
     * Static so the signup and result code can read the typed login ID without holding a reference
     * to this instance.
     */
    public static EditText usernameEditText;
    private Button mVerify;
    private LoginButton btnLogin;
    private CallbackManager callbackmanager;
    /**
     * Static result of the last classification done by the text watcher; onPostExecute reads it
     * later to choose between the mobile and email flows, so it must be set before a sign-up reply
     * arrives.
     */
    private static int VALIDATION_TYPE;
    private LinearLayout textinputOTP;
    private TextView textViewErrorMessage;
    private Button next;
    Toolbar toolbar;
    /**
     * Request code that tells onActivityResult a result came from the Google sign-in intent; any
     * other code is handed to the Facebook callback manager.
     */
    final int RC_SIGN_IN = 10101;
    FrameLayout frame2;
    FrameLayout frame3;
    public FragmentManager mFragmentManager;
    /**
     * Public static flag set just before opening UserSignUpPassword: false when the profile says
     * passwordSet is no, true in the 200 case when a password already exists.
     */
    public static boolean isToCallLoginAPI;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Language is assigned before setContentView so the layout is inflated after the locale
        // change.
        super.onCreate(savedInstanceState);
        AppController.assignLanguage(UserSignUpEmailAddress.this);
        setContentView(R.layout.signup_email_address);

        activity = UserSignUpEmailAddress.this;
        // The base class keeps its own static activity reference, so it is pointed at this
        // instance as well.
        BaseAppCompatActivity.activity=activity;
        // Toolbar reference and title change
        toolbar = findViewById(R.id.toolbar);
        btnLogin = findViewById(R.id.login_button);
        // Asks Facebook for profile, email and birthday access; the email is needed later, because
        // an empty email stops the social login.
        btnLogin.setReadPermissions(Arrays.asList("public_profile", "email", "user_birthday"));
        // The callback manager must exist before setFacebookClickEventCallback registers with it,
        // and onActivityResult forwards Facebook results into it.
        callbackmanager = CallbackManager.Factory.create();
        //Facebook Login Click Event
        mFragmentManager = getSupportFragmentManager();
        setFacebookClickEventCallback();
        continueWithGoogle = findViewById(R.id.continueWithGoogle);
        setToolbarAndCustomizeTitle(toolbar, this.getString(R.string.start_your_journey));
        usernameEditText = findViewById(R.id.usernameEditText);
        textinputOTP = findViewById(R.id.textinputOTP);
        mVerify = findViewById(R.id.number_verify);
        next = findViewById(R.id.next);
        textViewErrorMessage = findViewById(R.id.textViewErrorMessage);
        usernameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // checking LoginID validation ( Email or Mobile )
                if (s.toString().trim().length() > 0 && s.toString().trim().length() >= 10) {
                    // Only a trimmed ID of at least 10 characters goes to the shared validator,
                    // which classifies it and updates the given views, returning the type stored
                    // for the buttons below and for onPostExecute.
                    VALIDATION_TYPE = AppController.validateEmailIDorMobileNumber(UserSignUpEmailAddress.this, s.toString(), usernameEditText,
                            textViewErrorMessage, mVerify, textinputOTP,
                            frame3, textinputOTP, frame2);
                } else if (s.toString().trim().length() > 0 && s.toString().trim().length() < 10) {
                    // A trimmed ID of 1 to 9 characters is marked invalid straight away, with the
                    // verify button and OTP area hidden.
                    VALIDATION_TYPE = AppController.TYPE_ERROR_INVALID_EMAILID_OR_MOBILE_NUMBER;
                    mVerify.setVisibility(View.GONE);
                    textinputOTP.setVisibility(View.GONE);
                    // The "validating" text flips colour with the parity of the raw length, for
                    // example red at 4 characters and black at 5, so it flickers as the user
                    // types.
                    if (s.toString().length() % 2 == 0) {
                        textViewErrorMessage.setTextColor(getResources().getColor(R.color.red_reopn_open));
                    } else {
                        textViewErrorMessage.setTextColor(getResources().getColor(R.color.black));
                    }
                    textViewErrorMessage.setText(getResources().getString(R.string.validating));

                } else if (s.toString().trim().length() == 0) {
                    // Empty input gets its own type, and the error message and OTP area are hidden
                    // instead of showing an error.
                    VALIDATION_TYPE = AppController.TYPE_FIELD_EMPTY;
                    textViewErrorMessage.setVisibility(View.GONE);
                    textinputOTP.setVisibility(View.GONE);
                }
                // An email shows next, a mobile number shows verify, and every other type hides
                // both, so sign-up can only start from a classified ID.
                if (VALIDATION_TYPE == AppController.TYPE_EMAIL) {
                    next.setVisibility(View.VISIBLE);
                    mVerify.setVisibility(View.GONE);
                } else if (VALIDATION_TYPE == AppController.TYPE_MOBILE_NUMBER) {
                    mVerify.setVisibility(View.VISIBLE);
                    next.setVisibility(View.GONE);
                } else {
                    next.setVisibility(View.GONE);
                    mVerify.setVisibility(View.GONE);
                }
            }
        });

        // Simple Signup API call
        mVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSignUp();
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSignUp();
            }
        });


        // Default sign-in options plus email, so the returned account carries the address shown in
        // handleSignInResult.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();


        // enableAutoManage ties the client's connection to this activity's lifecycle and sends
        // connection errors to onConnectionFailed; the client is a final local so the click
        // listener below can capture it.
        final GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(UserSignUpEmailAddress.this)
                .enableAutoManage(UserSignUpEmailAddress.this /* FragmentActivity */, UserSignUpEmailAddress.this /* OnConnectionFailedListener */)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        // Google Sign Click
        continueWithGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                startActivityForResult(signInIntent, RC_SIGN_IN);
            }
        });

    }


    /**
     * Logs the outcome and, on success only, shows the account email and photo URL in an alert
     * whose buttons do nothing; a failed result produces no message on screen.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            AppController.showAlert(activity, "Login success", acct.getEmail() + "\n" + acct.getPhotoUrl(), false,
                    new OnButtonClick() {
                        @Override
                        public void onPositiveButtonClicked(DialogInterface dialogInterface) {

                        }

                        @Override
                        public void onNegativeButtonClicked(DialogInterface dialogInterface) {

                        }
                    });
        }
    }

    /**
     * Installs the toolbar as the action bar with the given title and an up arrow that finishes
     * the activity.
     */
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
        // SRC_ATOP tints the visible pixels of the back icon white while keeping its shape.
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }


    /**
     * Signs up with the entered email address or mobile number
     */
    public void onSignUp() {
        // The login ID is posted to the user endpoint; what happens next depends on the validation
        // type and the httpCode in the reply.
        String url = "https://api.civicapp.example/api/v1/" + URLData.USER;

        HashMap<String, String> mRequest = new HashMap<>();
        mRequest.put("login_id", usernameEditText.getText().toString().trim());
        // A missing device ID is sent as an empty string, while a missing push token is sent as
        // "N/A".
        mRequest.put("mac_address", ICMyCPreferenceData.getPreferenceItem(activity, "deviceUniqueID", ""));
        mRequest.put("device_token", ICMyCPreferenceData.getPreferenceItem(activity, "deviceToken", "N/A"));
        mRequest.put("device_os", "icmyc-android-chattisgarh");

        // A successful reply is handed to SignupResponse so preferences are written off the UI
        // thread; the failure callback does nothing.
        new WebserviceHelper(activity, 2,
                url, mRequest, new OnResponseListener() {
            @Override
            public void OnResponseSuccess(JSONObject jsonObject) {
                new SignupResponse(jsonObject).execute();
            }

            @Override
            public void OnResponseFailure(JSONObject jsonObject) {

            }
        }, true, 0);

    }

    /**
     * Two-phase handler for a sign-up reply: doInBackground writes preferences and onPostExecute
     * routes by reading them back, so that order matters.
     */
    class SignupResponse extends AsyncTask<String, Void, String> {
        public JSONObject jsonObject, mProfile, mData, mLocation, mCounts;

        public SignupResponse(JSONObject jsonObject) {
            this.jsonObject = jsonObject;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * optJSONObject returns null for a missing object, so a reply without data, profile,
         * location or counts throws at the first use; the remaining writes are skipped and those
         * keys keep their earlier values.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                mData = jsonObject.optJSONObject("data");
                mProfile = mData.optJSONObject("profile");
                mLocation = mData.optJSONObject("location");
                mCounts = mData.optJSONObject("counts");

                ICMyCPreferenceData.setPreference(activity, "token", mData.optString("apiToken"));

                ICMyCPreferenceData.setPreference(activity, "id", mData.optString("id"));
                ICMyCPreferenceData.setPreference(activity, "Mobile_No", mProfile.optString("mobileNumber"));
                ICMyCPreferenceData.setPreference(activity, "Email", mProfile.optString("email"));
                ICMyCPreferenceData.setPreference(activity, "name", mProfile.optString("fullName"));
                ICMyCPreferenceData.setPreference(activity, "passwordSet", mProfile.optString("passwordSet"));
                ICMyCPreferenceData.setPreference(activity, "emailVerified", mProfile.optString("emailVerified"));
                ICMyCPreferenceData.setPreference(activity, "mobileVerified", mProfile.optString("mobileVerified"));
                ICMyCPreferenceData.setPreference(activity, "nameUpdated", mProfile.optString("nameUpdated"));
                ICMyCPreferenceData.setPreference(activity, "profilepicture", mProfile.optString("picture"));
                // The picture URL is stored under two keys, profilepicture and userProfileImage.
                ICMyCPreferenceData.setPreference(activity, "userProfileImage", mProfile.optString("picture"));
                ICMyCPreferenceData.setPreference(activity, "profilesocialuser", mProfile.optString("socialUser"));
                ICMyCPreferenceData.setPreference(activity, "profilestatus", mProfile.optString("status"));
                ICMyCPreferenceData.setPreference(activity, "profileisonline", mProfile.optString("isOnline"));
                ICMyCPreferenceData.setPreference(activity, "signedUpWith", mProfile.optString("signedUpWith"));

                ICMyCPreferenceData.setPreference(activity, "location", mLocation.optString("location"));
                ICMyCPreferenceData.setPreference(activity, "longitude", mLocation.optString("longitude"));
                ICMyCPreferenceData.setPreference(activity, "latitude", mLocation.optString("latitude"));
                ICMyCPreferenceData.setPreference(activity, "ward", mLocation.optString("ward"));
                ICMyCPreferenceData.setPreference(activity, "wardid", mLocation.optString("wardId"));
                ICMyCPreferenceData.setPreference(activity, "city", mLocation.optString("city"));
                ICMyCPreferenceData.setPreference(activity, "cityid", mLocation.optString("cityId"));
                ICMyCPreferenceData.setPreference(activity, "postedComplaints", mCounts.optString("postedComplaints"));
                ICMyCPreferenceData.setPreference(activity, "voteups", mCounts.optString("voteups"));
                ICMyCPreferenceData.setPreference(activity, "complaintsShared", mCounts.optString("complaintsShared"));
                ICMyCPreferenceData.setPreference(activity, "following", mCounts.optString("following"));
                // The followers count is stored under the key followerslogin.
                ICMyCPreferenceData.setPreference(activity, "followerslogin", mCounts.optString("followers"));
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the UI thread after all preferences are written, so the progress dialog is
            // closed before any alert or new screen appears.
            AppController.hideProgressDialog(activity);
            try {
                // The branch uses the static type from the text watcher, not the reply, so it
                // reflects what the input field held when classified.
                if (VALIDATION_TYPE == AppController.TYPE_MOBILE_NUMBER) {
                    ICMyCPreferenceData.setPreference(activity, "profileloginid", mProfile.optString("mobileNumber"));
                    ICMyCPreferenceData.setPreference(activity, "Mobile_No", mProfile.optString("mobileNumber"));
                    // An account already flagged as a social user gets an alert instead of
                    // continuing.
                    if (ICMyCPreferenceData.getPreferenceItem(activity, "profilesocialuser", "").equalsIgnoreCase("yes")) {
                        AppController.showAlert(activity, "", activity.getResources().getString(R.string.youarealreadysignedup), false,
                                new OnButtonClick() {
                                    @Override
                                    public void onPositiveButtonClicked(DialogInterface dialog) {
                                    }

                                    @Override
                                    public void onNegativeButtonClicked(DialogInterface dialog) {

                                    }
                                });
                    } else if (ICMyCPreferenceData.getPreferenceItem(activity, "mobileVerified", "").equalsIgnoreCase("no")) {
                        // An unverified mobile goes to OTP verification, and the typed number
                        // replaces the profile number as login ID and Mobile_No; isFromLoginpage
                        // "1" marks where the flow began.
                        startActivity(new Intent(activity, UserOTPVerification.class));
                        ICMyCPreferenceData.setPreference(activity, "profileloginid", usernameEditText.getText().toString().trim());
                        ICMyCPreferenceData.setPreference(activity, "Mobile_No", usernameEditText.getText().toString().trim());
                        ICMyCPreferenceData.setPreference(activity, "isFromLoginpage", "1");
                    } else if (ICMyCPreferenceData.getPreferenceItem(activity, "location", "").isEmpty()) {
                        // With no stored location the user is sent to pick one, and
                        // onborading_location is set to Yes to mark onboarding.
                        ICMyCPreferenceData.setPreference(activity, "onborading_location", "Yes");
                        startActivity(new Intent(activity, LocationPreviewMapActivity.class));
                    } else {
                        // A verified mobile user with a location finishes this screen and opens
                        // the main screen with FLAG_ACTIVITY_CLEAR_TOP.
                        Intent i = new Intent(activity, MainActivity.class);
                        activity.finish();
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                } else {
                    ICMyCPreferenceData.setPreference(activity, "profileloginid", mProfile.optString("email"));
                    // For email IDs the reply's httpCode decides: 200 sends an existing account to
                    // the password screen, 201 routes by password, then location; any other code
                    // does nothing.
                    switch (jsonObject.getInt("httpCode")) {
                        case HttpURLConnection.HTTP_OK:
                            if (ICMyCPreferenceData.getPreferenceItem(activity, "profilesocialuser", "").equalsIgnoreCase("yes")) {
                                AppController.showAlert(activity, "", getResources().getString(R.string.youarealreadysignedup), false,
                                        new OnButtonClick() {
                                            @Override
                                            public void onPositiveButtonClicked(DialogInterface dialog) {
                                            }

                                            @Override
                                            public void onNegativeButtonClicked(DialogInterface dialog) {
                                            }
                                        });
                            } else {
                                // Password not set yet
                                if (ICMyCPreferenceData.getPreferenceItem(activity, "passwordSet", "").equalsIgnoreCase("no")) {
                                    // Both password outcomes open the same screen, and only this
                                    // flag differs: false when no password is set yet, true when
                                    // one exists.
                                    isToCallLoginAPI = false;
                                    startActivity(new Intent(activity, UserSignUpPassword.class));
                                }
                                // Password already set
                                else {
                                    isToCallLoginAPI = true;
                                    startActivity(new Intent(activity, UserSignUpPassword.class));
                                }
                            }
                            break;

                        case HttpURLConnection.HTTP_CREATED:
                            // In the 201 case the password check comes first, then location, and
                            // only then the main screen.
                            if (ICMyCPreferenceData.getPreferenceItem(activity, "passwordSet", "").equalsIgnoreCase("no")) {
                                isToCallLoginAPI = false;
                                startActivity(new Intent(activity, UserSignUpPassword.class));
                            } else if (ICMyCPreferenceData.getPreferenceItem(activity, "location", "").isEmpty()) {
                                startActivity(new Intent(activity, LocationPreviewMapActivity.class));
                            } else {
                                Intent i = new Intent(activity, MainActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                activity.finish();
                                startActivity(i);
                                // isLoggedIn is written only after reaching the main screen;
                                // earlier branches leave it unchanged.
                                ICMyCPreferenceData.setPreference(activity, "isLoggedIn", "1");
                            }
                            break;
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Shows the Google connection error text reported by the auto-managed client.
        Toast.makeText(activity, connectionResult.getErrorMessage(), Toast.LENGTH_LONG).show();
    }

    private void setFacebookClickEventCallback() {

        // Registers with the callback manager so results that onActivityResult forwards end up in
        // these methods.
        btnLogin.registerCallback(callbackmanager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(final LoginResult loginResult) {
                // Successful login only gives a token, so a Graph "me" request fetches the profile
                // fields set below.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {

                            @Override
                            public void onCompleted(JSONObject json, GraphResponse res) {
                                Log.v("Main", res.toString());
                                // A null Graph result ends the flow with an error toast and writes
                                // nothing.
                                if (json == null) {
                                    Toast.makeText(activity, activity.getResources().getString(R.string.errortologinfacebook), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                ICMyCPreferenceData.setPreference(activity, "fsbid", json.optString("id"));

                                try {

                                    ICMyCPreferenceData.setPreference(activity, "facebookgender", json.optString("gender"));
                                    ICMyCPreferenceData.setPreference(activity, "facebookid", json.optString("id"));
                                    ICMyCPreferenceData.setPreference(activity, "facebookfirstname", json.optString("name"));
                                    ICMyCPreferenceData.setPreference(activity, "facebookemail", json.optString("email"));
                                    // An empty email or empty ID each show an alert and log out of
                                    // Facebook when the positive button is pressed; only when both
                                    // exist is the server social login called.
                                    if (json.optString("email").equalsIgnoreCase("")) {
                                        AppController.showAlert(activity, "", activity.getResources().getString(R.string.notfoundfacebookaccount), false, new OnButtonClick() {
                                            @Override
                                            public void onPositiveButtonClicked(DialogInterface dialogInterface) {
                                                LoginManager.getInstance().logOut();
                                            }

                                            @Override
                                            public void onNegativeButtonClicked(DialogInterface dialogInterface) {

                                            }
                                        });
                                    } else if (json.optString("id").equalsIgnoreCase("")) {
                                        AppController.showAlert(activity, "", activity.getResources().getString(R.string.idnotfoundaccount), false, new OnButtonClick() {
                                            @Override
                                            public void onPositiveButtonClicked(DialogInterface dialogInterface) {
                                                LoginManager.getInstance().logOut();
                                            }

                                            @Override
                                            public void onNegativeButtonClicked(DialogInterface dialogInterface) {

                                            }
                                        });
                                    } else {
                                        onSocialUserLogin(json.optString("email"),
                                                json.optString("id"));
                                    }
                                } catch (Exception e) {
                                }

                            }
                        });
                Bundle parameters = new Bundle();
                // The fields parameter limits the Graph reply to id, name, email, gender and
                // birthday.
                parameters.putString("fields", "id,name,email,gender, birthday");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {

                Toast.makeText(activity, activity.getResources().getString(R.string.errortologinfacebook), Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Static so code that has no instance of this activity can log out of Facebook; exceptions are
     * printed, not thrown.
     */
    public static void onFacebookLogout() {
        try {
            LoginManager.getInstance().logOut();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Google results are matched by RC_SIGN_IN; everything else goes to Facebook's callback
        // manager, without which the Facebook callbacks above would not fire.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else {
            callbackmanager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * user login with new facebook ID
     *
     * @param email          facebook email id
     * @param facebookUserId facebook user id
     */
    private void onSocialUserLogin(String email, String facebookUserId) {
        // Posts to the social auth endpoint with provider facebook, the Facebook user ID and
        // device details; a missing push token here is sent as an empty string.
        String url = "https://api.civicapp.example/api/v1/" + URLData.SOCIALAUTH;

        HashMap<String, String> mRequest = new HashMap<>();
        mRequest.put(URLData.EMAIL, email);
        mRequest.put(URLData.PROVIDER, "facebook");
        mRequest.put(URLData.SOCIALUSERID, facebookUserId);
        mRequest.put("mac_address", ICMyCPreferenceData.getPreferenceItem(activity, "deviceUniqueID", ""));
        mRequest.put("device_token", ICMyCPreferenceData.getPreferenceItem(activity, "deviceToken", ""));

        new WebserviceHelper(activity, 2,
                url, mRequest, new OnResponseListener() {
            @Override
            public void OnResponseSuccess(JSONObject response) {
                // The progress dialog is hidden first in both outcomes, before any parsing that
                // may throw.
                AppController.hideProgressDialog(activity);
                try {
                    // user login success response process
                    JSONObject mData = response.optJSONObject("data");
                    JSONObject mProfile = mData.optJSONObject("profile");
                    JSONObject mLocation = mData.optJSONObject("location");
                    JSONObject mCounts = mData.optJSONObject("counts");

                    ICMyCPreferenceData.setPreference(activity, "token", mData.optString("apiToken"));
                    ICMyCPreferenceData.setPreference(activity, "id", mData.optString("id"));
                    ICMyCPreferenceData.setPreference(activity, "Mobile_No", mProfile.optString("mobileNumber"));
                    ICMyCPreferenceData.setPreference(activity, "Email", mProfile.optString("email"));
                    ICMyCPreferenceData.setPreference(activity, "name", mProfile.optString("fullName"));
                    ICMyCPreferenceData.setPreference(activity, "passwordSet", mProfile.optString("passwordSet"));
                    ICMyCPreferenceData.setPreference(activity, "emailVerified", mProfile.optString("emailVerified"));
                    ICMyCPreferenceData.setPreference(activity, "mobileVerified", mProfile.optString("mobileVerified"));
                    ICMyCPreferenceData.setPreference(activity, "nameUpdated", mProfile.optString("nameUpdated"));
                    ICMyCPreferenceData.setPreference(activity, "profilepicture", mProfile.optString("picture"));
                    ICMyCPreferenceData.setPreference(activity, "profilesocialuser", mProfile.optString("socialUser"));
                    ICMyCPreferenceData.setPreference(activity, "profilestatus", mProfile.optString("status"));
                    ICMyCPreferenceData.setPreference(activity, "profileisonline", mProfile.optString("isOnline"));
                    ICMyCPreferenceData.setPreference(activity, "signedUpWith", mProfile.optString("signedUpWith"));

                    ICMyCPreferenceData.setPreference(activity, "location", mLocation.optString("location"));
                    ICMyCPreferenceData.setPreference(activity, "longitude", mLocation.optString("longitude"));
                    ICMyCPreferenceData.setPreference(activity, "latitude", mLocation.optString("latitude"));
                    ICMyCPreferenceData.setPreference(activity, "ward", mLocation.optString("ward"));
                    ICMyCPreferenceData.setPreference(activity, "wardid", mLocation.optString("wardId"));
                    ICMyCPreferenceData.setPreference(activity, "city", mLocation.optString("city"));
                    ICMyCPreferenceData.setPreference(activity, "cityid", mLocation.optString("cityId"));
                    ICMyCPreferenceData.setPreference(activity, "postedComplaints", mCounts.optString("postedComplaints"));
                    ICMyCPreferenceData.setPreference(activity, "voteups", mCounts.optString("voteups"));
                    ICMyCPreferenceData.setPreference(activity, "complaintsShared", mCounts.optString("complaintsShared"));
                    ICMyCPreferenceData.setPreference(activity, "following", mCounts.optString("following"));
                    // Here the followers count is read from a key named followerslogin, and the
                    // picture is stored only under profilepicture.
                    ICMyCPreferenceData.setPreference(activity, "followerslogin", mCounts.optString("followerslogin"));

                    // Social login routes by location only: none stored means location onboarding,
                    // otherwise the main screen and isLoggedIn "1", with no password or
                    // verification check.
                    if (ICMyCPreferenceData.getPreferenceItem(activity, "location", "").equalsIgnoreCase("")) {
                        ICMyCPreferenceData.setPreference(activity, "onborading_location", "Yes");
                        startActivity(new Intent(activity, LocationPreviewMapActivity.class));
                    } else {
                        Intent i = new Intent(activity, MainActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.finish();
                        startActivity(i);
                        ICMyCPreferenceData.setPreference(activity, "isLoggedIn", "1");
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void OnResponseFailure(JSONObject jsonObject) {
                // On failure only the progress dialog is closed; the user stays on this screen.
                AppController.hideProgressDialog(activity);
            }
        }, true, 0);


    }

}
