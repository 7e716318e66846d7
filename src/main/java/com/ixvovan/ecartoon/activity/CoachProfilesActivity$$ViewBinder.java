/*
 * Connects the eight view fields of a CoachProfilesActivity to views in its layout when bind runs,
 * and releases them when unbind runs. bind looks up each id through the finder and then casts the
 * found view to the field's type. The quoted field text only names the field in the finder's error
 * messages. unbind mirrors bind, clearing the same eight fields so the activity no longer holds
 * its views.
 */
package com.ixvovan.ecartoon.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvovan.ecartoon.R;

public class CoachProfilesActivity$$ViewBinder<T extends CoachProfilesActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails rather than returning null when the id is absent, so a layout
        // missing any of these ids stops binding at that step.
        view = finder.findRequiredView(source, R.id.et_type, "field 'etType'");
        target.etType = finder.castView(view, R.id.et_type, "field 'etType'");
        view = finder.findRequiredView(source, R.id.et_good, "field 'etGood'");
        target.etGood = finder.castView(view, R.id.et_good, "field 'etGood'");
        view = finder.findRequiredView(source, R.id.et_content, "field 'etContent'");
        target.etContent = finder.castView(view, R.id.et_content, "field 'etContent'");
        view = finder.findRequiredView(source, R.id.rlv1, "field 'rlv1'");
        target.rlv1 = finder.castView(view, R.id.rlv1, "field 'rlv1'");
        view = finder.findRequiredView(source, R.id.empty1, "field 'empty1'");
        target.empty1 = finder.castView(view, R.id.empty1, "field 'empty1'");
        view = finder.findRequiredView(source, R.id.rlv2, "field 'rlv2'");
        target.rlv2 = finder.castView(view, R.id.rlv2, "field 'rlv2'");
        view = finder.findRequiredView(source, R.id.empty2, "field 'empty2'");
        target.empty2 = finder.castView(view, R.id.empty2, "field 'empty2'");
        view = finder.findRequiredView(source, R.id.ll_all, "field 'llAll'");
        target.llAll = finder.castView(view, R.id.ll_all, "field 'llAll'");
    }

    @Override
    public void unbind(T target) {
        // Every field set in bind is cleared here; a field added to bind needs a matching line in
        // this method.
        target.etType = null;
        target.etGood = null;
        target.etContent = null;
        target.rlv1 = null;
        target.empty1 = null;
        target.rlv2 = null;
        target.empty2 = null;
        target.llAll = null;
    }
}
