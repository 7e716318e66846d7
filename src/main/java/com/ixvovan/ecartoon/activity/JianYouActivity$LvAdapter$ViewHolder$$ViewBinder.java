/*
 * Wires the views of one nearby-user list row into a JianYouActivity ViewHolder: bind looks up
 * each of seven views by resource id in the row's view and stores it in the matching holder field,
 * and unbind clears those same seven fields so the holder no longer references the views.
 */
package com.ixvovan.ecartoon.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvovan.ecartoon.R;

public class JianYouActivity$LvAdapter$ViewHolder$$ViewBinder<T extends JianYouActivity.LvAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup is required, so a row layout missing any of these ids fails at bind time with a
     * message naming the field; castView then casts the found view to the field's declared type.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_jianyouitem_name, "field 'tv_name'");
        target.tv_name = finder.castView(view, R.id.tv_jianyouitem_name, "field 'tv_name'");
        view = finder.findRequiredView(source, R.id.tv_jianyouitem_distance, "field 'tv_distance'");
        target.tv_distance = finder.castView(view, R.id.tv_jianyouitem_distance, "field 'tv_distance'");
        view = finder.findRequiredView(source, R.id.tv_jianyouitem_tizhi, "field 'tv_tizhi'");
        target.tv_tizhi = finder.castView(view, R.id.tv_jianyouitem_tizhi, "field 'tv_tizhi'");
        view = finder.findRequiredView(source, R.id.tv_jianyouitem_yaotun, "field 'tv_yaotun'");
        target.tv_yaotun = finder.castView(view, R.id.tv_jianyouitem_yaotun, "field 'tv_yaotun'");
        view = finder.findRequiredView(source, R.id.iv_item_friend, "field 'iv'");
        target.iv = finder.castView(view, R.id.iv_item_friend, "field 'iv'");
        view = finder.findRequiredView(source, R.id.ll, "field 'll'");
        target.ll = finder.castView(view, R.id.ll, "field 'll'");
        view = finder.findRequiredView(source, R.id.tv_count, "field 'tv_count'");
        target.tv_count = finder.castView(view, R.id.tv_count, "field 'tv_count'");
    }

    /**
     * Clears exactly the fields bind set, in the same order.
     */
    @Override public void unbind(T target) {
        target.tv_name = null;
        target.tv_distance = null;
        target.tv_tizhi = null;
        target.tv_yaotun = null;
        target.iv = null;
        target.ll = null;
        target.tv_count = null;
    }
}
