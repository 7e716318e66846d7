package com.ixvovan.ecartoon.customview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Pull-to-refresh layout that can also load more at the end of a ListView. addLoadMoreFootView
 * puts a LoadingFooter under the list (call it before the list gets its adapter) and watches the
 * list: when it comes to rest on its last row, while neither refreshing nor already loading, the
 * OnLoadMoreListener is called. The caller shows progress with setFootViewState.
 */
public class SwipeRefreshMoreLayout extends SwipeRefreshLayout {

    /** Asked to load the next page. */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private LoadingFooter mLoadingFooter;
    private OnLoadMoreListener mOnLoadMoreListener;

    public SwipeRefreshMoreLayout(Context context) {
        super(context);
    }

    public SwipeRefreshMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    /** Adds the load-more footer to listView and starts watching its scrolling. */
    public void addLoadMoreFootView(ListView listView) {
        if (mLoadingFooter == null) {
            mLoadingFooter = new LoadingFooter(getContext());
        }
        listView.addFooterView(mLoadingFooter.getView(), null, false);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState != SCROLL_STATE_IDLE) {
                    return;
                }
                int count = view.getCount();
                if (count > 0 && view.getLastVisiblePosition() >= count - 1) {
                    requestLoadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
    }

    private void requestLoadMore() {
        if (mOnLoadMoreListener == null || isRefreshing()
                || getFootViewState() == LoadingFooter.State.Loading) {
            return;
        }
        mOnLoadMoreListener.onLoadMore();
    }

    /** State of the load-more footer; Idle while there is no footer. */
    public LoadingFooter.State getFootViewState() {
        return mLoadingFooter == null ? LoadingFooter.State.Idle : mLoadingFooter.getState();
    }

    public void setFootViewState(LoadingFooter.State state) {
        if (mLoadingFooter != null) {
            mLoadingFooter.setState(state);
        }
    }
}
