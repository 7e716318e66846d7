/*
 * Fetches the signed-in user's list of actions from the server, shows each action's name in a
 * list, and returns the tapped action to the calling activity. onCreate sets up the screen and
 * then calls getLoadAction, whose success callback builds FindActionAdapter and the click
 * listener. The adapter stores each row's FindActionItem as the row view's tag, and the click
 * handler sends that tag back as the "data" extra with RESULT_OK before finishing.
 */
package com.telvidor.kaku_app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.ResponseListener;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.bean.FindAction;
import com.telvidor.kaku_app.bean.FindActionItem;
import com.ixvovan.ecartoon.bean.LoginBean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class GetAerobicItemActivity extends BaseActivity{
	@ViewInject(id = R.id.listView1) private ListView listView;
	/**
	 * Filled from the server response in getLoadAction and stays null until a successful reply
	 * arrives.
	 */
	protected List<FindActionItem> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);	
		initActionBar();
		setAbContentView(R.layout.get_aerobic);		
		// Binds the @ViewInject fields, so it must run after setAbContentView has placed the
		// layout that holds listView1.
		FinalActivity.initInjectedView(this);
		setLogo(R.drawable.button_selector_back);
		setTitleText("选择有氧项目");
		setTitleLayoutGravity(Gravity.CENTER, Gravity.CENTER);
		getLoadAction();
	}
	/**
	 * Joins the ids of items whose ischecked flag is set, with commas only between them: with ids
	 * 3 and 7 checked it returns "3,7", and with no list or nothing checked it returns an empty
	 * string.
	 */
	private String getIDs(){
		String ids = "";
		String flg = "";
		if(list!=null){			
			for(int i=0;i<list.size();i++){
				FindActionItem item = list.get(i);
				if(item.ischecked){
					ids = ids+flg+item.getId();
					flg = ",";
				}
			}
		}
		return ids;
	}
	private void getLoadAction(){
		final LoginBean userdata = MyApp.getInstance().getUserData();
		HashMap<String, Object> params = new HashMap<String,Object>();
		params.put("uuid", userdata.getMessage());
		// The request is asynchronous, and the adapter and click listener are installed only once
		// a successful reply with a non-null item list arrives, so until then the list stays
		// empty.
		UIDataProcess.reqData(FindAction.class, params,null, new ResponseListener(this){
			@Override
			public void onSuccess(Object result) {
				FindAction data = (FindAction)result;
				if(data!=null){
					if(data.getSuccess()){
						list = data.getItems();
						if(list!=null){
							FindActionAdapter adapter = new FindActionAdapter(list);
							listView.setAdapter(adapter);
							listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> arg0,
										View view, int arg2, long arg3) {
									Intent it = new Intent();
									// The tag is the FindActionItem stored in getView, so the
									// chosen item is taken from the tapped row view rather than
									// looked up by position.
									it.putExtra("data", (Serializable)view.getTag());
									setResult(RESULT_OK, it);
									finish();        		
								}     
							});
						}		
					}else{
						showToast("请求操作失败");
					}
				}
			}
		});
	}
	class FindActionAdapter extends BaseAdapter{
		private List<FindActionItem> list;
		public FindActionAdapter(List<FindActionItem> list) {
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
			return 0;
		}
		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if(convertView ==null){
				convertView = getLayoutInflater().inflate(R.layout.findaction_list_item2, null);
			}
			final FindActionItem item = list.get(position);
			TextView name = (TextView)convertView.findViewById(R.id.textView1);
			name.setText(item.getName());
			// Set on every call, not just on inflation, because a recycled view may arrive still
			// tagged with the item of another position.
			convertView.setTag(item);
			return convertView;
		}
	}
}
