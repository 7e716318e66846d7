/*
 * Binds the birthday screen's save button and its three wheel views into a SettingBirthActivity,
 * and clears them again. bind looks up each view by resource id and casts it into the matching
 * field. It also sends the button's clicks through a debouncing listener to the activity's
 * onClick. unbind nulls the same four fields, so the activity must not use them after unbinding.
 */
package com.ixvovan.ecartoon.activity;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.customview.wheel.AbWheelView;

// Generated code from Butter Knife. Do not modify!
public class SettingBirthActivity$$ViewBinder<T extends SettingBirthActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field and method in the error that findRequiredView raises
    // when the layout lacks this id.
    view = finder.findRequiredView(source, R.id.btn_settingBirth, "field 'btn_save' and method 'onClick'");
    target.btn_save = finder.castView(view, R.id.btn_settingBirth, "field 'btn_save'");
    // The debouncing listener drops a click that arrives while the previous one is still being
    // dispatched, so a rapid double tap starts only one save.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.wheelView_birthday1, "field 'mWheelView1'");
    target.mWheelView1 = finder.castView(view, R.id.wheelView_birthday1, "field 'mWheelView1'");
    view = finder.findRequiredView(source, R.id.wheelView_birthday2, "field 'mWheelView2'");
    target.mWheelView2 = finder.castView(view, R.id.wheelView_birthday2, "field 'mWheelView2'");
    view = finder.findRequiredView(source, R.id.wheelView_birthday3, "field 'mWheelView3'");
    target.mWheelView3 = finder.castView(view, R.id.wheelView_birthday3, "field 'mWheelView3'");
  }

  /**
   * Only the field references are cleared here; the click listener stays attached to the button
   * view.
   */
  @Override public void unbind(T target) {
    target.btn_save = null;
    target.mWheelView1 = null;
    target.mWheelView2 = null;
    target.mWheelView3 = null;
  }
}
