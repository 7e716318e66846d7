/*
 * Presents three tappable rows as a single-choice picker and reports the pick as "1" to "3". The
 * view is inflated and injected once and then reused. onClick keeps one radio button checked and
 * stores its index in purpose, and getValue reads the buttons back.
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

public class PlanWy1Fragment extends BaseFragment implements View.OnClickListener {

	@ViewInject(id = R.id.cb_1)
	private RadioButton cb_1;
	@ViewInject(id = R.id.cb_2)
	private RadioButton cb_2;
	@ViewInject(id = R.id.cb_3)
	private RadioButton cb_3;

	@ViewInject(id = R.id.layout_1)
	private LinearLayout layout_1;
	@ViewInject(id = R.id.layout_2)
	private LinearLayout layout_2;
	@ViewInject(id = R.id.layout_3)
	private LinearLayout layout_3;

	private View mView;
	/**
	 * Zero-based index of the last tapped row, so after a tap getValue returns purpose + 1 as a
	 * string.
	 */
	public int purpose = 0;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Detaching the cached view from its old parent lets it be returned again, because a view
		// cannot be added to two parents.
		if (mView != null) {
			if (mView.getParent() != null)
				((ViewGroup) mView.getParent()).removeView(mView);
		} else {
			mView = act.getLayoutInflater().inflate(
					R.layout.fragment_plan_wy1, null);
			FinalActivity.initInjectedView(this, mView);

			initView();
		}

		return mView;
	}

	private void initView() {
		layout_1.setOnClickListener(this);
		layout_2.setOnClickListener(this);
		layout_3.setOnClickListener(this);

	}

	public String getValue() {
		String value = "";
		// With no button checked it returns "1", which matches the default purpose of 0.
		if (cb_1.isChecked())
			value = "1";
		else if(cb_2.isChecked())
			value = "2";
		else if(cb_3.isChecked())
			value = "3";
		else 
			value = "1";
		return value;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_1:
			cb_1.setChecked(true);
			cb_2.setChecked(false);
			cb_3.setChecked(false);
			purpose = 0;
			break;
		case R.id.layout_2:
			cb_1.setChecked(false);
			cb_2.setChecked(true);
			cb_3.setChecked(false);
			purpose = 1;
			break;
		case R.id.layout_3:
			cb_1.setChecked(false);
			cb_2.setChecked(false);
			cb_3.setChecked(true);
			purpose = 2;
			break;
		default:
			break;
		}
	}
}
