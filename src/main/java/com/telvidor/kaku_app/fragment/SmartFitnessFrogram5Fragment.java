/*
 * Runs the fifth of six steps, the aerobic-training page, inside SmartFitnessFrogramActivity. Its
 * flow matches the previous step: seven weekday check boxes, a rest warning when all seven are
 * ticked, and validation on Next. The differences are that only three time radio buttons are read
 * and the result goes into smartBean.page5 before the sixth step opens. The tip is chosen from
 * both page3 and page1 on the shared smartBean, so both earlier steps must have stored their
 * values before this view is built.
 */
package com.telvidor.kaku_app.fragment;

import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseFragment;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.activity.SmartFitnessFrogramActivity;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class SmartFitnessFrogram5Fragment extends BaseFragment {

	@ViewInject(id = R.id.tip)
	private TextView tip;

	@ViewInject(id=R.id.next,click="btnClick")
	private Button next;

	private View view;

	@Override
	public void addChildView(ViewGroup contentLayout) {
		// A repeat call only detaches the kept view from its parent; all the setup below runs
		// once, on the first call.
		if (view != null) {
			ViewGroup vp = (ViewGroup) view.getParent();
			vp.removeView(view);
		} else {
			view = act.getLayoutInflater().inflate(
					R.layout.smart_fitness_frogram_6,
					null);
			contentLayout.addView(view, layoutParamsFF);
			// tip and next become usable only after this call, and initCheckboxChang and showTip
			// both depend on it.
			FinalActivity.initInjectedView(this, view);
			addRightTextView("5/6");
			setLogo(R.drawable.button_selector_back);
			setTitleText("有氧训练");
			setTitleLayoutGravity(Gravity.CENTER, Gravity.CENTER);
			initCheckboxChang();
			showTip();
		}
	}



	public void btnClick(View v){
		String weekids=getWeekIds();
		String timeids=getTimeIds();
		// The order matches step four: an empty weekday choice is reported first, then the
		// seven-day rule, then a missing time. Only a choice that passes all three is saved.
		if("".equals(weekids)){
			act.showToast("请选择星期");
		}else if(getCheckedCount()==7){
			act.showToast("不允许7天全选");
		}else if("".equals(timeids)){
			act.showToast("请选择时间");
		}else{
		//下一步
		SmartFitnessFrogramActivity sffa=(SmartFitnessFrogramActivity)act;
		// The value has the form "weekdays||time", for example "2,5||1" for boxes described "2"
		// and "5" and a time described "1".
		sffa.smartBean.page5=weekids+"||"+timeids;
		FragmentTransaction ft=getFragmentManager().beginTransaction();
		SmartFitnessFrogram6Fragment sf1=new SmartFitnessFrogram6Fragment();
		ft.replace(android.R.id.content, sf1);
		ft.addToBackStack(null);
		ft.commit();
		}
	}





	class bean{
		String min;
		String day;
	}

	/**
	 * The outer branch picks the level and the inner branch picks the type. For example, level "2"
	 * with type "3" gives 3 days of 20 minutes each. Whatever the level, any type other than "1"
	 * to "3" gets the same 5-day, 40-60 minute text.
	 */
	private void showTip(){
		SmartFitnessFrogramActivity sffa=(SmartFitnessFrogramActivity)act;
		String level=sffa.smartBean.page3;//级别
		String type=sffa.smartBean.page1;//类型
		if("1".equals(level)){
			if("1".equals(type)){
				tip.setText("提示：根据您的个人情况，建议您每周进行5-6天，每次20-40分钟的有氧运动。");
			}else if("2".equals(type)){
				tip.setText("提示：根据您的个人情况，建议您每周进行5-6天，每次20分钟的有氧运动。");
			}else if("3".equals(type)){
				tip.setText("提示：根据您的个人情况，建议您每周进行5-6天，每次20分钟的有氧运动。");
			}else{//其他
				tip.setText("提示：根据您的个人情况，建议您每周进行5天，每次40-60分钟的有氧运动。");
			}
		}else if("2".equals(level)){
			if("1".equals(type)){
				tip.setText("提示：根据您的个人情况，建议您每周进行5-6天，每次40分钟的有氧运动。");
			}else if("2".equals(type)){
				tip.setText("提示：根据您的个人情况，建议您每周进行3天，每次40分钟的有氧运动。");
			}else if("3".equals(type)){
				tip.setText("提示：根据您的个人情况，建议您每周进行3天，每次20分钟的有氧运动。");
			}else{//其他
				tip.setText("提示：根据您的个人情况，建议您每周进行5天，每次40-60分钟的有氧运动。");
			}
		}else if("3".equals(level)){
			if("1".equals(type)){
				tip.setText("提示：根据您的个人情况，建议您每周进行5-6天，每次40分钟的有氧运动。");
			}else if("2".equals(type)){
				tip.setText("提示：根据您的个人情况，建议您每周进行3天，每次40分钟的有氧运动。");
			}else if("3".equals(type)){
				tip.setText("提示：根据您的个人情况，建议您每周进行3天，每次40分钟的有氧运动。");
			}else{//其他
				tip.setText("提示：根据您的个人情况，建议您每周进行5天，每次40-60分钟的有氧运动。");
			}
		}else{
			if("1".equals(type)){
				tip.setText("提示：根据您的个人情况，建议您每周进行5-6天，每次40-60分钟的有氧运动。");
			}else if("2".equals(type)){
				tip.setText("提示：根据您的个人情况，建议您每周进行3天，每次40-60分钟的有氧运动。");
			}else if("3".equals(type)){
				tip.setText("提示：根据您的个人情况，建议您每周进行4天，每次40分钟的有氧运动。");
			}else{//其他
				tip.setText("提示：根据您的个人情况，建议您每周进行5天，每次40-60分钟的有氧运动。");
			}

		}


	}


	private void initCheckboxChang() {
		for(int i=0;i<7;i++){
			int id=act.getResources().getIdentifier("checkBox"+(i+1), "id", act.getPackageName());
			CheckBox cb = (CheckBox)view.findViewById(id);
			// Each listener runs after its box has toggled, so the count below already includes
			// the click.
			cb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only exactly seven ticked boxes shows the warning. Any smaller count brings
					// back the level- and type-based tip.
					if(getCheckedCount()==7){
						tip.setText("提示：连续7天运动不利于身体健康，一周请至少安排1天休息。");
					}else{
						showTip();
					}
				}
			});
		}
	}


	private int getCheckedCount(){
		int size=0;
		for(int i=0;i<7;i++){
			int id=act.getResources().getIdentifier("checkBox"+(i+1), "id", act.getPackageName());
			CheckBox cb = (CheckBox)view.findViewById(id);
			if(cb.isChecked()){
				size++;
			}
		}
		return size;
	}


	private String getWeekIds(){
		String ids="",flg="";
		for(int i=0;i<7;i++){
			int id=act.getResources().getIdentifier("checkBox"+(i+1), "id", act.getPackageName());
			CheckBox cb = (CheckBox)view.findViewById(id);
			if(cb.isChecked()){
				// The separator is empty before the first ticked box, which keeps a leading comma
				// out. If no box is ticked the result is "".
				ids+=flg+cb.getContentDescription();
				flg=",";
			}
		}
		return ids;
	}



	private String getTimeIds(){
		String ids="";
		// Only checkBox11 to checkBox13 are read here. The first checked button is returned, and
		// if none is checked the result is "", which btnClick reports.
		for(int i=0;i<3;i++){
			int id=act.getResources().getIdentifier("checkBox1"+(i+1), "id", act.getPackageName());
			RadioButton cb = (RadioButton)view.findViewById(id);
			if(cb.isChecked()){
				ids=""+cb.getContentDescription();
				break;
			}
		}
		return ids;
	}
}
