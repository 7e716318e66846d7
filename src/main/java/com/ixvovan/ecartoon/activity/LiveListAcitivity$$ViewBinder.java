/*
 * Wires the live list screen's three views into the activity's fields by resource id, and clears
 * them again on unbind. bind finds each view with findRequiredView, which reports the quoted field
 * name if the id is absent, then casts it to the field's declared type.
 */
package com.ixvovan.ecartoon.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.customview.AutoScrollViewPager;

public class LiveListAcitivity$$ViewBinder<T extends LiveListAcitivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.viewPlayer, "field 'viewPlayer'");
    target.viewPlayer = (AutoScrollViewPager) finder.castView(view, R.id.viewPlayer, "field 'viewPlayer'");
    view = (View) finder.findRequiredView(source, R.id.lv_live, "field 'lvLive'");
    target.lvLive = (RecyclerView) finder.castView(view, R.id.lv_live, "field 'lvLive'");
    view = (View) finder.findRequiredView(source, R.id.swipeRl, "field 'swipeRl'");
    target.swipeRl = (SwipeRefreshLayout) finder.castView(view, R.id.swipeRl, "field 'swipeRl'");
  }

  /**
   * Nulls the same three fields bind filled, so the activity holds no view references after
   * teardown.
   */
  @Override public void unbind(T target) {
    target.viewPlayer = null;
    target.lvLive = null;
    target.swipeRl = null;
  }
}
