/*
 * Connects a CreateEventDescription instance to its layout. The constructor finds the description
 * field, the clear icon and the next button under the given root view and assigns them to the
 * target. unbind detaches the target and nulls those three fields. A binding can be cleared only
 * once.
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

import com.galnero.nidhaanchattisgarh.R;

public class CreateEventDescription_ViewBinding implements Unbinder {
  private CreateEventDescription target;

  @UiThread
  public CreateEventDescription_ViewBinding(CreateEventDescription target, View source) {
    this.target = target;

    // findOptionalViewAsType returns null for a missing id, so each field may stay null when the
    // layout lacks that view.
    target.description = Utils.findOptionalViewAsType(source, R.id.description, "field 'description'", EditText.class);
    target.clear_description = Utils.findOptionalViewAsType(source, R.id.clear_description, "field 'clear_description'", ImageView.class);
    target.btn_nextselection = Utils.findOptionalViewAsType(source, R.id.btn_nextselection, "field 'btn_nextselection'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateEventDescription target = this.target;
    // Clearing this.target before nulling the fields makes any repeated unbind call hit this
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.description = null;
    target.clear_description = null;
    target.btn_nextselection = null;
  }
}
