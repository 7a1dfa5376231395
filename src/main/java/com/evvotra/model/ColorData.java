package com.evvotra.model;

import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/**
 * Shared colour filters for icons.
 */
public class ColorData {
    /** Tints an icon grey, as ImageView.setColorFilter(Color.GRAY) would. */
    public static ColorFilter ImageColorFilterGray = new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
}
