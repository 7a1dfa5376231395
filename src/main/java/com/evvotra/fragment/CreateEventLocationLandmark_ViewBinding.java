/*
 * Wires the views of a CreateEventLocationLandmark's inflated layout into that fragment's fields,
 * and later clears them. The constructor looks up each view by id in the source view and assigns
 * it. unbind nulls the same fields and drops the target, so each binding can be unbound once.
 */
package com.evvotra.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnero.nidhaanchattisgarh.R;

public class CreateEventLocationLandmark_ViewBinding implements Unbinder {
  private CreateEventLocationLandmark target;

  @UiThread
  public CreateEventLocationLandmark_ViewBinding(CreateEventLocationLandmark target, View source) {
    this.target = target;

    // Each lookup is optional. An id missing from the source layout leaves its field null instead
    // of throwing, so code reading these fields must handle null.
    target.landmark = Utils.findOptionalViewAsType(source, R.id.landmark, "field 'landmark'", EditText.class);
    target.clear_description = Utils.findOptionalViewAsType(source, R.id.clear_description, "field 'clear_description'", ImageView.class);
    target.changeLocation = Utils.findOptionalViewAsType(source, R.id.changeLocation, "field 'changeLocation'", ImageView.class);
    target.selectedLocation = Utils.findOptionalViewAsType(source, R.id.selectedLocation, "field 'selectedLocation'", TextView.class);
    target.btn_nextselection = Utils.findOptionalViewAsType(source, R.id.btn_nextselection, "field 'btn_nextselection'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateEventLocationLandmark target = this.target;
    // Clearing this.target on the first call makes any second unbind throw here instead of
    // repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.landmark = null;
    target.clear_description = null;
    target.changeLocation = null;
    target.selectedLocation = null;
    target.btn_nextselection = null;
  }
}
