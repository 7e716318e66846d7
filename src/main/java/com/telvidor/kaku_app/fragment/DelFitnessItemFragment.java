/*
 * Shows a checklist of fitness items for a course and deletes the checked ones. The list arrives
 * in the fragment arguments and is shared by reference with the adapter. Each row's checkbox
 * writes its state straight onto its item, and the delete button later scans those same items.
 * After a successful delete, the target plan-detail fragment is told to reload and this fragment
 * is popped back to it.
 */
package com.telvidor.kaku_app.fragment;


import com.ixvovan.ecartoon.fragment.FitnessPlanDetailFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseFragment;
import com.ixvovan.ecartoon.MyApp;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.ResponseListener;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.bean.DeletePlan;
import com.telvidor.kaku_app.bean.FindPlanByCourseItem;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.telvidor.kaku_app.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 删除项目
 */
public class DelFitnessItemFragment extends BaseFragment {
	/**
	 * Inflated once and kept across calls, so the layout and its injected views survive being
	 * re-attached.
	 */
	private View view;
	private List<FindPlanByCourseItem> list;
	@ViewInject(id=R.id.listView1)
	private ListView listview;
	@ViewInject(id=R.id.button1)
	private Button delbtn;
	private String courseId;

	@Override
	public void addChildView(ViewGroup contentLayout) {

		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			parent.removeView(view); // 因为如果已经有了一个布局 那么在重新创建就会有异常，所以要先删除
		} else {
			view = act.getLayoutInflater().inflate(R.layout.del_fitness_item,
					null);
			contentLayout.addView(view, layoutParamsFF);
			
			// Injection must come after inflation, because it resolves the annotated fields from
			// this view.
			FinalActivity.initInjectedView(this, view);
			setLogo(R.drawable.button_selector_back);
			setTitleText("删除健身项目");
			setTitleLayoutGravity(Gravity.CENTER, Gravity.CENTER);

			// The arguments carry the serialized item list under "data" and a course id under
			// "data2". With no arguments no adapter is set and list stays null.
			Bundle b = getArguments();
			if (b != null) {
				list = (List<FindPlanByCourseItem>) b
						.getSerializable("data");
				courseId = b.getString("data2");
				listview.setAdapter(new FitnessItemListAdapter(list));
			}
			delbtn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					delFitnessItem();
				}
				
			});
		}
	}

	
	
	/**
	 * Builds the delete request from the checked items: one "uuid" entry from the logged-in user's
	 * message, plus one "ids" entry per checked item.
	 */
	protected void delFitnessItem() {
		LoginBean userdata = MyApp.getInstance().getUserData();
		// IdentityHashMap compares keys by reference, so each new String("ids") below is a
		// separate key. With items 5 and 9 checked, the map holds uuid, ids=5 and ids=9.
		IdentityHashMap<String, Object> ihm = new IdentityHashMap<String, Object>();
		ihm.put("uuid", userdata.getMessage());
		String jsons="[";
		String flg="";
		for (int i = 0; i < list.size(); i++) {
			FindPlanByCourseItem action= list.get(i);
			if(action.isChecked){
				jsons+=flg+"{id:"+action.id+"}";
				flg=",";
				ihm.put(new String("ids"), action.id);
			}
		}
		// A string that is still only the opening bracket means nothing was checked, so no request
		// is sent.
		if("[".equals(jsons)){
			act.showToast("请选择运动项目");
			return;
		}else{
			jsons+="]";
		}
		
		UIDataProcess.reqData(DeletePlan.class, ihm, null, new ResponseListener(act) {
					@Override
					public void onSuccess(Object arg0) {
						final DeletePlan data = (DeletePlan) arg0;
						if (data != null) {
							if (data.success) {
								// On success the target plan fragment reloads its plan first, and
								// only then is this fragment popped off the back stack.
								act.showToast("删除成功");
								((FitnessPlanDetailFragment)getTargetFragment()).getFindPlanByCourse();
								getFragmentManager().popBackStack();
							} else {
								act.showToast("请求操作失败");
							}

						}
					}
				});
		
	}

	
	/**
	 * Binds each item to a row with an image, name, description and checkbox; it holds the
	 * caller's list itself, not a copy.
	 */
	class FitnessItemListAdapter extends BaseAdapter {
		List<FindPlanByCourseItem> list = new ArrayList<FindPlanByCourseItem>();
		
		
		
		public FitnessItemListAdapter(List<FindPlanByCourseItem> list) {
			super();
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder vh = null;
			if (view == null) {
				view = act.getLayoutInflater().inflate(
						R.layout.add_fitness_list_item, null);
				vh = new ViewHolder();
				vh.checkBox1 = (CheckBox) view.findViewById(R.id.checkBox1);
				vh.imageView1 = (ImageView) view.findViewById(R.id.imageView1);
				vh.textView1 = (TextView) view.findViewById(R.id.textView1);
				vh.textView2 = (TextView) view.findViewById(R.id.textView2);
				// The holder is stored with the layout id as the tag key, so a recycled row finds
				// it again.
				view.setTag(R.layout.add_fitness_list_item, vh);
			} else {
				vh = (ViewHolder) view
						.getTag(R.layout.add_fitness_list_item);
			}
			
			FindPlanByCourseItem item = list
					.get(position);

			// Image paths in the data are relative, so a fixed server base is put in front of
			// them.
			String path = "http://www.sportsclub.example/" + item.action.image;

			ImageLoaderUtil.displayImage(path, vh.imageView1);
			vh.textView1.setText(item.action.name);
			vh.textView2.setText(item.action.descr);
			// The tag is reset on every bind because rows are recycled. The listener reads the
			// tag, so a click updates the row's current item rather than the one the row was first
			// built for.
			vh.checkBox1.setTag(item);
			vh.checkBox1.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					CheckBox cb=(CheckBox)v;
					FindPlanByCourseItem item=(FindPlanByCourseItem)v.getTag();
					item.isChecked=cb.isChecked();
				}
				
			});
			// Restores the item's own state, so a recycled row does not keep the previous item's
			// check.
			vh.checkBox1.setChecked(item.isChecked);
			return view;
		}
	}

	class ViewHolder {
		CheckBox checkBox1;
		ImageView imageView1;
		TextView textView1, textView2;
	}
	
}
