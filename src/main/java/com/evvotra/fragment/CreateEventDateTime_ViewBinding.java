/*
 * Connects a CreateEventDateTime instance to its layout. The constructor looks up the
 * date-and-time text view and the next button by id under the given root view and stores them in
 * the target's fields; unbind clears the same two fields.
 */
package com.evvotra.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnero.nidhaanchattisgarh.R;

public class CreateEventDateTime_ViewBinding implements Unbinder {
  private CreateEventDateTime target;

  @UiThread
  public CreateEventDateTime_ViewBinding(CreateEventDateTime target, View source) {
    this.target = target;

    // The optional lookup leaves the field null, rather than failing, when the id is absent from
    // the layout.
    target.dateAndTime = Utils.findOptionalViewAsType(source, R.id.dateAndTime, "field 'dateAndTime'", TextView.class);
    target.btn_nextselection = Utils.findOptionalViewAsType(source, R.id.btn_nextselection, "field 'btn_nextselection'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateEventDateTime target = this.target;
    // A second unbind call throws, because the target reference was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateAndTime = null;
    target.btn_nextselection = null;
  }
}
