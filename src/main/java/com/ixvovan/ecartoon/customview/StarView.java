/*
 * Draws a row of five stars showing a mark held in mMark. setMark stores and clamps the mark, then
 * asks for a redraw. onMeasure sizes the view to fit the stars at their fixed dp size. onDraw
 * paints each star grey, then paints it again in COLOR_ON, clipped to the filled part of that
 * star; one shared Path is rebuilt by buildStar for each star.
 */
package com.ixvovan.ecartoon.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Read-only row of five stars showing a mark from 0 to 5; fractions fill a star partly, e.g.
 * setMark(3.5f) shows three and a half stars.
 */
public class StarView extends View {

    private static final int STAR_COUNT = 5;
    private static final int COLOR_ON = 0xFFFFB300;
    private static final int COLOR_OFF = Color.LTGRAY;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStarPath = new Path();
    private float mMark;
    private int mStarSize;
    private int mStarSpacing;

    public StarView(Context context) {
        super(context);
        init();
    }

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mStarSize = dp(16);
        mStarSpacing = dp(4);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /** Sets the mark, clamped to 0..5. */
    public void setMark(float mark) {
        // Math.min and Math.max return NaN when given NaN, so without this step mMark would become
        // NaN; mapping it to 0 shows five empty stars instead.
        if (Float.isNaN(mark)) {
            mark = 0f;
        }
        mMark = Math.max(0f, Math.min(STAR_COUNT, mark));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2 the stars are 32 px wide with 8 px gaps, so the width is 5*32 + 4*8 = 192
        // px plus padding.
        int width = getPaddingLeft() + getPaddingRight() + STAR_COUNT * mStarSize
                + (STAR_COUNT - 1) * mStarSpacing;
        int height = getPaddingTop() + getPaddingBottom() + mStarSize;
        // resolveSize lets an exact or at-most size from the parent win over the wanted size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int available = getHeight() - getPaddingTop() - getPaddingBottom();
        // When the view is shorter than mStarSize, the stars shrink to the height available, while
        // the gaps keep their size.
        float size = Math.min(mStarSize, Math.max(0, available));
        if (size <= 0) {
            return;
        }
        float top = getPaddingTop() + (available - size) / 2f;
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (size + mStarSpacing);
            buildStar(left, top, size);
            mPaint.setColor(COLOR_OFF);
            canvas.drawPath(mStarPath, mPaint);

            // For a mark of 3.5 the stars get fill 1, 1, 1, 0.5 and 0.
            float fill = Math.max(0f, Math.min(1f, mMark - i));
            if (fill > 0f) {
                // save and restore keep each clip to its own star, so the next star is drawn
                // unclipped.
                canvas.save();
                canvas.clipRect(left, top, left + size * fill, top + size);
                mPaint.setColor(COLOR_ON);
                canvas.drawPath(mStarPath, mPaint);
                canvas.restore();
            }
        }
    }

    /** Five-pointed star inside the square (left, top, size). */
    private void buildStar(float left, float top, float size) {
        mStarPath.reset();
        float cx = left + size / 2f;
        float cy = top + size / 2f;
        float outer = size / 2f;
        float inner = outer * 0.4f;
        for (int k = 0; k < 10; k++) {
            // Ten points, 36 degrees apart, start at -90 degrees so the first outer point is the
            // top tip; even k uses the outer radius and odd k the inner one.
            double angle = Math.PI / 5 * k - Math.PI / 2;
            float r = (k % 2 == 0) ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (k == 0) {
                mStarPath.moveTo(x, y);
            } else {
                mStarPath.lineTo(x, y);
            }
        }
        mStarPath.close();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
