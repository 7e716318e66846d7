package com.ixvovan.ecartoon.customview.pulltorefresh;

import android.view.View;

/**
 * Simply Interface which holds the 2 methods for setting the empty view.
 *
 */
public interface EmptyViewMethodAccessor {

	public void setEmptyView(View newEmptyView);
    /**
     * Second entry point for the same view; each implementer decides how it differs from
     * setEmptyView.
     */
    public void setEmptyViewInternal(View newEmptyView);

}
