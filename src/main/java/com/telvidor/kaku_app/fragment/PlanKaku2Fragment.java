/*
 * Shows four tappable rows as a single-choice picker and reports the pick as a letter. The view is
 * inflated and injected once, then reused by later onCreateView calls. onClick keeps one radio
 * button checked and records its index in purpose, while getValue2 reads the buttons back to
 * return "A" to "D".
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

public class PlanKaku2Fragment extends BaseFragment implements
		View.OnClickListener {

	@ViewInject(id = R.id.cb_1)
	private RadioButton cb_1;
	@ViewInject(id = R.id.cb_2)
	private RadioButton cb_2;
	@ViewInject(id = R.id.cb_3)
	private RadioButton cb_3;
	@ViewInject(id = R.id.cb_4)
	private RadioButton cb_4;
	@ViewInject(id = R.id.layout_1)
	private LinearLayout layout_1;
	@ViewInject(id = R.id.layout_2)
	private LinearLayout layout_2;
	@ViewInject(id = R.id.layout_3)
	private LinearLayout layout_3;
	@ViewInject(id = R.id.layout_4)
	private LinearLayout layout_4;

	private View mView;

	/**
	 * Index of the last tapped row, from 0 for layout_1 to 3 for layout_4; it stays 0 until a row
	 * is tapped.
	 */
	public int purpose = 0;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A cached view may still be attached to its previous container, and Android will not add
		// a view that already has a parent, so it is detached before being returned again.
		if (mView != null) {
			if (mView.getParent() != null)
				((ViewGroup) mView.getParent()).removeView(mView);
		} else {
			mView = act.getLayoutInflater().inflate(
					R.layout.fragment_plan_kaku2, null);
			// Injection has to run before initView, which dereferences the injected layouts.
			FinalActivity.initInjectedView(this, mView);
			initView();
		}
		return mView;
	}

	public String getValue2() {
		String value = "";
		// Returns the letter of the first checked button in order; with none checked it falls back
		// to "A", the same answer as the first button.
		if (cb_1.isChecked())
			value = "A";
		else if(cb_2.isChecked())
			value = "B";
		else if(cb_3.isChecked())
			value = "C";
		else if(cb_4.isChecked())
			value = "D";
		else
			value = "A";
		return value;
	}

	private void initView() {
		layout_1.setOnClickListener(this);
		layout_2.setOnClickListener(this);
		layout_3.setOnClickListener(this);
		layout_4.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each row checks its own button and clears the other three by hand, which keeps at most
		// one button checked.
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
