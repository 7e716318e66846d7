/*
 * Positions 0..n-1 go to the wrapped adapter unchanged, and position n is the footer when one is
 * set, so the wrapper never shifts indexes. The constructor relays every change notification from
 * the wrapped adapter. For a GridLayoutManager it also installs a span lookup that gives the
 * footer a full row, and onCreateViewHolder does the same for a staggered grid through the
 * footer's layout params. The footer holder wraps the single footer view and is never bound.
 */
package com.ixvovan.ecartoon.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps a list adapter and adds a footer row after its items (setFooterView), e.g. the "loading
 * more" footer of paged lists. The wrapped adapter keeps working as before: its
 * notifyDataSetChanged / notifyItem... calls are passed on to the RecyclerView. The layout
 * manager is needed so that, in a grid, the footer spans the whole width.
 */
public class ExRcvAdapterWrapper<T extends RecyclerView.Adapter> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** View type of the footer row; chosen so that it does not clash with the wrapped types. */
    public static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    private final T mWrappedAdapter;
    private final RecyclerView.LayoutManager mLayoutManager;
    private View mFooterView;

    public ExRcvAdapterWrapper(T adapter, RecyclerView.LayoutManager layoutManager) {
        mWrappedAdapter = adapter;
        mLayoutManager = layoutManager;
        // Because positions map one-to-one, each range notification can be forwarded with the same
        // indexes.
        mWrappedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // RecyclerView only moves one item at a time
                notifyItemMoved(fromPosition, toPosition);
            }
        });
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layoutManager;
            // The previous lookup is kept so non-footer positions keep their span sizes; if it is
            // null, each item takes one span.
            final GridLayoutManager.SpanSizeLookup wrappedLookup = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isFooter(position)) {
                        // e.g. with a span count of 3 and 10 items, position 10 returns 3, so the
                        // footer fills the whole row.
                        return grid.getSpanCount();
                    }
                    return wrappedLookup == null ? 1 : wrappedLookup.getSpanSize(position);
                }
            });
        }
    }

    /** Shows view as the last row (null removes the footer). */
    public void setFooterView(View view) {
        mFooterView = view;
        // Uses a full refresh because adding or removing the footer changes the item count by one.
        notifyDataSetChanged();
    }

    private boolean isFooter(int position) {
        // With 10 wrapped items the footer sits at position 10; without a footer, no position
        // matches.
        return mFooterView != null && position == mWrappedAdapter.getItemCount();
    }

    @Override
    public int getItemCount() {
        // e.g. 10 items plus a footer gives 11.
        return mWrappedAdapter.getItemCount() + (mFooterView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (isFooter(position)) {
            return TYPE_FOOTER;
        }
        return mWrappedAdapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        if (isFooter(position)) {
            // The footer has no stable id.
            return RecyclerView.NO_ID;
        }
        return mWrappedAdapter.getItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View footer = mFooterView;
            // The same View object is reused for every footer holder, so it must be detached from
            // any earlier parent first; adding a view that still has a parent throws.
            if (footer.getParent() instanceof ViewGroup) {
                ((ViewGroup) footer.getParent()).removeView(footer);
            }
            ViewGroup.LayoutParams params = footer.getLayoutParams();
            // Keeps the footer's own height but forces it to full width.
            int height = params != null ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT;
            if (mLayoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager.LayoutParams spanParams = new StaggeredGridLayoutManager.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, height);
                // Full span makes the footer occupy every column of a staggered grid.
                spanParams.setFullSpan(true);
                footer.setLayoutParams(spanParams);
            } else {
                footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            }
            return new FooterHolder(footer);
        }
        return mWrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // There is nothing to bind for the footer; its content is whatever the view passed to
        // setFooterView shows.
        if (holder instanceof FooterHolder) {
            return;
        }
        // Wrapped holders receive the same position, since indexes are not shifted.
        mWrappedAdapter.onBindViewHolder(holder, position);
    }

    private static class FooterHolder extends RecyclerView.ViewHolder {
        FooterHolder(View itemView) {
            super(itemView);
        }
    }
}
