/*
 * Shows a list for picking one course or meal entry and hands the picked entry back to the screen
 * that opened it. The "whitchMode" extra chooses the source: modes 3 and 4 build a fixed list of
 * five meal slots in place, other modes ask the server for the user's course list. Both paths fill
 * the shared listCourse field and then bind an LvAdapter, which draws each row and marks the row
 * whose name equals the "name" extra. Tapping a row puts that entry in the result intent and
 * closes the screen.
 */
package com.telvidor.kaku_app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.bean.LoadCourseInfo;
import com.ixvovan.ecartoon.bean.LoadCourseInfoItem;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.jmvc.util.IResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class PlanSelectListActivity extends BaseActivity {

	@ViewInject(id = R.id.lv)
	private ListView listView;
	private LvAdapter adapter;

	/**
	 * Read from the "whitchMode" extra with default 1; modes 1 and 2 get the course-editing title
	 * and bind fetched courses, while every other value gets the meal-editing title.
	 */
	private int whitchMode;
	/**
	 * Name of the entry already chosen by the caller; getView shows the arrow only on the row
	 * whose name equals it, so null marks no row.
	 */
	public String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar(); // 初始化actionBar
		setAbContentView(R.layout.activity_plan_select_list);
		setLogo(R.drawable.button_selector_back);
		FinalActivity.initInjectedView(this);
		whitchMode = getIntent().getIntExtra("whitchMode", 1);
		name = getIntent().getStringExtra("name");
			if (whitchMode == 1 || whitchMode == 2) {
				setTitleText("编辑课程");
			} else {
				setTitleText("编辑餐饮");
			}
			
		initView();
	}

	private void initView() {
		getLoadCourseInfo();
		
		
		// Returns the tapped entry to the caller as the "item" extra on the launching intent with
		// RESULT_OK, so the caller receives it only if it started this screen for a result.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				LoadCourseInfoItem item = adapter.getItem(position);
				Intent intent = getIntent();
				intent.putExtra("item", item);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	
	/**
	 * The meal branch fills the list and hides the progress dialog right away, while the server
	 * branch leaves the dialog to onFinish after the response arrives.
	 */
	private void getLoadCourseInfo() {
		showProgressDialog();
		// 饮食模式使用固定的餐次列表
		if (whitchMode == 3 || whitchMode == 4) {
			// Five meal slots in display order: breakfast, lunch, afternoon snack, dinner and
			// late-night snack.
			listCourse = new ArrayList<LoadCourseInfoItem>();
			LoadCourseInfoItem item1 = new LoadCourseInfoItem();
			item1.setName("早餐");
			LoadCourseInfoItem item2 = new LoadCourseInfoItem();
			item2.setName("中餐");
			LoadCourseInfoItem item3 = new LoadCourseInfoItem();
			item3.setName("下午加餐");
			LoadCourseInfoItem item4 = new LoadCourseInfoItem();
			item4.setName("晚餐");
			LoadCourseInfoItem item5 = new LoadCourseInfoItem();
			item5.setName("宵夜");
			
			listCourse.add(item1);
			listCourse.add(item2);
			listCourse.add(item3);
			listCourse.add(item4);
			listCourse.add(item5);
			adapter = new LvAdapter();
			listView.setAdapter(adapter);
			removeProgressDialog();
			
		} else {
			LoginBean userdata = getMyApplication().getUserData();
			HashMap<String, Object> params = new HashMap<String, Object>();
			// The session uuid comes from getMessage of the logged-in user; a user who is not a
			// coach also sends their coach's id with the request.
			params.put("uuid", userdata.getMessage());
			if (!getMyApplication().isCoach()) {
				params.put("id", userdata.getCoach().getId());
			}
			UIDataProcess.reqData(LoadCourseInfo.class, params, null, new IResponseListener() {
				@Override
				public void onSuccess(Object data) {
					// A null payload leaves listCourse unchanged, and success false only shows a
					// toast; the fetched items are bound only in modes 1 and 2.
					if (null != data) {
						LoadCourseInfo lci = (LoadCourseInfo) data;
						boolean success = lci.getSuccess();
						if (success) {
							listCourse = lci.getItems();
							if(whitchMode==1||whitchMode==2){
								adapter = new LvAdapter();
								listView.setAdapter(adapter);
							}
						} else {
							showToast("请求操作失败");
						}
					}
				}

				@Override
				public void onRuning(Object rate) {
					// Shows the dialog again while the request reports progress; onFinish removes
					// it whether the request succeeded or failed.
					showProgressDialog();
				}

				@Override
				public void onReqStart() {

				}

				@Override
				public void onFinish() {
					removeProgressDialog();
				}

				@Override
				public void onFailure(Object failureInfo) {
					showToast("请检查网络");
				}
			});

		}
	}
	
	/**
	 * Starts empty rather than null, so getCount returns 0 if it is called before data arrives;
	 * the adapters read this field directly, which is why each reload above also sets a new
	 * adapter.
	 */
	List<LoadCourseInfoItem> listCourse = new ArrayList<LoadCourseInfoItem>();
	
	class LvAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return listCourse.size();
		}

		@Override
		public LoadCourseInfoItem getItem(int position) {
			return listCourse.get(position);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows are inflated once and their views are cached in a ViewHolder tag; recycled
			// rows take that cache back instead of looking the views up again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_plan_select_list, null, false);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_jiantou=(TextView) convertView.findViewById(R.id.tv_jiantou);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			LoadCourseInfoItem cover = listCourse.get(position);
			holder.tv_name.setText(cover.getName());
			// Visibility is set in both branches because a recycled row may still show the arrow
			// from the position it had before.
			if(name!=null&&name.equals(cover.getName())){
				holder.tv_jiantou.setVisibility(View.VISIBLE);
			}else{
				holder.tv_jiantou.setVisibility(View.GONE);
			}
			return convertView;
		}
		
	}

	/**
	 * Draws rows exactly as LvAdapter does, from the same listCourse and name fields.
	 */
	class MusicAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return listCourse.size();
		}

		@Override
		public LoadCourseInfoItem getItem(int position) {
			return listCourse.get(position);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_plan_select_list, null, false);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_jiantou=(TextView) convertView.findViewById(R.id.tv_jiantou);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			LoadCourseInfoItem item = listCourse.get(position);
			holder.tv_name.setText(item.getName());
			if(name!=null&&name.equals(item.getName())){
				holder.tv_jiantou.setVisibility(View.VISIBLE);
			}else{
				holder.tv_jiantou.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	
	/**
	 * Holds the two row views so that getView skips findViewById on recycled rows.
	 */
	private static class ViewHolder {
		TextView tv_name;//名称
		TextView tv_jiantou;//箭头
	}
}
