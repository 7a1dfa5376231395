/*
 * Connects OtherProfileViewActivity's view fields to the views under a given root and later clears
 * them; the one-argument constructor uses the activity window's decor view as that root. Each
 * lookup is optional, so a missing id leaves its field null instead of throwing.
 */
package com.galnero.nidhaanchattisgarh.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnero.nidhaanchattisgarh.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class OtherProfileViewActivity_ViewBinding implements Unbinder {
    private OtherProfileViewActivity target;

    @UiThread
    public OtherProfileViewActivity_ViewBinding(OtherProfileViewActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public OtherProfileViewActivity_ViewBinding(OtherProfileViewActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.user_image = Utils.findOptionalViewAsType(source, R.id.user_image, "field 'user_image'", CircleImageView.class);
        target.userName = Utils.findOptionalViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
        target.userLocation = Utils.findOptionalViewAsType(source, R.id.userLocation, "field 'userLocation'", TextView.class);
        target.complaintsPosted = Utils.findOptionalViewAsType(source, R.id.complaintsPosted, "field 'complaintsPosted'", TextView.class);
        target.complaintsVotedup = Utils.findOptionalViewAsType(source, R.id.complaintsVotedup, "field 'complaintsVotedup'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OtherProfileViewActivity target = this.target;
        // target is cleared first, so a second unbind call hits this check and fails with
        // IllegalStateException rather than clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to its views once it is unbound.
        target.toolbar = null;
        target.user_image = null;
        target.userName = null;
        target.userLocation = null;
        target.complaintsPosted = null;
        target.complaintsVotedup = null;
    }
}
