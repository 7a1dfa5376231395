/*
 * Looks up the date and time screen's toolbar, start and end date and time labels, and submit
 * button under a root view, stores them in the CreateEventSelectDateAndTime fields, and clears
 * them again later. The one-argument constructor passes the activity's window decor view as that
 * root. Every lookup is optional, so an id missing from the layout leaves its field null instead
 * of failing. unbind works only once: it drops the held target, then nulls each field, and a
 * second call throws.
 */
package com.galnero.nidhaanchattisgarh.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnero.nidhaanchattisgarh.R;

public class CreateEventSelectDateAndTime_ViewBinding implements Unbinder {
  private CreateEventSelectDateAndTime target;

  @UiThread
  public CreateEventSelectDateAndTime_ViewBinding(CreateEventSelectDateAndTime target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateEventSelectDateAndTime_ViewBinding(CreateEventSelectDateAndTime target, View source
      ) {
    // The target is kept so that unbind knows which activity's fields to clear.
    this.target = target;

    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.startTime = Utils.findOptionalViewAsType(source, R.id.startTime, "field 'startTime'", TextView.class);
    target.startDate = Utils.findOptionalViewAsType(source, R.id.startDate, "field 'startDate'", TextView.class);
    target.endDate = Utils.findOptionalViewAsType(source, R.id.endDate, "field 'endDate'", TextView.class);
    target.endTime = Utils.findOptionalViewAsType(source, R.id.endTime, "field 'endTime'", TextView.class);
    target.submit = Utils.findOptionalViewAsType(source, R.id.submit, "field 'submit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateEventSelectDateAndTime target = this.target;
    // A null target means unbind already ran, because the next line clears it before any field is
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.startTime = null;
    target.startDate = null;
    target.endDate = null;
    target.endTime = null;
    target.submit = null;
  }
}
