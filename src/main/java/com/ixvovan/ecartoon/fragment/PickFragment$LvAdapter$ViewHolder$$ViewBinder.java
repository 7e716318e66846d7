// Generated code from Butter Knife. Do not modify!
package com.ixvovan.ecartoon.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvovan.ecartoon.R;

/**
 * Binds six views of one list row into its ViewHolder; each field takes the view whose id has the
 * same name: tv_money, tv_dsc, tv_status, tv_name, tv_time and iv.
 */
public class PickFragment$LvAdapter$ViewHolder$$ViewBinder<T extends com.ixvovan.ecartoon.fragment.PickFragment.LvAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id stops the bind with an error naming the field, and castView converts the view
    // to the field's declared type.
    view = finder.findRequiredView(source, R.id.tv_money, "field 'tv_money'");
    target.tv_money = finder.castView(view, R.id.tv_money, "field 'tv_money'");
    view = finder.findRequiredView(source, R.id.tv_dsc, "field 'tv_dsc'");
    target.tv_dsc = finder.castView(view, R.id.tv_dsc, "field 'tv_dsc'");
    view = finder.findRequiredView(source, R.id.tv_status, "field 'tv_status'");
    target.tv_status = finder.castView(view, R.id.tv_status, "field 'tv_status'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
    target.tv_time = finder.castView(view, R.id.tv_time, "field 'tv_time'");
    view = finder.findRequiredView(source, R.id.iv, "field 'iv'");
    target.iv = finder.castView(view, R.id.iv, "field 'iv'");
  }

  @Override public void unbind(T target) {
    // unbind clears all six fields that bind set.
    target.tv_money = null;
    target.tv_dsc = null;
    target.tv_status = null;
    target.tv_name = null;
    target.tv_time = null;
    target.iv = null;
  }
}
