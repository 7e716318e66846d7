/*
 * Shows the ranking list for one challenge, chosen by the "id" intent extra. A pull-to-refresh on
 * the XListView reaches onRefresh, which calls loadData(true). That clears the adapter and
 * requests a FindRanking for the logged-in user's uuid and the id. The response callback appends
 * the items and sets totalDataCount, which loadData checks before it asks again. Load-more is
 * turned off, so each refresh fetches the whole list in one request.
 */
package com.telvidor.kaku_app.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.bean.FindRanking;
import com.telvidor.kaku_app.bean.FindRankingItem;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.telvidor.kaku_app.util.ImageLoaderUtil;
import com.jmvc.util.StrUtil;
import com.telvidor.kaku_app.view.XListView;
import com.telvidor.kaku_app.view.XListView.IXListViewListener;
import com.jmvc.util.IResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 挑战排行榜界面
 * 
 */
public class ChallengRankActivity extends BaseActivity implements
		IXListViewListener {
	private XListView listView;
	private LvAdapter adapter;
	/**
	 * Starts at 1 so that the count check in loadData lets the first request through while the
	 * adapter is still empty (0 < 1). Success sets it back to 1 and failure sets it to 0.
	 */
	private int totalDataCount = 1;
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setAbContentView(R.layout.activity_challengerank);
		setTitleText("挑战排行榜");
		setLogo(R.drawable.button_selector_back);
		init();
	}

	private void init() {
		// Defaults to 0 when the caller passed no "id" extra. That 0 is then sent as the ranking
		// id.
		this.id = getIntent().getIntExtra("id", 0);
		this.listView = (XListView) this.findViewById(R.id.lv_challengeRank);
		adapter = new LvAdapter();
		listView.setAdapter(adapter);
		// Only pull-to-refresh is enabled, so the empty onLoadMore is never needed to page
		// further.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		// Starting a pull refresh here is what triggers the first load. No request is made
		// directly in onCreate.
		listView.startPullRefresh();
	}

	/**
	 * Turns a challenge category letter A–H and its target value into a display phrase, such as
	 * weight gained or lost in kg, exercise count, or distance with the given action verb. Any
	 * other letter, including null, yields an empty string.
	 */
	private String dealCategory(String category, String value, String action) {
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
			// Value is divided by 60 and shown in hours rounded to one decimal:
			// 90 -> 900/60 = 15 -> 1.5, 100 -> 16.67 -> 17 -> 1.7. A non-numeric value throws
			// NumberFormatException.
			result = "运动" + ((Math.round(Integer.parseInt(value) * 10 / 60.0)) / 10.0)
					+ "小时";
		} else if ("F".equals(category)) {
			result = "每周运动" + value + "次";
		} else if ("G".equals(category)) {
			result = action + value + "千米";
		} else if ("H".equals(category)) {
			result = "负荷" + value + "公斤";
		}
		return result;
	}

	public void onRefresh() {
		loadData(true);
	}

	public void onLoadMore() {
	}

	private void loadData(boolean isrefresh) {
		// A refresh resets the count and empties the list before the request, so the new response
		// replaces the old rows rather than adding to them.
		if (isrefresh) {
			totalDataCount = 1;
			adapter.clear();
			adapter.notifyDataSetChanged();
		}
		// Stops when the adapter already holds at least totalDataCount rows. For example, after a
		// failure (count 0), a non-refresh call returns at once, while a refresh resets the count
		// to 1 and passes.
		if (adapter.getCount() >= totalDataCount) {
			listView.notifyFootViewTextChange();
			return;
		}
		LoginBean userdata = MyApp.getInstance().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		params.put("id", id);
		// The request parameters are "uuid", taken from the login bean's message, and "id". The
		// listener below runs when the response arrives, not inside this call.
		UIDataProcess.reqData(FindRanking.class, params, null,
				new IResponseListener() {

					public void onSuccess(Object result) {
						FindRanking fm = (FindRanking) result;
						if (fm != null) {
							if (fm.getSuccess()) {
								// Keeping the count at 1 after success makes any later non-refresh
								// call stop at the guard once rows exist.
								totalDataCount = 1;
								listView.setTotalDataCount(totalDataCount);
								List<FindRankingItem> data = fm.getItems();
								int size = data.size();
								for (int i = 0; i < size; i++) {
									adapter.add(data.get(i));
								}
								adapter.notifyDataSetChanged();
								listView.notifyFootViewTextChange();
							} else {
								// A response that reports failure is handled like a missing
								// response or a network error: the count drops to 0 and the footer
								// text is updated.
								totalDataCount = 0;
								listView.notifyFootViewTextChange();
							}
						} else {
							totalDataCount = 0;
							listView.notifyFootViewTextChange();
						}
					}

					public void onRuning(Object progress) {
					}

					public void onReqStart() {
					}

					public void onFinish() {
					}

					public void onFailure(Object error) {
						totalDataCount = 0;
						listView.notifyFootViewTextChange();
					}
				});
	}

	private class LvAdapter extends BaseAdapter {

		private class ViewHolder {
			TextView tv_name;
			TextView tv_content;
			TextView tv_time;
			ImageView iv;
		}

		private List<FindRankingItem> list = new ArrayList<FindRankingItem>();

		/**
		 * Rows are stored only in this list. getView reads them by position, while getItem and
		 * getItemId return fixed values.
		 */
		public void add(FindRankingItem o) {
			list.add(o);
		}

		public void clear() {
			list.clear();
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

		/**
		 * Recycled row views carry their ViewHolder in the tag, so findViewById runs only when a
		 * row is first inflated.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_challengerank,
						null, false);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_item_challengeRank_name);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_item_challengeRank_content);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_item_challengeRank_time);
				holder.iv = (ImageView) convertView
						.findViewById(R.id.iv_item_challengeRank);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			FindRankingItem item = list.get(position);
			holder.tv_name.setText(item.getName());
			holder.tv_time.setText(item.getStartDate());
			// An empty category leaves the content blank instead of calling dealCategory. The
			// explicit empty text also clears text left over in a recycled row.
			if (!StrUtil.isEmpty(item.getCategory())) {
				holder.tv_content.setText(dealCategory(item.getCategory(),
						item.getValue(), item.getAction()));
			} else {
				holder.tv_content.setText("");
			}

			String image = item.getImage();
			// A non-empty image name is appended to the picture base address. Otherwise the
			// fallback drawable is set, which stops a reused row from keeping the previous row's
			// picture.
			if (!StrUtil.isEmpty(image)) {
				ImageLoaderUtil.displayImage(
						"http://www.fitness-app.example/picture/" + image, holder.iv);
			} else {
				holder.iv.setImageResource(R.drawable.image_no);
			}
			return convertView;
		}
	}
}
