/*
 * Assigns and clears VolunteerAnEventActivity's indicator and imageJoyRide fields. The
 * one-argument constructor searches the window's decor view. Both lookups are optional, so a
 * missing id leaves the field null instead of throwing. unbind nulls both fields and the target,
 * and a second unbind throws IllegalStateException.
 */
package com.galnero.nidhaanchattisgarh.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnero.nidhaanchattisgarh.R;

import me.relex.circleindicator.CircleIndicator;

public class VolunteerAnEventActivity_ViewBinding implements Unbinder {
  private VolunteerAnEventActivity target;

  @UiThread
  public VolunteerAnEventActivity_ViewBinding(VolunteerAnEventActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VolunteerAnEventActivity_ViewBinding(VolunteerAnEventActivity target, View source) {
    this.target = target;

    target.indicator = Utils.findOptionalViewAsType(source, R.id.indicator, "field 'indicator'", CircleIndicator.class);
    target.imageJoyRide = Utils.findOptionalViewAsType(source, R.id.imageJoyRide, "field 'imageJoyRide'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VolunteerAnEventActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.indicator = null;
    target.imageJoyRide = null;
  }
}
