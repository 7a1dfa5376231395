/*
 * Collects a complaint's written description and an optional photo, then opens the location and
 * mobile-number screen. The chosen image lives in the shared AppController.mSelectedImageModels.
 * SelectImageDialogActivity fills it, and onResume reads it to show a preview; clearing the
 * selection or finishing the screen replaces it with an empty model. On submit, text under 10
 * trimmed characters is rejected. Without an image, the description is saved to preferences and
 * the next screen starts at once. With one, the image is posted as a multipart request, and
 * PostComplaint parses the returned file ids into the static arrayList before saving the same
 * preferences and moving on.
 */
package com.galnero.nidhaanchattisgarh.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.galnero.nidhaanchattisgarh.R;
import com.evvotra.appdata.AppController;
import com.evvotra.appdata.GoogleAnalyticsData;
import com.evvotra.appdata.ICMyCPreferenceData;
import com.evvotra.base.BaseAppCompatActivity;
import com.evvotra.callback.OnButtonClick;
import com.evvotra.model.SelectedImageModel;
import com.evvotra.webservice.AppHelper;
import com.evvotra.webservice.URLData;
import com.evvotra.webservice.VolleyMultipartRequest;
import com.evvotra.webservice.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostComplaintDescription extends BaseAppCompatActivity {
    /**
     * Static reference to the most recently created instance, set in onCreate. Listeners, dialogs
     * and the AsyncTask all use it as their context.
     */
    public static Activity activity;
    private EditText complaintdescription;
    private Button submit;
    private Toolbar toolbar;
    private CheckBox username_clear;
    /**
     * Uploaded file ids, kept as strings. PostComplaint.doInBackground fills it and
     * clearSelectedImage empties it; being public and static, it outlives this activity instance.
     */
    public static ArrayList<String> arrayList = new ArrayList<>();
    private ImageView clear;
    private ImageView imageToUpload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.assignLanguage(this);
        setContentView(R.layout.activity_complaint_description);
        activity = this;
        
        imageToUpload = findViewById(R.id.imageToUpload);
        clear = findViewById(R.id.clear);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dropping the selection also drops the file ids of its upload, and resets the
                // preview to the add-photo placeholder.
                clearSelectedImage();
                initializeImageView();
            }
        });

        // Each creation starts with no image, so a selection left in the shared model by an
        // earlier visit is dropped before the placeholder is shown.
        clearSelectedImage();
        initializeImageView();
        
        // Swaps in a new list object right after clearSelectedImage emptied the old one, so each
        // creation of the screen works on a fresh list.
        arrayList = new ArrayList<>();
        submit = findViewById(R.id.submit);
        toolbar = findViewById(R.id.maintoolbar);
        complaintdescription = findViewById(R.id.complaintdescription);
        username_clear = findViewById(R.id.username_clear);
        setSupportActionBar(toolbar);
        // The title is the category title stored in preferences under "choosecageorytitle", or an
        // empty string if none was stored.
        setToolbarAndCustomizeTitle(toolbar,ICMyCPreferenceData.getPreferenceItem(activity,"choosecageorytitle",""));
        complaintdescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The checkbox doubles as a clear button. It is shown, checked and clickable only
                // while the trimmed text is non-empty, so typing only spaces, such as "   ", keeps
                // it hidden.
                if (s.toString().trim().length() > 0) {
                    username_clear.setChecked(true);
                    username_clear.setVisibility(View.VISIBLE);
                    username_clear.setClickable(true);
                } else {
                    username_clear.setChecked(false);
                    username_clear.setVisibility(View.GONE);
                    username_clear.setClickable(false);
                }
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both checks use the trimmed length. For example, "  abc   " counts as 3 and
                // fails the second check, while any text of 10 or more non-edge characters passes.
                if (complaintdescription.getText().toString().trim().length()==0) {
                    AppController.showAlert(activity, "Validation Failed", "Complete the sentences", false, new OnButtonClick() {
                        @Override
                        public void onNegativeButtonClicked(DialogInterface dialog) {

                        }

                        @Override
                        public void onPositiveButtonClicked(DialogInterface dialog) {

                        }
                    });
                } else if (complaintdescription.getText().toString().trim().length()<10){
                AppController.showAlert(activity, "Validation Failed", "Description must be at least 10 characters", false, new OnButtonClick() {
                    @Override
                    public void onNegativeButtonClicked(DialogInterface dialog) {

                    }

                    @Override
                    public void onPositiveButtonClicked(DialogInterface dialog) {

                    }
                });

                } else {
                // A null path means no image was chosen, so the upload is skipped and arrayList
                // stays empty.
                if (AppController.mSelectedImageModels.getPathOfSelectedImage() == null) {
                    // PostComplaint.onPostExecute writes the same three preferences, so both paths
                    // leave identical state before the next screen starts.
                    ICMyCPreferenceData.setPreference(activity,"descripti",complaintdescription.getText().toString().trim());
                    ICMyCPreferenceData.setPreference(activity, "postacomaplint_location","Yes");
                    ICMyCPreferenceData.setPreference(activity,"onborading_location","No");
                    startActivity(new Intent(activity, PostComplaintLocationMobileNumber.class));
                } else {
                    UploadImage();
                }
            }
        }
        });
        username_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                complaintdescription.setText("");
            }
        });

    }

    /**
     * Replaces the shared model with a new empty one instead of resetting its fields, and empties
     * arrayList so it no longer holds ids from an earlier upload.
     */
    private void clearSelectedImage() {
        AppController.mSelectedImageModels = new SelectedImageModel();
        arrayList.clear();
    }

    /**
     * Puts the preview into its placeholder state: clear icon hidden, gray background, centred
     * add-photo icon. Tapping the preview opens SelectImageDialogActivity, and its result is
     * picked up through the shared model in onResume.
     */
    private void initializeImageView() {
        
        clear.setVisibility(View.GONE);
        imageToUpload.setBackgroundColor(Color.GRAY);
        imageToUpload.setImageResource(R.mipmap.ic_add_a_photo_white_48dp);
        imageToUpload.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageToUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, SelectImageDialogActivity.class));
            }
        });
    }

    /**
     * The navigation arrow calls finish, and the overridden finish below also empties the shared
     * image model. The back icon is tinted white with SRC_ATOP, so only its opaque pixels change
     * colour.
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
        Drawable res = getResources().getDrawable(R.mipmap.back);
        res.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(res);
        toolbar.setTitleTextColor(Color.WHITE);
    }

    /**
     * Does nothing unless a path is set. It prefers the in-memory thumbnail bitmap and otherwise
     * lets Glide load from the stored URI; CENTER_CROP makes the photo fill the frame.
     */
    private void previewCapturedImage() {
      if (AppController.mSelectedImageModels.getPathOfSelectedImage() != null) {
          clear.setVisibility(View.VISIBLE);
        imageToUpload.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (AppController.mSelectedImageModels.getThumbnails() != null) {
            imageToUpload.setImageBitmap(AppController.mSelectedImageModels.getThumbnails());
        } else {
            Glide.with(activity).load(AppController.mSelectedImageModels.getUriOfImage()).into(imageToUpload);
        }
        }
    }

    /**
     * The progress dialog opened here is closed by the error listener or by
     * PostComplaint.onPostExecute; onResume also closes it.
     */
    private void UploadImage() {
        String URL = "https://api.civic-reports.example/api/v1/" + URLData.URL_POST_COMPLAINT_IMAGE;
        AppController.showProgressDialog(activity, "Uploading Image...");
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, URL,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // The response bytes are decoded with the platform's default charset.
                        String jsonString = new String(response.data);
                        try {
                            AppController.trackEvent(GoogleAnalyticsData.POST_A_COMPLAINT, GoogleAnalyticsData.UPLOAD_IMAGE, GoogleAnalyticsData.UPLOAD_IMAGE);
                            // JSON parsing runs in the AsyncTask, and the progress dialog stays up
                            // until its onPostExecute.
                            new PostComplaint(jsonString).execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                       
                        AppController.hideProgressDialog(activity);
                        AppController.handleVolleyError(activity, findViewById(R.id.parentLayout), error);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return URLData.getHeaders(activity);
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
              
                // The only text field sent with the image is this fixed device identifier.
                params.put("device_os", "icmyc-android-chattisgarh");
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // the selected image, sent under a random file name
                long imagename = new Random().nextInt();
                // The single file part goes under the key "files[0]". Its bytes come from
                // AppHelper, built from the shared image model.
                params.put("files[0]", new DataPart("image" + imagename + ".jpg", AppHelper.getFileDataFromDrawable(activity, AppController.mSelectedImageModels), "image/jpeg"));
                return params;
            }
        };
        // Uses the MY_SOCKET_TIMEOUT_MS timeout with one retry; a backoff multiplier of 1.0 gives
        // the retry the same timeout as the first try.
        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(AppController.MY_SOCKET_TIMEOUT_MS, 1, 1.0f));
        VolleySingleton.getInstance(getBaseContext()).addToRequestQueue(volleyMultipartRequest);
    }

    /**
     * A non-static inner class, so onPostExecute can read the description field of the enclosing
     * activity.
     */
    class PostComplaint extends AsyncTask<String, Void, String> {
        public String mResponse;
        private JSONObject jsonObject;


        public PostComplaint(String mResponse) {
          
            this.mResponse = mResponse;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Expects a shape like {"data":{"fid":[...]}}. Any parse error is swallowed, and
                // ids added before the error remain. optInt returns 0 for non-numeric entries, so
                // [12,"x"] adds "12" and "0".
                jsonObject = new JSONObject(this.mResponse);
                // collect the ids of the uploaded files
                JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("fid");
                for (int i = 0; i < jsonArray.length(); i++) {
                    Integer fid = jsonArray.optInt(i);
                    arrayList.add(String.valueOf(fid));
                }


            } catch (Exception e) {


            }
            return null;
        }

        /**
         * Runs whether or not parsing succeeded, so any successful upload response leads to the
         * next screen, even when no ids were collected.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            AppController.hideProgressDialog(activity);
            ICMyCPreferenceData.setPreference(activity,"descripti",complaintdescription.getText().toString().trim());
            ICMyCPreferenceData.setPreference(activity, "postacomaplint_location","Yes");
            ICMyCPreferenceData.setPreference(activity,"onborading_location","No");
            startActivity(new Intent(activity, PostComplaintLocationMobileNumber.class));
            AppController.trackEvent(GoogleAnalyticsData.POST_A_COMPLAINT, GoogleAnalyticsData.DESCRIBE_COMPLAINT, GoogleAnalyticsData.DESCRIBE_COMPLAINT);
        }
    }

    /**
     * Also runs on return from SelectImageDialogActivity. It picks preview or placeholder from the
     * shared model and closes any progress dialog still open.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (AppController.mSelectedImageModels.getPathOfSelectedImage() != null) {
                previewCapturedImage();
            } else {
                initializeImageView();
            }
            AppController.hideProgressDialog(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the shared image model whenever this screen finishes, including through the toolbar
     * arrow; arrayList is left untouched.
     */
    @Override
    public void finish() {
        super.finish();
        try {
            AppController.mSelectedImageModels = new SelectedImageModel();
        } catch (Exception ex) {

        }
    }

}
