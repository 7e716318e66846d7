/*
 * Fills the six view fields of an order-list row holder from its row view, and clears them again.
 * bind looks up each id as a required view and casts it to the field's type. unbind sets the same
 * six fields to null so the holder drops its view references.
 */
package com.ixvovan.ecartoon.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvovan.ecartoon.R;

public class OrderFrament1$LvAdapter$ViewHolder$$ViewBinder<T extends OrderFrament1.LvAdapter.ViewHolder> implements ButterKnife.ViewBinder<T>{

	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView fails when source lacks the id, and castView fails when the view has
		// another type; the quoted text names the field in that error.
		view = (View) finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
		target.tv_name = (TextView) finder.castView(view, R.id.tv_name, "field 'tv_name'");
		view = (View) finder.findRequiredView(source, R.id.tv_no, "field 'tv_no'");
		target.tv_no = (TextView) finder.castView(view, R.id.tv_no, "field 'tv_no'");
		view = (View) finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
		target.tv_time = (TextView) finder.castView(view, R.id.tv_time, "field 'tv_time'");
		view = (View) finder.findRequiredView(source, R.id.tv_price, "field 'tv_price'");
		target.tv_price = (TextView) finder.castView(view, R.id.tv_price, "field 'tv_price'");
		view = (View) finder.findRequiredView(source, R.id.ll, "field 'll'");
		target.ll = (LinearLayout) finder.castView(view, R.id.ll, "field 'll'");
		// The field iv_image is filled from the id image, not from an id of the same name.
		view = (View) finder.findRequiredView(source, R.id.image, "field 'iv_image'");
		target.iv_image = (ImageView) finder.castView(view, R.id.image, "field 'iv_image'");
	}

	@Override
	public void unbind(T target) {
		target.tv_name = null;
		target.tv_no = null;
		target.tv_time = null;
		target.tv_price = null;
		target.ll = null;
		target.iv_image = null;
	}

}
