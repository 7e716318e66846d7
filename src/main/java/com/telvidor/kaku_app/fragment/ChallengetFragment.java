/*
 * Shows three tabbed, paginated challenge lists, each with its own XListView and LvAdapter, filled
 * with pages of ActiveList fetched from the server. Pull-to-refresh and load-more callbacks from
 * any list arrive at onRefresh or onLoadMore, which route by the current tab index type into
 * loadData. Per-tab arrays hold each tab's page number, server total, keyword snapshot and request
 * generation. Tapping a tab header changes which list is visible and loads it only when it is
 * empty, while the search button reloads the visible tab with the typed keyword. A local broadcast
 * carrying the pay action switches to the second tab and reloads it.
 */
package com.telvidor.kaku_app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseFragment;
import com.ixvovan.ecartoon.MyApp;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.activity.ChallengeDetailActivity;
import com.telvidor.kaku_app.activity.CreatChallenge1Activity;
import com.telvidor.kaku_app.bean.ActiveList;
import com.ixvovan.ecartoon.bean.ActiveList.ActiveListItem;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.telvidor.kaku_app.util.ImageLoaderUtil;
import com.jmvc.util.StrUtil;
import com.telvidor.kaku_app.view.XListView;
import com.jmvc.util.IResponseListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChallengetFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {
	private View view;

	private ImageView iv_1;
	private ImageView iv_2;
	private ImageView iv_3;
	private ImageView search;
	private XListView lv1;
	private XListView lv2;
	private XListView lv3;
	private TextView tv_top1;
	private TextView tv_top2;
	private TextView tv_top3;

	private int type;// 当前挑战的类型

	private LvAdapter adapter1;
	private LvAdapter adapter2;
	private LvAdapter adapter3;

	private int[] Index = { 1, 1, 1 };// 分页
	/**
	 * Starts at 1 so that the first load, with an empty adapter (0 < 1), is allowed to send a
	 * request; a successful reply replaces it with the server's total.
	 */
	private int[] totalDataCount = { 1, 1, 1 };// 数据总数
	private String key;// 名称过滤器
	/**
	 * Keyword captured at each tab's last refresh; load-more pages reuse it, so paging stays on
	 * the same filtered result even if the text box has changed since.
	 */
	private String[] pageKey = new String[3];
	/**
	 * Per-tab request generation, raised on every refresh; a reply whose captured generation no
	 * longer matches is dropped, so an older request that finishes late cannot append rows to a
	 * list that a newer refresh has cleared.
	 */
	private int[] reqGen = { 0, 0, 0 };
	private EditText fiterkey;

	/**
	 * The receiver reacts only to local broadcasts with exactly this action.
	 */
	private static String ACTION_PAY = "com.telvidor.kaku_app.brodcast.paysuccess";
	private MyBroadcastReciver mBroadcastReciver = new MyBroadcastReciver();

	@Override
	public void addChildView(ViewGroup contentLayout) {
		super.addChildView(contentLayout);

		// 添加视图（必须）
		view = mInflater.inflate(R.layout.activity_challenge, null);
		contentLayout.addView(view, layoutParamsFF);

		// 固定标题栏上文字
		setTitleText("健身挑战");
		// 修改右上角按钮显示内容
		addRightTextView(R.drawable.btn_buy, "发起").setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(act, CreatChallenge1Activity.class);
				startActivity(intent);
			}
		});
		
		// Registered here and unregistered in onDestroy; the two must stay paired, or the
		// broadcast manager keeps a reference to this fragment's receiver after the fragment is
		// gone.
		IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_PAY);
        //注册本地广播  
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReciver, intentFilter);

		// init looks views up inside view, so it must run after the inflate above.
		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReciver);
	}

	private View findViewById(int id) {
		return view.findViewById(id);
	}

	private void init() {
		tv_top1 = (TextView) findViewById(R.id.rb_challenge_1);
		tv_top2 = (TextView) findViewById(R.id.rb_challenge_2);
		tv_top3 = (TextView) findViewById(R.id.rb_challenge_3);

		lv1 = (XListView) findViewById(R.id.lv_challenge1);
		lv2 = (XListView) findViewById(R.id.lv_challenge2);
		lv3 = (XListView) findViewById(R.id.lv_challenge3);

		iv_1 = (ImageView) findViewById(R.id.iv_challenge_1);
		iv_2 = (ImageView) findViewById(R.id.iv_challenge_2);
		iv_3 = (ImageView) findViewById(R.id.iv_challenge_3);

		fiterkey = (EditText) findViewById(R.id.et_challenge);
		search = (ImageView) findViewById(R.id.search);

		adapter1 = new LvAdapter();
		adapter2 = new LvAdapter();
		adapter3 = new LvAdapter();

		lv1.setAdapter(adapter1);
		lv2.setAdapter(adapter2);
		lv3.setAdapter(adapter3);

		lv1.setPullLoadEnable(true);
		lv1.setPullRefreshEnable(true);
		lv1.setXListViewListener(this);
		// Only the first tab loads on creation; the other tabs load the first time their header is
		// tapped (see onClick).
		lv1.startPullRefresh();

		lv2.setPullLoadEnable(true);
		lv2.setPullRefreshEnable(true);
		lv2.setXListViewListener(this);

		lv3.setPullLoadEnable(true);
		lv3.setPullRefreshEnable(true);
		lv3.setXListViewListener(this);
		tv_top1.setOnClickListener(this);
		tv_top2.setOnClickListener(this);
		tv_top3.setOnClickListener(this);
		search.setOnClickListener(this);

		// 添加跳转触发（position 减 1 以跳过列表头）
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(act, ChallengeDetailActivity.class);
				// The type extra is the index 0..2 of the tab whose list was tapped.
				intent.putExtra("type", 0);
				intent.putExtra("info", (Serializable) adapter1.list.get(position - 1));
				startActivity(intent);
			}
		});
		lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				Intent intent = new Intent(act, ChallengeDetailActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("info", (Serializable) adapter2.list.get(position - 1));
				startActivity(intent);
			}
		});
		lv3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				Intent intent = new Intent(act, ChallengeDetailActivity.class);
				intent.putExtra("type", 2);
				intent.putExtra("info", (Serializable) adapter3.list.get(position - 1));
				startActivity(intent);
			}
		});

		// 过滤字节的监听事件
		fiterkey.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// key follows every edit, but a new search only runs on the search button. Any
				// later refresh on any tab sends the current text, and that tab's load more keeps it.
				key = s.toString();
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void fiterUser() {
		key = fiterkey.getText().toString();
		// Only the visible tab reloads; the other tabs keep the rows they fetched with their own
		// earlier keyword until they are refreshed.
		switch (type) {
		case 0:
			lv1.startPullRefresh();
			break;
		case 1:
			lv2.startPullRefresh();
			break;
		case 2:
			lv3.startPullRefresh();
			break;

		}
	}

	private class LvAdapter extends BaseAdapter {

		/**
		 * Rows in the order the server returned them; loadData clears the list on refresh and
		 * appends each page through addAll.
		 */
		private List<ActiveListItem> list = new ArrayList<ActiveListItem>();

		public void addAll(List<ActiveListItem> o) {
			list.addAll(o);
			notifyDataSetChanged();
		}

		public void clear() {
			list.clear();
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row carries its ViewHolder as its tag, so findViewById runs only when a
			// row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_challenge, null, false);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_itemchalleng_name);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_itemchalleng_detail);
				holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ActiveListItem item = list.get(position);
			holder.tv_name.setText(item.getName());
			// For example, with days 30, category "B" and value "5" the text is "30天内体重减少5公斤";
			// with no category the line is blank.
			if (!StrUtil.isEmpty(item.getCategory())) {
				holder.tv_content.setText(item.getDays() + "天内" + dealCategory(item.getCategory(), item.getValue(), item.getAction()));
			} else {
				holder.tv_content.setText("");
			}

			// The item's image path is appended to a fixed base address.
			ImageLoaderUtil.displayImage("http://img.example/picture/" + item.image, holder.image);

			holder.tv_count.setText("已有" + item.applyCount + "人参加");
			return convertView;
		}

		private class ViewHolder {
			TextView tv_name;
			TextView tv_content;
			TextView tv_count;
			ImageView image;
		}

	}

	/**
	 * 根据类别处理信息
	 */
	private String dealCategory(String category, String value, String action) {
		// Categories outside A to H fall through and return an empty string, which leaves only the
		// days prefix in the row text.
		String result = "";

		if ("A".equals(category)) {
			result = "体重增加" + value + "公斤";
		} else if ("B".equals(category)) {
			result = "体重减少" + value + "公斤";
		} else if ("C".equals(category)) {
			result = "体重保持" + value + "%范围";
		} else if ("D".equals(category)) {
			result = "运动" + value + "次";
		} else if ("E".equals(category)) {
			result = "运动" + value + "小时";
		} else if ("F".equals(category)) {
			result = "每周运动" + value + "次";
		} else if ("G".equals(category)) {
			// Only category G uses action, as the verb in front of the distance.
			result = action + value + "千米";
		} else if ("H".equals(category)) {
			result = "负荷" + value + "公斤";
		}

		return result;
	}

	/**
	 * Hides every list and clears every underline; onClick then shows one list and one underline,
	 * so exactly one tab is visible after a header click.
	 */
	private void clearColor() {
		lv1.setVisibility(View.GONE);
		lv2.setVisibility(View.GONE);
		lv3.setVisibility(View.GONE);

		iv_1.setBackgroundResource(R.color.transparent);
		iv_2.setBackgroundResource(R.color.transparent);
		iv_3.setBackgroundResource(R.color.transparent);
	}

	@Override
	public void onClick(View v) {// 标题栏点击切换列表
		switch (v.getId()) {
		case R.id.rb_challenge_1:
			clearColor();
			// type chooses which list onRefresh, onLoadMore and loadData act on, so it must be set
			// before the startPullRefresh below.
			type = 0;
			lv1.setVisibility(View.VISIBLE);
			iv_1.setBackgroundResource(R.drawable.bottom_line);
			if (adapter1.getCount() == 0) {// 没有数据，需要加载
				lv1.startPullRefresh();
			}
			break;
		case R.id.rb_challenge_2:
			clearColor();
			type = 1;
			lv2.setVisibility(View.VISIBLE);
			iv_2.setBackgroundResource(R.drawable.bottom_line);

			if (adapter2.getCount() == 0) {// 没有数据，需要加载
				lv2.startPullRefresh();
			}
			break;
		case R.id.rb_challenge_3:
			clearColor();
			type = 2;
			lv3.setVisibility(View.VISIBLE);
			iv_3.setBackgroundResource(R.drawable.bottom_line);
			if (adapter3.getCount() == 0) {// 没有数据，需要加载
				lv3.startPullRefresh();
			}
			break;
		case R.id.search:
			fiterUser();
			break;

		default:
			break;
		}
	}

	/**
	 * 加载数据
	 */
	private void loadData(boolean isrefresh, final String type, final XListView listView, final LvAdapter adapter) {
		// The type argument is the tab index as a string, sent to the server, while this.type
		// indexes the per-tab arrays; callers pass the list and adapter that match it.
		if (isrefresh) {
			// A refresh resets paging to page 1, takes a new keyword snapshot and raises the
			// generation before it clears the rows.
			Index[this.type] = 1;
			totalDataCount[this.type] = 1;
			pageKey[this.type] = key;
			reqGen[this.type]++;
			adapter.list.clear();
			adapter.notifyDataSetChanged();
		}
		// Stops once every known row is loaded. For example, with a total of 45 and a page size of
		// 20, pages 1 to 3 bring 45 rows and no fourth request is sent. After a refresh, the count
		// of 0 against the reset total of 1 lets the first request through.
		if (adapter.getCount() >= totalDataCount[this.type]) {
			listView.notifyFootViewTextChange();
			return;
		}

		LoginBean userdata = MyApp.getInstance().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		params.put("type", type);

		if (!TextUtils.isEmpty(pageKey[this.type])) {
			params.put("keyword", pageKey[this.type]);
		}
		params.put("pageSize", "20");
		params.put("currentPage", Index[this.type] + "");

		// The tab and generation are captured now because type can change before the reply
		// arrives.
		final int tab = this.type;
		final int gen = reqGen[tab];
		UIDataProcess.reqData(ActiveList.class, params, null, new IResponseListener() {

			@Override
			public void onSuccess(Object result) {
				// A refresh has run on this tab since this request was sent, so this reply belongs
				// to a discarded list.
				if (gen != reqGen[tab]) {
					return;
				}
				ActiveList activeList = (ActiveList) result;
				if (activeList != null) {
					if (activeList.getSuccess()) {
						totalDataCount[tab] = activeList.getPageInfo().getTotalCount();

						listView.setTotalDataCount(totalDataCount[tab]);

						List<ActiveListItem> data = activeList.getItems();
						if (data != null && data.size() > 0) {
							adapter.addAll(data);
							// The page number advances only when rows arrived, so an empty page is
							// requested again on the next load more.
							Index[tab]++;
						}
						listView.notifyFootViewTextChange();
					} else {
						// On a failure reported by the server the total drops to 1, so further
						// loading stops once the list holds any row.
						totalDataCount[tab] = 1;
						listView.notifyFootViewTextChange();
					}
				} else {
					listView.notifyFootViewTextChange();
				}

			}

			@Override
			public void onRuning(Object progress) {
			}

			@Override
			public void onReqStart() {
			}

			@Override
			public void onFinish() {
				// Dismisses the host's progress dialog whatever the outcome.
				act.removeProgressDialog();
			}

			@Override
			public void onFailure(Object error) {
				// Lets the footer leave its loading state; the page number is unchanged, so the
				// next load more asks for the same page again.
				listView.notifyFootViewTextChange();
			}
		});
	}

	@Override
	public void onRefresh() {
		// Routes to the visible tab's list; the string form of type becomes the server's type
		// parameter.
		switch (type) {
		case 0:
			loadData(true, type + "", lv1, adapter1);
			break;
		case 1:
			loadData(true, type + "", lv2, adapter2);
			break;
		case 2:
			loadData(true, type + "", lv3, adapter3);
			break;

		default:
			break;
		}
	}

	@Override
	public void onLoadMore() {

		// Load more keeps the rows and the keyword snapshot and requests page Index[type] of the
		// visible tab.
		switch (type) {
		case 0:
			loadData(false, type + "", lv1, adapter1);
			break;
		case 1:
			loadData(false, type + "", lv2, adapter2);
			break;
		case 2:
			loadData(false, type + "", lv3, adapter3);
			break;

		default:
			break;
		}
	}
	
	
	/**
     * 自定义广播接收器
     */  
    private class MyBroadcastReciver extends BroadcastReceiver{  
  
        @Override  
        public void onReceive(Context context, Intent intent) {  
            String action = intent.getAction();  
            // performClick switches tabs through onClick, which sets type to 1 and may already
            // start a refresh if the list is empty; the explicit refresh then reloads it, and the
            // generation check ignores any reply from the earlier refresh.
            if(action.equals(ACTION_PAY)){  
            	 tv_top2.performClick();
            	 lv2.startPullRefresh();
            } 
        }  
    }  

}
