/*
 * Thanks the user after a complaint has been posted, and offers to share it or to view it (prefs
 * "postcomplaintid" and "complainturl", stored by PostComplaintLocationMobileNumber). It closes
 * that last posting screen, which stays open for it, and makes the home feed and the Yours list
 * reload when they are shown again.
 */
package com.galnero.nidhaanchattisgarh.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.galnero.nidhaanchattisgarh.R;
import com.evvotra.appdata.AppController;
import com.evvotra.appdata.ICMyCPreferenceData;
import com.evvotra.base.BaseAppCompatActivity;
import com.evvotra.fragment.ComplaintYours;
import com.evvotra.fragment.Home;
import com.evvotra.model.ComplaintData;

public class Thankyouscreen extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.assignLanguage(this);
        setContentView(R.layout.activity_thankyou);
        final Activity activity = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The poster leaves itself open for this screen to close (in a try, as the poster closes
        // the earlier screens, for a static that no screen has set).
        try {
            PostComplaintLocationMobileNumber.activity.finish();
        } catch (Exception e) {
        }
        Home.isToRefresh = true;
        ComplaintYours.isToRefresh = true;

        final ComplaintData complaint = new ComplaintData();
        complaint.setId(ICMyCPreferenceData.getPreferenceItem(activity, "postcomplaintid", ""));
        complaint.setSlug(ICMyCPreferenceData.getPreferenceItem(activity, "complainturl", ""));
        ((TextView) findViewById(R.id.complaintUrl)).setText(complaint.getSlug());

        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppController.shareComplaint(activity, complaint);
            }
        });
        findViewById(R.id.viewComplaint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppController.selectedComplaintData = complaint;
                ICMyCPreferenceData.setPreference(activity, "complaintviewid", complaint.getId());
                AppController.commentData.clear();
                AppController.votedUpData.clear();
                startActivity(new Intent(activity, ComplaintDetail.class));
                finish();
            }
        });
    }
}
