/*
 * Lets the user pick fitness actions from a server-provided catalogue and add them to a course's
 * plan. Loading the catalogue fills the item list, then the first spinner picks an item, the
 * second picks one of that item's parts, and initList shows that part's actions as checkable rows.
 * Checked state is stored on each action object, so it survives row recycling. The button builds a
 * list of checked action ids from the shown part, sends it with the course id, and on success
 * refreshes the target plan fragment and pops this fragment off the back stack.
 */
package com.telvidor.kaku_app.fragment;


import com.ixvovan.ecartoon.fragment.FitnessPlanDetailFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseFragment;
import com.ixvovan.ecartoon.MyApp;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.ResponseListener;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.bean.LoadAction;
import com.telvidor.kaku_app.bean.LoadActionItem;
import com.telvidor.kaku_app.bean.LoadActionItemParts;
import com.telvidor.kaku_app.bean.LoadActionItemPartsActions;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.telvidor.kaku_app.bean.SavePlan;
import com.telvidor.kaku_app.util.ImageLoaderUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class AddFitnessItemFragment extends BaseFragment {
	
	private View view;
	
	@ViewInject(id=R.id.spinner1)
	private Spinner spinner1;
	@ViewInject(id=R.id.spinner2)
	private Spinner spinner2;
	@ViewInject(id=R.id.listView1)
	private ListView listview;
	@ViewInject(id=R.id.button1, click="btnClick")
	private Button button1;
	
	@ViewInject(id=R.id.c1)
	private LinearLayout c1;
	@ViewInject(id=R.id.c2)
	private LinearLayout c2;
	private int c1_height;
	private int c2_height;
	private int height;
	
	/**
	 * Index into list of the item chosen in spinner1; initSpinner2 and initList read it.
	 */
	private int whitch = 0;
	/**
	 * Index of the part chosen in spinner2 within the chosen item; reset to 0 whenever the item
	 * changes.
	 */
	private int whitchpart = 0;
	
	/**
	 * Catalogue returned by the load request; null until it succeeds.
	 */
	protected List<LoadActionItem> list;
	
	/**
	 * Course id taken from the "data" argument and sent as "id" when saving.
	 */
	private String courseId;
	
	/**
	 * Actions of the part now shown in the list view, set by initList; saveAction reads only
	 * these, so checks made in other parts are not sent.
	 */
	private List<LoadActionItemPartsActions> actions;
	@Override
	public void addChildView(ViewGroup contentLayout) {
		// On a repeated call the view inflated earlier is detached from its old parent instead of
		// being inflated again.
		if(view != null) {
			((ViewGroup)view.getParent()).removeView(view);
		}else {
			view = act.getLayoutInflater().inflate(R.layout.add_fitness_item, null);
			contentLayout.addView(view, layoutParamsFF);
			
			// Field injection has to run after inflation, because the annotated ids are looked up
			// in this view.
			FinalActivity.initInjectedView(this, view);
			
			setLogo(R.drawable.button_selector_back);
			setTitleText("添加健身项目");
			setTitleLayoutGravity(Gravity.CENTER, Gravity.CENTER);
			
			Bundle b = getArguments();
			if(b != null)
				courseId=b.getString("data");
			
			// Spinners and list are filled only when this request succeeds, not here.
			getLoadAction();
			
			listview.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:  ////当停止滚动时 
						listview.getLastVisiblePosition();
						listview.getCount();
						listview.getFirstVisiblePosition();
						break;
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					//如果它最后显示的等于总的减一
					if(listview.getLastVisiblePosition()>=totalItemCount-1){
						RelativeLayout.LayoutParams layout_listview = (RelativeLayout.LayoutParams) listview.getLayoutParams();


						layout_listview.bottomMargin = 100;

						view.postInvalidate();
					}else{
						RelativeLayout.LayoutParams layout_listview = (RelativeLayout.LayoutParams) listview.getLayoutParams();
						
						layout_listview.bottomMargin = 0;
						
						view.postInvalidate();
					}
				}
			});

		}
	}
	
	
	private void getLoadAction() {
		LoginBean userdata = MyApp.getInstance().getUserData();
	
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The user's message field is sent as the session "uuid".
		params.put("uuid", userdata.getMessage());
		// The coach's id is added only for a non-coach user who has a coach with an id; coaches
		// send no id.
		if(!MyApp.getInstance().isCoach() && userdata.getCoach()!=null && userdata.getCoach().getId()!=null)
			params.put("id", userdata.getCoach().getId());
		
		UIDataProcess.reqData(LoadAction.class, params, null, new ResponseListener(act) {
			@Override
			public void onSuccess(Object arg0) {
				LoadAction data = (LoadAction) arg0;
				if(data != null) {
					if(data.getSuccess()) {
						list = data.getItems();
						// Starts on item 0 and part 0, matching the spinners' initial selection.
						initList(0, 0);
						initSpinner1(0);
						initSpinner2(0);
					}else {
						act.showToast("请求操作失败");
					}
				}
			}
		});
	}
	
	public void btnClick(View v) {
		saveAction();
	}
	
	private void saveAction() {
		if(actions == null)
			return;
		// Builds the ids by hand: checked ids 3 and 7 give "[{actionId:3},{actionId:7}]"; flg adds
		// the comma only before the second and later entries.
		String jsons = "[";
		String flg = "";
		for(int i=0; i<actions.size(); i++) {
			LoadActionItemPartsActions action = actions.get(i);
			if(action.isChecked) {
				jsons += flg + "{actionId:"+action.id+"}";
				flg = ",";
			}
		}
		
		// Still "[" means no action was checked, so nothing is sent.
		if("[".equals(jsons)) {
			act.showToast("请选择运动项目");
			return;
		}
		
		jsons += "]";
		LoginBean userdata = MyApp.getInstance().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		params.put("id", courseId);
		
		try {
			// The id list is URL-encoded as UTF-8 before it goes into the request.
			params.put("jsons", URLEncoder.encode(jsons, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		UIDataProcess.reqData(SavePlan.class, params, null, new ResponseListener(act) {
			@Override
			public void onSuccess(Object arg0) {
				SavePlan data = (SavePlan) arg0;
				if(data != null) {
					if(data.success) {
						act.showToast("添加成功");
						((FitnessPlanDetailFragment)getTargetFragment()).getFindPlanByCourse();
						getFragmentManager().popBackStack();
					}else {
						act.showToast("请求操作失败");
					}
				}
			}
		});
	}
	
	/**
	 * The parameter hides the field of the same name and is used only for the initial selection.
	 */
	protected void initSpinner1(int whitch) {
		ArrayAdapter<LoadActionItem> adapter = new ArrayAdapter<LoadActionItem>(act,
				android.R.layout.simple_spinner_item, list) {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if(convertView == null) {
					convertView = act.getLayoutInflater().inflate(
							android.R.layout.simple_spinner_item, null);
				}
				TextView tv = (TextView) convertView;;
				// The closed spinner shows the short name, while the drop-down row shows the full
				// name.
				tv.setText(getItem(position).shortName);
				return convertView;
			}
			
			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				if(convertView == null) {
					convertView = act.getLayoutInflater().inflate(
							android.R.layout.simple_spinner_dropdown_item, null);
				}
				TextView tv = (TextView) convertView;;
				tv.setText(getItem(position).getName());
				return convertView;
			}
		};
		spinner1.setAdapter(adapter);
		spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// A new item resets the part to 0 and rebuilds both the action list and the part
				// spinner for that item.
				AddFitnessItemFragment.this.whitch = arg2;
				whitchpart = 0;
				initList(AddFitnessItemFragment.this.whitch, whitchpart);
				initSpinner2(AddFitnessItemFragment.this.whitch);
				arg0.setVisibility(View.VISIBLE);
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				act.showToastInThread("NONE");
				arg0.setVisibility(View.VISIBLE);
			}
		});
		
		spinner1.setSelection(whitch);
	}


	protected void initSpinner2(int whitch) {
		// With an empty catalogue there is no item to read parts from.
		if(list.size() ==0){
			return;
		}
		List<LoadActionItemParts> parts = list.get(whitch).parts;
		ArrayAdapter<LoadActionItemParts> adapter2 = new ArrayAdapter<LoadActionItemParts>(act,
				android.R.layout.simple_spinner_item, parts) {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if(convertView == null) {
					convertView = act.getLayoutInflater().inflate(
							android.R.layout.simple_spinner_item, null);
				}
				TextView tv = (TextView) convertView;;
				tv.setText(getItem(position).name);
				return convertView;
			}
			
			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				if(convertView == null) {
					convertView = act.getLayoutInflater().inflate(
							android.R.layout.simple_spinner_dropdown_item, null);
				}
				TextView tv = (TextView) convertView;;
				tv.setText(getItem(position).name);
				return convertView;
			}
		};
		spinner2.setAdapter(adapter2);
		spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				whitchpart = arg2;
				initList(AddFitnessItemFragment.this.whitch, whitchpart);
				arg0.setVisibility(View.VISIBLE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				act.showToastInThread("NONE");
				arg0.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Shows the actions of the selected item and part in the list view.
	 */
	protected void initList(int whitch, int whitchpart) {
		if(list == null)
			return;
		// The loop only matches an index inside the list, so an out-of-range item or part index
		// leaves the list view unchanged.
		for(int i=0; i<list.size(); i++) {
			if(i == whitch) {
				LoadActionItem item = list.get(i);
				List<LoadActionItemParts> parts = item.parts;
				if(parts == null)
					return;
				for(int j=0; j<parts.size(); j++) {
					if(j == whitchpart) {
						// actions is assigned even when null; the adapter is replaced only when it
						// is not.
						actions = parts.get(j).actions;
						if(actions != null)
							listview.setAdapter(new FitnessItemListAdapter(actions));
						return;
					}
				}
				return;
			}
		}
	}

	class FitnessItemListAdapter extends BaseAdapter {
		
		List<LoadActionItemPartsActions> list = new ArrayList<LoadActionItemPartsActions>();
		public FitnessItemListAdapter(List<LoadActionItemPartsActions> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the action.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if(convertView == null) {
				convertView = act.getLayoutInflater().inflate(R.layout.add_fitness_list_item, null);
				vh = new ViewHolder();
				vh.checkBox1 = (CheckBox) convertView.findViewById(R.id.checkBox1);
				vh.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
				vh.textView1 = (TextView) convertView.findViewById(R.id.textView1);
				vh.textView2 = (TextView) convertView.findViewById(R.id.textView2);
				// The holder is stored under the layout id key, because the plain tag is set to
				// the bound action below.
				convertView.setTag(R.layout.add_fitness_list_item, vh);
			}else {
				vh = (ViewHolder) convertView.getTag(R.layout.add_fitness_list_item);
			}
			LoadActionItemPartsActions item = list.get(position);
			ImageLoaderUtil.displayImage("http://www.fitness-host.example/"+item.image, vh.imageView1);
			vh.textView1.setText(item.name);
			vh.textView2.setText(item.descr);
			
			// The checkbox carries its own action so its click writes the new state to the right
			// object after recycling.
			vh.checkBox1.setTag(item);
			vh.checkBox1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					((LoadActionItemPartsActions)v.getTag()).isChecked = cb.isChecked();
				}
			});
			// Applies the stored state after the listener is set; setChecked does not trigger the
			// click listener, so the model is not touched here.
			vh.checkBox1.setChecked(item.isChecked);
			
			// A click anywhere on the row flips the stored state and the checkbox together,
			// reading the action from the row's tag.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean ischecked = ((LoadActionItemPartsActions)v.getTag()).isChecked;
					CheckBox cb = (CheckBox) v.findViewById( R.id.checkBox1 );
					if(ischecked) {
						cb.setChecked(false);
						((LoadActionItemPartsActions)v.getTag()).isChecked = cb.isChecked();
					}else {
						cb.setChecked(true);
						((LoadActionItemPartsActions)v.getTag()).isChecked = cb.isChecked();
					}
				}
			});
			
			convertView.setTag(item);
			return convertView;
		}
	}

	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		CheckBox checkBox1;
		ImageView imageView1;
		TextView textView1;
		TextView textView2;
	}
}
