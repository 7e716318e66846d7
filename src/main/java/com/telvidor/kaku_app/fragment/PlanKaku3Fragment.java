/*
 * Builds a weekly schedule from two sets of seven weekday checkboxes and two radio groups, and
 * shows hint texts derived from choices held by the host PlanKakuActivity. On first inflate,
 * initView calls setData to compute notifyValue1 and notifyValue2 from the activity's getValue1
 * and getValue2, then wires the listeners. The radio groups store their choice in value2 and
 * value4, and the checkbox listeners swap a hint for a full-week text when all seven boxes of its
 * set are checked. getValues later turns the checked days into comma lists and returns all four
 * values, or null while any is missing.
 */
package com.telvidor.kaku_app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseFragment;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.activity.PlanKakuActivity;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class PlanKaku3Fragment extends BaseFragment {

	@ViewInject(id = R.id.cb_1)
	private CheckBox cb_1;
	@ViewInject(id = R.id.cb_2)
	private CheckBox cb_2;
	@ViewInject(id = R.id.cb_3)
	private CheckBox cb_3;
	@ViewInject(id = R.id.cb_4)
	private CheckBox cb_4;
	@ViewInject(id = R.id.cb_5)
	private CheckBox cb_5;
	@ViewInject(id = R.id.cb_6)
	private CheckBox cb_6;
	@ViewInject(id = R.id.cb_7)
	private CheckBox cb_7;

	@ViewInject(id = R.id.rg_time1)
	private RadioGroup rg_time1;
	@ViewInject(id = R.id.rg_time2)
	private RadioGroup rg_time2;

	@ViewInject(id = R.id.tv_notify1)
	private TextView tv_notify1;
	@ViewInject(id = R.id.tv_notify2)
	private TextView tv_notify2;

	@ViewInject(id = R.id.cb_yy_1)
	private CheckBox cb_yy_1;
	@ViewInject(id = R.id.cb_yy_2)
	private CheckBox cb_yy_2;
	@ViewInject(id = R.id.cb_yy_3)
	private CheckBox cb_yy_3;
	@ViewInject(id = R.id.cb_yy_4)
	private CheckBox cb_yy_4;
	@ViewInject(id = R.id.cb_yy_5)
	private CheckBox cb_yy_5;
	@ViewInject(id = R.id.cb_yy_6)
	private CheckBox cb_yy_6;
	@ViewInject(id = R.id.cb_yy_7)
	private CheckBox cb_yy_7;

	/**
	 * value1 and value3 hold the day lists for the cb_ and cb_yy_ sets; value2 and value4 hold the
	 * radio choices and stay empty until a button in rg_time1 or rg_time2 is picked.
	 */
	private StringBuffer value1 = new StringBuffer();
	private String value2 = "";
	private StringBuffer value3 = new StringBuffer();
	private String value4 = "";

	private String[] values;
	private View mView;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mView != null) {
			if (mView.getParent() != null)
				((ViewGroup) mView.getParent()).removeView(mView);
		} else {
			mView = act.getLayoutInflater().inflate(
					R.layout.fragment_plan_kaku3, null);
			FinalActivity.initInjectedView(this, mView);
			initView();
		}
		return mView;
	}

	/**
	 * Hint texts computed by setData; listener1 and listener2 restore them when a set stops being
	 * full, so setData has to run before any box is toggled.
	 */
	private String notifyValue1 = null;
	private String notifyValue2 = null;

	public void setData() {
		// Both values come from the host, so this fragment must be attached to a PlanKakuActivity.
		// Neither may be null, because a switch on a null String throws NullPointerException.
		String fragment_check1 = ((PlanKakuActivity) getActivity()).getValue1();
		String fragment_check2 = ((PlanKakuActivity) getActivity()).getValue2();

		// The letter alone picks the level text: "A" and "B" share level1, "C" gets level2 and "D"
		// gets level3; any other value leaves notifyValue1 as it was.
		switch (fragment_check2) {
		case "A":
			notifyValue1 = getString(R.string.tv_stength_level1);
			break;
		case "B":
			notifyValue1 = getString(R.string.tv_stength_level1);
			break;
		case "C":
			notifyValue1 = getString(R.string.tv_stength_level2);
			break;
		case "D":
			notifyValue1 = getString(R.string.tv_stength_level3);
			break;
		default:
			break;
		}

		// The number and the letter together pick notifyValue2. For example, "2" with "C" yields
		// "3天", while "3" with "C" yields "3次". Unmatched pairs keep the previous value, which is
		// null on the first call.
		switch (fragment_check1) {
		case "1":
			notifyValue2 = "5-6天";
			break;
		case "2":
			switch (fragment_check2) {
			case "A":
				notifyValue2 = "5-6天";
				break;
			case "B":
			case "C":
				notifyValue2 = "3天";
				break;
			case "D":
				notifyValue2 = "3次";
				break;
			default:
				break;
			}
			break;
		case "3":
			switch (fragment_check2) {
			case "A":
				notifyValue2 = "5-6天";
				break;
			case "B":
			case "C":
				notifyValue2 = "3次";
				break;
			case "D":
				notifyValue2 = "4次";
				break;
			default:
				break;
			}
			break;
		case "4":
			notifyValue2 = "5天";
			break;
		default:
			break;
		}
		tv_notify1.setText(notifyValue1);
		// tv_o2_notify is a format string that receives notifyValue2.
		tv_notify2.setText(String.format(getResources().getString(
				R.string.tv_o2_notify), notifyValue2));
	}

	private void initView() {
		setData();
		cb_1.setOnCheckedChangeListener(listener1);
		cb_2.setOnCheckedChangeListener(listener1);
		cb_3.setOnCheckedChangeListener(listener1);
		cb_4.setOnCheckedChangeListener(listener1);
		cb_5.setOnCheckedChangeListener(listener1);
		cb_6.setOnCheckedChangeListener(listener1);
		cb_7.setOnCheckedChangeListener(listener1);

		cb_yy_1.setOnCheckedChangeListener(listener2);
		cb_yy_2.setOnCheckedChangeListener(listener2);
		cb_yy_3.setOnCheckedChangeListener(listener2);
		cb_yy_4.setOnCheckedChangeListener(listener2);
		cb_yy_5.setOnCheckedChangeListener(listener2);
		cb_yy_6.setOnCheckedChangeListener(listener2);
		cb_yy_7.setOnCheckedChangeListener(listener2);
		rg_time1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any other id, including -1 from a cleared group, leaves value2 unchanged.
				switch (checkedId) {
				case R.id.rb_time_1:
					value2 = "30";
					break;
				case R.id.rb_time_2:
					value2 = "45";
					break;
				case R.id.rb_time_3:
					value2 = "60";
					break;
				case R.id.rb_time_4:
					value2 = "90";
					break;
				case R.id.rb_time_5:
					value2 = "120";
					break;

				default:
					break;
				}
			}
		});
		rg_time2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_time_11:
					value4 = "30";
					break;
				case R.id.rb_time_22:
					value4 = "45";
					break;
				case R.id.rb_time_33:
					value4 = "60";
					break;
				case R.id.rb_time_44:
					value4 = "90";
					break;
				case R.id.rb_time_55:
					value4 = "120";
					break;

				default:
					break;
				}
			}
		});
	}

	public String[] getValues() {
		// Fresh buffers on each call keep repeated calls from appending the same days twice.
		value1 = new StringBuffer();
		getWeekValues(value1, cb_1, cb_2, cb_3, cb_4, cb_5, cb_6, cb_7);

		value3 = new StringBuffer();
		getWeekValues(value3, cb_yy_1, cb_yy_2, cb_yy_3, cb_yy_4, cb_yy_5,
				cb_yy_6, cb_yy_7);

		// Returns null unless each set has at least one checked day and both radio groups have a
		// selection.
		if (value1.length() < 1 || value2.length() < 1 || value3.length() < 1
				|| value4.length() < 1) {
			return null;
		} else {
			values = new String[4];
			values[0] = value1.toString();
			values[1] = value2.toString();
			values[2] = value3.toString();
			values[3] = value4.toString();
			System.out.println("values==" + values.toString());
		}
		return values;
	}

	/**
	 * True only when all seven cb_ boxes are checked; listener1 uses it to choose between the
	 * full-week text and notifyValue1.
	 */
	public boolean isFUll() {
		if (cb_1.isChecked() && cb_2.isChecked() && cb_3.isChecked()
				&& cb_4.isChecked() && cb_5.isChecked() && cb_6.isChecked()
				&& cb_7.isChecked())
			return true;
		return false;
	}

	public boolean isFUll2() {
		if (cb_yy_1.isChecked() && cb_yy_2.isChecked() && cb_yy_3.isChecked()
				&& cb_yy_4.isChecked() && cb_yy_5.isChecked()
				&& cb_yy_6.isChecked() && cb_yy_7.isChecked())
			return true;
		return false;
	}

	private CompoundButton.OnCheckedChangeListener listener2 = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Runs on every toggle of a cb_yy_ box, so the hint follows the current state in both
			// directions.
			if (isFUll2()) {
				tv_notify2.setText(R.string.tv_stength_full);
			} else {
				tv_notify2
						.setText(String.format(
								getResources().getString(
										R.string.tv_o2_notify), notifyValue2));
			}
		}
	};

	private CompoundButton.OnCheckedChangeListener listener1 = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isFUll()) {
				tv_notify1.setText(R.string.tv_stength_full);
			} else {
				tv_notify1.setText(notifyValue1);
			}
		}
	};

	// The first box stands for day "7", the rest for their index
	private void getWeekValues(StringBuffer value, CheckBox... boxs) {
		// For example, checking the first, second and seventh boxes yields "7,1,6,". Days come out
		// in varargs order, and the trailing comma is kept.
		for (int i = 0; i < boxs.length; i++) {
			if (boxs[i].isChecked()) {
				String s = i == 0 ? "7" : i + "";
				value.append(s).append(",");
			}
		}
		System.out.println("value==" + value.toString());
	}
}
