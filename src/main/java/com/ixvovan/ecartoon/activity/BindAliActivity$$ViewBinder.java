// Generated code from Butter Knife. Do not modify!
package com.ixvovan.ecartoon.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvovan.ecartoon.R;

/**
 * Binds BindAliActivity's views by id. Each required view is looked up in source and cast into the
 * target field of the same name. btnCode and btn both call the target's onViewClicked, which
 * receives the tapped view.
 */
public class BindAliActivity$$ViewBinder<T extends com.ixvovan.ecartoon.activity.BindAliActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is missing from the layout,
    // and castView fails the same way when the view's type does not match the field's type.
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone'");
    target.tvPhone = finder.castView(view, R.id.tv_phone, "field 'tvPhone'");
    view = finder.findRequiredView(source, R.id.tv_valid, "field 'tvValid'");
    target.tvValid = finder.castView(view, R.id.tv_valid, "field 'tvValid'");
    view = finder.findRequiredView(source, R.id.tv_go_valid, "field 'tvGoValid'");
    target.tvGoValid = finder.castView(view, R.id.tv_go_valid, "field 'tvGoValid'");
    view = finder.findRequiredView(source, R.id.tv_phone_no, "field 'tvPhoneNo'");
    target.tvPhoneNo = finder.castView(view, R.id.tv_phone_no, "field 'tvPhoneNo'");
    view = finder.findRequiredView(source, R.id.ll_phone, "field 'llPhone'");
    target.llPhone = finder.castView(view, R.id.ll_phone, "field 'llPhone'");
    view = finder.findRequiredView(source, R.id.et_code, "field 'etCode'");
    target.etCode = finder.castView(view, R.id.et_code, "field 'etCode'");
    view = finder.findRequiredView(source, R.id.et, "field 'et'");
    target.et = finder.castView(view, R.id.et, "field 'et'");
    view = finder.findRequiredView(source, R.id.btn_code, "field 'btnCode' and method 'onViewClicked'");
    target.btnCode = finder.castView(view, R.id.btn_code, "field 'btnCode'");
    // The debouncing listener drops a repeat tap that arrives before the previous tap has been
    // handled.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn, "field 'btn' and method 'onViewClicked'");
    target.btn = finder.castView(view, R.id.btn, "field 'btn'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
  }

  /**
   * Nulls every bound field so the target no longer holds these views; the click listeners set in
   * bind stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.tvPhone = null;
    target.tvValid = null;
    target.tvGoValid = null;
    target.tvPhoneNo = null;
    target.llPhone = null;
    target.etCode = null;
    target.et = null;
    target.btnCode = null;
    target.btn = null;
  }
}
