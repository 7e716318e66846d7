/*
 * Third of six wizard steps, asking about fitness history through a single-choice radio group laid
 * out like step one. The checked option's content description goes to smartBean.page3 on the host
 * activity. Step four then replaces the content area with a back-stack entry, so Back returns
 * here.
 */
package com.telvidor.kaku_app.fragment;

import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telvidor.kaku_app.BaseFragment;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.activity.SmartFitnessFrogramActivity;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/***
 ** 智能健身方案
 **/
public class SmartFitnessFrogram3Fragment extends BaseFragment {
	@ViewInject(id = R.id.radiogroup)
	private RadioGroup radiogroup;
	@ViewInject(click = "btnClick", id = R.id.next)
	private Button next;

	private View view;

	@Override
	public void addChildView(ViewGroup contentLayout) {
		// The first call inflates the view, adds it to contentLayout, injects fields and sets the
		// title bar with progress 3/6; later calls only detach the kept view from its parent.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			parent.removeView(view);
		} else {
			view = act.getLayoutInflater().inflate(R.layout.smart_fitness_frogram_4, null);
			contentLayout.addView(view,layoutParamsFF);
			FinalActivity.initInjectedView(this, view);
			// 设置标题栏第一个左边按钮的显示状态
			addRightTextView("3/6");
			setLogo(R.drawable.button_selector_back);
			setTitleText("健身历史");
			setTitleLayoutGravity(Gravity.CENTER,Gravity.CENTER);
			// Tapping label textView(i+1) checks the radio button at child position i * 2, so the
			// buttons are expected at even positions of the group.
			for(int i = 0; i < 4; i++) {
				int id = act.getResources().getIdentifier("textView" + (i + 1), "id", act.getPackageName());
				View v = view.findViewById(id);
				v.setTag(i);
				v.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int index = (Integer) v.getTag();
						RadioButton radioButton = ((RadioButton)radiogroup.getChildAt(index * 2));
						radioButton.setChecked(true);
					}
				});
			}
		}
	}


	/**
	 * Requires a checked radio button and a SmartFitnessFrogramActivity host; a new step fragment
	 * is built each time Next is tapped.
	 */
	public void btnClick(View v) {
		((SmartFitnessFrogramActivity) act).smartBean.page3 = ((RadioButton)view.findViewById(radiogroup.getCheckedRadioButtonId())).getContentDescription() + "";
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		SmartFitnessFrogram4Fragment sf1 = new SmartFitnessFrogram4Fragment();
		ft.replace(android.R.id.content, sf1);
		ft.addToBackStack(null);
		ft.commit();
	}
}
