/*
 * Shows a paged, searchable and filterable list of fitness clubs for the current city, with a
 * button that lays a map fragment over the same container. A refresh (pull, search button, filter
 * pick or city change) bumps a request generation, resets paging and asks for page 1. Load-more
 * asks for the next page using the keyword saved at the last refresh. Filter options load once per
 * city into three lists, each with a shared leading "all" entry. Picking an option in the popup
 * grid writes into the shared filters array and starts a refresh, and responses from before the
 * latest refresh are dropped.
 */
package com.telvidor.kaku_app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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

import com.telvidor.kaku_app.BaseFragment;
import com.ixvovan.ecartoon.MyApp;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.activity.ChooseCityActivity;
import com.telvidor.kaku_app.activity.ClubDetailActivity;
import com.telvidor.kaku_app.bean.FindClubs;
import com.telvidor.kaku_app.bean.FindClubsItem;
import com.telvidor.kaku_app.bean.LoadFilterCondition;
import com.telvidor.kaku_app.bean.LoadFilterCondition.FilterItem;
import com.ixvovan.ecartoon.bean.LoginBean;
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
 * Acts as the XListView listener, so pull-to-refresh lands in onRefresh and scrolling to the
 * footer lands in onLoadMore.
 */
public class FitnessClubListFragment extends BaseFragment implements
		XListView.IXListViewListener {

	private View view;
	@ViewInject(id = R.id.listView)
	private XListView listView;
	@ViewInject(id = R.id.iv_line)
	private ImageView iv_line;
	public FitnessClubListAdapter fitnessClubListAdapter;
	/**
	 * Page number sent with the next list request; set to 1 on refresh and advanced only after a
	 * successful response.
	 */
	private int Index = 1;
	/**
	 * Total item count reported by the server. A refresh sets it to 1 so an empty adapter (0 < 1)
	 * still sends the first request. Once the adapter holds this many items, loadData sends
	 * nothing more.
	 */
	private int totalDataCount = 1;
	/**
	 * Bumped on every refresh. Each list request captures the value, so a reply to an older
	 * request is ignored instead of appended to the new list.
	 */
	private int reqGeneration = 0;
	@ViewInject(id = R.id.search)
	private ImageView search2;
	@ViewInject(id = R.id.fiterkey)
	private EditText fiterkey;
	private ImageView switchbtn;
	private PopupWindow mPopupWindow;

	private String key;// 用户输入的查询关键字
	/**
	 * Keyword captured at the last refresh. Load-more reuses it, so later pages match page 1 even
	 * if the text box was edited since.
	 */
	private String pageKey;

	/**
	 * Created on the first switch to the map, then only shown or hidden.
	 */
	protected FitnessClubMapFragment fclf;

	private TextView[] tv_top = new TextView[3];
	private static String topString[] = { "城区", "卡种", "项目" };
	/**
	 * Chosen value per category, null meaning no filter. Index 0 holds an area name; indexes 1 and
	 * 2 hold item codes.
	 */
	private String filters[] = new String[3];
	private int filterPosition = 0;// 按顺序，城区为0，卡种为1，项目为2
	/**
	 * Option lists in the same category order as filters. Empty until loadFilter succeeds, and
	 * showFilter does nothing while it is empty.
	 */
	private List<List<LoadFilterCondition.FilterItem>> filterLists = new ArrayList<List<LoadFilterCondition.FilterItem>>();

	@Override
	public void addChildView(ViewGroup contentLayout) {
		view = act.getLayoutInflater().inflate(R.layout.fitness_club, null);
		contentLayout.addView(view, layoutParamsFF);
		FinalActivity.initInjectedView(this, view);
		// Gives the container the layout's id so the map fragment can later be added into it with
		// ft.add(R.layout.fitness_club, ...).
		contentLayout.setId(R.layout.fitness_club);

		setTitleText("俱乐部列表");
		layoutParamsWW.leftMargin = Utils.dip2px(act, 10);
		logoView.setVisibility(View.VISIBLE);
		logoView.setText(MyApp.getInstance().getNowCity() + "\u25bc");
		logoView.setTextColor(getResources().getColor(R.color.white));
		logoView.setTextSize(16f);
		logoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(act, ChooseCityActivity.class);
				// Request code 1113 is the one handled in onActivityResult to apply a new city.
				startActivityForResult(intent, 1113);
			}
		});
		switchbtn = addRightButtonViewNeedMargin(R.drawable.icon_list);
		// The tag tracks the mode: 1 means the list is showing and the next tap opens the map, 2
		// means the map is showing.
		switchbtn.setTag(1);
		switchbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int i = (Integer) v.getTag();
				if (i == 1) {
					switchbtn.setImageResource(R.drawable.icon_map);
					switchbtn.setTag(2);
					FragmentTransaction ft = getFragmentManager()
							.beginTransaction();
					ft.setCustomAnimations(R.anim.push_right_in,
							R.anim.push_right_out);
					if (fclf == null) {
						fclf = new FitnessClubMapFragment();
						ft.add(R.layout.fitness_club, fclf);
					} else {
						ft.show(fclf);
					}
					fclf.loadData();
					ft.commit();
				} else {
					switchbtn.setImageResource(R.drawable.icon_list);
					switchbtn.setTag(1);
					FragmentTransaction ft = getFragmentManager()
							.beginTransaction();
					ft.setCustomAnimations(R.anim.push_left_in,
							R.anim.push_left_out);
					// Reached only with tag 2, which is set in the same branch that creates fclf,
					// so fclf is not null here.
					ft.hide(fclf);
					ft.commit();
				}
			}
		});

		tv_top[0] = (TextView) view.findViewById(R.id.tv_top1);
		tv_top[1] = (TextView) view.findViewById(R.id.tv_top2);
		tv_top[2] = (TextView) view.findViewById(R.id.tv_top3);

		tv_top[0].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// filterPosition must be set before showFilter, which picks the option list by it,
				// and before GvAdapter, which reads it when drawing and on clicks.
				filterPosition = 0;
				cleartopText();
				setClickText();
				showFilter();
			}
		});
		tv_top[1].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filterPosition = 1;
				cleartopText();
				setClickText();
				showFilter();
			}
		});
		tv_top[2].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filterPosition = 2;
				cleartopText();
				setClickText();
				showFilter();
			}
		});

		initList();
	}

	/**
	 * Resets every header to gray with the down marker. It also runs when the popup closes, so no
	 * header stays highlighted.
	 */
	private void cleartopText() {
		for (int i = 0; i < tv_top.length; i++) {
			tv_top[i].setTextColor(getResources().getColor(R.color.gray));
			tv_top[i].setText(topString[i] + " \u2228");
		}
	}

	private void setClickText() {
		tv_top[filterPosition].setTextColor(getResources()
				.getColor(R.color.orange));
		tv_top[filterPosition].setText(topString[filterPosition] + " \u2227");
	}

	public boolean isReq = false;

	private void fiterUser() {
		// The key is set before the refresh starts, so onRefresh passes the current text into
		// loadData.
		key = fiterkey.getText().toString();
		listView.startPullRefresh();
	}

	private void initList() {
		search2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fiterUser();
			}
		});
		// Keeps key in step with the field, so a plain pull-to-refresh also searches the typed
		// text without pressing the search button.
		fiterkey.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				key = arg0.toString();
			}
		});
		fitnessClubListAdapter = new FitnessClubListAdapter();
		listView.setAdapter(fitnessClubListAdapter);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.startPullRefresh();

		// Runs alongside the first list refresh. The headers stay inert until this reply fills
		// filterLists.
		loadFilter();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent it = new Intent();
				it.setClass(act, ClubDetailActivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// The list position is one higher than the adapter index, so position 1 reads
				// adapter item 0.
				it.putExtra("data",
						fitnessClubListAdapter.list.get(arg2 - 1));
				it.putExtra("data1", "http://www.clubs.example/picture/"
						+ fitnessClubListAdapter.list.get(arg2 - 1)
								.getImage());
				act.startActivity(it);
			}
		});
	}

	@Override
	public void onRefresh() {
		loadData(true, key);
	}

	@Override
	public void onLoadMore() {
		loadData(false, pageKey);
	}

	/**
	 * With isrefresh, it resets paging and clears the adapter before sending, so page 1 replaces
	 * the old rows. Without it, it appends the next page. Either way the request is skipped when
	 * the adapter already holds totalDataCount items.
	 */
	private void loadData(final boolean isrefresh, final String keyword) {
		if (isrefresh) {
			reqGeneration++;
			pageKey = keyword;
			Index = 1;
			fitnessClubListAdapter.list.clear();
			totalDataCount = 1;
			fitnessClubListAdapter.notifyDataSetChanged();
		}

		// Example: the server reported 25 items and three pages of 10 are loaded, so 30 >= 25 and
		// only the footer text is updated.
		if (fitnessClubListAdapter.getCount() >= totalDataCount) {
			listView.notifyFootViewTextChange();
		} else {
			LoginBean userdata = MyApp.getInstance().getUserData();
			String keywordString = keyword;
			// An empty keyword counts as no keyword, so the parameter is left out rather than sent
			// blank.
			if ("".equals(keywordString)) {
				keywordString = null;
			}
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("uuid", userdata.getMessage());
			if (keywordString != null) {
				params.put("keyword", keywordString);
			}
			// Sends the current page; it advances only after a successful response. A refresh
			// resets it to 1, so the first request asks for page "1".
			params.put("currentPage", "" + Index);
			// Each filter is sent only when chosen, and is URL-encoded as UTF-8. If encoding
			// throws, the parameter is just left out.
			if (filters[0] != null) {
				try {
					params.put("county", URLEncoder.encode(filters[0], "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			if (filters[1] != null) {
				try {
					params.put("proType", URLEncoder.encode(filters[1], "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			if (filters[2] != null) {
				try {
					params.put("typeId", URLEncoder.encode(filters[2], "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			try {
				params.put("city", URLEncoder.encode(MyApp.getInstance().getNowCity(), "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			isReq = true;
			// Captured per request and compared in onSuccess against the counter, which a newer
			// refresh may have advanced.
			final int gen = reqGeneration;
			UIDataProcess.reqData(FindClubs.class, params, null,
					new IResponseListener() {
						@Override
						public void onSuccess(Object arg0) {
							FindClubs fm = (FindClubs) arg0;
							if (gen != reqGeneration) {
								return;
							}
							if (fm != null) {
								if (fm.getSuccess()) {
									// Advancing the page only here means a failed or unsuccessful
									// reply leaves Index unchanged, so the next load-more retries
									// the same page.
									Index++;
									totalDataCount = fm.getPageInfo()
											.getTotalCount();
									listView.setTotalDataCount(totalDataCount);
									List<FindClubsItem> data = fm.getItems();
									int size = data.size();
									for (int i = 0; i < size; i++) {
										fitnessClubListAdapter.add(data.get(i));
									}
									fitnessClubListAdapter
											.notifyDataSetChanged();
									listView.notifyFootViewTextChange();
								} else {
									listView.notifyFootViewTextChange();
								}
							} else {
								listView.notifyFootViewTextChange();
							}
						}

						@Override
						public void onRuning(Object arg0) {
						}

						@Override
						public void onReqStart() {
						}

						@Override
						public void onFinish() {
							// Runs after success or failure, so the request flag is always cleared
							// and the footer updated.
							isReq = false;
							listView.notifyFootViewTextChange();
						}

						@Override
						public void onFailure(Object arg0) {
							listView.notifyFootViewTextChange();
						}
					});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On a new city, the selections are dropped by a fresh null array, then the list, the
		// filter options and the map (if created) all reload for that city.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case 1113:
				logoView.setText(MyApp.getInstance().getNowCity() + "\u25bc");
				filters = new String[3];
				listView.startPullRefresh();
				loadFilter();
				if (fclf != null) {
					fclf.loadData();
				}
				break;
			}
		}
	}

	/**
	 * On success it clears the current selections and rebuilds all three option lists. On failure
	 * or an unsuccessful reply, the previous lists and selections stay as they were.
	 */
	private void loadFilter() {
		LoginBean userdata = MyApp.getInstance().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		try {
			params.put("city", URLEncoder.encode(MyApp.getInstance().getNowCity(), "utf-8"));
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}

		UIDataProcess.reqData(LoadFilterCondition.class, params, null,
				new IResponseListener() {
					@Override
					public void onSuccess(Object arg0) {
						LoadFilterCondition data = (LoadFilterCondition) arg0;
						if (data != null && data.success) {
							for (int i = 0; i < filters.length; i++) {
								filters[i] = null;
							}

							filterLists.clear();

							// One shared item with only a name is put at index 0 of every list.
							// GvAdapter treats position 0 as "no filter" whatever this item holds.
							FilterItem item = new LoadFilterCondition().new FilterItem();
							item.name = "全部";
							data.area.add(0, item);
							data.proType.add(0, item);
							data.sportType.add(0, item);

							// The order must match filterPosition and the filters array: area,
							// card type, sport type.
							filterLists.add(data.area);
							filterLists.add(data.proType);
							filterLists.add(data.sportType);
						}
					}

					@Override
					public void onRuning(Object arg0) {
					}

					@Override
					public void onReqStart() {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onFailure(Object arg0) {
					}
				});
	}

	private void showFilter() {
		// Does nothing until the filter options have loaded.
		if (filterLists.size() == 0) {
			return;
		}
		View popupView = act.getLayoutInflater().inflate(
				R.layout.popupwindow_topfilter, null);
		popupView.setFocusable(true);
		popupView.setFocusableInTouchMode(true);

		mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		// Gives the window a transparent background, which some platform versions need before
		// outside touches dismiss the popup.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		mPopupWindow.setFocusable(true);
		popupView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					mPopupWindow.dismiss();
					return true;
				} else {
					return false;
				}
			}
		});

		// Closing the popup by back key, backdrop tap or selection always restores the header
		// look.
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
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});

		GvAdapter adater = new GvAdapter();
		gv.setAdapter(adater);
		// The grid shows the option list for whichever header was tapped.
		adater.addAll(filterLists.get(filterPosition));

		mPopupWindow.showAsDropDown(iv_line);
	}

	/**
	 * getItem returns the position, not the club, so callers read list directly, as the item click
	 * handler does.
	 */
	class FitnessClubListAdapter extends BaseAdapter {
		public List<FindClubsItem> list = new ArrayList<FindClubsItem>();

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void add(FindClubsItem o) {
			list.add(o);
		}

		public void clear() {
			list.clear();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.fitness_club_item,
						null, false);
				holder.tv1 = (TextView) convertView
						.findViewById(R.id.textView1);// 俱乐部名字
				holder.tv2 = (TextView) convertView
						.findViewById(R.id.textView2);// 评价
				holder.tv3 = (TextView) convertView
						.findViewById(R.id.textView3);// 地址
				holder.tv_scroe = (TextView) convertView
						.findViewById(R.id.tv_score);// 分数
				holder.image = (ImageView) convertView
						.findViewById(R.id.imageView1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			FindClubsItem item = list.get(position);
			holder.tv1.setText(item.getName());
			// Row text comes from the item's appraise data: review count and the average grade
			// formatted by Utils.get2Xiaoshu.
			holder.tv2.setText(item.appraise.appraiseCount + "人评价");
			holder.tv3.setText(item.getAddress());
			holder.tv_scroe.setText(Utils.get2Xiaoshu(item.appraise.avgGrade)
					+ "分");

			String image = item.getImage();
			if (image != null) {
				ImageLoaderUtil.displayImage("http://www.clubs.example/picture/" + image, holder.image);
			}
			return convertView;
		}

		private class ViewHolder {
			TextView tv1, tv2, tv3, tv_scroe;
			ImageView image;
		}
	}

	/**
	 * Adapter for the filter popup. It highlights the current choice in orange and, on a tap,
	 * records the choice and refreshes the list.
	 */
	private class GvAdapter extends BaseAdapter {

		private List<FilterItem> list = new ArrayList<FilterItem>();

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
		public View getView(final int arg0, View convertView, ViewGroup arg2) {
			ViewHolder holder;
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

			final FilterItem item = list.get(arg0);
			holder.tv_name.setText(item.name);

			// With no filter chosen, only the leading "all" entry at position 0 is highlighted.
			if (filters[filterPosition] == null) {
				if (arg0 == 0) {
					holder.tv_name.setTextColor(getResources().getColor(
							R.color.orange));
				} else {
					holder.tv_name.setTextColor(getResources().getColor(
							R.color.gray));
				}
			} else if (filterPosition == 1 || filterPosition == 2) {
				if (filters[filterPosition].equals(item.code)) {
					holder.tv_name.setTextColor(getResources().getColor(
							R.color.orange));
				} else {
					holder.tv_name.setTextColor(getResources().getColor(
							R.color.gray));
				}
			} else {
				if (filters[filterPosition].equals(item.name)) {
					holder.tv_name.setTextColor(getResources().getColor(
							R.color.orange));
				} else {
					holder.tv_name.setTextColor(getResources().getColor(
							R.color.gray));
				}
			}

			holder.tv_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Position 0 clears the filter. Otherwise it stores the code or name the
					// highlight logic compares against, then closes the popup and refreshes so
					// paging restarts with the new filter.
					if (arg0 == 0) {
						filters[filterPosition] = null;
					} else if (filterPosition == 1 || filterPosition == 2) {
						filters[filterPosition] = item.code;
					} else {
						filters[filterPosition] = item.name;
					}
					mPopupWindow.dismiss();
					listView.startPullRefresh();
				}
			});
			return convertView;
		}

		private class ViewHolder {
			TextView tv_name;
		}
	}
}
