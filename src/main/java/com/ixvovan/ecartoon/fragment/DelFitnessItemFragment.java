/*
 * Shows the plan items passed in through the fragment arguments as a checkable list and deletes
 * the ticked ones on the server. The same item objects are shared by the fragment and its adapter,
 * so each checkbox click writes straight into an item's isChecked flag, and delFitnessItem later
 * reads those flags back. The toolbar's menu action starts the delete. A successful delete tells
 * the target fragment, which must be a FitnessPlanDetailFragment, to reload, and then pops this
 * fragment off the back stack.
 */
package com.ixvovan.ecartoon.fragment;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvovan.ecartoon.BaseFragment;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.ResponseListener;
import com.ixvovan.ecartoon.UIDataProcess;
import com.ixvovan.ecartoon.bean.DeletePlan;
import com.ixvovan.ecartoon.bean.FindPlanByCourseItem;
import com.ixvovan.ecartoon.bean.LoginBean;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 删除动作
 * 
 */
public class DelFitnessItemFragment extends BaseFragment {
	@ViewInject(id = R.id.listView1)
	private ListView listview;
	private List<FindPlanByCourseItem> list;
	private String courseId;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in mView and reused when the fragment returns from the back
		// stack, so setup, argument parsing and listener wiring run only once.
		if (mView == null) {
			mView = mInflater.inflate(R.layout.del_fitness_item, null);
			FinalActivity.initInjectedView(this, mView);
			initToolbar();
			setTitle("删除动作");
			Bundle b = getArguments();
			if (b != null) {
				// The adapter receives this same list reference, so checkbox state set in the rows
				// ends up on these objects, where delFitnessItem finds it.
				list = (List<FindPlanByCourseItem>) b
						.getSerializable("data");
				courseId =b.getString("data2");
				listview.setAdapter(new FitnessItemListAdapter(list));
			}
			toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

				@Override
				public boolean onMenuItemClick(MenuItem item) {
					boolean flg = false;
					switch (item.getItemId()) {
					case R.id.action_1:
						flg = true;
						delFitnessItem();
						break;
					}
					return flg;
				}
			});
			// The menu is inflated after the listener is attached; its action_1 item is relabelled
			// "删除" so it triggers the delete.
			toolbar.inflateMenu(R.menu.menu_save);
			setToolBarRightText("删除");
			toolbar.setNavigationIcon(R.drawable.arrow_left);
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getFragmentManager().popBackStack();
				}
			});
		} else {
			// A View can have only one parent, so the cached view is detached from its previous
			// container before being returned again.
			if (mView.getParent() != null) {
				((ViewGroup) mView.getParent()).removeView(mView);
			}
		}
		return mView;
	}
	/**
	 * Walks the shared list, adding one "ids" entry per checked item to the request parameters,
	 * then sends a DeletePlan request with them.
	 */
	protected void delFitnessItem() {
		LoginBean userdata = MyApp.getInstance().getUserData();
		IdentityHashMap<String, Object> params = new IdentityHashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		String jsons = "[";
		String flg = "";
		for (int i = 0; i < list.size(); i++) {
			FindPlanByCourseItem action = list.get(i);
			if (action.isChecked) {
				jsons += flg + "{id:" + action.id + "}";
				flg = ",";
				// IdentityHashMap with distinct key instances lets "ids" be sent once per item
				params.put(new String("ids"),action.id+"");
			}
		}
		// jsons only grows past "[" when at least one item is checked, so this test detects an
		// empty selection and shows a prompt instead of sending a request.
		if ("[".equals(jsons)) {
			act.showToast("请选择运动项目");
		} else {
			jsons += "]";
			UIDataProcess.reqData(DeletePlan.class, params, null,
					new ResponseListener(act) {

						@Override
						public void onSuccess(Object response) {
							DeletePlan data = (DeletePlan) response;
							if (data != null) {
								if(data.success){
									act.showToast("删除成功");
									((FitnessPlanDetailFragment)getTargetFragment()).getFindPlanByCourse();
									getFragmentManager().popBackStack();
								}else{
									act.showToast("请求操作失败");
								}
							}
						}

					});
		}
	}

	/**
	 * Caches the row's child views so recycled rows skip repeated findViewById lookups.
	 */
	class ViewHolder {
		CheckBox checkBox1;
		ImageView imageView1;
		TextView textView1, textView2;
	}

	/**
	 * Binds each plan item to a row with image, name, description and checkbox.
	 */
	class FitnessItemListAdapter extends BaseAdapter {
		List<FindPlanByCourseItem> list = new ArrayList<FindPlanByCourseItem>();

		public FitnessItemListAdapter(List<FindPlanByCourseItem> list) {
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				convertView = act.getLayoutInflater().inflate(
						R.layout.add_fitness_list_item, null);
				vh = new ViewHolder();
				vh.checkBox1 = (CheckBox) convertView.findViewById(R.id.checkBox1);
				vh.imageView1 = (ImageView) convertView
						.findViewById(R.id.imageView1);
				vh.textView1 = (TextView) convertView
						.findViewById(R.id.textView1);
				vh.textView2 = (TextView) convertView
						.findViewById(R.id.textView2);
				// The tag is keyed by the layout resource id, so the holder does not take the
				// view's plain tag slot.
				convertView.setTag(R.layout.add_fitness_list_item, vh);
			} else {
				vh = (ViewHolder) convertView
						.getTag(R.layout.add_fitness_list_item);
			}

			FindPlanByCourseItem item = list.get(position);
			// The image URL is a fixed base plus item.action.image, cached on disk for both
			// original and resized forms.
			Glide.with(DelFitnessItemFragment.this)
					.load("http://images.example/picture/" + item.action.image)
					.diskCacheStrategy(DiskCacheStrategy.ALL).into(vh.imageView1);

			vh.textView1.setText(item.action.name);
			vh.textView2.setText(item.action.descr);
			// The checkbox carries its current item as tag, so a recycled row's listener updates
			// the item now shown, not the one it was first built for.
			vh.checkBox1.setTag(item);
			vh.checkBox1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					FindPlanByCourseItem item = (FindPlanByCourseItem) v.getTag();
					item.isChecked = cb.isChecked();
				}
			});
			// A recycled checkbox keeps the previous row's state, so it is reset from the item;
			// setChecked does not fire the click listener, so this does not overwrite isChecked.
			if (item.isChecked) {
				vh.checkBox1.setChecked(true);
			} else {
				vh.checkBox1.setChecked(false);
			}
			return convertView;
		}

	}
}
