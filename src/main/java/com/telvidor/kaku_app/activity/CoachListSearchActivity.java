/*
 * Searches coaches by keyword and shows them in a paged list with pull-to-refresh, opening a
 * coach's home screen on tap. A refresh resets paging, copies the typed keyword into listKey and
 * bumps reqGen; it can come from onCreate, the search button or a pull. Each page request then
 * asks the server for ten items and appends the reply to LvAdapter. Replies carry the generation
 * they were sent under, so replies from an earlier search are dropped. Loading stops once the
 * adapter holds the server's total count.
 */
package com.telvidor.kaku_app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.bean.FindCoach;
import com.ixvovan.ecartoon.bean.FindCoachItem;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.telvidor.kaku_app.fragment.CoachMapFragment;
import com.telvidor.kaku_app.util.ImageLoaderUtil;
import com.jmvc.util.StrUtil;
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

public class CoachListSearchActivity extends BaseActivity implements
		XListView.IXListViewListener {

	@ViewInject(id = R.id.lv_memeber)
	private XListView listView;
	
	@ViewInject(id = R.id.fiterkey)
	private EditText fiterkey;
	@ViewInject(id = R.id.search)
	private ImageView search;
	
	
	
	LvAdapter adapter;
	
	/**
	 * Next page number to request; loadData hands it out and advances it, and failed requests roll
	 * it back.
	 */
	private int Index = 1;
	/**
	 * Total item count reported by the server; it starts at 1 so the first request is allowed
	 * while the adapter is still empty.
	 */
	private int totalDataCount = 1;
	protected CoachMapFragment cmfm;
	private String key;
	/**
	 * Keyword for the current result set; it is copied from key only on refresh, so load-more
	 * pages keep the same search even if the box has been edited since.
	 */
	private String listKey;
	/**
	 * Generation counter bumped on each refresh; a reply whose captured generation differs belongs
	 * to an older search and is ignored.
	 */
	private int reqGen;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setAbContentView(R.layout.activity_coachlist_search);
		FinalActivity.initInjectedView(this);
		setTitleText("查找教练");
		setLogo(R.drawable.button_selector_back);
		init();
	}

	private void init() {
		
		adapter = new LvAdapter();
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		// Triggers the initial load through the list's refresh path.
		listView.startPullRefresh();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(CoachListSearchActivity.this, CoachHomeActivity.class);
				// The click position runs one ahead of the adapter's list, so position-1 picks the
				// tapped coach.
				intent.putExtra("id", adapter.list.get(position-1).getId());
				intent.putExtra("image", adapter.list.get(position-1).getImage());
				startActivity(intent);
				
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
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Only records the text; the list changes when a refresh copies key into listKey.
				key=(s.toString());
			}
		});
	}
	
	private void fiterUser(){
		// Reads the box directly, then refreshes so the new keyword takes effect from page 1.
		key = fiterkey.getText().toString();
		listView.startPullRefresh();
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
			// A refresh empties the list and restarts paging before taking the keyword snapshot
			// and bumping the generation.
			Index = 1;
			totalDataCount = 1;
			adapter.clear();
			adapter.notifyDataSetChanged();
			listKey = key;
			reqGen++;
		}
		// Nothing left to fetch: with a total of 23, pages 1, 2 and 3 bring the adapter to 23
		// items and the next load-more stops here. Right after a refresh the count is 0 and the
		// total is 1, so the request goes out.
		if (adapter.getCount() >= totalDataCount) {
			listView.notifyFootViewTextChange();
			return;
		}
		LoginBean userdata = MyApp.getInstance().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		// An empty keyword counts as none, so the keyword parameter is left out.
		if ("".equals(listKey))listKey=null;
		if (listKey !=null){
			try {
				// If encoding fails, the keyword is simply not sent.
				params.put("keyword", URLEncoder.encode(listKey,"utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		
		}
		params.put("pageSize", "10");//默认一页显示10条数据
		// Page number for this request; Index then points at the next page, so consecutive
		// load-mores ask for successive pages.
		final int page = Index++;
		params.put("currentPage", page+"");
		final int gen = reqGen;
		
		
		UIDataProcess.reqData(FindCoach.class, params,null,

		new IResponseListener() {

			@Override
			public void onSuccess(Object result) {
				// Reply from before the latest refresh; applying it would mix old results into the
				// new list.
				if (gen != reqGen) {
					return;
				}
				FindCoach fm = (FindCoach) result;
				if (fm != null && fm.getSuccess()) {
					// The server total drives both the stop check in loadData and the list footer.
					totalDataCount = fm.getPageInfo().getTotalCount();
					listView.setTotalDataCount(totalDataCount);
				
					List<FindCoachItem> data = fm.getItems();
					int size = data.size();
					for (int i = 0; i < size; i++) {
						adapter.add(data.get(i));
					}
					adapter.notifyDataSetChanged();
				} else {
					// An unsuccessful reply gives the page number back, so the same page is
					// requested next time.
					Index = page;
				}
				listView.notifyFootViewTextChange();
			}

			@Override
			public void onRuning(Object progress) {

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
				// Rolls back only for the current generation, since a refresh has already reset
				// Index for a newer search.
				if (gen == reqGen) {
					Index = page;
				}
				listView.notifyFootViewTextChange();
			}
		});
	
	}

	class LvAdapter extends BaseAdapter {

		/**
		 * Backing list that the click handler reads directly; getItem and getItemId do not expose
		 * it.
		 */
		private List<FindCoachItem> list = new ArrayList<FindCoachItem>();;

		public void add(FindCoachItem o) {
			this.list.add(o);
		}

		public void clear() {
			this.list.clear();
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
			if (convertView == null) {
				holder = new ViewHolder();
				// Rows are inflated only when no recycled view is given; recycled rows reuse the
				// holder stored in their tag.
				convertView = mInflater.inflate(R.layout.item_coashlist, null, false);
				
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_mode = (TextView) convertView.findViewById(R.id.tv_mode);
				holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
				holder.tv_plun = (TextView) convertView.findViewById(R.id.tv_plun);
				holder.iv = (ImageView) convertView.findViewById(R.id.image);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// fillData
			FindCoachItem item = list.get(position);
			holder.tv_name.setText(item.getName());
			
			holder.tv_score.setText(Utils.get2Xiaoshu(item.appraise.avgGrade)+"分");
			holder.tv_plun.setText(item.appraise.appraiseCount+"人评价");
			
			String course="";
			// Certificate names are each followed by two spaces; an empty certificate list gives
			// an empty line.
			for (FindCoachItem.Certificate cer : item.certificate) {
				course +=cer.name+"  ";
			}
			holder.tv_mode.setText(course);
			
			String image = item.getImage();

			// Without an image name the placeholder is set, which also replaces any picture left
			// on a recycled row.
			if (!StrUtil.isEmpty(image)) {
				ImageLoaderUtil.displayImage("http://www.coach-app.example/picture/" + image, holder.iv);
			}else {
				holder.iv.setImageResource(R.drawable.image_no);
			}
			

			return convertView;
		}

		private class ViewHolder {
			
			TextView tv_name ;
			TextView tv_mode ;
			TextView tv_score ;
			TextView tv_plun ;
			ImageView iv;

		}
	}

	

}
