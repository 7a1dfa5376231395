/*
 * Finds each view of an event card inside a source view by resource id and stores it in the
 * matching field of an EventListingAdapter.ViewHolder, and later sets all of those fields back to
 * null. The constructor does the binding and unbind undoes it. Each binding can be unbound once:
 * the first call drops the holder reference, so any later call throws.
 */
package com.evvotra.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnero.nidhaanchattisgarh.R;

public class EventListingAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields are filled in. unbind sets it to null, and that null is how a second
   * unbind call is detected.
   */
  private EventListingAdapter.ViewHolder target;

  @UiThread
  public EventListingAdapter$ViewHolder_ViewBinding(EventListingAdapter.ViewHolder target, View source) {
    this.target = target;

    // The middle field is looked up through R.id.middle0, so the layout id and the field name
    // differ here. Each lookup is optional: an id missing from the inflated card leaves the field
    // null. A view of the wrong class makes the lookup throw, and then the fields after it are
    // never assigned.
    target.middle = Utils.findOptionalViewAsType(source, R.id.middle0, "field 'middle'", RelativeLayout.class);
    target.feedText = Utils.findOptionalViewAsType(source, R.id.feedText, "field 'feedText'", TextView.class);
    target.eventTitle = Utils.findOptionalViewAsType(source, R.id.eventTitle, "field 'eventTitle'", TextView.class);
    target.eventDuration = Utils.findOptionalViewAsType(source, R.id.eventDuration, "field 'eventDuration'", TextView.class);
    target.bookmark = Utils.findOptionalViewAsType(source, R.id.bookmark, "field 'bookmark'", ImageView.class);
    target.eventDescription = Utils.findOptionalViewAsType(source, R.id.eventDescription, "field 'eventDescription'", TextView.class);
    target.shareCount = Utils.findOptionalViewAsType(source, R.id.shareCount, "field 'shareCount'", TextView.class);
    target.volunteerbtn = Utils.findOptionalViewAsType(source, R.id.volunteerbtn, "field 'volunteerbtn'", Button.class);
    target.directionsbtn = Utils.findOptionalViewAsType(source, R.id.directionsbtn, "field 'directionsbtn'", Button.class);
    target.sharebtn = Utils.findOptionalViewAsType(source, R.id.sharebtn, "field 'sharebtn'", Button.class);
    target.Month = Utils.findOptionalViewAsType(source, R.id.Month, "field 'Month'", TextView.class);
    target.dateOfEvent = Utils.findOptionalViewAsType(source, R.id.dateOfEvent, "field 'dateOfEvent'", TextView.class);
    target.card_view = Utils.findOptionalViewAsType(source, R.id.card_view, "field 'card_view'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EventListingAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so once this call returns the
    // binding holds nothing of the holder.
    this.target = null;

    target.middle = null;
    target.feedText = null;
    target.eventTitle = null;
    target.eventDuration = null;
    target.bookmark = null;
    target.eventDescription = null;
    target.shareCount = null;
    target.volunteerbtn = null;
    target.directionsbtn = null;
    target.sharebtn = null;
    target.Month = null;
    target.dateOfEvent = null;
    target.card_view = null;
  }
}
