/*
 * Lets the user pick one of four options, each a tappable row with its own radio button, and
 * exposes the choice to the hosting screen. Tapping a row checks its button, unchecks the other
 * three and sets purpose to 0–3, while getValue1 reports the same choice as "1" to "4". The
 * inflated view is kept across onCreateView calls, so injection and listener setup happen only
 * once.
 */
package com.telvidor.kaku_app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.telvidor.kaku_app.BaseFragment;
import com.telvidor.kaku_app.R;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 打卡的第一个页面
 */
public class PlanKaku1Fragment extends BaseFragment implements View.OnClickListener {

	private View mView;
	@ViewInject(id = R.id.layout_1)
	private LinearLayout layout_1;
	@ViewInject(id = R.id.layout_2)
	private LinearLayout layout_2;// 按钮
	@ViewInject(id = R.id.layout_3)
	private LinearLayout layout_3;// 按钮
	@ViewInject(id = R.id.layout_4)
	private LinearLayout layout_4;// 按钮
	@ViewInject(id = R.id.cb_1)
	private RadioButton cb_1;// 按钮
	@ViewInject(id = R.id.cb_2)
	private RadioButton cb_2;// 按钮
	@ViewInject(id = R.id.cb_3)
	private RadioButton cb_3;// 按钮
	@ViewInject(id = R.id.cb_4)
	private RadioButton cb_4;// 按钮

	/**
	 * Zero-based index of the last row tapped, 0 until a row is tapped; getValue1 reads the
	 * buttons instead and counts from 1.
	 */
	public int purpose = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A kept view that is still attached to an old parent is detached first, because Android
		// refuses to add a view that already has a parent.
		if (mView != null) {
			if (mView.getParent() != null)
				((ViewGroup) mView.getParent()).removeView(mView);
		} else {
			mView = act.getLayoutInflater().inflate(R.layout.fragment_plan_kaku1, null);
			FinalActivity.initInjectedView(this, mView);
			initView();
		}
		return mView;
	}

	private void initView() {
		layout_1.setOnClickListener(this);
		layout_2.setOnClickListener(this);
		layout_3.setOnClickListener(this);
		layout_4.setOnClickListener(this);
	}

	public String getValue1() {
		// Defaults to "1" when no button is checked; otherwise the first checked button in order
		// wins.
		String _value = "1";
		if (cb_1.isChecked()) {
			_value = "1";
		} else if (cb_2.isChecked()) {
			_value = "2";
		} else if (cb_3.isChecked()) {
			_value = "3";
		} else if (cb_4.isChecked()) {
			_value = "4";
		}
		return _value;
	}

	@Override
	public void onClick(View v) {
		// Each branch sets all four buttons explicitly, since the rows are separate layouts and
		// are not grouped to uncheck one another.
		switch (v.getId()) {
		case R.id.layout_1:
			cb_1.setChecked(true);
			cb_2.setChecked(false);
			cb_3.setChecked(false);
			cb_4.setChecked(false);
			purpose = 0;
			break;
		case R.id.layout_2:
			cb_1.setChecked(false);
			cb_2.setChecked(true);
			cb_3.setChecked(false);
			cb_4.setChecked(false);
			purpose = 1;
			break;
		case R.id.layout_3:
			cb_1.setChecked(false);
			cb_2.setChecked(false);
			cb_3.setChecked(true);
			cb_4.setChecked(false);
			purpose = 2;
			break;
		case R.id.layout_4:
			cb_1.setChecked(false);
			cb_2.setChecked(false);
			cb_3.setChecked(false);
			cb_4.setChecked(true);
			purpose = 3;
			break;
		default:
			break;
		}
	}

}
