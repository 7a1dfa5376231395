/*
 * Looks up the name field, next button and clear icon of the volunteer-event-name fragment's view
 * by id, and nulls them again on unbind. Each lookup is optional, so a missing view leaves its
 * field null. unbind clears the target before the fields, so a second call throws.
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

public class VolunteerEventName_ViewBinding implements Unbinder {
  private VolunteerEventName target;

  @UiThread
  public VolunteerEventName_ViewBinding(VolunteerEventName target, View source) {
    this.target = target;

    target.name = Utils.findOptionalViewAsType(source, R.id.name, "field 'name'", EditText.class);
    target.btn_nextselection = Utils.findOptionalViewAsType(source, R.id.btn_nextselection, "field 'btn_nextselection'", Button.class);
    target.clear_title = Utils.findOptionalViewAsType(source, R.id.clear_title, "field 'clear_title'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VolunteerEventName target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later unbind sees null and fails.
    this.target = null;

    target.name = null;
    target.btn_nextselection = null;
    target.clear_title = null;
  }
}
