/*
 * Binds and unbinds the seven views of a PunchCardAdapter row for ButterKnife. bind looks up each
 * id in the source view and assigns it, cast to the field's type, to the matching ViewHolder
 * field. unbind sets every one of those fields back to null.
 */
package com.ixvovan.ecartoon.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvovan.ecartoon.R;

public class PunchCardAdapter$ViewHolder$$ViewBinder<T extends PunchCardAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the row and names the field in its
    // message, so every id here must exist in item_punchcard.
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
    target.tv_time = finder.castView(view, R.id.tv_time, "field 'tv_time'");
    view = finder.findRequiredView(source, R.id.tv_day, "field 'tv_day'");
    target.tv_day = finder.castView(view, R.id.tv_day, "field 'tv_day'");
    view = finder.findRequiredView(source, R.id.tv_count, "field 'tv_count'");
    target.tv_count = finder.castView(view, R.id.tv_count, "field 'tv_count'");
    view = finder.findRequiredView(source, R.id.tv_heart, "field 'tv_heart'");
    target.tv_heart = finder.castView(view, R.id.tv_heart, "field 'tv_heart'");
    view = finder.findRequiredView(source, R.id.tv1, "field 'tv1'");
    target.tv1 = finder.castView(view, R.id.tv1, "field 'tv1'");
    view = finder.findRequiredView(source, R.id.iv_img, "field 'iv_img'");
    target.iv_img = finder.castView(view, R.id.iv_img, "field 'iv_img'");
    view = finder.findRequiredView(source, R.id.bottom_line, "field 'bottom_line'");
    // bottom_line is declared as a plain View, so it is assigned without a cast.
    target.bottom_line = view;
  }

  @Override
  public void unbind(T target) {
    // Clears every field that bind set, dropping the holder's references to the row's views.
    target.tv_time = null;
    target.tv_day = null;
    target.tv_count = null;
    target.tv_heart = null;
    target.tv1 = null;
    target.iv_img = null;
    target.bottom_line = null;
  }
}
