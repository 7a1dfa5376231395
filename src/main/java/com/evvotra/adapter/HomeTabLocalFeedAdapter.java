/*
 * Binds the home tab list from the shared static Home.data list. While AppUtils reports primer
 * card models, a row of primer cards goes in front of the feed at position 0. getItemViewType
 * returns the position, so onCreateViewHolder picks the layout by position, and onBindViewHolder
 * maps each position back to a list index, shifting by one while primer models exist. Items whose
 * primer module id is "10" render as one image card whose click is routed by its action string.
 * Other items render full complaint cards with vote, comment, share and profile actions. Click
 * handlers pass the chosen item to the next screen through AppController static fields and stored
 * preferences before starting it.
 */
package com.evvotra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.DisplayMetrics;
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
import com.galnero.nidhaanchattisgarh.activity.ProfileViewActivity;
import com.evvotra.appdata.AppController;
import com.evvotra.appdata.AppUtils;
import com.evvotra.appdata.GoogleAnalyticsData;
import com.evvotra.appdata.ICMyCPreferenceData;
import com.evvotra.callback.OnResponseListener;
import com.evvotra.callback.OnTaskCompleted;
import com.evvotra.fragment.Home;
import com.evvotra.model.ColorData;
import com.evvotra.model.ComplaintData;
import com.evvotra.model.PrimerCardModel;
import com.evvotra.webservice.ParseComplaintData;
import com.evvotra.webservice.URLData;
import com.evvotra.webservice.WebserviceHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Reads its rows from the static Home.data list rather than keeping its own, so code that changes
 * that list must notify this adapter for the rows to follow; the vote handler below does this
 * itself with notifyDataSetChanged.
 */
public class HomeTabLocalFeedAdapter extends RecyclerView.Adapter<HomeTabLocalFeedAdapter.ViewHolder> {

    /**
     * Static, so all instances share one activity, and the one passed to the most recently
     * constructed adapter is used by all of them. It serves as the context for inflating layouts,
     * reading resources, loading images and starting screens.
     */
    private static Activity activity;
    ArrayList<Integer> linecount = new ArrayList<Integer>();
    String mSharedUserId = null;
    /**
     * A no-argument Handler is bound to the looper of the thread that constructs the adapter; the
     * thumbnail-strip runnables posted to it run there after the current bind has returned.
     */
    private Handler handler = new Handler();
    /**
     * Recomputed at the start of every bind from the primer list; for rows after 0 it decides
     * whether the position is shifted back by one before indexing Home.data.
     */
    boolean hasDynamicPrimerAPI = false;
    /**
     * Pixel sizes for collage thumbnails and the gap around them, computed once in the constructor
     * and cast to int where they are used.
     */
    float wt_px, ht_px, margin;

    public HomeTabLocalFeedAdapter(Activity activity) {
        HomeTabLocalFeedAdapter.activity = activity;
        // applyDimension multiplies the dp value by the display density: at density 2.0 the 100 dp
        // thumbnails become 200 px square and the 4 dp margin becomes 8 px.
        wt_px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, activity.getResources().getDisplayMetrics());
        ht_px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, activity.getResources().getDisplayMetrics());
        margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, activity.getResources().getDisplayMetrics());
    }

    /**
     * Because getItemViewType returns the position, viewType here is the adapter position. Row 0
     * gets the primer layout while primer models exist; every other row, and row 0 without
     * primers, gets the complaint card layout.
     */
    @Override
    public HomeTabLocalFeedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v;

        // The parsed value is discarded; the call only throws NumberFormatException when the
        // module id is non-numeric, so a bad id fails here at view creation.
        // with primer cards row 0 is theirs, so row N shows item N - 1
        int item = viewType > 0 && new AppUtils().getPrimerCardModels().size() > 0 ? viewType - 1 : viewType;
        // Home.data.get(item) throws IndexOutOfBoundsException if the list is shorter than item.
        // With 5 items and primer models, viewType 5 maps to item 4, the last valid index, so the
        // mapping matches getItemCount.
        if (Home.data.get(item).getPrimer_module_id() != null && !Home.data.get(item).getPrimer_module_id().isEmpty()) {
            Integer.parseInt(Home.data.get(item).getPrimer_module_id());
        }

        if (viewType == 0) {
            AppUtils appUtils = new AppUtils();
            if (appUtils.getPrimerCardModels().size() > 0) {
                v = LayoutInflater.from(activity).inflate(R.layout.inflate_primer, null, false);
            } else {
                v = LayoutInflater.from(activity).inflate(R.layout.home_tab_complaint_card, null, false);
            }
        } else {
            v = LayoutInflater.from(activity).inflate(R.layout.home_tab_complaint_card, null, false);
        }

        // The viewType is passed on, but the ViewHolder constructor only binds views by id, so it
        // does not change what gets bound.
        return new ViewHolder(v, viewType);
    }

    /**
     * With an empty feed the count is 0 even when primer models exist, so the primer row appears
     * only together with feed items. For example, 5 items plus primer models give 6 rows.
     */
    @Override
    public int getItemCount() {
        // one more row for the primer cards, which show in front of the feed items
        return Home.data.size() + (Home.data.size() > 0 && new AppUtils().getPrimerCardModels().size() > 0 ? 1 : 0);
    }

    /**
     * Binding takes one of three paths. Row 0 with primer models fills the primer container and
     * returns. Row 0 without them binds Home.data item 0 inline and returns. Any other row is
     * shifted by one while primer models exist and falls through to the shared binding at the end.
     * The inline row-0 path repeats the shared binding step for step, so a change to how a
     * complaint card is bound has to be made in both places.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Read before the position check, so the row-0 branch and the shift for later rows both
        // see the same state of the primer list.
        hasDynamicPrimerAPI = new AppUtils().getPrimerCardModels().size() > 0;
        if (position == 0) {
            AppUtils appUtils = new AppUtils();
            if (appUtils.getPrimerCardModels().size() > 0) {
                // Rebuilds the primer cards inside holder.card from the current models each time
                // row 0 binds.
                setDynamicPrimerCard(holder.card);
                // While primer models exist all later rows read one index back; every bind sets
                // the flag from the current primer list.
                hasDynamicPrimerAPI = true;
                return;
            } else {
                final ComplaintData cData;
                if (hasDynamicPrimerAPI == true) {
                    // Not taken: the flag was set above from the primer list, which is empty
                    // here, so row 0 reads index 0.
                    cData = Home.data.get(position - 1);
                } else {
                    cData = Home.data.get(position);
                }

                // Module id "10" gives an image card instead of a complaint card: the complaint
                // body cv is hidden, pac is shown with the item's image, and the item's action
                // string is kept as the card's tag for the click handler.
                if (cData.getPrimer_module_id().equalsIgnoreCase("10")) {
                    holder.cv.setVisibility(View.GONE);
                    holder.card.setTag(cData.getAction());
                    holder.pac.setVisibility(View.VISIBLE);
                    ParseComplaintData.setImage(activity, null, holder.imagePrimerCard, cData.getImage(), false);

                    holder.pac.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String tag = (String) holder.card.getTag();
                            // The handler reads the action back from the tag, so it follows
                            // whatever item was bound last. "post_complaint" logs an analytics
                            // event and opens the category picker. "update_profile" opens the
                            // user's own profile. Any action containing "http" is opened as a URI
                            // with ACTION_VIEW. Any other action does nothing, and the two fixed
                            // words match without regard to case.
                            if (tag.equalsIgnoreCase("post_complaint")) {
                                AppController.trackEvent(
                                        GoogleAnalyticsData.HOME,
                                        GoogleAnalyticsData.POST_A_COMPLAINT_NOW,
                                        GoogleAnalyticsData.POST_A_COMPLAINT_NOW
                                );
                                activity.startActivity(new Intent(activity, PostComplaintSelectCategory.class));
                            } else if (tag.equalsIgnoreCase("update_profile")) {
                                activity.startActivity(new Intent(activity, ProfileViewActivity.class));
                            } else if (tag.contains("http")) {
                                Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(tag));
                                activity.startActivity(intent);
                            }
                        }
                    });
                } else {
                    // Both views are set on every bind because, after the list changes, the same
                    // holder can be rebound to an item of the other kind.
                    try {
                        holder.pac.setVisibility(View.GONE);
                        holder.cv.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    holder.tv_feed_user_name.setText(cData.getTop_feed_user_full_name());
                    holder.tv_feed.setText(cData.getTop_feed_type());

                    holder.location_icons.setColorFilter(ColorData.ImageColorFilterGray);
                    holder.location_category.setText(cData.getLocation());
                    holder.complaint_description.setText(cData.getDescription());

                    try {
                        // Joining with the empty string turns a null full name into the text
                        // "null" instead of passing null to setText.
                        holder.tv_username.setText("" + cData.getUser_fullName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A null or whitespace-only posted time shows as empty. Any other value is
                    // shown untrimmed, so " 2h " keeps its spaces.
                    holder.hours_ago.setText((cData.getPostedOn() == null)
                            ? "" : (cData.getPostedOn().trim().length() > 0) ? cData.getPostedOn() : "");
                    ParseComplaintData.setImage(activity, holder.user_image, null, cData.getUser_picture(), true);

                    // The gallery frame depends on complaint_pictures and the thumbnail strip on
                    // getComplaintImagesForCollage. With pictures but an empty collage list, the
                    // frame shows without thumbnails.
                    if (cData.getComplaint_pictures().size() <= 0) {
                        holder.frameGallery.setVisibility(View.GONE);
                    } else {
                        holder.frameGallery.setVisibility(View.VISIBLE);
                        if (cData.getComplaintImagesForCollage().size() <= 0) {
                            holder.imageLinear.setVisibility(View.GONE);
                        } else {
                            // The strip is rebuilt in a posted runnable, after this bind returns.
                            // Each run first clears imageLinear, so rebinding the holder does not
                            // add a second set of thumbnails, and the last runnable to run decides
                            // what the strip shows.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        holder.imageLinear.setVisibility(View.VISIBLE);
                                        holder.imageLinear.removeAllViews();

                                        for (int i = 0; i < cData.getComplaintImagesForCollage().size(); i++) {
                                            final String picture = cData.getComplaint_pictures().get(i).getComplaintPicture();
                                            LinearLayout.LayoutParams ll;
                                            ll = new LinearLayout.LayoutParams((int) wt_px, (int) ht_px);

                                            // The margins leave a gap of two margins between
                                            // neighbours and none at the outer edges. For three
                                            // pictures, index 0 gets only a right margin, index 1
                                            // both sides and index 2 only a left margin, so with a
                                            // 4 dp margin neighbouring thumbnails sit 8 dp apart.
                                            // A single picture gets only the right margin, from
                                            // the first branch.
                                            if (i == 0) {
                                                ll.setMargins(0, 0, (int) margin, 0);
                                            } else if (i == cData.getComplaint_pictures().size() - 1) {
                                                ll.setMargins((int) margin, 0, 0, 0);
                                            } else {
                                                ll.setMargins((int) margin, 0, (int) margin, 0);
                                            }

                                            ImageView iv = new ImageView(activity);
                                            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                            iv.setLayoutParams(ll);
                                            ParseComplaintData.setImage(activity, null, iv, picture, false);

                                            // The strip's tag is overwritten on each pass, so
                                            // after the loop it holds the URL of the last picture
                                            // added.
                                            holder.imageLinear.setTag(cData.getComplaint_pictures().get(i).getComplaintPicture());
                                            iv.setId(i);
                                            iv.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                }
                                            });
                                            holder.imageLinear.addView(iv);

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }

                    holder.complaint_category.setText(cData.getCategory());
                    // wardId is built but not used; the displayed text comes from descriptionText below.
                    String wardId = ((cData.getwId() != null) ? cData.getwId().toUpperCase() : "") + " " + cData.getDescription();
                    String descriptionText = " " + cData.getwId() + "  " + cData.getDescription();
                    SpannableString descriptionSpan = new SpannableString(descriptionText);

                    // The highlight covers the leading space, the ward id and one trailing space.
                    // E.g. wId "W12" gives descriptionText " W12  text" and a span over 0..5. A null wId
                    // prints as "null" and the span covers six characters. The colour 0x15132390
                    // has alpha 0x15, so the tint is faint.
                    descriptionSpan.setSpan(new BackgroundColorSpan(0x15132390),
                            0, (" " + cData.getwId() + " ").length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // This replaces the plain description set earlier in this bind, so the text
                    // shown is the ward-prefixed, highlighted one.
                    holder.complaint_description.setText(descriptionSpan, TextView.BufferType.SPANNABLE);

                    // The vote count is joined straight to the _votes resource with no space
                    // added, while the comment count gets a space before its label; any separator
                    // for votes has to come from the resource text.
                    holder.votedUpCount.setText(cData.getCount_voteups() + activity.getResources().getString(R.string._votes));
                    holder.commentedCount.setText(cData.getCounts_comments() + " " + activity.getResources().getString(R.string.comment));

                    // The same item is stored as the tag on six views. The click handlers read it
                    // back from a tag instead of capturing the position, so they act on the item
                    // the holder shows at click time.
                    holder.other_profile.setTag(cData);
                    holder.rl_top_cc.setTag(cData);
                    holder.rl_cc_bottom.setTag(cData);
                    holder.share.setTag(cData);
                    holder.comment.setTag(cData);
                    holder.voted_up.setTag(cData);

                    holder.complaint_status.setText(cData.getStatusTitle());

                    setBgDrawableForComplaintStatus(cData, holder.complaint_status);

                    holder.other_profile.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ComplaintData cdata = (ComplaintData) v.getTag();
                            AppController.selectedComplaintData = cdata;
                            // Compares the stored id of the signed-in user with the item's author
                            // id, ignoring case. A match opens the own-profile screen; otherwise
                            // the other-profile screen opens and the author id is stored under
                            // otherprofileid. In both cases the shared AppController comment and
                            // vote lists are cleared, so nothing left in them from an earlier
                            // complaint is carried along.
                            if (ICMyCPreferenceData.getPreferenceItem(activity, "id", "").equalsIgnoreCase(cdata.getUser_id())) {
                                activity.startActivity(new Intent(activity, ProfileViewActivity.class));
                            } else {
                                Intent i = new Intent(activity, OtherProfileViewActivity.class);
                                activity.startActivity(i);
                                ICMyCPreferenceData.setPreference(activity, "otherprofileid", "" + cdata.getUser_id());
                            }
                            AppController.commentData.clear();
                            AppController.votedUpData.clear();
                        }
                    });

                    holder.rl_cc_bottom.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ComplaintData cdata = (ComplaintData) v.getTag();
                            AppController.selectedComplaintData = cdata;
                            // indexOf matches with equals and gives -1 when the item is no longer
                            // in Home.data, for example after the list was reloaded with new
                            // objects. That value goes into the shared selection index as it is.
                            AppController.selectedComplaintDataIndex = Home.data.indexOf(cdata);
                            Intent i = new Intent(activity, ComplaintDetail.class);
                            // The detail screen gets no intent extras; the item reaches it through
                            // these static fields and the complaintviewid preference, which are
                            // set around startActivity. FROMWHERE is set to the fixed value 199.
                            AppController.FROMWHERE = 199;
                            activity.startActivity(i);
                            ICMyCPreferenceData.setPreference(activity, "complaintviewid", cdata.getId() + "");
                            AppController.commentData.clear();
                            AppController.votedUpData.clear();
                        }
                    });

                    holder.rl_top_cc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ComplaintData cdata = (ComplaintData) holder.rl_top_cc.getTag();
                            AppController.selectedComplaintData = cdata;
                            Intent i = new Intent(activity, ComplaintDetail.class);
                            AppController.selectedComplaintDataIndex = Home.data.indexOf(cdata);
                            AppController.FROMWHERE = 199;
                            activity.startActivity(i);
                            ICMyCPreferenceData.setPreference(activity, "complaintviewid", cdata.getId() + "");
                            // Besides the setup done for the bottom area, the top area also stores
                            // the string form of the collage list under the picture preference.
                            ICMyCPreferenceData.setPreference(activity, "picture", "" + cdata.getComplaintImagesForCollage());
                            AppController.commentData.clear();
                            AppController.votedUpData.clear();
                        }
                    });

                    //customize icons
                    AppController.customizeVotedUpButton(
                            activity, cData, holder.voted_up, holder.cta_btn, holder.cta_feedback, holder.neutral, holder.satisfaction,
                            holder.un_satisfied, holder.viewLine, null, holder.votedUpCount, null, false);
                    holder.voted_up.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            final ComplaintData complaintData = (ComplaintData) holder.rl_top_cc.getTag();
                            AppController.selectedComplaintData = complaintData;

                            // The action depends on the button's current text, compared without
                            // regard to case against two string resources. The vote_up text sends
                            // a vote; the resolve text opens the status change screen; any other
                            // text does nothing.
                            if (holder.voted_up.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.vote_up))) {

                                AppController.voteUpOnComplaint(activity, complaintData.getId(), new OnTaskCompleted() {
                                    @Override
                                    public void onTaskSuccess(JSONObject apiResponse) {
                                        int index = Home.data.indexOf(complaintData);
                                        complaintData.setAffected("1");
                                        // On success the item is marked affected, and its vote
                                        // count string is parsed, incremented and written back, so
                                        // "7" becomes "8". set puts back the same object already
                                        // changed in place. notifyDataSetChanged then rebinds
                                        // every row so the new count shows. A failure leaves the
                                        // item and the row unchanged.
                                        int votedUpCount = Integer.parseInt(complaintData.getCount_voteups());
                                        votedUpCount++;
                                        complaintData.setCount_voteups("" + votedUpCount);
                                        Home.data.set(index, complaintData);
                                        notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onTaskFailure(VolleyError error) {

                                    }
                                });
                            } else if (holder.voted_up.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.resolve))) {
                                // Resolving goes through shared state: the resolved label and
                                // status id 3 go on AppController's change-status options, and the
                                // selected complaint is flagged for a status change before
                                // ChangeStatusActivity opens. Id 3 is the value
                                // setBgDrawableForComplaintStatus draws as resolved.
                                AppController.selectedComplaintChangeStatusOptions.setStatus(activity.getResources().getString(R.string.mark_as_resolved));
                                AppController.selectedComplaintChangeStatusOptions.setStatusID(3);
                                AppController.selectedComplaintData.setToChangeStatus(true);
                                final Intent intent = new Intent(activity, ChangeStatusActivity.class);
                                activity.startActivity(intent);
                            }
                        }
                    });

                    holder.comment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the comments screen for the tagged item, which is passed
                            // through selectedComplaintData and the complaintviewid preference,
                            // with the shared lists cleared as in the other handlers.
                            ComplaintData cdata = (ComplaintData) holder.comment.getTag();
                            AppController.selectedComplaintData = cdata;
                            Intent is = new Intent(activity, CommentsActivity.class);
                            activity.startActivity(is);
                            ICMyCPreferenceData.setPreference(activity, "complaintviewid", "" + cdata.getId());
                            AppController.commentData.clear();
                            AppController.votedUpData.clear();
                        }
                    });

                    // when click share option
                    holder.share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            ComplaintData cdata = (ComplaintData) holder.share.getTag();
                            AppController.selectedComplaintData = cdata;
                            // Shares through the system chooser as plain text. The subject joins
                            // the stored user name with a string resource, the body is the item's
                            // slug, and afterwards onShare reports the share for the item's id.
                            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                                    (ICMyCPreferenceData.getPreferenceItem(activity, "name", ""))
                                            + " " + activity.getResources().getString(R.string.sharingicmyccomplaint));
                            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, cdata.getSlug());
                            activity.startActivity(Intent.createChooser(sharingIntent, "Share via"));

                            onShare(cData.getId());
                        }
                    });

                    holder.user_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ComplaintData cdata = (ComplaintData) holder.share.getTag();
                            AppController.selectedComplaintData = cdata;
                            // Tapping the author picture opens the other-profile screen only for
                            // someone else's complaint. On the user's own complaint the tap does
                            // nothing, unlike the header area above, which opens the own profile.
                            if (!ICMyCPreferenceData.getPreferenceItem(activity, "id", "").equalsIgnoreCase(cdata.getUser_id())) {
                                Intent i = new Intent(activity, OtherProfileViewActivity.class);
                                activity.startActivity(i);
                                ICMyCPreferenceData.setPreference(activity, "otherprofileid", "" + cdata.getUser_id());
                            }
                        }
                    });

                    // The listener is attached only if the view is clickable at bind time, and its
                    // handler only records the selected item.
                    if (holder.cta_feedback.isClickable()) {
                        holder.cta_feedback.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ComplaintData cdata = (ComplaintData) holder.rl_top_cc.getTag();
                                AppController.selectedComplaintData = cdata;
                            }
                        });
                    }
                }
                // Row 0 is complete here; the shared binding below handles every other position.
                return;
            }
        } else {
            // the primer card takes position 0, so feed items are shifted by one
            if (hasDynamicPrimerAPI == true) {
                position = position - 1;
            }
        }

        // With primer models and 5 items, rows 1 to 5 read indices 0 to 4. Without primer models,
        // rows 1 to 4 read indices 1 to 4, and index 0 was bound in the row-0 branch.
        final ComplaintData cData = Home.data.get(position);

        // From here the binding matches the row-0 branch above, including the module-"10" image
        // card, tag routing, thumbnail margins and click handlers.
        if (cData.getPrimer_module_id().equalsIgnoreCase("10")) {

            holder.cv.setVisibility(View.GONE);
            holder.card.setTag(cData.getAction());
            holder.pac.setVisibility(View.VISIBLE);
            ParseComplaintData.setImage(activity, null, holder.imagePrimerCard, cData.getImage(), false);

            holder.pac.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tag = (String) holder.card.getTag();
                    if (tag.equalsIgnoreCase("post_complaint")) {
                        AppController.trackEvent(
                                GoogleAnalyticsData.HOME,
                                GoogleAnalyticsData.POST_A_COMPLAINT_NOW,
                                GoogleAnalyticsData.POST_A_COMPLAINT_NOW
                        );
                        activity.startActivity(new Intent(activity, PostComplaintSelectCategory.class));
                    } else if (tag.equalsIgnoreCase("update_profile")) {
                        activity.startActivity(new Intent(activity, ProfileViewActivity.class));
                    } else if (tag.contains("http")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(tag));
                        activity.startActivity(intent);
                    }
                }
            });
        } else {
            try {
                // Both visibilities are set on every bind, so a holder rebound to an item of the
                // other kind shows the right body.
                holder.pac.setVisibility(View.GONE);
                holder.cv.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.tv_feed_user_name.setText(cData.getTop_feed_user_full_name());
            holder.tv_feed.setText(cData.getTop_feed_type());

            holder.location_icons.setColorFilter(ColorData.ImageColorFilterGray);
            holder.location_category.setText(cData.getLocation());
            holder.complaint_description.setText(cData.getDescription());

            try {
                holder.tv_username.setText("" + cData.getUser_fullName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null or blank posted times show as empty, as in the row-0 branch.
            holder.hours_ago.setText((cData.getPostedOn() == null)
                    ? "" : (cData.getPostedOn().trim().length() > 0) ? cData.getPostedOn() : "");
            ParseComplaintData.setImage(activity, holder.user_image, null, cData.getUser_picture(), true);

            if (cData.getComplaint_pictures().size() <= 0) {
                holder.frameGallery.setVisibility(View.GONE);
            } else {
                holder.frameGallery.setVisibility(View.VISIBLE);
                if (cData.getComplaintImagesForCollage().size() <= 0) {
                    holder.imageLinear.setVisibility(View.GONE);
                } else {
                    // Same posted rebuild of the thumbnail strip as above: it runs after this bind
                    // returns and clears the strip before adding views.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                holder.imageLinear.setVisibility(View.VISIBLE);
                                holder.imageLinear.removeAllViews();

                                for (int i = 0; i < cData.getComplaintImagesForCollage().size(); i++) {
                                    final String picture = cData.getComplaint_pictures().get(i).getComplaintPicture();
                                    LinearLayout.LayoutParams ll;
                                    ll = new LinearLayout.LayoutParams((int) wt_px, (int) ht_px);

                                    // First thumbnail gets a right margin only, last a left margin
                                    // only, middle ones both, giving a two-margin gap between
                                    // neighbours.
                                    if (i == 0) {
                                        ll.setMargins(0, 0, (int) margin, 0);
                                    } else if (i == cData.getComplaint_pictures().size() - 1) {
                                        ll.setMargins((int) margin, 0, 0, 0);
                                    } else {
                                        ll.setMargins((int) margin, 0, (int) margin, 0);
                                    }

                                    ImageView iv = new ImageView(activity);
                                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    iv.setLayoutParams(ll);
                                    ParseComplaintData.setImage(activity, null, iv, picture, false);

                                    holder.imageLinear.setTag(cData.getComplaint_pictures().get(i).getComplaintPicture());
                                    iv.setId(i);
                                    iv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    });
                                    holder.imageLinear.addView(iv);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }

            holder.complaint_category.setText(cData.getCategory());
            String wardId = ((cData.getwId() != null) ? cData.getwId().toUpperCase() : "") + " " + cData.getDescription();
            String descriptionText = " " + cData.getwId() + "  " + cData.getDescription();
            SpannableString descriptionSpan = new SpannableString(descriptionText);

            descriptionSpan.setSpan(new BackgroundColorSpan(0x15132390),
                    0, (" " + cData.getwId() + " ").length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Replaces the plain description set earlier with the highlighted ward-prefixed text.
            holder.complaint_description.setText(descriptionSpan, TextView.BufferType.SPANNABLE);

            holder.votedUpCount.setText(cData.getCount_voteups() + activity.getResources().getString(R.string._votes));
            holder.commentedCount.setText(cData.getCounts_comments() + " " + activity.getResources().getString(R.string.comment));

            // Tags carry the current item to the click handlers below, so they never rely on the
            // adapter position.
            holder.other_profile.setTag(cData);
            holder.rl_top_cc.setTag(cData);
            holder.rl_cc_bottom.setTag(cData);
            holder.share.setTag(cData);
            holder.comment.setTag(cData);
            holder.voted_up.setTag(cData);

            holder.complaint_status.setText(cData.getStatusTitle());

            setBgDrawableForComplaintStatus(cData, holder.complaint_status);

            holder.other_profile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ComplaintData cdata = (ComplaintData) v.getTag();
                    AppController.selectedComplaintData = cdata;
                    if (ICMyCPreferenceData.getPreferenceItem(activity, "id", "").equalsIgnoreCase(cdata.getUser_id())) {
                        activity.startActivity(new Intent(activity, ProfileViewActivity.class));
                    } else {
                        Intent i = new Intent(activity, OtherProfileViewActivity.class);
                        activity.startActivity(i);
                        ICMyCPreferenceData.setPreference(activity, "otherprofileid", "" + cdata.getUser_id());
                    }
                    AppController.commentData.clear();
                    AppController.votedUpData.clear();
                }
            });

            holder.rl_cc_bottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ComplaintData cdata = (ComplaintData) v.getTag();
                    AppController.selectedComplaintData = cdata;
                    // Gives -1 if the item was replaced in Home.data since binding; the value is
                    // stored as it is.
                    AppController.selectedComplaintDataIndex = Home.data.indexOf(cdata);
                    Intent i = new Intent(activity, ComplaintDetail.class);
                    AppController.FROMWHERE = 199;
                    activity.startActivity(i);
                    ICMyCPreferenceData.setPreference(activity, "complaintviewid", cdata.getId() + "");
                    AppController.commentData.clear();
                    AppController.votedUpData.clear();
                }
            });

            holder.rl_top_cc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ComplaintData cdata = (ComplaintData) holder.rl_top_cc.getTag();
                    AppController.selectedComplaintData = cdata;
                    Intent i = new Intent(activity, ComplaintDetail.class);
                    AppController.selectedComplaintDataIndex = Home.data.indexOf(cdata);
                    AppController.FROMWHERE = 199;
                    activity.startActivity(i);
                    ICMyCPreferenceData.setPreference(activity, "complaintviewid", cdata.getId() + "");
                    // Only the top area stores the collage list string under the picture
                    // preference.
                    ICMyCPreferenceData.setPreference(activity, "picture", "" + cdata.getComplaintImagesForCollage());
                    AppController.commentData.clear();
                    AppController.votedUpData.clear();
                }
            });

            //customize icons
            AppController.customizeVotedUpButton(
                    activity, cData, holder.voted_up, holder.cta_btn, holder.cta_feedback, holder.neutral, holder.satisfaction,
                    holder.un_satisfied, holder.viewLine, null, holder.votedUpCount, null, false);
            holder.voted_up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final ComplaintData complaintData = (ComplaintData) holder.rl_top_cc.getTag();
                    AppController.selectedComplaintData = complaintData;

                    // The button text chooses between voting and opening the status change screen;
                    // any other text does nothing.
                    if (holder.voted_up.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.vote_up))) {

                        AppController.voteUpOnComplaint(activity, complaintData.getId(), new OnTaskCompleted() {
                            @Override
                            public void onTaskSuccess(JSONObject apiResponse) {
                                int index = Home.data.indexOf(complaintData);
                                complaintData.setAffected("1");
                                // Parses, increments and writes back the count string, e.g. "12"
                                // becomes "13", then rebinds all rows.
                                int votedUpCount = Integer.parseInt(complaintData.getCount_voteups());
                                votedUpCount++;
                                complaintData.setCount_voteups("" + votedUpCount);
                                Home.data.set(index, complaintData);
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onTaskFailure(VolleyError error) {

                            }
                        });
                    } else if (holder.voted_up.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.resolve))) {
                        // Status id 3 is the value drawn as resolved by
                        // setBgDrawableForComplaintStatus.
                        AppController.selectedComplaintChangeStatusOptions.setStatus(activity.getResources().getString(R.string.mark_as_resolved));
                        AppController.selectedComplaintChangeStatusOptions.setStatusID(3);
                        AppController.selectedComplaintData.setToChangeStatus(true);
                        final Intent intent = new Intent(activity, ChangeStatusActivity.class);
                        activity.startActivity(intent);
                    }
                }
            });

            holder.comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ComplaintData cdata = (ComplaintData) holder.comment.getTag();
                    AppController.selectedComplaintData = cdata;
                    Intent is = new Intent(activity, CommentsActivity.class);
                    activity.startActivity(is);
                    ICMyCPreferenceData.setPreference(activity, "complaintviewid", "" + cdata.getId());
                    AppController.commentData.clear();
                    AppController.votedUpData.clear();
                }
            });

            // when click share option
            holder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ComplaintData cdata = (ComplaintData) holder.share.getTag();
                    AppController.selectedComplaintData = cdata;
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                            (ICMyCPreferenceData.getPreferenceItem(activity, "name", ""))
                                    + " " + activity.getResources().getString(R.string.sharingicmyccomplaint));
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, cdata.getSlug());
                    activity.startActivity(Intent.createChooser(sharingIntent, "Share via"));

                    // Reports the share to the web service after the chooser has been started.
                    onShare(cData.getId());
                }
            });

            holder.user_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ComplaintData cdata = (ComplaintData) holder.share.getTag();
                    AppController.selectedComplaintData = cdata;
                    // Opens a profile only when the complaint belongs to someone else.
                    if (!ICMyCPreferenceData.getPreferenceItem(activity, "id", "").equalsIgnoreCase(cdata.getUser_id())) {
                        Intent i = new Intent(activity, OtherProfileViewActivity.class);
                        activity.startActivity(i);
                        ICMyCPreferenceData.setPreference(activity, "otherprofileid", "" + cdata.getUser_id());
                    }
                }
            });

            // Attached only when the view is clickable at bind time.
            if (holder.cta_feedback.isClickable()) {
                holder.cta_feedback.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ComplaintData cdata = (ComplaintData) holder.rl_top_cc.getTag();
                        AppController.selectedComplaintData = cdata;
                    }
                });
            }
        }
    }

    /**
     * Maps the numeric status id to a background drawable and text colour: 1 and 4 give the open
     * drawable in red, 2 on-the-job in blue, 3 resolved in green, and 5 or any other value closed
     * in gray. A null id counts as 0 and so falls to closed. A non-numeric id makes
     * Integer.parseInt throw NumberFormatException. The chosen drawable id is returned.
     */
    private int setBgDrawableForComplaintStatus(ComplaintData cData, TextView tvStatus) {
        int id = R.drawable.complaint_status_open;
        int statusId = ((cData.getStatusId() == null) ? 0 : Integer.parseInt(cData.getStatusId()));
        int colorId;

        switch (statusId) {
            case 1:
                id = R.drawable.complaint_status_open;
                colorId = activity.getResources().getColor(R.color.red_reopn_open);
                break;
            case 2:
                id = R.drawable.complaint_status_onthejob;
                colorId = activity.getResources().getColor(R.color.blue_on_the_job);
                break;
            case 3:
                id = R.drawable.complaint_status_resolved;
                colorId = activity.getResources().getColor(R.color.green_resolved);
                break;
            case 5:
                id = R.drawable.complaint_status_closed;
                colorId = activity.getResources().getColor(R.color.gray_closed);
                break;
            case 4:
                id = R.drawable.complaint_status_open;
                colorId = activity.getResources().getColor(R.color.red_reopn_open);
                break;
            default:
                id = R.drawable.complaint_status_closed;
                colorId = activity.getResources().getColor(R.color.gray_closed);
                break;
        }
        tvStatus.setTextColor(colorId);
        tvStatus.setBackgroundResource(id);
        return id;
    }

    /**
     * Reports a share of the given complaint. The URL is the fixed API base, then
     * URLData.SHARE_COMPLAINT, then the id. The parameters carry the id and a fixed value under
     * the URLData.SHARE_SERVICE key. Both response callbacks are empty, so the result affects
     * nothing on screen. A null id puts the text null in both the URL and the parameter.
     */
    public void onShare(String complaintId) {

        String url = "https://api.civic-service.example/api/v1/" + URLData.SHARE_COMPLAINT + complaintId;
        HashMap<String, String> params = new HashMap<>();

        try {
            params.put("id", "" + complaintId);
            params.put(URLData.SHARE_SERVICE, "facebook");
        } catch (Exception e) {
            e.printStackTrace();
        }

        new WebserviceHelper(activity, 2,
                url,
                params,
                new OnResponseListener() {
                    @Override
                    public void OnResponseFailure(JSONObject object) {

                    }

                    @Override
                    public void OnResponseSuccess(JSONObject object) {

                    }
                },
                true, 0);
    }

    /*
    * setPrimerCards delegates to setDynamicPrimerCard.
    * */
    private void setPrimerCards(LinearLayout linearLayout) {
        setDynamicPrimerCard(linearLayout);
    }

    /*
    * setDynamicPrimerCard inflates one card per PrimerCardModel returned by AppUtils.getPrimerCardModels()
    * into the primerDynamic container, and hides the container when there are none.
    * */
    private void setDynamicPrimerCard(LinearLayout linearLayout) {

        // The container is found by id inside the given layout and emptied first, so each call
        // rebuilds the cards from the current models and repeated binds of row 0 do not stack
        // duplicates.
        LinearLayout dynamicLayout = linearLayout.findViewById(R.id.primerDynamic);
        dynamicLayout.removeAllViews();

        AppUtils appUtils = new AppUtils();
        ArrayList<PrimerCardModel> primerCardModels = appUtils.getPrimerCardModels();

        // 12 dp in pixels, for example 24 px at density 2.0.
        float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, activity.getResources().getDisplayMetrics());

        if (primerCardModels.size() > 0) {
            dynamicLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < primerCardModels.size(); i++) {
                LinearLayout.LayoutParams llParent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // pxToDp divides by the system density, so the 16 passed here shrinks on denser
                // screens: at density 2.0 the top and bottom margins come out as 8 px each.
                llParent.setMargins(0, pxToDp(16), 0, pxToDp(16));

                RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                ll.setMargins(0, pxToDp(16), 0, pxToDp(16));

                LayoutInflater minflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view;

                view = minflater.inflate(R.layout.inflate_dynamic_primer, null);
                RelativeLayout parent = view.findViewById(R.id.parent);

                final TextView textView = view.findViewById(R.id.title);
                CircleImageView circleImage = view.findViewById(R.id.circleImage);

                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // so one malformed text colour in a model stops the whole bind of the primer row.
                textView.setTextColor(Color.parseColor(primerCardModels.get(i).getTextColor()));

                NetworkImageView imageView = view.findViewById(R.id.imageView);
                ParseComplaintData.displayPrimerImage(imageView, primerCardModels.get(i).getImageURL());

                // With showTitle set, the card shows the title and the image in the circular view
                // and hides the large image. Without it, only the large image shows, scaled with
                // FIT_XY to fill its bounds.
                if (primerCardModels.get(i).isShowTitle() == true) {
                    textView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    circleImage.setVisibility(View.VISIBLE);
                    textView.setText(primerCardModels.get(i).getTitle());
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    ParseComplaintData.setImage(activity, circleImage, null, primerCardModels.get(i).getImageURL(), true);
                } else {
                    circleImage.setVisibility(View.GONE);
                    textView.setVisibility(View.GONE);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    ParseComplaintData.setImage(activity, null, imageView, primerCardModels.get(i).getImageURL(), false);
                }

                // The model's link is stored on the title view's tag even when the title is
                // hidden, because the card's click handler reads it from there.
                textView.setTag(primerCardModels.get(i).getUrl());

                imageView.setLayoutParams(ll);
                // The container gets the same parameters on each pass: full width, content height,
                // and the scaled 16 margins top and bottom.
                dynamicLayout.setLayoutParams(llParent);
                LinearLayout.LayoutParams shadowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pxToDp(primerCardModels.get(i).getImageHeight()));
                shadowParams.setMargins(0, (int) margin, 0, (int) margin);

                // A click anywhere on an inflated card opens its link with ACTION_VIEW; a model
                // without a URL makes Uri.parse throw at click time.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse((String) textView.getTag()));
                        activity.startActivity(intent);
                    }
                });
                dynamicLayout.addView(view);
            }
        } else {
            // With no models the container is hidden, so it takes no space in the row.
            dynamicLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Divides the value by the system display density and truncates, so at density 3.0 an input of
     * 16 gives 5. It reads Resources.getSystem(), not the activity's resources, so it uses the
     * device's default display metrics.
     */
    public int pxToDp(int px) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int) (px / displayMetrics.density);
    }

    /**
     * Returning the position makes each row its own view type, which lets onCreateViewHolder
     * choose the layout from the position. RecyclerView reuses a holder only within the same view
     * type, so holders are never shared between positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cv)
        @Nullable
        RelativeLayout cv;

        @BindView(R.id.tv_feed_user_name)
        @Nullable
        TextView tv_feed_user_name;

        @BindView(R.id.tv_feed)
        @Nullable
        TextView tv_feed;

        @BindView(R.id.user_image)
        @Nullable
        CircleImageView user_image;

        @BindView(R.id.tv_username)
        @Nullable
        TextView tv_username;

        @BindView(R.id.hours_ago)
        @Nullable
        TextView hours_ago;

        @BindView(R.id.location_icons)
        @Nullable
        ImageView location_icons;

        @BindView(R.id.location_category)
        @Nullable
        TextView location_category;

        @BindView(R.id.complaint_category)
        @Nullable
        TextView complaint_category;

        @BindView(R.id.complaint_description)
        @Nullable
        TextView complaint_description;

        @BindView(R.id.textFeedType)
        @Nullable
        TextView textFeedType;

        @BindView(R.id.votedUpCount)
        @Nullable
        TextView votedUpCount;

        @BindView(R.id.commentedCount)
        @Nullable
        TextView commentedCount;

        @BindView(R.id.complaint_status)
        @Nullable
        TextView complaint_status;

        /**
         * Bound to the view with id voted_up_resolve; its text decides whether a click sends a
         * vote or opens the status change screen.
         */
        @BindView(R.id.voted_up_resolve)
        @Nullable
        TextView voted_up;

        @BindView(R.id.neutral)
        @Nullable
        TextView neutral;

        @BindView(R.id.satisfaction)
        @Nullable
        TextView satisfaction;

        @BindView(R.id.un_satisfied)
        @Nullable
        TextView un_satisfied;

        @BindView(R.id.comment)
        @Nullable
        TextView comment;

        @BindView(R.id.share)
        @Nullable
        TextView share;

        @BindView(R.id.view)
        @Nullable
        View viewLine;

        @BindView(R.id.image1)
        @Nullable
        ImageView image1;

        @BindView(R.id.frameGallery)
        @Nullable
        FrameLayout frameGallery;

        /**
         * cta_feedback is the view with id resolved and cta_btn the view with id not_resolved;
         * both are handed to customizeVotedUpButton during binding.
         */
        @BindView(R.id.resolved)
        @Nullable
        LinearLayout cta_feedback;

        @BindView(R.id.not_resolved)
        @Nullable
        LinearLayout cta_btn;

        @BindView(R.id.imageLinear)
        @Nullable
        LinearLayout imageLinear;

        /**
         * The container that setDynamicPrimerCard searches for primerDynamic in the primer row,
         * and whose tag holds the action string for module-"10" image cards.
         */
        @BindView(R.id.card)
        @Nullable
        LinearLayout card;

        @BindView(R.id.imagePrimerCard)
        @Nullable
        ImageView imagePrimerCard;

        /**
         * other_profile is the view with id rl_cc_top, separate from rl_top_cc and rl_top.
         */
        @BindView(R.id.rl_cc_top)
        @Nullable
        RelativeLayout other_profile;

        @BindView(R.id.rl_cc_bottom)
        @Nullable
        RelativeLayout rl_cc_bottom;

        @BindView(R.id.rl_top)
        @Nullable
        RelativeLayout rl_top;

        @BindView(R.id.pac)
        @Nullable
        RelativeLayout pac;

        @BindView(R.id.rl_top_cc)
        @Nullable
        RelativeLayout rl_top_cc;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            // Binds every annotated field by id within itemView; the viewType argument plays no
            // part in it.
            ButterKnife.bind(this, itemView);
        }
    }
}
