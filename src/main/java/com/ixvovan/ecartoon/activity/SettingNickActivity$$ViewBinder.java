/*
 * Wires SettingNickActivity to its layout: bind() looks up the name field and the save button by
 * id, stores them in the activity's fields and forwards save-button clicks through a debouncing
 * listener to onClick. unbind() nulls both fields so the activity keeps no view references.
 */
package com.ixvovan.ecartoon.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvovan.ecartoon.R;

public class SettingNickActivity$$ViewBinder<T extends SettingNickActivity> implements ButterKnife.ViewBinder<T> { 
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) { 
    View view;
    view = finder.findRequiredView(source, R.id.btn_settingName, "field 'btn_save' and method 'onClick'");
    target.btn_save = finder.castView(view, R.id.btn_settingName, "field 'btn_save'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_setting_name, "field 'et_name'");
    target.et_name = finder.castView(view, R.id.et_setting_name, "field 'et_name'");
  }

  @Override public void unbind(T target) {
    target.btn_save = null;
    target.et_name = null;
  }
}
