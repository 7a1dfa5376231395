/*
 * Assigns and clears VolunteerAnEventThankyouActivity's close and shareRelativeLayout fields. The
 * one-argument constructor searches the window's decor view. Optional lookups leave a field null
 * when its id is not in the layout, instead of throwing. unbind nulls both fields and its target
 * reference.
 */
package com.galnero.nidhaanchattisgarh.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnero.nidhaanchattisgarh.R;

public class VolunteerAnEventThankyouActivity_ViewBinding implements Unbinder {
  private VolunteerAnEventThankyouActivity target;

  @UiThread
  public VolunteerAnEventThankyouActivity_ViewBinding(
      VolunteerAnEventThankyouActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VolunteerAnEventThankyouActivity_ViewBinding(VolunteerAnEventThankyouActivity target,
      View source) {
    this.target = target;

    target.close = Utils.findOptionalViewAsType(source, R.id.close, "field 'close'", ImageView.class);
    target.shareRelativeLayout = Utils.findOptionalViewAsType(source, R.id.share, "field 'shareRelativeLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VolunteerAnEventThankyouActivity target = this.target;
    // The target is nulled on the first call, so a second unbind fails here instead of clearing
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.close = null;
    target.shareRelativeLayout = null;
  }
}
