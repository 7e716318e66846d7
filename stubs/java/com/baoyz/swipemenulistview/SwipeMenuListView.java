// Stand-in for SwipeMenuListView (not served): a ListView whose rows slide left to reveal menu buttons.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * Each row of the adapter is wrapped with a menu built by the SwipeMenuCreator. Dragging a row
 * left slides it open; releasing past half the menu width leaves it open, otherwise it closes.
 * Touching anywhere but an open menu closes it. A button click reports the row's adapter
 * position and the button's index, and closes the menu unless the listener returns true.
 */
public class SwipeMenuListView extends ListView {
	private SwipeMenuCreator menuCreator;
	private OnSwipeListener onSwipeListener;
	private OnMenuItemClickListener onMenuItemClickListener;

	private final int touchSlop;
	private float downX;
	private float downY;
	/** The row under the current gesture, or null. */
	private MenuRow touchRow;
	/** The row whose menu is open, or null. */
	private MenuRow openRow;
	private float startOffset;
	private boolean swiping;
	private boolean scrolling;
	/** The gesture only closed an open menu and is swallowed until it ends. */
	private boolean closing;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
		this.onSwipeListener = onSwipeListener;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		this.onMenuItemClickListener = onMenuItemClickListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				swiping = false;
				scrolling = false;
				closing = false;
				touchRow = rowAt((int) ev.getX(), (int) ev.getY());
				startOffset = touchRow == null ? 0 : touchRow.offset;
				if (openRow != null && (touchRow != openRow || !openRow.isOnMenu((int) ev.getX()))) {
					// A touch outside the open menu only closes it.
					openRow.setOffset(0);
					openRow = null;
					closing = true;
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (maybeStartSwipe(ev)) {
					return true;
				}
				break;
			default:
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (closing) {
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				closing = false;
			}
			return true;
		}
		if (action == MotionEvent.ACTION_MOVE && (swiping || maybeStartSwipe(ev))) {
			float offset = startOffset + (downX - ev.getX());
			touchRow.setOffset(Math.max(0, Math.min(offset, touchRow.menuWidth)));
			return true;
		}
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && swiping) {
			swiping = false;
			if (action == MotionEvent.ACTION_UP && touchRow.offset > touchRow.menuWidth / 2f) {
				touchRow.setOffset(touchRow.menuWidth);
				openRow = touchRow;
			} else {
				touchRow.setOffset(0);
				if (openRow == touchRow) {
					openRow = null;
				}
			}
			if (onSwipeListener != null) {
				onSwipeListener.onSwipeEnd(touchRow.position);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** Starts a swipe when the finger has moved sideways more than up or down. */
	private boolean maybeStartSwipe(MotionEvent ev) {
		if (swiping) {
			return true;
		}
		if (scrolling || touchRow == null || touchRow.menuWidth == 0) {
			return false;
		}
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		if (Math.abs(dy) > touchSlop && Math.abs(dy) >= Math.abs(dx)) {
			scrolling = true;
			return false;
		}
		if (Math.abs(dx) <= touchSlop || Math.abs(dx) < Math.abs(dy) || (dx > 0 && startOffset == 0)) {
			return false;
		}
		swiping = true;
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// Clears the list's own press and long-press tracking for this gesture.
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
		if (onSwipeListener != null) {
			onSwipeListener.onSwipeStart(touchRow.position);
		}
		return true;
	}

	private MenuRow rowAt(int x, int y) {
		int position = pointToPosition(x, y);
		if (position == INVALID_POSITION) {
			return null;
		}
		View child = getChildAt(position - getFirstVisiblePosition());
		return child instanceof MenuRow ? (MenuRow) child : null;
	}

	public interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}

	public interface OnMenuItemClickListener {
		/** Return true to keep the menu open. */
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	/** One list row: the adapter's view with its menu to the right, outside the row until swiped. */
	private class MenuRow extends FrameLayout {
		private View contentView;
		private final LinearLayout menuView;
		private SwipeMenu menu;
		private SwipeMenuCreator builtBy;
		int menuWidth;
		int position;
		float offset;

		MenuRow(Context context) {
			super(context);
			menuView = new LinearLayout(context);
			menuView.setOrientation(LinearLayout.HORIZONTAL);
			addView(menuView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT | Gravity.TOP));
		}

		/** Builds the menu from the creator, unless this creator already built it. */
		void buildMenu(SwipeMenuCreator creator) {
			if (menu != null && builtBy == creator) {
				return;
			}
			builtBy = creator;
			menu = new SwipeMenu();
			if (creator != null) {
				creator.create(menu);
			}
			menuView.removeAllViews();
			menuWidth = 0;
			List<SwipeMenuItem> items = menu.getMenuItems();
			for (int i = 0; i < items.size(); i++) {
				SwipeMenuItem item = items.get(i);
				final int index = i;
				TextView button = new TextView(getContext());
				button.setText(item.getTitle());
				button.setTextColor(item.getTitleColor());
				if (item.getTitleSize() > 0) {
					button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
				}
				button.setGravity(Gravity.CENTER);
				button.setBackgroundDrawable(item.getBackground());
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean keepOpen = onMenuItemClickListener != null
								&& onMenuItemClickListener.onMenuItemClick(position, menu, index);
						if (!keepOpen) {
							setOffset(0);
							if (openRow == MenuRow.this) {
								openRow = null;
							}
						}
					}
				});
				menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
				menuWidth += item.getWidth();
			}
			setOffset(0);
		}

		View getContentView() {
			return contentView;
		}

		/** Puts the adapter's row view in place, keeping its own height. */
		void setContentView(View view) {
			if (view == contentView) {
				return;
			}
			if (contentView != null) {
				removeView(contentView);
			}
			contentView = view;
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			int height = lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height;
			addView(view, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
			setOffset(offset);
		}

		/** Slides the row left by offset pixels (0: closed, menuWidth: open). */
		void setOffset(float offset) {
			this.offset = offset;
			if (contentView != null) {
				contentView.setTranslationX(-offset);
			}
			menuView.setTranslationX(menuWidth - offset);
		}

		/** Whether x (in list coordinates) falls on the revealed part of the menu. */
		boolean isOnMenu(int x) {
			Rect bounds = new Rect();
			getHitRect(bounds);
			return offset > 0 && x >= bounds.right - offset;
		}
	}

	/** Wraps each row view of the app's adapter in a MenuRow; everything else is passed through. */
	private class MenuAdapter implements WrapperListAdapter {
		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row;
			if (convertView instanceof MenuRow) {
				row = (MenuRow) convertView;
				row.setContentView(adapter.getView(position, row.getContentView(), row));
			} else {
				row = new MenuRow(getContext());
				row.setContentView(adapter.getView(position, null, row));
			}
			if (openRow == row) {
				openRow = null;
			}
			row.buildMenu(menuCreator);
			row.position = position;
			row.setOffset(0);
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}
}
