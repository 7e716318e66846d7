/*
 * Looks up the swipe layout, the list, the search box and the search icon in source by their ids
 * and stores each in the matching MyMemberActivity field, cast to that field's type. ButterKnife's
 * findRequiredView and castView fail with a message quoting the field name when an id is absent or
 * the view has another type. Binding happens once, from the activity's onCreate.
 */
package com.ixvovan.ecartoon.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.customview.SwipeRefreshMoreLayout;

public class MyMemberActivity$$ViewBinder<T extends MyMemberActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipeRl, "field 'swipeLayout'");
    target.swipeLayout = (SwipeRefreshMoreLayout) finder.castView(view, R.id.swipeRl, "field 'swipeLayout'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.et, "field 'et'");
    target.et = (EditText) finder.castView(view, R.id.et, "field 'et'");
    view = finder.findRequiredView(source, R.id.iv_search, "field 'iv_search'");
    target.iv_search = (ImageView) finder.castView(view, R.id.iv_search, "field 'iv_search'");
  }

  /**
   * Clears the same four fields that bind set, so that the target no longer holds references to
   * views from the layout.
   */
  @Override public void unbind(T target) {
    target.swipeLayout = null;
    target.mRecyclerView = null;
    target.et = null;
    target.iv_search = null;
  }
}
