/*
 * Fills the password-change screen's four view fields and clears them again. bind looks up each
 * required view in source by id and casts it into the matching field of the target activity, and
 * unbind sets the same four fields back to null. No click listener is attached here, so the
 * activity wires its save button itself.
 */
package com.ixvovan.ecartoon.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.ixvovan.ecartoon.R;

public class SettingPwdActivity$$ViewBinder<T extends com.ixvovan.ecartoon.activity.SettingPwdActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description is only used in the error raised when this id is missing from the
    // inflated layout.
    view = finder.findRequiredView(source, R.id.et_settingPwd_old, "field 'et_old'");
    target.et_old = finder.castView(view, R.id.et_settingPwd_old, "field 'et_old'");
    view = finder.findRequiredView(source, R.id.et_settingPwd_new, "field 'et_new'");
    target.et_new = finder.castView(view, R.id.et_settingPwd_new, "field 'et_new'");
    view = finder.findRequiredView(source, R.id.et_settingPwd_new2, "field 'et_new2'");
    target.et_new2 = finder.castView(view, R.id.et_settingPwd_new2, "field 'et_new2'");
    view = finder.findRequiredView(source, R.id.btn_settingPwd, "field 'btn_save'");
    target.btn_save = finder.castView(view, R.id.btn_settingPwd, "field 'btn_save'");
  }

  @Override public void unbind(T target) {
    target.et_old = null;
    target.et_new = null;
    target.et_new2 = null;
    target.btn_save = null;
  }
}
