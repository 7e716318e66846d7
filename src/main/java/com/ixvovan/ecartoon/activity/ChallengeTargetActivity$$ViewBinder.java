// Generated code from Butter Knife. Do not modify!
package com.ixvovan.ecartoon.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvovan.ecartoon.R;

/**
 * Butter Knife binder for ChallengeTargetActivity: bind fills the activity's view fields from its
 * layout and wires click handling, and unbind clears those same fields. Each field it assigns must
 * be non-private on the activity, since it is set directly.
 */
public class ChallengeTargetActivity$$ViewBinder<T extends com.ixvovan.ecartoon.activity.ChallengeTargetActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up with findRequiredView, which throws an exception quoting the
   * description string if the id is missing. castView then casts it to the field's declared type
   * and fails the same way on a mismatch. Fields are assigned in order, so a failure leaves the
   * earlier ones set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cb_1, "field 'cb_1'");
    target.cb_1 = finder.castView(view, R.id.cb_1, "field 'cb_1'");
    view = finder.findRequiredView(source, R.id.cb_2, "field 'cb_2'");
    target.cb_2 = finder.castView(view, R.id.cb_2, "field 'cb_2'");
    view = finder.findRequiredView(source, R.id.cb_3, "field 'cb_3'");
    target.cb_3 = finder.castView(view, R.id.cb_3, "field 'cb_3'");
    view = finder.findRequiredView(source, R.id.et_dayNum, "field 'etDayNum'");
    target.etDayNum = finder.castView(view, R.id.et_dayNum, "field 'etDayNum'");
    view = finder.findRequiredView(source, R.id.et_count1, "field 'etCount1'");
    target.etCount1 = finder.castView(view, R.id.et_count1, "field 'etCount1'");
    view = finder.findRequiredView(source, R.id.et_count2, "field 'etCount2'");
    target.etCount2 = finder.castView(view, R.id.et_count2, "field 'etCount2'");
    view = finder.findRequiredView(source, R.id.et_count3, "field 'etCount3'");
    target.etCount3 = finder.castView(view, R.id.et_count3, "field 'etCount3'");
    view = finder.findRequiredView(source, R.id.layout_1, "field 'layout1' and method 'onViewClicked'");
    target.layout1 = finder.castView(view, R.id.layout_1, "field 'layout1'");
    // All three layouts share one handler. The listener is a debouncing one, so a repeat tap that
    // arrives before the first click has been handled is dropped.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // The clicked view is passed on, so onViewClicked must tell layout_1, layout_2 and
          // layout_3 apart by the view's id.
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_2, "field 'layout2' and method 'onViewClicked'");
    target.layout2 = finder.castView(view, R.id.layout_2, "field 'layout2'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_3, "field 'layout3' and method 'onViewClicked'");
    target.layout3 = finder.castView(view, R.id.layout_3, "field 'layout3'");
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
   * Clears exactly the ten fields bind set, so the activity holds no views after unbinding; the
   * click listeners on the three layouts are not removed.
   */
  @Override public void unbind(T target) {
    target.cb_1 = null;
    target.cb_2 = null;
    target.cb_3 = null;
    target.etDayNum = null;
    target.etCount1 = null;
    target.etCount2 = null;
    target.etCount3 = null;
    target.layout1 = null;
    target.layout2 = null;
    target.layout3 = null;
  }
}
