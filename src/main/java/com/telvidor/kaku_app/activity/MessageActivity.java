/*
 * Runs a three-tab message center, with one pull-to-refresh XListView and one LvAdapter for each
 * tab, and only the list for the selected tab is visible. The field type holds the selected tab
 * index. onClick sets it, and onRefresh, onLoadMore, loadData, delete and every adapter read it.
 * Pages of MessageListItem are fetched twenty at a time through UIDataProcess.reqData. The per-tab
 * arrays track the next page, the server total and a request generation, so that late responses
 * are dropped. The action-bar button toggles a delete mode that shows row checkboxes, and delete()
 * sends the checked ids for the current tab.
 */
package com.telvidor.kaku_app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.bean.DeleteMessage;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.telvidor.kaku_app.bean.MessageList;
import com.ixvovan.ecartoon.bean.MessageListItem;
import com.telvidor.kaku_app.util.ImageLoaderUtil;
import com.jmvc.util.StrUtil;
import com.telvidor.kaku_app.view.XListView;
import com.telvidor.kaku_app.view.XListView.IXListViewListener;
import com.jmvc.util.IResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class MessageActivity extends BaseActivity implements OnClickListener,
		IXListViewListener {

	@ViewInject(id = R.id.rb_msg_msg)
	private TextView tv_top1;
	@ViewInject(id = R.id.rb_msg_check)
	private TextView tv_top2;
	@ViewInject(id = R.id.rb_msg_3)
	private TextView tv_top3;
	@ViewInject(id = R.id.lv_msg_msg)
	private XListView lv_msg;
	@ViewInject(id = R.id.lv_msg_check)
	private XListView lv_check;
	@ViewInject(id = R.id.lv_msg_3)
	private XListView lv_3;

	/**
	 * One adapter per tab, so each tab keeps its loaded rows when another tab is shown.
	 */
	private LvAdapter adapter_msg;
	private LvAdapter adapter_check;
	private LvAdapter adapter_3;

	@ViewInject(id = R.id.ll_bottom)
	private LinearLayout ll_bottom;
	@ViewInject(id = R.id.btn_message_delete)
	private Button btn_delete;
	@ViewInject(id = R.id.btn_message_cancel)
	private Button btn_cancel;
	@ViewInject(id = R.id.iv_message_1)
	private ImageView iv_1;
	@ViewInject(id = R.id.iv_message_2)
	private ImageView iv_2;
	@ViewInject(id = R.id.iv_message_3)
	private ImageView iv_3;

	/**
	 * Read by every adapter's getView to show or hide the row checkboxes.
	 */
	private boolean isShowDelete = false;

	/**
	 * Next page number to request for each tab, indexed by type and starting at 1.
	 */
	private int[] Index = { 1, 1, 1 };
	/**
	 * Server total for each tab. It starts at 1, so an empty adapter (0 < 1) still triggers the
	 * first request.
	 */
	private int[] totalDataCount = { 1, 1, 1 };
	/**
	 * Bumped on every refresh. A response whose captured generation no longer matches is ignored,
	 * so rows from before the refresh can't be appended.
	 */
	private int[] reqGen = { 0, 0, 0 };
	/**
	 * 0, 1 or 2 for the selected tab. It indexes the three arrays above and chooses the id list,
	 * adapter and request type.
	 */
	private int type = 0;

	/**
	 * Ids checked for deletion in each tab. Rows toggle entries in these lists, and onRefresh
	 * clears the list for its tab.
	 */
	private List<Integer> idList_msg = new ArrayList<Integer>();
	private List<Integer> idList_check = new ArrayList<Integer>();
	private List<Integer> idList_3 = new ArrayList<Integer>();
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setAbContentView(R.layout.activity_message);
		FinalActivity.initInjectedView(this);
		setTitleText("消息中心");
		setLogo(R.drawable.button_selector_back);
		addRightButtonView(R.drawable.button_delete_selector)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (isShowDelete) {
							isShowDelete = false;
							ll_bottom.setVisibility(View.GONE);
						} else {
							isShowDelete = true;
							ll_bottom.setVisibility(View.VISIBLE);
						}
						adapter_msg.notifyDataSetChanged();
						adapter_check.notifyDataSetChanged();
						adapter_3.notifyDataSetChanged();
					}
				});
		// Concatenating with "" turns the id into a String, so it can be compared with equals
		// against the String sender id of each message.
		userId = mApplication.getUserData().getId() + "";

		// Runs after initInjectedView, because init dereferences the injected views.
		init();
	}

	/**
	 * Wires the listeners and adapters. Only the first tab starts loading here; the other two load
	 * the first time their tab is selected.
	 */
	private void init() {
		btn_delete.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		tv_top1.setOnClickListener(this);
		tv_top2.setOnClickListener(this);
		tv_top3.setOnClickListener(this);

		adapter_msg = new LvAdapter();
		adapter_check = new LvAdapter();
		adapter_3 = new LvAdapter();

		lv_msg.setAdapter(adapter_msg);
		lv_check.setAdapter(adapter_check);
		lv_3.setAdapter(adapter_3);

		lv_msg.setPullLoadEnable(true);
		lv_msg.setPullRefreshEnable(true);
		// All three lists share this activity as listener. onRefresh and onLoadMore route by type
		// rather than by which list fired, so a pull always acts on the visible tab.
		lv_msg.setXListViewListener(this);
		lv_msg.startPullRefresh();

		lv_check.setPullLoadEnable(true);
		lv_check.setPullRefreshEnable(true);
		lv_check.setXListViewListener(this);

		lv_3.setPullLoadEnable(true);
		lv_3.setPullRefreshEnable(true);
		lv_3.setXListViewListener(this);

		// positions are offset by one because of the list header
		lv_msg.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MessageActivity.this,
						MessageListActivity.class);
				intent.putExtra("id",
						adapter_msg.list.get(position - 1).getId());
				String fromId = adapter_msg.list.get(position - 1)
						.getMemberFrom().getId();
				// When the current user sent the message, the conversation partner is the
				// recipient; otherwise it is the sender.
				if (fromId.equals(userId)) {
					intent.putExtra("name", adapter_msg.list.get(position - 1)
							.getMemberTo().getName());
					intent.putExtra("memberTo",
							adapter_msg.list.get(position - 1).getMemberTo()
									.getId());
				} else {
					intent.putExtra("name", adapter_msg.list.get(position - 1)
							.getMemberFrom().getName());
					intent.putExtra("memberTo",
							adapter_msg.list.get(position - 1).getMemberFrom()
									.getId());
				}
				startActivity(intent);
			}
		});

		lv_check.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MessageActivity.this,
						CheckDetailActivity.class);
				intent.putExtra("id",
						adapter_check.list.get(position - 1).getId());
				intent.putExtra("name", adapter_check.list.get(position - 1)
						.getMemberFrom().getName());
				intent.putExtra("memberTo",
						adapter_check.list.get(position - 1).getMemberFrom()
								.getId());
				intent.putExtra("parent",
						adapter_check.list.get(position - 1).getParent());
				intent.putExtra("MessageListItem", adapter_check.list
						.get(position - 1));
				// Started for a result so that onActivityResult reloads this tab when the detail
				// screen closes.
				startActivityForResult(intent, 0);
			}
		});

		lv_3.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MessageActivity.this,
						ShenpiDetailActivity.class);
				intent.putExtra("id", adapter_3.list.get(position - 1).getId());
				intent.putExtra("name", adapter_3.list.get(position - 1)
						.getMemberFrom().getName());
				intent.putExtra("memberTo",
						adapter_3.list.get(position - 1).getMemberFrom()
								.getId());
				intent.putExtra("parent",
						adapter_3.list.get(position - 1).getParent());
				intent.putExtra("MessageListItem",
						adapter_3.list.get(position - 1));
				startActivityForResult(intent, 0);
			};
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from a started activity reloads the check tab or the third tab, whichever is
		// selected, whatever the request or result code. The first tab is not reloaded.
		if (this.type == 1) {
			lv_check.startPullRefresh();
		} else if (this.type == 2)
			lv_3.startPullRefresh();
	}

	/**
	 * Copies the selected ids of the current tab and posts them in a single DeleteMessage request.
	 * Nothing is sent when no id is checked.
	 */
	private void delete() {
		Integer[] ids;
		if (type == 0) {
			ids = new Integer[idList_msg.size()];
			idList_msg.toArray(ids);
		} else if (type == 1) {
			ids = new Integer[idList_check.size()];
			idList_check.toArray(ids);
		} else {
			ids = new Integer[idList_3.size()];
			idList_3.toArray(ids);
		}

		if (null == ids || ids.length == 0) {
			showToast("请先选择后再删除！");
			return;
		}

		LoginBean userdata = mApplication.getUserData();
		// identity keys let the "ids" parameter repeat once per selected id
		IdentityHashMap<String, Object> params = new IdentityHashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		for (int id : ids) {
			// new String makes a distinct key object on each pass. A literal "ids" is interned and
			// would be the same key each time, overwriting the previous id.
			params.put(new String("ids"), id);
		}

		UIDataProcess
				.reqData(DeleteMessage.class, params, null,
						new IResponseListener() {

							@Override
							public void onSuccess(Object result) {
								DeleteMessage fm = (DeleteMessage) result;
								if (null != fm && fm.getSuccess()) {
									showToast("删除成功");
									// On success the current tab is refreshed, and onRefresh also
									// clears its selected ids.
									if (type == 0) {
										lv_msg.startPullRefresh();
									} else if (type == 1) {
										lv_check.startPullRefresh();
									} else {
										lv_3.startPullRefresh();
									}

								} else {
									showToast("删除失败");
								}

							}

							@Override
							public void onRuning(Object result) {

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
							public void onFailure(Object result) {
								showToast("请检查网络");
							}
						});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_msg_msg:
			// type is set before the refresh starts, because onRefresh dispatches on it.
			type = 0;
			lv_msg.setVisibility(View.VISIBLE);
			lv_check.setVisibility(View.GONE);
			lv_3.setVisibility(View.GONE);
			iv_3.setBackgroundResource(R.color.transparent);
			iv_2.setBackgroundResource(R.color.transparent);
			iv_1.setBackgroundResource(R.drawable.bottom_line);
			// A tab that already holds rows is only shown again, not reloaded.
			if (adapter_msg.getCount() == 0)
				lv_msg.startPullRefresh();
			break;
		case R.id.rb_msg_check:
			type = 1;
			lv_msg.setVisibility(View.GONE);
			lv_check.setVisibility(View.VISIBLE);
			lv_3.setVisibility(View.GONE);
			iv_3.setBackgroundResource(R.color.transparent);
			iv_1.setBackgroundResource(R.color.transparent);
			iv_2.setBackgroundResource(R.drawable.bottom_line);
			if (adapter_check.getCount() == 0)
				lv_check.startPullRefresh();
			break;
		case R.id.rb_msg_3:
			type = 2;
			lv_check.setVisibility(View.GONE);
			lv_msg.setVisibility(View.GONE);
			lv_3.setVisibility(View.VISIBLE);
			iv_1.setBackgroundResource(R.color.transparent);
			iv_2.setBackgroundResource(R.color.transparent);
			iv_3.setBackgroundResource(R.drawable.bottom_line);
			if (adapter_3.getCount() == 0)
				lv_3.startPullRefresh();
			break;
		case R.id.btn_message_delete:
			delete();
			break;

		case R.id.btn_message_cancel:
			// Cancel clears the selections of all three tabs, not just the visible one.
			idList_msg.clear();
			idList_check.clear();
			idList_3.clear();
			isShowDelete = false;
			ll_bottom.setVisibility(View.GONE);
			adapter_msg.notifyDataSetChanged();
			adapter_check.notifyDataSetChanged();
			adapter_3.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Server type per tab: tab 0 sends "2" and tab 1 sends "1". Tab 2 passes "3", which
		// loadData then rewrites.
		switch (type) {
		case 0:
			// Selections are dropped on refresh because the rows they referred to are reloaded.
			idList_msg.clear();
			loadData(true, (type + 2) + "", lv_msg, adapter_msg);
			break;
		case 1:
			idList_check.clear();
			loadData(true, type + "", lv_check, adapter_check);
			break;
		case 2:
			idList_3.clear();
			loadData(true, (type + 1) + "", lv_3, adapter_3);
			break;
		}
	}

	@Override
	public void onLoadMore() {
		switch (type) {
		case 0:
			loadData(false, (type + 2) + "", lv_msg, adapter_msg);
			break;
		case 1:
			loadData(false, type + "", lv_check, adapter_check);
			break;
		case 2:
			loadData(false, (type + 1) + "", lv_3, adapter_3);
			break;
		}
	}

	/**
	 * The String parameter type is the server message type and shadows the field. this.type is the
	 * tab index used for the per-tab arrays.
	 */
	private void loadData(boolean isrefresh, String type, final XListView lv,
			final LvAdapter adapter) {
		// A refresh resets paging to page 1 and total 1 and starts a new generation. It also
		// empties the list before the request, so the first page replaces the old rows.
		if (isrefresh) {
			this.Index[this.type] = 1;
			this.totalDataCount[this.type] = 1;
			this.reqGen[this.type]++;
			adapter.clear();
			adapter.notifyDataSetChanged();
		}

		// Stops once every row is loaded. For example, with a total of 45 and pageSize 20, pages
		// 1, 2 and 3 give 45 rows, after which only the footer text is updated.
		if (adapter.getCount() >= this.totalDataCount[this.type]) {
			lv.notifyFootViewTextChange();
		} else {
			LoginBean userdata = mApplication.getUserData();
			final XListView listView = lv;
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("uuid", userdata.getMessage());
			// the third tab is requested with server type "1"
			if (type.equals("3")) {
				params.put("type", "1");
			} else
				params.put("type", type);
			params.put("pageSize", "20");
			// Tab, page and generation are captured as finals because this.type can change before
			// the response arrives. Index is post-incremented, so the next load asks for the
			// following page.
			final int tab = this.type;
			final int page = Index[tab]++;
			final int gen = reqGen[tab];
			params.put("currentPage", page + "");

			UIDataProcess.reqData(MessageList.class, params, Integer
					.valueOf(this.type), new IResponseListener() {

				@Override
				public void onSuccess(Object result) {
					// Dropped when a refresh has started since this request was sent.
					if (gen != reqGen[tab])
						return;
					MessageList fm = (MessageList) result;
					if (null != fm && fm.getSuccess()) {
						totalDataCount[tab] = fm
								.getPageInfo().getTotalCount();
						listView.setTotalDataCount(totalDataCount[tab]);
						List<MessageListItem> data = fm.getItems();
						int size = data.size();
						for (int i = 0; i < size; i++) {
							adapter.add(data.get(i));
						}
						adapter.notifyDataSetChanged();
						listView.notifyFootViewTextChange();
					} else {
						// Rolls the page counter back so the same page is retried. For example,
						// requesting page 2 leaves Index at 3, and a failure sets it back to 2.
						// The rollback happens only if no later request has advanced Index past
						// page + 1.
						if (Index[tab] == page + 1)
							Index[tab] = page;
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
				public void onFailure(Object result) {
					showToast("请检查网络");
					if (Index[tab] == page + 1)
						Index[tab] = page;
					listView.notifyFootViewTextChange();
				}
			});
		}
	}

	/**
	 * Holds the rows of one tab in list. Rows are appended by loadData and emptied on refresh, and
	 * the item click handlers read list directly.
	 */
	private class LvAdapter extends BaseAdapter {

		private List<MessageListItem> list = new ArrayList<MessageListItem>();

		public void add(MessageListItem o) {
			list.add(o);
		}

		public void clear() {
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
			// Rows are recycled through the ViewHolder stored as the view tag, so every field is
			// rebound on each call.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_member, null,
						false);
				holder.iv = (ImageView) convertView
						.findViewById(R.id.iv_memberitem);
				holder.tv_other = (TextView) convertView
						.findViewById(R.id.tv_memberitem_physique);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_memberitem_name);
				holder.cb = (CheckBox) convertView
						.findViewById(R.id.cb_item_member);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final MessageListItem item = list.get(position);
			if (isShowDelete) {
				holder.cb.setVisibility(View.VISIBLE);
			} else {
				holder.cb.setVisibility(View.GONE);
			}
			String image;
			// show the other party of the conversation
			String fromId = item.getMemberFrom().getId();
			if (fromId.equals(userId)) {
				holder.tv_name.setText(item.getMemberTo().getName());
				image = item.getMemberTo().getImage();
			} else {
				holder.tv_name.setText(item.getMemberFrom().getName());
				image = item.getMemberFrom().getImage();
			}
			holder.tv_other.setText(item.getContent());

			if (!StrUtil.isEmpty(image)) {
				ImageLoaderUtil.displayImage("http://www.images.example/picture/"
						+ image, holder.iv);
			} else {
				holder.iv.setImageResource(R.drawable.image_no);
			}

			// The checked state is reset from the id list of the current tab on every bind,
			// because a recycled CheckBox keeps the state of the row it showed before.
			switch (type) {
			case 0:
				if (idList_msg.contains(item.getId()))
					holder.cb.setChecked(true);
				else
					holder.cb.setChecked(false);
				break;
			case 1:
				if (idList_check.contains(item.getId()))
					holder.cb.setChecked(true);
				else
					holder.cb.setChecked(false);
				break;
			case 2:
				if (idList_3.contains(item.getId()))
					holder.cb.setChecked(true);
				else
					holder.cb.setChecked(false);
				break;
			}

			// The listener is replaced on each bind so that it captures the item now shown in this
			// row.
			holder.cb.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (type == 0) {
						if (!idList_msg.contains(item.getId()))
							idList_msg.add(item.getId());
						else {
							// The cast to Integer selects remove(Object), which removes the id
							// value. Without it remove(int) would treat the id as a list position.
							idList_msg.remove((Integer) (item.getId()));
						}
					} else if (type == 1) {
						if (!idList_check.contains(item.getId()))
							idList_check.add(item.getId());
						else {
							idList_check.remove((Integer) item.getId());
						}
					} else {
						if (!idList_3.contains(item.getId())) {
							idList_3.add(item.getId());
						} else {
							idList_3.remove((Integer) item.getId());
						}
					}
				}
			});

			return convertView;
		}

		/**
		 * Caches the four child views of a row so that findViewById runs only when a row is first
		 * inflated.
		 */
		private class ViewHolder {
			ImageView iv;
			TextView tv_name;
			TextView tv_other;
			CheckBox cb;
		}
	}
}
