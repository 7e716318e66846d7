/*
 * Shows a searchable, paged list of fitness coaches, with four filter tabs across the top (city,
 * type, expertise, project) and a toolbar button that swaps in a map fragment. The filter tabs
 * open a popup whose grid adapters write the chosen value into filters and filtersString and then
 * trigger loadData(true). loadData turns the current filters, search keyword, location and page
 * into a findCoach request, and fills LvAdapter through an RxJava subscription. Pages are fetched
 * when the RecyclerView reaches the bottom. The loadingView and mLoadingFooter states are driven
 * from the request callbacks. Filter options for tabs 1 to 3 come from a separate
 * LoadFilterCondition request started in init, and city options come from AreaUtil.
 */
package com.ixvovan.ecartoon.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.DataRetrofit;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.UIDataProcess;
import com.ixvovan.ecartoon.adapter.ExRcvAdapterWrapper;
import com.ixvovan.ecartoon.bean.FindCoach;
import com.ixvovan.ecartoon.bean.FindCoachItem;
import com.ixvovan.ecartoon.bean.LoadFilterCondition;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.customview.LoadingFooter;
import com.ixvovan.ecartoon.customview.LoadingViewLayout;
import com.ixvovan.ecartoon.customview.OnRcvScrollListener;
import com.ixvovan.ecartoon.customview.SwipeRefreshMoreLayout;
import com.ixvovan.ecartoon.fragment.CoachMapFragment;
import com.ixvovan.ecartoon.utils.AreaUtil;
import com.ixvovan.ecartoon.utils.MyUtils;
import com.ixvovan.ecartoon.utils.Utils;
import com.jmvc.util.IResponseListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CoachListActivity extends BaseActivity {

	@ViewInject(id = R.id.recyclerView)
	RecyclerView mRecyclerView;
	@ViewInject(id = R.id.swipeRl)
	SwipeRefreshMoreLayout swipeLayout;
	@ViewInject(id = R.id.rl_top)
	private RelativeLayout rl_top;
	@ViewInject(id = R.id.et)
	private EditText et;
	@ViewInject(id = R.id.iv_search)
	private ImageView iv_search;
	@ViewInject(id = R.id.line)
	private View iv_line;
	/**
	 * Created on the first switch to map mode, then shown and hidden rather than recreated; null
	 * until then.
	 */
	protected CoachMapFragment cmfm;
	/**
	 * tv_top, tv_arrow and ll_top are indexed by tab position 0..3, the same index used by
	 * topString, filters, filtersString and filterLists.
	 */
	private TextView[] tv_top = new TextView[4];
	private TextView[] tv_arrow = new TextView[4];
	private LinearLayout[] ll_top = new LinearLayout[4];
	/**
	 * Default tab labels, shown when a tab has no active filter.
	 */
	private static String[] topString = new String[] { "城市", "类型", "专长", "项目" };
	/**
	 * Request values per tab: the city name for index 0 and a FilterItem code for 1..3. A null
	 * entry means no filter for that tab.
	 */
	private String[] filters = new String[4];// 四个筛选条件
	/**
	 * Display names per tab, shown on the tab label by cleartopText while the matching filters
	 * entry is non-empty.
	 */
	private String[] filtersString = new String[4];// 四个筛选条件
	/**
	 * Tab whose popup was opened last; the popup adapters and buttons read it when clicked to
	 * decide which slot of filters to write.
	 */
	private int filterPosition = 0;
	/**
	 * Index 0 is a null placeholder added in init, so that coachType, planType and sportType land
	 * at indexes 1, 2 and 3 to match the tabs.
	 */
	private List<List<LoadFilterCondition.FilterItem>> filterLists;
	private PopupWindow mPopupWindow;
	LvAdapter adapter;
	/**
	 * Next page to request. It is reset to 1 on refresh and advanced only after a non-empty page.
	 */
	private int page = 1;
	/**
	 * Set once a page comes back shorter than the page size or empty; it blocks further load-more
	 * calls until the next refresh.
	 */
	private boolean isFull = false;
	private LoadingFooter mLoadingFooter;
	private LoadingViewLayout loadingView;
	private GvAdapter filterAdapter;
	private int tag = 1;//1,list,2 map
	private MenuItem switchbtn;
	/**
	 * Province whose cities fill the city grid on tab 0; it is replaced when a province is tapped
	 * in the popup.
	 */
	private String provinceId = "1";
	/**
	 * Latest findCoach subscription. A refresh cancels it, and while it is still active, load-more
	 * requests are dropped.
	 */
	private Subscription mSubscription;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coachlist);
		FinalActivity.initInjectedView(this);
		// Hides the soft keyboard before closing, because the search field may still hold focus.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.hideKeyboard(CoachListActivity.this, et);
				finish();
			}
		});
		setTitle("健身教练");
		filterLists = new ArrayList<List<LoadFilterCondition.FilterItem>>();
		toolbarTitle.setVisibility(View.GONE);
		tv_top[0] = (TextView) findViewById(R.id.tv_top1);
		tv_top[1] = (TextView) findViewById(R.id.tv_top2);
		tv_top[2] = (TextView) findViewById(R.id.tv_top3);
		tv_top[3] = (TextView) findViewById(R.id.tv_top4);
		tv_arrow[0] = (TextView) findViewById(R.id.tv_arrow1);
		tv_arrow[1] = (TextView) findViewById(R.id.tv_arrow2);
		tv_arrow[2] = (TextView) findViewById(R.id.tv_arrow3);
		tv_arrow[3] = (TextView) findViewById(R.id.tv_arrow4);
		ll_top[0] = (LinearLayout) findViewById(R.id.ll_top1);
		ll_top[1] = (LinearLayout) findViewById(R.id.ll_top2);
		ll_top[2] = (LinearLayout) findViewById(R.id.ll_top3);
		ll_top[3] = (LinearLayout) findViewById(R.id.ll_top4);
		// Each tab handler records its index first, because cleartopText, setClickText and
		// showFilter all read filterPosition.
		ll_top[0].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				filterPosition = 0;
				cleartopText();
				setClickText();
				showFilter();
			}
		});
		ll_top[1].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				filterPosition = 1;
				cleartopText();
				setClickText();
				showFilter();
			}
		});
		ll_top[2].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				filterPosition = 2;
				cleartopText();
				setClickText();
				showFilter();
			}
		});
		ll_top[3].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				filterPosition = 3;
				cleartopText();
				setClickText();
				showFilter();
			}
		});
		// init is called after the views are injected and looked up, since it attaches listeners
		// and adapters to them.
		init();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_coachlist, menu);
		// Kept so the list/map toggle can change its icon; onOptionsItemSelected relies on this
		// having run first.
		switchbtn = toolbar.getMenu().getItem(0);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case R.id.action_1:
			// tag 1 means list mode and tag 2 means map mode; each press flips between them,
			// swapping the icon, the title and the filter bar's visibility.
			if (tag == 1) {
				switchbtn.setIcon(R.drawable.icon_mapin);
				tag = 2;
				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();
				ft.setCustomAnimations(R.anim.push_right_in,
						R.anim.push_right_out);
				// The fragment is added to fl_all only once and is shown on later switches, so its
				// state survives toggling.
				if (cmfm == null) {
					cmfm = new CoachMapFragment();
					ft.add(R.id.fl_all, cmfm);
				} else {
					ft.show(cmfm);
				}

				ft.commit();
				// The map gets the current city filter (possibly null) each time map mode is
				// entered.
				cmfm.loadData(filters[0]);
				toolbarTitle.setVisibility(View.VISIBLE);
				rl_top.setVisibility(View.GONE);
			} else {
				switchbtn.setIcon(R.drawable.icon_list);
				tag = 1;
				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();
				ft.setCustomAnimations(R.anim.push_left_in,
						R.anim.push_left_out);
				// cmfm is non-null here, because tag only becomes 2 after the branch above has
				// created it.
				ft.hide(cmfm);
				ft.commit();
				toolbarTitle.setVisibility(View.GONE);
				rl_top.setVisibility(View.VISIBLE);
			}
			return true;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Restores every tab label after the popup closes. A tab with a non-empty filter shows its
	 * chosen name with an up arrow, and any other tab shows its default label with a down arrow.
	 */
	private void cleartopText() {
		for (int i = 0; i < tv_top.length; i++) {
			if (!TextUtils.isEmpty(filters[i])) {
				tv_top[i].setText(filtersString[i]);
				tv_arrow[i].setBackgroundResource(R.drawable.arrow_up);
			} else {
				tv_top[i].setText(topString[i]);
				tv_arrow[i].setBackgroundResource(R.drawable.arrow_down);
			}

		}
	}

	/**
	 * Marks the tab that was just tapped: default label, up arrow and the title colour, drawn over
	 * what cleartopText set.
	 */
	private void setClickText() {
		tv_top[filterPosition].setText(topString[filterPosition]);
		tv_arrow[filterPosition].setBackgroundResource(R.drawable.arrow_up);
		tv_top[filterPosition].setTextColor(getResources().getColor(
				R.color.home_text_title_color));
	}

	/**
	 * Wires search, retry, pull-to-refresh and bottom-of-list paging, all through loadData, then
	 * starts the first loads.
	 */
	private void init() {
		// Placeholder for tab 0, whose options come from AreaUtil rather than from the filter
		// request.
		filterLists.add(null);
		// Pressing the keyboard's search action starts a fresh first-page query with the current
		// text; other editor actions are left to the default handling.
		et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					//搜索功能
					loadData(true);
					Utils.hideKeyboard(CoachListActivity.this, et);
					return true;
				}
				return false;
			}
		});
		iv_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//搜索功能
				loadData(true);
				Utils.hideKeyboard(CoachListActivity.this, et);
			}
		});
		// Loading, error and empty states are laid over swipeLayout; its error button shows the
		// loading state again and repeats a refresh.
		loadingView = new LoadingViewLayout(this, swipeLayout);
		loadingView.setErrorButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingView.showLoading();
				loadData(true);
			}
		});
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// 刷新开始.此方法在UI线程中执行.
				loadData(true);
			}
		});
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mLoadingFooter = new LoadingFooter(this);
		adapter = new LvAdapter();

		LinearLayoutManager layoutManager = new LinearLayoutManager(this);

		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		ExRcvAdapterWrapper adapterWrapper = new ExRcvAdapterWrapper(adapter,
				layoutManager);
		mLoadingFooter = new LoadingFooter(this);
		adapterWrapper.setFooterView(mLoadingFooter.getView());
		mRecyclerView.setAdapter(adapterWrapper);
		// onBottom is the paging trigger; the other scroll callbacks are left empty.
		mRecyclerView.addOnScrollListener(new OnRcvScrollListener() {
			@Override
			public void onBottom() {
				// While a pull-to-refresh is running, the bottom event only resets the footer, so
				// a load-more does not race the refresh.
				if (swipeLayout.isRefreshing()) {
					mLoadingFooter.setState(LoadingFooter.State.Idle);
				} else {
					loadData(false);
				}
			}

			@Override
			public void onScrollUp() {

			}

			@Override
			public void onScrollDown() {

			}

			@Override
			public void onScrolled(int distanceX, int distanceY) {

			}
		});
		// The loading state stays up until the first findCoach response calls showContentView,
		// showEmptyNoImage or showError.
		loadingView.showLoading();
		loadFilter();
	}

	/**
	 * Builds and shows a new popup for filterPosition on every call. Tab 0 gets a province grid, a
	 * city grid and reset/confirm buttons, tabs 1 and 2 get a one-column list, and tab 3 gets a
	 * four-column grid.
	 */
	private void showFilter() {
		// filter lists for positions 1-3 only exist once loadFilter1 succeeded
		if (filterLists.size() == 0 || filterPosition >= filterLists.size())
			return;
		View view = getLayoutInflater().inflate(
				R.layout.popupwindow_topfilter, null);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);

		// -1 equals ViewGroup.LayoutParams.MATCH_PARENT, so tabs 0 and 3 span the screen, while
		// tabs 1 and 2 are a quarter of diaplayWidth wide.
		int width = -1;
		if (filterPosition == 1 || filterPosition == 2) {
			width = diaplayWidth / 4;
		}
		mPopupWindow = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		mPopupWindow.setFocusable(true);
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					mPopupWindow.dismiss();
					handled = true;
				}
				return handled;
			}
		});
		// Any way of closing the popup (back key, outside touch, a selection) restores the tab
		// labels and arrows.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				cleartopText();
			}
		});
		ImageView line = (ImageView) view.findViewById(R.id.line);
		GridView gv = (GridView) view.findViewById(R.id.gv);
		GridView gv_sheng = (GridView) view.findViewById(R.id.gv_sheng);
		Button btn_1 = (Button) view.findViewById(R.id.btn_1);
		Button btn_2 = (Button) view.findViewById(R.id.btn_2);
		if (filterPosition == 0) {// 区域
			gv_sheng.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);

			GvAdapterProvince adapterProvince = new GvAdapterProvince();
			gv_sheng.setAdapter(adapterProvince);
			gv_sheng.setNumColumns(4);
			AreaUtil util = new AreaUtil(this);
			// AreaUtil supplies both grids: provinces here, and below, the cities of the current
			// provinceId.
			adapterProvince.addAll(util.getprovinceList());

			gv.setNumColumns(4);
			filterAdapter = new GvAdapter();
			gv.setAdapter(filterAdapter);
			filterAdapter.addAll(util.getCityStringList(provinceId));
			
		} else if (filterPosition == 1 || filterPosition == 2) {// 类型，专长
			gv.setNumColumns(1);
			filterAdapter = new GvAdapter();
			gv.setAdapter(filterAdapter);
			// Tabs 1..3 use the lists from the filter request, each already starting with the
			// shared "全部" item at position 0.
			filterAdapter.addAll(filterLists.get(filterPosition));
			
		} else {
			gv.setNumColumns(4);
			filterAdapter = new GvAdapter();
			gv.setAdapter(filterAdapter);
			filterAdapter.addAll(filterLists.get(filterPosition));
			
		}
		// Reset and confirm buttons only appear for the city tab; the other tabs apply a choice as
		// soon as an item is tapped.
		if (filterPosition == 0) {// 区域显示按钮
			btn_1.setVisibility(View.VISIBLE);
			btn_2.setVisibility(View.VISIBLE);
			view.findViewById(R.id.line2).setVisibility(View.VISIBLE);
		} else {
			btn_1.setVisibility(View.GONE);
			btn_2.setVisibility(View.GONE);
			view.findViewById(R.id.line2).setVisibility(View.GONE);
		}
		// Reset clears this tab's filter and refreshes both the map (when it exists) and the list.
		btn_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				filters[filterPosition] = null;
				filtersString[filterPosition] = null;
				if (filterPosition == 0 && cmfm != null) {
					cmfm.loadData(filters[0]);
				}
				mPopupWindow.dismiss();
				loadingView.showLoading();
				loadData(true);

			}
		});
		// Confirm leaves filters as they are and refreshes the map with the current city, then the
		// list from page 1.
		btn_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (filterPosition == 0 && cmfm != null) {
					cmfm.loadData(filters[0]);
				}
				mPopupWindow.dismiss();
				loadingView.showLoading();
				loadData(true);
			}
		});

		// From API level 24 the popup is placed at explicit window coordinates. The y value is the
		// tab's top plus the line view's height plus the tab's height, so the popup sits under the
		// filter bar.
		if (Build.VERSION.SDK_INT >= 24) {
			int[] location = new int[2];
			ll_top[filterPosition].getLocationInWindow(location);
			mPopupWindow.showAtLocation(getWindow().getDecorView(),
					0,
					location[0],
					location[1]
							+ iv_line.getHeight()
							+ ll_top[filterPosition]
									.getHeight());
		} else {
			// Below API level 24 the popup is anchored directly below the tapped tab.
			mPopupWindow.showAsDropDown(ll_top[filterPosition]);
		}
	}

	/**
	 * Grid adapter for filter options, shared by all tabs; how a tap is turned into a filter value
	 * depends on filterPosition.
	 */
	private class GvAdapter extends BaseAdapter {
		private List<LoadFilterCondition.FilterItem> list = new ArrayList<>();

		public void add(LoadFilterCondition.FilterItem item) {
			list.add(item);
			notifyDataSetChanged();
		}

		public void addAll(List<LoadFilterCondition.FilterItem> items) {
			list.addAll(items);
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

		/**
		 * Highlights the entry that matches the current filter in blue. With no filter, position 0
		 * ("全部" or the first city) is highlighted. On tab 0 the city name is compared, and on
		 * other tabs the item code.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(CoachListActivity.this)
						.inflate(R.layout.item_topfilter, null, false);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final LoadFilterCondition.FilterItem item = list.get(position);
			if (filters[filterPosition] == null) {
				if (position == 0) {
					holder.tv_name.setTextColor(getResources().getColor(
							R.color.blue));
				} else {
					holder.tv_name.setTextColor(getResources().getColor(
							R.color.home_text_title_color));
				}
			} else if (filterPosition != 0) {
				if (filters[filterPosition].equals(item.code)) {
					holder.tv_name.setTextColor(getResources().getColor(
							R.color.blue));
				} else {
					holder.tv_name.setTextColor(getResources().getColor(
							R.color.home_text_title_color));
				}
			} else {
				if (filters[filterPosition].equals(item.name)) {
					holder.tv_name.setTextColor(getResources().getColor(
							R.color.blue));
				} else {
					holder.tv_name.setTextColor(getResources().getColor(
							R.color.home_text_title_color));
				}
			}
			holder.tv_name.setText(item.name);
			// Writes the tapped value into this tab's filter slot, closes the popup and refreshes
			// the list.
			holder.tv_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Position 0 clears the filter on tabs 1..3, where it is the "全部" entry. On
					// tab 0 it is a real city, so its name is stored like any other.
					if (position == 0) {
						if (filterPosition == 0) {
							filters[filterPosition] = item.name;
							filtersString[filterPosition] = item.name;
						} else {
							filters[filterPosition] = null;
							filtersString[filterPosition] = null;
						}

					} else if (filterPosition != 0) {
						filters[filterPosition] = item.code;
						filtersString[filterPosition] = item.name;
					} else {
						filters[filterPosition] = item.name;
						filtersString[filterPosition] = item.name;
					}
					notifyDataSetChanged();
					mPopupWindow.dismiss();
					loadData(true);

				}
			});
			return convertView;
		}

		private class ViewHolder {
			TextView tv_name;
		}
	}


	/**
	 * Starts the filter-options request and the first coach page together; the list does not wait
	 * for the filter lists.
	 */
	private void loadFilter() {
		loadFilter1();
		loadData(true);
	}

	/**
	 * Fetches options for tabs 1..3, sending the user's uuid and, when a location is known, the
	 * URL-encoded current city.
	 */
	private void loadFilter1() {
		LoginBean userdata = MyApp.getInstance().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		if (MyApp.getInstance().mLocation != null) {
			try {
				params.put("city", URLEncoder.encode(MyApp.getInstance().getCity(), "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		UIDataProcess.reqData(LoadFilterCondition.class, params, null,
				new IResponseListener() {
					@Override
					public void onSuccess(Object result) {
						LoadFilterCondition data = (LoadFilterCondition) result;
						// Failure and an unsuccessful response leave filterLists at size 1, so
						// showFilter keeps ignoring taps on tabs 1..3.
						if (data != null && data.success) {
							LoadFilterCondition.FilterItem item = new LoadFilterCondition.FilterItem();
							item.name = "全部";
							// One "全部" item with no code is put at the front of every list, so
							// position 0 always means no filter.
							data.area.add(0, item);
							data.coachType.add(0, item);
							data.planType.add(0, item);
							data.sportType.add(0, item);
							filterLists.add(data.coachType);
							filterLists.add(data.planType);
							filterLists.add(data.sportType);
						}
					}

					@Override
					public void onFailure(Object error) {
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
				});
	}

	/**
	 * isRefresh true restarts from page 1 and replaces the list, and false appends the next page.
	 * Each call replaces mSubscription with a new request.
	 */
	private void loadData(final boolean isRefresh) {
		// While a load-more is running, another load-more is dropped. A refresh goes ahead and
		// cancels it below.
		if (!isRefresh && mLoadingFooter.getState() == LoadingFooter.State.Loading) {// 加载更多中
			swipeLayout.setRefreshing(false);
			return;
		}

		// A refresh resets paging and cancels any request still in flight, so a late response from
		// an older query cannot append to the new list.
		if (isRefresh) {
			page = 1;
			isFull = false;
			if (mSubscription != null) {
				mSubscription.unsubscribe();
			}
		} else {
			if (isFull) {//到最后一页
				mLoadingFooter.setState(LoadingFooter.State.Idle);
				return;
			}
			// Drops a load-more while an earlier request is still active, which also keeps page
			// from being requested twice.
			if (mSubscription != null && !mSubscription.isUnsubscribed()) {
				mLoadingFooter.setState(LoadingFooter.State.Idle);
				return;
			}
			mLoadingFooter.setState(LoadingFooter.State.Loading);
		}
		// The query is sent as one URL-encoded JSON array holding a single object, under the
		// "jsons" key, together with the uuid.
		Map<String, String> params = new HashMap<String, String>();
		params.put("uuid", MyApp.getInstance().getUserInfo().message);
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonParams = new JSONObject();
		try {

			if (MyApp.getInstance().mLocation != null) {
				jsonParams.put("longitude", "" + MyApp.getInstance().mLocation.getLongitude());
				jsonParams.put("latitude", "" + MyApp.getInstance().mLocation.getLatitude());
			}
			String key = et.getText().toString();
			if (!TextUtils.isEmpty(key)) {
				jsonParams.put("keyword", key);
			}
			// City is only sent when non-empty, and the other three filters when non-null. A
			// cleared filter is null, so it is simply left out.
			if (!TextUtils.isEmpty(filters[0]))
				jsonParams.put("city", filters[0]);
			if (filters[1] != null)
				jsonParams.put("type", filters[1]);
			if (filters[2] != null)
				jsonParams.put("expertise", filters[2]);
			if (filters[3] != null)
				jsonParams.put("project", filters[3]);
			// The page size of 20 here must match the 20 used below to detect the last page.
			jsonParams.put("currentPage", page);
			jsonParams.put("pageSize", 20);
			jsonArray.put(jsonParams);

			params.put("jsons", URLEncoder.encode(jsonArray.toString(), "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		mSubscription = DataRetrofit.getService().findCoach(params)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<FindCoach>() {
					@Override
					public void onCompleted() {
						mLoadingFooter.setState(LoadingFooter.State.Idle);
						swipeLayout.setRefreshing(false);
					}
					@Override
					public void onError(Throwable e) {
						mLoadingFooter.setState(LoadingFooter.State.Idle);
						swipeLayout.setRefreshing(false);
						// Only a failed refresh shows the full-screen error; a failed load-more
						// just resets the footer and keeps the items already shown.
						if (isRefresh) {
							loadingView.showError();
						}
					}
					@Override
					public void onNext(FindCoach coach) {
						if (coach != null) {
							if (coach.getSuccess()) {
								// The old items are cleared only once a successful response has
								// arrived, so a failed refresh leaves the previous list in place.
								if (isRefresh) {
									adapter.clearAll();
								}
								List<FindCoachItem> data = coach.getItems();
								if (data != null && data.size() > 0) {
									loadingView.showContentView();
									// A short page ends paging. For example, page 1 returning 20
									// items keeps isFull false and moves page to 2. Page 2
									// returning 7 sets isFull true, and the next onBottom returns
									// early.
									isFull = data.size() < 20;
									adapter.addAll(data);
									page++;
								} else {
									if (isRefresh) {
										loadingView.showEmptyNoImage();
									}
									// An empty page also ends paging. The empty view is shown only
									// on refresh, so an empty load-more leaves the list as it is.
									isFull = true;
								}

									} else {
										if (isRefresh) {
											loadingView.showError();
										}
									}
						}
					}
				});
	}
	/**
	 * Province grid for the city tab; it only switches which province's cities are listed and
	 * never writes to filters.
	 */
	private class GvAdapterProvince extends BaseAdapter {
		private List<AreaUtil.Item> list = new ArrayList<>();

		public void addAll(List<AreaUtil.Item> items) {
			list.addAll(items);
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
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(CoachListActivity.this)
						.inflate(R.layout.item_topfilter, null, false);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final AreaUtil.Item item = list.get(position);
			// The province matching provinceId is drawn in blue.
			if (provinceId.equals(item.id)) {
				holder.tv_name.setTextColor(getResources().getColor(
						R.color.blue));
			} else {
				holder.tv_name.setTextColor(getResources().getColor(
						R.color.home_text_title_color));
			}
			holder.tv_name.setText(item.name);
			holder.tv_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Replaces the contents of filterAdapter, the city grid created in the same
					// popup, with this province's cities, then redraws so the highlight moves.
					provinceId=item.id;
					filterAdapter.clear();
					AreaUtil util = new AreaUtil(CoachListActivity.this);
					filterAdapter.addAll(util.getCityStringList(provinceId));
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		private class ViewHolder {
			TextView tv_name;
		}
	}
	/**
	 * RecyclerView adapter for coach rows, wrapped by ExRcvAdapterWrapper so the loading footer
	 * follows the last row.
	 */
	public class LvAdapter extends RecyclerView.Adapter<LvAdapter.ViewHolder> {

		private List<FindCoachItem> list = new ArrayList<>();

		public LvAdapter() {
		}

		public void addAll(List<FindCoachItem> list) {
			this.list.addAll(list);
			notifyDataSetChanged();
		}

		public void clearAll() {
			list.clear();
			notifyDataSetChanged();
		}

		// 创建ViewHolder,返回每一项的布局
		@Override
		public LvAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
				int i) {
			View v = LayoutInflater.from(viewGroup.getContext()).inflate(
					R.layout.item_coashlist, viewGroup, false);
			ViewHolder holder = new ViewHolder(v);
			return holder;
		}

		// 将数据与界面进行绑定的操作
		@Override
		public void onBindViewHolder(LvAdapter.ViewHolder viewHolder,
				final int position) {
			final FindCoachItem item = list.get(position);
			viewHolder.tv_name.setText(item.getName());
			// Missing score and review count are shown as zero.
			if (TextUtils.isEmpty(item.count_socure)) {
				viewHolder.tv_score.setText("0 分");
			} else {
				viewHolder.tv_score.setText(item.count_socure + "分");
			}
			if (TextUtils.isEmpty(item.count_emp)) {
				viewHolder.tv_plun.setText("0 人评价");
			} else {
				viewHolder.tv_plun.setText(item.count_emp + "人评价");
			}
			// A distance of 0 is shown as unknown; any other value is formatted by
			// MyUtils.getDistance.
			if (item.distance == 0) {
				viewHolder.tv_mode.setText("距离未知");
			} else {
				viewHolder.tv_mode
						.setText("距离" + MyUtils.getDistance(item.distance) + "以内");
			}
			viewHolder.tv_sign.setText(item.description);
			String image = item.getImage();
			// With no image name the default head is set directly, which also replaces any image
			// left over from a recycled row.
			if (!TextUtils.isEmpty(image)) {
				Glide.with(getApplicationContext())
						.load("http://pictures.example/picture/" + image)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.error(R.drawable.icon_head_default)
						.into(viewHolder.iv);
			} else {
				viewHolder.iv.setImageResource(R.drawable.icon_head_default);
			}
			// Tapping a row opens CoachHomeActivity, passing the coach id and image name as
			// extras.
			viewHolder.ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CoachListActivity.this,
							CoachHomeActivity.class);
					intent.putExtra("id", item.getId());
					intent.putExtra("image", item.getImage());
					startActivity(intent);
				}
			});
		}

		@Override
		public int getItemCount() {
			return list.size();
		}

		// 自定义的ViewHolder，持有每个Item的的所有界面元素
		public class ViewHolder extends RecyclerView.ViewHolder {
			@ViewInject(id = R.id.tv_name)
			TextView tv_name;
			@ViewInject(id = R.id.tv_score)
			TextView tv_score;
			@ViewInject(id = R.id.tv_plun)
			TextView tv_plun;
			@ViewInject(id = R.id.tv_mode)
			TextView tv_mode;
			@ViewInject(id = R.id.tv_sign)
			TextView tv_sign;
			@ViewInject(id = R.id.image)
			ImageView iv;
			@ViewInject(id = R.id.ll)
			LinearLayout ll;

			/**
			 * Fills the annotated fields by looking up their ids inside the row view.
			 */
			public ViewHolder(View view) {
				super(view);
				FinalActivity.initInjectedView(this, view);
			}
		}
	}

}
