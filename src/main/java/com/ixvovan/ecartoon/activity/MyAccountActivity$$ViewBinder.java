/*
 * Binds the account screen's views to the fields of a MyAccountActivity and connects its clickable
 * rows to the activity's single click handler. bind runs over one view source: for each id it
 * looks up the view, casts it to the field's type and stores it in the target. For eleven of those
 * views it also installs a listener that forwards the click to btnClick. unbind later clears the
 * same twenty fields, so it must follow bind, and the activity must not read those fields
 * afterward.
 */
package com.ixvovan.ecartoon.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvovan.ecartoon.R;

/**
 * The type parameter lets one binder serve MyAccountActivity or any subclass, since it only
 * touches fields and a method that a subclass inherits.
 */
public class MyAccountActivity$$ViewBinder<T extends MyAccountActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * finder knows how to search source for views by id, and target receives the results; every
   * lookup below uses the same pair.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that quotes the description text when the id is absent
    // from the searched hierarchy. A removed or renamed id in the layout therefore surfaces here
    // at bind time, not later as a null field.
    view = finder.findRequiredView(source, R.id.iv_setting, "field 'img'");
    // castView converts the found View to the declared field type, here a circle image view; if
    // the layout widget and field type disagree, the failure happens here and quotes the
    // description as well.
    target.img = finder.castView(view, R.id.iv_setting, "field 'img'");
    view = finder.findRequiredView(source, R.id.tv_setting_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_setting_name, "field 'tv_name'");
    // When a view backs both a field and a click handler, the lookup description names both, so a
    // missing id reports every member that depends on it.
    view = finder.findRequiredView(source, R.id.ll_setting_image, "field 'll_image' and method 'btnClick'");
    target.ll_image = finder.castView(view, R.id.ll_setting_image, "field 'll_image'");
    // A debouncing listener drops further clicks until a re-enable step it posts to the main
    // thread has run, so a quick double tap opens one settings screen rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        // Each row passes the clicked view itself, and btnClick tells rows apart only by that
        // view's id, so every id wired here needs a matching case there.
        target.btnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_setting_name, "field 'll_name' and method 'btnClick'");
    target.ll_name = finder.castView(view, R.id.ll_setting_name, "field 'll_name'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.btnClick(p0);
      }
    });
    // These text fields get no listener; their values are written by the activity's initData and
    // onActivityResult.
    view = finder.findRequiredView(source, R.id.tv_setting_birthday, "field 'tv_birthday'");
    target.tv_birthday = finder.castView(view, R.id.tv_setting_birthday, "field 'tv_birthday'");
    view = finder.findRequiredView(source, R.id.tv_setting_address, "field 'tv_address'");
    target.tv_address = finder.castView(view, R.id.tv_setting_address, "field 'tv_address'");
    view = finder.findRequiredView(source, R.id.tv_setting_heartRate, "field 'tv_heartRate'");
    target.tv_heartRate = finder.castView(view, R.id.tv_setting_heartRate, "field 'tv_heartRate'");
    view = finder.findRequiredView(source, R.id.tv_setting_phone, "field 'tv_phone'");
    target.tv_phone = finder.castView(view, R.id.tv_setting_phone, "field 'tv_phone'");
    view = finder.findRequiredView(source, R.id.tv_setting_sex, "field 'tv_sex'");
    target.tv_sex = finder.castView(view, R.id.tv_setting_sex, "field 'tv_sex'");
    view = finder.findRequiredView(source, R.id.tv_setting_height, "field 'tv_setting_height'");
    target.tv_setting_height = finder.castView(view, R.id.tv_setting_height, "field 'tv_setting_height'");
    view = finder.findRequiredView(source, R.id.tv_setting_jxl, "field 'tv_setting_jxl'");
    target.tv_setting_jxl = finder.castView(view, R.id.tv_setting_jxl, "field 'tv_setting_jxl'");
    view = finder.findRequiredView(source, R.id.ll_setting_birthday, "field 'll_birthday' and method 'btnClick'");
    target.ll_birthday = finder.castView(view, R.id.ll_setting_birthday, "field 'll_birthday'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.btnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_setting_address, "field 'll_address' and method 'btnClick'");
    target.ll_address = finder.castView(view, R.id.ll_setting_address, "field 'll_address'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.btnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_setting_heartRate, "field 'll_heartRate' and method 'btnClick'");
    target.ll_heartRate = finder.castView(view, R.id.ll_setting_heartRate, "field 'll_heartRate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.btnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_setting_phone, "field 'll_phone' and method 'btnClick'");
    target.ll_phone = finder.castView(view, R.id.ll_setting_phone, "field 'll_phone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.btnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_setting_pwd, "field 'll_pwd' and method 'btnClick'");
    target.ll_pwd = finder.castView(view, R.id.ll_setting_pwd, "field 'll_pwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.btnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_setting_sex, "field 'll_sex' and method 'btnClick'");
    target.ll_sex = finder.castView(view, R.id.ll_setting_sex, "field 'll_sex'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.btnClick(p0);
      }
    });
    // The logout button shares the same handler, and its id selects the logout branch in btnClick.
    view = finder.findRequiredView(source, R.id.btn_loginout, "field 'btn_loginout' and method 'btnClick'");
    target.btn_loginout = finder.castView(view, R.id.btn_loginout, "field 'btn_loginout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.btnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_setting_height, "field 'll_setting_height' and method 'btnClick'");
    target.ll_setting_height = finder.castView(view, R.id.ll_setting_height, "field 'll_setting_height'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.btnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_setting_jxl, "field 'll_setting_jxl' and method 'btnClick'");
    target.ll_setting_jxl = finder.castView(view, R.id.ll_setting_jxl, "field 'll_setting_jxl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.btnClick(p0);
      }
    });
  }

  /**
   * unbind only releases the field references and leaves the click listeners attached to the
   * views, so a click arriving after unbind would still reach btnClick on the target.
   */
  @Override public void unbind(T target) {
    target.img = null;
    target.tv_name = null;
    target.ll_image = null;
    target.ll_name = null;
    target.tv_birthday = null;
    target.tv_address = null;
    target.tv_heartRate = null;
    target.tv_phone = null;
    target.tv_sex = null;
    target.tv_setting_height = null;
    target.tv_setting_jxl = null;
    target.ll_birthday = null;
    target.ll_address = null;
    target.ll_heartRate = null;
    target.ll_phone = null;
    target.ll_pwd = null;
    target.ll_sex = null;
    target.btn_loginout = null;
    target.ll_setting_height = null;
    target.ll_setting_jxl = null;
  }
}
