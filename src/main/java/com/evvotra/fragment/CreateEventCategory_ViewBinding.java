/*
 * Binds the event category fragment's label and frame to their views by id, and clears both fields
 * on unbind. Both lookups are optional, so a view missing from the layout leaves its field null
 * and does not throw.
 */
package com.evvotra.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnero.nidhaanchattisgarh.R;

public class CreateEventCategory_ViewBinding implements Unbinder {
  private CreateEventCategory target;

  @UiThread
  public CreateEventCategory_ViewBinding(CreateEventCategory target, View source) {
    this.target = target;

    target.selectedCategory = Utils.findOptionalViewAsType(source, R.id.selectedCategory, "field 'selectedCategory'", TextView.class);
    target.categoryFrameLayout = Utils.findOptionalViewAsType(source, R.id.categoryFrameLayout, "field 'categoryFrameLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateEventCategory target = this.target;
    // target is cleared after the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectedCategory = null;
    target.categoryFrameLayout = null;
  }
}
