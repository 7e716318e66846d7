// Generated code from Butter Knife. Do not modify!
package com.ixvovan.ecartoon.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvovan.ecartoon.R;

/**
 * Binds BindUnActivity's views. These are the same phone, code and validity views as
 * BindAliActivity's, plus three edit fields, et_1 to et_3, with taps on btnCode and btn routed to
 * onViewClicked.
 */
public class BindUnActivity$$ViewBinder<T extends com.ixvovan.ecartoon.activity.BindUnActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is independent, so the order does not matter; a missing id or a mismatched view
    // type stops binding with an error that names the field.
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone'");
    target.tvPhone = finder.castView(view, R.id.tv_phone, "field 'tvPhone'");
    view = finder.findRequiredView(source, R.id.et_code, "field 'etCode'");
    target.etCode = finder.castView(view, R.id.et_code, "field 'etCode'");
    view = finder.findRequiredView(source, R.id.btn_code, "field 'btnCode' and method 'onViewClicked'");
    target.btnCode = finder.castView(view, R.id.btn_code, "field 'btnCode'");
    // Debounced, so a second tap made before the first is handled is ignored.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.et_1, "field 'et_1'");
    target.et_1 = finder.castView(view, R.id.et_1, "field 'et_1'");
    view = finder.findRequiredView(source, R.id.et_2, "field 'et_2'");
    target.et_2 = finder.castView(view, R.id.et_2, "field 'et_2'");
    view = finder.findRequiredView(source, R.id.et_3, "field 'et_3'");
    target.et_3 = finder.castView(view, R.id.et_3, "field 'et_3'");
    view = finder.findRequiredView(source, R.id.btn, "field 'btn' and method 'onViewClicked'");
    target.btn = finder.castView(view, R.id.btn, "field 'btn'");
    // Like btnCode, btn passes the tapped view to the same onViewClicked.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_phone, "field 'llPhone'");
    target.llPhone = finder.castView(view, R.id.ll_phone, "field 'llPhone'");
    view = finder.findRequiredView(source, R.id.tv_go_valid, "field 'tvGoValid'");
    target.tvGoValid = finder.castView(view, R.id.tv_go_valid, "field 'tvGoValid'");
    view = finder.findRequiredView(source, R.id.tv_phone_no, "field 'tvPhoneNo'");
    target.tvPhoneNo = finder.castView(view, R.id.tv_phone_no, "field 'tvPhoneNo'");
    view = finder.findRequiredView(source, R.id.tv_valid, "field 'tvValid'");
    target.tvValid = finder.castView(view, R.id.tv_valid, "field 'tvValid'");
  }

  /**
   * Clears all eleven fields set in bind; the views keep their click listeners.
   */
  @Override public void unbind(T target) {
    target.tvPhone = null;
    target.etCode = null;
    target.btnCode = null;
    target.et_1 = null;
    target.et_2 = null;
    target.et_3 = null;
    target.btn = null;
    target.llPhone = null;
    target.tvGoValid = null;
    target.tvPhoneNo = null;
    target.tvValid = null;
  }
}
