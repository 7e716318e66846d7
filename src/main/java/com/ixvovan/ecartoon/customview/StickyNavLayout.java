/*
 * Vertical layout that hides its top child by scrolling itself between 0 and topViewHeight, after
 * which the tab and content children fill the view. onFinishInflate looks up the three children by
 * id, onMeasure sizes the content to the height left after the tab and any header and footer
 * heights, and onSizeChanged fixes the scroll range. Vertical movement comes either from a
 * nested-scrolling child through onNestedPreScroll and onNestedPreFling, or from touches outside
 * the content through the GestureDetector. Flings run on an OverScroller that computeScroll steps
 * each frame, and every scroll step reports a new alpha to the head listener.
 */
package com.ixvovan.ecartoon.customview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import com.ixvovan.ecartoon.R;
import com.socks.library.KLog;

/**
 * 启用滑动粘性头部的主view，支持NestScroll
 */
public class StickyNavLayout extends LinearLayout implements NestedScrollingParent, GestureDetector
        .OnGestureListener {

    private View view_top;
    private View view_tab;
    private View view_content;
    /**
     * Header and footer heights stay 0 unless their listeners are set before onSizeChanged runs.
     */
    private int headerViewHeight;
    private int footerViewHeight;
    /**
     * Upper bound of getScrollY; scrollTo clamps every scroll into 0..topViewHeight.
     */
    private int topViewHeight;
    private Rect contentRect = new Rect();
    private boolean isInRect;
    private float lastX;
    private float lastY;
    private OverScroller mScroller;
    private int mTouchSlop;
    private OnHeadViewListener ohvl;
    private OnFootViewListener ofvl;
    private GestureDetector gestureDetector;

    public interface OnHeadViewListener {
        void setAlpha(float alpha);

        int getHeadMeasuredHeight();
    }

    public void setOnHeadViewListener(OnHeadViewListener ohvl) {
        this.ohvl = ohvl;
    }

    public interface OnFootViewListener {
        int getFootMeasuredHeight();
    }

    public void setOnFootViewListerner(OnFootViewListener ofvl) {
        this.ofvl = ofvl;
    }

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        mScroller = new OverScroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, this);
    }

    /**
     * 把xml布局中需要用的view取出来，用于后续处理触摸事件
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        view_top = findViewById(R.id.up_adv_id_top);
        view_tab = findViewById(R.id.up_adv_id_tab);
        view_content = findViewById(R.id.up_adv_id_vp);
    }

    /**
     * 在measure阶段重新测量mainView和contentView的高度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measures the top child with an unspecified height so it takes its full natural height,
        // even though that pushes the total past this view's own height.
        getChildAt(0).measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec
                .UNSPECIFIED));
        ViewGroup.LayoutParams params = view_content.getLayoutParams();
        int height;
        // Content height is what remains once the tab and header are visible. Example: a 1000 px
        // view with a 100 px tab and a 150 px header gives the content 750 px.
        if (ohvl != null) {
            height = getMeasuredHeight() - view_tab.getMeasuredHeight() - headerViewHeight;
        } else {
            height = getMeasuredHeight() - view_tab.getMeasuredHeight();
        }
        if (ofvl != null) {
            height -= footerViewHeight;
        }
        params.height = height;
        // The measured height is the sum of the three children, taller than the parent, which
        // leaves room to scroll the top child away.
        setMeasuredDimension(getMeasuredWidth(), view_top.getMeasuredHeight() + view_tab
                .getMeasuredHeight() + view_content.getMeasuredHeight());
    }

    /**
     * 将头底部view的高取出来
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (ohvl != null) {
            headerViewHeight = ohvl.getHeadMeasuredHeight();
        }
        if (ofvl != null) {
            footerViewHeight = ofvl.getFootMeasuredHeight();
        }
        // Example: a 600 px top view with a 150 px header gives a scroll range of 0..450, so the
        // last 150 px of the top view are never scrolled off.
        topViewHeight = view_top.getMeasuredHeight() - headerViewHeight;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        //只处理竖直方向的滚动
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int nestedScrollAxes) {

    }

    @Override
    public void onStopNestedScroll(View target) {

    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed) {

    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // A positive dy means the child is about to scroll its content upward; the layout takes
        // that distance first until the top view is fully hidden.
        boolean hiddenTop = dy > 0 && getScrollY() < topViewHeight;
        // The top view comes back only once the child cannot scroll further toward its own start.
        boolean showTop = dy < 0 && getScrollY() >= 0 && !ViewCompat.canScrollVertically(target, -1);
        if (hiddenTop || showTop) {
            //当topView没有隐藏完全或者需要显示topView的时候，由自己消费滚动并更新头部透明度
            int oldScrollY = getScrollY();
            scrollBy(0, dy);
            // Only the distance actually scrolled after scrollTo clamps it is reported as consumed.
            consumed[1] = getScrollY() - oldScrollY;
            setHeaderAlpha();
        }
        KLog.w("sticky", "onNestedPreScroll" + "dx:" + dx + "   dy:" + dy);
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    /**
     * Returning true stops the child from flinging, so the whole fling moves this layout instead.
     */
    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        boolean consumed = false;
        if (getScrollY() >= topViewHeight) {
            //topView已经完全隐藏的情况下，把事件交给子view处理
            KLog.w("sticky", "Fling down" + getScrollY());
            consumed = false;
        } else {
            //topView没有完全隐藏的情况下，把事件交给自己处理
            KLog.w("sticky", "Fling up" + getScrollY());
            // Nested fling velocity already has the same sign as scrollY growth, so it is passed
            // through unchanged, bounded to 0..topViewHeight.
            mScroller.fling(0, getScrollY(), 0, (int) velocityY, 0, 0, 0, topViewHeight);
            //刷新界面
            invalidate();
            consumed = true;
        }
        return consumed;
    }

    @Override
    public int getNestedScrollAxes() {
        return 0;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // A new touch stops a running fling; returning true keeps the detector tracking the
        // gesture.
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // The distance is finger travel since the last event, so a finger moving up gives a
        // positive value and hides more of the top view.
        scrollBy(0, (int) distanceY);
        setHeaderAlpha();
        KLog.w("sticky", "onScroll" + "distanceX:" + distanceX + "   distanceY:" + distanceY);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean consumed = false;
        if (getScrollY() < topViewHeight) {
            // GestureDetector velocity is positive when the finger moves down, which must lower
            // scrollY, hence the negation.
            mScroller.fling(0, getScrollY(), 0, (int) -velocityY, 0, 0, 0, topViewHeight);
            invalidate();
            consumed = true;
        }
        return consumed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches reach this view only when a child leaves them unhandled or onInterceptTouchEvent
        // takes them.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * ACTION_DOWN时记录触点是否在contentView的范围内；ACTION_MOVE时若不在该范围内，
     * 且竖直滑动超过touchSlop并大于水平滑动，则拦截事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean isIntercept = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
            view_content.getGlobalVisibleRect(contentRect);
            isInRect = calcRect(event, contentRect);
            // Feeds DOWN to the detector so it has a start event for later onScroll and onFling
            // calls, and so a running fling is aborted.
            onTouchEvent(event);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Moves that start inside the content are never intercepted, which leaves them to the
            // child and nested scrolling.
            if (isInRect) {
                isIntercept = false;
            } else {
                // Outside the content, the gesture is taken only once vertical travel exceeds the
                // touch slop and is larger than horizontal travel.
                if (Math.abs(event.getY() - lastY) > mTouchSlop && Math.abs(event.getY() - lastY) >
                        Math.abs(event.getX() - lastX)) {
                    isIntercept = true;
                }
            }
        }
        return isIntercept;
    }

    private boolean calcRect(MotionEvent event, Rect rect) {
        // Compares screen coordinates with the rectangle from getGlobalVisibleRect.
        return rect.contains((int) event.getRawX(), (int) event.getRawY());
    }

    @Override
    public void scrollTo(int x, int y) {
        // scrollBy also goes through this override, so every scroll path is clamped here.
        y = Math.max(0, y);
        y = Math.min(topViewHeight, y);
        // Skips the call when the clamped value is unchanged, for example at either end of the
        // range.
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
    }

    @Override
    public void computeScroll() {
        // Each step moves to the scroller's current value and invalidates again, so the next frame
        // calls computeScroll again until the fling ends.
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            setHeaderAlpha();
            invalidate();
        }
    }

    private void setHeaderAlpha() {
        if (ohvl != null) {
            // The fade runs at 0.4 of the scroll distance. Example: with a 150 px header and
            // scrollY 100, y is 110 and the alpha is 1 - 110/150, about 0.27; at scrollY 0, y
            // equals the header height and the alpha is 0.
            int y = headerViewHeight - (int) (getScrollY() * 0.4);
            if (y < headerViewHeight) {
                ohvl.setAlpha(1.0f - y * 1.0f / headerViewHeight);
            } else {
                ohvl.setAlpha(0f);
            }
        }
    }

    /**
     * Converts density-independent pixels to pixels with the current display metrics.
     */
    public float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
                .getDisplayMetrics());
    }

}
