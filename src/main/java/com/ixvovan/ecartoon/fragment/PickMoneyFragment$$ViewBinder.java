/*
 * Finds the required view with id recyclerView in the source and assigns it to
 * PickMoneyFragment.mListView as the pull-to-refresh list; unbind clears that field again.
 */
package com.ixvovan.ecartoon.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvovan.ecartoon.R;
import com.upchina.pulltorefresh.library.UPAdvPullToRefreshWrapRecyclerView;

public class PickMoneyFragment$$ViewBinder<T extends PickMoneyFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // The description string names the field in the error ButterKnife raises when the id is
        // missing.
        view = (View) finder.findRequiredView(source, R.id.recyclerView, "field 'mListView'");
        target.mListView = (UPAdvPullToRefreshWrapRecyclerView) finder.castView(view, R.id.recyclerView, "field 'mListView'");
    }

    @Override
    public void unbind(T target) {
        target.mListView = null;
    }
}
