/*
 * Lists every comment of AppController.selectedComplaintData (newest first, all pages) and posts a
 * new one, with a photo from SelectImageDialogActivity when the user adds one. After a post the
 * list reloads and ComplaintDetail reloads when it resumes.
 */
package com.galnero.nidhaanchattisgarh.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galnero.nidhaanchattisgarh.R;
import com.evvotra.adapter.CommentsAdapter;
import com.evvotra.appdata.AppController;
import com.evvotra.base.BaseAppCompatActivity;
import com.evvotra.callback.OnResponseListener;
import com.evvotra.model.CommentsData;
import com.evvotra.model.SelectedImageModel;
import com.evvotra.webservice.AppHelper;
import com.evvotra.webservice.ParseComplaintData;
import com.evvotra.webservice.URLData;
import com.evvotra.webservice.VolleyMultipartRequest;
import com.evvotra.webservice.VolleySingleton;
import com.evvotra.webservice.WebserviceHelper;
import com.jude.easyrecyclerview.EasyRecyclerView;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentsActivity extends BaseAppCompatActivity {
    /**
     * Static so parseComment, which is static, can pass a Context to ParseComplaintData; it holds
     * the latest instance created.
     */
    public static Activity activity;
    private CommentsAdapter adapter;
    private ImageView photo;
    private EditText text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.assignLanguage(this);
        setContentView(R.layout.activity_comments);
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

        EasyRecyclerView list = findViewById(R.id.mRecyclerview);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter is given no list here; loadComments fills AppController.commentData and then
        // notifies it.
        adapter = new CommentsAdapter(this, false);
        list.setAdapter(adapter);

        // Cleared on entry so a photo picked for another screen is not attached to a comment here.
        AppController.mSelectedImageModels = new SelectedImageModel();
        photo = findViewById(R.id.commentPhoto);
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before the picker opens, so the shared purpose names comment posting while
                // the picker runs.
                AppController.selectedPurposeToUploadImage = AppController.PURPOSE_POST_COMMENT;
                startActivity(new Intent(activity, SelectImageDialogActivity.class));
            }
        });
        text = findViewById(R.id.commentText);
        findViewById(R.id.postComment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postComment();
            }
        });
        // Starts the chain at page 1, which also clears any comments left from another complaint.
        loadComments(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The picker hands its photo over in AppController.mSelectedImageModels
        if (AppController.mSelectedImageModels.getPathOfSelectedImage() != null) {
            // Unlike ChangeStatusActivity, the scale type is left as the layout sets it.
            photo.setImageBitmap(AppController.mSelectedImageModels.getThumbnails());
        }
    }

    private String commentsURL() {
        // Both the list and the post use this path; it reads selectedComplaintData on each call,
        // so it follows whichever complaint is selected.
        return "https://api.civicapp.example/api/v1/complaint/" + AppController.selectedComplaintData.getId() + "/comments";
    }

    /**
     * Fetches one page into AppController.commentData (the first page replaces it), then the next
     * page while the server says there are more.
     */
    private void loadComments(final int page) {
        // A GET with the api headers; the loading overlay is shown only for page 1, so later pages
        // load behind the list without blocking it.
        new WebserviceHelper(activity, 1, commentsURL() + "?page=" + page, null, new OnResponseListener() {
            @Override
            public void OnResponseSuccess(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                JSONArray comments = data.optJSONArray("comments");
                // Page 1 replaces the shared list, so the reload after posting does not duplicate
                // comments; later pages append.
                if (page == 1) {
                    AppController.commentData.clear();
                }
                for (int i = 0; i < comments.length(); i++) {
                    AppController.commentData.add(parseComment(comments.optJSONObject(i)));
                }
                adapter.notifyDataSetChanged();
                // Re-evaluated after every page; with zero comments on page 1 the empty view
                // shows.
                findViewById(R.id.viewEmpty).setVisibility(AppController.commentData.isEmpty() ? View.VISIBLE : View.GONE);
                // Each next page is requested only from this success callback, so pages arrive in
                // order: page 1, then 2, and so on until hasMore is false. A failed page ends the
                // chain and keeps what is already listed.
                if (data.optJSONObject("pagination").optBoolean("hasMore")) {
                    loadComments(page + 1);
                }
            }

            @Override
            public void OnResponseFailure(JSONObject response) {
            }
        }, page == 1, 0);
    }

    /**
     * One comment as ComplaintDetail reads the comments of its complaint.
     */
    private static CommentsData parseComment(JSONObject comment) {
        CommentsData commentsData = new CommentsData();
        // optString yields an empty string for a missing key, so absent fields become "" rather
        // than null.
        commentsData.setComments_id(comment.optString("id"));
        commentsData.setComments_userId(comment.optString("userId"));
        commentsData.setComments_userFullName(comment.optString("userFullName"));
        commentsData.setComments_description(comment.optString("description"));
        commentsData.setComments_complaintStatus(comment.optString("complaintStatusTitle"));
        // The status id is read twice from the same key: as text through
        // getStatusIDForMultipleStatusIDs for the id, and as an int for the colour below.
        commentsData.setComment_complaint_status_id(ParseComplaintData.getStatusIDForMultipleStatusIDs(comment.optString("complaintStatusId")));
        commentsData.setComments_postedOn(comment.optString("postedOn"));
        commentsData.setComments_userPicture(comment.optString("userPicture"));
        // Color.parseColor throws IllegalArgumentException on a string it does not recognise, so
        // the helper's result must be a colour string; the static activity supplies the Context.
        commentsData.setSpanColorForCoplaintStatus(Color.parseColor(ParseComplaintData.getSpanColorForStatusTitle(activity, comment.optInt("complaintStatusId"))));
        JSONArray pictures = comment.optJSONArray("pictures");
        // The thumbnail and large URLs are appended in the same step, so index i of
        // getComments_pictures and getLargePictures refers to the same picture.
        for (int i = 0; i < pictures.length(); i++) {
            commentsData.getComments_pictures().add(pictures.optJSONObject(i).optString("url"));
            commentsData.getLargePictures().add(pictures.optJSONObject(i).optString("large"));
        }
        return commentsData;
    }

    private void postComment() {
        HashMap<String, String> params = new HashMap<>();
        // Trimmed and posted even if empty; no length check happens here.
        params.put("description", text.getText().toString().trim());
        postWithPhoto(activity, commentsURL(), params, new OnResponseListener() {
            @Override
            public void OnResponseSuccess(JSONObject response) {
                Toast.makeText(activity, response.optString("message"), Toast.LENGTH_SHORT).show();
                ComplaintDetail.isToRefresh = true;
                text.setText("");
                // The photo is cleared along with the text, so the next comment does not upload
                // the same image again.
                AppController.mSelectedImageModels = new SelectedImageModel();
                photo.setImageResource(R.mipmap.ic_add_a_photo_white_48dp);
                // Reloads from page 1, so the new comment appears among the others, newest first.
                loadComments(1);
            }

            @Override
            public void OnResponseFailure(JSONObject response) {
            }
        });
    }

    /**
     * POSTs params to url. When a photo is picked (AppController.mSelectedImageModels), it is
     * uploaded first as PostComplaintDescription uploads a complaint's photo, and its file id goes
     * along as file_id[0]. Also used by ChangeStatusActivity.
     */
    static void postWithPhoto(final Activity activity, final String url, final HashMap<String, String> params, final OnResponseListener listener) {
        // Without a photo a single form POST is enough, with its own overlay.
        if (AppController.mSelectedImageModels.getPathOfSelectedImage() == null) {
            new WebserviceHelper(activity, 2, url, params, listener, true, 0);
            return;
        }
        // This overlay covers the upload only; each upload callback hides it first, and the second
        // request shows its own.
        AppController.showProgressDialog(activity, activity.getString(R.string.loading));
        // The photo goes to a separate upload endpoint on another host; only the returned file id
        // reaches the comment or status URL.
        VolleyMultipartRequest upload = new VolleyMultipartRequest(Request.Method.POST, "https://api.civic-reports.example/api/v1/" + URLData.URL_POST_COMPLAINT_IMAGE,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        AppController.hideProgressDialog(activity);
                        try {
                            // Expects a data object holding an fid array; with fid ["57"] the post
                            // gets file_id[0]=57. The bytes are decoded with the platform's
                            // default charset.
                            params.put("file_id[0]", new JSONObject(new String(response.data)).getJSONObject("data").getJSONArray("fid").getString(0));
                        } catch (JSONException e) {
                            // A response without that shape is only logged, and the post below
                            // still goes out without file_id[0], so the text is saved without the
                            // photo.
                            e.printStackTrace();
                        }
                        // The caller's listener is passed on, so its success and failure run for
                        // this second request only.
                        new WebserviceHelper(activity, 2, url, params, listener, true, 0);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // An upload failure never reaches the caller's listener; only
                        // AppController.handleVolleyError reports it, and the picked photo stays
                        // selected for another try.
                        AppController.hideProgressDialog(activity);
                        AppController.handleVolleyError(activity, null, error);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                // The one-argument overload uses header type 0, giving the same Authorization and
                // Accept headers as the form requests.
                return URLData.getHeaders(activity);
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> files = new HashMap<>();
                // Volley calls getByteData while building the body; the random int makes names
                // such as image-120433.jpg, possibly with a minus sign, and the bytes come from
                // AppHelper for the shared model.
                files.put("files[0]", new DataPart("image" + new Random().nextInt() + ".jpg", AppHelper.getFileDataFromDrawable(activity, AppController.mSelectedImageModels), "image/jpeg"));
                return files;
            }
        };
        // VolleySingleton passes the request to AppController's queue; no retry policy is set
        // here, so Volley's default applies.
        VolleySingleton.getInstance(activity).addToRequestQueue(upload);
    }
}
