package com.ixvovan.ecartoon.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that can lay a grid of thin lines over its children, e.g. to check posture on a
 * photo. setInf turns the grid on with the given cell size over the given area; clearLine turns
 * it off.
 */
public class GridRelativeLayout extends RelativeLayout {

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mShowGrid;
    private int mCellWidth;
    private int mCellHeight;
    private int mGridWidth;
    private int mGridHeight;

    public GridRelativeLayout(Context context) {
        super(context);
        init();
    }

    public GridRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mLinePaint.setColor(Color.WHITE);
        mLinePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        mLinePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Shows the grid.
     *
     * @param cellWidth  distance between two vertical lines, px
     * @param cellHeight distance between two horizontal lines, px
     * @param width      width of the area covered by the grid, px
     * @param height     height of the area covered by the grid, px
     */
    public void setInf(int cellWidth, int cellHeight, int width, int height) {
        mCellWidth = cellWidth;
        mCellHeight = cellHeight;
        mGridWidth = width;
        mGridHeight = height;
        mShowGrid = cellWidth > 0 && cellHeight > 0;
        invalidate();
    }

    /** Hides the grid. */
    public void clearLine() {
        mShowGrid = false;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!mShowGrid) {
            return;
        }
        int right = Math.min(mGridWidth, getWidth());
        int bottom = Math.min(mGridHeight, getHeight());
        for (int x = mCellWidth; x < right; x += mCellWidth) {
            canvas.drawLine(x, 0, x, bottom, mLinePaint);
        }
        for (int y = mCellHeight; y < bottom; y += mCellHeight) {
            canvas.drawLine(0, y, right, y, mLinePaint);
        }
    }
}
