// Generated code from Butter Knife. Do not modify!
package com.ixvovan.ecartoon.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvovan.ecartoon.R;

/**
 * Binds four views of a list row, each found by the id named like its field, into the row's
 * ViewHolder.
 */
public class IncomeFragment$LvAdapter$ViewHolder$$ViewBinder<T extends com.ixvovan.ecartoon.fragment.IncomeFragment.LvAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required: a layout without the id stops the bind with an error naming the
    // field.
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.tv_fkr, "field 'tv_fkr'");
    target.tv_fkr = finder.castView(view, R.id.tv_fkr, "field 'tv_fkr'");
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tv_price'");
    target.tv_price = finder.castView(view, R.id.tv_price, "field 'tv_price'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
    target.tv_time = finder.castView(view, R.id.tv_time, "field 'tv_time'");
  }

  @Override public void unbind(T target) {
    // Nulling the fields on unbind releases the holder's hold on the row's views.
    target.tv_name = null;
    target.tv_fkr = null;
    target.tv_price = null;
    target.tv_time = null;
  }
}
