/*
 * Runs the fourth of six steps (its counter reads 4/6) inside SmartFitnessFrogramActivity. The
 * user ticks weekdays in seven check boxes and picks one time option from five radio buttons. The
 * tip text depends on the page3 value that an earlier step stored on the activity's smartBean, and
 * it turns into a rest warning when all seven days are ticked. The Next button checks the choices,
 * writes them to smartBean.page4 and opens the fifth step.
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

public class SmartFitnessFrogram4Fragment extends BaseFragment {

	@ViewInject(id = R.id.tip)
	private TextView tip;

	/**
	 * The afinal injection in addChildView connects this button to btnClick by its method name, so
	 * renaming btnClick breaks the Next button.
	 */
	@ViewInject(id=R.id.next,click="btnClick")
	private Button next;

	private View view;

	@Override
	public void addChildView(ViewGroup contentLayout) {
		// On a repeat call the existing view is only detached from its parent. Inflation,
		// injection, title setup and the listeners run once, on the first call.
		if (view != null) {
			ViewGroup vp = (ViewGroup) view.getParent();
			vp.removeView(view);
		} else {
			view = act.getLayoutInflater().inflate(
					R.layout.smart_fitness_frogram_5,
					null);
			contentLayout.addView(view, layoutParamsFF);
			// Injection has to come after inflation because it finds tip and next inside view, and
			// the next two calls need tip to be set.
			FinalActivity.initInjectedView(this, view);
			addRightTextView("4/6");
			setLogo(R.drawable.button_selector_back);
			setTitleText("力量训练");
			setTitleLayoutGravity(Gravity.CENTER, Gravity.CENTER);
			initCheckboxChang();
			showTip();
		}
	}


		public void btnClick(View v){
			String weekids=getWeekIds();
			String timeids=getTimeIds();
			// The checks run in this order, so an empty weekday choice is reported before the
			// seven-day rule and before a missing time. Nothing is stored unless all three checks
			// pass.
			if("".equals(weekids)){
				act.showToast("请选择星期");
			}else if(getCheckedCount()==7){
				act.showToast("不允许7天全选");
			}else if("".equals(timeids)){
				act.showToast("请选择时间");
			}else{
			//下一步
			SmartFitnessFrogramActivity sffa=(SmartFitnessFrogramActivity)act;
			// For example, boxes described "1" and "3" with a time described "2" are stored as
			// "1,3||2".
			sffa.smartBean.page4=weekids+"||"+timeids;
			FragmentTransaction ft=getFragmentManager().beginTransaction();
			SmartFitnessFrogram5Fragment sf1=new SmartFitnessFrogram5Fragment();
			ft.replace(android.R.id.content, sf1);
			// Putting the transaction on the back stack lets Back return to this step.
			ft.addToBackStack(null);
			ft.commit();
			}

		}

	private void showTip(){
		SmartFitnessFrogramActivity sffa=(SmartFitnessFrogramActivity)act;
		String type=sffa.smartBean.page3;
		// A null or unknown page3 goes to the last branch, because "1".equals(null) is false.
		if("1".equals(type)||"2".equals(type)){
			tip.setText("提示：根据您的个人情况，建议您每周进行2-3次力量训练。");
		}else if("3".equals(type)){
			tip.setText("提示：根据您的个人情况，建议您每周进行3-4次力量训练。");
		}else{
			tip.setText("提示：根据您的个人情况，建议您每周进行4-6次力量训练。");
		}
	}


	private void initCheckboxChang() {
		for(int i=0;i<7;i++){
			// The layout must hold views with the ids checkBox1 through checkBox7.
			int id=act.getResources().getIdentifier("checkBox"+(i+1), "id", act.getPackageName());
			CheckBox cb = (CheckBox)view.findViewById(id);
			cb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This runs after the click has toggled the box, so the count already includes
					// it. Unticking one box from seven brings back the normal tip.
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
				// flg stays empty until the first match, so the result has no leading comma. If
				// nothing is ticked the result is "".
				ids+=flg+cb.getContentDescription();
				flg=",";
			}
		}
		return ids;
	}



	private String getTimeIds(){
		String ids="";
		for(int i=0;i<5;i++){
			// The string concatenation builds checkBox11 through checkBox15, which are separate
			// from the weekday ids. The first checked button wins, and if none is checked the
			// result is "".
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
