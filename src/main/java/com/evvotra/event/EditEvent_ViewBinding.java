/*
 * Binds each view field of EditEvent to the view with the matching id in a root view, and nulls
 * those fields on unbind. The single-argument constructor uses the activity window's decor view as
 * the root. Each lookup is optional, so a missing id leaves its field null, which matches the
 * @Nullable fields. A view found with a different type than the field fails the cast instead.
 * unbind may be called only once per binding.
 */
package com.evvotra.event;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andexert.library.RippleView;
import com.galnero.nidhaanchattisgarh.R;

public class EditEvent_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; clearing it is what makes a second unbind fail.
   */
  private EditEvent target;

  @UiThread
  public EditEvent_ViewBinding(EditEvent target) {
    // Searches the whole window hierarchy, so it must run after setContentView has attached the
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditEvent_ViewBinding(EditEvent target, View source) {
    this.target = target;

    target.change_pic = Utils.findOptionalViewAsType(source, R.id.change_pic, "field 'change_pic'", TextView.class);
    target.dateAndTime = Utils.findOptionalViewAsType(source, R.id.dateAndTime, "field 'dateAndTime'", TextView.class);
    target.eventTag = Utils.findOptionalViewAsType(source, R.id.eventTag, "field 'eventTag'", TextView.class);
    target.event_image = Utils.findOptionalViewAsType(source, R.id.event_image, "field 'event_image'", ImageView.class);
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Uses com.mukesh.R.id.title, the same id as the @BindView annotation on the title field.
    target.title = Utils.findOptionalViewAsType(source, com.mukesh.R.id.title, "field 'title'", EditText.class);
    target.landmark = Utils.findOptionalViewAsType(source, R.id.landmark, "field 'landmark'", EditText.class);
    target.description = Utils.findOptionalViewAsType(source, R.id.description, "field 'description'", EditText.class);
    target.submitButton = Utils.findOptionalViewAsType(source, R.id.submitButton, "field 'submitButton'", Button.class);
    target.submit = Utils.findOptionalViewAsType(source, R.id.submit, "field 'submit'", RippleView.class);
    target.clear_title = Utils.findOptionalViewAsType(source, R.id.clear_title, "field 'clear_title'", ImageView.class);
    target.clear_description = Utils.findOptionalViewAsType(source, R.id.clear_description, "field 'clear_description'", ImageView.class);
    target.clear_landmark = Utils.findOptionalViewAsType(source, R.id.clear_landmark, "field 'clear_landmark'", ImageView.class);
    target.selectedLocation = Utils.findOptionalViewAsType(source, R.id.selectedLocation, "field 'selectedLocation'", TextView.class);
    target.locationFrame = Utils.findOptionalViewAsType(source, R.id.locationFrame, "field 'locationFrame'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditEvent target = this.target;
    // A second call throws IllegalStateException instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity's view fields are null, and any later click or callback that
    // touches them would throw.
    target.change_pic = null;
    target.dateAndTime = null;
    target.eventTag = null;
    target.event_image = null;
    target.toolbar = null;
    target.title = null;
    target.landmark = null;
    target.description = null;
    target.submitButton = null;
    target.submit = null;
    target.clear_title = null;
    target.clear_description = null;
    target.clear_landmark = null;
    target.selectedLocation = null;
    target.locationFrame = null;
  }
}
