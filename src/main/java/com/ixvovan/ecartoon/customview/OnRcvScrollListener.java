package com.ixvovan.ecartoon.customview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * RecyclerView scroll listener for paged lists. onBottom() is called when the list comes to rest
 * with its last item visible (the moment to load the next page); onScrollDown()/onScrollUp() tell
 * the direction of each scroll step (down = towards later items), and onScrolled(dx, dy) passes
 * every step on.
 */
public abstract class OnRcvScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy > 0) {
            onScrollDown();
        } else if (dy < 0) {
            onScrollUp();
        }
        onScrolled(dx, dy);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int itemCount = layoutManager.getItemCount();
        if (itemCount > 0 && layoutManager.getChildCount() > 0
                && lastVisiblePosition(layoutManager) >= itemCount - 1) {
            onBottom();
        }
    }

    private int lastVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] last = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            int max = RecyclerView.NO_POSITION;
            for (int position : last) {
                max = Math.max(max, position);
            }
            return max;
        }
        return RecyclerView.NO_POSITION;
    }

    /** The list came to rest with its last item visible. */
    public abstract void onBottom();

    /** The list moved towards earlier items. */
    public abstract void onScrollUp();

    /** The list moved towards later items. */
    public abstract void onScrollDown();

    /** Every scroll step, in px. */
    public abstract void onScrolled(int distanceX, int distanceY);
}
