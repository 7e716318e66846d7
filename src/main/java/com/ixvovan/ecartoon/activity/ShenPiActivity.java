/*
 * Shows a paged list of messages requested with type "1"; each row can be approved with its button
 * or deleted with a swipe menu. onCreate injects the views, hooks pull-to-refresh and load-more to
 * loadData, sets up a loading/empty/error overlay and the delete menu, then loads page 1. loadData
 * fetches 20 items per page into the LvAdapter list and tracks page and isFull between calls.
 * delete and audit each send one request and, on success, reload from page 1. The adapter's list
 * is the single store of items, and the menu handler, getView and audit all read it by position.
 */
package com.ixvovan.ecartoon.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.UIDataProcess;
import com.ixvovan.ecartoon.bean.AuditMessage;
import com.ixvovan.ecartoon.bean.DeleteMessage;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.MessageList;
import com.ixvovan.ecartoon.bean.MessageListItem;
import com.ixvovan.ecartoon.customview.LoadingFooter;
import com.ixvovan.ecartoon.customview.LoadingViewLayout;
import com.ixvovan.ecartoon.customview.SwipeRefreshMoreLayout;
import com.jmvc.util.StrUtil;
import com.ixvovan.ecartoon.utils.Utils;
import com.jmvc.util.IResponseListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShenPiActivity extends BaseActivity {
	
	@ViewInject(id = R.id.listView)
	private SwipeMenuListView listView;
	@ViewInject(id = R.id.swipeRl)
	private SwipeRefreshMoreLayout swipeRl;
	private LvAdapter adapter;
	private LoadingViewLayout loadingView;
	
	/**
	 * Next page to request. It is reset to 1 on refresh and advanced only after a successful
	 * non-empty reply.
	 */
	private int page = 1;
	/**
	 * Set when a reply holds fewer than 20 items; after that, load-more calls return without a
	 * request until the next refresh.
	 */
	private boolean isFull = false;//是否已经全部获取了数据
	
	/**
	 * Current user's id as a string, compared in getView with each item's sender id to decide
	 * which party to display.
	 */
	private String userId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shenpi);
		FinalActivity.initInjectedView(this);
		setTitle("加入申请");
		
		userId = "" + getMyApplication().getUserData().getId();
		
		// Adds the load-more footer to the list; loadData checks the footer's state to avoid
		// starting a request while one is already loading.
		swipeRl.addLoadMoreFootView(listView);
		swipeRl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadData(true);
			}
		});
		swipeRl.setOnMoreListener(new SwipeRefreshMoreLayout.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadData(false);
			}
		});
		adapter = new LvAdapter();
		listView.setAdapter(adapter);
		
		// The overlay wraps swipeRl and switches between the loading, empty, error and content
		// views. Its error button restarts a full refresh.
		loadingView=new LoadingViewLayout(this,swipeRl);
		loadingView.setErrorButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingView.showLoading();
				loadData(true);
			}
		});
		loadingView.showLoading();
		//滑动菜单
		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem openItem = new SwipeMenuItem(
						getApplicationContext());
				openItem.setWidth(Utils.dip2px(ShenPiActivity.this, 72));
				openItem.setBackground(new ColorDrawable(getResources().getColor(
						R.color.red)));
				openItem.setTitle("删除");
				openItem.setTitleSize(15);
				openItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(openItem);
			}
		};
		// set creator
		listView.setMenuCreator(creator);
		
		//解决滑动冲突滑动菜单
		listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			@Override
			public void onSwipeStart(int position) {
				// Pull-to-refresh is turned off while a row's menu is being swiped, so the
				// horizontal gesture is not taken as a refresh, and it is turned back on when the
				// swipe ends.
				swipeRl.setEnabled(false);
			}
			@Override
			public void onSwipeEnd(int position) {
				swipeRl.setEnabled(true);
			}
		});
		
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0:
					// Index 0 is the only menu item, the delete entry added by the creator. The id
					// is read straight from the adapter's list at that row.
					delete("" + adapter.list.get(position).getId());
					break;
				default:
					break;
				}
				return false;
			}
		});
		loadData(true);
	}
	
	private void loadData(final boolean isRefresh) {
		if(swipeRl.getFootViewState() == LoadingFooter.State.Loading){//加载更多时不刷新数据
			// A refresh that arrives while a load-more is running is cancelled by hiding its
			// spinner. A second load-more also returns here.
			swipeRl.setRefreshing(false);
			return;
		}
		// Refresh restarts from page 1. Load-more returns at once when isFull is set; otherwise it
		// marks the footer Loading, which blocks further calls until onFinish or onFailure resets
		// it to Idle.
		if(isRefresh){
			page = 1;
			isFull = false;
		}else{
			if(isFull){
				//已显示全部了
				swipeRl.setFootViewState(LoadingFooter.State.Idle);
				return;
			}else{
				swipeRl.setFootViewState(LoadingFooter.State.Loading);
			}
		}
		LoginBean userdata = getMyApplication().getUserData();
		HashMap<String, Object> params = new HashMap<>();
		params.put("uuid", userdata.getMessage());
		// Fixed query of type "1" with 20 items per page. This page size must stay in step with
		// the 20 used for isFull below.
		params.put("type", "1");
		params.put("pageSize", "20");
		params.put("currentPage", "" + page);
		
		
		UIDataProcess.reqData(MessageList.class, params, 3,
				new IResponseListener() {
					@Override
					public void onSuccess(Object obj) {
						MessageList fm = (MessageList) obj;
						if (fm.getSuccess()) {
							if(isRefresh){
								// An empty first page shows the empty view and returns early, so
								// page stays 1 and isFull stays false.
								if(fm.getItems() == null || fm.getItems().size() == 0){
									loadingView.showEmpty();
									return;
								}
								loadingView.showContentView();
								adapter.clear();
							}
							// For example, a reply with 20 items keeps isFull false and the next
							// load-more asks for page 2. A reply with 7 items sets isFull to true,
							// and later load-mores stop at the isFull check.
							isFull = (fm.getItems() == null || fm.getItems().size() < 20);
							if(fm.getItems() != null){
								adapter.addAll(fm.getItems());
							}
							page++;
						} else {
							// An unsuccessful reply shows the error view only on refresh; on
							// load-more the rows already shown stay.
							if(isRefresh){
								loadingView.showError();
							}
						}
					}
					@Override
					public void onRuning(Object obj) {
					}
					@Override
					public void onReqStart() {
					}

					@Override
					public void onFinish() {
						// Resets the footer and the spinner so that the next loadData call is not
						// blocked by the Loading check.
						swipeRl.setFootViewState(LoadingFooter.State.Idle);
						swipeRl.setRefreshing(false);
					}

					@Override
					public void onFailure(Object obj) {
						showToast("请检查网络");
						// Failure resets the same state as onFinish and, on refresh, shows the
						// error view with its retry button.
						swipeRl.setFootViewState(LoadingFooter.State.Idle);
						swipeRl.setRefreshing(false);
						if(isRefresh){
							loadingView.showError();
						}
					}
				});
	}
	
	private void delete(String id) {
		LoginBean userdata = getMyApplication().getUserData();
		// An IdentityHashMap compares keys by reference, so the new String gives "ids" its own key
		// object rather than a shared literal.
		IdentityHashMap<String, Object> params = new IdentityHashMap<>();
		params.put("uuid", userdata.getMessage());
		params.put(new String("ids"), id);
		
		
		UIDataProcess.reqData(DeleteMessage.class, params,null,new IResponseListener() {
					@Override
					public void onSuccess(Object obj) {
						DeleteMessage fm = (DeleteMessage) obj;
						if (fm != null && fm.getSuccess()) {
							showToast("删除成功");
							// Reloads from page 1 instead of removing the row locally, so the list
							// positions match the server's list again.
							loadData(true);
						} else {
							showToast("删除失败");
						}
					}
					@Override
					public void onRuning(Object obj) {
					}
					@Override
					public void onReqStart() {
						showProgressDialog();
					}

					@Override
					public void onFinish() {
						removeProgressDialog();
					}

					@Override
					public void onFailure(Object obj) {
						showToast("请检查网络");
					}
				});
	}
	
	private void audit(final int position) {
		MessageListItem item = adapter.list.get(position);
		
		LoginBean userdata = getMyApplication().getUserData();
		HashMap<String, Object> params = new HashMap<>();
		params.put("uuid", userdata.getMessage());
		// The audit payload is a one-element JSON array holding type "1", the item's id and
		// parent, memberTo set to the item's sender, and empty content. It is URL-encoded as UTF-8
		// and sent as "jsons".
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", "1");
			jsonObject.put("id", item.getId());
			jsonObject.put("parent", item.getParent());
			jsonObject.put("memberTo", item.getMemberFrom().getId());
			jsonObject.put("content", "");
		} catch (JSONException e1) {
			// If a put fails, the exception is only printed and the object is sent with whatever
			// fields were already set.
			e1.printStackTrace();
		}
		jsonArray.put(jsonObject);
		String json = jsonArray.toString();
		try {
			params.put("jsons", URLEncoder.encode(json, "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		UIDataProcess.reqData(AuditMessage.class, params,1, new IResponseListener() {
					@Override
					public void onSuccess(Object obj) {
						AuditMessage fm = (AuditMessage) obj;
						if (fm != null && fm.getSuccess()) {
							loadData(true);
						} else {
							showToast("请求失败");
						}
					}
					@Override
					public void onRuning(Object obj) {
					}
					@Override
					public void onReqStart() {
						showProgressDialog();
					}

					@Override
					public void onFinish() {
						removeProgressDialog();
					}

					@Override
					public void onFailure(Object obj) {
						showToast("请检查网络");
					}
				});
	}
	
	private class LvAdapter extends BaseAdapter {
		/**
		 * The only store of loaded items. Code in this class indexes this list directly rather
		 * than going through getItem or getItemId.
		 */
		private List<MessageListItem> list = new ArrayList<>();
		public void addAll(List<MessageListItem> items){
			list.addAll(items);
			notifyDataSetChanged();
		}
		public void clear(){
			list.clear();
			notifyDataSetChanged();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Holder pattern: a new row inflates item_shenpi and caches its four views in its tag,
			// and a recycled row reuses them.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_shenpi,null, false);
				holder.iv = (ImageView) convertView.findViewById(R.id.iv);
				holder.tv_other=(TextView)convertView.findViewById(R.id.tv_other);
				holder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
				holder.btn=(Button)convertView.findViewById(R.id.btn);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			MessageListItem item = list.get(position);
			String fromId = item.getMemberFrom().getId();
			//非我方名字
			String image;
			// If the current user sent the item, the other party is the recipient; otherwise it is
			// the sender. The name and the avatar come from the same member.
			if(fromId.equals(userId)){
				holder.tv_name.setText(item.getMemberTo().getName());
				image = item.getMemberTo().getImage();
			}else{
				holder.tv_name.setText(item.getMemberFrom().getName());
				image = item.getMemberFrom().getImage();
			}
			holder.tv_other.setText(item.getContent());
			
			// When there is no image name, the default head icon is set explicitly, which also
			// replaces any avatar left on a recycled row.
			if (!StrUtil.isEmpty(image)) {//头像
				Glide.with(getApplicationContext())
						.load("http://images.example/picture/" + image)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.into(holder.iv);
			} else {
				holder.iv.setImageResource(R.drawable.icon_head_default);
			}
			// The listener is replaced on every bind, so a recycled row's button audits its
			// current position.
			holder.btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					audit(position);
				}
			});
			return convertView;
		}
		
		private class ViewHolder {
			ImageView iv;
			TextView tv_name,tv_other;
			Button btn;
		}
	}
}
