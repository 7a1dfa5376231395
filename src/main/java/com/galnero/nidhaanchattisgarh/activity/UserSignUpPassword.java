/*
 * Collects a password and either signs an existing account in or sets a new password, then stores
 * the returned profile in preferences and moves on to location setup or the main screen. The
 * static flag UserSignUpEmailAddress.isToCallLoginAPI chooses the path. When true, a PUT through
 * WebserviceHelper is handled by parseSuccessResponse or parseFailureResponse. When false, a
 * Volley PATCH is handled by UpdatePasswordResponse. A forgot-password dialog built in onCreate
 * checks the typed email and requests a one-time code; ForgotPasswordResponse stores the profile
 * and opens OTP verification. The screens share state through the static activity field and
 * preference keys such as "isfromforgotpage" and "profileloginid".
 */
package com.galnero.nidhaanchattisgarh.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galnero.nidhaanchattisgarh.MainActivity;
import com.galnero.nidhaanchattisgarh.R;
import com.evvotra.appdata.AppController;
import com.evvotra.appdata.ICMyCPreferenceData;
import com.evvotra.base.BaseAppCompatActivity;
import com.evvotra.callback.OnButtonClick;
import com.evvotra.callback.OnResponseListener;
import com.evvotra.webservice.HTTPResponseCode;
import com.evvotra.webservice.URLData;
import com.evvotra.webservice.WebserviceHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen whose Next button sends either a login or a password update, with a forgot-password
 * dialog reachable only in login mode.
 */
public class UserSignUpPassword extends BaseAppCompatActivity {

    Toolbar toolbar;
    private EditText password;
    TextView forgotpassword;
    /**
     * Built once in onCreate and shown again on every tap of the forgot link, so the text and
     * visibility changes made by its listeners carry over between showings.
     */
    Dialog customDialog;
    /**
     * Lives inside customDialog, not the activity layout, so it must be looked up from the dialog
     * after the dialog's content view is set.
     */
    public EditText emailormobile;
    /**
     * Passed to AppController.validateEmailIDorMobileNumber together with textinputPassword, which
     * onCreate points at this same layout.
     */
    private LinearLayout textinputOTP;
    private LinearLayout textinputPassword;
    /**
     * Static, so it keeps the last code returned by the validator across edits and across
     * instances of this screen. Text shorter than 10 characters never updates it, so the check at
     * the end of afterTextChanged sees the result for the last text of 10 or more characters.
     */
    private static int VALIDATION_TYPE;
    /**
     * Set in onCreate and read by the network callbacks, the AsyncTasks and the toolbar back
     * handler; every later step depends on this assignment.
     */
    public static Activity activity;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";


    /**
     * Builds the screen and the dialog, chooses the title, wires the reveal checkbox and the Next
     * button, and shows the forgot link only in login mode.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before the layout is inflated.
        AppController.assignLanguage(UserSignUpPassword.this);
        setContentView(R.layout.activity_password);
        // Must come before the Dialog is created and before any listener is attached, because all
        // of them use this static reference.
        activity = UserSignUpPassword.this;
        toolbar = findViewById(R.id.toolbar);
        password = findViewById(R.id.password);
        textinputOTP = findViewById(R.id.textinputOTP);
        // Both fields now refer to the same LinearLayout, so the validator receives one view in
        // both argument positions.
        textinputPassword = textinputOTP;
        forgotpassword = findViewById(R.id.forgotpassword);
        // ORing in the underline flag keeps the flags the TextView already had.
        forgotpassword.setPaintFlags(forgotpassword.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        customDialog = new Dialog(activity);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setContentView(R.layout.forgotpasswor_dialog);
        // The dialog's views exist once setContentView has run on it, which is why this lookup
        // follows it.
        emailormobile = customDialog.findViewById(R.id.emailormobile);

        // ForgotPasswordResponse sets "isfromforgotpage" to "1". When the key is missing, the
        // empty default fails the comparison and the plain password title is used.
        if (ICMyCPreferenceData.getPreferenceItem(activity, "isfromforgotpage", "").equalsIgnoreCase("1")) {
            setToolbarAndCustomizeTitle(toolbar, getResources().getString(R.string.createnewpassword));
        } else {
            setToolbarAndCustomizeTitle(toolbar, getResources().getString(R.string.password));
        }
        forgotpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.show();
                // Prefills the dialog from the email screen's static field. Text that is blank
                // after trimming, such as "   ", becomes ""; any other text is copied untrimmed.
                emailormobile.setText(UserSignUpEmailAddress.usernameEditText.getText().toString().trim().length() == 0 ? "" : UserSignUpEmailAddress.usernameEditText.getText().toString());
                // Puts the cursor after the prefilled text.
                emailormobile.setSelection(emailormobile.getText().length());
            }
        });

        // Must run after emailormobile is assigned, because it adds a TextWatcher to that field
        // and a click handler to the dialog's send button.
        setClickEventsOnForgotPasswordIfFromLogin();
        CheckBox showPassword = findViewById(R.id.clear_remarks);
        showPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecked sets only the password variation flag. Checked combines it with
                // TYPE_CLASS_TEXT.
                if (!isChecked)
                    password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                else
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        });
        // The forgot link appears only when this screen is used to sign in, not when it sets a new
        // password.
        if (UserSignUpEmailAddress.isToCallLoginAPI) {
            forgotpassword.setVisibility(View.VISIBLE);
        } else {
            forgotpassword.setVisibility(View.GONE);
        }

        // The change listener is already attached, so checking the box here applies the checked
        // input type whenever the layout starts it unchecked; CompoundButton calls the listener
        // only on a real state change.
        showPassword.setChecked(true);
        Button next = findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The empty test uses the raw text, so "   " passes it and is then caught by the
                // trimmed length test. Likewise "  abc  " trims to 3 characters and shows the
                // six-character alert, while "abcdef" goes on to the request.
                if (password.getText().toString().isEmpty()) {
                    AppController.showAlert(activity, "", "Please enter password", false, new OnButtonClick() {
                        @Override
                        public void onPositiveButtonClicked(DialogInterface dialog) {

                        }

                        @Override
                        public void onNegativeButtonClicked(DialogInterface dialog) {

                        }
                    });

                } else if (password.getText().toString().trim().length() < 6) {
                    AppController.showAlert(activity, "", getResources().getString(R.string.password6character), false, new OnButtonClick() {
                        @Override
                        public void onPositiveButtonClicked(DialogInterface dialog) {

                        }

                        @Override
                        public void onNegativeButtonClicked(DialogInterface dialog) {

                        }
                    });
                } else {
                    // The same static flag that controls the forgot link picks between the login
                    // request and the password update.
                    if (UserSignUpEmailAddress.isToCallLoginAPI) {
                        forgotpassword.setVisibility(View.VISIBLE);
                        onLoginWithEmailID();
                    } else {
                        onUpdatePassword();
                    }
                }
            }
        });
    }

    /**
     * Sends a PUT with the header map plus the typed email, the untrimmed password and two stored
     * device values. The response goes to parseSuccessResponse for 200 or 201 and to
     * parseFailureResponse otherwise.
     */
    private void onLoginWithEmailID() {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        // The map from URLData.getHeaders replaces the empty HashMap created just above, and the
        // login fields are added to it.
        paramsMap = URLData.getHeaders(activity);
        paramsMap.put(URLData.EMAIL, UserSignUpEmailAddress.usernameEditText.getText().toString().trim());
        paramsMap.put("password", password.getText().toString());
        paramsMap.put("mac_address", ICMyCPreferenceData.getPreferenceItem(activity, "deviceUniqueID", ""));
        // When no device token was ever stored, the literal "N/A" is sent instead.
        paramsMap.put("device_token", ICMyCPreferenceData.getPreferenceItem(activity, "deviceToken", "N/A"));

        new WebserviceHelper(activity, 3, "https://api.civicapp.example/api/v1/auth", paramsMap, new OnResponseListener() {
            @Override
            public void OnResponseSuccess(JSONObject jsonObject) {
                try {
                    AppController.hideProgressDialog(activity);
                    // The flag is cleared after parseSuccessResponse returns. It is static, so the
                    // next creation of this screen opens in password-update mode even though the
                    // activity may already have been finished.
                    if (jsonObject.optInt("httpCode") == HTTPResponseCode.HTTP_SUCCESS_OK || jsonObject.optInt("httpCode") == HTTPResponseCode.HTTP_CREATED) {
                        parseSuccessResponse(jsonObject);
                        UserSignUpEmailAddress.isToCallLoginAPI = false;
                    } else {
                        parseFailureResponse(jsonObject);
                    }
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
     * Shows alerts from the error JSON in two independent passes that swallow their exceptions. A
     * 422 response therefore shows two alerts: the generic message and a field-specific one.
     */
    private void parseFailureResponse(JSONObject jsonObject) {
        try {
            // For 401 both buttons dismiss the alert; the 404, 409 and 422 branch below leaves its
            // buttons empty.
            if (jsonObject.optInt("httpCode") == HTTPResponseCode.HTTP_UNAUTHENTICATED) {
                AppController.showAlert(activity, "Message", jsonObject.optString("message"), false, new OnButtonClick() {
                    @Override
                    public void onPositiveButtonClicked(DialogInterface dialog) {
                        dialog.dismiss();

                    }

                    @Override
                    public void onNegativeButtonClicked(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });

            } else if (jsonObject.optInt("httpCode") == HTTPResponseCode.HTTP_NOT_FOUND || jsonObject.optInt("httpCode") == HTTPResponseCode.HTTP_VALIDATION_ERROR || jsonObject.optInt("httpCode") == 409) {
                AppController.showAlert(activity, "Message", jsonObject.optString("message"), false, new OnButtonClick() {
                    @Override
                    public void onPositiveButtonClicked(DialogInterface dialog) {
                    }

                    @Override
                    public void onNegativeButtonClicked(DialogInterface dialog) {
                    }
                });
            }
        } catch (Exception e) {
        }

        try {
            // getJSONArray throws when "data" is absent or not an array, which silently ends this
            // pass for every code. Only the first array entry is read.
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            JSONObject firstError = jsonArray.getJSONObject(0);

            if (jsonObject.optInt("httpCode") == HTTPResponseCode.HTTP_VALIDATION_ERROR) {
                // The title joins the entry's "fieldld" value and the top-level message; the body
                // is the entry's own message. The positive button opens Splashscreen.
                AppController.showAlert(activity, firstError.optString("fieldld") + " " + jsonObject.optString("message"), firstError.optString("message"), false, new OnButtonClick() {
                    @Override
                    public void onPositiveButtonClicked(DialogInterface dialog) {
                        startActivity(new Intent(activity, Splashscreen.class));
                    }

                    @Override
                    public void onNegativeButtonClicked(DialogInterface dialog) {

                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Copies the login payload into preferences and then routes the user. All four nested objects
     * are fetched before any write, so if any one is missing the JSONException is swallowed:
     * nothing is stored and no screen opens.
     */
    private void parseSuccessResponse(JSONObject jsonObject) {
        try {
            JSONObject jsonObjectData = jsonObject.getJSONObject("data");
            JSONObject jsonObjectData_profile = jsonObjectData.getJSONObject("profile");
            JSONObject jsonObjectData_location = jsonObjectData.getJSONObject("location");
            JSONObject jsonData_counts = jsonObjectData.getJSONObject("counts");
            // optString yields "" for absent keys, so a field missing from the response overwrites
            // any earlier stored value with "".
            ICMyCPreferenceData.setPreference(activity, "token", jsonObjectData.optString("apiToken"));
            ICMyCPreferenceData.setPreference(activity, "id", jsonObjectData.optString("id"));
            ICMyCPreferenceData.setPreference(activity, "Mobile_No", jsonObjectData_profile.optString("mobileNumber"));
            ICMyCPreferenceData.setPreference(activity, "Email", jsonObjectData_profile.optString("email"));
            ICMyCPreferenceData.setPreference(activity, "name", jsonObjectData_profile.optString("fullName"));
            ICMyCPreferenceData.setPreference(activity, "passwordSet", jsonObjectData_profile.optString("passwordSet"));
            ICMyCPreferenceData.setPreference(activity, "emailVerified", jsonObjectData_profile.optString("emailVerified"));
            ICMyCPreferenceData.setPreference(activity, "mobileVerified", jsonObjectData_profile.optString("mobileVerified"));
            ICMyCPreferenceData.setPreference(activity, "nameUpdated", jsonObjectData_profile.optString("nameUpdated"));
            ICMyCPreferenceData.setPreference(activity, "profilepicture", jsonObjectData_profile.optString("picture"));
            // The picture URL is stored under two keys, "profilepicture" and "userProfileImage".
            ICMyCPreferenceData.setPreference(activity, "userProfileImage", jsonObjectData_profile.optString("picture"));
            ICMyCPreferenceData.setPreference(activity, "profilesocialuser", jsonObjectData_profile.optString("socialUser"));
            ICMyCPreferenceData.setPreference(activity, "profilestatus", jsonObjectData_profile.optString("status"));
            ICMyCPreferenceData.setPreference(activity, "profileisonline", jsonObjectData_profile.optString("isOnline"));
            ICMyCPreferenceData.setPreference(activity, "signedUpWith", jsonObjectData_profile.optString("signedUpWith"));
            ICMyCPreferenceData.setPreference(activity, "location", jsonObjectData_location.optString("location"));
            ICMyCPreferenceData.setPreference(activity, "longitude", jsonObjectData_location.optString("longitude"));
            ICMyCPreferenceData.setPreference(activity, "latitude", jsonObjectData_location.optString("latitude"));
            ICMyCPreferenceData.setPreference(activity, "ward", jsonObjectData_location.optString("ward"));
            ICMyCPreferenceData.setPreference(activity, "wardid", jsonObjectData_location.optString("wardId"));
            ICMyCPreferenceData.setPreference(activity, "city", jsonObjectData_location.optString("city"));
            ICMyCPreferenceData.setPreference(activity, "cityid", jsonObjectData_location.optString("cityId"));

            ICMyCPreferenceData.setPreference(activity, "postedComplaints", jsonData_counts.optString("postedComplaints"));
            ICMyCPreferenceData.setPreference(activity, "voteups", jsonData_counts.optString("voteups"));
            ICMyCPreferenceData.setPreference(activity, "complaintsShared", jsonData_counts.optString("complaintsShared"));
            ICMyCPreferenceData.setPreference(activity, "following", jsonData_counts.optString("following"));
            ICMyCPreferenceData.setPreference(activity, "followerslogin", jsonData_counts.optString("followers"));

            // An empty stored location sends the user to the map screen and marks
            // "onborading_location"; this branch does not set "isLoggedIn". Otherwise the user is
            // marked logged in and MainActivity opens with FLAG_ACTIVITY_CLEAR_TOP after this
            // activity finishes.
            if (ICMyCPreferenceData.getPreferenceItem(activity, "location", "").isEmpty()) {
                startActivity(new Intent(activity, LocationPreviewMapActivity.class));
                ICMyCPreferenceData.setPreference(activity, "onborading_location", "Yes");

            } else {
                ICMyCPreferenceData.setPreference(activity, "isLoggedIn", "1");
                Intent intent = new Intent(activity, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.activity.finish();
                startActivity(intent);
            }
        } catch (JSONException e) {

        }
    }


    /**
     * Adds live input checks and the send action to the forgot-password dialog and sizes its
     * window. It relies on customDialog and emailormobile being set in onCreate.
     */
    private void setClickEventsOnForgotPasswordIfFromLogin() {
        final Button sendPassword = customDialog.findViewById(R.id.sendPassword);
        final FrameLayout frame = customDialog.findViewById(R.id.frame2);
        final FrameLayout frames = customDialog.findViewById(R.id.frame3);
        final TextView textViewErrorMessages = customDialog.findViewById(R.id.textViewErrorMessage);

        emailormobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // At 10 or more trimmed characters, AppController decides the visible state and
                // returns a code into VALIDATION_TYPE. Between 1 and 9 characters the "validating"
                // text is shown and the send button hidden.
                if (s.toString().trim().length() > 0 && s.toString().trim().length() >= 10) {
                    VALIDATION_TYPE = AppController.validateEmailIDorMobileNumber(activity, s.toString(), emailormobile, textViewErrorMessages, sendPassword, textinputOTP, frames, textinputPassword, frame);
                } else if (s.toString().trim().length() > 0 && s.toString().trim().length() < 10) {
                    VALIDATION_TYPE = AppController.TYPE_ERROR_INVALID_EMAILID_OR_MOBILE_NUMBER;
                    sendPassword.setVisibility(View.GONE);
                    // The colour alternates with the parity of the untrimmed length: "abcd" (4)
                    // shows red and "abcde" (5) shows black, so the text flickers as the user
                    // types.
                    if (s.toString().length() % 2 == 0) {
                        //Even
                        textViewErrorMessages.setTextColor(getResources().getColor(R.color.red_reopn_open));
                        sendPassword.setVisibility(View.GONE);
                    } else {
                        textViewErrorMessages.setTextColor(getResources().getColor(R.color.black));
                        sendPassword.setVisibility(View.GONE);
                    }
                    textViewErrorMessages.setText(getResources().getString(R.string.validating));
                } else if (s.toString().trim().length() == 0) {
                    VALIDATION_TYPE = AppController.TYPE_FIELD_EMPTY;
                    textViewErrorMessages.setVisibility(View.GONE);
                    sendPassword.setVisibility(View.GONE);
                }

                // Runs after every branch above and overrides the earlier visibility. Codes 10 and
                // 11 show the send button and also clear the password field on the main screen.
                if ((VALIDATION_TYPE == AppController.TYPE_EMAIL || VALIDATION_TYPE == AppController.TYPE_MOBILE_NUMBER)) {
                    sendPassword.setVisibility(View.VISIBLE);
                    password.setText("");
                } else {
                    sendPassword.setVisibility(View.GONE);
                }
            }
        });

        sendPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks in order: empty, ten digits, then email pattern. The digit test uses the
                // untrimmed text, so " 1234567890" has a trimmed length of 10 but fails [0-9]+
                // because of the space, and is then judged against emailPattern instead.
                if (emailormobile.getText().toString().trim().length() == 0) {
                    AppController.showAlert(activity, "", getResources().getString(R.string.emailidcannotempty), false, new OnButtonClick() {
                        @Override
                        public void onPositiveButtonClicked(DialogInterface dialog) {

                        }

                        @Override
                        public void onNegativeButtonClicked(DialogInterface dialog) {

                        }
                    });
                } else if (emailormobile.getText().toString().trim().length() == 10 && emailormobile.getText().toString().matches("[0-9]+")) {
                    AppController.showAlert(activity, "", getResources().getString(R.string.youcantabletologin), false, new OnButtonClick() {
                        @Override
                        public void onPositiveButtonClicked(DialogInterface dialog) {

                        }

                        @Override
                        public void onNegativeButtonClicked(DialogInterface dialog) {

                        }
                    });

                } else if (!emailormobile.getText().toString().trim().matches(emailPattern)) {
                    AppController.showAlert(activity, "", getResources().getString(R.string.validemailaddress), false, new OnButtonClick() {
                        @Override
                        public void onPositiveButtonClicked(DialogInterface dialog) {

                        }

                        @Override
                        public void onNegativeButtonClicked(DialogInterface dialog) {

                        }
                    });
                } else {
                    onRequestForgotPassword();
                }
            }
        });

        // Called after the content view is set, so the dialog spans the screen width and wraps its
        // content height over a transparent window background.
        customDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * setSupportActionBar must come first, or getSupportActionBar returns null for the calls that
     * follow. The navigation click finishes the screen through the static activity reference.
     */
    private void setToolbarAndCustomizeTitle(final Toolbar toolbar, String headerText) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(headerText);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserSignUpPassword.activity.finish();
            }
        });
        Drawable arrow = getResources().getDrawable(R.mipmap.back);
        // SRC_ATOP tints only the drawable's opaque pixels, so the back arrow keeps its shape and
        // turns white.
        arrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(arrow);
    }

    /**
     * Sends a PATCH that sets a new password for the login id saved by the forgot-password flow
     * under "profileloginid". Success hands the raw response to UpdatePasswordResponse.
     */
    public void onUpdatePassword() {
        String url = "https://api.civicapp.example/api/v1/auth/password";
        // These values are read on the UI thread now because getParams runs later, when Volley
        // builds the request body on its own thread. Here the password is trimmed, unlike in the
        // login request.
        final String loginId = ICMyCPreferenceData.getPreferenceItem(activity, "profileloginid", "");
        final String newPassword = password.getText().toString().trim();
        final String macAddress = ICMyCPreferenceData.getPreferenceItem(activity, "deviceUniqueID", "");
        final String deviceToken = ICMyCPreferenceData.getPreferenceItem(activity, "deviceToken", "N/A");
        AppController.showProgressDialog(activity, getString(R.string.loading));
        final StringRequest stringRequest = new StringRequest(Request.Method.PATCH, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    AppController.hideProgressDialog(activity);
                    JSONObject jsonObject = new JSONObject(response);
                    try {
                        // Success starts UpdatePasswordResponse and returns. Among the other codes
                        // only 401 produces an alert; any other code ends with no message.
                        if (jsonObject.optInt("httpCode") == HTTPResponseCode.HTTP_SUCCESS_OK || jsonObject.optInt("httpCode") == HTTPResponseCode.HTTP_CREATED) {
                            new UpdatePasswordResponse(response).execute();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        if (jsonObject.optInt("httpCode") == HTTPResponseCode.HTTP_UNAUTHENTICATED) {
                            AppController.showAlert(activity, "", jsonObject.optString("message"), false, new OnButtonClick() {
                                @Override
                                public void onPositiveButtonClicked(DialogInterface dialog) {

                                }

                                @Override
                                public void onNegativeButtonClicked(DialogInterface dialog) {

                                }
                            });
                        }
                    } catch (Exception e) {

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors and HTTP error statuses land here rather than in the listener;
                // the screen's parentLayout is passed as a RelativeLayout for AppController to
                // report the error.
                AppController.hideProgressDialog(activity);
                AppController.handleVolleyError(activity, activity.findViewById(R.id.parentLayout), error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The form body starts from the header map and adds the login id under
                // URLData.EMAIL, the new password and the two device values.
                Map<String, String> params = URLData.getHeaders(activity);
                params.put(URLData.EMAIL, loginId);
                params.put("password", newPassword);
                params.put("mac_address", macAddress);
                params.put("device_token", deviceToken);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return URLData.getHeaders(activity);
            }
        };
        //Set a retry policy in case of SocketTimeout & ConnectionTimeout Exceptions. Volley does retry for you if you have specified the policy.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(AppController.MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest, AppController.TAG);
    }

    /**
     * Requests a one-time code for the trimmed dialog text, passed as the login_id query
     * parameter. The body carries only the header map.
     */
    public void onRequestForgotPassword() {
        String url = "https://api.civicapp.example/api/v1/auth/" + URLData.GENERATEOTP + "?login_id=" + emailormobile.getText().toString().trim();
        AppController.showProgressDialog(activity, getString(R.string.loading));
        final StringRequest stringRequest = new StringRequest(Request.Method.PATCH, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AppController.hideProgressDialog(activity);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // On success the login id is stored under both "profileloginid" and
                    // "Mobile_No" before the task runs. The task then overwrites "Mobile_No" from
                    // the profile and writes the dialog text back in onPostExecute, so both keys
                    // end up holding the typed text.
                    if (jsonObject.optInt("httpCode") == HTTPResponseCode.HTTP_SUCCESS_OK || jsonObject.optInt("httpCode") == HTTPResponseCode.HTTP_CREATED) {
                        ICMyCPreferenceData.setPreference(activity, "profileloginid", emailormobile.getText().toString().trim());
                        ICMyCPreferenceData.setPreference(activity, "Mobile_No", emailormobile.getText().toString().trim());
                        new ForgotPasswordResponse(response).execute();
                    } else {
                        try {
                            final String[] errormsg = {""};
                            final JSONObject jObject = new JSONObject(response);
                            // Volley already delivers responses on the main thread; posting here
                            // runs the alert after the current callback returns.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    JSONArray jsonArray = null;
                                    // Each "data" entry adds its message and a newline, so entries
                                    // "A" and "B" give "A\nB\n". Without "data", the top-level
                                    // message is used as the body.
                                    if (jObject.has("data")) {
                                        try {
                                            jsonArray = jObject.getJSONArray("data");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                                            try {
                                                JSONObject entry = jsonArray.getJSONObject(i);
                                                errormsg[0] = errormsg[0] + entry.optString("message") + "\n";
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else {
                                        errormsg[0] = jObject.optString("message");
                                    }
                                    // The top-level message is the title; the assembled text is
                                    // the body.
                                    AppController.showAlert(activity, jObject.optString("message"), errormsg[0], false, new OnButtonClick() {
                                        @Override
                                        public void onPositiveButtonClicked(DialogInterface dialog) {

                                        }

                                        @Override
                                        public void onNegativeButtonClicked(DialogInterface dialog) {

                                        }
                                    });
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppController.hideProgressDialog(activity);
                AppController.handleVolleyError(activity, activity.findViewById(R.id.parentLayout), error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return URLData.getHeaders(activity);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return URLData.getHeaders(activity);
            }
        };
        //Set a retry policy in case of SocketTimeout & ConnectionTimeout Exceptions. Volley does retry for you if you have specified the policy.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(AppController.MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest, AppController.TAG);
    }

    /**
     * Stores the profile from the forgot-password response in the background, then, back on the UI
     * thread, marks the forgot flow in preferences and opens UserOTPVerification.
     */
    class ForgotPasswordResponse extends AsyncTask<String, Void, String> {
        /**
         * Holds the raw response passed to the constructor; doInBackground parses it.
         */
        public String mResponse;
        public JSONObject jsonObject;

        public ForgotPasswordResponse(String response) {
            mResponse = response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The request callback already hid its progress dialog, so a new one is shown for the
            // duration of this task.
            AppController.showProgressDialog(activity, getResources().getString(R.string.loading));
        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                // All four nested objects are fetched before any write, so one missing object
                // stores nothing. Unlike the other two copies of this block, "userProfileImage" is
                // not written here, and the token stays empty: the verified OTP's answer brings it.
                jsonObject = new JSONObject(mResponse);
                JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                JSONObject jsonObjectData_profile = jsonObjectData.getJSONObject("profile");
                JSONObject jsonObjectData_location = jsonObjectData.getJSONObject("location");
                JSONObject jsonData_counts = jsonObjectData.getJSONObject("counts");

                ICMyCPreferenceData.setPreference(activity, "token", "");
                ICMyCPreferenceData.setPreference(activity, "id", jsonObjectData.optString("id"));
                ICMyCPreferenceData.setPreference(activity, "Mobile_No", jsonObjectData_profile.optString("mobileNumber"));
                ICMyCPreferenceData.setPreference(activity, "Email", jsonObjectData_profile.optString("email"));
                ICMyCPreferenceData.setPreference(activity, "name", jsonObjectData_profile.optString("fullName"));
                ICMyCPreferenceData.setPreference(activity, "passwordSet", jsonObjectData_profile.optString("passwordSet"));
                ICMyCPreferenceData.setPreference(activity, "emailVerified", jsonObjectData_profile.optString("emailVerified"));
                ICMyCPreferenceData.setPreference(activity, "mobileVerified", jsonObjectData_profile.optString("mobileVerified"));
                ICMyCPreferenceData.setPreference(activity, "nameUpdated", jsonObjectData_profile.optString("nameUpdated"));
                ICMyCPreferenceData.setPreference(activity, "profilepicture", jsonObjectData_profile.optString("picture"));
                ICMyCPreferenceData.setPreference(activity, "profilesocialuser", jsonObjectData_profile.optString("socialUser"));
                ICMyCPreferenceData.setPreference(activity, "profilestatus", jsonObjectData_profile.optString("status"));
                ICMyCPreferenceData.setPreference(activity, "profileisonline", jsonObjectData_profile.optString("isOnline"));
                ICMyCPreferenceData.setPreference(activity, "signedUpWith", jsonObjectData_profile.optString("signedUpWith"));
                ICMyCPreferenceData.setPreference(activity, "location", jsonObjectData_location.optString("location"));
                ICMyCPreferenceData.setPreference(activity, "longitude", jsonObjectData_location.optString("longitude"));
                ICMyCPreferenceData.setPreference(activity, "latitude", jsonObjectData_location.optString("latitude"));
                ICMyCPreferenceData.setPreference(activity, "ward", jsonObjectData_location.optString("ward"));
                ICMyCPreferenceData.setPreference(activity, "wardid", jsonObjectData_location.optString("wardId"));
                ICMyCPreferenceData.setPreference(activity, "city", jsonObjectData_location.optString("city"));
                ICMyCPreferenceData.setPreference(activity, "cityid", jsonObjectData_location.optString("cityId"));

                ICMyCPreferenceData.setPreference(activity, "postedComplaints", jsonData_counts.optString("postedComplaints"));
                ICMyCPreferenceData.setPreference(activity, "voteups", jsonData_counts.optString("voteups"));
                ICMyCPreferenceData.setPreference(activity, "complaintsShared", jsonData_counts.optString("complaintsShared"));
                ICMyCPreferenceData.setPreference(activity, "following", jsonData_counts.optString("following"));
                ICMyCPreferenceData.setPreference(activity, "followerslogin", jsonData_counts.optString("followers"));
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Concatenating with "" makes the toast text a plain String built from the response
            // message.
            Toast.makeText(activity, "" + jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
            AppController.hideProgressDialog(activity);
            // "isfromforgotpage" set to "1" gives the next creation of this screen its
            // create-new-password title. The app is not signed in until the OTP is verified.
            ICMyCPreferenceData.setPreference(activity, "isLoggedIn", "0");
            ICMyCPreferenceData.setPreference(activity, "isfromforgotpage", "1");
            ICMyCPreferenceData.setPreference(activity, "isfromprofilesetting", "0");
            ICMyCPreferenceData.setPreference(activity, "isFromLoginpage", "0");
            startActivity(new Intent(activity, UserOTPVerification.class));
            ICMyCPreferenceData.setPreference(activity, "profileloginid", emailormobile.getText().toString().trim());
            ICMyCPreferenceData.setPreference(activity, "Mobile_No", emailormobile.getText().toString().trim());
            // Clearing the field runs the dialog's TextWatcher with empty text, which hides the
            // send button.
            emailormobile.setText("");
        }
    }

    /**
     * Stores the profile returned by the password update in the background, then routes to the map
     * screen or MainActivity as parseSuccessResponse does.
     */
    class UpdatePasswordResponse extends AsyncTask<String, Void, String> {

        private String mResponse;
        JSONObject object;

        public UpdatePasswordResponse(String response) {
            mResponse = response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                object = new JSONObject(mResponse);
                // optJSONObject returns null for a missing object, and the first call on that null
                // throws. The catch prints the exception, and the keys already written keep their
                // new values.
                JSONObject jsonObjectData = object.optJSONObject("data");
                JSONObject jsonObjectData_profile = jsonObjectData.optJSONObject("profile");
                JSONObject jsonObjectData_location = jsonObjectData.optJSONObject("location");
                JSONObject jsonData_counts = jsonObjectData.optJSONObject("counts");

                ICMyCPreferenceData.setPreference(activity, "token", jsonObjectData.optString("apiToken"));
                ICMyCPreferenceData.setPreference(activity, "id", jsonObjectData.optString("id"));
                ICMyCPreferenceData.setPreference(activity, "Mobile_No", jsonObjectData_profile.optString("mobileNumber"));
                ICMyCPreferenceData.setPreference(activity, "Email", jsonObjectData_profile.optString("email"));
                ICMyCPreferenceData.setPreference(activity, "name", jsonObjectData_profile.optString("fullName"));
                ICMyCPreferenceData.setPreference(activity, "passwordSet", jsonObjectData_profile.optString("passwordSet"));
                ICMyCPreferenceData.setPreference(activity, "emailVerified", jsonObjectData_profile.optString("emailVerified"));
                ICMyCPreferenceData.setPreference(activity, "mobileVerified", jsonObjectData_profile.optString("mobileVerified"));
                ICMyCPreferenceData.setPreference(activity, "nameUpdated", jsonObjectData_profile.optString("nameUpdated"));
                ICMyCPreferenceData.setPreference(activity, "profilepicture", jsonObjectData_profile.optString("picture"));
                ICMyCPreferenceData.setPreference(activity, "userProfileImage", jsonObjectData_profile.optString("picture"));
                ICMyCPreferenceData.setPreference(activity, "profilesocialuser", jsonObjectData_profile.optString("socialUser"));
                ICMyCPreferenceData.setPreference(activity, "profilestatus", jsonObjectData_profile.optString("status"));
                ICMyCPreferenceData.setPreference(activity, "profileisonline", jsonObjectData_profile.optString("isOnline"));
                ICMyCPreferenceData.setPreference(activity, "signedUpWith", jsonObjectData_profile.optString("signedUpWith"));
                ICMyCPreferenceData.setPreference(activity, "location", jsonObjectData_location.optString("location"));
                ICMyCPreferenceData.setPreference(activity, "longitude", jsonObjectData_location.optString("longitude"));
                ICMyCPreferenceData.setPreference(activity, "latitude", jsonObjectData_location.optString("latitude"));
                ICMyCPreferenceData.setPreference(activity, "ward", jsonObjectData_location.optString("ward"));
                ICMyCPreferenceData.setPreference(activity, "wardid", jsonObjectData_location.optString("wardId"));
                ICMyCPreferenceData.setPreference(activity, "city", jsonObjectData_location.optString("city"));
                ICMyCPreferenceData.setPreference(activity, "cityid", jsonObjectData_location.optString("cityId"));

                ICMyCPreferenceData.setPreference(activity, "postedComplaints", jsonData_counts.optString("postedComplaints"));
                ICMyCPreferenceData.setPreference(activity, "voteups", jsonData_counts.optString("voteups"));
                ICMyCPreferenceData.setPreference(activity, "complaintsShared", jsonData_counts.optString("complaintsShared"));
                ICMyCPreferenceData.setPreference(activity, "following", jsonData_counts.optString("following"));
                ICMyCPreferenceData.setPreference(activity, "followerslogin", jsonData_counts.optString("followers"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // An empty stored location leads to the map screen without setting "isLoggedIn".
            // Otherwise MainActivity opens over a cleared stack, and "isLoggedIn" is written after
            // the activity is started.
            if (ICMyCPreferenceData.getPreferenceItem(activity, "location", "").isEmpty()) {
                ICMyCPreferenceData.setPreference(activity, "onborading_location", "Yes");
                startActivity(new Intent(activity, LocationPreviewMapActivity.class));

            } else {
                Intent intent = new Intent(activity, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Finishes the screen through the static reference set in onCreate.
                UserSignUpPassword.activity.finish();
                startActivity(intent);
                ICMyCPreferenceData.setPreference(activity, "isLoggedIn", "1");
            }
        }
    }
}
