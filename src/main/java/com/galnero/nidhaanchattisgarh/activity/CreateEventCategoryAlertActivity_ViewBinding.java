/*
 * Binds CreateEventCategoryAlertActivity's three optional view fields to their views by id and
 * clears them on unbind. Optional lookups leave a field null when the layout lacks that id.
 */
package com.galnero.nidhaanchattisgarh.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnero.nidhaanchattisgarh.R;

public class CreateEventCategoryAlertActivity_ViewBinding implements Unbinder {
  private CreateEventCategoryAlertActivity target;

  @UiThread
  public CreateEventCategoryAlertActivity_ViewBinding(CreateEventCategoryAlertActivity target) {
    // Without an explicit root view, lookups run against the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateEventCategoryAlertActivity_ViewBinding(CreateEventCategoryAlertActivity target,
      View source) {
    this.target = target;

    target.recipientList = Utils.findOptionalViewAsType(source, R.id.recipientList, "field 'recipientList'", ListView.class);
    target.submit = Utils.findOptionalViewAsType(source, R.id.submit, "field 'submit'", Button.class);
    target.selecteRecipientsdesc = Utils.findOptionalViewAsType(source, R.id.selecteRecipientsdesc, "field 'selecteRecipientsdesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateEventCategoryAlertActivity target = this.target;
    // A second unbind throws, because the target reference is dropped on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recipientList = null;
    target.submit = null;
    target.selecteRecipientsdesc = null;
  }
}
