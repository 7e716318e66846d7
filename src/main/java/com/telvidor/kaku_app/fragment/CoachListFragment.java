/*
 * Shows a paged, pull-to-refresh list of coaches from the server, filtered by an optional keyword
 * and, when a location is known, by the current city. A refresh (the initial one, or one started
 * by the search button) resets the page counter, clears the adapter and bumps a generation number
 * so that late replies to an older refresh are dropped. Load-more asks for the next page of 20
 * until the adapter holds as many rows as the server's reported total. Typed text is tracked in
 * key but only takes effect when a refresh copies it into pageKey, and tapping a row opens
 * CoachHomeActivity for that coach.
 */
package com.telvidor.kaku_app.fragment;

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
import com.telvidor.kaku_app.activity.CoachHomeActivity;
import com.telvidor.kaku_app.bean.FindCoach;
import com.ixvovan.ecartoon.bean.FindCoachItem;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.telvidor.kaku_app.util.ImageLoaderUtil;
import com.jmvc.util.StrUtil;
import com.telvidor.kaku_app.view.XListView;
import com.jmvc.util.IResponseListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class CoachListFragment extends BaseFragment implements XListView.IXListViewListener {
	@ViewInject(id=R.id.lv_memeber)
	private XListView listView;
	private View view;
	LvAdapter adapter;
	/**
	 * Next page number to request, starting at 1; it is advanced when a request goes out and
	 * rolled back when that request fails.
	 */
	private int Index = 1;
	/**
	 * Server-reported total; it is reset to 1 on refresh so that the empty adapter (0 < 1) still
	 * passes the "all loaded" check and the first page is fetched.
	 */
	private int totalDataCount = 1;
	@ViewInject(id=R.id.fiterkey)
	private EditText fiterkey;
	@ViewInject(id=R.id.search)
	private ImageView search;
	private String key;
	/**
	 * Keyword frozen at the last refresh, so load-more pages keep the same filter even if the box
	 * was edited since.
	 */
	private String pageKey;
	/**
	 * Refresh generation; each request captures it and ignores its success reply if a newer
	 * refresh has started.
	 */
	private int reqGen;
	@Override
	public void addChildView(ViewGroup contentLayout) {
		super.addChildView(contentLayout);
		view = mInflater.inflate(R.layout.activity_member, null);
		contentLayout.addView(view,layoutParamsFF);			
		// The @ViewInject fields stay unbound until this runs against the inflated view, and
		// initData uses them, so it must come after the inflate and before initData.
		FinalActivity.initInjectedView(this, view);
		setTitleText("教练列表");
		initData();
	}
	private void initData() {
		adapter = new LvAdapter();
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.startPullRefresh();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position,
					long arg3) {
				Intent intent = new Intent(act, CoachHomeActivity.class);
				// Clicked positions are one ahead of the adapter list, so row position 1 maps to
				// list index 0.
				intent.putExtra("id",adapter.list.get(position-1).getId());
				intent.putExtra("image",adapter.list.get(position-1).getImage());
				startActivity(intent);
			}
		});
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				fiterUser();
			}
		});
		fiterkey.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			@Override
			public void afterTextChanged(Editable arg0) {
				// Keeps key in step with every edit; the list itself is not reloaded here.
				key = arg0.toString();
			}
		});
	}
	private void fiterUser() {
		// Re-reads the box so the refresh uses exactly what is shown, even if no change was
		// reported.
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
	/**
	 * true restarts at page 1 with an empty list; false appends the next page.
	 */
	private void loadData(boolean isrefresh){
		if(isrefresh){
			Index = 1;
			totalDataCount=1;
			pageKey = key;
			reqGen++;
			adapter.clear();
			adapter.notifyDataSetChanged();
		}
		// Stops once everything is loaded: with a total of 45, after pages of 20, 20 and 5 the
		// count is 45 >= 45, so only the footer is updated and no request is sent.
		if(adapter.getCount()>=totalDataCount){
			listView.notifyFootViewTextChange();
			return;
		}
		LoginBean userdata = MyApp.getInstance().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid",userdata.getMessage());
		// An empty keyword is treated as no keyword and left out of the request.
		if("".equals(pageKey)){
			pageKey=null;
		}
		if(pageKey!=null){
			try {
				// If UTF-8 encoding throws, the keyword is simply omitted.
				params.put("keyword", URLEncoder.encode(pageKey,"utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		params.put("pageSize", "20");
		// Takes the current page and advances the counter, e.g. page = 1 and Index becomes 2, so a
		// second load-more issued before the reply arrives asks for page 2.
		final int page = Index++;
		params.put("currentPage", ""+page);
		final int gen = reqGen;
		if(MyApp.getInstance().mLocation!=null){
			try {
				// City is sent only when a location is known.
				params.put("city", URLEncoder.encode(MyApp.getInstance().mLocation.getCity(),"utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		UIDataProcess.reqData(FindCoach.class, params, null,new IResponseListener(){
			@Override
			public void onReqStart() {
			}
			@Override
			public void onRuning(Object result) {
			}
			@Override
			public void onSuccess(Object result) {
				// A reply belonging to an earlier refresh would mix old rows into the new list, so
				// it is discarded.
				if(gen!=reqGen){
					return;
				}
				FindCoach fm = (FindCoach) result;
				if(fm!=null&&fm.getSuccess()){
					// The total is refreshed from every page, and the footer is told about it so
					// load-more can stop at the end.
					totalDataCount = fm.getPageInfo().getTotalCount();
					listView.setTotalDataCount(totalDataCount);
	        		List<FindCoachItem> data = fm.getItems();
	        		int size = data.size();
	        		for(int i=0;i<size;i++){
	        			adapter.add(data.get(i));
	        		}
					adapter.notifyDataSetChanged();
	        		listView.notifyFootViewTextChange();
				}else{
					// Rolls back only if no other request has moved Index since: page 3 fails
					// while Index is 4, so Index returns to 3 and the next load-more retries page
					// 3.
					if(Index==page+1){
						Index = page;
					}
					listView.notifyFootViewTextChange();
				}
			}
			@Override
			public void onFailure(Object result) {
				// Same rollback as a failed reply; this path does not check the generation.
				if(Index==page+1){
					Index = page;
				}
				listView.notifyFootViewTextChange();
			}
			@Override
			public void onFinish() {
				// Runs after success or failure to dismiss the progress dialog.
				act.removeProgressDialog();
			}
		});
	}
	/**
	 * Backs the list with its own ArrayList; getItem returns null, so the click handler reads list
	 * directly.
	 */
	class LvAdapter extends BaseAdapter {
		private List<FindCoachItem> list = new ArrayList<FindCoachItem>();

		public void add(FindCoachItem item) {
			list.add(item);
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
			ViewHolder holder;
			// A row view is inflated only when none is recycled; the holder is kept as the view's
			// tag so reused rows skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.item_coashlist,
						null, false);

				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_mode = (TextView) convertView.findViewById(R.id.tv_mode);
				holder.tv_score = (TextView) convertView
						.findViewById(R.id.tv_score);
				holder.iv = (ImageView) convertView.findViewById(R.id.image);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			FindCoachItem item = list.get(position);
			holder.tv_name.setText(item.getName());
			// The average grade is shown followed by the "分" suffix.
			holder.tv_score.setText(item.appraise.avgGrade+"分");
			holder.tv_mode.setText(item.mode);
			String image = item.getImage();
			// With no image name the placeholder is set explicitly, because a recycled row may
			// still show the previous coach's picture.
			if (!StrUtil.isEmpty(image)) {
				ImageLoaderUtil.displayImage("http://www.coachapp.example/picture/" + image,
						holder.iv);
			} else {
				holder.iv.setImageResource(R.drawable.image_no);
			}
			return convertView;
		}

		private class ViewHolder {
			TextView tv_name, tv_mode, tv_score;
			ImageView iv;
		}
	}
}
