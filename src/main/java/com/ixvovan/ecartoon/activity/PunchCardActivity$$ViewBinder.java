/*
 * Attaches the views of a PunchCardActivity layout to the activity's fields and sends clicks on
 * btn_1, btn_2 and the toolbar's right title to the one onViewClicked method. unbind clears the
 * field references again.
 */
package com.ixvovan.ecartoon.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvovan.ecartoon.R;

public class PunchCardActivity$$ViewBinder<T extends com.ixvovan.ecartoon.activity.PunchCardActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from source; the quoted text only names the
    // field in that error message.
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
    target.tv_time = finder.castView(view, R.id.tv_time, "field 'tv_time'");
    view = finder.findRequiredView(source, R.id.tv_count, "field 'tv_count'");
    target.tv_count = finder.castView(view, R.id.tv_count, "field 'tv_count'");
    view = finder.findRequiredView(source, R.id.btn_1, "field 'btn_1' and method 'onViewClicked'");
    target.btn_1 = finder.castView(view, R.id.btn_1, "field 'btn_1'");
    // A DebouncingOnClickListener ignores a second click that arrives before the first has been
    // handled, so quick double taps call onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_2, "field 'btn_2' and method 'onViewClicked'");
    target.btn_2 = finder.castView(view, R.id.btn_2, "field 'btn_2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
    // toolbar_right_title gets a listener but no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.toolbar_right_title, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Only the fields are nulled; the click listeners stay attached to their views.
   */
  @Override
  public void unbind(T target) {
    target.tv_time = null;
    target.tv_count = null;
    target.btn_1 = null;
    target.btn_2 = null;
    target.mRecyclerView = null;
  }
}
