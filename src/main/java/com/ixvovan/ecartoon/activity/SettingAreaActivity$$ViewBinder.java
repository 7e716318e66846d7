/*
 * Binds SettingAreaActivity's views for ButterKnife. bind finds the save button and the three area
 * spinners in source, casts them into the target's fields, and sends button clicks through a
 * debouncing listener to target.onClick. unbind nulls those fields again.
 */
package com.ixvovan.ecartoon.activity;

import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvovan.ecartoon.R;

public class SettingAreaActivity$$ViewBinder<T extends com.ixvovan.ecartoon.activity.SettingAreaActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is missing from the
    // layout.
    view = (View) finder.findRequiredView(source, R.id.btn_settingArea, "field 'btn_save' and method 'onClick'");
    target.btn_save = (Button) finder.castView(view, R.id.btn_settingArea, "field 'btn_save'");
    // The debouncing listener drops rapid repeat taps before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.sheng, "field 'sheng'");
    target.sheng = (Spinner) finder.castView(view, R.id.sheng, "field 'sheng'");
    view = (View) finder.findRequiredView(source, R.id.shi, "field 'shi'");
    target.shi = (Spinner) finder.castView(view, R.id.shi, "field 'shi'");
    view = (View) finder.findRequiredView(source, R.id.xian, "field 'xian'");
    target.xian = (Spinner) finder.castView(view, R.id.xian, "field 'xian'");
  }

  @Override public void unbind(T target) {
    target.btn_save = null;
    target.sheng = null;
    target.shi = null;
    target.xian = null;
  }
}
