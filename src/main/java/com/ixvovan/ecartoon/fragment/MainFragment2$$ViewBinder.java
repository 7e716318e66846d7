/*
 * Binds the views of a MainFragment2 layout into its fields and releases them again. bind looks up
 * each of seven ids in source through the finder, which requires the view to exist, then casts it
 * to the field's declared type. The quoted text names the field, so a missing or mistyped view can
 * be reported against it. unbind sets the same seven fields to null so the fragment holds no views
 * after they are released.
 */
package com.ixvovan.ecartoon.fragment;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.customview.SuperEditText;
import com.ixvovan.ecartoon.customview.SwipeRefreshMoreLayout;
import com.flyco.tablayout.CommonTabLayout;

public class MainFragment2$$ViewBinder<T extends MainFragment2> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipeRl, "field 'swipeRl'");
    target.swipeRl = finder.castView(view, R.id.swipeRl, "field 'swipeRl'");
    view = finder.findRequiredView(source, R.id.rl_search, "field 'rl_search'");
    target.rl_search = finder.castView(view, R.id.rl_search, "field 'rl_search'");
    view = finder.findRequiredView(source, R.id.ll_data, "field 'll_data'");
    target.ll_data = finder.castView(view, R.id.ll_data, "field 'll_data'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.et, "field 'et'");
    target.et = finder.castView(view, R.id.et, "field 'et'");
    view = finder.findRequiredView(source, R.id.tl, "field 'tl'");
    target.tl = finder.castView(view, R.id.tl, "field 'tl'");
    // The id mViewPager fills the field viewpager; this is the one place where the id and the
    // field name differ.
    view = finder.findRequiredView(source, R.id.mViewPager, "field 'viewpager'");
    target.viewpager = finder.castView(view, R.id.mViewPager, "field 'viewpager'");
  }

  @Override public void unbind(T target) {
    target.swipeRl = null;
    target.rl_search = null;
    target.ll_data = null;
    target.recyclerView = null;
    target.et = null;
    target.tl = null;
    target.viewpager = null;
  }
}
