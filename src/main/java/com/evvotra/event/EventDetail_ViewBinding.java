/*
 * Finds the views of an EventDetail screen by resource id and stores each one in a field of that
 * EventDetail, then sets those fields back to null on unbind. The one-argument constructor
 * searches from the activity window's decor view, while the two-argument one accepts any root
 * view. Every lookup is optional, so a view missing from the layout leaves its field null instead
 * of failing. The binding keeps its target until unbind, which may run only once.
 */
package com.evvotra.event;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnero.nidhaanchattisgarh.R;
import com.evvotra.customui.WrapContentViewPager;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Implements the ButterKnife Unbinder contract so the owner can drop its view references when
 * those views are no longer needed.
 */
public class EventDetail_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here as the sign that the bindings
   * were already cleared.
   */
  private EventDetail target;

  @UiThread
  public EventDetail_ViewBinding(EventDetail target) {
    // Searches from the decor view, so lookups only find views already inflated into the window;
    // run before the layout is set, every field would end up null.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EventDetail_ViewBinding(EventDetail target, View source) {
    // Stored first so that unbind can later reach the same EventDetail whose fields are filled
    // below.
    this.target = target;

    // An optional lookup returns null when the id is absent, but throws IllegalStateException
    // naming the quoted field if the view found is not of the requested class.
    target.tabLayout = Utils.findOptionalViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    target.eventImage = Utils.findOptionalViewAsType(source, R.id.eventImage, "field 'eventImage'", ImageView.class);
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.collapsingToolbar = Utils.findOptionalViewAsType(source, R.id.collapsingToolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    target.appBarLayout = Utils.findOptionalViewAsType(source, R.id.appbarlayout, "field 'appBarLayout'", AppBarLayout.class);
    target.frameLoading = Utils.findOptionalViewAsType(source, R.id.frameLoading, "field 'frameLoading'", FrameLayout.class);
    target.viewpagerEventDetail = Utils.findOptionalViewAsType(source, R.id.viewpagerEventDetail, "field 'viewpagerEventDetail'", WrapContentViewPager.class);
    target.user_imageView = Utils.findOptionalViewAsType(source, R.id.user_imageView, "field 'user_imageView'", CircleImageView.class);
    target.tv_username = Utils.findOptionalViewAsType(source, R.id.tv_username, "field 'tv_username'", TextView.class);
    target.created_on = Utils.findOptionalViewAsType(source, R.id.created_on, "field 'created_on'", TextView.class);
    target.mMonth = Utils.findOptionalViewAsType(source, R.id.Month, "field 'mMonth'", TextView.class);
    target.dateOfEvent = Utils.findOptionalViewAsType(source, R.id.dateOfEvent, "field 'dateOfEvent'", TextView.class);
    target.eventTitle = Utils.findOptionalViewAsType(source, R.id.eventTitle, "field 'eventTitle'", TextView.class);
    target.locationOfEvent = Utils.findOptionalViewAsType(source, R.id.locationOfEvent, "field 'locationOfEvent'", TextView.class);
    target.eventDuration = Utils.findOptionalViewAsType(source, R.id.eventDuration, "field 'eventDuration'", TextView.class);
    target.eventDescription = Utils.findOptionalViewAsType(source, R.id.eventDescription, "field 'eventDescription'", TextView.class);
    target.eventTag = Utils.findOptionalViewAsType(source, R.id.eventTag, "field 'eventTag'", TextView.class);
    target.mapViewOfEvent = Utils.findOptionalViewAsType(source, R.id.mapViewOfEvent, "field 'mapViewOfEvent'", ImageView.class);
    target.bookmarkLayout = Utils.findOptionalViewAsType(source, R.id.bookmarkLayout, "field 'bookmarkLayout'", LinearLayout.class);
    target.bookmark = Utils.findOptionalViewAsType(source, R.id.bookmark, "field 'bookmark'", ImageView.class);
    target.phoneCall = Utils.findOptionalViewAsType(source, R.id.phoneCall, "field 'phoneCall'", ImageView.class);
    // This id is read from the Play Services library's resource class rather than the app's own R,
    // so the layout must declare that same id for the lookup to match.
    target.email = Utils.findOptionalViewAsType(source, com.google.android.gms.R.id.email, "field 'email'", ImageView.class);
    target.delete = Utils.findOptionalViewAsType(source, R.id.delete, "field 'delete'", ImageView.class);
    target.directions = Utils.findOptionalViewAsType(source, R.id.directions, "field 'directions'", TextView.class);
    target.invite_friends = Utils.findOptionalViewAsType(source, R.id.invite_friends, "field 'invite_friends'", TextView.class);
    target.feedText = Utils.findOptionalViewAsType(source, R.id.feedText, "field 'feedText'", TextView.class);
    target.middle = Utils.findOptionalViewAsType(source, R.id.middle, "field 'middle'", RelativeLayout.class);
    target.volunteerbtn = Utils.findOptionalViewAsType(source, R.id.volunteerbtn, "field 'volunteerbtn'", Button.class);
    target.editEvent = Utils.findOptionalViewAsType(source, R.id.editEvent, "field 'editEvent'", ImageView.class);
  }

  /**
   * CallSuper requires any subclass that overrides unbind to call this version, or the fields
   * below stay bound.
   */
  @Override
  @CallSuper
  public void unbind() {
    EventDetail target = this.target;
    // A second unbind fails here instead of silently nulling fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are reset, so any later call hits the guard above.
    this.target = null;

    // Releasing each view reference lets the views be garbage-collected while the EventDetail
    // lives on, and any code using these fields afterwards must expect null.
    target.tabLayout = null;
    target.eventImage = null;
    target.toolbar = null;
    target.collapsingToolbar = null;
    target.appBarLayout = null;
    target.frameLoading = null;
    target.viewpagerEventDetail = null;
    target.user_imageView = null;
    target.tv_username = null;
    target.created_on = null;
    target.mMonth = null;
    target.dateOfEvent = null;
    target.eventTitle = null;
    target.locationOfEvent = null;
    target.eventDuration = null;
    target.eventDescription = null;
    target.eventTag = null;
    target.mapViewOfEvent = null;
    target.bookmarkLayout = null;
    target.bookmark = null;
    target.phoneCall = null;
    target.email = null;
    target.delete = null;
    target.directions = null;
    target.invite_friends = null;
    target.feedText = null;
    target.middle = null;
    target.volunteerbtn = null;
    target.editEvent = null;
  }
}
