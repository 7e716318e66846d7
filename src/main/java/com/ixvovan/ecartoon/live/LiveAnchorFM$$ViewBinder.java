/*
 * Looks up the three layout views that LiveAnchorFM marks with @Bind, assigns them to its fields,
 * and sets those same fields back to null on unbind so the fragment stops holding its views.
 */
package com.ixvovan.ecartoon.live;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.ixvovan.ecartoon.R;

public class LiveAnchorFM$$ViewBinder<T extends LiveAnchorFM> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the target field in the error that the finder reports when the id is
    // missing from the inflated layout.
    view = finder.findRequiredView(source, R.id.ll_share, "field 'llShare'");
    target.llShare = finder.castView(view, R.id.ll_share, "field 'llShare'");
    view = finder.findRequiredView(source, R.id.ll_live, "field 'llLive'");
    target.llLive = finder.castView(view, R.id.ll_live, "field 'llLive'");
    view = finder.findRequiredView(source, R.id.ll_bottom, "field 'llBottom'");
    target.llBottom = finder.castView(view, R.id.ll_bottom, "field 'llBottom'");
  }

  @Override
  public void unbind(T target) {
    target.llShare = null;
    target.llLive = null;
    target.llBottom = null;
  }
}
