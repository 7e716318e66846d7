/*
 * Second of six wizard steps, asking for current health conditions through seven checkboxes that
 * allow several choices. On Next, getCheckedIds gathers the checked boxes into the host activity's
 * smartBean.page2. Step three then replaces the content area with a back-stack entry.
 */
package com.telvidor.kaku_app.fragment;

import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.telvidor.kaku_app.BaseFragment;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.activity.SmartFitnessFrogramActivity;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/***
 ** 智能健身方案
 **/
public class SmartFitnessFrogram2Fragment extends BaseFragment {


	@ViewInject(click = "btnClick", id = R.id.next)
	private Button next;

	private View view;

	@Override
	public void addChildView(ViewGroup contentLayout) {
		// Setup runs once; later calls only detach the kept view from its parent.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			parent.removeView(view);
		} else {
			view = act.getLayoutInflater().inflate(R.layout.smart_fitness_frogram_3, null);
			contentLayout.addView(view,layoutParamsFF);
			FinalActivity.initInjectedView(this, view);
			// 设置标题栏第一个左边按钮的显示状态
			addRightTextView("2/6");
			setLogo(R.drawable.button_selector_back);
			setTitleText("目前健康状况");
			setTitleLayoutGravity(Gravity.CENTER,Gravity.CENTER);
			// Each label textViewN toggles the checkbox with the same number, checkBoxN, which is
			// looked up by resource name when the label is tapped.
			for(int i = 0; i < 7; i++) {
				int id = act.getResources().getIdentifier("textView" + (i + 1), "id", act.getPackageName());
				View v = view.findViewById(id);
				v.setTag(i);
				v.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int index = (Integer) v.getTag();
						int id = act.getResources().getIdentifier("checkBox" + (index  + 1), "id", act.getPackageName());
						CheckBox checkBox = (CheckBox) view.findViewById(id);
						if (checkBox.isChecked()) {
							checkBox.setChecked(false);
						} else {
							checkBox.setChecked(true);
						}
					}
				});
			}
		}
	}


	public void btnClick(View v) {
		String ids = getCheckedIds();
		((SmartFitnessFrogramActivity) act).smartBean.page2 = ids;
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		SmartFitnessFrogram3Fragment sf1 = new SmartFitnessFrogram3Fragment();
		ft.replace(android.R.id.content, sf1);
		ft.addToBackStack(null);
		ft.commit();
	}

	/**
	 * Joins the content descriptions of the checked boxes with commas, in order from 1 to 7; flg
	 * stays empty until the first match, so no leading comma appears. With boxes 2 and 5 checked,
	 * described D2 and D5, the result is "D2,D5"; with none checked it is the empty string.
	 */
	private String getCheckedIds() {
		String ids = "";
		String flg = "";
		for(int i = 0; i < 7; i++) {
			int id = act.getResources().getIdentifier("checkBox" + (i + 1), "id", act.getPackageName());
			CheckBox checkBox = (CheckBox) view.findViewById(id);
			if(checkBox.isChecked()) {
				ids += flg + checkBox.getContentDescription();
				flg = ",";
			}
		}
		return ids;
	}
}
