/*
 * Shows a paged, pull-to-refresh list of members fetched from the server, optionally filtered by a
 * keyword typed into the filter box, and returns the member whose radio button is tapped as the
 * activity result. A refresh (pull-down, the search icon or the first load) goes through onRefresh
 * into loadData, which resets the paging state and requests page 1. Load-more requests later pages
 * with the same keyword. A generation counter shared by loadData and its callbacks drops responses
 * that belong to a superseded refresh.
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
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.bean.FindMemember;
import com.ixvovan.ecartoon.bean.FindMememberItem;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.telvidor.kaku_app.view.XListView;
import com.jmvc.util.IResponseListener;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

public class PickUpUserListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	@ViewInject(id = R.id.listView)
	private XListView listView;
	
	@ViewInject(id = R.id.fiterkey)
	private EditText fiterkey;
	@ViewInject(id = R.id.fiterkeyc)
	private RelativeLayout fiterkeyc;

	@ViewInject(id = R.id.imageView1)
	private ImageView search;
	private PickUpUserAdapter pickUpUserAdapter;
	/**
	 * Next page number to request; loadData takes it with a post-increment, and a failed request
	 * sets it back so the same page is asked for again.
	 */
	private int Index = 1;

	/**
	 * Server-reported total member count. A refresh resets it to 1 so the empty list (0 < 1)
	 * always requests page 1.
	 */
	private int totalDataCount = 1;
	private String key;
	/**
	 * Keyword the current listing was refreshed with, so load-more pages keep that filter even if
	 * the box text has changed since.
	 */
	private String pageKey;
	/**
	 * Incremented on each refresh; each request captures it and ignores its response once a newer
	 * refresh has started.
	 */
	private int reqGen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setTitleText("选择用户");
		setLogo(R.drawable.button_selector_back);
		setAbContentView(R.layout.pickupuser);
		FinalActivity.initInjectedView(this);
		fiterkeyc.setVisibility(View.VISIBLE);
		initList();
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
				// Keeping key in step with the box makes a plain pull-down refresh filter by the
				// typed text too, not only the search icon.
				key=s.toString();
				
			}
		});
		
	}
	
	
	/** 
	 * @Description: 过滤人员
	 */
	
	private void fiterUser() {
		key = fiterkey.getText().toString();
		// An empty box starts no refresh, so clearing the text leaves the current listing until
		// the next pull-down.
		if (!"".equals(key)) {
			listView.startPullRefresh();
		}
	}

	private void initList() {
		pickUpUserAdapter = new PickUpUserAdapter();
		listView.setAdapter(pickUpUserAdapter);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		// The first page is loaded through the listener's onRefresh, the same path as a manual
		// pull-down.
		listView.startPullRefresh();
	}

	/**
	 * Row taps do nothing; a member is picked only through the radio button inside each row.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onRefresh() {
		loadData(true, key);
	}

	@Override
	public void onLoadMore() {
		loadData(false, pageKey);
	}

	private void loadData(final boolean isrefresh, String keyword) {
		if (isrefresh) {
			reqGen++;
			pageKey = keyword;
			Index = 1;
			pickUpUserAdapter.list.clear();
			totalDataCount = 1;
			pickUpUserAdapter.notifyDataSetChanged();
		}

		// Example: with a total of 45 and pages of 20, the third page brings the count to 45, and
		// any further load-more only updates the footer without a request.
		if (pickUpUserAdapter.getCount() >= totalDataCount) {
			listView.notifyFootViewTextChange();
		} else {
			LoginBean userdata = getMyApplication().getUserData();
			if("".equals(key))
				key=null;
			
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("uuid", userdata.getMessage());
			if(keyword!=null){
				try {
					// If encoding throws, the keyword is left out and the page is fetched
					// unfiltered.
					params.put("keyword", URLEncoder.encode(keyword, "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			
			params.put("pageSize", "20");
			final int gen = reqGen;
			// Captures the page for this request and advances Index at once, so a second load-more
			// before this reply asks for the next page.
			final int page = Index++;
			params.put("currentPage", page + "");
			UIDataProcess.reqData(FindMemember.class, params, null,
					new IResponseListener() {

						@Override
						public void onSuccess(Object result) {
							// A reply from an older refresh would mix its rows into the new list,
							// so it is dropped.
							if (gen != reqGen) {
								return;
							}
							FindMemember fm = (FindMemember) result;
							if (fm != null) {
								if (fm.getSuccess()) {
									totalDataCount = fm.getPageInfo()
											.getTotalCount();
									listView.setTotalDataCount(totalDataCount);
									List<FindMememberItem> data = fm.getItems();
									int size = data.size();
									for (int i = 0; i < size; i++) {
										pickUpUserAdapter.add(data.get(i));
									}
									pickUpUserAdapter.notifyDataSetChanged();
									listView.notifyFootViewTextChange();
								} else {
									// An unsuccessful or empty reply rewinds Index so the next
									// load-more retries this page.
									Index = page;
									listView.notifyFootViewTextChange();
								}

							} else {
								Index = page;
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

						}

						@Override
						public void onFailure(Object error) {
							// Only the current generation rewinds Index; a stale failure must not
							// move the counter of a newer listing, though the toast and footer
							// update still happen.
							if (gen == reqGen) {
								Index = page;
							}
							showToast("请检查网络");
							listView.notifyFootViewTextChange();
						}
					});
		}
	}

	class PickUpUserAdapter extends BaseAdapter {
		private List<FindMememberItem> list;
		private FinalBitmap fb;

		public PickUpUserAdapter() {
			list = new ArrayList<FindMememberItem>();
			fb = FinalBitmap.create(PickUpUserListActivity.this);
			fb.configLoadingImage(R.drawable.image_no);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the member; the member travels in the radio
			// button's tag instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void add(FindMememberItem o) {
			list.add(o);
		}

		public void clear() {
			list.clear();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewhodler vh;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.pickupuser_item, null);
				vh = new viewhodler();
				vh.im = (ImageView) convertView.findViewById(R.id.imageView1);
				vh.tv1 = (TextView) convertView.findViewById(R.id.textView1);
				// tv3 is bound to textView2 and tv2 to textView4, so the waist shows in textView2
				// and the physique in textView4.
				vh.tv3 = (TextView) convertView.findViewById(R.id.textView2);
				vh.tv2 = (TextView) convertView.findViewById(R.id.textView4);
				convertView.setTag(R.layout.pickupuser_item, vh);
			} else {
				vh = (viewhodler) convertView
						.getTag(R.layout.pickupuser_item);
			}
			// The radio button is looked up on every bind and its tag replaced, so a recycled row
			// returns the member at its current position.
			RadioButton radiobtn = (RadioButton) convertView.findViewById(R.id.radioButton1);
			radiobtn.setTag(list.get(position));
			radiobtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent it = new Intent();
					// The cast requires the member class to be Serializable, or the tap throws
					// ClassCastException.
					it.putExtra("data", (Serializable)v.getTag());
					// The picked item travels in the "data" extra.
					setResult(RESULT_OK, it);
					finish();
				}
			});
			vh.tv1.setText(list.get(position).getName());
			vh.tv2.setText(list.get(position).getPhysique());
			vh.tv3.setText(list.get(position).getWaist());
			fb.display(vh.im, list.get(position).getImage());
			return convertView;
		}

		class viewhodler {
			ImageView im;
			TextView tv1, tv2, tv3;
		}
	}
}
