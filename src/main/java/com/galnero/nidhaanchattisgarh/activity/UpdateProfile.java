/*
 * Edits the signed-in user's name, email and mobile number. Save sends them to the server and
 * writes the answer into the preferences that ProfileViewActivity and the drawer header read. A new
 * mobile number is not taken until it is verified: the server sends it an OTP and
 * UserOTPVerification, in profile mode, verifies it and comes back here.
 */
package com.galnero.nidhaanchattisgarh.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galnero.nidhaanchattisgarh.MainActivity;
import com.galnero.nidhaanchattisgarh.R;
import com.evvotra.appdata.AppController;
import com.evvotra.appdata.ICMyCPreferenceData;
import com.evvotra.base.BaseAppCompatActivity;
import com.evvotra.callback.OnResponseListener;
import com.evvotra.webservice.URLData;
import com.evvotra.webservice.WebserviceHelper;

import java.util.HashMap;

import org.json.JSONObject;

public class UpdateProfile extends BaseAppCompatActivity {
    private EditText name, email, mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.assignLanguage(this);
        setContentView(R.layout.activity_update_profile);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        name = findViewById(R.id.updateProfileName);
        email = findViewById(R.id.updateProfileEmail);
        mobile = findViewById(R.id.updateProfileMobile);
        name.setText(ICMyCPreferenceData.getPreferenceItem(this, "user_full_name", ""));
        email.setText(ICMyCPreferenceData.getPreferenceItem(this, "Email", ""));
        mobile.setText(ICMyCPreferenceData.getPreferenceItem(this, "Mobile_No", ""));

        findViewById(R.id.updateProfileSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveProfile();
            }
        });
    }

    /**
     * PUTs the three fields; the server changes only what differs and checks the email and mobile
     * (a 422 shows its message). The name and email are stored at once; the mobile number only
     * here when unchanged, otherwise after its OTP is verified.
     */
    private void onSaveProfile() {
        final Activity activity = this;
        final String newMobile = mobile.getText().toString().trim();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("full_name", name.getText().toString().trim());
        params.put(URLData.EMAIL, email.getText().toString().trim());
        params.put("mobile", newMobile);

        new WebserviceHelper(activity, 3, "https://api.civicapp.example/api/v1/" + URLData.USER, params, new OnResponseListener() {
            @Override
            public void OnResponseSuccess(JSONObject jsonObject) {
                JSONObject profile = jsonObject.optJSONObject("data").optJSONObject("profile");
                ICMyCPreferenceData.setPreference(activity, "user_full_name", profile.optString("fullName"));
                ICMyCPreferenceData.setPreference(activity, "Email", profile.optString("email"));
                // MainActivity rebuilds the drawer header, with the new name, when it resumes
                new MainActivity().setToLoadPrimerCardAgain(true);
                Toast.makeText(activity, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();

                if (newMobile.equals(ICMyCPreferenceData.getPreferenceItem(activity, "Mobile_No", ""))) {
                    finish();
                    return;
                }
                ICMyCPreferenceData.setPreference(activity, "profileloginid", newMobile);
                ICMyCPreferenceData.setPreference(activity, "isfromprofilesetting", "1");
                ICMyCPreferenceData.setPreference(activity, "isFromLoginpage", "0");
                ICMyCPreferenceData.setPreference(activity, "isfromforgotpage", "0");
                startActivity(new Intent(activity, UserOTPVerification.class));
            }

            @Override
            public void OnResponseFailure(JSONObject jsonObject) {
            }
        }, true, 0);
    }
}
