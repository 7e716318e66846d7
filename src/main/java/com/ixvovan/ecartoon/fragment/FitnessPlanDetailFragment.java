/*
 * Shows and edits the ordered list of training items for one course, which arrives as a serialized
 * CourseListItem. On first view creation it injects views, sets up a toolbar whose save item posts
 * the current order, loads the course's items into a drag-sortable list and keeps the inflated
 * view for reuse. Dragging and swiping change only the adapter's in-memory list, and the server
 * sees the new order only when saveSort sends it. Panel clicks open other screens or fetch the
 * course's actions for playback, and results returned with request codes 1, 2 or 33 can reload the
 * list.
 */
package com.ixvovan.ecartoon.fragment;

import android.app.Activity;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvovan.ecartoon.BaseFragment;
import com.ixvovan.ecartoon.DataRetrofit;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.ResponseListener;
import com.ixvovan.ecartoon.UIDataProcess;
import com.ixvovan.ecartoon.activity.AddFitnessProjectActivity;
import com.ixvovan.ecartoon.activity.PlayPlanActivity;
import com.ixvovan.ecartoon.activity.SportFHActivity;
import com.ixvovan.ecartoon.bean.ActionListBean;
import com.ixvovan.ecartoon.bean.CourseListItem;
import com.ixvovan.ecartoon.bean.FindMememberItem;
import com.ixvovan.ecartoon.bean.FindPlanByCourse;
import com.ixvovan.ecartoon.bean.FindPlanByCourseItem;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.Member;
import com.ixvovan.ecartoon.bean.SaveSort;
import com.mobeta.android.dslv.DragSortListView;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class FitnessPlanDetailFragment extends BaseFragment {

	/**
	 * Shows the plan items. Its drop, remove and scroll-speed hooks are set in initListView.
	 */
	@ViewInject(id = R.id.listView1)
	private DragSortListView listView;
	
	private TextView uname;
	private String memberId;
	private Button userbtn;
	private LoginBean userdata;
	
	/**
	 * Each panel is bound by id during view injection, and its click is routed by name to
	 * btnClick, which switches on the view id.
	 */
	@ViewInject(click = "btnClick", id = R.id.layout1)
	private LinearLayout layout1;
	@ViewInject(click = "btnClick", id = R.id.layout2)
	private LinearLayout layout2;
	@ViewInject(click = "btnClick", id = R.id.layout4)
	private LinearLayout layout4;
	@ViewInject(click = "btnClick", id = R.id.layout_play)
	private LinearLayout layout_play;

	/**
	 * Shown when the loaded item list is empty or null, and hidden otherwise.
	 */
	@ViewInject(id = R.id.nodata)
	private TextView nodata;
	private Member member;
	/**
	 * The course being edited, read from the "data" argument. Its id keys every request and every
	 * screen opened from here.
	 */
	private CourseListItem courseListItem;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built once and cached in mView, so coming back from the back stack skips
		// injection, toolbar setup and the first load.
		if (mView == null) {
			mView = mInflater
					.inflate(R.layout.fitnessplandetail, null);
			FinalActivity.initInjectedView(this, mView);
			initToolbar();
			setTitle("编辑训练方案");
			// Only action_1 is handled, and it saves the current order. Any other item returns
			// false and is left to other handlers.
			toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener(){
				@Override
				public boolean onMenuItemClick(MenuItem arg0) {
					switch(arg0.getItemId()){
					case R.id.action_1:
						saveSort();
						return true;
					}
					return false;
				}
				
			});
			toolbar.inflateMenu(R.menu.menu_save);
			toolbar.setNavigationIcon(R.drawable.arrow_left);
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					getFragmentManager().popBackStack();
				}
			});
					
			Bundle b = getArguments();
			if (b != null) {
				// Arguments must carry the course under "data", and the member is taken from that
				// course.
				courseListItem = (CourseListItem) b.getSerializable("data");
				member = courseListItem.getMember();
			}

			userdata = act.getMyApplication().getUserData();
			
			// The adapter must exist before getFindPlanByCourse runs, because the response writes
			// straight into its list.
			initListView();
			getFindPlanByCourse();
		} else {
			// A cached view may still be attached to its old container, and Android refuses to add
			// a view that already has a parent, so it is detached first.
			if (mView.getParent() != null)
				((ViewGroup) mView.getParent()).removeView(mView);
		}
		return mView;
	}
	
	FitnessPlanDetailListAdapter fitnessPlanDetailListAdapter;

	private void initListView() {
		fitnessPlanDetailListAdapter = new FitnessPlanDetailListAdapter();

		listView.setAdapter(fitnessPlanDetailListAdapter);
		listView.setDropListener(onDrop);
		listView.setRemoveListener(onRemove);
		listView.setDragScrollProfile(ssProfile);
	}

	/**
	 * Sends the user's session value as "uuid" and the course id as "id". On success, the reply's
	 * item list replaces the adapter's list as-is.
	 */
	public void getFindPlanByCourse() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		params.put("id", courseListItem.getId());
		UIDataProcess.reqData(FindPlanByCourse.class, params,
				null, new ResponseListener(act) {
					@Override
					public void onSuccess(Object arg0) {
						FindPlanByCourse data = (FindPlanByCourse) arg0;
						// A null reply does nothing and a failed one only shows a toast. In both
						// cases the list on screen stays as it was.
						if(data!=null){
							if(data.getSuccess()){
								List<FindPlanByCourseItem>list = data.getItems();
								if(list!=null){
									fitnessPlanDetailListAdapter.list=list;
									fitnessPlanDetailListAdapter.notifyDataSetChanged();
									if(list.size()>0){
										nodata.setVisibility(View.GONE);
									}else{
										nodata.setVisibility(View.VISIBLE);
									}
								}else{
									nodata.setVisibility(View.VISIBLE);
								}
							}else{
								act.showToast("请求操作失败");
							}
						}
					}
				});
	}

	/**
	 * Moves the dragged item within the local list. For example, moving from 0 to 2 in [A,B,C]
	 * first removes A to give [B,C], then inserts it at 2 to give [B,C,A].
	 */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			FindPlanByCourseItem item = fitnessPlanDetailListAdapter
					.getItem(from);
			fitnessPlanDetailListAdapter.notifyDataSetChanged();
			fitnessPlanDetailListAdapter.remove(item);
			fitnessPlanDetailListAdapter.insert(item, to);
		}
	};

	/**
	 * Removes the swiped item from the local list only. The server is not told.
	 */
	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			fitnessPlanDetailListAdapter.remove(fitnessPlanDetailListAdapter
					.getItem(which));
			fitnessPlanDetailListAdapter.notifyDataSetChanged();

		}
	};

	/**
	 * Up to w of 0.8 the speed grows linearly, so w of 0.5 gives 5.0. Above 0.8 the speed is the
	 * item count divided by 0.001, so 3 items give 3000.
	 */
	private DragSortListView.DragScrollProfile ssProfile = new DragSortListView.DragScrollProfile() {
		@Override
		public float getSpeed(float w, long t) {
			if (w > 0.8f) {
				return ((float) (fitnessPlanDetailListAdapter.getCount()))
						/ 0.001f;
			} else {
				return 10.0f * w;
			}
		}
	};

	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.layout_play:
			// Playback is not requested when the plan is empty.
			if(fitnessPlanDetailListAdapter.list.size()==0){
				break;
			}
			getFindPlanByCourse(courseListItem);
			break;
		case R.id.layout1:
			Intent intent = new Intent(act,
					AddFitnessProjectActivity.class);
			// A result with request code 1 reloads the list only if it carries ifAdd set to true.
			intent.putExtra("data", courseListItem.getId());
			startActivityForResult(intent, 1);
			break;
		case R.id.layout2:
			FragmentManager fm = getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			Bundle b = new Bundle();
			b.putString("data2", courseListItem.getId());
			// Hands DelFitnessItemFragment the course id and the list as currently shown,
			// including any unsaved reordering.
			b.putSerializable("data", (ArrayList<FindPlanByCourseItem>) fitnessPlanDetailListAdapter.list);
			
			Fragment f = Fragment.instantiate(act,
					DelFitnessItemFragment.class.getName());
			f.setArguments(b);
			// Replaces the whole activity content and adds the change to the back stack, so
			// pressing back returns here and the cached view is reattached.
			ft.replace(android.R.id.content, f);
			ft.addToBackStack(null);
			f.setTargetFragment(this, 1);
			ft.commit();
			break;
		case R.id.layout4:
			FragmentManager fm1 = getFragmentManager();
			FragmentTransaction ft1 = fm1.beginTransaction();
			Bundle b11 = new Bundle();
			b11.putString("data", courseListItem.getId());
			// The member's id is passed as text under "id", next to the course id under "data".
			b11.putString("id", courseListItem.getMember().getId() + "");
			Fragment f11 = Fragment.instantiate(act,
					ClearFitnessItemFragment.class.getName());
			f11.setArguments(b11);
			ft1.replace(android.R.id.content, f11);
			ft1.addToBackStack(null);
			f11.setTargetFragment(this, 1);
			ft1.commit();
			break;
		}
	}
	
	/**
	 * Builds the order payload from the adapter list as it stands, numbering sort from 1 in list
	 * order. Ids 7 then 3 give [{id:7,sort:1},{id:3,sort:2}], and an empty list gives [].
	 */
	private void saveSort(){
		String jsons="[";
		int index = 0;
		String flg="";
		for(FindPlanByCourseItem type:fitnessPlanDetailListAdapter.list){//list 按照顺序放好
			int id = type.id;
			index++;
			jsons+=flg+"{id:"+id+",sort:"+(index)+"}";
			flg=",";
		}
		jsons+="]";
		
		LoginBean userdata = MyApp.getInstance().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		try {
			// If encoding throws, the "jsons" key is left out and the request is still sent.
			params.put("jsons", URLEncoder.encode(jsons,"utf-8"));//json 数据保存
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			
		}
		// The reply only produces a toast. The list is not reloaded.
		UIDataProcess.reqData(SaveSort.class, params,
				null, new ResponseListener(act) {
					@Override
					public void onSuccess(Object arg0) {
						SaveSort data = (SaveSort) arg0;
						if(data!=null){
							if(data.success){
								act.showToast("顺序保存成功");
							}else{
								act.showToast("顺序保存失败");
							}
						}
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled, so cancelled screens leave the list untouched.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 33:
				if (data != null) {
					FindMememberItem member = (FindMememberItem) data
							.getSerializableExtra("data");
					uname.setText(member.getName());
					memberId = member.getId() + "";
					
					getFindPlanByCourse();
				}
				break;
			case 1:
				if (data != null) {
					boolean ifAdd = data.getBooleanExtra("ifAdd", false);
					if (ifAdd) {
						getFindPlanByCourse();
					}
				}
				break;
			// Code 2 comes from SportFHActivity, which is opened from a row, and it always reloads
			// the list.
			case 2:
				getFindPlanByCourse();
				break;
			}
		}
	}
	
	/**
	 * Holds the list that every handler in the fragment reads and reorders. getItemId returns the
	 * position, so ids shift as items move.
	 */
	class FitnessPlanDetailListAdapter extends BaseAdapter{

		List<FindPlanByCourseItem>list=new ArrayList<FindPlanByCourseItem>();
		

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public FindPlanByCourseItem getItem(int position) {
			return list.get(position);
		}
		
		/**
		 * Removes by equality, taking out the first matching element.
		 */
		public void remove(FindPlanByCourseItem item){
			list.remove(item);
		}
		
		/**
		 * to must lie between 0 and the list size inclusive, as List.add requires.
		 */
		public void insert(FindPlanByCourseItem item,int to){
			list.add(to, item);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ViewHolder vh;
			// Rows are recycled through a ViewHolder kept in the view's tag, so findViewById runs
			// only when a new row is inflated.
			if(convertView==null){
				convertView = act.getLayoutInflater().inflate(R.layout.fitnessplandetail_list_item, null);
				vh = new ViewHolder();
				vh.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
				vh.textView1 = (TextView) convertView.findViewById(R.id.textView1);
				vh.textView2 = (TextView) convertView.findViewById(R.id.textView2);
				vh.linearLayout1 = (LinearLayout) convertView.findViewById(R.id.linearLayout1);
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder) convertView.getTag();
			}
			
			FindPlanByCourseItem item = list.get(position);
			// The image URL is built from the action's image name. The image is cached on disk,
			// and a placeholder is shown if loading fails.
			Glide.with(FitnessPlanDetailFragment
					.this)
					.load("http://img.example/picture/" + item.action.image)
					.diskCacheStrategy(
							DiskCacheStrategy.ALL)
					.error(R.drawable.icon_placeholder)
					.into(vh.imageView1);
			
			// Tapping the row body or its image opens SportFHActivity with the whole list and this
			// row's position, under request code 2.
			vh.linearLayout1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent it = new Intent();
					it.setClass(act, SportFHActivity.class);
					
					it.putExtra("data1", (Serializable)list);
					it.putExtra("position", position);
					startActivityForResult(it, 2);
				}
			});

			vh.imageView1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent it = new Intent();
					it.setClass(act, SportFHActivity.class);
					it.putExtra("data1", (Serializable)list);
					it.putExtra("position", position);
					startActivityForResult(it, 2);
				}
			});
			
			vh.textView1.setText(item.action.name);
			vh.textView2.setText(item.detail);
			
			return convertView;
		}
		
		class ViewHolder{
			ImageView imageView1;
			TextView textView1;
			TextView textView2;
			LinearLayout linearLayout1;
		}
	}

	/**
	 * Unlike the no-argument loader, this fetches the course's action list through the Retrofit
	 * service for playback. The call runs on an IO thread, and results are delivered on the main
	 * thread.
	 */
	public void getFindPlanByCourse(final CourseListItem item) {
		LoginBean userdata = MyApp.getInstance().getUserData();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uuid", userdata.getMessage());
		params.put("id", item.getId());
		DataRetrofit.getService().findPlanByCourse(params)
				.subscribeOn(Schedulers.io())
				.doOnSubscribe(new Action0() {
					@Override
					public void call() {
						act.showProgressDialog();
					}
				}).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<ActionListBean>() {

					@Override
					public void onCompleted() {
						act.removeProgressDialog();
					}

					@Override
					public void onError(Throwable e) {
						act.removeProgressDialog();
					}

					@Override
					public void onNext(ActionListBean data) {
						// A successful reply with a non-empty list starts PlayPlanActivity with
						// the list under "list" and the course under "data". An empty or null list
						// shows a toast, and a failed reply shows nothing.
						if (data.success) {
							List<ActionListBean.ActionListItem> list = data.items;
							if(list!=null&&list.size()>0){
								Intent it = new Intent();
								it.setClass(act, PlayPlanActivity.class);
								it.putExtra("list", (Serializable) list);
								it.putExtra("data", item);
								act.startActivity(it);
							}else{
								act.showToast("请编辑该课程的训练方案！");
							}
						}
					}
				});
	}
}
