/*
 * Fills ProfileViewActivity's view fields by looking up each id in a root view, and clears them
 * again in unbind. The one-argument constructor uses the activity's decor view as that root. The
 * ButterKnife.bind(this) call in the activity's onCreate uses this class. unbind may be called
 * only once, because it throws after the bindings have been cleared.
 */
package com.galnero.nidhaanchattisgarh.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnero.nidhaanchattisgarh.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileViewActivity_ViewBinding implements Unbinder {
  private ProfileViewActivity target;

  @UiThread
  public ProfileViewActivity_ViewBinding(ProfileViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileViewActivity_ViewBinding(ProfileViewActivity target, View source) {
    this.target = target;

    // Each lookup is optional, so a view missing from the layout leaves its field null instead of
    // failing here.
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.user_image = Utils.findOptionalViewAsType(source, R.id.user_image, "field 'user_image'", CircleImageView.class);
    target.camera = Utils.findOptionalViewAsType(source, R.id.camera, "field 'camera'", ImageView.class);
    target.userDetails = Utils.findOptionalViewAsType(source, R.id.userDetails, "field 'userDetails'", TextView.class);
    target.userName = Utils.findOptionalViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    target.userLocation = Utils.findOptionalViewAsType(source, R.id.userLocation, "field 'userLocation'", TextView.class);
    target.email = Utils.findOptionalViewAsType(source, R.id.email, "field 'email'", TextView.class);
    target.mobileNumber = Utils.findOptionalViewAsType(source, R.id.mobileNumber, "field 'mobileNumber'", TextView.class);
    target.complaintsPosted = Utils.findOptionalViewAsType(source, R.id.complaintsPosted, "field 'complaintsPosted'", TextView.class);
    target.complaintsVotedup = Utils.findOptionalViewAsType(source, R.id.complaintsVotedup, "field 'complaintsVotedup'", TextView.class);
    target.logout = Utils.findOptionalViewAsType(source, R.id.logout, "field 'logout'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the fields makes any second unbind call fail the check above.
    this.target = null;

    target.toolbar = null;
    target.user_image = null;
    target.camera = null;
    target.userDetails = null;
    target.userName = null;
    target.userLocation = null;
    target.email = null;
    target.mobileNumber = null;
    target.complaintsPosted = null;
    target.complaintsVotedup = null;
    target.logout = null;
  }
}
