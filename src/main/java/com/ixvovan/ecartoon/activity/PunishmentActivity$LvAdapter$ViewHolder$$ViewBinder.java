/*
 * Attaches the four views of one penalty list row (name, description, checkbox, row layout) to the
 * holder's fields; unbind nulls them.
 */
package com.ixvovan.ecartoon.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvovan.ecartoon.R;

public class PunishmentActivity$LvAdapter$ViewHolder$$ViewBinder<T extends com.ixvovan.ecartoon.activity.PunishmentActivity.LvAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.tv_dsc, "field 'tv_dsc'");
    target.tv_dsc = finder.castView(view, R.id.tv_dsc, "field 'tv_dsc'");
    // This cb is the row's own checkbox, not the activity's self-selection checkbox.
    view = finder.findRequiredView(source, R.id.cb, "field 'cb'");
    target.cb = finder.castView(view, R.id.cb, "field 'cb'");
    view = finder.findRequiredView(source, R.id.ll, "field 'll'");
    target.ll = finder.castView(view, R.id.ll, "field 'll'");
  }

  @Override
  public void unbind(T target) {
    target.tv_name = null;
    target.tv_dsc = null;
    target.cb = null;
    target.ll = null;
  }
}
