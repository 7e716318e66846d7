// Generated code from Butter Knife. Do not modify!
package com.ixvovan.ecartoon.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvovan.ecartoon.R;

/**
 * Butter Knife binder for MyChallengeActivity: binds id tl to field tl and id mViewPager to field
 * viewpager, with no click handlers; unbind nulls both.
 */
public class MyChallengeActivity$$ViewBinder<T extends com.ixvovan.ecartoon.activity.MyChallengeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tl, "field 'tl'");
    target.tl = finder.castView(view, R.id.tl, "field 'tl'");
    view = finder.findRequiredView(source, R.id.mViewPager, "field 'viewpager'");
    target.viewpager = finder.castView(view, R.id.mViewPager, "field 'viewpager'");
  }

  @Override public void unbind(T target) {
    target.tl = null;
    target.viewpager = null;
  }
}
