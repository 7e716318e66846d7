/*
 * Binds SettingPhoneActivity's phone and code inputs and its two buttons by id. The get-code
 * button and the save button each get a debouncing click listener that calls the same onClick,
 * which tells them apart by view id. unbind() nulls all four fields.
 */
package com.ixvovan.ecartoon.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvovan.ecartoon.R;

public class SettingPhoneActivity$$ViewBinder<T extends SettingPhoneActivity> implements ButterKnife.ViewBinder<T> { 
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) { 
    View view;
    view = finder.findRequiredView(source, R.id.btn_settingPhone, "field 'btn_save' and method 'onClick'");
    target.btn_save = finder.castView(view, R.id.btn_settingPhone, "field 'btn_save'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    // Shares the onClick handler with the save button above, so any button wired this way also
    // needs its own case in the activity's switch.
    view = finder.findRequiredView(source, R.id.btn_settingPhone_code, "field 'btn_getCode' and method 'onClick'");
    target.btn_getCode = finder.castView(view, R.id.btn_settingPhone_code, "field 'btn_getCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_setting_phone, "field 'et_phone'");
    target.et_phone = finder.castView(view, R.id.et_setting_phone, "field 'et_phone'");
    view = finder.findRequiredView(source, R.id.et_setting_phone_code, "field 'et_code'");
    target.et_code = finder.castView(view, R.id.et_setting_phone_code, "field 'et_code'");
  }

  /**
   * Nulls every field set in bind() so the activity keeps no references to the old views.
   */
  @Override public void unbind(T target) {
    target.btn_save = null;
    target.btn_getCode = null;
    target.et_phone = null;
    target.et_code = null;
  }
}
