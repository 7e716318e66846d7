/*
 * Shows the sport items returned by the server and returns the name and id of the tapped row to
 * the calling activity as its result. The list is filled by loadData from the XListView refresh
 * callback, in one reply, with no paging. Rows show each item's stored ischecked state on a radio
 * button, but nothing here changes that state, so a tap on the row is the only way to choose.
 */
package com.telvidor.kaku_app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.bean.FindAction;
import com.telvidor.kaku_app.bean.FindActionItem;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.telvidor.kaku_app.util.ImageLoaderUtil;
import com.telvidor.kaku_app.view.XListView;
import com.jmvc.util.IResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class PickUpSportOfChallengeActivity extends BaseActivity implements XListView.IXListViewListener{
	@ViewInject(id = R.id.listView)
	private XListView listView;
	LvAdapter adapter;
	/**
	 * A refresh resets this to 1 so the emptied adapter, with a count of 0, triggers a request. An
	 * unsuccessful reply sets it to 0.
	 */
	private int totalDataCount = 1;
	private View mTimeView2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setTitleText("选择运动项目");
		setAbContentView(R.layout.pickupuser);
		// Must follow setAbContentView so the injected list view is found in the inflated layout.
		FinalActivity.initInjectedView(this);
		mTimeView2 = this.getLayoutInflater().inflate(R.layout.wheel_choose_two, null);
		initList();
	}
	private FindActionItem getCheckItem(){
		FindActionItem item=null;
		for (FindActionItem teamItem : adapter.list) {
			if(teamItem.ischecked){
				item=teamItem;
				break;
			}
		}
		return item;
	}
	private void initList() {
		adapter = new LvAdapter();
		listView.setAdapter(adapter);
		// Load-more is off because the full list comes in a single reply.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.startPullRefresh();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// the list's header row shifts positions by one
				Intent data = new Intent();
				// The header-adjusted position indexes the adapter's backing list directly, not
				// through getItem.
				data.putExtra("name", adapter.list.get(position-1).getName());
				data.putExtra("id",adapter.list.get(position-1).getId());
				PickUpSportOfChallengeActivity.this.setResult(Activity.RESULT_OK, data);
				finish();
			}

		});
	}

	public void onRefresh() {
		loadData(true);
	}

	public void onLoadMore() {

	}

	private void loadData(boolean isrefresh) {
		if (isrefresh) {
			totalDataCount = 1;
			adapter.clear();
			adapter.notifyDataSetChanged();
		}

		// The request goes out only when the adapter has fewer items than totalDataCount. After a
		// refresh this is 0 < 1, so one request is sent.
		if (adapter.getCount() >= totalDataCount) {
			this.listView.notifyFootViewTextChange();
		} else {

			LoginBean userdata = this.getMyApplication().getUserData();
			Map<String,Object> params=new HashMap<String,Object>();
			params.put("uuid", userdata.getMessage());
			UIDataProcess.reqData(FindAction.class, params, null, new IResponseListener(){

				@Override
				public void onSuccess(Object result) {
					FindAction fm =(FindAction)result;
					// Items are appended in reply order. A null or unsuccessful reply leaves the
					// list empty and only updates the footer.
					if(fm!=null && fm.getSuccess()){
						totalDataCount = 1;
						listView.setTotalDataCount(totalDataCount);
						List<FindActionItem> data = fm.getItems();
						int size = data.size();
						for (int i = 0; i < size; i++)
							adapter.add(data.get(i));
						adapter.notifyDataSetChanged();
						listView.notifyFootViewTextChange();
					}else{
						totalDataCount = 0;
						listView.notifyFootViewTextChange();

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
					removeProgressDialog();
				}

				@Override
				public void onFailure(Object error) {
					// Network failures only show a toast and update the footer; the list stays
					// cleared from the refresh.
					showToast("请检查网络");
					listView.notifyFootViewTextChange();
				}});
		}
	}

	/**
	 * Keeps the fetched items. The click handler reads the list field directly by position.
	 */
	private class LvAdapter extends BaseAdapter {
		private List<FindActionItem> list = new ArrayList<FindActionItem>();

		public void add(FindActionItem o) {
			list.add(o);
		}

		public void clear() {
			list.clear();
		}

		public List<FindActionItem> getList() {
			return list;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when there is no recycled view; otherwise the holder
			// stored in its tag is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_sport_record, null,false);
				holder.tv_name= (TextView)convertView.findViewById(R.id.tv_memberitem_name);
				holder.tv_physique=(TextView) convertView.findViewById(R.id.tv_memberitem_physique);
				holder.iv=(ImageView)convertView.findViewById(R.id.iv_memberitem);
				holder.rb = (RadioButton)convertView.findViewById(R.id.rb_item_member);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			FindActionItem item = list.get(position);
			holder.rb.setVisibility(View.VISIBLE);
			// Set on every bind, because a recycled radio button would otherwise keep the previous
			// row's checked state.
			holder.rb.setChecked(item.ischecked);
			holder.rb.setTag(item);
			holder.rb.setVisibility(View.VISIBLE);
			// Keyed with a resource id as Android requires, leaving the untagged slot for the
			// holder.
			convertView.setTag(R.layout.pickupuser_item, item);
			ImageLoaderUtil.displayImage("http://www.images.example/"+item.image,holder.iv);
			holder.tv_name.setText(item.getName());
			// Only the name and image are shown; the physique line is hidden on every row.
			holder.tv_physique.setVisibility(View.GONE);
			return convertView;
		}

		private class ViewHolder {
			TextView tv_name;
			TextView tv_physique;
			ImageView iv;
			RadioButton rb;
		}
	}
}
