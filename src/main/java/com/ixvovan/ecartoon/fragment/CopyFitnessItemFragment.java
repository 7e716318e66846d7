/*
 * Holds a form for copying a course plan over a date range on chosen weekdays. The fragment
 * arguments supply the course id, a mode and a member id; a coach can also choose a member through
 * a result from the member list. The start and end dates each come from a wheel dialog, opened by
 * tapping either the text or its icon. The toolbar action and button1 both call copyCourse, which
 * checks the form, builds the request and sends it on an IO thread. Results are handled on the
 * main thread, and a successful copy pops back to the previous screen.
 */
package com.ixvovan.ecartoon.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvovan.ecartoon.BaseFragment;
import com.ixvovan.ecartoon.DataRetrofit;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.ResponseListener;
import com.ixvovan.ecartoon.UIDataProcess;
import com.ixvovan.ecartoon.bean.BaseBean;
import com.ixvovan.ecartoon.bean.CopyPlan;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.jmvc.util.StrUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CopyFitnessItemFragment extends BaseFragment {
	@ViewInject(id = R.id.time1, click = "")
	private TextView tv_from;
	@ViewInject(id = R.id.time2, click = "")
	private TextView tv_to;
	@ViewInject(click = "btnClick", id = R.id.tv_reserve_choicemember)
	private TextView tv_choiceMember;
	@ViewInject(id = R.id.imageView1, click = "")
	private ImageView imageView1;
	@ViewInject(id = R.id.imageView2, click = "")
	private ImageView imageView2;
	@ViewInject(click = "btnClick", id = R.id.button1)
	private Button button1;
	@ViewInject(click = "btnClick", id = R.id.button2)
	private Button button2;
	
	/**
	 * Course to copy, read from the "data" argument.
	 */
	private String courseId;
	/**
	 * When it is 2, the request sends the course as "id" and the member as "toMember"; any other
	 * value sends the member as "id" and the course as "courseId".
	 */
	private int mode;
	
	/**
	 * Two separate wheel views, one for the start date and one for the end date, each bound to its
	 * own TextView.
	 */
	private View mTimeView2, mTimeView3;
	/**
	 * Starts from the "id" argument and is overwritten when a member is picked in
	 * onActivityResult.
	 */
	private String memberId;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		if (mView == null) {
			// The view is built and wired only once; later calls just detach the cached view from
			// its old parent.
			mView = mInflater.inflate(R.layout.copy_fitness_item, null);
			FinalActivity.initInjectedView(this, mView);
			
			initToolbar();
			// Needed so that onCreateOptionsMenu is called and the save action shows in the
			// toolbar.
			setHasOptionsMenu(true);
			
			act.setSupportActionBar(toolbar);
			toolbar.setTitle("");// 设置主标题
			toolbar.setNavigationIcon(R.drawable.arrow_left); // 设置导航图标
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getFragmentManager().popBackStack();
				}
			});
			
			setTitle("复制课程");
			
			Bundle b=getArguments();
			if(b!=null){
				courseId=b.getString("data");
				mode=b.getInt("mode");
				memberId=b.getString("id");
			}
			
			// Both wheels use the same layout, but are inflated separately so each date keeps its
			// own state.
			mTimeView2 = mInflater.inflate(R.layout.choose_three, null);
			mTimeView3 = mInflater.inflate(R.layout.choose_three, null);
			
			// Each wheel writes the date the user picks into its target TextView.
			act.initWheelDate(mTimeView2, tv_from);
			act.initWheelDate(mTimeView3, tv_to);

			tv_from.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					act.showDialog(1, mTimeView2, 0);

				}
			});

			imageView1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					act.showDialog(1, mTimeView2, 0);
				}
			});

			tv_to.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					act.showDialog(1, mTimeView3, 0);

				}
			});

			imageView2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					act.showDialog(1, mTimeView3, 0);

				}
			});
		} else {
			if (mView.getParent() != null) {
				ViewGroup vg = (ViewGroup) mView.getParent();
				vg.removeView(mView);
			}
		}
		

		return mView;
	}
	
	/**
	 * Builds a bracketed list of the checked boxes' content descriptions, for example "[a,b]";
	 * with none checked it shows a toast and returns "".
	 */
	private  String  getWeeks(Map<String, Object> params ) {
		String flg="";
		String jsons="[";
		// The seven weekday boxes are looked up by resource name, checkBox1 to checkBox7, so all
		// seven ids must exist in the layout.
		for (int i = 0; i < 7; i++) {
			int id = act.getResources().getIdentifier(
					"checkBox" + (i + 1), "id",
					act.getPackageName()); 
			View view=mView.findViewById(id);
			CheckBox cb=(CheckBox)view;
			if(cb.isChecked()){
				
				// params is an IdentityHashMap, so each new String("weeks") key is a separate
				// entry and every checked box adds its own "weeks" value.
				jsons+=flg+cb.getContentDescription();
				flg=",";
				//记录用户选中的选择框的内容描述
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
	
	/**
	 * Collects the integer tags of the checked weekday boxes in box order. For example, boxes 1
	 * and 3 with tags "1" and "3" give [1, 3], and a tag that is not numeric throws.
	 */
	private Integer[] getWeeks() {

		List<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < 7; i++) {
			int id = act.getResources().getIdentifier(
					"checkBox" + (i + 1), "id",
					act.getPackageName());
			
			View view=mView.findViewById(id);
			CheckBox cb=(CheckBox)view;
			
			if(cb.isChecked()){
				
				//记录用户选择框被选中的tag标记 
				int flg=Integer.parseInt(cb.getTag().toString());
				list.add(flg);
			}
				
			
		}
		Integer[] weeks = list.toArray(new Integer[list.size()]);
		return weeks;

	}
	
	private void  copyAction(){
		LoginBean userdata = MyApp.getInstance().getUserData();
			IdentityHashMap<String, Object> params = new IdentityHashMap<String, Object>();
			
			String jsons=  getWeeks(params );
			if("".equals(jsons)){
				return;
			}
			
			if (StrUtil.isEmpty(tv_from.getText().toString())) {
				act.showToast("请选择开始时间");
			} else if (StrUtil.isEmpty(tv_to.getText().toString())) {
				act.showToast("请选择结束时间");
			} else if (tv_from.getText().toString()
					.equals(tv_to.getText().toString())) {
				act.showToast("开始时间不能与结束时间相同");
			} else {

				String id;
				if (!MyApp.getInstance().isCoach()) {
					// 当前用户为学员或者秘书
					 id=""+userdata.getId();
				}else{
					 id=memberId;
				}
				
				
				params.put(new String("uuid"), userdata.getMessage());
				if(mode==2){
				params.put(new String("id"), courseId);
				params.put(new String("toMember"), id);
				}else{
					params.put(new String("id"), id);
					params.put(new String("courseId"), courseId);
				}
				params.put(new String("startDate"), tv_from.getText()
						.toString());
				params.put(new String("endDate"), tv_to.getText()
						.toString());

				UIDataProcess.reqData(CopyPlan.class, params,
						mode, new ResponseListener(act) {

							@Override
							public void onSuccess(Object response) {
								CopyPlan data=(CopyPlan) response;
								if(data!=null){
									if(data.success){
										act.showToast("复制成功");
										FragmentManager fm=getFragmentManager();
										fm.popBackStack();
									}else{
										act.showToast(data.message);
									}
								}
								
							}

						});
				
				
			}
			
		
	}

	/**
	 * Checks are done in order: at least one weekday, then a start date, then an end date, then
	 * that the two dates differ. Only the first failing check shows a toast.
	 */
	private void copyCourse(){
		LoginBean userdata = MyApp.getInstance().getUserData();
			HashMap<String, Object> params = new HashMap<String, Object>();
			
			Integer[] weeks=getWeeks();
			
			// Serialised with Gson, so [1, 3] is sent as the string "[1,3]".
			params.put(new String("weeks"), new Gson().toJson(weeks));
			
			if(weeks.length<1){
				act.showToast("请选择日期");
				return;
			}
			
		
			
			if (StrUtil.isEmpty(tv_from.getText().toString())) {
				act.showToast("请选择开始时间");
			} else if (StrUtil.isEmpty(tv_to.getText().toString())) {
				act.showToast("请选择结束时间");
			} else if (tv_from.getText().toString()
					.equals(tv_to.getText().toString())) {
				act.showToast("开始时间不能与结束时间相同");
			} else {

				String id;
				// If the user is not a coach, the copy targets the user's own id; a coach copies
				// to memberId.
				if (!MyApp.getInstance().isCoach()) {
					// 当前用户为学员或者秘书
					 id=""+userdata.getId();
				}else{
					 id=memberId;
				}
				
				
				params.put(new String("uuid"), userdata.getMessage());
				if(mode==2){
				params.put(new String("id"), courseId);
				params.put(new String("toMember"), id);
				}else{
					params.put(new String("id"), id);
					params.put(new String("courseId"), courseId);
				}
				params.put(new String("startDate"), tv_from.getText()
						.toString());
				params.put(new String("endDate"), tv_to.getText()
						.toString());

				// The request runs on the IO scheduler and its callbacks run on the main thread,
				// so they can touch the UI.
				DataRetrofit.getService().copyCourse(params).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseBean>() {
					@Override
					public void onCompleted() {
					}
					@Override
					public void onError(Throwable e) {
						// Network or parsing errors are shown to the user as the exception's text.
						act.showToast(e.toString());
					}
					@Override
					public void onNext(BaseBean data) {
						if(data!=null){
							if(data.success){
								act.showToast("保存成功");
								FragmentManager fm=getFragmentManager();
								if (fm != null) {// 已离开此页时不再返回
									fm.popBackStack();
								}
							}else{
								act.showToast(data.message);
							}
						}
					}
				});
				
			}
			
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret;
		switch (item.getItemId()) {
		// The save menu item starts the same copy as button1.
		case R.id.action_1:
			copyCourse();
			ret = true;
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}
	

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		
		// The menu is cleared first so that items from the host or an earlier inflate do not pile
		// up with menu_save.
		menu.clear();
		//添加菜单
		inflater.inflate(R.menu.menu_save,menu);
		
		setToolBarRightText("确定");
		
	}

	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			copyCourse();
			break;
		case R.id.button2:
			getFragmentManager().popBackStack();
			break;
		case R.id.tv_reserve_choicemember:
			// Request code 1; the picked member comes back in onActivityResult.
			startActivityForResult(new Intent(act, com.telvidor.kaku_app.activity.MemberListActivity.class), 1);
			break;
		default:
			break;
		}
	}
		
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result of RESULT_OK with data updates the shown name and the target member; any
		// other result leaves both unchanged.
		if(resultCode == Activity.RESULT_OK){
			if(data==null){
				return;
			}
			tv_choiceMember.setText(data.getStringExtra("name"));
			memberId = data.getStringExtra("id");
		}
		
		
	
	}
	

}
