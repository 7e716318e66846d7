/*
 * Builds the fragment's view once, as the same title bar above a filling FrameLayout, and lets a
 * subclass fill the frame in addChildView. Later onCreateView calls hand back the cached view. The
 * host must be this package's BaseActivity, whose width, finish and dialog the fragment uses. The
 * title methods need the bar that onCreateView creates.
 */
package com.telvidor.kaku_app;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvovan.ecartoon.MyApp;

/**
 * 旧版 Fragment 的基类：自带标题栏，内容由子类在 addChildView 里加入 contentLayout；
 * 自己实现 onCreateView 的子类不用标题栏
 */
public class BaseFragment extends Fragment {
	/**
	 * These are shared static params objects: every view given one shares it, so changing a field
	 * changes it for all of them.
	 */
	public static LinearLayout.LayoutParams layoutParamsFF = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	public static LinearLayout.LayoutParams layoutParamsWW = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	public BaseActivity act;
	public LayoutInflater mInflater;
	public MyApp mApplication;
	public TextView logoView;
	public int diaplayWidth;
	private BaseActivity.TitleBar titleBar;
	private LinearLayout root;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host to be this package's BaseActivity; any other activity throws
		// ClassCastException here.
		act = (BaseActivity) getActivity();
		mInflater = LayoutInflater.from(act);
		mApplication = MyApp.getInstance();
		// The width is copied once at creation, so later changes in the activity are not seen.
		diaplayWidth = act.diaplayWidth;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// back from the back stack: the content a subclass added once is still in the root
		if (root != null) {
			// A view can have only one parent, and the old container may still hold root; adding
			// it again without removing it first would throw IllegalStateException.
			if (root.getParent() != null) {
				((ViewGroup) root.getParent()).removeView(root);
			}
			return root;
		}
		root = new LinearLayout(act);
		root.setOrientation(LinearLayout.VERTICAL);
		titleBar = new BaseActivity.TitleBar(act);
		logoView = titleBar.logoView;
		// The logo stays hidden until setLogo, unlike in the activity's bar.
		logoView.setVisibility(View.GONE);
		root.addView(titleBar);
		FrameLayout contentLayout = new FrameLayout(act);
		root.addView(contentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		// This runs once per fragment instance, because later calls return the cached root above.
		addChildView(contentLayout);
		return root;
	}

	/** 子类在这里把内容加入 contentLayout */
	public void addChildView(ViewGroup contentLayout) {
	}

	public void setTitleText(String text) {
		// titleBar is null before onCreateView and in subclasses with their own onCreateView, so
		// this method throws in those cases.
		titleBar.titleTextView.setText(text);
	}

	public void setLogo(int resId) {
		titleBar.setLogo(resId);
		logoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The logo finishes the whole host activity, not only this fragment.
				act.defaultFinish();
			}
		});
	}

	public void setLogoBackOnClickListener(View.OnClickListener listener) {
		// Replaces the finish listener; calling setLogo afterwards sets the finish listener back.
		logoView.setOnClickListener(listener);
	}

	public void setTitleLayoutGravity(int gravity, int textGravity) {
		titleBar.setTitleLayoutGravity(gravity, textGravity);
	}

	/** 标题栏左边加一个视图 (如头像) */
	public void addLeftView(View view) {
		// Index 0 puts the view before the logo, at the bar's far left.
		titleBar.addView(view, 0);
	}

	public TextView addRightTextView(String text) {
		return titleBar.addRightTextView(0, text);
	}

	public TextView addRightTextView(int resId, String text) {
		return titleBar.addRightTextView(resId, text);
	}

	public TextView addRightTextView2(String text) {
		// With resId 0 there is no icon, so the result looks the same as addRightTextView(text).
		return titleBar.addRightTextView2(0, text);
	}

	/** 右侧按钮：图标和文字 */
	public TextView addRightButtonTextView(int resId, String text) {
		return titleBar.addRightTextView(resId, text);
	}

	public ImageView addRightButtonViewNeedMargin(int resId) {
		return titleBar.addRightButtonViewNeedMargin(resId);
	}

	public void dialogOpen(String title, String msg, DialogInterface.OnClickListener ok) {
		act.dialogOpen(title, msg, ok);
	}
}
