/*
 * Fills one list row's holder by finding the name text, the count text, the avatar image, the
 * clickable container and the radio button in the row view. Each view is cast to the holder
 * field's type. ButterKnife reports a missing or mistyped view with the quoted field name. The
 * holder's constructor runs this binding on every newly inflated row.
 */
package com.ixvovan.ecartoon.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvovan.ecartoon.R;

public class MyMemberActivity$LvAdapter$ViewHolder$$ViewBinder<T extends MyMemberActivity.LvAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = (TextView) finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.tv_1, "field 'tv_1'");
    target.tv_1 = (TextView) finder.castView(view, R.id.tv_1, "field 'tv_1'");
    view = finder.findRequiredView(source, R.id.iv, "field 'iv'");
    target.iv = (ImageView) finder.castView(view, R.id.iv, "field 'iv'");
    view = finder.findRequiredView(source, R.id.ll, "field 'll'");
    target.ll = (LinearLayout) finder.castView(view, R.id.ll, "field 'll'");
    view = finder.findRequiredView(source, R.id.rb, "field 'rb'");
    target.rb = (RadioButton) finder.castView(view, R.id.rb, "field 'rb'");
  }

  /**
   * Drops all five row view references that bind stored, leaving the holder without views.
   */
  @Override public void unbind(T target) {
    target.tv_name = null;
    target.tv_1 = null;
    target.iv = null;
    target.ll = null;
    target.rb = null;
  }
}
