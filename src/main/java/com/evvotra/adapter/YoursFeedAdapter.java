/*
 * Shows the user's complaints as cards in a RecyclerView, reading every row from the static list
 * ComplaintYours.data rather than from a list of its own. onBindViewHolder looks up the entry for
 * a position and hands it to ViewHolderCard.setComplaintData. That method fills the text, the
 * status colours and the picture collage, and sets up the profile, share and comment taps.
 * onBindViewHolder then adds the card-body and vote-button taps. Taps pass no data through
 * intents; they write the chosen complaint, its index, the origin code and preference values into
 * AppController statics and ICMyCPreferenceData. A successful vote-up edits the shared list entry
 * in place and redraws the whole list.
 */
package com.evvotra.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.galnero.nidhaanchattisgarh.R;
import com.galnero.nidhaanchattisgarh.activity.ChangeStatusActivity;
import com.galnero.nidhaanchattisgarh.activity.CommentsActivity;
import com.galnero.nidhaanchattisgarh.activity.ComplaintDetail;
import com.galnero.nidhaanchattisgarh.activity.OtherProfileViewActivity;
import com.galnero.nidhaanchattisgarh.activity.PostedComplaintActivity;
import com.galnero.nidhaanchattisgarh.activity.UpdateProfile;
import com.galnero.nidhaanchattisgarh.activity.VotedupComplaintActivity;
import com.evvotra.appdata.AppController;
import com.evvotra.appdata.ICMyCPreferenceData;
import com.evvotra.callback.OnTaskCompleted;
import com.evvotra.fragment.ComplaintYours;
import com.evvotra.model.ComplaintData;
import com.evvotra.webservice.ParseComplaintData;
import com.evvotra.webservice.URLData;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class YoursFeedAdapter extends RecyclerView.Adapter<YoursFeedAdapter.ViewHolderCard> {


    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Created on the thread that builds the adapter, so it posts to that thread's looper;
     * setComplaintData uses it to build the picture collage after the current bind returns.
     */
    Handler handler = new Handler();
    /**
     * Static, so every construction of this adapter overwrites these values for all instances;
     * they hold 100dp and 4dp converted to pixels for the current screen density.
     */
    public static float wt_px, ht_px, margin;
    /**
     * The Activity that built this adapter. Click handlers start activities from it.
     */
    private Activity activity;
    /**
     * Origin code copied into AppController.FROMWHERE when the detail screen opens; the
     * constructor always replaces the -1 default.
     */
    private int fromWhere = -1;

    public YoursFeedAdapter(Activity activity, int fromWhere) {
        this.activity = activity;
        this.fromWhere = fromWhere;
        // applyDimension multiplies dp by the display density: at density 2.0, 100dp gives 200px
        // for width and height, and 4dp gives an 8px margin.
        wt_px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, this.activity.getResources().getDisplayMetrics());
        ht_px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, this.activity.getResources().getDisplayMetrics());
        margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, this.activity.getResources().getDisplayMetrics());
    }

    @Override
    public int getItemCount() {
        // The row count follows the shared static list, so code that changes ComplaintYours.data
        // has to tell this adapter, for example with notifyDataSetChanged, for the RecyclerView's
        // count to match the list.
        return getSize();
    }

    @Override
    public YoursFeedAdapter.ViewHolderCard onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflated without a parent, so the root's layout_width and layout_height are not
            // turned into layout params; the layout manager's default params are used when
            // RecyclerView adds the view.
            View convertView = LayoutInflater.from(activity).inflate(R.layout.home_complaint_card, null, false);
            return new YoursFeedAdapter.ViewHolderCard(convertView, viewType);



    }

    @Override
    public void onBindViewHolder(final YoursFeedAdapter.ViewHolderCard holder, int position) {
        // Adapter position p reads the list entry at index p.
        final ComplaintData cData = getComplaintDataItem(position);
            holder.setComplaintData(holder, activity, cData);
            // The tap handlers read the complaint back from this tag, so they act on whatever
            // complaint the holder shows at tap time rather than on a value captured at an earlier
            // bind.
            holder.rl_top_cc.setTag(cData);
            holder.rl_cc_bottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ComplaintData complaintData = (ComplaintData) holder.rl_top_cc.getTag();
                    // The detail screen's inputs are left in statics. The index comes from indexOf
                    // at tap time, so it is -1 if the entry is no longer in ComplaintYours.data.
                    AppController.selectedComplaintData = complaintData;
                    AppController.selectedComplaintDataIndex = getIndexOf(complaintData);
                    Intent intent = new Intent(activity, ComplaintDetail.class);
                    AppController.FROMWHERE = fromWhere;
                    activity.startActivity(intent);
                    // startActivity only queues the new screen, so the preferences and statics
                    // written after it in this handler are set before the detail screen is
                    // created.
                    ICMyCPreferenceData.setPreference(activity, "complaintviewid", "" + complaintData.getId());
                    // A tap on the card body picked no picture, so the first one is selected.
                    AppController.selectedImagePosition = 0;
                    // Stores the string form of the whole picture list, not a single image
                    // address.
                    ICMyCPreferenceData.setPreference(activity, "picture", "" + complaintData.getComplaint_pictures());
                    // The shared comment and vote-up lists are emptied on every navigation from a
                    // card, here and in the comment and profile taps.
                    AppController.commentData.clear();
                    AppController.votedUpData.clear();
                }
            });
            // The adapter position is stored on the vote button.
            holder.voted_up.setTag(position);
            holder.voted_up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ComplaintData complaintData = (ComplaintData) holder.rl_top_cc.getTag();
                    AppController.selectedComplaintData = complaintData;

                    // The button's label decides its action. The vote_up string, compared without
                    // case, sends a vote; any other label opens the status change screen preset to
                    // mark the complaint resolved.
                    if (holder.voted_up.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.vote_up))) {
                        AppController.voteUpOnComplaint(activity, complaintData.getId(), new OnTaskCompleted() {
                            @Override
                            public void onTaskSuccess(JSONObject response) {
                                // The index is looked up when the server replies, since the list
                                // may have changed while the request was pending.
                                final int index = getIndexOf(complaintData);
                                complaintData.setAffected("1");
                                // The vote count is kept as a string: "5" is parsed, incremented
                                // and stored as "6". A non-numeric count makes parseInt throw
                                // here.
                                complaintData.setCount_voteups("" + (Integer.parseInt(complaintData.getCount_voteups()) + 1));
                                // The updated object is written back at the index found at success
                                // time. If the item has left the list, indexOf returns -1 and
                                // nothing is written back.
                                if (index >= 0)
                                    updateIndexForVoteUp(index, complaintData);
                                // Redraws every row, so this card is rebound from the updated
                                // entry.
                                notifyDataSetChanged();
                            }

                            // A failed vote leaves the entry and the card unchanged.
                            @Override
                            public void onTaskFailure(VolleyError e) {

                            }
                        });
                    } else {
                        // Presets the change-status screen's option to resolved and flags the
                        // selected complaint for a status change before the screen starts.
                        AppController.selectedComplaintChangeStatusOptions.setStatus(activity.getResources().getString(R.string.mark_as_resolved));
                        AppController.selectedComplaintChangeStatusOptions.setStatusID(AppController.COMPLAINT_RESOLVED);
                        AppController.selectedComplaintData.setToChangeStatus(true);
                        activity.startActivity(new Intent(activity, ChangeStatusActivity.class));
                    }
                }
            });
    }

    /**
     * Holds the views of one complaint card, bound by ButterKnife, and fills them from a
     * ComplaintData.
     */
    class ViewHolderCard extends RecyclerView.ViewHolder {
        @Nullable
        @BindView(R.id.votedUpCount)
        TextView votedUpCount;
        @Nullable
        @BindView(R.id.commentedCount)
        TextView commentedCount;

        @Nullable
        @BindView(R.id.primerDynamic)
        LinearLayout primerDynamic;

        @Nullable
        @BindView(R.id.frameGallery)
        FrameLayout frameGallery;

        @Nullable
        @BindView(R.id.complaint_category)
        TextView complaint_category;

        @Nullable
        @BindView(R.id.complaint_status)
        TextView complaint_status;

        @Nullable
        @BindView(R.id.complaint_description)
        TextView complaint_description;

        @Nullable
        @BindView(R.id.tv_username)
        TextView tv_username;

        /**
         * This one button serves both the vote-up action and the mark-resolved action chosen in
         * onBindViewHolder.
         */
        @Nullable
        @BindView(R.id.voted_up_resolve)
        TextView voted_up;

        @Nullable
        @BindView(R.id.comment)
        TextView comment;

        @Nullable
        @BindView(R.id.share)
        TextView share;

        @Nullable
        @BindView(R.id.user_image)
        CircleImageView user_image;

        @Nullable
        @BindView(R.id.location_icons)
        ImageView location_icons;

        @Nullable
        @BindView(R.id.hours_ago)
        TextView hours_ago;

        @Nullable
        @BindView(R.id.location_category)
        TextView location_category;

        @Nullable
        @BindView(R.id.neutral)
        TextView neutral;

        @Nullable
        @BindView(R.id.satisfaction)
        TextView satisfaction;

        @Nullable
        @BindView(R.id.un_satisfied)
        TextView un_satisfied;

        @Nullable
        @BindView(R.id.feedback1)
        TextView feedback1;

        /**
         * Bound to the not_resolved id; it is hidden for rejected complaints.
         */
        @Nullable
        @BindView(R.id.not_resolved)
        LinearLayout cta_btn;

        /**
         * Bound to the resolved id; it is also hidden for rejected complaints.
         */
        @Nullable
        @BindView(R.id.resolved)
        LinearLayout cta_feedback;

        @Nullable
        @BindView(R.id.rl_cc_bottom)
        RelativeLayout rl_cc_bottom;

        @Nullable
        @BindView(R.id.rl_top)
        RelativeLayout rl_top;

        @Nullable
        @BindView(R.id.view)
        View viewLine;

        @Nullable
        @BindView(R.id.textPostComplaint)
        TextView textPostComplaint;

        @Nullable
        @BindView(R.id.imageLinear)
        LinearLayout imageLinear;

        @Nullable
        @BindView(R.id.image1)
        ImageView image1;

        @Nullable
        @BindView(R.id.rl_top_cc)
        RelativeLayout rl_top_cc;

        /**
         * Bound to the rl_cc_top id. A tap on it opens a profile, and a tap on user_image is
         * forwarded to it.
         */
        @Nullable
        @BindView(R.id.rl_cc_top)
        RelativeLayout other_profile;

        @Nullable
        @BindView(R.id.parent)
        LinearLayout parent;

        @Nullable
        @BindView(R.id.up)
        RelativeLayout up;

        @Nullable
        @BindView(R.id.card)
        LinearLayout card;

        /**
         * Fills every view of the card from cData and installs the profile, share, image and
         * comment tap handlers. It returns the status background drawable it chose, which
         * onBindViewHolder does not use.
         */
        public int setComplaintData(final ViewHolderCard holder, final Activity activity, final ComplaintData cData) {
            // The divider starts hidden on every bind; customizeVotedUpButton is given it further
            // down.
            viewLine.setVisibility(View.GONE);
            // Tagging is wrapped so that an exception while tagging is printed and the bind
            // carries on.
            try{
                holder.share.setTag(cData.getId());
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                holder.rl_top_cc.setTag(cData);
                holder.other_profile.setTag(cData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.other_profile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ComplaintData complaintData = (ComplaintData) v.getTag();
                    AppController.selectedComplaintData = complaintData;
                    // The host screen is matched by simple class name, ignoring case. On the
                    // posted and voted-up lists, a tap on the user's own card does nothing; only
                    // another user's card opens that user's profile.
                    if (activity.getClass().getSimpleName().equalsIgnoreCase(PostedComplaintActivity.class.getSimpleName()) ||
                            activity.getClass().getSimpleName().equalsIgnoreCase(VotedupComplaintActivity.class.getSimpleName())) {
                        // The logged-in user id comes from preferences, empty when absent, and is
                        // compared with the complaint's author id ignoring case.
                        if (!ICMyCPreferenceData.getPreferenceItem(activity, "id", "").equalsIgnoreCase(complaintData.getUser_id())) {
                            Intent intent = new Intent(activity, OtherProfileViewActivity.class);
                            activity.startActivity(intent);
                            ICMyCPreferenceData.setPreference(activity, "otherprofileid", "" + complaintData.getUser_id());
                            AppController.commentData.clear();
                            AppController.votedUpData.clear();
                        }
                    } else {


                        // On other screens, the user's own card opens the profile editor, and
                        // another user's card opens that user's profile with the author id saved
                        // for it.
                        if (ICMyCPreferenceData.getPreferenceItem(activity, "id", "").equalsIgnoreCase(complaintData.getUser_id())) {
                            try {
                                activity.startActivity(new Intent(activity, UpdateProfile.class));
                            } catch (Exception e) {

                            }
                        } else {
                            Intent intent = new Intent(activity, OtherProfileViewActivity.class);
                            activity.startActivity(intent);
                            ICMyCPreferenceData.setPreference(activity, "otherprofileid", "" + complaintData.getUser_id());

                        }
                        // On this branch the shared lists are cleared in both cases; on the branch
                        // above they are cleared only when another user's profile opens.
                        AppController.commentData.clear();
                        AppController.votedUpData.clear();
                    }
                }
            });
            holder.location_category.setText(cData.getLocation());
            int statusDrawable = R.drawable.complaint_status_open;
            int statusColor = activity.getResources().getColor(R.color.gray_closed);

            // The status id string is parsed as an int, and a non-numeric value throws out of this
            // method. Open and reopened share the red open badge, on-the-job is blue and resolved
            // is green. Rejected, or any other id, gets the gray closed badge.
            switch (Integer.parseInt(cData.getStatusId())) {
                case AppController.COMPLAINT_OPEN:
                    statusDrawable = R.drawable.complaint_status_open;
                    statusColor = activity.getResources().getColor(R.color.red_reopn_open);
                    break;
                case AppController.COMPLAINT_ON_THE_JOB:
                    statusDrawable = R.drawable.complaint_status_on_the_job;
                    statusColor = activity.getResources().getColor(R.color.blue_on_the_job);
                    break;
                case AppController.COMPLAINT_RESOLVED:
                    statusDrawable = R.drawable.complaint_status_resolved;
                    statusColor = activity.getResources().getColor(R.color.green_resolved);
                    break;
                case AppController.COMPLAINT_REOPEN:
                    statusDrawable = R.drawable.complaint_status_open;
                    statusColor = activity.getResources().getColor(R.color.red_reopn_open);
                    break;
                case AppController.COMPLAINT_REJECTED:
                    statusDrawable = R.drawable.complaint_status_closed;
                    statusColor = activity.getResources().getColor(R.color.gray_closed);
                    // Only a rejected complaint hides both action rows here, before
                    // customizeVotedUpButton is given the same rows.
                    holder.cta_btn.setVisibility(View.GONE);
                    holder.cta_feedback.setVisibility(View.GONE);
                    break;
                default:
                    statusDrawable = R.drawable.complaint_status_closed;
                    statusColor = activity.getResources().getColor(R.color.gray_closed);
                    break;
            }
            holder.complaint_status.setTextColor(statusColor);
            holder.complaint_status.setBackgroundResource(statusDrawable);
            // Unlike the other handlers, sharing uses the cData captured at this bind, not the
            // rl_top_cc tag.
            holder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppController.selectedComplaintData = cData;
                    AppController.shareComplaint(activity, cData);
                }
            });
            holder.location_icons.setColorFilter(activity.getResources().getColor(R.color.secondary_text_color));
            ParseComplaintData.setImage(activity, holder.user_image, null, cData.getUser_picture(), true);
            holder.tv_username.setText(cData.getUser_fullName());
            // A null or blank posted time shows empty text; otherwise the value is shown
            // untrimmed.
            holder.hours_ago.setText(cData.getPostedOn() == null ? "" : cData.getPostedOn().trim().length() > 0 ? cData.getPostedOn() : "");
            AppController.customizeVotedUpButton(activity, cData, holder.voted_up, holder.cta_btn, holder.cta_feedback, holder.neutral, holder.satisfaction, holder.un_satisfied, holder.viewLine, null, holder.votedUpCount, null, false);
            holder.complaint_category.setText(cData.getCategory());
            // The id is padded and highlighted. With wId A7 the text is " A7  desc" and the span
            // covers indexes 0 to 3, that is " A7 ". The second space after the id stays
            // unhighlighted before the description.
            Spannable spannable = new SpannableString(" " + cData.getwId() + "  " + cData.getDescription());
            spannable.setSpan(new BackgroundColorSpan(0x15132390), 0, (" "+cData.getwId()+" ").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.complaint_description.setText(spannable, TextView.BufferType.SPANNABLE);
            holder.votedUpCount.setText(cData.getCount_voteups() + activity.getResources().getString(R.string._votes));
            holder.commentedCount.setText(cData.getCounts_comments() + " " + activity.getResources().getString(R.string.comment));
            holder.complaint_status.setText(cData.getStatusTitle());
            // With no pictures the whole gallery is hidden. With pictures but an empty collage
            // list, the gallery stays visible and only the image row is hidden.
            if (cData.getComplaint_pictures().size() <= 0) {
                holder.frameGallery.setVisibility(View.GONE);
            } else {
                holder.frameGallery.setVisibility(View.VISIBLE);
                if (cData.getComplaintImagesForCollage().size() <= 0) {
                    holder.imageLinear.setVisibility(View.GONE);
                } else {
                    // The image row is rebuilt in a later message on the handler's thread rather
                    // than during the bind. removeAllViews runs first, so a rebind does not add a
                    // second set of images.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                holder.imageLinear.setVisibility(View.VISIBLE);
                                holder.imageLinear.removeAllViews();
                                // The loop runs once per collage entry and takes each image
                                // address from getComplaint_pictures at the same index.
                                for (int j = 0; j < cData.getComplaintImagesForCollage().size(); j++) {
                                    String imgUrl = cData.getComplaint_pictures().get(j).getComplaintPicture();
                                    holder.imageLinear.setVisibility(View.VISIBLE);
                                    // Each tile is sized from ComplaintAdapter's static wt_px and
                                    // ht_px and spaced by its margin, not by this class's fields
                                    // of the same names.
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) ComplaintAdapter.wt_px, (int) ComplaintAdapter.ht_px);
                                    // Margins leave no outer gap: the first tile gets only a right
                                    // margin, the last only a left one, and middle tiles get both.
                                    // Neighbours therefore sit two margins apart, which is 16px
                                    // with an 8px margin. A single image takes the j == 0 case.
                                    if (j == 0) {
                                        params.setMargins(0, 0, (int) ComplaintAdapter.margin, 0);
                                    } else if (j == cData.getComplaintImagesForCollage().size() - 1) {
                                        params.setMargins((int) ComplaintAdapter.margin, 0, 0, 0);
                                    } else {
                                        params.setMargins((int) ComplaintAdapter.margin, 0, (int) ComplaintAdapter.margin, 0);
                                    }
                                    NetworkImageView image = new NetworkImageView(activity);
                                    // This TextView is never added to a layout; its tag only
                                    // carries the loop index j to the click handler.
                                    final TextView tv = new TextView(activity);
                                    tv.setTag(j);
                                    image.setScaleType(ImageView.ScaleType.FIT_XY);
                                    image.setLayoutParams(params);
                                    ParseComplaintData.setImage(activity, null, image, imgUrl, false);
                                    holder.imageLinear.setTag(cData);
                                    /**
                                     * Click Listeners on view
                                     */
                                    image.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View image) {
                                            // An image tap stores the collage list as the picture
                                            // preference and the tapped index as
                                            // selectedImagePosition; it opens no screen itself.
                                            ComplaintData complaintData = (ComplaintData) holder.imageLinear.getTag();
                                            ICMyCPreferenceData.setPreference(activity, "picture", "" + complaintData.getComplaintImagesForCollage());
                                            AppController.selectedImagePosition = (int) tv.getTag();
                                        }
                                    });
                                    holder.imageLinear.addView(image);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
            holder.comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The comment tap sets the same statics and complaint id preference as the
                    // card-body tap, but it opens the comments screen.
                    final ComplaintData complaintData = (ComplaintData) holder.rl_top_cc.getTag();
                    AppController.selectedComplaintData = complaintData;
                    Intent intent = new Intent(activity, CommentsActivity.class);
                    activity.startActivity(intent);
                    ICMyCPreferenceData.setPreference(activity, "complaintviewid", "" + complaintData.getId());
                    AppController.commentData.clear();
                    AppController.votedUpData.clear();
                }
            });
            holder.user_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forwards to the profile area's handler, so both follow the same navigation
                    // rules.
                    holder.other_profile.performClick();
                }
            });
            return statusDrawable;
        }

        public ViewHolderCard(View itemView, int mode) {
            super(itemView);
            // Binds every annotated field to its view inside itemView.
            ButterKnife.bind(this, itemView);
        }

        /**
         * Sends a POST that records a share of complaint mID. A progress dialog is shown first,
         * and either response hides it.
         */
        public void onShare(final Activity activity, final String mID) {
            // The address is built from the API base, the SHARE_COMPLAINT path and the complaint
            // id appended as given.
            String url = "https://api.civic-app.example/api/v1/" + URLData.SHARE_COMPLAINT + mID;
            // One of the two listeners below has to hide this dialog, and each of them calls
            // hideProgressDialog.
            AppController.showProgressDialog(activity, activity.getResources().getString(R.string.loading));
            StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            AppController.hideProgressDialog(activity);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            AppController.hideProgressDialog(activity);
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // The body is the header map from URLData.getHeaders, plus the complaint id
                    // and the share service name set in code.
                    params = URLData.getHeaders(activity);
                    params.put("id", mID);
                    params.put(URLData.SHARE_SERVICE, "facebook");
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The same values are also sent as HTTP headers.
                    return URLData.getHeaders(activity);
                }
            };
            // The timeout comes from AppController; the retry count and backoff multiplier are
            // Volley's defaults.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(
                    AppController.MY_SOCKET_TIMEOUT_MS,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Tagging with AppController.TAG lets Volley's cancelAll cancel this request together
            // with others sharing that tag.
            AppController.getInstance().addToRequestQueue(postRequest, AppController.TAG);
        }
    }


    /**
     * This helper and the three below all work on the static ComplaintYours.data, which this
     * adapter shares with ComplaintYours.
     */
    private final int getSize() {

        return ComplaintYours.data.size();

    }

    private final int getIndexOf(ComplaintData cData) {
        // Returns -1 when the entry is not in the list; matching follows ComplaintData's equals.
        return ComplaintYours.data.indexOf(cData);
    }

    private ComplaintData updateIndexForVoteUp(int index, ComplaintData cData) {
        // Replaces the entry at index and returns the one it replaced; the vote handler passes the
        // same object it changed.
        return ComplaintYours.data.set(index, cData);
    }

    private final ComplaintData getComplaintDataItem(int index) {
        // Throws IndexOutOfBoundsException when index is past the end, for example if the list
        // shrank without the adapter being told.
        return ComplaintYours.data.get(index);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type. RecyclerView then reuses a
        // holder only for the same position and inflates a new card for any position without a
        // cached holder.
        return position;
    }
}
