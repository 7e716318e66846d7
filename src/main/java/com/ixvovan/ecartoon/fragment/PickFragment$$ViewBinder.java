// Generated code from Butter Knife. Do not modify!
package com.ixvovan.ecartoon.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvovan.ecartoon.R;

/**
 * Five required lookups fill the fragment's fields. The ids match the field names except
 * recyclerView, which goes to mRecyclerView, and swipeRl, which goes to swipeLayout.
 */
public class PickFragment$$ViewBinder<T extends com.ixvovan.ecartoon.fragment.PickFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails at bind time, naming the field, when the layout lacks the id; castView
    // converts to the field's type.
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.swipeRl, "field 'swipeLayout'");
    target.swipeLayout = finder.castView(view, R.id.swipeRl, "field 'swipeLayout'");
    view = finder.findRequiredView(source, R.id.ll, "field 'll'");
    target.ll = finder.castView(view, R.id.ll, "field 'll'");
    view = finder.findRequiredView(source, R.id.tv_money, "field 'tv_money'");
    target.tv_money = finder.castView(view, R.id.tv_money, "field 'tv_money'");
    view = finder.findRequiredView(source, R.id.btn, "field 'btn'");
    target.btn = finder.castView(view, R.id.btn, "field 'btn'");
  }

  @Override public void unbind(T target) {
    // unbind sets all five fields back to null, so the fragment no longer references its views.
    target.mRecyclerView = null;
    target.swipeLayout = null;
    target.ll = null;
    target.tv_money = null;
    target.btn = null;
  }
}
