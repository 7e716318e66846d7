/*
 * Shows the server's action catalogue in two tab rows, categories and then the parts of the chosen
 * category. The chosen part's actions appear in a pull-to-refresh checklist, and the ticked ones
 * are saved to the course id from the "data" extra. getLoadAction fetches the catalogue on start
 * and on pull-down, and its reply feeds initList and the two tab builders. The fields whitch and
 * whitchpart hold the selected category and part, and they are shared by the tab listeners,
 * initList and the reload logic. initList also points the actions field at the shown part's list,
 * which saveAction later scans for ticked items.
 */
package com.telvidor.kaku_app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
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
import com.ixvovan.ecartoon.customview.PagerSlidingTabStrip;
import com.telvidor.kaku_app.view.pulltorefresh.PullToRefreshBase;
import com.telvidor.kaku_app.view.pulltorefresh.PullToRefreshListView;
import com.jmvc.util.IResponseListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class AddFitnessProjectActivity extends BaseActivity {
	@ViewInject(id=R.id.lv)
	private PullToRefreshListView listview;
	private FitnessItemListAdapter adapter;
	protected List<LoadActionItem> list;
	@ViewInject(id=R.id.tabs1)
	private PagerSlidingTabStrip tabs1;
	@ViewInject(id=R.id.tabs2)
	private PagerSlidingTabStrip tabs2;
	List<String> tabTexts1 = new ArrayList<String>();
	List<String> tabTexts2 = new ArrayList<String>();
	/**
	 * Index of the selected category in list; whitchpart is the index of the selected part within
	 * it. Both start at 0.
	 */
	private int whitch = 0;
	private int whitchpart = 0;
	private Object courseId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setAbContentView(R.layout.activity_add_fitness_project_kaku);
		FinalActivity.initInjectedView(this);
		courseId = getIntent().getStringExtra("data");
		setTitleText("添加项目");
		addRightTextView(R.drawable.btn_buy, "确定").setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				saveAction();
			}
		});
		setLogo(R.drawable.button_selector_back);
		initData();
	}
	
	private void getLoadAction(){
		LoginBean userdata = MyApp.getInstance().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		// A coach sends the uuid alone. A member whose login data has no coach or no coach id also
		// sends only the uuid.
		params.put("uuid", userdata.getMessage());
		// Members load the actions of their coach
		 if(!MyApp.getInstance().isCoach()){
		       	 if(userdata.getCoach()!=null){
		       		if(userdata.getCoach().getId()!=null){
		       			params.put("id", userdata.getCoach().getId());
		       		}
		       	}
		        }
		UIDataProcess.reqData(LoadAction.class, params, null,new IResponseListener() {

			@Override
			public void onSuccess(Object response) {
				LoadAction data = (LoadAction) response;
				if(data!=null){
					if(data.getSuccess()){
						// Selections survive a reload; one that the new list no longer holds falls
						// back to the first category and part.
						list = data.getItems();
						// Only the category index is range-checked here; e.g. whitch 4 against a
						// new list of 3 resets both indexes to 0.
						if(whitch >= list.size()){
							whitch = 0;
							whitchpart = 0;
						}
						
						initList(whitch,whitchpart);
						
						initSpinner1(whitch);
						// Part tabs are built only for a non-empty list, because initSpinner2
						// reads list.get(index).
						if(!list.isEmpty()){
							initSpinner2(whitch);
						}
					}else{
						showToast("请求操作失败");
					}
				}
			}

			@Override
			public void onRuning(Object result) {
				
			}

			@Override
			public void onReqStart() {
				
			}

			@Override
			public void onFinish() {
				// Ends the pull-down indicator started by a refresh.
				listview.onRefreshComplete();
			}

			@Override
			public void onFailure(Object result) {
				
			}
		});
	}
	/**
	 * Rebuilds the category tabs from the names in list; the highlight comes from whitch, so a
	 * reload keeps the chosen category.
	 */
	private void initSpinner1(final int index) {
		tabTexts1.clear();
			for(LoadActionItem data:list){
				tabTexts1.add(data.name);
			}
		
		
		tabs1.setTabTextColor(getResources().getColor(R.color.gray));
		tabs1.setTabSelectColor(getResources().getColor(R.color.orange));
		tabs1.setTabTexts(tabTexts1, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tab's tag holds its position. Choosing a category resets the part to the
				// first one, refreshes the rows and rebuilds the part tabs for that category.
				int position = (Integer)v.getTag();
				tabs1.setSelectText(position);
				
				whitch = position;
				whitchpart = 0;
				initList(whitch,whitchpart);
				initSpinner2(whitch);
			}
		});
		tabs1.setSelectText(whitch);
	}
	private void initSpinner2(final int index) {
		tabTexts2.clear();
		// list.get throws on an index outside list, which is why callers check for an empty list
		// first.
		List<LoadActionItemParts> parts = list.get(index).parts;
		for(LoadActionItemParts data:parts){
			tabTexts2.add(data.name);
		}
		
		tabs2.setTabTextColor(getResources().getColor(R.color.gray));
		tabs2.setTabSelectColor(getResources().getColor(R.color.orange));
		tabs2.setTabTexts(tabTexts2, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = (Integer)v.getTag();
				tabs2.setSelectText(position);
				whitchpart = position;
				initList(whitch,whitchpart);
			}
		});
		tabs2.setSelectText(whitchpart);
	}
	/**
	 * Looks up list[whitch].parts[whitchpart] by scanning. If either index is out of range or
	 * parts is null, the rows stay as they were. A null actions list also leaves the rows
	 * unchanged but still sets the actions field to null.
	 */
	protected void initList(int whitch,int whitchpart) {
		if(list != null) {
			for(int i=0; i<list.size(); i++) {
				if(i == whitch) {
					LoadActionItem item = list.get(i);
					List<LoadActionItemParts> parts = item.parts;
					if(parts != null) {
						for(int j=0; j<parts.size(); j++) {
							if(j == whitchpart) {
								actions = parts.get(j).actions;
								if(actions != null) {
									// Clearing before adding makes the rows show only the selected
									// part. The adapter keeps its own list but the same action
									// objects, so ticks written to them are seen by saveAction.
									adapter.clearAll();
									adapter.addAll(actions);
								}
								break;
							}
						}
					}
					break;
				}
			}
			
		}
	}

	private void initData() {
		adapter = new FitnessItemListAdapter();
		listview.setAdapter(adapter);
		listview.setPullRefreshEnable(true);
		listview.setPullLoadEnable(false);
		listview.setOnRefreshListener(new  PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				getLoadAction();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				
			}
		});
		
		getLoadAction();
	}

	/**
	 * Actions of the part shown last; set by initList and read by saveAction.
	 */
	private List<LoadActionItemPartsActions> actions;
	/**
	 * Rows are the action objects of one part. Tick state lives on each object's isChecked, so it
	 * survives view recycling and tab switches for as long as list is not replaced by a reload.
	 */
	class FitnessItemListAdapter extends BaseAdapter{
		List<LoadActionItemPartsActions>  list = new ArrayList<LoadActionItemPartsActions>();
		public void clearAll(){
			list.clear();
			notifyDataSetChanged();
		}
		public void addAll(List<LoadActionItemPartsActions> list){
			this.list.addAll(list);
			notifyDataSetChanged();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			 ViewHolder vh = null;
			if(convertView==null){
				convertView = getLayoutInflater().inflate(R.layout.add_fitness_list_item,null);
				vh = new ViewHolder();
				vh.checkBox1 = (CheckBox) convertView.findViewById(R.id.checkBox1);
				vh.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
				vh.textView1 = (TextView) convertView.findViewById(R.id.textView1);
				vh.textView2 = (TextView) convertView.findViewById(R.id.textView2);
				// The holder is stored under a keyed tag because the plain tag is set to the row's
				// item below, and the two tags do not overwrite each other.
				convertView.setTag(R.layout.add_fitness_list_item, vh);
			}else{
				vh = (ViewHolder) convertView.getTag(R.layout.add_fitness_list_item);
			}
				LoadActionItemPartsActions item = list.get(position);
				ImageLoaderUtil.displayImage("http://www.app-server.example/"+item.image, vh.imageView1);
				vh.textView1.setText(item.name);
				vh.textView2.setText(item.descr);
				// The checkbox and the row both carry the item as their tag, so their listeners
				// update the item the row shows now, even after recycling.
				vh.checkBox1.setTag(item);
				vh.checkBox1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						CheckBox cb = (CheckBox) v;
						((LoadActionItemPartsActions)v.getTag()).isChecked = cb.isChecked() ;
						
					}
				});
				// setChecked does not fire the OnClickListener, so restoring the state here writes
				// nothing back.
				vh.checkBox1.setChecked(item.isChecked);
				// A tap anywhere on the row flips the checkbox and copies the new state into the
				// item.
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						boolean ischecked = ((LoadActionItemPartsActions)v.getTag()).isChecked;
						CheckBox cb = (CheckBox) v.findViewById(R.id.checkBox1);
						if(ischecked){
							cb.setChecked(false);
								((LoadActionItemPartsActions)v.getTag()).isChecked = cb.isChecked() ;
							
						}else{
							cb.setChecked(true);
							((LoadActionItemPartsActions)v.getTag()).isChecked = cb.isChecked() ;
							
						}
						}
				});
				convertView.setTag(item);
			return convertView;
		}
		
	}
	class ViewHolder{
		CheckBox checkBox1;
		ImageView imageView1;
		TextView textView1;
		TextView textView2;
	}
	/**
	 * Scans only the list initList last stored in actions. The separator is empty for the first
	 * match and a comma after it, so ticked ids 3 and 8 give [{actionId:3},{actionId:8}]. With
	 * nothing ticked the string is still "[" and a toast asks for a choice; with actions null
	 * nothing happens.
	 */
	private void saveAction() {
		if(actions!=null) {
			String jsons = "[";
			String flg = "";
			for (int i = 0; i < actions.size(); i++) {
				LoadActionItemPartsActions action = actions.get(i);
				if (action.isChecked) {
					jsons += (flg+"{actionId:" + action.id + "}");
					flg = ",";
				}
			}
			if ("[".equals(jsons)) {
				showToast("请选择运动项目");
				return;
			}
			jsons += ("]");

			LoginBean userdata = MyApp.getInstance().getUserData();
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("uuid", userdata.getMessage());
			params.put("id", courseId);
			try {
				params.put("jsons", URLEncoder.encode(jsons, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// On success the intent comes back with ifAdd set and RESULT_OK; a null reply is
			// ignored.
			UIDataProcess.reqData(SavePlan.class, params, null, new ResponseListener(this) {
				@Override
				public void onSuccess(Object response) {
					SavePlan data = (SavePlan) response;
					if (data != null) {
						if (data.success) {
							showToast("添加成功");
							Intent intent = getIntent();
							intent.putExtra("ifAdd", true);
							setResult(RESULT_OK, intent);
							finish();

						} else {
							showToast("请求操作失败");
						}
					}
				}
			});
		}
	}

}
