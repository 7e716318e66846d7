/*
 * Attaches JianyouDetailActivity's five annotated views by id and routes clicks on the contact
 * view to onViewClicked; unbind clears the same five fields.
 */
package com.ixvovan.ecartoon.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvovan.ecartoon.R;

public class JianyouDetailActivity$$ViewBinder<T extends JianyouDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Every lookup is required, so a layout lacking one of these ids fails during bind with an
        // error naming the field.
        view = finder.findRequiredView(source, R.id.iv_top, "field 'ivTop'");
        target.ivTop = finder.castView(view, R.id.iv_top, "field 'ivTop'");
        view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
        target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
        view = finder.findRequiredView(source, R.id.tv_area, "field 'tvArea'");
        target.tvArea = finder.castView(view, R.id.tv_area, "field 'tvArea'");
        view = finder.findRequiredView(source, R.id.tv_count, "field 'tvCount'");
        target.tvCount = finder.castView(view, R.id.tv_count, "field 'tvCount'");
        view = finder.findRequiredView(source, R.id.tv_contact, "field 'tvContact' and method 'onViewClicked'");
        target.tvContact = finder.castView(view, R.id.tv_contact, "field 'tvContact'");
        // The debouncing listener suppresses rapid repeated clicks and ignores the clicked view,
        // calling onViewClicked with no arguments.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View p0
            ) {
                target.onViewClicked(
                );
            }
        });
    }

    /**
     * The click listener stays on the contact view; only the field references are dropped.
     */
    @Override public void unbind(T target) {
        target.ivTop = null;
        target.tvName = null;
        target.tvArea = null;
        target.tvCount = null;
        target.tvContact = null;
    }
}
