/*
 * Wires the views of the SubmitOrderActivity layout to its fields and sends clicks to it. bind
 * walks a fixed list of view ids in the given source. It looks up each view, casts it to the
 * field's type and stores it on the target. Five of those views also get a click listener that
 * forwards to target.onViewClicked, which tells them apart by view id. unbind clears every field
 * that bind set, so the activity no longer holds those views.
 */
package com.ixvovan.ecartoon.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.customview.AutoButtonView;
import com.ixvovan.ecartoon.customview.CircleImageView;

/**
 * The type bound keeps the target a SubmitOrderActivity, so its package-private view fields and
 * onViewClicked can be assigned and called directly.
 */
public class SubmitOrderActivity$$ViewBinder<T extends com.ixvovan.ecartoon.activity.SubmitOrderActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each click listener is attached to the view just
    // found, before the local moves on to the next id.
    View view;
    // findRequiredView fails with an error naming the field when the id is not in the source, so
    // every view listed here must exist in the layout; the string is used only in that message.
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    // castView converts to the declared field type and fails, again naming the field, if the
    // layout holds a view of another class under this id.
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone'");
    target.tvPhone = finder.castView(view, R.id.tv_phone, "field 'tvPhone'");
    view = finder.findRequiredView(source, R.id.tv_valid, "field 'tvValid'");
    target.tvValid = finder.castView(view, R.id.tv_valid, "field 'tvValid'");
    view = finder.findRequiredView(source, R.id.tv_go_valid, "field 'tvGoValid'");
    target.tvGoValid = finder.castView(view, R.id.tv_go_valid, "field 'tvGoValid'");
    view = finder.findRequiredView(source, R.id.ll_top, "field 'llTop'");
    target.llTop = finder.castView(view, R.id.ll_top, "field 'llTop'");
    view = finder.findRequiredView(source, R.id.iv, "field 'iv'");
    target.iv = finder.castView(view, R.id.iv, "field 'iv'");
    view = finder.findRequiredView(source, R.id.tv_productName, "field 'tvProductName'");
    target.tvProductName = finder.castView(view, R.id.tv_productName, "field 'tvProductName'");
    view = finder.findRequiredView(source, R.id.tv_startDate, "field 'tvStartDate'");
    target.tvStartDate = finder.castView(view, R.id.tv_startDate, "field 'tvStartDate'");
    view = finder.findRequiredView(source, R.id.tv_money1, "field 'tvMoney1'");
    target.tvMoney1 = finder.castView(view, R.id.tv_money1, "field 'tvMoney1'");
    view = finder.findRequiredView(source, R.id.tv_coupons, "field 'tvCoupons'");
    target.tvCoupons = finder.castView(view, R.id.tv_coupons, "field 'tvCoupons'");
    // The description names both the field and the method because this single lookup serves the
    // field assignment and the click binding.
    view = finder.findRequiredView(source, R.id.ll_coupons, "field 'llCoupons' and method 'onViewClicked'");
    target.llCoupons = finder.castView(view, R.id.ll_coupons, "field 'llCoupons'");
    // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
    // still being dispatched, and that flag is shared by all these listeners, so a fast double tap
    // reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = finder.findRequiredView(source, R.id.rb_wx, "field 'rbWx'");
    target.rbWx = finder.castView(view, R.id.rb_wx, "field 'rbWx'");
    view = finder.findRequiredView(source, R.id.ll_wx, "field 'llWx' and method 'onViewClicked'");
    target.llWx = finder.castView(view, R.id.ll_wx, "field 'llWx'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = finder.findRequiredView(source, R.id.rb_ali, "field 'rbAli'");
    target.rbAli = finder.castView(view, R.id.rb_ali, "field 'rbAli'");
    view = finder.findRequiredView(source, R.id.ll_alipay, "field 'llAlipay' and method 'onViewClicked'");
    target.llAlipay = finder.castView(view, R.id.ll_alipay, "field 'llAlipay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = finder.findRequiredView(source, R.id.rb_ums, "field 'rbUms'");
    target.rbUms = finder.castView(view, R.id.rb_ums, "field 'rbUms'");
    view = finder.findRequiredView(source, R.id.ll_ums, "field 'llUms' and method 'onViewClicked'");
    target.llUms = finder.castView(view, R.id.ll_ums, "field 'llUms'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_real_money, "field 'tvRealMoney'");
    target.tvRealMoney = finder.castView(view, R.id.tv_real_money, "field 'tvRealMoney'");
    // The submit button is bound the same way; onViewClicked separates the five click sources only
    // by view id.
    view = finder.findRequiredView(source, R.id.submitOrder, "field 'submitOrder' and method 'onViewClicked'");
    target.submitOrder = finder.castView(view, R.id.submitOrder, "field 'submitOrder'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_head, "field 'ivHead'");
    target.ivHead = finder.castView(view, R.id.iv_head, "field 'ivHead'");
    view = finder.findRequiredView(source, R.id.textView2, "field 'textView2'");
    target.textView2 = finder.castView(view, R.id.textView2, "field 'textView2'");
  }

  @Override
  public void unbind(T target) {
    target.tvName = null;
    target.tvPhone = null;
    target.tvValid = null;
    target.tvGoValid = null;
    target.llTop = null;
    target.iv = null;
    target.tvProductName = null;
    target.tvStartDate = null;
    target.tvMoney1 = null;
    target.tvCoupons = null;
    target.llCoupons = null;
    target.rbWx = null;
    target.llWx = null;
    target.rbAli = null;
    target.llAlipay = null;
    target.rbUms = null;
    target.llUms = null;
    target.tvRealMoney = null;
    target.submitOrder = null;
    target.ivHead = null;
    target.textView2 = null;
  }
}
