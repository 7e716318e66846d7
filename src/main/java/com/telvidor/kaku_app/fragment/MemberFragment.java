/*
 * Shows a paged, searchable list of members, each with a computed body-mass index and a photo, and
 * opens a member's detail screen when a row is tapped. The list view's refresh and load-more
 * callbacks both go through loadData, which builds a request from the logged-in user's id, the
 * keyword snapshot and the page number, then appends the returned items to the adapter. A refresh
 * resets the page, count and adapter and bumps a generation number, so callbacks from older
 * requests are ignored. The search button and the text watcher write the shared key field, which
 * only takes effect at the next refresh.
 */
package com.telvidor.kaku_app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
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
import com.telvidor.kaku_app.activity.MemberDetailActivity;
import com.telvidor.kaku_app.bean.FindMemember;
import com.ixvovan.ecartoon.bean.FindMememberItem;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.telvidor.kaku_app.util.ImageLoaderUtil;
import com.telvidor.kaku_app.view.XListView;
import com.jmvc.util.IResponseListener;
import com.jmvc.util.StrUtil;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 会员列表
 */
public class MemberFragment extends BaseFragment implements
		XListView.IXListViewListener {

	private View view;
	@ViewInject(id = R.id.lv_memeber)
	private XListView listView;
	LvAdapter adapter;
	@ViewInject(id = R.id.fiterkey)
	private EditText fiterkey;
	@ViewInject(id = R.id.search)
	private ImageView search;

	/**
	 * Filter text. The text watcher keeps it in step with the field, and each refresh takes it
	 * into pageKey, which that refresh's pages send.
	 */
	private String key;
	/**
	 * Snapshot of key taken at each refresh; every page of that refresh sends this value, so
	 * typing in the field while scrolling does not change the keyword for later pages.
	 */
	private String pageKey;
	/**
	 * Incremented on every refresh; each request captures the value current when it was sent and
	 * its response is dropped if the value has moved on, so a late page from an earlier query is
	 * not appended to the freshly cleared list.
	 */
	private int reqGen;
	/**
	 * Next page number to request. It goes back to 1 on refresh and is incremented each time
	 * a page is received successfully.
	 */
	private int Index = 1;// 页数
	/**
	 * Total reported by the server. It is reset to 1 on refresh so the count guard in loadData
	 * lets the first request through while the list is empty (0 < 1).
	 */
	private int totalDataCount = 1;

	@Override
	public void addChildView(ViewGroup contentLayout) {
		super.addChildView(contentLayout);
		view = mInflater.inflate(R.layout.activity_member, null);
		contentLayout.addView(view, layoutParamsFF);
		FinalActivity.initInjectedView(this, view);// 初始化注解view
		setTitleText("会员列表");
		initData();
	}

	private void initData() {
		adapter = new LvAdapter();
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.startPullRefresh();// listview开始刷新

		// 点击 到详情页面
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(act, MemberDetailActivity.class);
				// The clicked list position is one past the adapter index, so position - 1 picks
				// the item; the adapter's own list is read because getItem returns null.
				intent.putExtra("id",  adapter.list.get(position -1).getId() + "");

				intent.putExtra("image", adapter.list.get(position -1 ).getImage());

				// Request code 0; the detail screen's result comes back through onActivityResult.
				MemberFragment.this.startActivityForResult(intent, 0);

			}
		});

		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fiterUser();
			}

		});

		fiterkey.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only records the text; no request is made until the next refresh or search tap.
				key = s.toString();
			}
		});

	}

	// 筛选用户
	private void fiterUser() {
		key = fiterkey.getText().toString();
		// An empty field does nothing here, so the current filter stays until the list is pulled
		// to refresh, which then reads the empty key.
		if (!"".equals(key)) {
			listView.startPullRefresh();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The toast appears only when the detail screen returns RESULT_OK together with a result
		// intent.
		if (resultCode == Activity.RESULT_OK && data != null) {
			act.showToast("解除了！");
		}
	}

	@Override
	public void onRefresh() {
		loadData(true);
	}

	@Override
	public void onLoadMore() {
		loadData(false);
	}

	private void loadData(boolean isrefresh) {
		if (isrefresh) {
			// Refresh starts over: page 1, the current key as the query, a new generation, and an
			// emptied list shown at once.
			Index = 1;
			pageKey = key;
			reqGen++;
			totalDataCount = 1;
			adapter.clear();
			adapter.notifyDataSetChanged();
		}
		// Stops when everything is loaded, for example after 45 of a reported 45 items; with 40 of
		// 45 the next page is requested. A reported total of 0 stops load-more right after the
		// first response.
		if (adapter.getCount() >= totalDataCount) {
			listView.notifyFootViewTextChange();
			return;
		}

		LoginBean userdata = MyApp.getInstance().getUserData();
		// 请求接口的请求参数
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		// 筛选关键字
		if (!StrUtil.isEmpty(pageKey)) {
			try {
				// The keyword is URL-encoded as UTF-8; if encoding throws, the request goes
				// without a keyword.
				params.put("keyword", URLEncoder.encode(pageKey, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		params.put("pageSize", "20");
		// Sends the current page number; Index advances only when that page arrives successfully.
		params.put("currentPage", "" + Index);
		// Captured for the callback so it can tell whether a newer refresh has started since this
		// request was sent.
		final int gen = reqGen;
		UIDataProcess.reqData(FindMemember.class, params, null,
				new IResponseListener() {
					@Override
					public void onSuccess(Object result) {
						if (gen != reqGen) {
							return;
						}
						FindMemember fm = (FindMemember) result;
						if (fm != null && fm.getSuccess()) {
							// A successful page updates the total and advances Index; on failure
							// or an unsuccessful result Index stays put, so the next load-more
							// asks for the same page again.
							totalDataCount = fm.getPageInfo().getTotalCount();
							listView.setTotalDataCount(totalDataCount);
							Index++;
							List<FindMememberItem> data = fm.getItems();
							int size = data.size();
							for (int i = 0; i < size; i++) {
								adapter.add(data.get(i));
							}
							adapter.notifyDataSetChanged();
							listView.notifyFootViewTextChange();
						} else {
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
						// Runs whatever the outcome, so any progress dialog shown by the activity
						// is closed.
						act.removeProgressDialog();

					}

					@Override
					public void onFailure(Object result) {
						listView.notifyFootViewTextChange();
					}
				});
	}

	/**
	 * 用户列表适配器
	 */
	class LvAdapter extends BaseAdapter {
		/**
		 * Rows in display order; the fragment's click handler reads it directly by index.
		 */
		private List<FindMememberItem> list = new ArrayList<FindMememberItem>();

		public void add(FindMememberItem item) {
			this.list.add(item);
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
			ViewHolder holder = null;
			// A new row is inflated and its child views are looked up once, then kept in the tag
			// so recycled rows skip the lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_member, null,
						false);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_memberitem_name);
				holder.tv_physique = (TextView) convertView
						.findViewById(R.id.tv_memberitem_physique);
				holder.tv_waist = (TextView) convertView
						.findViewById(R.id.tv_memberitem_waist);
				holder.iv = (ImageView) convertView
						.findViewById(R.id.iv_memberitem);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			FindMememberItem item = list.get(position);
			holder.tv_name.setText(item.getName());
			// 计算bmi
			try{
				// Weight divided by the square of height in hundredths: weight 70 and height 175
				// give 70 / (1.75 × 1.75) = 22.857, shown as 22.86 after the half-up rounding to
				// two places below.
				float bmi = ((item.weight * 1.0f)/(item.height / 100.0f * item.height / 100.0f));
				BigDecimal bd = new BigDecimal(bmi);
				//保留小数点后2位
				holder.tv_physique.setText("体质指数: " + bd.setScale(2, BigDecimal.ROUND_HALF_UP));
			}catch (Exception e){
				// A height of 0 makes the float result infinite or NaN, which new BigDecimal
				// rejects by throwing NumberFormatException, so the row shows 0 instead.
				holder.tv_physique.setText("体质指数: " + "0");
			}
			// Always cleared so a recycled row does not keep text from another member.
			holder.tv_waist.setText("");// 腰围测量 没好
			String image = item.getImage();
			// A present image path is appended to the host prefix and loaded; a null path shows
			// the local placeholder picture.
			if (image != null) {
				ImageLoaderUtil.displayImage("http://www.fitness-host.example/" + image,holder.iv);
			} else{
				holder.iv.setImageResource(R.drawable.image_no);
			}
			return convertView;
		}

		private class ViewHolder {
			TextView tv_name;
			TextView tv_physique;
			TextView tv_waist;
			ImageView iv;
		}
	}
}
