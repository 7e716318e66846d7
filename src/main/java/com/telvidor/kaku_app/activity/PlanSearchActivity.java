/*
 * Searches fitness plans by keyword and pages the results into an `XListView`. The search button
 * starts a pull refresh, so a new search and a pull-down both go through `loadData(true)`. That
 * call reads the trimmed keyword, resets paging and the list, and bumps `reqGen`. Load-more calls
 * `loadData(false)`, which keeps the stored keyword and asks for the next page of 20. Each request
 * remembers its page and generation, so replies from an older search are dropped and a failed page
 * can be requested again. Tapping a row opens `PlanInfoActivity` with type 3 and that plan's id.
 */
package com.telvidor.kaku_app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.telvidor.kaku_app.bean.PlanInfo;
import com.telvidor.kaku_app.bean.PlanList;
import com.telvidor.kaku_app.util.ImageLoaderUtil;
import com.ixvovan.ecartoon.utils.Utils;
import com.telvidor.kaku_app.view.XListView;
import com.jmvc.util.IResponseListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 健身计划搜索页
 */
public class PlanSearchActivity extends BaseActivity implements XListView.IXListViewListener {
	//计划搜索框
	@ViewInject(id = R.id.et_search)
	private EditText et_search;
	//计划搜索按钮
	@ViewInject(id = R.id.search)
	private ImageButton btn_search;
	//计划加载列表
	@ViewInject(id = R.id.lv_plan)
	private XListView ptrsv;
	//计划Adapter
	private LvAdapter adapter;//计划适配器
	//计划加载默认第一页
	private int Index = 1;
	//计划数据总数默认为1
	private int totalDataCount = 1;
	//当前刷新的搜索词，加载更多沿用它
	private String value;
	/**
	 * Generation counter that goes up on each refresh. Callbacks compare their captured copy
	 * against it to ignore replies from an earlier search.
	 */
	private int reqGen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan_search);// 设置页面代码
		FinalActivity.initInjectedView(this);//注入界面控件
		init();//初始化UI,设置监听器
	}

	private void init() {
		    adapter = new LvAdapter();// 为计划列表添加适配器
		    ptrsv.setAdapter(adapter);
		    ptrsv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    	@Override
		    	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    		Intent intent = new Intent(PlanSearchActivity.this, PlanInfoActivity.class);
		    		intent.putExtra("type", 3);
		    		// Subtracts one from the clicked position to reach the adapter index, and
		    		// reads the adapter's list directly because `getItem` returns null.
		    		intent.putExtra("id", adapter.list.get(position - 1).id);//读取每条计划的id
		    		startActivity(intent);
		    	}
		    });
		    ptrsv.setPullLoadEnable(true);
		    ptrsv.setPullRefreshEnable(true);
		    ptrsv.setXListViewListener(this);//设置下拉加载数据监听器
		    // Stays hidden until the first request's `onFinish` makes it visible.
		    ptrsv.setVisibility(View.INVISIBLE);
		    btn_search.setOnClickListener(new View.OnClickListener() {//为搜索按钮设置监听
		    	@Override
		    	public void onClick(View v) {
		    		// Routes the search through `onRefresh`, so the list is cleared and the
		    		// keyword read in one place.
		    		ptrsv.startPullRefresh();//此处使用下拉刷新功能
		    	}
		    });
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
			value = et_search.getEditableText().toString().trim();
			reqGen++;
			Index = 1;
			// With an empty adapter, 0 >= 1 is false, so a refresh always requests page 1.
			totalDataCount = 1;
			adapter.clear();
			adapter.notifyDataSetChanged();
		}
		// Once the loaded count reaches the total, load-more sends no request and only updates the
		// footer.
		if (adapter.getCount() >= totalDataCount) {
			ptrsv.notifyFootViewTextChange();
		} else {
			LoginBean userdata = getMyApplication().getUserData();
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("uuid", userdata.getMessage());
			params.put("pageSize", "20");
			// A blank keyword leaves "keyword" out, so all plans are requested.
			if (!Utils.isBlank(value)) {
				try {
					params.put("keyword", URLEncoder.encode(value, "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			// Post-increment lets a second load-more before the reply ask for the following page,
			// and `page` is kept so a failure can roll back to it.
			final int page = Index++;
			params.put("currentPage", page + "");
			final int gen = reqGen;
			// 加载网络数据
			UIDataProcess.reqData(PlanList.class, params, null, new IResponseListener() {
				@Override
				public void onSuccess(Object result) {
					// Drops a reply that arrives after a newer search has reset the list.
					if (gen != reqGen) {
						return;
					}
					// For example, with 20 rows loaded, a reply of 20 sets the total to 41 and the
					// next pull requests again, while a reply of 7 sets it to 27, which equals the
					// new count and stops further requests.
					PlanList planList = ((PlanList) result);
					List<PlanInfo> list = planList.items;
					// A full page means more items may follow, so the next pull still requests.
					totalDataCount = adapter.getCount() + list.size() + (list.size() >= 20 ? 1 : 0);
					ptrsv.setTotalDataCount(totalDataCount);
					ptrsv.notifyFootViewTextChange();
					adapter.addAll(list);
				}

				@Override
				public void onRuning(Object result) {
				}

				@Override
				public void onReqStart() {
				}

				@Override
				public void onFinish() {
					// Runs for every generation, so the first reply, even a stale or failed one,
					// reveals the list.
					ptrsv.setVisibility(View.VISIBLE);
					ptrsv.notifyFootViewTextChange();
				}

				@Override
				public void onFailure(Object result) {
					// Rewinds to the failed page so the next load-more retries it, and does so
					// only when no newer search has reset `Index`.
					if (gen == reqGen) {
						Index = page;
					}
				}
			});
		}
	}

	private static class ViewHolder {
		TextView tv_name;
		TextView tv_content;
		ImageView img_icon;
	}

	class LvAdapter extends BaseAdapter {
		/**
		 * Holds every loaded page in order, and positions here match the server order across
		 * pages.
		 */
		private List<PlanInfo> list = new ArrayList<>();

		public void addAll(List<PlanInfo> items) {
			list.addAll(items);
			notifyDataSetChanged();
		}

		/**
		 * Does not notify, because `loadData` calls `notifyDataSetChanged` right after clearing.
		 */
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
			// Inflates and caches the child views only for a new row; recycled rows reuse the
			// holder stored in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_plan_search, null, false);
				//计划名称
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				//计划内容
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				//计划图片
				holder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PlanInfo item = list.get(position);
			holder.tv_name.setText(item.planName);
			holder.tv_content.setText(item.briefing);
			// The image address is a fixed picture path followed by the plan's `image1` value.
			ImageLoaderUtil.displayImage("http://www.images.example/picture/" + item.image1, holder.img_icon);
			return convertView;
		}
	}
}
