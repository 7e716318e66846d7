/*
 * Binds the threshold screen's save button and its two edit fields into a SettingBmiActivity, and
 * clears them again. bind finds each view by id and casts it into its field. It also routes the
 * button's clicks through a debouncing listener to the activity's onClick. unbind nulls the three
 * fields afterwards.
 */
package com.ixvovan.ecartoon.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvovan.ecartoon.R;

// Generated code from Butter Knife. Do not modify!
public class SettingBmiActivity$$ViewBinder<T extends SettingBmiActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_settingBmi, "field 'btn_save' and method 'onClick'");
    target.btn_save = finder.castView(view, R.id.btn_settingBmi, "field 'btn_save'");
    // The debouncing listener drops a click that arrives while the previous one is still being
    // dispatched, so a quick double tap sends one save request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_setting_bmi_up, "field 'et_up'");
    target.et_up = finder.castView(view, R.id.et_setting_bmi_up, "field 'et_up'");
    view = finder.findRequiredView(source, R.id.et_setting_bmi_down, "field 'et_down'");
    target.et_down = finder.castView(view, R.id.et_setting_bmi_down, "field 'et_down'");
  }

  /**
   * Only the fields are nulled; the listener set in bind stays attached to the button.
   */
  @Override public void unbind(T target) {
    target.btn_save = null;
    target.et_up = null;
    target.et_down = null;
  }
}
