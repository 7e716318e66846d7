/*
 * First of six wizard steps, asking for the fitness goal through a single-choice radio group. The
 * chosen option's content description is stored in the host activity's smartBean.page1. Step two
 * then replaces the whole content area and is pushed onto the back stack, so Back returns here.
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
public class SmartFitnessFrogram1Fragment extends BaseFragment {
	@ViewInject(id = R.id.radiogroup)
	private RadioGroup radiogroup;
	@ViewInject(click = "btnClick", id = R.id.next)
	private Button next;
	private View view;

	@Override
	public void addChildView(ViewGroup contentLayout) {
		// Inflation, title setup and listeners happen only once; on later calls the kept view is
		// just detached from its old parent.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			parent.removeView(view);
		} else {
			view = act.getLayoutInflater().inflate(R.layout.smart_fitness_frogram_2, null);
			contentLayout.addView(view,layoutParamsFF);
			FinalActivity.initInjectedView(this, view);
			// 设置标题栏第一个左边按钮的显示状态
			setLogo(R.drawable.button_selector_back);
			addRightTextView("1/6");
			setTitleText("健身目的");
			setTitleLayoutGravity(Gravity.CENTER,Gravity.CENTER);
			// Labels textView1 to textView4 carry their zero-based index as a tag. Tapping one
			// checks the radio button at child position index * 2, so the group's buttons are
			// expected at even positions 0, 2, 4 and 6.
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
	 * Needs the host activity to be a SmartFitnessFrogramActivity and one radio button to be
	 * checked.
	 */
	public void btnClick(View v) {
		((SmartFitnessFrogramActivity) act).smartBean.page1 = ((RadioButton)view.findViewById(radiogroup.getCheckedRadioButtonId())).getContentDescription() + "";
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		SmartFitnessFrogram2Fragment sf1 = new SmartFitnessFrogram2Fragment();
		ft.replace(android.R.id.content, sf1);
		ft.addToBackStack(null);
		ft.commit();
	}
}
