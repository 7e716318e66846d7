/*
 * Connects CouponsActivity's bound fields to the views with matching ids in its layout and routes
 * taps on the toolbar's right title to btnClick. bind looks up each view with findRequiredView,
 * which fails when an id is absent, and casts it to the field's type. unbind nulls the same three
 * fields. The click goes through DebouncingOnClickListener, which filters out taps that arrive in
 * quick succession.
 */
package com.ixvovan.ecartoon.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvovan.ecartoon.R;

public class CouponsActivity$$ViewBinder<T extends com.ixvovan.ecartoon.activity.CouponsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.swipeRl, "field 'swipeLayout'");
    target.swipeLayout = finder.castView(view, R.id.swipeRl, "field 'swipeLayout'");
    view = finder.findRequiredView(source, R.id.toolbar_right_title, "field 'rightTV' and method 'btnClick'");
    target.rightTV = finder.castView(view, R.id.toolbar_right_title, "field 'rightTV'");
    // The listener is set on the view just found for rightTV, so btnClick receives that view and
    // switches on its id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.btnClick(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.mRecyclerView = null;
    target.swipeLayout = null;
    target.rightTV = null;
  }
}
