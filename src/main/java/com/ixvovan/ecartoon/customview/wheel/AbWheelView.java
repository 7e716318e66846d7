/*
 * Turns touch input into a scroll offset and a current index, and draws the items from just those
 * two values. Drags call doScroll directly; on release either a Scroller fling or a short justify
 * animation starts, and computeScroll feeds the scroller's per-frame steps back into doScroll.
 * doScroll keeps mScrollOffset within half an item of rest by moving the current index one step at
 * a time, and that is where listeners hear of each change. onDraw places rows around the middle
 * from mCurrentItem and mScrollOffset, so any setter that changes a size requests a new layout as
 * well as a redraw.
 */
package com.ixvovan.ecartoon.customview.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 滚轮选择器: a vertical wheel of the adapter's items, five visible, the middle one being the
 * current item (getCurrentItem). Dragging or flinging turns the wheel, which then settles on the
 * nearest item; a cyclic wheel (setCyclic) runs on past its ends. The middle row is backed by the
 * drawable given to setCenterSelectDrawable, and the label (setLabel) is written after the middle
 * value. Every change of the current item, by hand or by setCurrentItem, is reported to the
 * listeners added with addChangingListener.
 */
public class AbWheelView extends View {

    /**
     * Rows visible at once: the measured height is this many item heights, and onDraw also draws
     * one extra row beyond each edge.
     */
    private static final int VISIBLE_ITEMS = 5;
    private static final int COLOR_CENTER = 0xFF333333;
    private static final int COLOR_OTHER = 0xFF999999;
    private static final int COLOR_LINE = 0xFFDDDDDD;
    /**
     * Length of the settle animation, in ms.
     */
    private static final int JUSTIFY_DURATION = 200;

    private AbWheelAdapter mAdapter;
    /**
     * Index of the item in the middle row; kept inside 0..count-1 whenever the adapter has items,
     * and 0 when it has none.
     */
    private int mCurrentItem;
    private boolean mCyclic;
    private String mLabel;
    private Drawable mCenterSelectDrawable;
    /**
     * Called in the order they were added; null and duplicates are refused when adding.
     */
    private final List<AbOnWheelChangedListener> mChangingListeners = new ArrayList<>();

    private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private float mValueTextSize;
    private float mLabelTextSize;

    /** How far the items are moved from their resting place, px; positive means downwards. */
    private float mScrollOffset;
    private Scroller mScroller;
    /**
     * Scroller Y at the previous frame; reset to 0 before every fling or settle so computeScroll
     * can turn the scroller's absolute position into per-frame steps.
     */
    private int mLastScrollerY;
    /**
     * True while the scroller runs a settle rather than a fling; computeScroll then just clears
     * the offset when it ends instead of settling again.
     */
    private boolean mJustifying;
    /**
     * Non-null only during a touch gesture, from the first event until UP or CANCEL; computeScroll
     * uses this to avoid settling while a finger is down.
     */
    private VelocityTracker mVelocityTracker;
    private float mLastTouchY;
    /**
     * Fling thresholds in px per second, taken from the system configuration.
     */
    private int mMinFlingVelocity;
    private int mMaxFlingVelocity;

    public AbWheelView(Context context) {
        super(context);
        init(context);
    }

    public AbWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        // 18sp in px, for example 36px at a scaled density of 2, used as the default for both
        // texts.
        float defaultSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics());
        mValueTextSize = defaultSize;
        mLabelTextSize = defaultSize;
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mLabelPaint.setTextAlign(Paint.Align.LEFT);
        mLabelPaint.setColor(COLOR_CENTER);
        mLinePaint.setColor(COLOR_LINE);
        // At least 1px, otherwise one dp: 3px at density 3.
        mLinePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
    }

    // ---------------------------------------------------------------- settings

    public void setAdapter(AbWheelAdapter adapter) {
        mAdapter = adapter;
        // Any scroll or settle still running belonged to the old items, so it is dropped and the
        // offset reset.
        stopScrolling();
        int count = getItemsCount();
        // The current index stays where it was, moved back inside the new item range if needed.
        if (count == 0) {
            // The index is assigned directly here, so listeners are not told of this change.
            mCurrentItem = 0;
        } else if (mCurrentItem >= count) {
            mCurrentItem = count - 1;
        } else if (mCurrentItem < 0) {
            mCurrentItem = 0;
        }
        // New layout because the measured width depends on the items' maximum length and on the
        // current text.
        requestLayout();
        invalidate();
    }

    public AbWheelAdapter getAdapter() {
        return mAdapter;
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public void setLabel(String label) {
        mLabel = label;
        // The label's width and gap are part of the measured width.
        requestLayout();
        invalidate();
    }

    /** Size of the item texts, px. */
    public void setValueTextSize(int textSize) {
        // Both the row height (twice the larger text size) and the width depend on this, hence the
        // new layout.
        mValueTextSize = textSize;
        requestLayout();
        invalidate();
    }

    public void setLabelTextColor(int color) {
        mLabelPaint.setColor(color);
        invalidate();
    }

    /** Size of the label, px. */
    public void setLabelTextSize(int textSize) {
        // The item height uses the larger of this and the value size, so the label can make rows
        // taller.
        mLabelTextSize = textSize;
        requestLayout();
        invalidate();
    }

    /** Background of the middle (selected) row. */
    public void setCenterSelectDrawable(Drawable drawable) {
        mCenterSelectDrawable = drawable;
        invalidate();
    }

    public void addChangingListener(AbOnWheelChangedListener listener) {
        // equals decides duplicates, so adding the same listener twice keeps one entry.
        if (listener != null && !mChangingListeners.contains(listener)) {
            mChangingListeners.add(listener);
        }
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * Makes index the current item at once. A cyclic wheel wraps an index outside the items,
     * otherwise it is moved to the nearest end.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        // With no items there is nothing to select, and the call is ignored.
        if (count == 0) {
            return;
        }
        // Drops any drag remainder or animation so the new item rests exactly in the middle.
        stopScrolling();
        // Listeners are told only if the normalized index differs from the current one.
        changeCurrentItem(normalize(index));
        invalidate();
    }

    // ---------------------------------------------------------------- item bookkeeping

    private int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    /**
     * Needs at least one item, because the cyclic branch takes the remainder by count; every
     * caller checks this first. Cyclic with 10 items: -3 % 10 is -3, plus 10 gives 7, and 12 gives
     * 2; not cyclic, -3 becomes 0 and 12 becomes 9.
     */
    private int normalize(int index) {
        int count = getItemsCount();
        if (mCyclic) {
            index %= count;
            return index < 0 ? index + count : index;
        }
        return Math.max(0, Math.min(count - 1, index));
    }

    private void changeCurrentItem(int index) {
        if (index == mCurrentItem) {
            return;
        }
        int old = mCurrentItem;
        mCurrentItem = index;
        // Iterates over a copy, so a listener that adds another listener inside onChanged does not
        // disturb the loop.
        for (AbOnWheelChangedListener listener : new ArrayList<>(mChangingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    /**
     * direction is -1 or +1 as doScroll calls it; a cyclic wheel can always move, otherwise the
     * neighbour must be a real index.
     */
    private boolean canMove(int direction) {
        if (mCyclic) {
            return true;
        }
        int target = mCurrentItem + direction;
        return target >= 0 && target < getItemsCount();
    }

    /**
     * Twice the larger text size, truncated: value 36px and label 24px give 72px.
     */
    private int getItemHeight() {
        return (int) (Math.max(mValueTextSize, mLabelTextSize) * 2f);
    }

    // ---------------------------------------------------------------- scrolling

    /** Moves the items by delta px (positive = downwards, towards earlier items). */
    private void doScroll(float delta) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        mScrollOffset += delta;
        // Each half item passed moves the index by one and takes a whole item off the offset. With
        // a 72px item, offset 0 and delta +50, the offset passes 36, becomes -22, and the index
        // drops by one. A fast move can cross several items in one call.
        while (mScrollOffset > itemHeight / 2f && canMove(-1)) {
            mScrollOffset -= itemHeight;
            changeCurrentItem(normalize(mCurrentItem - 1));
        }
        // The mirror case for upward moves, towards later items.
        while (mScrollOffset < -itemHeight / 2f && canMove(1)) {
            mScrollOffset += itemHeight;
            changeCurrentItem(normalize(mCurrentItem + 1));
        }
        // A wheel that is not cyclic stops at its first and last items.
        if (!mCyclic) {
            if (mCurrentItem <= 0 && mScrollOffset > 0) {
                mScrollOffset = 0;
            }
            if (mCurrentItem >= count - 1 && mScrollOffset < 0) {
                mScrollOffset = 0;
            }
        }
        invalidate();
    }

    /**
     * Leaves the wheel at rest on the current item; the index itself is not changed.
     */
    private void stopScrolling() {
        mScroller.forceFinished(true);
        mJustifying = false;
        mScrollOffset = 0;
    }

    /** Lets the wheel settle with the nearest item in the middle. */
    private void justify() {
        // Scrolls by minus the offset, rounded to whole px: an offset of -22 gives a 22px downward
        // run over 200ms, whose steps go through doScroll until the offset reaches 0. A tiny
        // offset such as 0.4 rounds to 0 and is simply cleared.
        int distance = Math.round(-mScrollOffset);
        if (distance == 0) {
            mScrollOffset = 0;
            invalidate();
            return;
        }
        mJustifying = true;
        mLastScrollerY = 0;
        mScroller.startScroll(0, 0, 0, distance, JUSTIFY_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // The framework calls this while drawing, and invalidate keeps frames coming; the scroller
        // reports an absolute Y, and only its change since the last frame is applied.
        if (mScroller.computeScrollOffset()) {
            int y = mScroller.getCurrY();
            int delta = y - mLastScrollerY;
            mLastScrollerY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            // Once a fling pushes a non-cyclic wheel against an end, doScroll keeps clamping the
            // offset to 0, so the rest of that fling is cut off here.
            if (!mJustifying && !mCyclic && mScrollOffset == 0
                    && ((delta > 0 && !canMove(-1)) || (delta < 0 && !canMove(1)))) {
                // a fling ran into an end of the wheel
                mScroller.forceFinished(true);
            }
            invalidate();
        } else if (mJustifying) {
            // A finished settle ends exactly at rest; clearing the offset drops any leftover
            // fraction.
            mJustifying = false;
            mScrollOffset = 0;
            invalidate();
        } else if (mScrollOffset != 0 && mVelocityTracker == null) {
            // a fling has ended between two items
            justify();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or empty wheel leaves the event to View's default handling.
        if (!isEnabled() || getItemsCount() == 0) {
            return super.onTouchEvent(event);
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        // Every event is recorded so the release velocity reflects the whole gesture.
        mVelocityTracker.addMovement(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Catches a running fling or settle. The offset is kept, so the drag continues
                // from where the wheel stopped.
                mScroller.forceFinished(true);
                mJustifying = false;
                mLastTouchY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // Finger movement since the last event is applied one to one; moving down brings
                // earlier items into the middle.
                doScroll(y - mLastTouchY);
                mLastTouchY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in px per second, capped at the system maximum. The tracker is released
                // here, and a new one is obtained on the next gesture.
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                int velocity = (int) mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                // Above the system fling threshold the wheel flings; otherwise it settles at once.
                // Bounds of half the int range leave the fling unlimited in practice, and the
                // wheel's own ends are handled in doScroll and computeScroll.
                if (Math.abs(velocity) > mMinFlingVelocity) {
                    mJustifying = false;
                    mLastScrollerY = 0;
                    mScroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2,
                            Integer.MAX_VALUE / 2);
                    invalidate();
                } else {
                    justify();
                }
                if (getParent() != null) {
                    // Lets the parent intercept later gestures again.
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        // Consuming every event, DOWN included, keeps the rest of the gesture coming to this view.
        return true;
    }

    // ---------------------------------------------------------------- size and drawing

    private float getMaxValueWidth() {
        mValuePaint.setTextSize(mValueTextSize);
        float width = 0;
        if (mAdapter != null) {
            // Width of the widest allowed text, measured as that many '0' characters (a length of
            // 4 measures "0000"), widened if the current item's text is wider still.
            int length = mAdapter.getMaximumLength();
            if (length > 0) {
                width = mValuePaint.measureText(TextUtils.join("", Collections.nCopies(length, "0")));
            }
            String current = mAdapter.getItem(mCurrentItem);
            if (current != null) {
                width = Math.max(width, mValuePaint.measureText(current));
            }
        }
        return width;
    }

    private float getLabelWidth() {
        // No label means zero width here and, in getLabelGap, zero gap.
        if (TextUtils.isEmpty(mLabel)) {
            return 0;
        }
        mLabelPaint.setTextSize(mLabelTextSize);
        return mLabelPaint.measureText(mLabel);
    }

    private float getLabelGap() {
        // A third of the label size, for example 12px for a 36px label.
        return TextUtils.isEmpty(mLabel) ? 0 : mLabelTextSize / 3f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int side = (int) (mValueTextSize);
        // Value column plus gap plus label, one value text size of spare room on each side, plus
        // padding: with 36px text, an 80px column and no label, that is 80 + 72 = 152px before
        // padding.
        int width = (int) (getMaxValueWidth() + getLabelGap() + getLabelWidth()) + side * 2
                + getPaddingLeft() + getPaddingRight();
        // Five rows, so a 72px item gives 360px plus padding; resolveSize lets an exact or smaller
        // parent limit win.
        int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int itemHeight = getItemHeight();
        // Middle of the area inside the top and bottom padding; the selected row is centred on it.
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        int top = (int) (centerY - itemHeight / 2f);

        // The highlight and both separators are drawn even when there are no items.
        if (mCenterSelectDrawable != null) {
            mCenterSelectDrawable.setBounds(0, top, width, top + itemHeight);
            mCenterSelectDrawable.draw(canvas);
        }
        canvas.drawLine(0, top, width, top, mLinePaint);
        canvas.drawLine(0, top + itemHeight, width, top + itemHeight, mLinePaint);

        int count = getItemsCount();
        if (count == 0) {
            return;
        }

        float valueWidth = getMaxValueWidth();
        float labelWidth = getLabelWidth();
        float gap = getLabelGap();
        // The value column, gap and label are centred together as one block across the padded
        // width.
        float contentLeft = getPaddingLeft()
                + (width - getPaddingLeft() - getPaddingRight() - valueWidth - gap - labelWidth) / 2f;
        float valueX = contentLeft + valueWidth / 2f;

        mValuePaint.setTextSize(mValueTextSize);
        Paint.FontMetrics fm = mValuePaint.getFontMetrics();
        // Baseline shift that centres the glyphs' ascent-to-descent box on y.
        float textShift = -(fm.ascent + fm.descent) / 2f;
        // Three rows on each side of the middle, seven in all: the five visible ones plus one that
        // slides in at each edge while scrolling.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = mCurrentItem + i;
            // A cyclic wheel wraps the index, so rows near one end show items from the other end;
            // otherwise rows past the ends stay blank.
            if (mCyclic) {
                index = normalize(index);
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = mAdapter.getItem(index);
            // A null item text leaves its row empty.
            if (text == null) {
                continue;
            }
            // Rows sit one item height apart around the middle, and all of them move by the
            // current offset.
            float y = centerY + i * itemHeight + mScrollOffset;
            float distance = Math.abs(y - centerY) / itemHeight;
            // Within half a row of the middle the text is dark and opaque. Further out it is grey
            // and fades by a quarter per row, down to 20%: alpha 191 one row away, 127 at two
            // rows, 63 at three. setAlpha comes after setColor because setColor also sets the
            // alpha.
            if (distance < 0.5f) {
                mValuePaint.setColor(COLOR_CENTER);
                mValuePaint.setAlpha(255);
            } else {
                mValuePaint.setColor(COLOR_OTHER);
                mValuePaint.setAlpha((int) (255 * Math.max(0.2f, 1f - distance * 0.25f)));
            }
            canvas.drawText(text, valueX, y + textShift, mValuePaint);
        }

        // The label is drawn once, beside the middle row, and does not scroll with the values.
        if (labelWidth > 0) {
            mLabelPaint.setTextSize(mLabelTextSize);
            Paint.FontMetrics lfm = mLabelPaint.getFontMetrics();
            canvas.drawText(mLabel, contentLeft + valueWidth + gap,
                    centerY - (lfm.ascent + lfm.descent) / 2f, mLabelPaint);
        }
    }
}
