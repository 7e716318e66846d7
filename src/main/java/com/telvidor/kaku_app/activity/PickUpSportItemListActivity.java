/*
 * Lets the user pick one sport item from a server-loaded list and hands the choice back to the
 * calling activity as a result Intent. The "isFromChallenge" extra picks the mode: in challenge
 * mode a row tap returns the item's name and id at once. Otherwise rows and radio buttons mark a
 * single item as checked, and the confirm button checks for a time and a selection before
 * returning name, id, amount and time. The list is filled by loadData from the XListView refresh
 * callback, and the adapter's items with their ischecked flags are the state shared by the click
 * handlers, getCheckItem and submit.
 */
package com.telvidor.kaku_app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.bean.FindAction;
import com.telvidor.kaku_app.bean.FindActionItem;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.telvidor.kaku_app.util.ImageLoaderUtil;
import com.ixvovan.ecartoon.utils.Utils;
import com.telvidor.kaku_app.view.XListView;
import com.jmvc.util.IResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Registers itself as the XListView listener, so pull-to-refresh reaches onRefresh and then
 * loadData.
 */
public class PickUpSportItemListActivity extends BaseActivity implements XListView.IXListViewListener{
	@ViewInject(id = R.id.listView)
	private XListView listView;
	@ViewInject(id = R.id.fiterkey)
    private EditText fiterkey;
	@ViewInject(id = R.id.ydlc)
	private LinearLayout ydlc;
	@ViewInject(id = R.id.ydl)
	private EditText ydl;

	@ViewInject(id = R.id.sporttime)
	private TextView sporttime;
	LvAdapter adapter;
	private int Index = 1;
	/**
	 * Gate for loadData: a request is sent only while the adapter holds fewer items than this. A
	 * refresh resets it to 1, a successful reply keeps it at 1, and an unsuccessful reply sets it
	 * to 0.
	 */
	private int totalDataCount = 1;
	/**
	 * Read once in onCreate and fixed for the activity's life, so rows recycled by getView never
	 * mix the two modes.
	 */
	private boolean isFromChallenge=false;
	/**
	 * Inflated once and reused as the dialog content each time the time field is tapped.
	 */
	private View mTimeView2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setTitleText("运动数据");
		setAbContentView(R.layout.pickupuser);
		addRightTextView2(R.drawable.btn_buy,"确定").setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		// Runs after the layout is set so the @ViewInject ids resolve against the inflated views.
		FinalActivity.initInjectedView(this);
		mTimeView2 = this.getLayoutInflater().inflate(R.layout.wheel_choose_two, null);
		initWheelHours(mTimeView2,sporttime);
		isFromChallenge=getIntent().getBooleanExtra("isFromChallenge",false);
		initList();
		// The amount section is only made visible outside challenge mode; in challenge mode it
		// keeps whatever visibility the layout gives it.
		if(!isFromChallenge){
			ydlc.setVisibility(View.VISIBLE);
		}
		sporttime.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showDialog(1,mTimeView2,40);
			}
		});
	}
	private void  submit(){
		String ydlv = ydl.getText().toString();
		String sporttimeValue = sporttime.getText().toString();
		// A time is required only outside challenge mode. The amount text is not checked and may
		// be passed back empty.
		if(!isFromChallenge && Utils.isBlank(sporttimeValue)){
			showToastInThread("请输入运动时间");
		}else{
			FindActionItem item =getCheckItem();
			if(item==null){
				showToastInThread("请选择运动项目");
			}else{
				Intent data = new Intent();
				data.putExtra("name", item.getName());
				data.putExtra("id", item.getId());
				data.putExtra("actionQuan", ydlv);
				data.putExtra("time", sporttimeValue);
				this.setResult(Activity.RESULT_OK, data);
				// Hides the keyboard using the amount field's window token before finishing, so it
				// does not stay open over the caller.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(ydl.getWindowToken(),0);
				finish();
			}
		}
	}

	/**
	 * Returns the first checked item in list order, or null when none is checked.
	 */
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
		// Only pull-to-refresh is enabled, because the whole list arrives in one reply and
		// onLoadMore is empty.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.startPullRefresh();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Outside challenge mode this handler does nothing, and getView's own row click
				// listener does the selecting.
				if(isFromChallenge){
					// the list's header row shifts positions by one
					Intent data = new Intent();
					data.putExtra("name", adapter.list.get(position-1).getName());
					data.putExtra("id",adapter.list.get(position-1).getId());
					PickUpSportItemListActivity.this.setResult(Activity.RESULT_OK, data);
					finish();
				}

			}

		});
	}

	public void onRefresh() {
		loadData(true);
	}

	public void onLoadMore() {

	}

	/**
	 * Example: on refresh the list is cleared and totalDataCount becomes 1, so getCount() 0 < 1
	 * and a request is sent. A non-refresh call with items already present would only update the
	 * footer.
	 */
	private void loadData(boolean isrefresh) {
		if (isrefresh) {
			totalDataCount = 1;
			adapter.clear();
			adapter.notifyDataSetChanged();
		}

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
					// A null or unsuccessful reply falls to the else branch, which sets
					// totalDataCount to 0 so a later non-refresh call sends no request.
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
					showToast("请检查网络");
					listView.notifyFootViewTextChange();
				}});
		}
	}

	/**
	 * Holds the items and their ischecked flags; the activity reads the list field directly.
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
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_sport_record, null,false);
				holder.tv_name= (TextView)convertView.findViewById(R.id.tv_memberitem_name);
				holder.tv_physique=(TextView) convertView.findViewById(R.id.tv_memberitem_physique);
				holder.tv_waist=(TextView) convertView.findViewById(R.id.tv_memberitem_waist);
				holder.iv=(ImageView)convertView.findViewById(R.id.iv_memberitem);
				holder.rb = (RadioButton)convertView.findViewById(R.id.rb_item_member);
				// The holder goes in the untagged slot; the item for row clicks goes in the keyed
				// slot below, so each can be read back without overwriting the other.
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			FindActionItem item = list.get(position);
			holder.rb.setVisibility(View.VISIBLE);
			// Rebinds the checked state on every call, because a recycled view may still show
			// another row's state.
			holder.rb.setChecked(item.ischecked);
			holder.rb.setTag(item);
			if(!isFromChallenge){
				holder.rb.setVisibility(View.VISIBLE);
				holder.rb.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						FindActionItem item = (FindActionItem)v.getTag();
						// The button has already toggled when onClick runs, so its state is copied
						// into the item first.
						item.ischecked = ((RadioButton)v).isChecked();
						// Checking clears every item whose id differs, keeping one selection.
						// Unchecking only clears the tapped item, leaving nothing selected.
						if(item.ischecked){
							for (FindActionItem doctorItem : list) {
								if(doctorItem.getId().equals(item.getId()))
									doctorItem.ischecked = true;
								else
									doctorItem.ischecked = false;
							}
						}
						notifyDataSetChanged();
					}
				});
			}else{
				holder.rb.setVisibility(View.GONE);
			}
			if(!isFromChallenge){
				// A keyed tag needs an application resource id as its key, so a layout id is used
				// here.
				convertView.setTag(R.layout.pickupuser_item, item);
				// This listener takes the row's clicks, so for these rows the ListView item click
				// listener is not called.
				convertView.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						FindActionItem fitem =(FindActionItem)v.getTag(R.layout.pickupuser_item);
						// Row taps always select and never clear. Items sharing the tapped item's
						// id are all checked together.
						for (FindActionItem doctorItem : list) {
							if(doctorItem.getId().equals(fitem.getId()))
								doctorItem.ischecked = true;
							else
								doctorItem.ischecked = false;
						}
						notifyDataSetChanged();
					}

				});
			}
			// The item's image field is appended to a fixed host prefix to build the image
			// address.
			ImageLoaderUtil.displayImage("http://www.images.example/"+item.image,holder.iv);
			holder.tv_name.setText(item.getName());
			holder.tv_physique.setVisibility(View.GONE);
			return convertView;
		}

		private class ViewHolder {
			TextView tv_name;
			TextView tv_physique;
			TextView tv_waist;
			ImageView iv;
			RadioButton rb;
		}
	}
}
