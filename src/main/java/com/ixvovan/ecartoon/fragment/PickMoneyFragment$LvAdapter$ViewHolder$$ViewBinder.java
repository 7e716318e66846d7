/*
 * Looks up the five row views of a PickMoneyFragment.LvAdapter.ViewHolder by id and assigns them
 * to its fields, so onBindViewHolder can write the name, amount, time, account and icon. bind must
 * run before any of these fields is used, and unbind sets all five back to null.
 */
package com.ixvovan.ecartoon.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvovan.ecartoon.R;

public class PickMoneyFragment$LvAdapter$ViewHolder$$ViewBinder<T extends PickMoneyFragment.LvAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // Each id is required and cast to its field's type; the string names the field in the
        // error reported when the lookup fails.
        view = (View) finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
        target.tv_name = (TextView) finder.castView(view, R.id.tv_name, "field 'tv_name'");
        view = (View) finder.findRequiredView(source, R.id.tv_price, "field 'tv_price'");
        target.tv_price = (TextView) finder.castView(view, R.id.tv_price, "field 'tv_price'");
        view = (View) finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
        target.tv_time = (TextView) finder.castView(view, R.id.tv_time, "field 'tv_time'");
        view = (View) finder.findRequiredView(source, R.id.tv_account, "field 'tv_account'");
        target.tv_account = (TextView) finder.castView(view, R.id.tv_account, "field 'tv_account'");
        view = (View) finder.findRequiredView(source, R.id.iv, "field 'iv'");
        target.iv = (ImageView) finder.castView(view, R.id.iv, "field 'iv'");
    }

    @Override
    public void unbind(T target) {
        target.tv_name = null;
        target.tv_price = null;
        target.tv_time = null;
        target.tv_account = null;
        target.iv = null;
    }
}
