package com.ixvovan.ecartoon.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView (used inside a pull-to-refresh layout) that tells when it has been scrolled down to
 * the end of its content, so the screen can load the next page.
 */
public class SwipeScrollView extends ScrollView {

    /** Called each time a downward scroll reaches the end of the content. */
    public interface OnScrollToBottomListener {
        void onBottom();
    }

    private OnScrollToBottomListener mListener;

    public SwipeScrollView(Context context) {
        super(context);
    }

    public SwipeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollToBottomListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener == null || t <= oldt || getChildCount() == 0) {
            return;
        }
        View content = getChildAt(0);
        int bottom = content.getBottom() + getPaddingBottom();
        if (t + getHeight() >= bottom) {
            mListener.onBottom();
        }
    }
}
