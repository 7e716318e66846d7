/*
 * Fills the six view fields of one coupon row holder from the row's inflated view; the ViewHolder
 * constructor triggers this through ButterKnife.bind(this, view). Each id must exist in the item
 * layout, or findRequiredView fails before the row can be shown. unbind clears the same six fields
 * so the holder stops referencing the views.
 */
package com.ixvovan.ecartoon.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvovan.ecartoon.R;

public class CouponsActivity$LvAdapter$ViewHolder$$ViewBinder<T extends com.ixvovan.ecartoon.activity.CouponsActivity.LvAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.tv_dsc, "field 'tv_dsc'");
    target.tv_dsc = finder.castView(view, R.id.tv_dsc, "field 'tv_dsc'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
    target.tv_time = finder.castView(view, R.id.tv_time, "field 'tv_time'");
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tv_price'");
    target.tv_price = finder.castView(view, R.id.tv_price, "field 'tv_price'");
    view = finder.findRequiredView(source, R.id.tv_status, "field 'tv_status'");
    target.tv_status = finder.castView(view, R.id.tv_status, "field 'tv_status'");
    // ll is the row container whose click, in choose mode, returns the coupon to the caller.
    view = finder.findRequiredView(source, R.id.ll, "field 'll'");
    target.ll = finder.castView(view, R.id.ll, "field 'll'");
  }

  @Override
  public void unbind(T target) {
    target.tv_name = null;
    target.tv_dsc = null;
    target.tv_time = null;
    target.tv_price = null;
    target.tv_status = null;
    target.ll = null;
  }
}
