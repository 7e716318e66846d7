// Generated code from Butter Knife. Do not modify!
package com.ixvovan.ecartoon.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvovan.ecartoon.R;

/**
 * Butter Knife binder for EvaluateDetailActivity that assigns seventeen view fields from the
 * layout and attaches one click handler, to btn; unbind nulls the same seventeen fields.
 */
public class EvaluateDetailActivity$$ViewBinder<T extends com.ixvovan.ecartoon.activity.EvaluateDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required: a missing id, or a view of the wrong type, throws an exception
   * naming the field from the description string. The layout must therefore contain all seventeen
   * ids, each with a matching view type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_top, "field 'ivTop'");
    target.ivTop = finder.castView(view, R.id.iv_top, "field 'ivTop'");
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
    view = finder.findRequiredView(source, R.id.tv_position, "field 'tvPosition'");
    target.tvPosition = finder.castView(view, R.id.tv_position, "field 'tvPosition'");
    view = finder.findRequiredView(source, R.id.tv_clubName, "field 'tvClubName'");
    target.tvClubName = finder.castView(view, R.id.tv_clubName, "field 'tvClubName'");
    view = finder.findRequiredView(source, R.id.tv_pj, "field 'tvPj'");
    target.tvPj = finder.castView(view, R.id.tv_pj, "field 'tvPj'");
    view = finder.findRequiredView(source, R.id.tv_count, "field 'tvCount'");
    target.tvCount = finder.castView(view, R.id.tv_count, "field 'tvCount'");
    view = finder.findRequiredView(source, R.id.ratingbar, "field 'ratingbar'");
    target.ratingbar = finder.castView(view, R.id.ratingbar, "field 'ratingbar'");
    view = finder.findRequiredView(source, R.id.iv_1, "field 'iv1'");
    target.iv1 = finder.castView(view, R.id.iv_1, "field 'iv1'");
    view = finder.findRequiredView(source, R.id.iv_2, "field 'iv2'");
    target.iv2 = finder.castView(view, R.id.iv_2, "field 'iv2'");
    view = finder.findRequiredView(source, R.id.iv_3, "field 'iv3'");
    target.iv3 = finder.castView(view, R.id.iv_3, "field 'iv3'");
    // The description names both the field and the method, so a failure here reports that the
    // click binding was affected too.
    view = finder.findRequiredView(source, R.id.btn, "field 'btn' and method 'onViewClicked'");
    target.btn = finder.castView(view, R.id.btn, "field 'btn'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // The handler takes no arguments, so the clicked view is dropped; only btn is wired to
          // it. Taps go through a debouncing listener, which ignores a repeat click that arrives
          // before the first has been handled.
          target.onViewClicked();
        }
      });
    // Binding continues after the listener, so iv, tvPjName and the fields below are set only if
    // btn was found.
    view = finder.findRequiredView(source, R.id.iv, "field 'iv'");
    target.iv = finder.castView(view, R.id.iv, "field 'iv'");
    view = finder.findRequiredView(source, R.id.tv_pj_name, "field 'tvPjName'");
    target.tvPjName = finder.castView(view, R.id.tv_pj_name, "field 'tvPjName'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tv_dsc, "field 'tvDsc'");
    target.tvDsc = finder.castView(view, R.id.tv_dsc, "field 'tvDsc'");
    view = finder.findRequiredView(source, R.id.ll_image, "field 'llImage'");
    target.llImage = finder.castView(view, R.id.ll_image, "field 'llImage'");
    view = finder.findRequiredView(source, R.id.ll_all, "field 'llAll'");
    target.llAll = finder.castView(view, R.id.ll_all, "field 'llAll'");
  }

  /**
   * Nulls the fields in the order bind set them, so the activity no longer holds the views; the
   * click listener stays on btn.
   */
  @Override public void unbind(T target) {
    target.ivTop = null;
    target.image = null;
    target.tvPosition = null;
    target.tvClubName = null;
    target.tvPj = null;
    target.tvCount = null;
    target.ratingbar = null;
    target.iv1 = null;
    target.iv2 = null;
    target.iv3 = null;
    target.btn = null;
    target.iv = null;
    target.tvPjName = null;
    target.tvTime = null;
    target.tvDsc = null;
    target.llImage = null;
    target.llAll = null;
  }
}
