/*
 * Binds the sex-selection screen. The save button and the radio group are looked up as required
 * views and stored in the target, and unbind nulls both fields again.
 */
package com.ixvovan.ecartoon.activity;

import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvovan.ecartoon.R;

public class SettingSexActivity$$ViewBinder<T extends SettingSexActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_settingSex, "field 'btn_save' and method 'onClick'");
    target.btn_save = finder.castView(view, R.id.btn_settingSex, "field 'btn_save'");
    // Routes save-button clicks to the activity's onClick through a DebouncingOnClickListener,
    // which drops rapid repeated clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rg_settingSex, "field 'rg'");
    target.rg = finder.castView(view, R.id.rg_settingSex, "field 'rg'");
  }

  @Override public void unbind(T target) {
    target.btn_save = null;
    target.rg = null;
  }
}
