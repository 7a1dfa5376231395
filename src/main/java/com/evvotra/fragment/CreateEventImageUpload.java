/*
 * Final page of the event-creation pager. It gathers the values that earlier pages saved in shared
 * preferences into a form map and checks them. If they pass, it posts the map as a multipart
 * request with the selected image attached as the "banner" part. On a response containing "data",
 * a background task parses the created event, opens the thank-you screen, deletes the stored
 * wizard values, resets the shared selected-image model and finishes the activity. A failed check
 * instead sends the pager back to the page that owns the missing value. onResume refreshes the
 * preview from the shared image model after the picker returns.
 */
package com.evvotra.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.galnero.nidhaanchattisgarh.R;
import com.galnero.nidhaanchattisgarh.activity.CreateEventActivity;
import com.galnero.nidhaanchattisgarh.activity.CreateEventThankyouActivity;
import com.galnero.nidhaanchattisgarh.activity.SelectImageDialogActivity;
import com.evvotra.appdata.AppConstant;
import com.evvotra.appdata.AppController;
import com.evvotra.appdata.AppUtils;
import com.evvotra.appdata.ICMyCPreferenceData;
import com.evvotra.model.SelectedImageModel;
import com.evvotra.webservice.AppHelper;
import com.evvotra.webservice.ParseEventListData;
import com.evvotra.webservice.URLData;
import com.evvotra.webservice.URLDataSwachhManch;
import com.evvotra.webservice.VolleyMultipartRequest;
import com.evvotra.webservice.VolleySingleton;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateEventImageUpload extends Fragment {

    View v;
    /**
     * Set in onCreateView and read later by the request callbacks, the header builder and the
     * parse task.
     */
    private Activity activity;

    public static Fragment newInstance(){
        return new CreateEventImageUpload();
    }

    @Nullable
    @BindView(R.id.imageToUpload)
    TextView imageToUpload;
    @Nullable
    @BindView(R.id.change)
    TextView change;
    @Nullable
    @BindView(R.id.preview)
    ImageView preview;
    @Nullable
    @BindView(R.id.btn_nextselection)
    Button btn_nextselection;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.frag_event_imageupload,null);
        ButterKnife.bind(this,v);
        activity = (CreateEventActivity) getActivity();

        // The next button is the only trigger for building and sending the request.
        btn_nextselection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadImage();
            }
        });

        return v;
    }

    /**
     * Builds every parameter first and validates afterwards, so a failed check sends nothing and
     * shows no progress dialog.
     */
    private void uploadImage() {

        // for sending params

        final Map<String, String> postParams = new HashMap<>();
        // Saved values are expected as "date time"; an unset value splits to one empty element.
        String eventStartDateTime[] = ICMyCPreferenceData.getPreferenceItem(activity,"selectedEventStartDateTime","").split(" ");
        String eventEndDateTime[] = ICMyCPreferenceData.getPreferenceItem(activity,"selectedEventEndDateTime","").split(" ");

        // When either saved value is empty both are replaced with two empty parts, so the missing
        // fields fail validation rather than indexing.
        if (TextUtils.isEmpty(eventStartDateTime[0])||TextUtils.isEmpty(eventEndDateTime[0])){
            eventStartDateTime = new String[]{"",""};
            eventEndDateTime = new String[]{"",""};
        }

        // complaint_id is sent only when a complaint is being converted into an event; the same
        // flag selects the header set in getHeaders.
        if(AppConstant.isToConvertComplaintToEvent){
            postParams.put("complaint_id",AppController.selectedComplaintData.getId());
        }

        postParams.put("title",ICMyCPreferenceData.getPreferenceItem(activity,"selectedEventTitle",""));
        postParams.put("description",ICMyCPreferenceData.getPreferenceItem(activity,"selectedEventDescription",""));
        postParams.put("location",ICMyCPreferenceData.getPreferenceItem(activity,"selectedEventLocation",""));
        postParams.put("latitude",ICMyCPreferenceData.getPreferenceItem(activity,"selectedEventLatitude",""));
        postParams.put("longitude",ICMyCPreferenceData.getPreferenceItem(activity,"selectedEventLongitude",""));
        postParams.put("start_date",eventStartDateTime[0]);
        postParams.put("device_os", "icmyc-android-chattisgarh");
        postParams.put("start_time",eventStartDateTime[1]);
        // The stored categories are comma separated. For example, "3,7" becomes categories[0]=3
        // and categories[1]=7. An empty stored value splits to a single "", so categories[0] is
        // empty and validation returns the user to page 0.
        String categoriesList[] = ICMyCPreferenceData.getPreferenceItem(activity,"selectedEventCategories","").split(",");
        int count = 0;
        for (String categoryItem : categoriesList) {
            postParams.put("categories["+count+"]",categoryItem);
            count++;
        }
        // Channel parameters are merged after the categories, so a key that also appears in the
        // channel map takes the channel value.
        postParams.putAll(URLDataSwachhManch.getChannelParam());
        postParams.put("end_date",eventEndDateTime[0]);
        postParams.put("end_time",eventEndDateTime[1]);
        postParams.put("landmark",ICMyCPreferenceData.getPreferenceItem(activity,"selectedEventLandmark",""));
        // The progress dialog is shown only here, once validation has passed; both response
        // listeners hide it.
        if (validateParams(postParams)) {
            AppController.showProgressDialog(activity, activity.getResources().getString(R.string.loading));
            VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST,
                    "https://events.civic-app.example/",
                    new Response.Listener<NetworkResponse>() {

                        @Override
                        public void onResponse(NetworkResponse response) {
                            // The body is decoded with the platform default charset before it is
                            // parsed as JSON.
                            String resultResponse = new String(response.data);
                            AppController.trackEvent("createEventSuccess","Success","Success");
                            AppController.hideProgressDialog(activity);
                            try {
                                JSONObject result = new JSONObject(resultResponse);
                                // Only a response with a "data" key moves on to the parse task.
                                // Any other reply just closes the dialog and leaves the user on
                                // this page.
                                if (result.has("data")) {
                                    new ParseCreatedEventResponse(result).execute();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            AppController.hideProgressDialog(activity);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            AppController.hideProgressDialog(activity);
                            // Network and server failures are passed to the shared handler with no
                            // listener of their own.
                            AppController.handleVolleyError(activity, null, error);
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() {
                    // Volley calls this when it builds the body, so it returns the map filled
                    // above, with device_os set to the same value again.
                    postParams.put("device_os", "icmyc-android-chattisgarh");
                    return postParams;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    if (AppConstant.isToConvertComplaintToEvent) {
                        // Converting a complaint uses header set 9; ordinary event creation uses
                        // set 1.
                        return URLData.getHeaders(activity, 9);
                    } else {
                        return URLData.getHeaders(activity, 1);
                    }
                }

                @Override
                protected Map<String, DataPart> getByteData() {
                    Map<String, DataPart> params = new HashMap<>();

                    // The file name carries a random int, which may be negative, e.g.
                    // "image-42.jpg". The bytes come from the shared selected-image model.
                    params.put("banner", new DataPart("image" + new Random().nextInt() + ".jpg", AppHelper.getFileDataFromDrawable(activity, AppController.mSelectedImageModels), "image/jpeg"));

                    return params;
                }

            };

            // Applies the shared socket timeout with one retry. A backoff multiplier of 1.0 keeps
            // the same timeout on the retry.
            volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(AppController.MY_SOCKET_TIMEOUT_MS, 1, 1.0f));

            VolleySingleton.getInstance(activity)
                    .addToRequestQueue(volleyMultipartRequest);
        }
    }

    /**
     * Checks fields in pager order and reports only the first failure, showing a toast and moving
     * the pager to that page. For example, with categories set but an empty title, it goes to item
     * 1. It returns true only when every check passes.
     */
    private boolean validateParams(Map<String, String> postParams) {
        boolean isUploadImage = true;
       if (     TextUtils.isEmpty(postParams.get("categories[0]"))){
           isUploadImage = false;
           AppUtils.showToast(activity, 100, getString(R.string.please_select_category_of_the_event));
           CreateEventActivity.viewPager.setCurrentItem(0);
       }
       else if( TextUtils.isEmpty(postParams.get("title"))){
            isUploadImage = false;
            AppUtils.showToast(activity, 100, getString(R.string.please_enter_title_of_the_event));
            CreateEventActivity.viewPager.setCurrentItem(1);
        }
        else if(TextUtils.isEmpty(postParams.get("description"))){
            isUploadImage = false;
           AppUtils.showToast(activity,100,getString(R.string.please_enter_description_of_the_event));
           CreateEventActivity.viewPager.setCurrentItem(2);
        }
        else if(TextUtils.isEmpty(postParams.get("location"))|| postParams.get("latitude").equalsIgnoreCase("0.0") || postParams.get("longitude").equalsIgnoreCase("0.0") || TextUtils.isEmpty(postParams.get("landmark"))){
            isUploadImage = false;
            AppUtils.showToast(activity,100,getString(R.string.please_enter_valid_location_or_landmark_of_the_event));
            CreateEventActivity.viewPager.setCurrentItem(3);
        }
        else if (TextUtils.isEmpty(postParams.get("start_date"))|| TextUtils.isEmpty(postParams.get("end_date")) || TextUtils.isEmpty(postParams.get("end_time")) || TextUtils.isEmpty(postParams.get("start_time")) ){
            isUploadImage = false;
            AppUtils.showToast(activity, 100, getString(R.string.please_select_date_and_time_of_event));
            CreateEventActivity.viewPager.setCurrentItem(4);
        }
        else if(TextUtils.isEmpty(AppController.mSelectedImageModels.getPathOfSelectedImage())){
            isUploadImage = false;
            AppUtils.showToast(activity, 100, getString(R.string.please_select_an_image_to_upload));
            imageToUpload.performClick();
        }
        return isUploadImage;
    }

    /**
     * Parses the created event off the UI thread, then finishes the wizard on the UI thread.
     */
    private class ParseCreatedEventResponse extends AsyncTask<Void,Void,Void>{

        JSONObject response = new JSONObject();

        ParseCreatedEventResponse(JSONObject result) {
            response = result;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                if (response.has("data")){
                    JSONArray eventJsonArray = new JSONArray();
                    // The parser takes an array, so the single "data" object is wrapped in a
                    // one-element array.
                    eventJsonArray.put(response.optJSONObject("data"));
                    ParseEventListData.getParsedEventListData(eventJsonArray,true);
                }
            } catch (Exception e) {
                // Parse errors are only logged; onPostExecute still runs, so the wizard still
                // finishes.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Opens the thank-you screen first, then deletes the stored wizard values and resets
            // the image model so the next event starts empty, then closes the creation activity.
            startActivity(new Intent(activity, CreateEventThankyouActivity.class));
            ICMyCPreferenceData.deleteCreateEventPreference(activity);
            AppController.mSelectedImageModels = new SelectedImageModel();
            activity.finish();
        }
    }

    /**
     * Runs again when the image picker closes, so the preview shows the newly chosen image. Any
     * exception, such as a view that was never bound, is only logged.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            preview.setVisibility(View.VISIBLE);
            // With a saved image path, the preview loads its URI and the change label is shown;
            // without one, the add icon is shown and the label hidden.
            if (!TextUtils.isEmpty(AppController.mSelectedImageModels.getPathOfSelectedImage())){
                change.setVisibility(View.VISIBLE);
                Glide.with(activity).load(AppController.mSelectedImageModels.getUriOfImage()).into(preview);
            }
            else {
                preview.setImageResource(R.mipmap.add);
                change.setVisibility(View.GONE);
            }

            preview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets the shared upload purpose to 5 before the picker opens.
                    AppController.selectedPurposeToUploadImage = 5;
                    startActivity(new Intent(activity,SelectImageDialogActivity.class));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
