// Generated code from Butter Knife. Do not modify!
package com.ixvovan.ecartoon.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvovan.ecartoon.R;

/**
 * Butter Knife binder for JianYouActivity that only assigns two required views, with no click
 * handlers.
 */
public class JianYouActivity$$ViewBinder<T extends com.ixvovan.ecartoon.activity.JianYouActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The view id swipeRl is bound to the field swipeLayout. The description string uses the field
    // name, so a missing id is reported as 'swipeLayout'.
    view = finder.findRequiredView(source, R.id.swipeRl, "field 'swipeLayout'");
    target.swipeLayout = finder.castView(view, R.id.swipeRl, "field 'swipeLayout'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.swipeLayout = null;
    target.mRecyclerView = null;
  }
}
