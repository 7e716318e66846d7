/*
 * Connects BandBuyActivity's view fields to the views of its inflated layout and sends clicks on
 * four of those views to its btnClick method. bind looks up each id through the ButterKnife
 * finder, casts the view to the field's type and stores it on the target. unbind clears the same
 * fields afterwards, so the target no longer holds the views.
 */
package com.ixvovan.ecartoon.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvovan.ecartoon.R;

public class BandBuyActivity$$ViewBinder<T extends BandBuyActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a missing id fails here. The description string only feeds the
   * finder's error message when a lookup or cast fails.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.submitOrder, "field 'submitOrder' and method 'btnClick'");
    target.submitOrder = finder.castView(view, R.id.submitOrder, "field 'submitOrder'");
    // The ButterKnife listener filters out rapid repeated clicks before passing the click to
    // doClick. The three plain buttons and the ll_wx row all end up in the same btnClick, which
    // tells them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tv_phone'");
    target.tv_phone = finder.castView(view, R.id.tv_phone, "field 'tv_phone'");
    view = finder.findRequiredView(source, R.id.tv_address, "field 'tv_address'");
    target.tv_address = finder.castView(view, R.id.tv_address, "field 'tv_address'");
    view = finder.findRequiredView(source, R.id.tv_num, "field 'tv_num'");
    target.tv_num = finder.castView(view, R.id.tv_num, "field 'tv_num'");
    view = finder.findRequiredView(source, R.id.tv_subtract, "field 'tv_subtract' and method 'btnClick'");
    target.tv_subtract = finder.castView(view, R.id.tv_subtract, "field 'tv_subtract'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_add, "field 'tv_add' and method 'btnClick'");
    target.tv_add = finder.castView(view, R.id.tv_add, "field 'tv_add'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_number, "field 'tv_number'");
    target.tv_number = finder.castView(view, R.id.tv_number, "field 'tv_number'");
    view = finder.findRequiredView(source, R.id.tv_money1, "field 'tv_money1'");
    target.tv_money1 = finder.castView(view, R.id.tv_money1, "field 'tv_money1'");
    view = finder.findRequiredView(source, R.id.tv_real_money, "field 'tv_real_money'");
    target.tv_real_money = finder.castView(view, R.id.tv_real_money, "field 'tv_real_money'");
    // ll_wx only gets a click listener. The activity declares no field for it, so nothing is
    // stored and unbind has nothing to clear.
    view = finder.findRequiredView(source, R.id.ll_wx, "method 'btnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
  }

  /**
   * Nulls every field bind assigned. The click listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.submitOrder = null;
    target.tv_name = null;
    target.tv_phone = null;
    target.tv_address = null;
    target.tv_num = null;
    target.tv_subtract = null;
    target.tv_add = null;
    target.tv_number = null;
    target.tv_money1 = null;
    target.tv_real_money = null;
  }
}
