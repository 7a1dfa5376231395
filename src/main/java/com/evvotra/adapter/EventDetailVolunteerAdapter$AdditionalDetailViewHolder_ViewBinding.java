/*
 * Connects the holder's name and description fields to views in an item layout. The title ID comes
 * from the com.mukesh resource class and the description ID from the app's resource class.
 */
package com.evvotra.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mukesh.R;

/**
 * Binds the two optional text views of AdditionalDetailViewHolder and clears them on unbind.
 */
public class EventDetailVolunteerAdapter$AdditionalDetailViewHolder_ViewBinding implements Unbinder {
  private EventDetailVolunteerAdapter.AdditionalDetailViewHolder target;

  /**
   * Must run on the UI thread. An ID missing from the source hierarchy leaves its field null,
   * while a view of another type raises an error naming the field.
   */
  @UiThread
  public EventDetailVolunteerAdapter$AdditionalDetailViewHolder_ViewBinding(EventDetailVolunteerAdapter.AdditionalDetailViewHolder target,
      View source) {
    this.target = target;

    // mName is bound to the view with ID title, not one called name.
    target.mName = Utils.findOptionalViewAsType(source, R.id.title, "field 'mName'", TextView.class);
    target.description = Utils.findOptionalViewAsType(source, com.galnero.nidhaanchattisgarh.R.id.description, "field 'description'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EventDetailVolunteerAdapter.AdditionalDetailViewHolder target = this.target;
    // Throws on a second call, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mName = null;
    target.description = null;
  }
}
