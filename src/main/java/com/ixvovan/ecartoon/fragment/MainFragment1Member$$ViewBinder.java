/*
 * Binds each view field of MainFragment1Member to the view with its layout id and clears those
 * fields again. bind is triggered by ButterKnife.bind(this, mView) in the fragment's onCreateView,
 * and unbind by ButterKnife.unbind(this) in its onDestroyView. Between those two calls the fields
 * hold live views. After unbind they hold null, so the fragment no longer keeps the destroyed view
 * hierarchy reachable.
 */
package com.ixvovan.ecartoon.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.customview.AutoScrollViewPager;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;

public class MainFragment1Member$$ViewBinder<T extends MainFragment1Member> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for every lookup; only the assigned target fields keep the views.
    View view;
    view = finder.findRequiredView(source, R.id.scroll, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.scroll, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.viewPlayer, "field 'picturePlayer'");
    target.picturePlayer = finder.castView(view, R.id.viewPlayer, "field 'picturePlayer'");
    view = finder.findRequiredView(source, R.id.tv_bmi_tip, "field 'tv_bmi_tip'");
    target.tv_bmi_tip = finder.castView(view, R.id.tv_bmi_tip, "field 'tv_bmi_tip'");
    view = finder.findRequiredView(source, R.id.tv_bmi, "field 'tv_bmi'");
    target.tv_bmi = finder.castView(view, R.id.tv_bmi, "field 'tv_bmi'");
    view = finder.findRequiredView(source, R.id.tv_whr_tip, "field 'tv_whr_tip'");
    target.tv_whr_tip = finder.castView(view, R.id.tv_whr_tip, "field 'tv_whr_tip'");
    view = finder.findRequiredView(source, R.id.tv_whr, "field 'tv_whr'");
    target.tv_whr = finder.castView(view, R.id.tv_whr, "field 'tv_whr'");
    view = finder.findRequiredView(source, R.id.ll_coach, "field 'll_coach'");
    target.ll_coach = finder.castView(view, R.id.ll_coach, "field 'll_coach'");
    view = finder.findRequiredView(source, R.id.ib_left, "field 'ib_left'");
    target.ib_left = finder.castView(view, R.id.ib_left, "field 'ib_left'");
    view = finder.findRequiredView(source, R.id.ib_right, "field 'ib_right'");
    target.ib_right = finder.castView(view, R.id.ib_right, "field 'ib_right'");
    view = finder.findRequiredView(source, R.id.rlv1, "field 'rlv1'");
    target.rlv1 = finder.castView(view, R.id.rlv1, "field 'rlv1'");
    view = finder.findRequiredView(source, R.id.tv_empty1, "field 'tv_empty1'");
    target.tv_empty1 = finder.castView(view, R.id.tv_empty1, "field 'tv_empty1'");
    view = finder.findRequiredView(source, R.id.img_1, "field 'img1'");
    target.img1 = finder.castView(view, R.id.img_1, "field 'img1'");
    view = finder.findRequiredView(source, R.id.img_2, "field 'img2'");
    target.img2 = finder.castView(view, R.id.img_2, "field 'img2'");
    view = finder.findRequiredView(source, R.id.img_3, "field 'img3'");
    target.img3 = finder.castView(view, R.id.img_3, "field 'img3'");
    view = finder.findRequiredView(source, R.id.ll_4, "field 'll_4'");
    target.ll_4 = finder.castView(view, R.id.ll_4, "field 'll_4'");
  }

  @Override
  public void unbind(T target) {
    target.mScrollView = null;
    target.picturePlayer = null;
    target.tv_bmi_tip = null;
    target.tv_bmi = null;
    target.tv_whr_tip = null;
    target.tv_whr = null;
    target.ll_coach = null;
    target.ib_left = null;
    target.ib_right = null;
    target.rlv1 = null;
    target.tv_empty1 = null;
    target.img1 = null;
    target.img2 = null;
    target.img3 = null;
    target.ll_4 = null;
  }
}
