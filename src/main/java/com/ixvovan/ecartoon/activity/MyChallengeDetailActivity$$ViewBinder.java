// Generated code from Butter Knife. Do not modify!
package com.ixvovan.ecartoon.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvovan.ecartoon.R;

/**
 * Butter Knife binder for MyChallengeDetailActivity: assigns twenty-one required view fields, with
 * one click handler on btn, and unbind nulls all of them.
 */
public class MyChallengeDetailActivity$$ViewBinder<T extends com.ixvovan.ecartoon.activity.MyChallengeDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id must exist in the layout and match its field's type; otherwise findRequiredView or
   * castView throws an exception quoting the description string, and the fields bound before it
   * stay set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
    view = finder.findRequiredView(source, R.id.iv_top, "field 'ivTop'");
    target.ivTop = finder.castView(view, R.id.iv_top, "field 'ivTop'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_status, "field 'tvStatus'");
    target.tvStatus = finder.castView(view, R.id.tv_status, "field 'tvStatus'");
    view = finder.findRequiredView(source, R.id.tv_man, "field 'tvMan'");
    target.tvMan = finder.castView(view, R.id.tv_man, "field 'tvMan'");
    view = finder.findRequiredView(source, R.id.tv_tip, "field 'tvTip'");
    target.tvTip = finder.castView(view, R.id.tv_tip, "field 'tvTip'");
    view = finder.findRequiredView(source, R.id.tv_count, "field 'tvCount'");
    target.tvCount = finder.castView(view, R.id.tv_count, "field 'tvCount'");
    view = finder.findRequiredView(source, R.id.tv_goal, "field 'tvGoal'");
    target.tvGoal = finder.castView(view, R.id.tv_goal, "field 'tvGoal'");
    view = finder.findRequiredView(source, R.id.tv_startDate, "field 'tvStartDate'");
    target.tvStartDate = finder.castView(view, R.id.tv_startDate, "field 'tvStartDate'");
    view = finder.findRequiredView(source, R.id.tv_endDate, "field 'tvEndDate'");
    target.tvEndDate = finder.castView(view, R.id.tv_endDate, "field 'tvEndDate'");
    view = finder.findRequiredView(source, R.id.tv_startWeight, "field 'tvStartWeight'");
    target.tvStartWeight = finder.castView(view, R.id.tv_startWeight, "field 'tvStartWeight'");
    view = finder.findRequiredView(source, R.id.tv_endWeight, "field 'tvEndWeight'");
    target.tvEndWeight = finder.castView(view, R.id.tv_endWeight, "field 'tvEndWeight'");
    view = finder.findRequiredView(source, R.id.ll_all, "field 'll_all'");
    target.ll_all = finder.castView(view, R.id.ll_all, "field 'll_all'");
    // The description mentions the method too, so a missing btn is reported as breaking both the
    // field and the click binding.
    view = finder.findRequiredView(source, R.id.btn, "field 'btn' and method 'onViewClicked'");
    target.btn = finder.castView(view, R.id.btn, "field 'btn'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // onViewClicked takes no view, so it cannot tell what was clicked; only btn uses it. The
          // debouncing listener drops a repeat tap made before the first click is handled.
          target.onViewClicked();
        }
      });
    // The id is spelled tv_sprotCount and the field tvSprotCount, and both spellings must match
    // the layout and the activity as they stand.
    view = finder.findRequiredView(source, R.id.tv_sprotCount, "field 'tvSprotCount'");
    target.tvSprotCount = finder.castView(view, R.id.tv_sprotCount, "field 'tvSprotCount'");
    // Bound from id ll_starWeight, spelled without the t, while the next view uses
    // line_startWeight.
    view = finder.findRequiredView(source, R.id.ll_starWeight, "field 'll_starWeight'");
    target.ll_starWeight = finder.castView(view, R.id.ll_starWeight, "field 'll_starWeight'");
    view = finder.findRequiredView(source, R.id.line_startWeight, "field 'line_startWeight'");
    // No castView here: the field is a plain View, so any view type under this id is accepted.
    target.line_startWeight = view;
    view = finder.findRequiredView(source, R.id.ll_endWeight, "field 'll_endWeight'");
    target.ll_endWeight = finder.castView(view, R.id.ll_endWeight, "field 'll_endWeight'");
    view = finder.findRequiredView(source, R.id.line_endWeight, "field 'line_endWeight'");
    // line_endWeight and line_sportCount are likewise plain View fields set without a cast.
    target.line_endWeight = view;
    view = finder.findRequiredView(source, R.id.ll_sportCount, "field 'll_sportCount'");
    target.ll_sportCount = finder.castView(view, R.id.ll_sportCount, "field 'll_sportCount'");
    view = finder.findRequiredView(source, R.id.line_sportCount, "field 'line_sportCount'");
    target.line_sportCount = view;
  }

  /**
   * Nulls the fields in bind's order, including the three uncast View fields, so the activity
   * keeps no view from the layout; btn keeps its listener.
   */
  @Override public void unbind(T target) {
    target.image = null;
    target.ivTop = null;
    target.tvName = null;
    target.tvStatus = null;
    target.tvMan = null;
    target.tvTip = null;
    target.tvCount = null;
    target.tvGoal = null;
    target.tvStartDate = null;
    target.tvEndDate = null;
    target.tvStartWeight = null;
    target.tvEndWeight = null;
    target.ll_all = null;
    target.btn = null;
    target.tvSprotCount = null;
    target.ll_starWeight = null;
    target.line_startWeight = null;
    target.ll_endWeight = null;
    target.line_endWeight = null;
    target.ll_sportCount = null;
    target.line_sportCount = null;
  }
}
