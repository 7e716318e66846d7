/*
 * Binds every view field of the withdrawal screen to its layout view and routes four of those
 * views' clicks to one handler. bind looks up each view by id in the source, casts it to the
 * field's type and stores it on the target; unbind clears the same fields. Each required lookup
 * reuses the local view variable, so a listener is attached right after its view is fetched and
 * before the next lookup replaces it. bind must run after the layout is set on the target, and
 * unbind releases the view references it stored.
 */
package com.ixvovan.ecartoon.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvovan.ecartoon.R;

public class PickActivity$$ViewBinder<T extends PickActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The Finder abstracts where views come from, so the same code serves any source ButterKnife
   * passes in. Each findRequiredView call fails with the quoted field description when the id is
   * absent, which names the broken binding in the error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the handler because this one view feeds tvBindAli
    // and is also wired to onViewClicked below.
    view = finder.findRequiredView(source, R.id.tv_bind_ali, "field 'tvBindAli' and method 'onViewClicked'");
    target.tvBindAli = finder.castView(view, R.id.tv_bind_ali, "field 'tvBindAli'");
    // DebouncingOnClickListener collapses rapid repeat clicks into one doClick, so a double tap
    // does not start the bind page twice; all four clickable views share onViewClicked, which
    // tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_bind_un, "field 'tvBindUn' and method 'onViewClicked'");
    target.tvBindUn = finder.castView(view, R.id.tv_bind_un, "field 'tvBindUn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // From here on, views without a listener are only fetched and cast, except btn_code and btn,
    // which also get click handling.
    view = finder.findRequiredView(source, R.id.ll_bind, "field 'llBind'");
    target.llBind = finder.castView(view, R.id.ll_bind, "field 'llBind'");
    view = finder.findRequiredView(source, R.id.iv, "field 'iv'");
    target.iv = finder.castView(view, R.id.iv, "field 'iv'");
    view = finder.findRequiredView(source, R.id.tv_bind_name, "field 'tvBindName'");
    target.tvBindName = finder.castView(view, R.id.tv_bind_name, "field 'tvBindName'");
    view = finder.findRequiredView(source, R.id.tv_bind_dsc, "field 'tvBindDsc'");
    target.tvBindDsc = finder.castView(view, R.id.tv_bind_dsc, "field 'tvBindDsc'");
    view = finder.findRequiredView(source, R.id.ll_haveBind, "field 'llHaveBind'");
    target.llHaveBind = finder.castView(view, R.id.ll_haveBind, "field 'llHaveBind'");
    view = finder.findRequiredView(source, R.id.et, "field 'et'");
    target.et = finder.castView(view, R.id.et, "field 'et'");
    view = finder.findRequiredView(source, R.id.tv_money_all, "field 'tvMoneyAll'");
    target.tvMoneyAll = finder.castView(view, R.id.tv_money_all, "field 'tvMoneyAll'");
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone'");
    target.tvPhone = finder.castView(view, R.id.tv_phone, "field 'tvPhone'");
    view = finder.findRequiredView(source, R.id.tv_valid, "field 'tvValid'");
    target.tvValid = finder.castView(view, R.id.tv_valid, "field 'tvValid'");
    view = finder.findRequiredView(source, R.id.tv_phone_no, "field 'tvPhoneNo'");
    target.tvPhoneNo = finder.castView(view, R.id.tv_phone_no, "field 'tvPhoneNo'");
    view = finder.findRequiredView(source, R.id.tv_go_valid, "field 'tvGoValid'");
    target.tvGoValid = finder.castView(view, R.id.tv_go_valid, "field 'tvGoValid'");
    view = finder.findRequiredView(source, R.id.ll_phone, "field 'llPhone'");
    target.llPhone = finder.castView(view, R.id.ll_phone, "field 'llPhone'");
    view = finder.findRequiredView(source, R.id.et_code, "field 'etCode'");
    target.etCode = finder.castView(view, R.id.et_code, "field 'etCode'");
    view = finder.findRequiredView(source, R.id.btn_code, "field 'btn_code' and method 'onViewClicked'");
    target.btn_code = finder.castView(view, R.id.btn_code, "field 'btn_code'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn, "field 'btn' and method 'onViewClicked'");
    target.btn = finder.castView(view, R.id.btn, "field 'btn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_all, "field 'llAll'");
    target.llAll = finder.castView(view, R.id.ll_all, "field 'llAll'");
  }

  /**
   * Nulls exactly the fields set in bind, so the target holds no stale view references afterwards;
   * no listeners are removed here.
   */
  @Override public void unbind(T target) {
    target.tvBindAli = null;
    target.tvBindUn = null;
    target.llBind = null;
    target.iv = null;
    target.tvBindName = null;
    target.tvBindDsc = null;
    target.llHaveBind = null;
    target.et = null;
    target.tvMoneyAll = null;
    target.tvPhone = null;
    target.tvValid = null;
    target.tvPhoneNo = null;
    target.tvGoValid = null;
    target.llPhone = null;
    target.etCode = null;
    target.btn_code = null;
    target.btn = null;
    target.llAll = null;
  }
}
