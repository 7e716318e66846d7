/*
 * Connects SettingHeightActivity's annotated fields to views in its layout: bind() finds each view
 * by id, casts it into the matching field and routes save-button clicks to the activity's onClick,
 * while unbind() clears the same three fields.
 */
package com.ixvovan.ecartoon.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvovan.ecartoon.R;

public class SettingHeightActivity$$ViewBinder<T extends SettingHeightActivity> implements ButterKnife.ViewBinder<T> { 
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) { 
    View view;
    view = finder.findRequiredView(source, R.id.btn_settingHeight, "field 'btn_save' and method 'onClick'");
    target.btn_save = finder.castView(view, R.id.btn_settingHeight, "field 'btn_save'");
    // The debouncing listener ignores a second click that arrives in quick succession, so a fast
    // double tap does not start two save requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.wheelView_height1, "field 'mWheelView1'");
    target.mWheelView1 = finder.castView(view, R.id.wheelView_height1, "field 'mWheelView1'");
    view = finder.findRequiredView(source, R.id.wheelView_height2, "field 'mWheelView2'");
    target.mWheelView2 = finder.castView(view, R.id.wheelView_height2, "field 'mWheelView2'");
  }

  @Override public void unbind(T target) {
    target.btn_save = null;
    target.mWheelView1 = null;
    target.mWheelView2 = null;
  }
}
