/*
 * Shows one announcement: its title, when it was posted and its text. A push tap (through
 * Splashscreen and MainActivity) and a notification row both set only the id of
 * AppConstant.clickedAnnouncementModel and GcmIntentService.isAnnouncementFromGCM; then the
 * announcement is fetched by that id first. Otherwise the model is shown as it is. finish resets
 * the shared model, as activity/EventDetail does with its event.
 */
package com.galnero.nidhaanchattisgarh.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.galnero.nidhaanchattisgarh.R;
import com.evvotra.appdata.AppConstant;
import com.evvotra.appdata.AppController;
import com.evvotra.appdata.AppUtils;
import com.evvotra.base.BaseAppCompatActivity;
import com.evvotra.callback.OnResponseListener;
import com.evvotra.model.AnnouncementModel;
import com.evvotra.webservice.WebserviceHelper;

import org.json.JSONObject;

public class AnnouncementDetail extends BaseAppCompatActivity {
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.assignLanguage(this);
        setContentView(R.layout.activity_announcement_detail);
        activity = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The flag is cleared at once, so the next open without it shows the model.
        if (GcmIntentService.isAnnouncementFromGCM) {
            getAnnouncementDetail();
            GcmIntentService.isAnnouncementFromGCM = false;
        } else {
            displayContent();
        }
    }

    /**
     * On a failure the views stay empty; the server's message (e.g. a withdrawn announcement's
     * 404, which WebserviceHelper shows nothing for) is shown as an error toast. No loading
     * overlay: after a push MainActivity below is still loading, and AppController removes only
     * the overlay shown last, so this one could stay over the screen.
     */
    private void getAnnouncementDetail() {
        String url = "https://api.civicapp.example/api/v1/announcement/" + AppConstant.clickedAnnouncementModel.getAnnouncement_id();
        new WebserviceHelper(activity, 1, url, null, new OnResponseListener() {
            @Override
            public void OnResponseSuccess(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                AppConstant.clickedAnnouncementModel.setTitle(data.optString("title"));
                AppConstant.clickedAnnouncementModel.setDescription(data.optString("description"));
                AppConstant.clickedAnnouncementModel.setPostedOn(data.optString("postedOn"));
                displayContent();
            }

            @Override
            public void OnResponseFailure(JSONObject json) {
                if (json != null) {
                    AppUtils.showToast(activity, 100, json.optString("message"));
                }
            }
        }, false, 0);
    }

    private void displayContent() {
        ((TextView) findViewById(R.id.announcementTitle)).setText(AppConstant.clickedAnnouncementModel.getTitle());
        ((TextView) findViewById(R.id.announcementPostedOn)).setText(AppConstant.clickedAnnouncementModel.getPostedOn());
        ((TextView) findViewById(R.id.announcementDescription)).setText(AppConstant.clickedAnnouncementModel.getDescription());
    }

    @Override
    public void finish() {
        super.finish();
        AppConstant.clickedAnnouncementModel = new AnnouncementModel();
    }
}
