// Generated code from Butter Knife. Do not modify!
package com.ixvovan.ecartoon.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvovan.ecartoon.R;

public class RegisterActivity$$ViewBinder<T extends com.ixvovan.ecartoon.activity.RegisterActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Binds four text fields and two buttons from source into target in the order listed; a missing
   * id makes findRequiredView fail with the quoted description.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_username, "field 'et_username'");
    target.et_username = finder.castView(view, R.id.et_username, "field 'et_username'");
    view = finder.findRequiredView(source, R.id.et_code, "field 'et_code'");
    target.et_code = finder.castView(view, R.id.et_code, "field 'et_code'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'et_password'");
    target.et_password = finder.castView(view, R.id.et_password, "field 'et_password'");
    view = finder.findRequiredView(source, R.id.et_password2, "field 'et_password2'");
    target.et_password2 = finder.castView(view, R.id.et_password2, "field 'et_password2'");
    // btn_code and btn_register both route to the same target.onViewClicked(View) and pass the
    // clicked view, so the handler has to branch on the view it receives.
    view = finder.findRequiredView(source, R.id.btn_code, "field 'btn_code' and method 'onViewClicked'");
    target.btn_code = finder.castView(view, R.id.btn_code, "field 'btn_code'");
    // The debouncing listener suppresses rapid repeat clicks before it calls doClick.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_register, "field 'btn_register' and method 'onViewClicked'");
    target.btn_register = finder.castView(view, R.id.btn_register, "field 'btn_register'");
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
   * Nulls the six bound fields; the listeners attached in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.et_username = null;
    target.et_code = null;
    target.et_password = null;
    target.et_password2 = null;
    target.btn_code = null;
    target.btn_register = null;
  }
}
