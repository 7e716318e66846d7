/*
 * Binds the five widget fields of BindBandActivity to their views. bind looks up each required
 * view by resource id in the source and casts it to the field's type. unbind sets the same five
 * fields back to null. bind must run before the activity reads any of these fields;
 * ButterKnife.bind(this) in the activity's onCreate triggers it.
 */
package com.ixvovan.ecartoon.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.ixvovan.ecartoon.R;

public class BindBandActivity$$ViewBinder<T extends BindBandActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_1, "field 'btn_1'");
    target.btn_1 = finder.castView(view, R.id.btn_1, "field 'btn_1'");
    view = finder.findRequiredView(source, R.id.btn_2, "field 'btn_2'");
    target.btn_2 = finder.castView(view, R.id.btn_2, "field 'btn_2'");
    view = finder.findRequiredView(source, R.id.iv_link, "field 'iv_link'");
    target.iv_link = finder.castView(view, R.id.iv_link, "field 'iv_link'");
    view = finder.findRequiredView(source, R.id.lv_my, "field 'lv_my'");
    target.lv_my = finder.castView(view, R.id.lv_my, "field 'lv_my'");
    view = finder.findRequiredView(source, R.id.lv_search, "field 'lv_search'");
    target.lv_search = finder.castView(view, R.id.lv_search, "field 'lv_search'");
  }

  /**
   * Clears exactly the fields that bind assigned.
   */
  @Override public void unbind(T target) {
    target.btn_1 = null;
    target.btn_2 = null;
    target.iv_link = null;
    target.lv_my = null;
    target.lv_search = null;
  }
}
