/*
 * Connects BodyDataActivity's view fields to its layout for ButterKnife. bind looks up each view
 * id in source through the finder and casts it to the field's type, and the lookup fails if a view
 * is missing. unbind clears the same eight fields, so the activity keeps no view references
 * afterward. bind must run after the layout is set, because the lookups read the inflated views.
 */
package com.ixvovan.ecartoon.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvovan.ecartoon.R;

public class BodyDataActivity$$ViewBinder<T extends BodyDataActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The text passed last to each finder call is what the error message names when that view is
   * absent or has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_date, "field 'etDate'");
    target.etDate = finder.castView(view, R.id.et_date, "field 'etDate'");
    view = finder.findRequiredView(source, R.id.et_weight, "field 'etWeight'");
    target.etWeight = finder.castView(view, R.id.et_weight, "field 'etWeight'");
    view = finder.findRequiredView(source, R.id.et_bust, "field 'etBust'");
    target.etBust = finder.castView(view, R.id.et_bust, "field 'etBust'");
    view = finder.findRequiredView(source, R.id.et_hipline, "field 'etHipline'");
    target.etHipline = finder.castView(view, R.id.et_hipline, "field 'etHipline'");
    view = finder.findRequiredView(source, R.id.img1, "field 'img1'");
    target.img1 = finder.castView(view, R.id.img1, "field 'img1'");
    view = finder.findRequiredView(source, R.id.img2, "field 'img2'");
    target.img2 = finder.castView(view, R.id.img2, "field 'img2'");
    view = finder.findRequiredView(source, R.id.et_beizhu, "field 'etBeizhu'");
    target.etBeizhu = finder.castView(view, R.id.et_beizhu, "field 'etBeizhu'");
    view = finder.findRequiredView(source, R.id.layout_date, "field 'layoutDate'");
    target.layoutDate = finder.castView(view, R.id.layout_date, "field 'layoutDate'");
  }

  /**
   * Sets to null every field that bind filled, in the same order.
   */
  @Override public void unbind(T target) {
    target.etDate = null;
    target.etWeight = null;
    target.etBust = null;
    target.etHipline = null;
    target.img1 = null;
    target.img2 = null;
    target.etBeizhu = null;
    target.layoutDate = null;
  }
}
