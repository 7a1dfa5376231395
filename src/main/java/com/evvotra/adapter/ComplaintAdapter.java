/*
 * Shows complaint cards in a RecyclerView, reading each card's ComplaintData from one of several
 * static lists held by other screens; the fromWhere code passed to the constructor picks the list.
 * getSize, getComplaintDataItem, getIndexOf and updateIndexForVoteUp all switch on that same code,
 * so a new source must be added to all four together. onBindViewHolder fills the card through
 * ViewHolderCard.setComplaintData, then adds the card-body and vote listeners. Every click handler
 * first writes the chosen complaint into AppController's static fields or into preferences, and
 * only then starts the next activity, which reads that shared state. A successful vote-up raises
 * the stored count in place and redraws the list.
 */
package com.evvotra.adapter;

import android.app.Activity;
import android.content.Context;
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

import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.galnero.nidhaanchattisgarh.R;
import com.galnero.nidhaanchattisgarh.activity.ChangeStatusActivity;
import com.galnero.nidhaanchattisgarh.activity.CommentsActivity;
import com.galnero.nidhaanchattisgarh.activity.ComplaintDetail;
import com.galnero.nidhaanchattisgarh.activity.OtherProfileViewActivity;
import com.galnero.nidhaanchattisgarh.activity.PostComplaintSelectCategory;
import com.galnero.nidhaanchattisgarh.activity.PostedComplaintActivity;
import com.galnero.nidhaanchattisgarh.activity.SearchComplaintsActivity;
import com.galnero.nidhaanchattisgarh.activity.SharedComplaintsActivity;
import com.galnero.nidhaanchattisgarh.activity.UpdateProfile;
import com.galnero.nidhaanchattisgarh.activity.VotedupComplaintActivity;
import com.evvotra.appdata.AppController;
import com.evvotra.appdata.ICMyCPreferenceData;
import com.evvotra.callback.OnTaskCompleted;
import com.evvotra.fragment.ComplaintCity;
import com.evvotra.fragment.ComplaintNearby;
import com.evvotra.fragment.ComplaintYours;
import com.evvotra.model.ComplaintData;
import com.evvotra.webservice.ParseComplaintData;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONObject;

/**
 * Each card is filled by ViewHolderCard.setComplaintData; onBindViewHolder then adds the listeners
 * that depend on the adapter's list and its fromWhere code.
 */
public class ComplaintAdapter extends RecyclerView.Adapter<ComplaintAdapter.ViewHolderCard> {
    /**
     * The activity that created this adapter; intents and class checks of its cards use it.
     */
    private Activity activity;
    /**
     * Obtained once in the constructor and reused by every onCreateViewHolder call.
     */
    private LayoutInflater layoutInflater;
    /**
     * Starts at -1 and is replaced in the constructor; a code that matches no case gives a size of
     * 0, so no card is ever bound and the null from getComplaintDataItem is never reached.
     */
    private int fromWhere = -1;
    /**
     * These are static, so every construction overwrites them for all instances; they hold pixel
     * sizes for collage thumbnails, e.g. 100dp at a density of 2.0 gives 200px and 4dp gives 8px.
     */
    public static float wt_px, ht_px, margin;
    /**
     * new Handler() ties to the Looper of the thread that creates the adapter, so posted collage
     * work runs later on that same thread.
     */
    Handler handler = new Handler();

    public ComplaintAdapter(Activity activity, int fromWhere) {
        this.activity = activity;
        this.fromWhere = fromWhere;
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // applyDimension multiplies the dp value by the display density, so the sizes follow the
        // device's screen.
        wt_px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, activity.getResources()
                .getDisplayMetrics());
        ht_px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, activity.getResources()
                .getDisplayMetrics());
        margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, activity.getResources()
                .getDisplayMetrics());
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the list chosen by fromWhere, so changes made to that
        // static list elsewhere appear only after a notify call.
        return getSize();
    }

    @Override
    public void onBindViewHolder(final ViewHolderCard v, final int i) {
        // The position is always below getSize(), because RecyclerView asks only for positions
        // under getItemCount.
        ComplaintData cData = getComplaintDataItem(i);
        v.setComplaintData(v, activity, cData);
        // Listeners read the complaint back from this tag instead of capturing cData, so a
        // recycled holder reports the item it was bound to last.
        v.parent_of_profile.setTag(cData);

        v.rl_cc_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reading the tag at click time gives the card's current complaint even when the
                // holder has been rebound since the listener was attached.
                ComplaintData cData = (ComplaintData) v.parent_of_profile.getTag();
                AppController.selectedComplaintData = cData;
                // The index is taken within the list chosen by fromWhere and is -1 when the object
                // is no longer there.
                AppController.selectedComplaintDataIndex = getIndexOf(cData);

                Intent intent = new Intent(activity, ComplaintDetail.class);
                // The click runs on the UI thread and startActivity only queues the launch, so the
                // static field and the preference writes below still happen before ComplaintDetail
                // starts.
                AppController.FROMWHERE = fromWhere;
                activity.startActivity(intent);

                // The id is stored as text through string concatenation.
                ICMyCPreferenceData.setPreference(activity, "complaintviewid", "" + cData.getId());

                // A tap on the card body picked no picture, so the first one is selected.
                AppController.selectedImagePosition = 0;

                // This stores the string form of the whole picture list, not a single path.
                ICMyCPreferenceData.setPreference(activity, "picture", "" + cData.getComplaint_pictures());
                // Both shared caches are emptied, so the next screen starts without another
                // complaint's comments or votes.
                AppController.commentData.clear();
                AppController.votedUpData.clear();
            }
        });

        // The bind position is stored on the vote button.
        v.voted_up.setTag(i);
        // A single button serves as both "vote up" and "resolve"; its role is read from its
        // visible text at click time.
        v.voted_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final ComplaintData complaintData = (ComplaintData) v.parent_of_profile.getTag();
                AppController.selectedComplaintData = complaintData;

                // The label is set in setComplaintData by AppController.customizeVotedUpButton and
                // compared here without regard to case; text that matches neither resource does
                // nothing.
                if (v.voted_up.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.vote_up))) {
                    AppController.voteUpOnComplaint(activity, complaintData.getId(), new OnTaskCompleted() {
                        @Override
                        public void onTaskSuccess(JSONObject response) {
                            // The index is looked up when the response arrives because the list
                            // may have changed while the request was in flight. If the item is
                            // gone this returns -1, and nothing is written back.
                            int index = getIndexOf(complaintData);
                            // The object is changed in place, so every list that holds this same
                            // instance sees the new values.
                            complaintData.setAffected("1");
                            // The count is stored as a string, e.g. "7" becomes 8 and is written
                            // back as "8"; text that is not numeric throws NumberFormatException
                            // in this callback.
                            int voteUps = Integer.parseInt(complaintData.getCount_voteups()) + 1;
                            complaintData.setCount_voteups(voteUps + "");

                            if (index >= 0)
                                updateIndexForVoteUp(index, complaintData);

                            // The whole list is redrawn, so the card shows the new count and the
                            // button label set for an affected complaint.
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onTaskFailure(VolleyError error) {

                        }
                    });
                } else if (v.voted_up.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.resolve))) {
                    // The shared status options are filled before ChangeStatusActivity starts;
                    // selectedComplaintData was set just above, so setToChangeStatus marks the
                    // complaint on this card.
                    AppController.selectedComplaintChangeStatusOptions.setStatus(activity.getResources().getString(R.string.mark_as_resolved));
                    AppController.selectedComplaintChangeStatusOptions.setStatusID(AppController.COMPLAINT_RESOLVED);
                    AppController.selectedComplaintData.setToChangeStatus(true);
                    activity.startActivity(new Intent(activity, ChangeStatusActivity.class));
                }

            }
        });

    }

    /**
     * Fills the "post a complaint" card: the label depends on the "posted_complaint_count"
     * preference, and the default of "0" gives the first-complaint wording.
     */
    private void setPrimerCards(LinearLayout card) {
        String postedComplaintCount = ICMyCPreferenceData.getPreferenceItem(activity, "posted_complaint_count", "0");
        if (postedComplaintCount.equalsIgnoreCase("0")) {
            ((TextView) card.findViewById(R.id.textPostComplaint)).setText("Post Your First Complaint");
        } else {
            ((TextView) card.findViewById(R.id.textPostComplaint)).setText("Post a Complaint");
        }

        ((RelativeLayout) card.findViewById(R.id.pac)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startActivity(new Intent(activity, PostComplaintSelectCategory.class));
            }
        });

        // The "is_my_first_time_update" flag in "MyPref" defaults to true, so the update-profile
        // panel stays visible until something stores false.
        if (activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getBoolean("is_my_first_time_update", true)) {
            ((RelativeLayout) card.findViewById(com.mukesh.R.id.up)).setVisibility(View.VISIBLE);
        } else {
            ((RelativeLayout) card.findViewById(com.mukesh.R.id.up)).setVisibility(View.GONE);
        }

        ((RelativeLayout) card.findViewById(com.mukesh.R.id.up)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is redrawn before UpdateProfile is started from this panel.
                notifyDataSetChanged();
                activity.startActivity(new Intent(activity, UpdateProfile.class));
            }
        });
    }

    @Override
    public ViewHolderCard onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The card is inflated against the parent for its layout params but not attached, because
        // RecyclerView attaches item views itself.
        View v = layoutInflater.inflate(R.layout.home_complaint_card, viewGroup, false);
        return new ViewHolderCard(v);
    }

    // The backing list depends on which screen created the adapter.
    private final int getSize() {
        // The posted and voted-up screens each use one list for both the logged-in and the
        // other-user code; the literal 200 selects the search list.
        switch (this.fromWhere) {
            case 200:
                return SearchComplaintsActivity.data.size();
            case AppController.FROM_NEARBY:
                return ComplaintNearby.data.size();
            case AppController.FROM_CITY:
                return ComplaintCity.data.size();
            case AppController.FROM_YOURS:
                return ComplaintYours.data.size();
            case AppController.FROM_LOGGEDINUSER_POSTED:
            case AppController.FROM_OTHERUSER_POSTED:
                return PostedComplaintActivity.data.size();
            case AppController.FROM_LOGGEDINUSER_VOTEUP:
            case AppController.FROM_OTHERUSER_VOTEUP:
                return VotedupComplaintActivity.data.size();
            case AppController.FROM_SHARED_COMPLAINTS:
                return SharedComplaintsActivity.data.size();
        }
        // Any code not listed yields an empty adapter.
        return 0;
    }

    /**
     * Returns the item at index from the list chosen by fromWhere, or null for an unknown code; an
     * index outside the list makes List.get throw IndexOutOfBoundsException.
     */
    private final ComplaintData getComplaintDataItem(int index) {
        switch (this.fromWhere) {
            case 200:
                return SearchComplaintsActivity.data.get(index);
            case AppController.FROM_NEARBY:
                return ComplaintNearby.data.get(index);
            case AppController.FROM_CITY:
                return ComplaintCity.data.get(index);
            case AppController.FROM_YOURS:
                return ComplaintYours.data.get(index);
            case AppController.FROM_LOGGEDINUSER_POSTED:
            case AppController.FROM_OTHERUSER_POSTED:
                return PostedComplaintActivity.data.get(index);
            case AppController.FROM_LOGGEDINUSER_VOTEUP:
            case AppController.FROM_OTHERUSER_VOTEUP:
                return VotedupComplaintActivity.data.get(index);
            case AppController.FROM_SHARED_COMPLAINTS:
                return SharedComplaintsActivity.data.get(index);
        }
        return null;
    }

    /**
     * indexOf finds the first element equal to cData by equals(), and returns -1 when none is
     * found or the code is unknown.
     */
    private final int getIndexOf(ComplaintData cData) {
        switch (this.fromWhere) {
            case 200:
                return SearchComplaintsActivity.data.indexOf(cData);
            case AppController.FROM_NEARBY:
                return ComplaintNearby.data.indexOf(cData);
            case AppController.FROM_CITY:
                return ComplaintCity.data.indexOf(cData);
            case AppController.FROM_YOURS:
                return ComplaintYours.data.indexOf(cData);
            case AppController.FROM_LOGGEDINUSER_POSTED:
            case AppController.FROM_OTHERUSER_POSTED:
                return PostedComplaintActivity.data.indexOf(cData);
            case AppController.FROM_LOGGEDINUSER_VOTEUP:
            case AppController.FROM_OTHERUSER_VOTEUP:
                return VotedupComplaintActivity.data.indexOf(cData);
            case AppController.FROM_SHARED_COMPLAINTS:
                return SharedComplaintsActivity.data.indexOf(cData);
        }
        return -1;
    }

    /**
     * Writes cData back at indexOf and returns the element it replaced, as List.set does; the
     * index must be valid, which is why the vote callback checks for -1 before calling.
     */
    private ComplaintData updateIndexForVoteUp(int indexOf, ComplaintData cData) {
        switch (this.fromWhere) {
            case 200:
                return SearchComplaintsActivity.data.set(indexOf, cData);
            case AppController.FROM_NEARBY:
                return ComplaintNearby.data.set(indexOf, cData);
            case AppController.FROM_CITY:
                return ComplaintCity.data.set(indexOf, cData);
            case AppController.FROM_YOURS:
                return ComplaintYours.data.set(indexOf, cData);
            case AppController.FROM_LOGGEDINUSER_POSTED:
            case AppController.FROM_OTHERUSER_POSTED:
                return PostedComplaintActivity.data.set(indexOf, cData);
            case AppController.FROM_LOGGEDINUSER_VOTEUP:
            case AppController.FROM_OTHERUSER_VOTEUP:
                return VotedupComplaintActivity.data.set(indexOf, cData);
            case AppController.FROM_SHARED_COMPLAINTS:
                return SharedComplaintsActivity.data.set(indexOf, cData);
        }
        return null;
    }

    class ViewHolderCard extends RecyclerView.ViewHolder {

        @Nullable
        @BindView(R.id.user_image)
        CircleImageView user_image;

        @Nullable
        @BindView(R.id.tv_username)
        TextView tv_username;

        @Nullable
        @BindView(R.id.hours_ago)
        TextView hours_ago;
        /**
         * This one view is both the vote-up and the resolve button; onBindViewHolder tells them
         * apart by its text.
         */
        @Nullable
        @BindView(R.id.voted_up_resolve)
        TextView voted_up;
        @Nullable
        @BindView(R.id.satisfaction)
        TextView satisfaction;
        @Nullable
        @BindView(R.id.location_category)
        TextView location_category;
        @Nullable
        @BindView(R.id.complaint_category)
        TextView complaint_category;
        @Nullable
        @BindView(R.id.location_icons)
        ImageView location_icons;
        @Nullable
        @BindView(R.id.complaint_description)
        TextView complaint_description;
        @Nullable
        @BindView(R.id.feedback1)
        TextView feedback1;
        @Nullable
        @BindView(R.id.neutral)
        TextView neutral;
        @Nullable
        @BindView(R.id.un_satisfied)
        TextView un_satisfied;
        @Nullable
        @BindView(R.id.complaint_status)
        TextView complaint_status;
        @Nullable
        @BindView(R.id.commentedCount)
        TextView commentedCount;
        @Nullable
        @BindView(R.id.card)
        LinearLayout card;
        @Nullable
        @BindView(R.id.rl_top)
        RelativeLayout rl_top;
        @Nullable
        @BindView(R.id.image1)
        ImageView image1;
        @Nullable
        @BindView(R.id.share)
        TextView share;
        @Nullable
        @BindView(R.id.comment)
        TextView comment;
        @Nullable
        @BindView(R.id.votedUpCount)
        TextView votedUpCount;
        @Nullable
        @BindView(R.id.frameGallery)
        FrameLayout frameGallery;
        @Nullable
        @BindView(R.id.imageLinear)
        LinearLayout imageLinear;
        /**
         * The rl_cc_top view is kept as other_profile and opens a profile when tapped;
         * parent_of_profile below holds the complaint as its tag for the listeners.
         */
        @Nullable
        @BindView(R.id.rl_cc_top)
        RelativeLayout other_profile;
        @Nullable
        @BindView(R.id.rl_top_cc)
        RelativeLayout parent_of_profile;
        @Nullable
        @BindView(R.id.rl_cc_bottom)
        RelativeLayout rl_cc_bottom;
        @Nullable
        @BindView(R.id.pac)
        RelativeLayout pac;
        @Nullable
        @BindView(R.id.textPostComplaint)
        TextView textPostComplaint;
        @Nullable
        @BindView(com.mukesh.R.id.up)
        RelativeLayout up;
        @Nullable
        @BindView(R.id.view)
        View viewLine;

        /**
         * The resolved and not_resolved layouts are kept as cta_feedback and cta_btn; both go to
         * customizeVotedUpButton and are hidden for rejected complaints.
         */
        @Nullable
        @BindView(R.id.resolved)
        LinearLayout cta_feedback;

        @Nullable
        @BindView(R.id.not_resolved)
        LinearLayout cta_btn;



        public ViewHolderCard(View itemView) {
            super(itemView);
            // Binding must come first, since setComplaintData uses these fields on every bind.
            ButterKnife.bind(this, itemView);

        }

        /**
         * Fills every view of the card from cData and adds the profile, share, comment and collage
         * listeners; it returns the drawable chosen for the status label. v is the holder that was
         * passed in, which is this holder in onBindViewHolder.
         */
        public int setComplaintData(final ViewHolderCard v, final Activity activity, final ComplaintData cData) {
            // The divider starts hidden on each bind; customizeVotedUpButton gets it below and
            // decides whether to change it.
            viewLine.setVisibility(View.GONE);
            // A failure in setting a tag is only printed, and binding goes on.
            try {
                v.share.setTag(cData.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                v.parent_of_profile.setTag(cData);
                v.other_profile.setTag(cData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            v.other_profile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ComplaintData cData = (ComplaintData) view.getTag();
                    AppController.selectedComplaintData = cData;
                    // The screen is found by comparing class simple names; on the posted and
                    // voted-up screens, tapping your own complaint does nothing, while on other
                    // screens it opens UpdateProfile.
                    if ((activity.getClass().getSimpleName().equalsIgnoreCase(PostedComplaintActivity.class.getSimpleName())
                            || activity.getClass().getSimpleName().equalsIgnoreCase(VotedupComplaintActivity.class.getSimpleName()))) {
                        // The signed-in user's "id" preference defaults to an empty string and is
                        // compared to the author's id without regard to case.
                        if (!ICMyCPreferenceData.getPreferenceItem(activity, "id", "").equalsIgnoreCase(cData.getUser_id())) {
                            Intent intent = new Intent(activity, OtherProfileViewActivity.class);
                            activity.startActivity(intent);
                            ICMyCPreferenceData.setPreference(activity, "otherprofileid", "" + cData.getUser_id());
                            AppController.commentData.clear();
                            AppController.votedUpData.clear();
                        }

                    } else {
                        if (ICMyCPreferenceData.getPreferenceItem(activity, "id", "").equalsIgnoreCase(cData.getUser_id())) {
                            // Any exception from starting UpdateProfile is caught and ignored.
                            try {
                                activity.startActivity(new Intent(activity, UpdateProfile.class));
                            } catch (Exception e) {

                            }
                        } else {
                            Intent intent = new Intent(activity, OtherProfileViewActivity.class);
                            activity.startActivity(intent);
                            ICMyCPreferenceData.setPreference(activity, "otherprofileid", "" + cData.getUser_id());
                        }

                        AppController.commentData.clear();
                        AppController.votedUpData.clear();
                    }
                }

            });

            v.location_category.setText(cData.getLocation());

            // The status id is stored as text; a value that is not numeric throws
            // NumberFormatException out of the bind.
            int id = Integer.parseInt(cData.getStatusId());
            int color;
            // The open drawable is the starting value; every case below assigns its own.
            int drawable = R.drawable.complaint_status_open;
            // Open and reopen share the red colour and the open drawable; any unknown status gets
            // the gray colour and closed drawable of rejected but keeps the action layouts.
            switch (id) {
                case AppController.COMPLAINT_OPEN:
                    color = activity.getResources().getColor(R.color.red_reopn_open);
                    drawable = R.drawable.complaint_status_open;
                    break;
                case AppController.COMPLAINT_ON_THE_JOB:
                    color = activity.getResources().getColor(R.color.blue_on_the_job);
                    drawable = R.drawable.complaint_status_on_the_job;
                    break;
                case AppController.COMPLAINT_REOPEN:
                    color = activity.getResources().getColor(R.color.red_reopn_open);
                    drawable = R.drawable.complaint_status_open;
                    break;
                case AppController.COMPLAINT_RESOLVED:
                    color = activity.getResources().getColor(R.color.green_resolved);
                    drawable = R.drawable.complaint_status_resolved;
                    break;
                case AppController.COMPLAINT_REJECTED:
                    color = activity.getResources().getColor(R.color.gray_closed);
                    // Only the rejected case changes these layouts' visibility here; the same
                    // layouts are also passed to customizeVotedUpButton below.
                    v.cta_btn.setVisibility(View.GONE);
                    v.cta_feedback.setVisibility(View.GONE);
                    drawable = R.drawable.complaint_status_closed;
                    break;
                default:
                    color = activity.getResources().getColor(R.color.gray_closed);
                    drawable = R.drawable.complaint_status_closed;
                    break;
            }

            v.complaint_status.setTextColor(color);
            v.complaint_status.setBackgroundResource(drawable);

            // Unlike the other listeners, this one uses the cData captured at this bind rather
            // than reading a tag.
            v.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppController.selectedComplaintData = cData;
                    AppController.shareComplaint(activity, cData);
                }
            });
            v.location_icons.setColorFilter(activity.getResources().getColor(R.color.secondary_text_color));

            // The profile picture goes into the CircleImageView with the flag set to true; collage
            // thumbnails use the network view with false instead.
            ParseComplaintData.setImage(activity, v.user_image, null, cData.getUser_picture(), true);

            v.tv_username.setText(cData.getUser_fullName());
            String time;
            // A null or blank posted time shows as empty; e.g. "  " trims to length 0 and gives
            // "".
            if (cData.getPostedOn() == null)
                time = "";
            else if (cData.getPostedOn().trim().length() > 0)
                time = cData.getPostedOn();
            else
                time = "";
            v.hours_ago.setText(time);

            // This sets the vote button's label, which onBindViewHolder's vote listener later
            // compares against the vote_up and resolve strings.
            AppController.customizeVotedUpButton(activity, cData, v.voted_up, v.cta_btn, v.cta_feedback, v.neutral, v.satisfaction, v.un_satisfied, v.viewLine, null, v.votedUpCount, null, false);

            v.complaint_category.setText(cData.getSubCategory());


            // Highlight the complaint id in front of the description.
            Spannable descriptionSpan = new SpannableString(" " + cData.getwId() + "  " + cData.getDescription());
            // The span covers the leading space, the id and one trailing space; e.g. an id "C12"
            // gives " C12 ", length 5, so characters 0 to 4 are shaded and the second space and
            // the description are not.
            descriptionSpan.setSpan(new BackgroundColorSpan(0x15132390), 0, (" " + cData.getwId() + " ").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            v.complaint_description.setText(descriptionSpan, TextView.BufferType.SPANNABLE);

            // The vote count is joined to the resource text with no separator, while the comment
            // count below adds a space.
            v.votedUpCount.setText(cData.getCount_voteups() + activity.getResources().getString(R.string._votes));
            v.commentedCount.setText(cData.getCounts_comments() + " " + activity.getResources().getString(R.string.comment));

            v.complaint_status.setText(cData.getStatusTitle());

            // With no pictures the whole gallery is hidden; with pictures but an empty collage
            // list only the thumbnail row is hidden.
            if (cData.getComplaint_pictures().size() <= 0) {
                v.frameGallery.setVisibility(View.GONE);
            } else {
                v.frameGallery.setVisibility(View.VISIBLE);
                if (cData.getComplaintImagesForCollage().size() <= 0) {
                    v.imageLinear.setVisibility(View.GONE);
                } else {

                    // The thumbnail row is built in a posted task, so it fills after this bind
                    // returns, on the handler's thread.
                    handler.post(new Runnable() {
                        public void run() {

                            try {
                                v.imageLinear.setVisibility(View.VISIBLE);
                                // Old thumbnails are removed first, because a recycled holder
                                // would otherwise keep those from its last bind.
                                v.imageLinear.removeAllViews();
                                // The loop runs over the collage list but reads paths from
                                // getComplaint_pictures at the same index, so that list needs at
                                // least as many entries; an exception is caught below and the row
                                // stays partly filled.
                                for (int j = 0; j < cData.getComplaintImagesForCollage().size(); j++) {

                                    String imagePath = cData.getComplaint_pictures().get(j).getComplaintPicture();

                                    v.imageLinear.setVisibility(View.VISIBLE);
                                    // Each thumbnail gets the fixed wt_px by ht_px size computed
                                    // in the constructor.
                                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) wt_px, (int) ht_px);

                                    // The first thumbnail has only a right margin, the last only a
                                    // left one and middle ones both, so neighbours sit 2×margin
                                    // apart, e.g. 16px for an 8px margin; a single image counts as
                                    // first.
                                    if (j == 0) {
                                        lp.setMargins(0, 0, (int) margin, 0);
                                    } else if (j == cData.getComplaintImagesForCollage().size() - 1) {
                                        lp.setMargins((int) margin, 0, 0, 0);
                                    } else {
                                        lp.setMargins((int) margin, 0, (int) margin, 0);
                                    }

                                    final NetworkImageView image = new NetworkImageView(activity);
                                    // This TextView is never added to the layout; it only holds
                                    // the index j as its tag for the click listener.
                                    final TextView tv = new TextView(activity);
                                    tv.setTag(j);
                                    image.setScaleType(ImageView.ScaleType.FIT_XY);
                                    image.setLayoutParams(lp);
                                    ParseComplaintData.setImage(activity, null, image, imagePath, false);
                                    // Every pass stores the same complaint, so the click listener
                                    // reads it back from the row.
                                    v.imageLinear.setTag(cData);
                                    image.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            ComplaintData cData = (ComplaintData) v.imageLinear.getTag();
                                            // Only preferences and the static position are updated
                                            // here; the click opens no screen.
                                            ICMyCPreferenceData.setPreference(activity, "picture", "" + cData.getComplaintImagesForCollage());
                                            // The tag holds the loop index as an Integer, which
                                            // the cast unboxes to the picture's position.
                                            AppController.selectedImagePosition = (int) tv.getTag();

                                        }
                                    });

                                    v.imageLinear.addView(image);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }

            }


            // The complaint comes from the parent tag, so the comment screen opens for the item
            // bound last.
            v.comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ComplaintData complaintData = (ComplaintData) v.parent_of_profile.getTag();
                    AppController.selectedComplaintData = complaintData;
                    Intent intent = new Intent(activity, CommentsActivity.class);
                    activity.startActivity(intent);

                    // The id is saved after startActivity, which only queues the launch, so
                    // CommentsActivity still finds it.
                    ICMyCPreferenceData.setPreference(activity, "complaintviewid", "" + complaintData.getId());
                    AppController.commentData.clear();
                    AppController.votedUpData.clear();
                }
            });

            // Tapping the avatar replays the profile-area click, so both use the same author check
            // and target screen.
            v.user_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    v.other_profile.performClick();
                }
            });

            // The returned drawable id is the status background set above; onBindViewHolder
            // ignores it.
            return drawable;
        }

    }

}
