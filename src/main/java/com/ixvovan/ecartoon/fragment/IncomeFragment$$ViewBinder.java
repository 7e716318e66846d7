/*
 * Binds the recyclerView widget into an IncomeFragment's mListView field, looking it up as a
 * required view and casting it to the field's type.
 */
package com.ixvovan.ecartoon.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvovan.ecartoon.R;
import com.upchina.pulltorefresh.library.UPAdvPullToRefreshWrapRecyclerView;

public class IncomeFragment$$ViewBinder<T extends IncomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.recyclerView, "field 'mListView'");
  }

  /**
   * Clearing the field drops the fragment's reference to the view once it is unbound.
   */
  @Override public void unbind(T target) {
    target.mListView = null;
  }
}
