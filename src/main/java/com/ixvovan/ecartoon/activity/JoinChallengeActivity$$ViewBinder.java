/*
 * Binds the join-challenge screen's ten widgets to the activity's fields and wires two click
 * listeners, using ButterKnife's Finder. bind looks up each view by id, casts it to the field's
 * type and stores it. The description strings only feed the error raised when a view is missing or
 * has the wrong type. The date row and the submit button both send clicks to the same
 * onViewClicked, which tells them apart by view id. unbind clears every field that bind set.
 */
package com.ixvovan.ecartoon.activity;

import android.view.View;

import com.ixvovan.ecartoon.R;

public class JoinChallengeActivity$$ViewBinder<T extends com.ixvovan.ecartoon.activity.JoinChallengeActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at once if the layout lacks this id, so a renamed or removed view
    // shows up when the screen is built rather than later.
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_goal, "field 'tvGoal'");
    target.tvGoal = finder.castView(view, R.id.tv_goal, "field 'tvGoal'");
    view = finder.findRequiredView(source, R.id.tv_man, "field 'tvMan'");
    target.tvMan = finder.castView(view, R.id.tv_man, "field 'tvMan'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.ll_date, "field 'llDate' and method 'onViewClicked'");
    target.llDate = finder.castView(view, R.id.ll_date, "field 'llDate'");
    // The listener goes on the view found just above, so it must come before view is reassigned.
    // The debouncing listener drops a second click that arrives right after the first.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_weight, "field 'll_weight'");
    target.ll_weight = finder.castView(view, R.id.ll_weight, "field 'll_weight'");
    view = finder.findRequiredView(source, R.id.et_weight, "field 'etWeight'");
    target.etWeight = finder.castView(view, R.id.et_weight, "field 'etWeight'");
    view = finder.findRequiredView(source, R.id.tv_money, "field 'tvMoney'");
    target.tvMoney = finder.castView(view, R.id.tv_money, "field 'tvMoney'");
    view = finder.findRequiredView(source, R.id.btn, "field 'btn' and method 'onViewClicked'");
    target.btn = finder.castView(view, R.id.btn, "field 'btn'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
  }

  /**
   * Only the ten view fields are nulled, so the activity stops holding its views. The click
   * listeners stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.image = null;
    target.tvName = null;
    target.tvGoal = null;
    target.tvMan = null;
    target.tvTime = null;
    target.llDate = null;
    target.ll_weight = null;
    target.etWeight = null;
    target.tvMoney = null;
    target.btn = null;
  }
}
