/*
 * Binds MemberDetailActivity's layout views to its fields. bind looks up each of the twelve ids in
 * the source and casts the view to its field's type. findRequiredView fails with an error naming
 * the field when an id is absent, and castView fails when the view has another type. unbind sets
 * the same twelve fields back to null so the activity no longer holds its views.
 */
package com.ixvovan.ecartoon.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.customview.AutoButtonView;
import com.ixvovan.ecartoon.customview.CircleImageView;

/**
 * The generic bound lets the same binder serve MemberDetailActivity and any subclass of it.
 */
public class MemberDetailActivity$$ViewBinder<T extends MemberDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every field is looked up the same way, with the description string used only in error
   * messages. The first missing or mistyped view stops binding and leaves the fields after it
   * unset.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.et_date, "field 'etDate'");
    // et_date is bound as a TextView, not an EditText, and must be declared that way in the
    // activity.
    target.etDate = (TextView) finder.castView(view, R.id.et_date, "field 'etDate'");
    view = (View) finder.findRequiredView(source, R.id.et_weight, "field 'etWeight'");
    target.etWeight = (EditText) finder.castView(view, R.id.et_weight, "field 'etWeight'");
    view = (View) finder.findRequiredView(source, R.id.et_bust, "field 'etBust'");
    target.etBust = (EditText) finder.castView(view, R.id.et_bust, "field 'etBust'");
    view = (View) finder.findRequiredView(source, R.id.et_hipline, "field 'etHipline'");
    target.etHipline = (EditText) finder.castView(view, R.id.et_hipline, "field 'etHipline'");
    view = (View) finder.findRequiredView(source, R.id.img1, "field 'img1'");
    target.img1 = (ImageView) finder.castView(view, R.id.img1, "field 'img1'");
    view = (View) finder.findRequiredView(source, R.id.img2, "field 'img2'");
    target.img2 = (ImageView) finder.castView(view, R.id.img2, "field 'img2'");
    view = (View) finder.findRequiredView(source, R.id.et_beizhu, "field 'etBeizhu'");
    target.etBeizhu = (EditText) finder.castView(view, R.id.et_beizhu, "field 'etBeizhu'");
    view = (View) finder.findRequiredView(source, R.id.iv_head, "field 'ivHead'");
    target.ivHead = (CircleImageView) finder.castView(view, R.id.iv_head, "field 'ivHead'");
    view = (View) finder.findRequiredView(source, R.id.tv_member_name, "field 'tvMemberName'");
    target.tvMemberName = (TextView) finder.castView(view, R.id.tv_member_name, "field 'tvMemberName'");
    view = (View) finder.findRequiredView(source, R.id.tv_bmi, "field 'tvBmi'");
    target.tvBmi = (TextView) finder.castView(view, R.id.tv_bmi, "field 'tvBmi'");
    view = (View) finder.findRequiredView(source, R.id.tv_whr, "field 'tvWhr'");
    target.tvWhr = (TextView) finder.castView(view, R.id.tv_whr, "field 'tvWhr'");
    view = (View) finder.findRequiredView(source, R.id.btn_connect, "field 'btnConnect'");
    target.btnConnect = (AutoButtonView) finder.castView(view, R.id.btn_connect, "field 'btnConnect'");
  }

  /**
   * Each field cleared here must match one assigned in bind, or a view reference outlives the
   * binding.
   */
  @Override public void unbind(T target) {
    target.etDate = null;
    target.etWeight = null;
    target.etBust = null;
    target.etHipline = null;
    target.img1 = null;
    target.img2 = null;
    target.etBeizhu = null;
    target.ivHead = null;
    target.tvMemberName = null;
    target.tvBmi = null;
    target.tvWhr = null;
    target.btnConnect = null;
  }
}
