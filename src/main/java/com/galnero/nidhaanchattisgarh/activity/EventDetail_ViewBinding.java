/*
 * Finds the event detail screen's app bar, collapsing toolbar, toolbar, date, time, description,
 * location and navigate views under a root view, and assigns them to the EventDetail fields. The
 * one-argument constructor searches the activity's window decor view. Lookups are optional, so a
 * missing id yields a null field. unbind may run only once: it clears the held target, then nulls
 * every field.
 */
package com.galnero.nidhaanchattisgarh.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnero.nidhaanchattisgarh.R;

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout;

public class EventDetail_ViewBinding implements Unbinder {
  private EventDetail target;

  @UiThread
  public EventDetail_ViewBinding(EventDetail target) {
    // The decor view holds the content set by setContentView, so all of the screen's ids lie
    // beneath it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EventDetail_ViewBinding(EventDetail target, View source) {
    this.target = target;

    target.eventDate = Utils.findOptionalViewAsType(source, R.id.eventDate, "field 'eventDate'", TextView.class);
    target.eventTime = Utils.findOptionalViewAsType(source, R.id.eventTime, "field 'eventTime'", TextView.class);
    target.eventDescription = Utils.findOptionalViewAsType(source, R.id.eventDescription, "field 'eventDescription'", TextView.class);
    target.eventLocation = Utils.findOptionalViewAsType(source, R.id.eventLocation, "field 'eventLocation'", TextView.class);
    target.imageNavigate = Utils.findOptionalViewAsType(source, R.id.imageNavigate, "field 'imageNavigate'", ImageView.class);
    // The lowercase id appbarlayout feeds the field appBarLayout, which
    // setOffsetChangeListenerWhileScroll later uses.
    target.appBarLayout = Utils.findOptionalViewAsType(source, R.id.appbarlayout, "field 'appBarLayout'", AppBarLayout.class);
    target.collapsingToolbar = Utils.findOptionalViewAsType(source, R.id.collapsingToolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EventDetail target = this.target;
    // A second unbind finds the target already null and throws, because the next line clears it
    // before the fields are reset.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.eventDate = null;
    target.eventTime = null;
    target.eventDescription = null;
    target.eventLocation = null;
    target.imageNavigate = null;
    target.appBarLayout = null;
    target.collapsingToolbar = null;
    target.toolbar = null;
  }
}
