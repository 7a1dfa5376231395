/*
 * Wires the volunteer row's name label, attendance switch and avatar into a VolunteerViewHolder
 * and clears them again. The constructor looks each view up by id in the given row view and stores
 * it on the holder; unbind releases all three references.
 */
package com.evvotra.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnero.nidhaanchattisgarh.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class AttendanceVolunteerAdapter$VolunteerViewHolder_ViewBinding implements Unbinder {
  private AttendanceVolunteerAdapter.VolunteerViewHolder target;
  
  @UiThread
  public AttendanceVolunteerAdapter$VolunteerViewHolder_ViewBinding(AttendanceVolunteerAdapter.VolunteerViewHolder target, View view) {
    this.target = target;
    // Optional lookups give null rather than failing when the layout lacks the id, which matches
    // the holder's @Nullable fields.
    target.mName = Utils.<TextView>findOptionalViewAsType(view, R.id.userName, "field 'mName'", TextView.class);
    target.switchButton = Utils.<SwitchCompat>findOptionalViewAsType(view, R.id.switchButton, "field 'switchButton'", SwitchCompat.class);
    target.mUserImage = Utils.<CircleImageView>findOptionalViewAsType(view, R.id.userImage, "field 'mUserImage'", CircleImageView.class);
  }
  
  @Override
  @CallSuper
  public void unbind() {
    AttendanceVolunteerAdapter.VolunteerViewHolder target = this.target;
    if (target == null)
      throw new IllegalStateException("Bindings already cleared."); 
    // The target is cleared before the fields, so a second unbind finds null and throws.
    this.target = null;
    target.mName = null;
    target.switchButton = null;
    target.mUserImage = null;
  }
}
