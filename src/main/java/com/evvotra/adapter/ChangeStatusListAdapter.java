/*
 * Lists the status actions offered for the selected complaint and acts on the one tapped. getView
 * shows each ChangeStatusListData's status text. A tap does one of three things: it asks for
 * confirmation and deletes the complaint, it calls the edit hook, or it stores the chosen option
 * on AppController and opens ChangeStatusActivity. The delete path sends a Volley DELETE for
 * AppController.selectedComplaintData; on reply it hides the progress dialog, flags the complaint
 * lists for refresh when the body reports success, and finishes the activity. Every action depends
 * on AppController.selectedComplaintData being set beforehand.
 */
package com.evvotra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.galnero.nidhaanchattisgarh.R;
import com.galnero.nidhaanchattisgarh.activity.ChangeStatusActivity;
import com.galnero.nidhaanchattisgarh.activity.ComplaintDetail;
import com.evvotra.appdata.AppController;
import com.evvotra.callback.OnButtonClick;
import com.evvotra.fragment.ComplaintNearby;
import com.evvotra.fragment.ComplaintYours;
import com.evvotra.model.ChangeStatusListData;
import com.evvotra.webservice.HTTPResponseCode;
import com.evvotra.webservice.URLData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeStatusListAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty list with the one passed in, keeping that reference
     * rather than a copy.
     */
    ArrayList<ChangeStatusListData> changeStatusListData = new ArrayList<>();
    Activity activity;
    LayoutInflater inflater;

    public ChangeStatusListAdapter(Activity activity, ArrayList<ChangeStatusListData> changeStatusListData) {
        this.changeStatusListData = changeStatusListData;
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return changeStatusListData.size();
    }

    @Override
    public Object getItem(int position) {
        return changeStatusListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final ChangeStatusListData statusListData = changeStatusListData.get(position);

        if (view == null) {
            // convertView is reused when given; a row is inflated, with no parent, only when none
            // is available.
            view = inflater.inflate(R.layout.inflate_change_status, null);
        }

        final TextView textData = view.findViewById(R.id.textData);
        textData.setText(statusListData.getStatus());
        // The click handler reads the item back from this tag rather than from position, so it
        // always matches the data last bound to this recycled row.
        textData.setTag(statusListData);

        view.setTag(statusListData);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangeStatusListData changeStatusListData = (ChangeStatusListData) textData.getTag();
                // Status ids are compared with AppController's delete and edit constants; any
                // other id is treated as a status change.
                if (changeStatusListData.getStatusID()==AppController.COMPLAINT_DELETE){
                    deleteComplaint();
                }
                else if (changeStatusListData.getStatusID()==AppController.COMPLAINT_EDIT ){
                    navigateToEditComplaint();
                }

                else{
                    // Right after the activity starts, the chosen option and the change flag are
                    // set as shared static state on AppController.
                    activity.startActivity(new Intent(activity, ChangeStatusActivity.class));
                    AppController.selectedComplaintChangeStatusOptions = changeStatusListData;
                    AppController.selectedComplaintData.setToChangeStatus(true);
                }
            }
        });

        return view;
    }
    /**
     * Does nothing in this class; because it is protected, a subclass can override it to handle
     * the edit option.
     */
    protected void navigateToEditComplaint() {

    }

    /**
     * Asks for confirmation before deleting; dismissing ComplaintDetail.changeStatusDialog may
     * throw when it is unset or already closed, and that is ignored.
     */
    protected void deleteComplaint() {


        AppController.showAlert(activity,activity.getResources().getString(R.string.delete_complaint), activity.getResources().getString(R.string.are_you_sure_to_delete_complaint), true,
                new OnButtonClick() {
                    @Override
                    public void onPositiveButtonClicked(DialogInterface dialogInterface) {

                        try{
                            ComplaintDetail.changeStatusDialog.dismiss();
                        }catch (Exception e){

                        }

                        // The confirmation dialog is passed on so the request's callbacks can
                        // close it once the server answers.
                        performDeleteComplaint(dialogInterface);
                    }

                    @Override
                    public void onNegativeButtonClicked(DialogInterface dialogInterface) {
                        dialogInterface.dismiss();
                    }
                });
    }

    private void performDeleteComplaint(final DialogInterface dialogInterface) {

        // The complaint to delete is the one in AppController.selectedComplaintData, and its id
        // forms the last path segment.
        String complaint_id = AppController.selectedComplaintData.getId();

        String urlComplaint = "https://api.civicapp.example/api/v1/complaint/" + complaint_id;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.DELETE, urlComplaint, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    AppController.hideProgressDialog(activity);

                    // Success is judged by the "httpCode" field in the JSON body, not by the HTTP
                    // status line; only HTTP_SUCCESS_OK sets both list refresh flags.
                    int code = response.optInt("httpCode");
                    if (code == HTTPResponseCode.HTTP_SUCCESS_OK) {
                        try {
                            ComplaintYours.isToRefresh = true;
                            ComplaintNearby.isToRefresh = true;
                        } catch (Exception e) {
                        }
                    }
                    // The toast, the dialog dismissal and the finish happen for any parsed
                    // response, whether it succeeded or not.
                    Toast.makeText(activity, response.optString("message"), Toast.LENGTH_SHORT).show();
                    dialogInterface.dismiss();
                    activity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Both the progress dialog and the confirmation dialog close before any error body
                // is examined.
                AppController.hideProgressDialog(activity);
                dialogInterface.dismiss();
                // timeouts and connection errors carry no response body
                if (error.networkResponse == null || error.networkResponse.data == null) {
                    return;
                }
                try {
                    // The error body is parsed as JSON and its "message" is shown; a body that is
                    // not JSON is only logged.
                    JSONObject jsonObject = new JSONObject(new String(error.networkResponse.data));
                    if (jsonObject != null) {
                        new AlertDialog.Builder(activity)
                                .setTitle("Error")
                                .setMessage(jsonObject.optString("message"))
                                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Closing the error dialog also finishes the activity.
                                        activity.finish();
                                    }
                                })
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }) {


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", AppController.selectedComplaintData.getId());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // Request headers come from URLData.getHeaders for this activity.
                return URLData.getHeaders(activity);
            }
        };

        // Uses the app's socket timeout together with Volley's default retry count and backoff
        // multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppController.MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queued with the activity's simple class name as its tag.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, activity.getClass().getSimpleName());
    }


    /**
     * Converts pixels to dp by dividing by the system display density and truncating; for example,
     * 300 px and 301 px at density 2.0 both give 150.
     */
    public int pxToDp(int px) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int) (px / displayMetrics.density);
    }
}
