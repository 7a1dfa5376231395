/*
 * Shows a mixed list of date header rows and notification rows, choosing each row's layout and
 * holder from the model's own type value (0 header, 1 item). Tapping an ordinary notification row
 * sends a PUT to mark it read and then opens a detail screen picked from the notification's
 * redirect type. "started_following" rows instead show a follow toggle that posts to the follow
 * endpoint and repaints itself from the server's reply. Both network paths show a progress dialog,
 * run through the shared Volley queue in AppController, and update the given list in place with
 * single-item notifies.
 */
package com.evvotra.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.galnero.nidhaanchattisgarh.R;
import com.galnero.nidhaanchattisgarh.activity.AnnouncementDetail;
import com.galnero.nidhaanchattisgarh.activity.ComplaintDetail;
import com.galnero.nidhaanchattisgarh.activity.EventDetail;
import com.galnero.nidhaanchattisgarh.activity.GcmIntentService;
import com.galnero.nidhaanchattisgarh.activity.NotificationInApp;
import com.galnero.nidhaanchattisgarh.activity.OtherProfileViewActivity;
import com.evvotra.appdata.AppConstant;
import com.evvotra.appdata.AppController;
import com.evvotra.appdata.ICMyCPreferenceData;
import com.evvotra.callback.OnButtonClick;
import com.evvotra.model.NotificationHeaderData;
import com.evvotra.webservice.HTTPResponseCode;
import com.evvotra.webservice.ParseComplaintData;
import com.evvotra.webservice.URLData;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    /**
     * Display states passed to setFollowUnFollowBgText: FOLLOW paints the button as an invitation
     * to follow, FOLLOWING paints it as already followed.
     */
    final int FOLLOW = 1;
    final int FOLLOWING = 0;
    ArrayList<Integer> linecount = new ArrayList<>();
    String mSharedUserId = null;
    private Activity activity;

    /**
     * The list this adapter was given; the unread and read lists each have their own adapter.
     */
    private ArrayList<NotificationHeaderData> data = new ArrayList<>();

    /**
     * getItemViewType returns the model's getTYPE_ITEM value directly, so every model must carry
     * one of these two numbers.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public NotificationAdapter(final Activity activity, ArrayList<NotificationHeaderData> data) {
        this.activity = activity;
        this.data = data;
    }

    /**
     * The type is handed to the holder so that it looks up only the views of the layout inflated
     * for that type.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {

        View itemView = null;
        if (type == TYPE_HEADER) {
            itemView = LayoutInflater.from(activity).inflate(R.layout.inflate_notification_card, null, false);
        } else if (type == TYPE_ITEM) {
            itemView = LayoutInflater.from(activity).inflate(R.layout.inflate_card_relative_layout, null, false);
        }
        return new ViewHolder(itemView, type);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).getTYPE_ITEM();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int i) {
        final NotificationHeaderData headerData = data.get(i);

        // Header rows fill only the two date texts; a header holder has none of the item views, so
        // every item-field access must stay in the else branch.
        if (headerData.getTYPE_ITEM() == TYPE_HEADER) {
            holder.tv_feed.setText(headerData.getSysDate());
            holder.tv_feed_user_name.setText(headerData.getHumanReadableDate());
            holder.rl_top_feed.setTag(headerData);
        } else {

            holder.rl_top_cc.setTag(headerData);
            holder.tv_desc.setText(headerData.getDesc());

            // The pressed-state drawable is reapplied on each bind, guarded for API 16 and later,
            // where setBackground exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.rl_top_cc.setBackground(activity.getResources().getDrawable(R.drawable.notif_item_click));
            }

            holder.rl_top_cc.setTag(headerData);
            holder.title.setText(headerData.getTitle());
            // Any type other than "started_following" hides the follow button and routes a tap to
            // markAsRead.
            if (!headerData.getType().equalsIgnoreCase("started_following")) {
                holder.follow_unfollow.setVisibility(View.GONE);

                try {
                    // When statusId is null or statusTitle is empty, the switch is skipped and the
                    // plain description set above stays. Ids 2 to 5 prefix the upper-cased status
                    // title: title "Resolved" with description "by ward" shows "RESOLVED by ward";
                    // ids 1, -1 and any other show the description alone.
                    if (headerData.getStatusId() != null && !headerData.getStatusTitle().isEmpty()) {

                        switch (Integer.parseInt(headerData.getStatusId())) {
                            case 1:
                                holder.tv_desc.setText(headerData.getDesc());
                                break;
                            case 2:
                                String newStatusIn = headerData.getStatusTitle().toUpperCase() + " " + headerData.getDesc();
                                holder.tv_desc.setText(newStatusIn);
                                break;

                            case 3:
                                String assignedWardStatus = headerData.getStatusTitle().toUpperCase() + " " + headerData.getDesc();
                                holder.tv_desc.setText(assignedWardStatus);

                                break;
                            case 4:
                                String acknowledge = headerData.getStatusTitle().toUpperCase() + " " + headerData.getDesc();
                                holder.tv_desc.setText(acknowledge);

                                break;
                            case 5:
                                String resolveWardStatus = headerData.getStatusTitle().toUpperCase() + " " + headerData.getDesc();
                                holder.tv_desc.setText(resolveWardStatus);

                                break;
                            case -1:
                                holder.tv_desc.setText(headerData.getDesc());
                                break;
                            default:
                                holder.tv_desc.setText(headerData.getDesc());
                                break;
                        }
                    }
                } catch (NumberFormatException e) {
                    holder.tv_desc.setText(headerData.getDesc());
                }

                holder.rl_top_cc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the tag rather than headerData, so a recycled view acts on the
                        // item it currently shows.
                        NotificationHeaderData item = (NotificationHeaderData) holder.rl_top_cc.getTag();
                        markAsRead(item);
                    }
                });
            } else {
                holder.follow_unfollow.setVisibility(View.VISIBLE);
                // Tints the button's left compound drawable blue; the layout must supply that
                // drawable for index 0 to be non-null.
                holder.follow_unfollow.getCompoundDrawables()[0].setColorFilter(activity.getResources().getColor(R.color.blue_on_the_job), PorterDuff.Mode.SRC_IN);
                holder.title.setText(headerData.getTitle());
                holder.rl_top_cc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NotificationHeaderData item = (NotificationHeaderData) holder.rl_top_cc.getTag();
                        // Stores the tapped user's id under "otherprofileid" before launching the
                        // profile screen.
                        ICMyCPreferenceData.setPreference(activity, "otherprofileid", item.getUserId());
                        activity.startActivity(new Intent(activity, OtherProfileViewActivity.class));
                    }

                });
                holder.follow_unfollow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final NotificationHeaderData nData = (NotificationHeaderData) holder.rl_top_cc.getTag();
                        // followOrUnfollow builds both its URL and its parameters from this
                        // "otherprofileid" preference, so this write must come before the call.
                        ICMyCPreferenceData.setPreference(activity, "otherprofileid", nData.getUserId());

                        // "Yes" or "1", in any case, counts as already following; only then is a
                        // confirmation dialog shown, and only its positive button sends the
                        // request. Any other status sends the follow request at once.
                        if (nData.getFollowingStatus().equalsIgnoreCase("Yes") || nData.getFollowingStatus().equalsIgnoreCase("1")) {
                            AppController.showAlert(activity, activity.getResources().getString(R.string.confirm_action), activity.getResources().getString(R.string.are_you_sure_to_unfollow_this_user_), false, new OnButtonClick() {
                                @Override
                                public void onPositiveButtonClicked(DialogInterface dialog) {
                                    followOrUnfollow(holder.follow_unfollow, FOLLOWING, nData);
                                }

                                @Override
                                public void onNegativeButtonClicked(DialogInterface dialog) {

                                }
                            });
                        } else {
                            followOrUnfollow(holder.follow_unfollow, FOLLOW, nData);
                        }
                    }
                });
                // Paints the button from the stored status with the same "Yes"/"1" rule, so the
                // "YES" written by followOrUnfollow shows as following.
                setFollowUnFollowBgText(holder.follow_unfollow, !headerData.getFollowingStatus().equalsIgnoreCase("Yes") && !headerData.getFollowingStatus().equalsIgnoreCase("1") ? FOLLOW : FOLLOWING);
            }
            // The avatar is loaded from the notification's icon value for both follow rows and
            // ordinary rows.
            ParseComplaintData.setImage(activity, holder.user_image, null, headerData.getIcon(), true);
        }
    }

    /**
     * Sends a PUT with the notification id in the query string and a null JSON body. On httpCode
     * HTTP_SUCCESS_OK or HTTP_CREATED it marks the item read, writes it back at its position here
     * and at the same position in NotificationInApp.data, refreshes that row, toasts the server
     * message and then redirects. Any other httpCode only toasts the message and stays on this
     * screen; a Volley error skips the update but still redirects.
     */
    private void markAsRead(final NotificationHeaderData nData) {

        String url = "https://api.civicapp.example/api/v1/" + URLData.NOTIFICATION_STATUS_READ + "?notification_id=" + nData.getId();
        AppController.showProgressDialog(activity, activity.getString(R.string.loading));

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.PUT, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                AppController.hideProgressDialog(activity);

                if (response.optInt("httpCode") == HTTPResponseCode.HTTP_SUCCESS_OK || response.optInt("httpCode") == HTTPResponseCode.HTTP_CREATED) {
                    try {
                        // An exception anywhere in this block, including a missing "message" key,
                        // is printed, and the redirect below still runs.
                        int index = data.indexOf(nData);
                        nData.setRead(true);
                        data.set(index, nData);
                        NotificationInApp.data.set(index, nData);
                        notifyItemChanged(index);
                        Toast.makeText(activity, response.getString("message"), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    redirectToAppropriateScreens(nData);

                } else {
                    try {
                        Toast.makeText(activity, response.getString("message"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppController.hideProgressDialog(activity);
                redirectToAppropriateScreens(nData);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return URLData.getHeaders(activity);
            }

            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }
        };
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, AppController.TAG);
    }

    /**
     * Every type first copies the complaint id into AppController.selectedComplaintData and the
     * "complaintviewid" preference. "detail" and "acknowledge" open ComplaintDetail, with
     * openFeedback true when the description contains "RESOLVED"; "event_created" and
     * "announcement_created" parse the same id as an event or announcement id and set the matching
     * GcmIntentService flag; "complaint" opens nothing; any other type opens ComplaintDetail.
     */
    private void redirectToAppropriateScreens(NotificationHeaderData data) {

        String type = data.getRedirectType();
        AppController.selectedComplaintData.setId(data.getComplaintId() + "");
        ICMyCPreferenceData.setPreference(activity, "complaintviewid", data.getComplaintId());

        if (type.equalsIgnoreCase("detail") || type.equalsIgnoreCase("acknowledge")) {
            if (data.getDesc().contains("RESOLVED")) {
                activity.startActivity(new Intent(activity, ComplaintDetail.class).putExtra("openFeedback", true));
            } else {
                activity.startActivity(new Intent(activity, ComplaintDetail.class));
            }
        } else if (type.equalsIgnoreCase("event_created")) {
            AppConstant.clickedEventItemData.setId(Integer.parseInt(data.getComplaintId()));
            GcmIntentService.isEventFromGCM = true;
            activity.startActivity(new Intent(activity, EventDetail.class));
        } else if (type.equalsIgnoreCase("announcement_created")) {
            AppConstant.clickedAnnouncementModel.setAnnouncement_id(Integer.parseInt(data.getComplaintId()));
            GcmIntentService.isAnnouncementFromGCM = true;
            activity.startActivity(new Intent(activity, AnnouncementDetail.class));
        } else if (type.equalsIgnoreCase("complaint")) {
            // "complaint" notifications open no screen
        } else
            activity.startActivity(new Intent(activity, ComplaintDetail.class));
    }

    /**
     * POSTs to follow/ plus the id read from the "otherprofileid" preference, sending that id and
     * a device_os tag as form parameters. The new state comes from the reply: httpCode
     * HTTP_CREATED stores "YES" and paints FOLLOWING, anything else stores "NO" and paints FOLLOW.
     */
    private void followOrUnfollow(final TextView follow_unfollow, final int value, final NotificationHeaderData nData) {
        String url = "https://api.civicapp.example/api/v1/" + "follow" + "/" + ICMyCPreferenceData.getPreferenceItem(activity, "otherprofileid", "");
        AppController.showProgressDialog(activity, activity.getResources().getString(R.string.loading));

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AppController.hideProgressDialog(activity);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int index = data.indexOf(nData);
                    String status = jsonObject.optInt("httpCode") == HTTPResponseCode.HTTP_CREATED ? "YES" : "NO";
                    nData.setFollowingStatus(status);
                    data.set(index, nData);
                    Toast.makeText(activity, "" + jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                    // The button is repainted directly as well as through notifyItemChanged, which
                    // rebinds the row from the updated status.
                    setFollowUnFollowBgText(follow_unfollow, jsonObject.optInt("httpCode") == HTTPResponseCode.HTTP_CREATED ? FOLLOWING : FOLLOW);
                    notifyItemChanged(index);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppController.hideProgressDialog(activity);
                try {
                    // error.getMessage() can be null; the empty catch swallows the resulting
                    // exception so the listener returns quietly with only the dialog hidden.
                    Toast.makeText(activity, error.getMessage().toString(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("follow/", ICMyCPreferenceData.getPreferenceItem(activity, "otherprofileid", ""));
                params.put("device_os", "icmyc-android-chattisgarh");
                return params;
            }

            public Map<String, String> getHeaders() throws AuthFailureError {
                return URLData.getHeaders(activity);
            }
        };

        // Uses AppController.MY_SOCKET_TIMEOUT_MS as the initial timeout, with Volley's default
        // retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(AppController.MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request, AppController.TAG);
    }

    /**
     * Background, leading icon, text color and label are set together so the two states never mix;
     * the background is replaced only on Jelly Bean and later, where setBackground exists.
     */
    private void setFollowUnFollowBgText(TextView follow_unfollow, int value) {
        if (value == FOLLOW) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                follow_unfollow.setBackground(activity.getResources().getDrawable(R.drawable.blue_button_background));
            follow_unfollow.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.mipmap.follow_blue), null, null, null);
            follow_unfollow.setTextColor(activity.getResources().getColor(R.color.blue));
            follow_unfollow.setText(activity.getResources().getString(R.string.follow));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                follow_unfollow.setBackground(activity.getResources().getDrawable(R.drawable.green_btn_bg));
            }
            follow_unfollow.setTextColor(activity.getResources().getColor(R.color.green_following));
            follow_unfollow.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.mipmap.following_green), null, null, null);
            follow_unfollow.setText(activity.getResources().getString(R.string.following));
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, tv_desc, follow_unfollow, tv_feed, tv_feed_user_name;
        CircleImageView user_image;
        RelativeLayout rl_top_cc, rl_top_feed;
        LinearLayout notification;
        View viewLine;

        /**
         * Holds fields for both layouts but fills only those of the given type, leaving the rest
         * null; header texts are given a semi-transparent black color here once, not on every
         * bind.
         */
        public ViewHolder(View views, int type) {
            super(views);

            if (type == TYPE_ITEM) {
                title = views.findViewById(R.id.tv_username);
                user_image = views.findViewById(R.id.user_image);
                rl_top_cc = views.findViewById(R.id.rl_top_cc);
                viewLine = views.findViewById(R.id.view);
                follow_unfollow = views.findViewById(R.id.follow_unfollow);
                tv_desc = views.findViewById(R.id.tv_desc);
            } else if (type == TYPE_HEADER) {
                tv_feed = views.findViewById(R.id.tv_feed);
                tv_feed_user_name = views.findViewById(R.id.tv_feed_user_name);
                tv_feed_user_name.setTextColor(Color.parseColor("#B3000000"));
                rl_top_feed = views.findViewById(R.id.rl_top_feed);
                tv_feed.setTextColor(Color.parseColor("#B3000000"));
            }

        }
    }
}
