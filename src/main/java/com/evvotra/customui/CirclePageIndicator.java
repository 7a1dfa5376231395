/*
 * Draws a row of page dots for a ViewPager and moves the filled dot whenever a page is selected.
 * setViewPager registers this view as the pager's page-change listener and reads its current item.
 * Until that call, or while the pager has no adapter, the count is zero and no dot is drawn.
 * onMeasure sizes the row from the count and the radius, and onDraw centres the row in the padded
 * area.
 */
package com.evvotra.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of a ViewPager, the current page's dot filled and the others outlined.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is 4 dp in pixels; at density 2 it is 8 px, which makes the outline stroke 2
        // px.
        radius = 4 * getResources().getDisplayMetrics().density;
        fillPaint.setColor(Color.WHITE);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(radius / 4);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        // requestLayout is needed because the width depends on the page count of the new pager.
        requestLayout();
        invalidate();
    }

    private int getCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Dots are 2r wide with a gap of r between them.
        int count = getCount();
        // Example: 3 pages at radius 8 give (3*3-1)*8 = 64 px plus padding; with no pages, max(0,
        // -1) leaves only the padding.
        int width = (int) Math.ceil(Math.max(0, 3 * count - 1) * radius) + getPaddingLeft() + getPaddingRight();
        // The full stroke width is added because an outline stroke is centred on the circle's
        // edge, so half of it extends outside 2r on each side.
        int height = (int) Math.ceil(2 * radius + strokePaint.getStrokeWidth()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        // Left edge of a centred row; for example, 200 px width, no padding, 3 dots at r = 8 give
        // (200 - 64) / 2 = 68.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - (3 * count - 1) * radius) / 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            // Dot i's centre lies r past the left edge plus 3r for each earlier dot (2r of
            // diameter plus an r gap), e.g. 76, 100 and 124 in the example above.
            canvas.drawCircle(left + radius + 3 * radius * i, cy, radius, i == currentPage ? fillPaint : strokePaint);
        }
    }

    /**
     * Only a selection redraws the row; scroll progress is ignored, so the filled dot jumps rather
     * than slides.
     */
    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
