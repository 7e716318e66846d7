/*
 * Scrolling tab bar. One horizontal LinearLayout holds a TextView per tab, and mSelected is the
 * index of the chosen tab, or -1 when none is chosen. Every change to the tabs, the colors or the
 * selection ends in updateTabColors, which recolors the tabs and triggers a redraw. onDraw then
 * paints the underline under the selected child at the bottom edge of the strip. Scrolling a tab
 * into view is posted, so tabs that were just added are measured before their positions are read.
 */
package com.ixvovan.ecartoon.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Horizontally scrolling row of text tabs with an underline under the selected one. setTabTexts
 * builds one tab per text; each tab carries its index (Integer) as tag and hands its clicks to
 * the given listener, which selects it with setSelectText(index).
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mTabTextColor = Color.DKGRAY;
    private int mTabSelectColor = 0xFF2E7D32;
    /**
     * -1 means no tab is selected; onDraw and updateTabColors then mark no tab.
     */
    private int mSelected = -1;
    private int mIndicatorHeight;
    private int mTabPadding;

    public PagerSlidingTabStrip(Context context) {
        super(context);
        init(context);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The scrollbar is hidden and the container is stretched to at least the strip's width.
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        // Without this, the view would skip onDraw and the underline would never appear.
        setWillNotDraw(false);
        // Truncated px values, e.g. at density 2 the underline is 4 px and each side padding is 32
        // px.
        mIndicatorHeight = dp(2);
        mTabPadding = dp(16);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Color of the tabs that are not selected. */
    public void setTabTextColor(int color) {
        mTabTextColor = color;
        updateTabColors();
    }

    /** Color of the selected tab and of its underline. */
    public void setTabSelectColor(int color) {
        mTabSelectColor = color;
        updateTabColors();
    }

    /** Replaces the tabs with one tab per text; no tab is selected until setSelectText. */
    public void setTabTexts(List<String> texts, View.OnClickListener listener) {
        mTabsContainer.removeAllViews();
        // The old index is reset, since it could point past the end of the new list of tabs.
        mSelected = -1;
        if (texts != null) {
            for (int i = 0; i < texts.size(); i++) {
                TextView tab = new TextView(getContext());
                tab.setText(texts.get(i));
                // The listener reads this Integer tag to learn which tab was clicked.
                tab.setTag(i);
                tab.setGravity(Gravity.CENTER);
                tab.setSingleLine();
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tab.setPadding(mTabPadding, 0, mTabPadding, 0);
                tab.setOnClickListener(listener);
                mTabsContainer.addView(tab, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        updateTabColors();
    }

    /** Selects the tab at index and scrolls it into view. */
    public void setSelectText(int index) {
        // An index outside the current tabs is ignored and the previous selection stays.
        if (index < 0 || index >= mTabsContainer.getChildCount()) {
            return;
        }
        mSelected = index;
        updateTabColors();
        final View tab = mTabsContainer.getChildAt(index);
        // Runs after pending layout, so getLeft and getWidth hold the final sizes of the tab.
        post(new Runnable() {
            @Override
            public void run() {
                // Centres the tab, e.g. a 400 px strip with a 100 px tab at left 600 gives 600 -
                // 150 = 450. Early tabs give a negative target, which is clamped to 0.
                int target = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
                smoothScrollTo(Math.max(0, target), 0);
                invalidate();
            }
        });
        invalidate();
    }

    /** Removes all tabs. */
    public void removeAll() {
        mTabsContainer.removeAllViews();
        mSelected = -1;
        invalidate();
    }

    private void updateTabColors() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            // The cast holds because setTabTexts is the only place that adds children, and each
            // one is a TextView.
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            tab.setTextColor(i == mSelected ? mTabSelectColor : mTabTextColor);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSelected < 0 || mSelected >= mTabsContainer.getChildCount()) {
            return;
        }
        View tab = mTabsContainer.getChildAt(mSelected);
        mIndicatorPaint.setColor(mTabSelectColor);
        int bottom = getHeight();
        // Tab bounds are relative to the container, which starts at the strip's content origin, so
        // the underline scrolls along with its tab.
        canvas.drawRect(tab.getLeft(), bottom - mIndicatorHeight, tab.getRight(), bottom, mIndicatorPaint);
    }

    private int dp(float value) {
        // The cast truncates, so 2 dp at density 2.625 gives 5 px and not 5.25.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
