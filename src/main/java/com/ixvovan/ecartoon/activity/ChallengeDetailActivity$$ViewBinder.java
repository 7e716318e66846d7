/*
 * Wires the challenge detail screen's views onto a ChallengeDetailActivity. bind looks up each
 * required view by resource id in the source, casts it to the target field's type and assigns it,
 * and unbind clears the same thirteen fields. The button also gets a debounced click listener that
 * forwards to the activity's onViewClicked. bind must run before the activity touches any bound
 * field, and after unbind all of them are null again.
 */
package com.ixvovan.ecartoon.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.customview.AutoButtonView;

/**
 * Generic over T so subclasses of the activity can be bound too; fields are assigned directly from
 * this class, so they cannot be private in the activity.
 */
public class ChallengeDetailActivity$$ViewBinder<T extends ChallengeDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is absent from source, and the quoted text names the field
   * in that error; castView converts the found view to the declared field type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_top, "field 'ivTop'");
    target.ivTop = finder.castView(view, R.id.iv_top, "field 'ivTop'");
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_man, "field 'tvMan'");
    target.tvMan = finder.castView(view, R.id.tv_man, "field 'tvMan'");
    view = finder.findRequiredView(source, R.id.tv_count, "field 'tvCount'");
    target.tvCount = finder.castView(view, R.id.tv_count, "field 'tvCount'");
    view = finder.findRequiredView(source, R.id.tv_goal, "field 'tvGoal'");
    target.tvGoal = finder.castView(view, R.id.tv_goal, "field 'tvGoal'");
    view = finder.findRequiredView(source, R.id.tv_award, "field 'tvAward'");
    target.tvAward = finder.castView(view, R.id.tv_award, "field 'tvAward'");
    view = finder.findRequiredView(source, R.id.tv_cf, "field 'tvCf'");
    target.tvCf = finder.castView(view, R.id.tv_cf, "field 'tvCf'");
    view = finder.findRequiredView(source, R.id.tv_attention, "field 'tvAttention'");
    target.tvAttention = finder.castView(view, R.id.tv_attention, "field 'tvAttention'");
    // One lookup serves both the field and the click binding, so the description names both.
    view = finder.findRequiredView(source, R.id.btn, "field 'btn' and method 'onViewClicked'");
    target.btn = finder.castView(view, R.id.btn, "field 'btn'");
    // DebouncingOnClickListener drops taps that arrive in quick succession, so rapid repeat taps
    // don't each call onViewClicked.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onViewClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.ll_all, "field 'll_all'");
    target.ll_all = finder.castView(view, R.id.ll_all, "field 'll_all'");
    view = finder.findRequiredView(source, R.id.ll_share, "field 'll_share'");
    target.ll_share = finder.castView(view, R.id.ll_share, "field 'll_share'");
    view = finder.findRequiredView(source, R.id.ll_opt, "field 'll_opt'");
    target.ll_opt = finder.castView(view, R.id.ll_opt, "field 'll_opt'");
  }

  /**
   * Only the view references are cleared; listeners already set on the views stay attached.
   */
  @Override public void unbind(T target) {
    target.ivTop = null;
    target.image = null;
    target.tvName = null;
    target.tvMan = null;
    target.tvCount = null;
    target.tvGoal = null;
    target.tvAward = null;
    target.tvCf = null;
    target.tvAttention = null;
    target.btn = null;
    target.ll_all = null;
    target.ll_share = null;
    target.ll_opt = null;
  }
}
