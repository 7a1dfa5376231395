/*
 * Connects a CreateEventImageUpload instance to its layout. The constructor finds the image label,
 * the change label, the preview and the next button under the given root view and stores them in
 * the target's fields. unbind drops the target and nulls the same four fields. A second call
 * throws.
 */
package com.evvotra.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnero.nidhaanchattisgarh.R;

public class CreateEventImageUpload_ViewBinding implements Unbinder {
  private CreateEventImageUpload target;

  @UiThread
  public CreateEventImageUpload_ViewBinding(CreateEventImageUpload target, View source) {
    this.target = target;

    // Each lookup is optional, so a view missing from the layout leaves its field null instead of
    // throwing here.
    target.imageToUpload = Utils.findOptionalViewAsType(source, R.id.imageToUpload, "field 'imageToUpload'", TextView.class);
    target.change = Utils.findOptionalViewAsType(source, R.id.change, "field 'change'", TextView.class);
    target.preview = Utils.findOptionalViewAsType(source, R.id.preview, "field 'preview'", ImageView.class);
    target.btn_nextselection = Utils.findOptionalViewAsType(source, R.id.btn_nextselection, "field 'btn_nextselection'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateEventImageUpload target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields so that the null check above catches any repeated
    // call.
    this.target = null;

    target.imageToUpload = null;
    target.change = null;
    target.preview = null;
    target.btn_nextselection = null;
  }
}
