/*
 * Marks AppController.selectedComplaintData resolved (status 3) or re-opens it (4), as chosen in
 * AppController.selectedComplaintChangeStatusOptions, with a remark and an optional photo from
 * SelectImageDialogActivity. The server keeps the remark as a comment under the new status. On
 * success ComplaintDetail and the complaint lists reload and this screen closes.
 */
package com.galnero.nidhaanchattisgarh.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.galnero.nidhaanchattisgarh.R;
import com.evvotra.appdata.AppController;
import com.evvotra.base.BaseAppCompatActivity;
import com.evvotra.callback.OnResponseListener;
import com.evvotra.fragment.ComplaintCity;
import com.evvotra.fragment.ComplaintNearby;
import com.evvotra.fragment.ComplaintYours;
import com.evvotra.fragment.Home;
import com.evvotra.model.SelectedImageModel;

import java.util.HashMap;

import org.json.JSONObject;

public class ChangeStatusActivity extends BaseAppCompatActivity {
    /**
     * Static so the click and response callbacks, and postWithPhoto, can reach this screen; it
     * points at the latest instance created.
     */
    public static Activity activity;
    private ImageView photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.assignLanguage(this);
        setContentView(R.layout.activity_change_status);
        activity = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is the label of the option chosen before this screen opened; that option also
        // supplies the status id sent in changeStatus.
        getSupportActionBar().setTitle(AppController.selectedComplaintChangeStatusOptions.getStatus());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // A fresh model clears any photo left from another screen, so onResume and postWithPhoto
        // see no path until the picker sets one here.
        AppController.mSelectedImageModels = new SelectedImageModel();
        photo = findViewById(R.id.statusPhoto);
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The purpose is set before the picker opens, so the shared field names this
                // screen while the picker runs.
                AppController.selectedPurposeToUploadImage = AppController.PURPOSE_CHANGE_STATUS;
                startActivity(new Intent(activity, SelectImageDialogActivity.class));
            }
        });
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeStatus();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The picker hands its photo over in AppController.mSelectedImageModels
        if (AppController.mSelectedImageModels.getPathOfSelectedImage() != null) {
            // Crop only once a real photo replaces the placeholder icon.
            photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            photo.setImageBitmap(AppController.mSelectedImageModels.getThumbnails());
        }
    }

    private void changeStatus() {
        HashMap<String, String> params = new HashMap<>();
        // Sent as text; a status id of 3 becomes "3" through the empty-string concatenation.
        params.put("status_id", "" + AppController.selectedComplaintChangeStatusOptions.getStatusID());
        // Trimmed but not checked, so an empty remark is posted as an empty field.
        params.put("remark", ((EditText) findViewById(R.id.remark)).getText().toString().trim());
        String url = "https://api.civicapp.example/api/v1/complaint/" + AppController.selectedComplaintData.getId() + "/status";
        // Posted with the photo's file id when one was picked, else as a plain form POST; see
        // CommentsActivity.postWithPhoto.
        CommentsActivity.postWithPhoto(activity, url, params, new OnResponseListener() {
            @Override
            public void OnResponseSuccess(JSONObject response) {
                Toast.makeText(activity, response.optString("message"), Toast.LENGTH_SHORT).show();
                // The flags ask ComplaintDetail and the four complaint lists to reload, since the
                // status they show is now stale.
                ComplaintDetail.isToRefresh = true;
                Home.isToRefresh = true;
                ComplaintYours.isToRefresh = true;
                ComplaintCity.isToRefresh = true;
                ComplaintNearby.isToRefresh = true;
                finish();
            }

            // Nothing to do here: WebserviceHelper has already hidden the overlay and passed the
            // error to AppController.handleVolleyError, and the screen stays open with the remark
            // kept.
            @Override
            public void OnResponseFailure(JSONObject response) {
            }
        });
    }
}
