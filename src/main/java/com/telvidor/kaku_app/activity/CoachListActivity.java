/*
 * Shows a paged, filterable list of coaches, with an action-bar button that swaps to a map
 * fragment. onCreate builds the action bar and the four filter tabs, then init() calls loadFilter,
 * which asks for the city list and then chains loadFilter1 for the other three option lists. When
 * the city request returns, a pull refresh is triggered, which reaches onRefresh and loadData. The
 * shared filters array is written by the tab popups and read by loadData to build the request, so
 * each filter change takes effect on the next refresh. Index and totalDataCount carry the paging
 * state between refresh and load-more calls.
 */
package com.telvidor.kaku_app.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.bean.ChangeCity;
import com.telvidor.kaku_app.bean.ChangeCity.CityItem;
import com.telvidor.kaku_app.bean.FindCoach;
import com.ixvovan.ecartoon.bean.FindCoachItem;
import com.ixvovan.ecartoon.bean.FindCoachItem.Certificate;
import com.telvidor.kaku_app.bean.LoadFilterCondition;
import com.telvidor.kaku_app.bean.LoadFilterCondition.FilterItem;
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

/**
 * 教练列表
 * 
 */
public class CoachListActivity extends BaseActivity implements
		XListView.IXListViewListener {
	/**
	 * The item click handler subtracts one from the clicked position, so row 0 of this list is
	 * treated as a header and not as a coach.
	 */
	@ViewInject(id = R.id.lv_memeber)
	private XListView listView;

	@ViewInject(id = R.id.iv_line)
	private ImageView iv_line;
	/**
	 * One label per filter tab; its index is the same index used in filters, topString and
	 * filterPosition.
	 */
	private TextView[] tv_top = new TextView[4];
	/**
	 * Only entries 1 to 3 are shown as captions; tab 0 shows a city name instead of its caption.
	 */
	private static String[] topString = { "城区", "类型", "专长", "项目" };
	/**
	 * Selected value per tab, where null means no filter. Tab 0 holds a city name, tabs 1 to 3
	 * hold an item code. loadData sends them as city, mode, speciality and typeId.
	 */
	private String[] filters = new String[4];// 筛選条件
	/**
	 * Set by each tab click before the popup opens; GvAdapter reads it to decide how rows are
	 * coloured and which filter slot a click writes.
	 */
	private int filterPosition = 0;// 选中的上层
	private PopupWindow mPopupWindow;
	LvAdapter adapter;
	@ViewInject(id=R.id.fiterkey)private EditText fiterkey;
	@ViewInject(id=R.id.search)private ImageView search;
	private String key;
	/**
	 * Option lists in the order city, coach type, speciality, project. They line up with the tabs
	 * only because the city list is added first, before loadFilter1 runs.
	 */
	private List<List<LoadFilterCondition.FilterItem>> filterLists = new ArrayList<List<LoadFilterCondition.FilterItem>>();

	// 地图
	protected CoachMapFragment cmfm;

	/**
	 * Starts at 1 and goes up only after a page that returned items.
	 */
	private int Index = 1;// 当前获取数据的页数
	/**
	 * Reset to 1 on refresh, so the guard in loadData (0 items >= 1 is false) lets the first page
	 * request through.
	 */
	private int totalDataCount = 1;// 总数据条数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setAbContentView(R.layout.activity_coachlist);
		// The content layout is given the layout resource id so the map fragment transaction can
		// use that same id as its container.
		contentLayout.setId(R.layout.activity_coachlist);
		FinalActivity.initInjectedView(this);

		setTitleText("教练列表");
		setLogo(R.drawable.button_selector_back);
		//加入搜索图片
		ImageView search=addRightButtonViewNeedMargin(R.drawable.ic_action_search);
		search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(CoachListSearchActivity.class);
			}
		});
		final ImageView switchbtn = addRightButtonViewNeedMargin(R.drawable.icon_list);
		// Tag 1 means the list is showing; tag 2 means the map fragment is showing.
		switchbtn.setTag(1);
		switchbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int pos = (Integer) view.getTag();
				if (pos == 1) {
					switchbtn.setImageResource(R.drawable.icon_map);
					switchbtn.setTag(2);
					FragmentTransaction ft = getSupportFragmentManager()
							.beginTransaction();
					ft.setCustomAnimations(R.anim.push_right_in,
							R.anim.push_right_out);
					// The fragment is created on the first switch only; later switches show and
					// hide it, so it keeps its state.
					if (cmfm == null) {
						cmfm = new CoachMapFragment();
						ft.add(R.layout.activity_coachlist, cmfm);
					} else {
						ft.show(cmfm);
					}
					ft.commit();
					// filters[0] can still be null here if the city list has not loaded.
					cmfm.loadData(filters[0]);
				} else {
					switchbtn.setImageResource(R.drawable.icon_list);
					switchbtn.setTag(1);
					FragmentTransaction ft = getSupportFragmentManager()
							.beginTransaction();
					ft.setCustomAnimations(R.anim.push_left_in,
							R.anim.push_left_out);
					// Tag 2 is only set in the branch above, which creates cmfm, so it is non-null
					// here.
					ft.hide(cmfm);
					ft.commit();
				}
			}
		});

		tv_top[0] = (TextView) findViewById(R.id.tv_top1);
		tv_top[1] = (TextView) findViewById(R.id.tv_top2);
		tv_top[2] = (TextView) findViewById(R.id.tv_top3);
		tv_top[3] = (TextView) findViewById(R.id.tv_top4);
		// Each tab click records which tab is open, resets all labels, highlights this one and
		// opens its popup.
		tv_top[0].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				filterPosition = 0;
				cleartopText();
				setClickText();
				showFilter();
			}
		});
		tv_top[1].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				filterPosition = 1;
				cleartopText();
				setClickText();
				showFilter();
			}
		});
		tv_top[2].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				filterPosition = 2;
				cleartopText();
				setClickText();
				showFilter();
			}
		});
		tv_top[3].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				filterPosition = 3;
				cleartopText();
				setClickText();
				showFilter();
			}
		});
		init();
	}

	/**
	 * Greys every tab. Tab 0 shows the chosen city, or the located city when none is chosen; the
	 * others show their caption with a down arrow.
	 */
	private void cleartopText() {
		for (int i = 0; i < tv_top.length; i++) {
			tv_top[i].setTextColor(getResources().getColor(R.color.gray));
			if (i == 0) {
				tv_top[i].setText((filters[i] != null ? filters[i] : MyApp.getInstance().getLocCity()) + " ∨");
			} else {
				tv_top[i].setText(topString[i] + " ∨");
			}

		}
	}

	/**
	 * Turns the open tab orange. Tabs 1 to 3 flip to an up arrow while the popup is open; the city
	 * tab keeps its down arrow.
	 */
	private void setClickText() {
		tv_top[filterPosition].setTextColor(getResources()
				.getColor(R.color.orange));
		if (filterPosition == 0) {
			tv_top[filterPosition].setText((filters[filterPosition] != null ? filters[filterPosition] : MyApp.getInstance().getLocCity()) + " ∨");
		} else {
			tv_top[filterPosition]
					.setText(topString[filterPosition] + " ∧");
		}
	}

	private void init() {
		adapter = new LvAdapter();
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(CoachListActivity.this);

		// Until a city is chosen, filters[0] is null and this label shows the located city.
		tv_top[0].setText(MyApp.getInstance().getLocCity() + " ∨");
		loadFilter();
		//跳转页面
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent(CoachListActivity.this,CoachHomeActivity.class);
				// The item's id and image name are passed to the coach detail screen.
				intent.putExtra("id", adapter.list.get(position-1).getId());
				intent.putExtra("image", adapter.list.get(position-1).getImage());
				startActivity(intent);
				
			}
		});
		//搜索框
		search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fiterUser();
			}
		});;
		// The text is copied into key on every change, so any pull refresh uses the current text
		// even without tapping search.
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
				key =s.toString();
			}
		});
	}
	//搜索用戶信息
	private void fiterUser(){
		// startPullRefresh leads to onRefresh, and so to loadData(true), which restarts from page
		// 1 with this keyword.
		key=fiterkey.getText().toString();
		listView.startPullRefresh();
	}
	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		loadData(true);
	}

	/**
	 * 加载
	 */
	@Override
	public void onLoadMore() {
		loadData(false);
	}

	private void showFilter() {
		// No popup is shown until the list for the selected tab has loaded.
		if (filterLists.size() <= filterPosition) {
			return;
		}
		View popupView = getLayoutInflater().inflate(
				R.layout.popupwindow_topfilter, null);
		popupView.setFocusable(true);
		popupView.setFocusableInTouchMode(true);

		// Full-screen, focusable popup. The transparent background drawable is set together with
		// outside-touchable so that touches outside the popup can dismiss it.
		mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		mPopupWindow.setFocusable(true);
		// The popup view takes focus, so the back key is caught here to close the popup.
		popupView.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean ret = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					mPopupWindow.dismiss();
					ret = true;
				}
				return ret;
			}
		});
		// Dismissal restores the labels, which also shows a newly picked city on tab 0.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				cleartopText();
			}
		});

		ImageView iv = (ImageView) popupView.findViewById(R.id.iv_bg);
		GridView gv = (GridView) popupView.findViewById(R.id.gv);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mPopupWindow.dismiss();
			}
		});
		// A new adapter is filled on each opening from the option list of the current tab.
		GvAdapter adater = new GvAdapter();
		gv.setAdapter(adater);
		adater.addAll(filterLists.get(filterPosition));
		mPopupWindow.showAsDropDown(iv_line);
	}

	/**
	 * 加载筛选参数
	 */
	private void loadFilter() {
		// Needs logged-in user data, since its message is sent as uuid. When success is set, the
		// city list (empty if no cities came back) goes into filterLists at index 0, then
		// loadFilter1 is chained. startPullRefresh runs on any onSuccess, so the coach list loads
		// even when the filter data does not.
		final LoginBean userdata = MyApp.getInstance().getUserData();

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		UIDataProcess.reqData(ChangeCity.class, params, null,
				new IResponseListener() {

					@Override
					public void onSuccess(Object result) {
						ChangeCity data = (ChangeCity) result;
						if (data.success) {
							if (data.items != null && data.items.size() > 0) {// 筛选添加城市
								List<FilterItem> cityList = new ArrayList<LoadFilterCondition.FilterItem>();
								for (CityItem item : data.items) {
									// Only name is set, so code stays unset. This is why the city
									// tab stores and matches names rather than codes.
									FilterItem filter = new LoadFilterCondition().new FilterItem();
									filter.name = item.cityname;
									cityList.add(filter);
								}
								filterLists.add(cityList);
								// The located city becomes the default city filter only when a
								// city list exists; otherwise filters[0] stays null and no city is
								// sent.
								filters[0] = MyApp.getInstance().getLocCity();
							} else {
								filterLists.add(new ArrayList<LoadFilterCondition.FilterItem>());
							}
							loadFilter1();
						}
						listView.startPullRefresh();
					}

					@Override
					public void onRuning(Object result) {

					}

					@Override
					public void onReqStart() {
						// This dialog is removed in onFinish here and also in loadData's onFinish.
						showProgressDialog();
					}

					@Override
					public void onFinish() {
						removeProgressDialog();
					}

					@Override
					public void onFailure(Object result) {

					}
				});
	}

	/**
	 * 加载筛选参数1
	 */
	private void loadFilter1() {
		final LoginBean userdata = MyApp.getInstance().getUserData();

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());

		// The city is sent only when a location fix exists, URL-encoded as UTF-8.
		if (MyApp.getInstance().mLocation != null) {// 当前定位的城市筛选条件
			try {
				params.put("city",
						URLEncoder.encode(MyApp.getInstance().getLocCity(),
								"utf-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}
		UIDataProcess.reqData(LoadFilterCondition.class, params, null,
				new IResponseListener() {

					@Override
					public void onSuccess(Object result) {

						LoadFilterCondition data = (LoadFilterCondition) result;
						if (data != null && data.success) {
							// A single shared "全部" item with no code is put first in every list.
							// Choosing it clears the filter for tabs 1 to 3.
							FilterItem item = new LoadFilterCondition().new FilterItem();
							item.name = "全部";
							// area gets the item too but is not added to filterLists; the city tab
							// uses the list from loadFilter instead.
							data.area.add(0, item);
							data.coachType.add(0, item);
							data.planType.add(0, item);
							data.sportType.add(0, item);

							// 教练类型
							filterLists.add(data.coachType);

							// 专长
							filterLists.add(data.planType);

							// 项目
							filterLists.add(data.sportType);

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

					}

					@Override
					public void onFailure(Object result) {

					}
				});
	}

	/**
	 * 加载数据
	 */
	private void loadData(boolean isrefresh) {

		// A refresh starts again from page 1 and empties the visible list before the request.
		if (isrefresh) {
			Index = 1;
			totalDataCount = 1;
			adapter.clear();
			adapter.notifyDataSetChanged();
		}

		// Stops once every row is loaded. For example, with a total of 23 and pages of 10, the
		// third page brings the count to 23 and the next load-more returns here without a request.
		if (adapter.getCount() >= totalDataCount) {// 已大于
			listView.notifyFootViewTextChange();
			return;
		}

		final LoginBean userdata = MyApp.getInstance().getUserData();

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		// An empty keyword is turned into null, so no keyword parameter is sent.
		if ("".equals(key)) {
			key = null;
		}
		if (key != null) {
			params.put("keyword", key);
		}
		// Each non-null filter is URL-encoded as UTF-8 before being put in the parameters.
		if (filters[0] != null) {
			try {
				params.put("city", URLEncoder.encode(filters[0], "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		if (filters[1] != null) {
			try {
				params.put("mode", URLEncoder.encode(filters[1], "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		if (filters[2] != null) {
			try {
				params.put("speciality", URLEncoder.encode(filters[2],
						"utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		if (filters[3] != null) {
			try {
				params.put("typeId", URLEncoder.encode(filters[3], "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// The page size is fixed at 10; currentPage is the next page to fetch.
		params.put("pageSize", "10");
		params.put("currentPage", Index + "");

		UIDataProcess.reqData(FindCoach.class, params, null,
				new IResponseListener() {

					@Override
					public void onSuccess(Object result) {
						FindCoach fm = (FindCoach) result;
						if (fm != null && fm.getSuccess()) {
							// The server's total drives both the guard above and the footer of the
							// list view.
							totalDataCount = fm.getPageInfo().getTotalCount();
							listView.setTotalDataCount(totalDataCount);

							List<FindCoachItem> data = fm.getItems();

							// Index is not advanced after an empty page, so the next load asks for
							// the same page again.
							if (data != null && data.size() > 0) {
								Index++;
							}

							if (data != null) {
								int size = data.size();
								for (int i = 0; i < size; i++) {
									adapter.add(data.get(i));
								}
							}
							// LvAdapter.add does not notify, so the list is redrawn once here
							// after all rows are added.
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
						// Also closes the progress dialog that loadFilter opened.
						removeProgressDialog();
					}

					@Override
					public void onFailure(Object result) {
						listView.notifyFootViewTextChange();
					}
				});
	}

	/**
	 * Rows of the filter popup. The current row is highlighted and a tap writes the choice into
	 * filters.
	 */
	private class GvAdapter extends BaseAdapter {
		private List<FilterItem> list = new ArrayList<LoadFilterCondition.FilterItem>();

		public void add(FilterItem o) {
			list.add(o);
			notifyDataSetChanged();
		}

		public void addAll(List<FilterItem> o) {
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
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_topfilter, null,
						false);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final FilterItem item = list.get(position);
			holder.tv_name.setText(item.name);
			// With no selection, row 0 is highlighted. Otherwise tab 0 matches by name and the
			// other tabs match by code.
			if (filters[filterPosition] == null) {
				if (position == 0)
					holder.tv_name
							.setTextColor(getResources().getColor(
									R.color.orange));
				else
					holder.tv_name.setTextColor(getResources().getColor(
							R.color.gray));
			} else {
				if (filterPosition != 0) {
					if (filters[filterPosition].equals(item.code))
						holder.tv_name.setTextColor(getResources().getColor(
								R.color.orange));
					else
						holder.tv_name.setTextColor(getResources().getColor(
								R.color.gray));
				} else {
					if (filters[filterPosition].equals(item.name))
						holder.tv_name.setTextColor(getResources().getColor(
								R.color.orange));
					else
						holder.tv_name.setTextColor(getResources().getColor(
								R.color.gray));
				}
			}

			holder.tv_name.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// On tabs 1 to 3, row 0 ("全部") clears the filter. On the city tab every row,
					// including row 0, stores its city name.
					if (position == 0) {
						if (filterPosition == 0)
							filters[filterPosition] = item.name;
						else
							filters[filterPosition] = null;
					} else {
						if (filterPosition != 0)
							filters[filterPosition] = item.code;
						else
							filters[filterPosition] = item.name;
					}
					// A city change is passed on to the map fragment if it has been created.
					if (filterPosition == 0 && cmfm != null) {
						cmfm.loadData(filters[0]);
					}
					mPopupWindow.dismiss();
					// Dismissing resets the labels; the pull refresh then reloads from page 1 with
					// the new filters.
					listView.startPullRefresh();
				}
			});
			return convertView;
		}

		private class ViewHolder {
			TextView tv_name;
		}
	}

	/**
	 * Holds the loaded coaches. add and clear do not notify the view, so callers must call
	 * notifyDataSetChanged.
	 */
	private class LvAdapter extends BaseAdapter {
		private List<FindCoachItem> list = new ArrayList<FindCoachItem>();

		public void add(FindCoachItem o) {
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
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_coashlist, null,
						false);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_mode = (TextView) convertView
						.findViewById(R.id.tv_mode);
				holder.tv_score = (TextView) convertView
						.findViewById(R.id.tv_score);
				holder.tv_plun = (TextView) convertView
						.findViewById(R.id.tv_plun);
				holder.iv = (ImageView) convertView.findViewById(R.id.image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			FindCoachItem item = list.get(position);

			holder.tv_name.setText(item.getName());
            // The average grade is formatted by Utils.get2Xiaoshu and suffixed with "分"; the
            // appraise count is suffixed with "人评价".
            holder.tv_score.setText(Utils.get2Xiaoshu(item.appraise.avgGrade) +"分" );
			holder.tv_plun.setText(item.appraise.appraiseCount +"人评价" );
			String tv_mode="";
              // Certificate names are joined, each followed by two spaces.
              for(Certificate cert :item.certificate){
            	  tv_mode+=cert.name+"  ";
              }
             holder.tv_mode.setText(tv_mode);
			String image = item.getImage();
			// A non-empty image name is appended to the fixed picture URL; otherwise the
			// placeholder drawable is shown.
			if (!StrUtil.isEmpty(image)) {
				ImageLoaderUtil.displayImage("http://www.coach-app.example/picture/" + image,
						holder.iv);
			} else {
				holder.iv.setImageResource(R.drawable.image_no);
			}
			return convertView;
		}

		private class ViewHolder {
			TextView tv_name;
			TextView tv_mode;
			TextView tv_score;
			TextView tv_plun;
			ImageView iv;
		}
	}
}
