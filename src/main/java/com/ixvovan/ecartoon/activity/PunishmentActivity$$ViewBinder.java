// Generated code from Butter Knife. Do not modify!
package com.ixvovan.ecartoon.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvovan.ecartoon.R;

public class PunishmentActivity$$ViewBinder<T extends com.ixvovan.ecartoon.activity.PunishmentActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Looks up each required view in source and casts it into the matching target field;
   * findRequiredView fails with the quoted field description if the layout lacks that id.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv, "field 'iv'");
    target.iv = finder.castView(view, R.id.iv, "field 'iv'");
    view = finder.findRequiredView(source, R.id.et_money, "field 'etMoney'");
    target.etMoney = finder.castView(view, R.id.et_money, "field 'etMoney'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    // ll_myself both fills llMyself and gets a debounced click listener that calls
    // target.onViewClicked with no arguments.
    view = finder.findRequiredView(source, R.id.ll_myself, "field 'llMyself' and method 'onViewClicked'");
    target.llMyself = finder.castView(view, R.id.ll_myself, "field 'llMyself'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onViewClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.cb, "field 'cb'");
    target.cb = finder.castView(view, R.id.cb, "field 'cb'");
  }

  /**
   * Clears every field that bind set, so the target keeps no view references after unbinding.
   */
  @Override public void unbind(T target) {
    target.iv = null;
    target.etMoney = null;
    target.recyclerView = null;
    target.llMyself = null;
    target.cb = null;
  }
}
