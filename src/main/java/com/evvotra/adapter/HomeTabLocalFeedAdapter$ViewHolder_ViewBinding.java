/*
 * Finds each view of a feed card inside a source view by resource id and stores it in the matching
 * field of a HomeTabLocalFeedAdapter.ViewHolder, and later clears every one of those fields. The
 * constructor binds and unbind undoes it. Each binding can be unbound once: the first call drops
 * the holder reference, so any later call throws. Lookups are optional, so a layout that lacks
 * some of these ids still binds, with those fields left null.
 */
package com.evvotra.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnero.nidhaanchattisgarh.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class HomeTabLocalFeedAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields are filled in. Nulling it in unbind is what makes a second unbind
   * detectable.
   */
  private HomeTabLocalFeedAdapter.ViewHolder target;

  @UiThread
  public HomeTabLocalFeedAdapter$ViewHolder_ViewBinding(HomeTabLocalFeedAdapter.ViewHolder target,
      View source) {
    // The holder is stored before any lookup. If a lookup throws partway through, the fields
    // before it are already set and the fields after it are not.
    this.target = target;

    target.tv_username = Utils.findOptionalViewAsType(source, R.id.tv_username, "field 'tv_username'", TextView.class);
    target.hours_ago = Utils.findOptionalViewAsType(source, R.id.hours_ago, "field 'hours_ago'", TextView.class);
    target.complaint_category = Utils.findOptionalViewAsType(source, R.id.complaint_category, "field 'complaint_category'", TextView.class);
    // Several fields are bound to ids with different names: voted_up to voted_up_resolve,
    // other_profile to rl_cc_top, cta_btn to not_resolved and cta_feedback to resolved. A change
    // to the layout ids must be made in these lines, not in the field names.
    target.voted_up = Utils.findOptionalViewAsType(source, R.id.voted_up_resolve, "field 'voted_up'", TextView.class);
    target.complaint_description = Utils.findOptionalViewAsType(source, R.id.complaint_description, "field 'complaint_description'", TextView.class);
    target.comment = Utils.findOptionalViewAsType(source, R.id.comment, "field 'comment'", TextView.class);
    target.share = Utils.findOptionalViewAsType(source, R.id.share, "field 'share'", TextView.class);
    target.tv_feed_user_name = Utils.findOptionalViewAsType(source, R.id.tv_feed_user_name, "field 'tv_feed_user_name'", TextView.class);
    target.complaint_status = Utils.findOptionalViewAsType(source, R.id.complaint_status, "field 'complaint_status'", TextView.class);
    target.tv_feed = Utils.findOptionalViewAsType(source, R.id.tv_feed, "field 'tv_feed'", TextView.class);
    target.votedUpCount = Utils.findOptionalViewAsType(source, R.id.votedUpCount, "field 'votedUpCount'", TextView.class);
    target.commentedCount = Utils.findOptionalViewAsType(source, R.id.commentedCount, "field 'commentedCount'", TextView.class);
    target.image1 = Utils.findOptionalViewAsType(source, R.id.image1, "field 'image1'", ImageView.class);
    target.imagePrimerCard = Utils.findOptionalViewAsType(source, R.id.imagePrimerCard, "field 'imagePrimerCard'", ImageView.class);
    target.location_icons = Utils.findOptionalViewAsType(source, R.id.location_icons, "field 'location_icons'", ImageView.class);
    target.other_profile = Utils.findOptionalViewAsType(source, R.id.rl_cc_top, "field 'other_profile'", RelativeLayout.class);
    target.rl_cc_bottom = Utils.findOptionalViewAsType(source, R.id.rl_cc_bottom, "field 'rl_cc_bottom'", RelativeLayout.class);
    target.rl_top = Utils.findOptionalViewAsType(source, R.id.rl_top, "field 'rl_top'", RelativeLayout.class);
    target.pac = Utils.findOptionalViewAsType(source, R.id.pac, "field 'pac'", RelativeLayout.class);
    target.rl_top_cc = Utils.findOptionalViewAsType(source, R.id.rl_top_cc, "field 'rl_top_cc'", RelativeLayout.class);
    target.frameGallery = Utils.findOptionalViewAsType(source, R.id.frameGallery, "field 'frameGallery'", FrameLayout.class);
    // user_image must be a CircleImageView from the circleimageview library. Any other view class
    // under this id makes the lookup throw, while a missing id leaves the field null.
    target.user_image = Utils.findOptionalViewAsType(source, R.id.user_image, "field 'user_image'", CircleImageView.class);
    target.cta_btn = Utils.findOptionalViewAsType(source, R.id.not_resolved, "field 'cta_btn'", LinearLayout.class);
    target.cta_feedback = Utils.findOptionalViewAsType(source, R.id.resolved, "field 'cta_feedback'", LinearLayout.class);
    target.card = Utils.findOptionalViewAsType(source, R.id.card, "field 'card'", LinearLayout.class);
    target.imageLinear = Utils.findOptionalViewAsType(source, R.id.imageLinear, "field 'imageLinear'", LinearLayout.class);
    target.satisfaction = Utils.findOptionalViewAsType(source, R.id.satisfaction, "field 'satisfaction'", TextView.class);
    target.un_satisfied = Utils.findOptionalViewAsType(source, R.id.un_satisfied, "field 'un_satisfied'", TextView.class);
    target.neutral = Utils.findOptionalViewAsType(source, R.id.neutral, "field 'neutral'", TextView.class);
    target.textFeedType = Utils.findOptionalViewAsType(source, R.id.textFeedType, "field 'textFeedType'", TextView.class);
    target.location_category = Utils.findOptionalViewAsType(source, R.id.location_category, "field 'location_category'", TextView.class);
    target.cv = Utils.findOptionalViewAsType(source, R.id.cv, "field 'cv'", RelativeLayout.class);
    // viewLine is found with a plain findViewById, which checks no type and builds no error
    // description. It is null when the layout has no R.id.view.
    target.viewLine = source.findViewById(R.id.view);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeTabLocalFeedAdapter.ViewHolder target = this.target;
    // A second call fails here, before any field is touched, because the first call already nulled
    // the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped first, so the binding no longer reaches the holder even while the
    // fields below are being cleared.
    this.target = null;

    // Every field set in the constructor, viewLine included, is set back to null here, so the
    // holder no longer refers to the card's views.
    target.tv_username = null;
    target.hours_ago = null;
    target.complaint_category = null;
    target.voted_up = null;
    target.complaint_description = null;
    target.comment = null;
    target.share = null;
    target.tv_feed_user_name = null;
    target.complaint_status = null;
    target.tv_feed = null;
    target.votedUpCount = null;
    target.commentedCount = null;
    target.image1 = null;
    target.imagePrimerCard = null;
    target.location_icons = null;
    target.other_profile = null;
    target.rl_cc_bottom = null;
    target.rl_top = null;
    target.pac = null;
    target.rl_top_cc = null;
    target.frameGallery = null;
    target.user_image = null;
    target.cta_btn = null;
    target.cta_feedback = null;
    target.card = null;
    target.imageLinear = null;
    target.satisfaction = null;
    target.un_satisfied = null;
    target.neutral = null;
    target.textFeedType = null;
    target.location_category = null;
    target.cv = null;
    target.viewLine = null;
  }
}
