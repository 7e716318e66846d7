/*
 * Looks up the view with the recyclerView id as a required view, casts it to the pull-to-refresh
 * list type and stores it in the fragment's list field; unbinding sets that field back to null.
 */
package com.ixvovan.ecartoon.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvovan.ecartoon.R;
import com.upchina.pulltorefresh.library.UPAdvPullToRefreshWrapRecyclerView;

public class ExpensesFragment$$ViewBinder<T extends ExpensesFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.recyclerView, "field 'mListView'");
    target.mListView = (UPAdvPullToRefreshWrapRecyclerView) finder.castView(view, R.id.recyclerView, "field 'mListView'");
  }

  @Override public void unbind(T target) {
    target.mListView = null;
  }
}
