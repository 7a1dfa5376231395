/*
 * Finds the thank-you screen's event and user views under a root view and assigns them to the
 * CreateEventThankyouActivity fields, then nulls them on unbind. The one-argument constructor uses
 * the activity's window decor view as that root. Each lookup is optional, so an absent id leaves
 * its field null.
 */
package com.galnero.nidhaanchattisgarh.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnero.nidhaanchattisgarh.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CreateEventThankyouActivity_ViewBinding implements Unbinder {
  private CreateEventThankyouActivity target;

  @UiThread
  public CreateEventThankyouActivity_ViewBinding(CreateEventThankyouActivity target) {
    // The decor view contains the whole content layout, so every id set by setContentView can be
    // found under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateEventThankyouActivity_ViewBinding(CreateEventThankyouActivity target, View source) {
    // Stored so that unbind can reach the same activity's fields later.
    this.target = target;

    target.eventImage = Utils.findOptionalViewAsType(source, R.id.eventImage, "field 'eventImage'", ImageView.class);
    target.tv_username = Utils.findOptionalViewAsType(source, R.id.tv_username, "field 'tv_username'", TextView.class);
    target.created_on = Utils.findOptionalViewAsType(source, R.id.created_on, "field 'created_on'", TextView.class);
    // The layout id Month feeds the field mMonth; the names differ, so renaming either side breaks
    // this link.
    target.mMonth = Utils.findOptionalViewAsType(source, R.id.Month, "field 'mMonth'", TextView.class);
    target.dateOfEvent = Utils.findOptionalViewAsType(source, R.id.dateOfEvent, "field 'dateOfEvent'", TextView.class);
    target.eventTitle = Utils.findOptionalViewAsType(source, R.id.eventTitle, "field 'eventTitle'", TextView.class);
    target.eventDuration = Utils.findOptionalViewAsType(source, R.id.eventDuration, "field 'eventDuration'", TextView.class);
    target.eventDescription = Utils.findOptionalViewAsType(source, R.id.eventDescription, "field 'eventDescription'", TextView.class);
    // The id share is bound to shareRelativeLayout, which onCreate gives a click listener right
    // after binding.
    target.shareRelativeLayout = Utils.findOptionalViewAsType(source, R.id.share, "field 'shareRelativeLayout'", RelativeLayout.class);
    target.user_imageView = Utils.findOptionalViewAsType(source, R.id.user_imageView, "field 'user_imageView'", CircleImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateEventThankyouActivity target = this.target;
    // Calling unbind a second time finds the target already cleared and throws instead of nulling
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.eventImage = null;
    target.tv_username = null;
    target.created_on = null;
    target.mMonth = null;
    target.dateOfEvent = null;
    target.eventTitle = null;
    target.eventDuration = null;
    target.eventDescription = null;
    target.shareRelativeLayout = null;
    target.user_imageView = null;
  }
}
