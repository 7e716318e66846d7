// Generated code from Butter Knife. Do not modify!
package com.ixvovan.ecartoon.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvovan.ecartoon.R;

/**
 * Binds the fragment's two view fields from its root view: the view with id recyclerView goes to
 * mRecyclerView, and swipeRl goes to swipeLayout.
 */
public class OrderFrament1$$ViewBinder<T extends com.ixvovan.ecartoon.fragment.OrderFrament1> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.swipeRl, "field 'swipeLayout'");
    target.swipeLayout = finder.castView(view, R.id.swipeRl, "field 'swipeLayout'");
  }

  @Override public void unbind(T target) {
    // Both fields are cleared on unbind, dropping the references to the fragment's views.
    target.mRecyclerView = null;
    target.swipeLayout = null;
  }
}
