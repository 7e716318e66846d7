/*
 * Binds the profile fragment's views to its fields and routes their clicks to one handler. In
 * bind, each id is looked up once in the layout source and the result is used for both jobs: seven
 * views are cast and stored in fields of the target, and fourteen views get a click listener that
 * forwards to the target's onViewClicked. Some views do both; ll_my_1 to ll_my_12 and rl_card only
 * get a listener. unbind clears the seven fields, so bind must run before the fragment reads them,
 * and the fields are unusable after unbind.
 */
package com.ixvovan.ecartoon.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.customview.CircleImageView;

public class MainFragment5$$ViewBinder<T extends MainFragment5> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error if the id is missing from source, and puts the
   * description string into that error message. target is final because each anonymous listener
   * below captures it and calls it later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_head, "field 'iv_top' and method 'onViewClicked'");
    // castView turns the found View into the field's declared type, here CircleImageView, which is
    // taken from the assignment target. The field is named iv_top but is filled from the view with
    // id iv_head.
    target.iv_top = finder.castView(view, R.id.iv_head, "field 'iv_top'");
    // DebouncingOnClickListener drops clicks that come in quick succession, so a double tap does
    // not open the same screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // The clicked view itself is passed on, so onViewClicked can tell the sources apart by id.
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.tv_member, "field 'tv_member'");
    target.tv_member = finder.castView(view, R.id.tv_member, "field 'tv_member'");
    view = finder.findRequiredView(source, R.id.tv_comment, "field 'tv_comment'");
    target.tv_comment = finder.castView(view, R.id.tv_comment, "field 'tv_comment'");
    view = finder.findRequiredView(source, R.id.tv_num2, "field 'tv_num2'");
    target.tv_num2 = finder.castView(view, R.id.tv_num2, "field 'tv_num2'");
    view = finder.findRequiredView(source, R.id.ll_coach, "field 'll_coach'");
    target.ll_coach = finder.castView(view, R.id.ll_coach, "field 'll_coach'");
    // The header row is kept in a field and also gets a click listener, the same as the avatar
    // above.
    view = finder.findRequiredView(source, R.id.ll_head, "field 'll_head' and method 'onViewClicked'");
    target.ll_head = finder.castView(view, R.id.ll_head, "field 'll_head'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // From here on, views only get a listener and no field, so unbind has nothing to clear for
    // them.
    view = finder.findRequiredView(source, R.id.ll_my_1, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_my_2, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_my_3, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_my_5, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_my_6, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_my_7, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_my_8, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_my_9, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_my_10, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_my_11, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_my_12, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The punch card row is the last listener wired; its view is not stored in the target.
    view = finder.findRequiredView(source, R.id.rl_card, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Only the fields are nulled. The listeners stay on their views and still hold target until
   * those views are released.
   */
  @Override public void unbind(T target) {
    target.iv_top = null;
    target.tv_name = null;
    target.tv_member = null;
    target.tv_comment = null;
    target.tv_num2 = null;
    target.ll_coach = null;
    target.ll_head = null;
  }
}
