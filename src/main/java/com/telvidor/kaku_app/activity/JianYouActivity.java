/*
 * Lists nearby fitness friends around the device's last known location and opens a detail screen
 * for the tapped one. init wires an XListView with pull-to-refresh only and starts a refresh at
 * once; onRefresh calls loadData(true), which clears the adapter and sends the location query, and
 * the success callback appends the returned items. totalDataCount and the adapter's item count
 * decide whether loadData sends a request at all.
 */
package com.telvidor.kaku_app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.bean.FindFriend;
import com.telvidor.kaku_app.bean.FindFriendItem;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.telvidor.kaku_app.util.ImageLoaderUtil;
import com.jmvc.util.StrUtil;
import com.telvidor.kaku_app.view.XListView;
import com.baidu.location.BDLocation;
import com.jmvc.util.IResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JianYouActivity extends BaseActivity implements XListView.IXListViewListener{
	private XListView listView;
	/**
	 * Upper bound compared with the adapter count in loadData: a refresh resets it to 1 so an
	 * empty list triggers a fetch, and a null reply sets it to 0.
	 */
	private int totalDataCount=1;
	private LvAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);	
		initActionBar();
		setAbContentView(R.layout.activity_jianyou);
		setTitleText("附近健友");
		setLogo(R.drawable.button_selector_back);
		init();
	}
	private void init() {
		this.listView =(XListView) findViewById(R.id.lv_jianyou);
		adapter = new LvAdapter();
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.startPullRefresh();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent();
				intent.putExtra("isFromJY", true);
				// The clicked position is one greater than the adapter index, so position-1 maps
				// the row back to its item. Role "M" opens the member detail screen, and any other
				// role opens the coach home screen.
				intent.putExtra("id", adapter.list.get(position-1).getId());
				intent.putExtra("image", adapter.list.get(position-1).getImage());
				if("M".equals(adapter.list.get(position-1).getRole())){
					intent.setClass(JianYouActivity.this, MemberDetailActivity.class);
				}else{
					intent.setClass(JianYouActivity.this, CoachHomeActivity.class);
				}
				startActivity(intent);
			}
		});
	}
	@Override
	public void onRefresh() {
		loadData(true);
	}
	@Override
	public void onLoadMore() {
	}
	/**
	 * With isrefresh set, the list is emptied first so the count check below passes; without it, a
	 * request is sent only while the adapter holds fewer items than totalDataCount, which is 1
	 * after any load, so it stops once the list has an item.
	 */
	private void loadData(final boolean isrefresh){
		if(isrefresh){
			totalDataCount=1;
			adapter.clear();
			adapter.notifyDataSetChanged();
		}
		if(adapter.getCount()>=totalDataCount){
			listView.notifyFootViewTextChange();
			return;
		}		
		final LoginBean userdata = MyApp.getInstance().getUserData();
		// Without a last known location no request is sent and only the footer text is updated.
		BDLocation location=mApplication.mLocationClient.getLastKnownLocation();
		if(location==null){
			listView.notifyFootViewTextChange();
			return;
		}
		HashMap<String, Object> params = new HashMap<String,Object>();
		params.put("uuid", userdata.getMessage());
		params.put("lng", location.getLongitude());
		params.put("lat", location.getLatitude());
		// The city parameter is a fixed value; only longitude and latitude come from the location.
		params.put("city", "武汉");
		UIDataProcess.reqData(FindFriend.class, params,null, new IResponseListener(){
			@Override
			public void onRuning(Object result) {
			}
			@Override
			public void onReqStart() {	
			}
			@Override
			public void onSuccess(Object result) {
				FindFriend fm = (FindFriend)result;
				if(fm!=null){
					if(fm.getSuccess()){
						// Items are appended to the list the refresh just cleared, so each refresh
						// shows only the latest reply; a reply whose success flag is false changes
						// neither the list nor the footer.
						totalDataCount=1;
						listView.setTotalDataCount(totalDataCount);
						List<FindFriendItem> data = fm.getItems();
						int size = data.size();
						for(int i=0;i<size;i++){
							adapter.add(data.get(i));
						}
						adapter.notifyDataSetChanged();
						listView.notifyFootViewTextChange();
					}											
				}else{
					totalDataCount=0;
					listView.notifyFootViewTextChange();
				}
			}
			@Override
			public void onFinish() {
				removeProgressDialog();
			}
			@Override
			public void onFailure(Object result) {
				showToast("请检查网络");
				listView.notifyFootViewTextChange();
			}
		});
	}
	private class LvAdapter extends BaseAdapter{
		private class ViewHolder{
			TextView tv_name,tv_yaotun,tv_tizhi,tv_distance;
			ImageView iv;
		}
		private List<FindFriendItem> list = new ArrayList<FindFriendItem>();
		public void add(FindFriendItem o){
			list.add(o);
		}
		public void clear(){
			list.clear();
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null){
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_jianyou, null,false);
				holder.tv_name=(TextView)convertView.findViewById(R.id.tv_jianyouitem_name);
				holder.tv_distance=(TextView)convertView.findViewById(R.id.tv_jianyouitem_distance);
				holder.iv=(ImageView)convertView.findViewById(R.id.iv_item_friend);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			FindFriendItem item=list.get(position);
			holder.tv_name.setText(item.getName());
			// The distance is shown as reported with an "m" suffix, so 350 becomes "350m".
			holder.tv_distance.setText(item.getDistance()+"m");
			String image = item.getImage();
			// A non-empty image name is loaded from a fixed base URL; otherwise a placeholder is
			// set, which also replaces any image left on a recycled row.
			if(!StrUtil.isEmpty(image)){
				ImageLoaderUtil.displayImage("http://www.pictures.example/picture/"+image, holder.iv);
			}else{
				holder.iv.setImageResource(R.drawable.image_no);
			}				
			return convertView;
		}
		
	}
}
