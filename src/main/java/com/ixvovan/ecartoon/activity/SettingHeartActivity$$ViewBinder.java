/*
 * Binds the resting-heart-rate screen's save button and its edit field into a
 * SettingHeartActivity. bind finds both views by id and routes the button's clicks through a
 * debouncing listener to onClick. unbind nulls both fields.
 */
package com.ixvovan.ecartoon.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvovan.ecartoon.R;

// Generated code from Butter Knife. Do not modify!
public class SettingHeartActivity$$ViewBinder<T extends SettingHeartActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_settingHeart, "field 'btn_save' and method 'onClick'");
    target.btn_save = finder.castView(view, R.id.btn_settingHeart, "field 'btn_save'");
    // The debouncing listener drops a click that arrives while the previous one is being
    // dispatched, so rapid taps start one save.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_setting_heart, "field 'et_heart'");
    target.et_heart = finder.castView(view, R.id.et_setting_heart, "field 'et_heart'");
  }

  /**
   * The click listener from bind is not removed here; only the field references are cleared.
   */
  @Override public void unbind(T target) {
    target.btn_save = null;
    target.et_heart = null;
  }
}
