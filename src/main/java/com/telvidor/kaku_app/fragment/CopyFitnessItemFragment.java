/*
 * Copies a plan onto chosen weekdays within a date range, for the signed-in user or, for a coach,
 * a picked member. Arguments supply the plan id ("data"), a mode and a member id, and start and
 * end dates come from wheel dialogs. The confirm button checks that at least one weekday is
 * ticked, then that both dates are set and differ, and then sends a CopyPlan request. Mode 2 sends
 * the plan as "id" and the target as "toMember"; any other mode sends the target as "id" and the
 * plan as "courseId". On success it pops back and refreshes the host's calendar.
 */
package com.telvidor.kaku_app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseFragment;
import com.ixvovan.ecartoon.MyApp;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.ResponseListener;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.activity.MemberListActivity;
import com.telvidor.kaku_app.activity.SecendPageFrameActivity;
import com.telvidor.kaku_app.bean.CopyPlan;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.jmvc.util.StrUtil;

import java.util.IdentityHashMap;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class CopyFitnessItemFragment extends BaseFragment {
	@ViewInject(id=R.id.time1)
	private TextView tv_from;
	@ViewInject(id=R.id.time2)
	private TextView tv_to;
	/**
	 * click="btnClick" routes taps on this view and both buttons to btnClick.
	 */
	@ViewInject(id=R.id.tv_reserve_choicemember,click="btnClick")
	private TextView tv_choiceMember;
	/**
	 * Wheel pickers for the start and end dates, each bound to its text view.
	 */
	private View mTimeView2;
	private View mTimeView3;
	@ViewInject(id=R.id.button1,click="btnClick")
	private Button button1;
	@ViewInject(id=R.id.button2,click="btnClick")
	private Button button2;
	@ViewInject(id=R.id.imageView1)
	private ImageView imageView1;
	@ViewInject(id=R.id.imageView2)
	private ImageView imageView2;
	/**
	 * Read from the arguments, where Bundle.getInt gives 0 if the key is absent, so a missing mode
	 * takes the non-2 branch.
	 */
	private int mode;
	private String courseId;
	private String memberId;
	private View view;
	@Override
	public void addChildView(ViewGroup contentLayout) {
		// The first call alone inflates the view, binds it, reads the arguments and wires the date
		// pickers.
		if(view!=null){
			ViewGroup parent = (ViewGroup) view.getParent();
			parent.removeView(view);
		}else{
			view = act.getLayoutInflater()
					.inflate(R.layout.copy_fitness_item, null);
			contentLayout.addView(view,layoutParamsFF);
			FinalActivity.initInjectedView(this,view);
			Bundle b = getArguments();
			if(b!=null){
				courseId = b.getString("data");
				mode = b.getInt("mode");
				memberId = b.getString("id");
			}
			setLogo(R.drawable.button_selector_back);
			setTitleText("复制计划");
			setTitleLayoutGravity(Gravity.CENTER, Gravity.CENTER);
			mTimeView2 = mInflater.inflate(R.layout.choose_three, null);
			mTimeView3 = mInflater.inflate(R.layout.choose_three, null);
			act.initWheelDate(mTimeView2,tv_from);
			act.initWheelDate(mTimeView3,tv_to);
			tv_from.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both the date text and its icon open the same start-date dialog.
					act.showDialog(1, mTimeView2, 40);
				}
			});
			imageView1.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					act.showDialog(1, mTimeView2, 40);
				}
			});
			tv_to.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					act.showDialog(1, mTimeView3, 40);
				}
			});
			imageView2.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					act.showDialog(1, mTimeView3, 40);
				}
			});
		}
	}
	/**
	 * Scans checkBox1 to checkBox7 and joins the content descriptions of ticked boxes into a
	 * bracketed list, e.g. ticked boxes described "a" and "c" give "[a,c]", while adding each one
	 * to params as a weeks entry. With none ticked it shows a toast and returns "".
	 */
	private String getWeeks(Map<String, Object> params) {
		String jsons = "[";
		String flg = "";
		for(int i=0;i<7;i++){
			// The ids are resolved by name at runtime, so the layout needs checkBox1 to checkBox7.
			int id = act.getResources().getIdentifier("checkBox"+(i+1), "id", act.getPackageName());
			CheckBox cb = (CheckBox) view.findViewById(id);
			if(cb.isChecked()){
				// flg is empty before the first ticked day and a comma after it, so no leading
				// comma appears.
				jsons+=(flg+cb.getContentDescription());
				flg=",";
				// a fresh key instance so the IdentityHashMap keeps one "weeks" entry per checked day
				params.put(new String("weeks"), cb.getContentDescription());
			}
		}
		if("[".equals(jsons)){
			act.showToast("请选择日期");
			jsons="";
		}else{
			jsons+="]";
		}
		return jsons;
	}
	private void copyAction() {
		final LoginBean userdata = MyApp.getInstance().getUserData();
		IdentityHashMap<String, Object> params = new IdentityHashMap<String, Object>();
		String jsons = getWeeks(params);
		// An empty result means no weekday is ticked; the toast was already shown in getWeeks.
		if("".equals(jsons)){
			return;
		}
		if(StrUtil.isEmpty(tv_from.getText().toString())){
			act.showToast("请选择开始时间");
		}else if(StrUtil.isEmpty(tv_to.getText().toString())){
			act.showToast("请选择结束时间");
		}else if(tv_from.getText().toString().equals(tv_to.getText().toString())){
			act.showToast("开始时间不能与结束时间相同");
		}else{
			String id;
			// Non-coaches copy to their own user id; coaches copy to memberId, which comes from
			// the arguments or the member picker.
			if(!MyApp.getInstance().isCoach()){
				id = userdata.getId()+"";
			}else{
				id=memberId;
			}
			params.put("uuid", userdata.getMessage());
			if(mode==2){
				params.put("id", courseId);
				params.put("toMember", id);
			}else{
				params.put("id", id);
				params.put("courseId", courseId);
			}
			params.put("startDate", tv_from.getText().toString());
			params.put("endDate", tv_to.getText().toString());
			UIDataProcess.reqData(CopyPlan.class, params, mode,new ResponseListener(act){
				@Override
				public void onSuccess(Object result) {
					CopyPlan data = (CopyPlan) result;
	        		// A null reply does nothing; an unsuccessful one shows the server's message.
	        		if(data!=null){
		    			if(data.success){
		    				act.showToast("复制成功");
		    				FragmentManager fm = getFragmentManager();
		    				// Leaves this screen, then has a SecendPageFrameActivity host reload
		    				// its calendar.
		    				fm.popBackStack();
		    				if(act instanceof SecendPageFrameActivity){
		    					((SecendPageFrameActivity)act).refreshCalendar(1);
		    				}
		    			}else{
		    				act.showToast(data.message);
		    			}
	        		}
				}
			});
		}
	}
	public void btnClick(View v){
		switch (v.getId()) {
		case R.id.button1:
			copyAction();
			break;
		case R.id.button2:
			getFragmentManager().popBackStack();
			break;
		case R.id.tv_reserve_choicemember:
			// Opens the member picker; its result comes back in onActivityResult.
			startActivityForResult(new Intent(act, MemberListActivity.class), 1);
			break;
		default:
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picked member replaces memberId, which coaches use as the
		// copy target.
		if(null!=data&&resultCode==Activity.RESULT_OK){
			tv_choiceMember.setText(data.getStringExtra("name"));
			memberId = data.getStringExtra("id");
		}
	}
}
