// Stand-in for FlycoPageIndicator (not served): a row of page dots that follows a ViewPager (name typo as upstream).
package com.flyco.pageindicator.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class FlycoPageIndicaor extends View {
	private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private final float gap;
	private ViewPager viewPager;
	private int current;

	public FlycoPageIndicaor(Context context) {
		this(context, null);
	}

	public FlycoPageIndicaor(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Dots get a fixed 3 dp radius and 8 dp gap, and fixed colours of white on translucent
		// white; attrs only reaches View, unlike the library, which reads dot size, gap and
		// colours from its own XML attributes.
		float density = context.getResources().getDisplayMetrics().density;
		radius = 3 * density;
		gap = 8 * density;
		selectedPaint.setColor(Color.WHITE);
		normalPaint.setColor(Color.parseColor("#88FFFFFF"));
	}

	/** Shows one dot per page of vp and marks the current one as pages change. */
	public void setViewPager(ViewPager vp) {
		viewPager = vp;
		current = vp.getCurrentItem();
		vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				current = position;
				invalidate();
			}
		});
		requestLayout();
		invalidate();
	}

	private int pageCount() {
		if (viewPager == null) {
			return 0;
		}
		PagerAdapter adapter = viewPager.getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = pageCount();
		int wantedWidth = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * gap) + 1;
		int wantedHeight = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius) + 1;
		setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = pageCount();
		if (count == 0) {
			return;
		}
		float rowWidth = count * 2 * radius + (count - 1) * gap;
		float x = (getWidth() - rowWidth) / 2 + radius;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(x, y, radius, i == current ? selectedPaint : normalPaint);
			x += 2 * radius + gap;
		}
	}
}
