/*
 * Attaches LoginActivity's view fields to the views in its layout and routes clicks on four
 * buttons to the activity's onViewClicked. bind looks up each view by resource id, casts it to the
 * declared type of its field and assigns it. For btnCode, btnRegister, btnForgotCode and btnForgot
 * it also sets a click listener. unbind sets the same 25 fields back to null. LoginActivity calls
 * bind right after setContentView, so every field is filled before init or any click handler reads
 * it.
 */
package com.ixvovan.ecartoon.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvovan.ecartoon.R;

/**
 * T is bounded by LoginActivity so the binder can write the activity's package-private fields
 * directly, which works because both classes are in the same package.
 */
public class LoginActivity$$ViewBinder<T extends com.ixvovan.ecartoon.activity.LoginActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object the finder searches for views, here the activity itself. One local view
   * is reused for every lookup. findRequiredView fails at once if an id is absent from the layout,
   * and its description string names the field in the failure message. A layout missing any of
   * these ids therefore stops binding before the activity runs.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The lookups are ordered to follow the field declarations. Each one is independent, so the
    // order does not affect the result.
    view = finder.findRequiredView(source, R.id.tv_register, "field 'tv_register'");
    target.tv_register = finder.castView(view, R.id.tv_register, "field 'tv_register'");
    view = finder.findRequiredView(source, R.id.et_username, "field 'et_username'");
    target.et_username = finder.castView(view, R.id.et_username, "field 'et_username'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'et_password'");
    target.et_password = finder.castView(view, R.id.et_password, "field 'et_password'");
    view = finder.findRequiredView(source, R.id.tv_forgot, "field 'tv_forgot'");
    target.tv_forgot = finder.castView(view, R.id.tv_forgot, "field 'tv_forgot'");
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btn_login'");
    target.btn_login = finder.castView(view, R.id.btn_login, "field 'btn_login'");
    view = finder.findRequiredView(source, R.id.iv_weixin, "field 'iv_weixin'");
    target.iv_weixin = finder.castView(view, R.id.iv_weixin, "field 'iv_weixin'");
    view = finder.findRequiredView(source, R.id.iv_qq, "field 'iv_qq'");
    target.iv_qq = finder.castView(view, R.id.iv_qq, "field 'iv_qq'");
    view = finder.findRequiredView(source, R.id.iv_weibo, "field 'iv_weibo'");
    target.iv_weibo = finder.castView(view, R.id.iv_weibo, "field 'iv_weibo'");
    view = finder.findRequiredView(source, R.id.layout_register, "field 'layout_register'");
    target.layout_register = finder.castView(view, R.id.layout_register, "field 'layout_register'");
    view = finder.findRequiredView(source, R.id.layout_login, "field 'layoutLogin'");
    target.layoutLogin = finder.castView(view, R.id.layout_login, "field 'layoutLogin'");
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel'");
    target.btnCancel = finder.castView(view, R.id.btn_cancel, "field 'btnCancel'");
    view = finder.findRequiredView(source, R.id.et_register_username, "field 'etRegisterUsername'");
    target.etRegisterUsername = finder.castView(view, R.id.et_register_username, "field 'etRegisterUsername'");
    view = finder.findRequiredView(source, R.id.et_code, "field 'etCode'");
    target.etCode = finder.castView(view, R.id.et_code, "field 'etCode'");
    // The description names both the field and the method because this one view also gets a click
    // listener. A missing view is then reported against both.
    view = finder.findRequiredView(source, R.id.btn_code, "field 'btnCode' and method 'onViewClicked'");
    target.btnCode = finder.castView(view, R.id.btn_code, "field 'btnCode'");
    // ButterKnife's debouncing listener collapses rapid repeated taps into a single doClick. A
    // double tap therefore starts at most one code request. target is final so the anonymous
    // listener can capture it.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // Passes the clicked view along so onViewClicked can switch on its id.
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.et_register_password, "field 'etRegisterPassword'");
    target.etRegisterPassword = finder.castView(view, R.id.et_register_password, "field 'etRegisterPassword'");
    view = finder.findRequiredView(source, R.id.et_register_password2, "field 'etRegisterPassword2'");
    target.etRegisterPassword2 = finder.castView(view, R.id.et_register_password2, "field 'etRegisterPassword2'");
    // The register button is wired the same way as btnCode, to the same handler.
    view = finder.findRequiredView(source, R.id.btn_register, "field 'btnRegister' and method 'onViewClicked'");
    target.btnRegister = finder.castView(view, R.id.btn_register, "field 'btnRegister'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_forgot_cancel, "field 'btnForgotCancel'");
    target.btnForgotCancel = finder.castView(view, R.id.btn_forgot_cancel, "field 'btnForgotCancel'");
    view = finder.findRequiredView(source, R.id.et_forgot_username, "field 'etForgotUsername'");
    target.etForgotUsername = finder.castView(view, R.id.et_forgot_username, "field 'etForgotUsername'");
    view = finder.findRequiredView(source, R.id.et_forgot_code, "field 'etForgotCode'");
    target.etForgotCode = finder.castView(view, R.id.et_forgot_code, "field 'etForgotCode'");
    // The reset-code button shares the single onViewClicked handler, which tells the buttons apart
    // by view id.
    view = finder.findRequiredView(source, R.id.btn_forgot_code, "field 'btnForgotCode' and method 'onViewClicked'");
    target.btnForgotCode = finder.castView(view, R.id.btn_forgot_code, "field 'btnForgotCode'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.et_forgot_password, "field 'etForgotPassword'");
    target.etForgotPassword = finder.castView(view, R.id.et_forgot_password, "field 'etForgotPassword'");
    view = finder.findRequiredView(source, R.id.et_forgot_password2, "field 'etForgotPassword2'");
    target.etForgotPassword2 = finder.castView(view, R.id.et_forgot_password2, "field 'etForgotPassword2'");
    // The reset-submit button is the last of the four views that get a debounced listener.
    view = finder.findRequiredView(source, R.id.btn_forgot, "field 'btnForgot' and method 'onViewClicked'");
    target.btnForgot = finder.castView(view, R.id.btn_forgot, "field 'btnForgot'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_forgot, "field 'layoutForgot'");
    target.layoutForgot = finder.castView(view, R.id.layout_forgot, "field 'layoutForgot'");
  }

  /**
   * Clears every reference set in bind so the activity no longer holds its views. The click
   * listeners stay on the views themselves. Any field read after this call yields null.
   */
  @Override public void unbind(T target) {
    target.tv_register = null;
    target.et_username = null;
    target.et_password = null;
    target.tv_forgot = null;
    target.btn_login = null;
    target.iv_weixin = null;
    target.iv_qq = null;
    target.iv_weibo = null;
    target.layout_register = null;
    target.layoutLogin = null;
    target.btnCancel = null;
    target.etRegisterUsername = null;
    target.etCode = null;
    target.btnCode = null;
    target.etRegisterPassword = null;
    target.etRegisterPassword2 = null;
    target.btnRegister = null;
    target.btnForgotCancel = null;
    target.etForgotUsername = null;
    target.etForgotCode = null;
    target.btnForgotCode = null;
    target.etForgotPassword = null;
    target.etForgotPassword2 = null;
    target.btnForgot = null;
    target.layoutForgot = null;
  }
}
