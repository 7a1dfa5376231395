/*
 * Fills the card holder's view fields from a card layout by view id and clears them again on
 * unbind. The constructor looks each view up in source, and every lookup but one is optional, so a
 * layout that lacks an id leaves that field null instead of failing. One holder type can therefore
 * serve card layouts that carry only some of these views. unbind may run once only: it drops the
 * target first and then nulls every field, so a second call throws.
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

public class YoursFeedAdapter$ViewHolderCard_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind and null afterwards; that null is how a repeated unbind is
   * detected.
   */
  private YoursFeedAdapter.ViewHolderCard target;

  @UiThread
  public YoursFeedAdapter$ViewHolderCard_ViewBinding(YoursFeedAdapter.ViewHolderCard target, View source) {
    this.target = target;

    // The quoted field name only labels the exception raised when a view is found but is not of
    // the class given; a missing view just gives null.
    target.votedUpCount = Utils.findOptionalViewAsType(source, R.id.votedUpCount, "field 'votedUpCount'", TextView.class);
    target.commentedCount = Utils.findOptionalViewAsType(source, R.id.commentedCount, "field 'commentedCount'", TextView.class);
    target.primerDynamic = Utils.findOptionalViewAsType(source, R.id.primerDynamic, "field 'primerDynamic'", LinearLayout.class);
    target.frameGallery = Utils.findOptionalViewAsType(source, R.id.frameGallery, "field 'frameGallery'", FrameLayout.class);
    target.complaint_category = Utils.findOptionalViewAsType(source, R.id.complaint_category, "field 'complaint_category'", TextView.class);
    target.complaint_status = Utils.findOptionalViewAsType(source, R.id.complaint_status, "field 'complaint_status'", TextView.class);
    target.complaint_description = Utils.findOptionalViewAsType(source, R.id.complaint_description, "field 'complaint_description'", TextView.class);
    target.tv_username = Utils.findOptionalViewAsType(source, R.id.tv_username, "field 'tv_username'", TextView.class);
    // Field and id names differ here (voted_up reads voted_up_resolve), and also at cta_btn
    // (not_resolved), cta_feedback (resolved) and other_profile (rl_cc_top), so a layout change
    // has to follow the id, not the field name.
    target.voted_up = Utils.findOptionalViewAsType(source, R.id.voted_up_resolve, "field 'voted_up'", TextView.class);
    target.comment = Utils.findOptionalViewAsType(source, R.id.comment, "field 'comment'", TextView.class);
    target.share = Utils.findOptionalViewAsType(source, R.id.share, "field 'share'", TextView.class);
    target.user_image = Utils.findOptionalViewAsType(source, R.id.user_image, "field 'user_image'", CircleImageView.class);
    target.location_icons = Utils.findOptionalViewAsType(source, R.id.location_icons, "field 'location_icons'", ImageView.class);
    target.hours_ago = Utils.findOptionalViewAsType(source, R.id.hours_ago, "field 'hours_ago'", TextView.class);
    target.location_category = Utils.findOptionalViewAsType(source, R.id.location_category, "field 'location_category'", TextView.class);
    target.neutral = Utils.findOptionalViewAsType(source, R.id.neutral, "field 'neutral'", TextView.class);
    target.satisfaction = Utils.findOptionalViewAsType(source, R.id.satisfaction, "field 'satisfaction'", TextView.class);
    target.un_satisfied = Utils.findOptionalViewAsType(source, R.id.un_satisfied, "field 'un_satisfied'", TextView.class);
    target.feedback1 = Utils.findOptionalViewAsType(source, R.id.feedback1, "field 'feedback1'", TextView.class);
    target.cta_btn = Utils.findOptionalViewAsType(source, R.id.not_resolved, "field 'cta_btn'", LinearLayout.class);
    target.cta_feedback = Utils.findOptionalViewAsType(source, R.id.resolved, "field 'cta_feedback'", LinearLayout.class);
    target.rl_cc_bottom = Utils.findOptionalViewAsType(source, R.id.rl_cc_bottom, "field 'rl_cc_bottom'", RelativeLayout.class);
    // rl_top, rl_top_cc and rl_cc_top are three separate ids bound to three separate fields.
    target.rl_top = Utils.findOptionalViewAsType(source, R.id.rl_top, "field 'rl_top'", RelativeLayout.class);
    // viewLine is looked up with plain findViewById and no type check, so it takes whatever View
    // carries the id view, or null when the layout has none.
    target.viewLine = source.findViewById(R.id.view);
    target.textPostComplaint = Utils.findOptionalViewAsType(source, R.id.textPostComplaint, "field 'textPostComplaint'", TextView.class);
    target.imageLinear = Utils.findOptionalViewAsType(source, R.id.imageLinear, "field 'imageLinear'", LinearLayout.class);
    target.image1 = Utils.findOptionalViewAsType(source, R.id.image1, "field 'image1'", ImageView.class);
    target.rl_top_cc = Utils.findOptionalViewAsType(source, R.id.rl_top_cc, "field 'rl_top_cc'", RelativeLayout.class);
    target.other_profile = Utils.findOptionalViewAsType(source, R.id.rl_cc_top, "field 'other_profile'", RelativeLayout.class);
    target.parent = Utils.findOptionalViewAsType(source, R.id.parent, "field 'parent'", LinearLayout.class);
    target.up = Utils.findOptionalViewAsType(source, R.id.up, "field 'up'", RelativeLayout.class);
    target.card = Utils.findOptionalViewAsType(source, R.id.card, "field 'card'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied into a local so the fields can still be cleared after this.target is set to null.
    YoursFeedAdapter.ViewHolderCard target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field the constructor sets is nulled here, viewLine included, so a field added above
    // needs its own line in this list too.
    target.votedUpCount = null;
    target.commentedCount = null;
    target.primerDynamic = null;
    target.frameGallery = null;
    target.complaint_category = null;
    target.complaint_status = null;
    target.complaint_description = null;
    target.tv_username = null;
    target.voted_up = null;
    target.comment = null;
    target.share = null;
    target.user_image = null;
    target.location_icons = null;
    target.hours_ago = null;
    target.location_category = null;
    target.neutral = null;
    target.satisfaction = null;
    target.un_satisfied = null;
    target.feedback1 = null;
    target.cta_btn = null;
    target.cta_feedback = null;
    target.rl_cc_bottom = null;
    target.rl_top = null;
    target.viewLine = null;
    target.textPostComplaint = null;
    target.imageLinear = null;
    target.image1 = null;
    target.rl_top_cc = null;
    target.other_profile = null;
    target.parent = null;
    target.up = null;
    target.card = null;
  }
}
