package com.ixvovan.ecartoon.customview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of equally wide text tabs tied to a ViewPager (setupWithViewPager): one tab per page, titled
 * with the adapter's page title; tapping a tab shows its page, and an underline follows the pager
 * as it is swiped. A tab's text can be changed later through getTabAt(i).setText(..).
 */
public class XTabLayout extends LinearLayout {

    private static final int COLOR_NORMAL = Color.DKGRAY;
    private static final int COLOR_SELECTED = 0xFF2E7D32;

    /** One tab of the row. */
    public static class Tab {
        private final TextView mView;

        Tab(TextView view) {
            mView = view;
        }

        public Tab setText(String text) {
            mView.setText(text);
            return this;
        }
    }

    private final List<Tab> mTabs = new ArrayList<>();
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mIndicatorHeight;
    private ViewPager mViewPager;
    private PagerAdapter mAdapter;
    private int mSelected;
    private int mScrollPosition;
    private float mScrollOffset;

    private final DataSetObserver mAdapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateFromAdapter();
        }

        @Override
        public void onInvalidated() {
            populateFromAdapter();
        }
    };

    public XTabLayout(Context context) {
        super(context);
        init();
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
        mIndicatorPaint.setColor(COLOR_SELECTED);
    }

    /** Builds the tabs from viewPager's adapter and keeps tabs and pages in step. */
    public void setupWithViewPager(ViewPager viewPager) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mAdapterObserver);
        }
        mViewPager = viewPager;
        mAdapter = viewPager == null ? null : viewPager.getAdapter();
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mAdapterObserver);
        }
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    mScrollPosition = position;
                    mScrollOffset = positionOffset;
                    invalidate();
                }

                @Override
                public void onPageSelected(int position) {
                    select(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
        populateFromAdapter();
    }

    /** The tab at index, or null. */
    public Tab getTabAt(int index) {
        return index >= 0 && index < mTabs.size() ? mTabs.get(index) : null;
    }

    private void populateFromAdapter() {
        // Existing tabs keep their texts (they may have been changed with Tab.setText); only
        // missing tabs are added and extra ones removed.
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        while (mTabs.size() > count) {
            mTabs.remove(mTabs.size() - 1);
            removeViewAt(getChildCount() - 1);
        }
        for (int i = mTabs.size(); i < count; i++) {
            CharSequence title = mAdapter.getPageTitle(i);
            mTabs.add(new Tab(newTabView(i, title == null ? "" : title.toString())));
        }
        int current = mViewPager == null ? 0 : mViewPager.getCurrentItem();
        mScrollPosition = current;
        mScrollOffset = 0f;
        select(current);
    }

    private TextView newTabView(final int index, String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine();
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(index);
                }
                select(index);
            }
        });
        addView(tv, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        return tv;
    }

    private void select(int index) {
        mSelected = index;
        for (int i = 0; i < mTabs.size(); i++) {
            mTabs.get(i).mView.setTextColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        int position = mViewPager != null ? mScrollPosition : mSelected;
        if (position < 0 || position >= count) {
            return;
        }
        View tab = getChildAt(position);
        float left = tab.getLeft();
        float right = tab.getRight();
        if (mViewPager != null && mScrollOffset > 0f && position + 1 < count) {
            View next = getChildAt(position + 1);
            left += (next.getLeft() - left) * mScrollOffset;
            right += (next.getRight() - right) * mScrollOffset;
        }
        canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mIndicatorPaint);
    }
}
