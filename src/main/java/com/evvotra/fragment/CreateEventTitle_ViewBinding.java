/*
 * Binds and releases CreateEventTitle's three views. The title id is read from com.mukesh.R,
 * imported here as R, while the button and clear-icon ids are fully qualified with the app's R.
 * All lookups are optional, so an id that is missing from the inflated layout leaves its field
 * null.
 */
package com.evvotra.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mukesh.R;

public class CreateEventTitle_ViewBinding implements Unbinder {
  private CreateEventTitle target;

  @UiThread
  public CreateEventTitle_ViewBinding(CreateEventTitle target, View source) {
    this.target = target;

    target.title = Utils.findOptionalViewAsType(source, R.id.title, "field 'title'", EditText.class);
    target.btn_nextselection = Utils.findOptionalViewAsType(source, com.galnero.nidhaanchattisgarh.R.id.btn_nextselection, "field 'btn_nextselection'", Button.class);
    target.clear_title = Utils.findOptionalViewAsType(source, com.galnero.nidhaanchattisgarh.R.id.clear_title, "field 'clear_title'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateEventTitle target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.btn_nextselection = null;
    target.clear_title = null;
  }
}
