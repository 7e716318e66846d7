/*
 * Loads the diet plan for one date and builds a meal-by-meal list in which each food entry has a
 * checkbox. Each checkbox click writes an ischecked flag onto its detail object in the shared
 * courses field, and delDetail collects those flags. A delete, confirmed from the toolbar or from
 * btn1, sends the checked ids and reloads the plan. btn2 and btn3 open copy and clear screens for
 * the first meal's member. Each meal's add button opens AddDietCanCiActivity for a result, and a
 * RESULT_OK reply to request 2 triggers a reload.
 */
package com.ixvovan.ecartoon.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvovan.ecartoon.BaseFragment;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.ResponseListener;
import com.ixvovan.ecartoon.UIDataProcess;
import com.ixvovan.ecartoon.activity.AddDietCanCiActivity;
import com.ixvovan.ecartoon.bean.CourseList;
import com.ixvovan.ecartoon.bean.CourseListItem;
import com.ixvovan.ecartoon.bean.CourseListItemDetail;
import com.ixvovan.ecartoon.bean.DeleteDetail;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.jmvc.util.IResponseListener;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class DietEditDetailFragment extends BaseFragment{
	@ViewInject(id=R.id.container)
	private LinearLayout container;
	/**
	 * The click attribute makes the view-injection library route all three buttons to btnClick, so
	 * that method name must stay in step with these annotations.
	 */
	@ViewInject(id=R.id.btn1,click="btnClick")
	private TextView btn1;
	@ViewInject(id=R.id.btn2,click="btnClick")
	private TextView btn2;
	@ViewInject(id=R.id.btn3,click="btnClick")
	private TextView btn3;
	/**
	 * Holds the last loaded plan; each successful load replaces it, and initlist and delDetail
	 * both read from it.
	 */
	protected CourseList courses;
	/**
	 * Plan date taken from the "date" argument and sent as PlanDate; it stays null if no arguments
	 * were given.
	 */
	private String date;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mView == null) {
			mView = mInflater.inflate(R.layout.diet_edit, null);
			FinalActivity.initInjectedView(this, mView);
			initToolbar();
			setTitle("饮食计划");
			toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

				@Override
				public boolean onMenuItemClick(MenuItem item) {
					boolean flg = false;
					switch (item.getItemId()) {
					case R.id.action_1:
						flg = true;
						// Deleting asks for confirmation first; delDetail runs only when the
						// dialog's confirm button is pressed.
						act.dialogOpen("确定", "确定删除项目？",new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								delDetail();
							}
						});
						
						break;
					}
					return flg;
				}

			});
			toolbar.inflateMenu(R.menu.menu_delete);
			Bundle b = getArguments();
			if(b!=null){
				date = b.getString("date");
			}
			// The first load happens only when the view is first built; later returns to this
			// fragment reuse the cached view without reloading.
			getDietDatas();
		} else {
			if (mView.getParent() != null) {
				((ViewGroup) mView.getParent()).removeView(mView);
			}
		}
		return mView;
	}
	private void getDietDatas() {
		LoginBean userdata = MyApp.getInstance().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		params.put("PlanDate", date);
		
		// The listener shows a progress dialog when the request starts, removes it when it
		// finishes, and shows a network hint on failure.
		UIDataProcess.reqData(CourseList.class, params,
				2, new IResponseListener() {

					@Override
					public void onSuccess(Object response) {
						// A null response is ignored silently, while a response with success false
						// shows a failure toast.
						if (response != null) {
							courses = (CourseList) response;
							boolean flg = courses.getSuccess();
							if (flg) {
								initlist();
							}else{
								act.showToast("请求操作失败");
							}
						} 
					}

					@Override
					public void onRuning(Object response) {

					}

					@Override
					public void onReqStart() {
						act.showProgressDialog();
					}

					@Override
					public void onFinish() {
						act.removeProgressDialog();
					}

					@Override
					public void onFailure(Object response) {
						act.showToast("请检查网络");
					}
				});

	}
	
	/**
	 * Rebuilds the whole list from courses: it clears the container, then adds one section per
	 * meal and one row per food detail inside it.
	 */
	public void initlist(){
		container.removeAllViews();
		if(courses!=null){
			List<CourseListItem> items = courses.getItems();
			if(items!=null){
				for (CourseListItem courseListItem: items) {
					View v = mInflater.inflate(R.layout.diet_editc_item, null);
					TextView textView1 = (TextView) v.findViewById(R.id.textView1);
					Button add1 = (Button) v.findViewById(R.id.add1);
					LinearLayout container1 = (LinearLayout) v.findViewById(R.id.container1);
					textView1.setText(courseListItem.mealNum);
					// The meal id rides on the button tag and is passed to AddDietCanCiActivity as
					// the "data" extra.
					add1.setTag(courseListItem.getId());
					add1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent it = new Intent();
							it.setClass(act, AddDietCanCiActivity.class);
							it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							it.putExtra("data", v.getTag().toString());
							// Request code 2 matches the check in onActivityResult, which reloads
							// the plan after a successful add.
							startActivityForResult(it, 2);
						}
					});
					List<CourseListItemDetail> details = courseListItem.details;
					if(details!=null){
						// The loop variable is final so each checkbox listener captures its own
						// detail object.
						for (final CourseListItemDetail courseListItemDetail : details) {
							View v2 = mInflater.inflate(R.layout.diet_edit_item, null);
							TextView tx1 = (TextView) v2.findViewById(R.id.textView1);
							TextView tx2 = (TextView) v2.findViewById(R.id.textView2);
							TextView tx3 = (TextView) v2.findViewById(R.id.textView4);
							CheckBox checkBox1 = (CheckBox) v2.findViewById(R.id.checkBox1);
							tx1.setText(courseListItemDetail.mealName);
							// Weight and energy get unit suffixes, for example mealWeight 150 and
							// mealKcal 200 display as "150g" and "200kcal".
							tx2.setText(courseListItemDetail.mealWeight+"g");
							tx3.setText(courseListItemDetail.mealKcal+"kcal");
							checkBox1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									CheckBox cb = (CheckBox) v;
									courseListItemDetail.ischecked = cb.isChecked();
								}
							});
							container1.addView(v2);
						}
					}
					container.addView(v);
				}
			}
		}
	}
	/**
	 * 删除饮食内容
	 */
	private void delDetail() {
		// Gathers the ids of checked food details across all meals into repeated "ids" parameters
		// and sends a DeleteDetail request.
		LoginBean userdata = MyApp.getInstance().getUserData();
		IdentityHashMap<String, Object> params = new IdentityHashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		String jsons = "[";
		String flg = "";
		if(courses!=null){
			List<CourseListItem> courseListItems = courses.getItems();
			if(courseListItems!=null){
				for (CourseListItem courseListItem : courseListItems) {
					List<CourseListItemDetail> details = courseListItem.details;
					// Meals without any details are skipped so the inner loop never iterates a
					// null list.
					if(details==null){
						continue;
					}
					for (CourseListItemDetail courseListItemDetail : details) {
						if(courseListItemDetail.ischecked){
							jsons +=flg+ "{id:"+courseListItemDetail.id+"}";
							flg =",";
							// IdentityHashMap with distinct key instances lets "ids" be sent once per item
							params.put(new String("ids"), courseListItemDetail.id+"");
						}
					}
				}
			}
		}
		// jsons is still "[" only if no detail was checked, in which case the user is prompted
		// instead.
		if ("[".equals(jsons)) {
			act.showToast("请选择项目");
		} else {
			jsons += "]";
			UIDataProcess.reqData(DeleteDetail.class, params,null,new ResponseListener(act) {
						
						@Override
						public void onSuccess(Object response) {
							DeleteDetail data = (DeleteDetail) response;
							if (data != null) {
								if (data.getSuccess()) {
									act.showToast("删除成功");
									// Reloading rebuilds every row from fresh objects, so all
									// checkboxes come back unticked.
									getDietDatas();
								} else {
									act.showToast("请求操作失败");
								}
							}
						}
					});
		}

	}
	/**
	 * Dispatches the three bottom buttons: delete with confirmation, copy the plan, or clear it.
	 */
	public void btnClick(View v){
		v.setTag("1");
		int id = v.getId();
		switch (id) {
		case R.id.btn1:
			act.dialogOpen("确定", "确定删除项目？",new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					delDetail();
				}
			});
			
			break;
		case R.id.btn2:
			// Copying needs at least one meal, because the id of the first meal and its member's
			// id are passed to CopyFitnessItemFragment with mode 2.
			if(courses!=null&&courses.getItems()!=null&&courses.getItems().size()!=0){
				FragmentManager fm = getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				Bundle b = new Bundle();
				b.putInt("mode", 2);
				b.putString("data", courses.getItems().get(0).getId());
				b.putString("id", courses.getItems().get(0).getMember().getId()+"");
				Fragment f = Fragment.instantiate(act, CopyFitnessItemFragment.class.getName());
				f.setArguments(b);
				ft.replace(android.R.id.content, f);
				ft.addToBackStack(null);
				// This fragment is set as target so the opened fragment can call back into it.
				f.setTargetFragment(this, 1);
				ft.commit();
			}else{
				act.showToastInThread("请添加餐次");
			}
			break;
		case R.id.btn3:
			// Clearing needs at least one meal as well, but unlike copying it gives no message
			// when there is none.
			if(courses!=null&&courses.getItems()!=null&&courses.getItems().size()!=0){
				FragmentManager fm = getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				Bundle b = new Bundle();
				b.putInt("mode", 2);
				b.putString("id", courses.getItems().get(0).getMember().getId()+"");
				Fragment f = Fragment.instantiate(act, ClearFitnessItemFragment.class.getName());
				f.setArguments(b);
				ft.replace(android.R.id.content, f);
				ft.addToBackStack(null);
				f.setTargetFragment(this, 1);
				ft.commit();
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK reply to request code 2, the add-meal request, triggers a reload.
		if(resultCode == Activity.RESULT_OK && requestCode==2){
			getDietDatas();
		}
	}
}
