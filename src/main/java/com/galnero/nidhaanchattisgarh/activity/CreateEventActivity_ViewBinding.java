/*
 * Binds the optional indicator view of a CreateEventActivity to its field and clears it again on
 * unbind. The one-argument constructor searches the activity's window decor view, and the
 * two-argument one searches any given root. Each binding may be unbound only once.
 */
package com.galnero.nidhaanchattisgarh.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnero.nidhaanchattisgarh.R;

import me.relex.circleindicator.CircleIndicator;

public class CreateEventActivity_ViewBinding implements Unbinder {
  private CreateEventActivity target;

  @UiThread
  public CreateEventActivity_ViewBinding(CreateEventActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateEventActivity_ViewBinding(CreateEventActivity target, View source) {
    this.target = target;

    // findOptionalViewAsType leaves the field null when the layout has no view with this id,
    // instead of throwing.
    target.indicator = Utils.findOptionalViewAsType(source, R.id.indicator, "field 'indicator'", CircleIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateEventActivity target = this.target;
    // A second unbind throws because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.indicator = null;
  }
}
