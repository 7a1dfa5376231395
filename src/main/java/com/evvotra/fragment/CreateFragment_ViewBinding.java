/*
 * Binds and releases CreateFragment's two option rows, using optional lookups that leave a field
 * null when its id is absent. unbind clears both fields and the stored target.
 */
package com.evvotra.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnero.nidhaanchattisgarh.R;

public class CreateFragment_ViewBinding implements Unbinder {
  private CreateFragment target;

  @UiThread
  public CreateFragment_ViewBinding(CreateFragment target, View source) {
    this.target = target;

    target.rippleViewEvent = Utils.findOptionalViewAsType(source, R.id.rippleViewEvent, "field 'rippleViewEvent'", RelativeLayout.class);
    target.rippleViewComplaint = Utils.findOptionalViewAsType(source, R.id.rippleViewComplaint, "field 'rippleViewComplaint'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateFragment target = this.target;
    // Nulling this.target right after the check makes a repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rippleViewEvent = null;
    target.rippleViewComplaint = null;
  }
}
