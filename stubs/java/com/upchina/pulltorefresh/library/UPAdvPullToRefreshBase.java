// Stand-in for the UpChina pull-to-refresh fork (not published): pull down to refresh, pull up to load more.
package com.upchina.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout: a header, the refreshable view T and a footer. When T is scrolled to its top,
 * dragging down opens the header; released past the header height it calls onPullDownToRefresh.
 * In Mode.BOTH, dragging up at T's bottom does the same with the footer and onPullUpToRefresh.
 * The header or footer stays open until onRefreshComplete().
 */
public abstract class UPAdvPullToRefreshBase<T extends View> extends LinearLayout {
	/** Drag distance per pixel of header/footer opening. */
	private static final float FRICTION = 2f;

	private final T refreshableView;
	private final TextView headerView;
	private final TextView footerView;
	private final int triggerHeight;
	private final int touchSlop;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> onRefreshListener;
	private boolean scrollingWhileRefreshingEnabled;
	private boolean refreshing;
	private float downY;
	private float downX;
	/** 1: pulling the header down, -1: pulling the footer up, 0: not pulling. */
	private int pulling;

	public UPAdvPullToRefreshBase(Context context) {
		this(context, null);
	}

	public UPAdvPullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		triggerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		headerView = indicator(context);
		footerView = indicator(context);
		refreshableView = createRefreshableView(context, attrs);
		addView(headerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		addView(footerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
	}

	/** Makes the view that scrolls inside the layout. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the refreshable view shows its first item at the top, so a pull down may start. */
	protected abstract boolean isReadyForPullStart();

	/** Whether the refreshable view shows its last item at the bottom, so a pull up may start. */
	protected abstract boolean isReadyForPullEnd();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener = listener;
	}

	/** Whether the refreshable view may scroll while a refresh is showing (default false). */
	public void setScrollingWhileRefreshingEnabled(boolean enabled) {
		scrollingWhileRefreshingEnabled = enabled;
	}

	/** Ends the refresh: the header and footer close. */
	public void onRefreshComplete() {
		refreshing = false;
		setOpening(headerView, 0);
		setOpening(footerView, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return !scrollingWhileRefreshingEnabled;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				pulling = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - downY;
				if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX)) {
					if (dy > 0 && isReadyForPullStart()) {
						pulling = 1;
					} else if (dy < 0 && mode == Mode.BOTH && isReadyForPullEnd()) {
						pulling = -1;
					}
					if (pulling != 0) {
						// The pull counts from here, so the header does not jump open by the slop.
						downY = ev.getY();
						return true;
					}
				}
				break;
			default:
				break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return !scrollingWhileRefreshingEnabled || super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				// Nothing below took the touch: pulling may start once the finger moves.
				return true;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - downY;
				if (pulling == 0) {
					if (dy > touchSlop && isReadyForPullStart()) {
						pulling = 1;
					} else if (dy < -touchSlop && mode == Mode.BOTH && isReadyForPullEnd()) {
						pulling = -1;
					}
				}
				if (pulling == 1) {
					setOpening(headerView, (int) (Math.max(0, dy) / FRICTION));
				} else if (pulling == -1) {
					setOpening(footerView, (int) (Math.max(0, -dy) / FRICTION));
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				TextView opened = pulling == 1 ? headerView : pulling == -1 ? footerView : null;
				int pulled = pulling;
				pulling = 0;
				if (opened != null) {
					boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP
							&& opened.getLayoutParams().height >= triggerHeight;
					if (release) {
						startRefresh(pulled);
					} else {
						setOpening(opened, 0);
					}
				}
				return true;
			default:
				return true;
		}
	}

	private void startRefresh(int direction) {
		refreshing = true;
		if (direction == 1) {
			headerView.setText("正在刷新...");
			setOpening(headerView, triggerHeight);
			if (onRefreshListener != null) {
				onRefreshListener.onPullDownToRefresh(this);
			}
		} else {
			footerView.setText("正在加载...");
			setOpening(footerView, triggerHeight);
			if (onRefreshListener != null) {
				onRefreshListener.onPullUpToRefresh(this);
			}
		}
	}

	/** Opens the header or footer to height pixels, with the hint for that stage. */
	private void setOpening(TextView view, int height) {
		if (!refreshing) {
			boolean ready = height >= triggerHeight;
			if (view == headerView) {
				view.setText(ready ? "松开立即刷新" : "下拉刷新");
			} else {
				view.setText(ready ? "松开加载更多" : "上拉加载更多");
			}
		}
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.height = height;
		view.setLayoutParams(lp);
	}

	private static TextView indicator(Context context) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.GRAY);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		return view;
	}

	/** Which pulls are allowed. */
	public enum Mode {
		/** Only pulling down (refresh). */
		PULL_FROM_START,
		/** Pulling down (refresh) and up (load more). */
		BOTH
	}

	/** Called when a pull is released far enough. */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(UPAdvPullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(UPAdvPullToRefreshBase<V> refreshView);
	}
}
