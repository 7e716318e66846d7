/*
 * Base fragment that caches the host activity, an inflater and the screen size when it is created.
 * It also turns pager visibility hints and resumes into onVisible/onInvisible hooks for subclasses
 * to override. Toolbar helpers work only after a subclass has assigned mView and called
 * initToolbar. The toast helpers reuse one Toast per fragment.
 */
package com.ixvovan.ecartoon;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvovan.ecartoon.customview.MToolbar;

public class BaseFragment extends Fragment {
    public LayoutInflater mInflater;
    protected BaseActivity act;
    protected MToolbar toolbar;
    protected TextView toolbarTitle;
    //屏幕尺寸
    public int displayWidth = 320;
    public int displayHeight = 480;
    protected boolean isCreated;//View已经准备好
    /**
     * Within this class the flag is only cleared, never set to true. Each resume therefore reaches
     * the visibility check and calls onVisible whenever the hint is true.
     */
    protected boolean isFirstResumed;//第一次加载
    protected View mView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host activity must be a BaseActivity, or this cast throws ClassCastException.
        act = (BaseActivity) getActivity();
        mInflater = LayoutInflater.from(act);
        Display display = act.getWindowManager().getDefaultDisplay();
        displayWidth = display.getWidth();
        displayHeight = display.getHeight();

        // Visibility-hint calls that arrive before onCreate find this flag false and do not fire
        // either hook.
        isCreated = true;
    }

    /**
     * 初始化ToolBar
     */
    protected void initToolbar() {
        // Until mView is assigned, toolbar and toolbarTitle stay null, and setTitle silently does
        // nothing.
        if (mView != null) {
            View view = mView.findViewById(R.id.toolbar);
            if (view != null) {
                toolbar = (MToolbar) view;
                toolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
            }
        }
    }

    protected void setTitle(CharSequence title) {
        if (toolbarTitle != null) toolbarTitle.setText(title);
    }

    protected void setTitle(int res) {
        if (toolbarTitle != null) toolbarTitle.setText(res);
    }

    /**
     * 设置标题前的logo
     *
     * @param res
     */
    protected void addTitleLogo(int res) {
        Drawable drawable = getResources().getDrawable(res);
        // setCompoundDrawables draws using the drawable's bounds, so without these bounds the logo
        // would not show. Call this only after initToolbar found a title, or toolbarTitle is null
        // and this line throws.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        toolbarTitle.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * 跳转页面
     *
     * @param aty
     */
    protected void startActivity(Class<?> aty) {
        Intent intent = new Intent();
        intent.setClass(act, aty);
        act.startActivity(intent);

    }

    /**
     * 设置ToolBar右上角字体
     *
     * @param title
     */
    protected void setToolBarRightText(String title) {
        if (toolbar != null && toolbar.getMenu() != null) {
            // Every menu item gets the same title.
            for (int i = 0; i < toolbar.getMenu().size(); i++) {
                toolbar.getMenu().getItem(i).setTitle(title);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint() && isCreated) {
            onVisible();
        } else if (!getUserVisibleHint() && isCreated) {
            onInvisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirstResumed) {
            isFirstResumed = false;
        } else {
            if (getUserVisibleHint()) {
                onVisible();
            }
        }
    }

    public void onVisible() {

    }

    public void onInvisible() {

    }

    // 复用的吐司
    Toast mToast = null;

    /**
     * 吐司
     *
     * @param msg
     */
    public void showToast(String msg) {
        // When an existing toast is reused, only its text changes.
        if (mToast != null && !getActivity().isFinishing()) {
            mToast.setText(msg);
            mToast.show();
        } else {
            mToast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
            mToast.show();
        }
    }

    /**
     * 吐司
     *
     * @param msg
     */
    public void showToast(String msg, boolean isLong) {
        // A reused toast keeps the duration it was first made with, so isLong matters only when a
        // new toast is created.
        if (mToast != null && !getActivity().isFinishing()) {
            mToast.setText(msg);
            mToast.show();
        } else {
            mToast = Toast.makeText(getActivity(), msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            mToast.show();
        }
    }

    /**
     * 吐司
     *
     * @param resId
     */
    public void showToast(int resId) {
        String msg = getString(resId);
        if (mToast != null && !getActivity().isFinishing()) {
            mToast.setText(msg);
            mToast.show();
        } else {
            mToast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
            mToast.show();
        }
    }
}
