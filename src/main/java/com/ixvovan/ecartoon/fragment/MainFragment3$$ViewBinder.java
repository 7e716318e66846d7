/*
 * Connects a MainFragment3's views and click handling when ButterKnife binds it, and clears the
 * fields on unbind. bind looks up each required view by id in source and casts it into the
 * matching field on target. btn2 and btn1 get debounced click listeners that both forward to
 * target.onViewClicked. unbind nulls the six view fields but leaves the listeners on the views.
 */
package com.ixvovan.ecartoon.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.customview.AutoButtonView;
import com.ixvovan.ecartoon.customview.CircleImageView;

import me.relex.circleindicator.CircleIndicator;

public class MainFragment3$$ViewBinder<T extends com.ixvovan.ecartoon.fragment.MainFragment3> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails as soon as an id is absent from source, so a layout without any of
    // these views cannot bind at all.
    view = finder.findRequiredView(source, R.id.mViewPager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.mViewPager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.indicator, "field 'indicator'");
    view = finder.findRequiredView(source, R.id.iv_head, "field 'ivHead'");
    target.ivHead = finder.castView(view, R.id.iv_head, "field 'ivHead'");
    // The one lookup serves both the btn2 field and its listener, which is why the message names
    // the field and the method.
    view = finder.findRequiredView(source, R.id.btn2, "field 'btn2' and method 'onViewClicked'");
    target.btn2 = finder.castView(view, R.id.btn2, "field 'btn2'");
    // DebouncingOnClickListener drops a click that follows another too quickly, so a double tap
    // cannot start two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tvPrice'");
    target.tvPrice = finder.castView(view, R.id.tv_price, "field 'tvPrice'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    // btn1 has no field on the target and is looked up only to attach the listener, so unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btn1, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mViewPager = null;
    target.indicator = null;
    target.ivHead = null;
    target.btn2 = null;
    target.tvPrice = null;
    target.tv_name = null;
  }
}
