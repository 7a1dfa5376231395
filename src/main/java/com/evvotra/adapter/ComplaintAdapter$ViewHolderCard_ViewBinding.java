/*
 * Binds each field of the complaint card's view holder to a child view of the inflated row, looked
 * up by resource ID, and clears those fields again on unbind. The constructor uses ButterKnife's
 * optional lookup, so an ID missing from the layout leaves its field null instead of failing.
 * unbind nulls every field set in the constructor and drops the target, so the holder stops
 * referencing the old views. The constructor must come first, and unbind can succeed only once per
 * instance.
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

public class ComplaintAdapter$ViewHolderCard_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled; unbind sets this to null, which also marks the binding as
   * cleared.
   */
  private ComplaintAdapter.ViewHolderCard target;

  /**
   * Must run on the UI thread. Each lookup searches the source view's hierarchy. A missing ID
   * yields null, and a found view of another type raises an error whose message uses the quoted
   * field description.
   */
  @UiThread
  public ComplaintAdapter$ViewHolderCard_ViewBinding(ComplaintAdapter.ViewHolderCard target, View source) {
    this.target = target;

    target.tv_username = Utils.findOptionalViewAsType(source, R.id.tv_username, "field 'tv_username'", TextView.class);
    target.hours_ago = Utils.findOptionalViewAsType(source, R.id.hours_ago, "field 'hours_ago'", TextView.class);
    target.complaint_category = Utils.findOptionalViewAsType(source, R.id.complaint_category, "field 'complaint_category'", TextView.class);
    // The field name and the ID differ here: voted_up is bound to voted_up_resolve. The same kind
    // of mismatch appears below for parent_of_profile (rl_top_cc), other_profile (rl_cc_top),
    // cta_btn (not_resolved) and cta_feedback (resolved), so search by ID, not field name, when
    // editing the layout.
    target.voted_up = Utils.findOptionalViewAsType(source, R.id.voted_up_resolve, "field 'voted_up'", TextView.class);
    target.complaint_description = Utils.findOptionalViewAsType(source, R.id.complaint_description, "field 'complaint_description'", TextView.class);
    target.comment = Utils.findOptionalViewAsType(source, R.id.comment, "field 'comment'", TextView.class);
    target.share = Utils.findOptionalViewAsType(source, R.id.share, "field 'share'", TextView.class);
    target.complaint_status = Utils.findOptionalViewAsType(source, R.id.complaint_status, "field 'complaint_status'", TextView.class);
    target.votedUpCount = Utils.findOptionalViewAsType(source, R.id.votedUpCount, "field 'votedUpCount'", TextView.class);
    target.commentedCount = Utils.findOptionalViewAsType(source, R.id.commentedCount, "field 'commentedCount'", TextView.class);
    target.location_category = Utils.findOptionalViewAsType(source, R.id.location_category, "field 'location_category'", TextView.class);
    target.image1 = Utils.findOptionalViewAsType(source, R.id.image1, "field 'image1'", ImageView.class);
    target.parent_of_profile = Utils.findOptionalViewAsType(source, R.id.rl_top_cc, "field 'parent_of_profile'", RelativeLayout.class);
    target.other_profile = Utils.findOptionalViewAsType(source, R.id.rl_cc_top, "field 'other_profile'", RelativeLayout.class);
    target.rl_cc_bottom = Utils.findOptionalViewAsType(source, R.id.rl_cc_bottom, "field 'rl_cc_bottom'", RelativeLayout.class);
    target.rl_top = Utils.findOptionalViewAsType(source, R.id.rl_top, "field 'rl_top'", RelativeLayout.class);
    target.pac = Utils.findOptionalViewAsType(source, R.id.pac, "field 'pac'", RelativeLayout.class);
    // This ID comes from the com.mukesh resource class, not the app's own R, so the lookup finds a
    // view only if a view with that library ID exists in this card layout.
    target.up = Utils.findOptionalViewAsType(source, com.mukesh.R.id.up, "field 'up'", RelativeLayout.class);
    target.frameGallery = Utils.findOptionalViewAsType(source, R.id.frameGallery, "field 'frameGallery'", FrameLayout.class);
    target.user_image = Utils.findOptionalViewAsType(source, R.id.user_image, "field 'user_image'", CircleImageView.class);
    target.cta_btn = Utils.findOptionalViewAsType(source, R.id.not_resolved, "field 'cta_btn'", LinearLayout.class);
    target.cta_feedback = Utils.findOptionalViewAsType(source, R.id.resolved, "field 'cta_feedback'", LinearLayout.class);
    target.card = Utils.findOptionalViewAsType(source, R.id.card, "field 'card'", LinearLayout.class);
    target.imageLinear = Utils.findOptionalViewAsType(source, R.id.imageLinear, "field 'imageLinear'", LinearLayout.class);
    target.satisfaction = Utils.findOptionalViewAsType(source, R.id.satisfaction, "field 'satisfaction'", TextView.class);
    target.un_satisfied = Utils.findOptionalViewAsType(source, R.id.un_satisfied, "field 'un_satisfied'", TextView.class);
    target.neutral = Utils.findOptionalViewAsType(source, R.id.neutral, "field 'neutral'", TextView.class);
    target.textPostComplaint = Utils.findOptionalViewAsType(source, R.id.textPostComplaint, "field 'textPostComplaint'", TextView.class);
    target.feedback1 = Utils.findOptionalViewAsType(source, R.id.feedback1, "field 'feedback1'", TextView.class);
    // Plain findViewById with no type check: any View type is accepted, and the field is null when
    // the ID is absent.
    target.viewLine = source.findViewById(R.id.view);
    target.location_icons = Utils.findOptionalViewAsType(source, R.id.location_icons, "field 'location_icons'", ImageView.class);
  }

  /**
   * Reverses the constructor; a subclass that overrides this must call through to it.
   */
  @Override
  @CallSuper
  public void unbind() {
    ComplaintAdapter.ViewHolderCard target = this.target;
    // A second call finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are cleared, so this object no longer holds the holder even while
    // the fields below are nulled.
    this.target = null;

    // Every field assigned in the constructor is nulled here; a field added there needs a matching
    // line here, or the holder keeps a reference to a detached view.
    target.tv_username = null;
    target.hours_ago = null;
    target.complaint_category = null;
    target.voted_up = null;
    target.complaint_description = null;
    target.comment = null;
    target.share = null;
    target.complaint_status = null;
    target.votedUpCount = null;
    target.commentedCount = null;
    target.location_category = null;
    target.image1 = null;
    target.parent_of_profile = null;
    target.other_profile = null;
    target.rl_cc_bottom = null;
    target.rl_top = null;
    target.pac = null;
    target.up = null;
    target.frameGallery = null;
    target.user_image = null;
    target.cta_btn = null;
    target.cta_feedback = null;
    target.card = null;
    target.imageLinear = null;
    target.satisfaction = null;
    target.un_satisfied = null;
    target.neutral = null;
    target.textPostComplaint = null;
    target.feedback1 = null;
    target.viewLine = null;
    target.location_icons = null;
  }
}
