/*
 * Lists a club's bookable time slots for one date, filtered by a project and a venue, and opens
 * the detail screen for a tapped slot. getData sends the club id, the date shown in tv_time and
 * any chosen project and venue ids, then refills the project strip, the venue strip and the slot
 * list from the response. The two strip adapters hold the selection: while projectId or factoryId
 * is null, drawing the first entry adopts it as the choice, and drawing the chosen entry records
 * its display name. Tapping a slot asks checkMember for the membership state before
 * ReservePlaceDetailActivity is started.
 */
package com.telvidor.kaku_app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.bean.CheckMember;
import com.telvidor.kaku_app.bean.LoadFactroy;
import com.telvidor.kaku_app.bean.LoadFactroy.FactoryCosts;
import com.telvidor.kaku_app.bean.LoadFactroy.FactoryItem;
import com.telvidor.kaku_app.bean.LoadFactroy.ProjectItem;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.telvidor.kaku_app.view.HorizontalListView;
import com.jmvc.util.IResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class ReservePlaceActivity extends BaseActivity {
	@ViewInject(id = R.id.lv)
	private ListView lv;
	@ViewInject(id = R.id.tv_empty)
	private TextView tv_empty;
	@ViewInject(id = R.id.ll_all)
	private LinearLayout ll_all;
	@ViewInject(id = R.id.hlv_project)
	private HorizontalListView hlv_project;
	@ViewInject(id = R.id.hlv_place)
	private HorizontalListView hlv_place;
	@ViewInject(id = R.id.tv_time)
	private TextView tv_time;
	@ViewInject(id = R.id.ll, click = "btnClick")
	private LinearLayout ll;

	/**
	 * Club id and name come from the "id" and "name" extras of the starting intent; the name
	 * becomes the first part of the "~"-joined title passed on.
	 */
	private String clubId;
	private String clubName;
	/**
	 * Null means no project is chosen yet; HlvAdapter1.getView then fills it from the first
	 * project it draws, and projectName is only ever set there.
	 */
	private String projectId;
	private String projectName;
	/**
	 * Same rule as projectId for the venue strip; HlvAdapter2.getView fills it and sets
	 * factoryName.
	 */
	private String factoryId;
	private String factoryName;
	private LvAdapter adapter;
	private HlvAdapter1 adapter_hlv1;
	private HlvAdapter2 adapter_hlv2;
	/**
	 * The date wheel is inflated once in init and reused by every dialog opened from ll.
	 */
	private View mTimeView1=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setAbContentView(R.layout.activity_reserve_place);
		FinalActivity.initInjectedView(this);
		setTitleText("场地预订");
		setLogo(R.drawable.button_selector_back);
		clubId = getIntent().getStringExtra("id");
		clubName = getIntent().getStringExtra("name");
		// init must run before getData, because the response callbacks fill the adapters it
		// creates; this first request carries no project or venue id.
		init();
		getData();
	}

	private void init() {
		mTimeView1 = mInflater.inflate(R.layout.choose_three, null);
		adapter = new LvAdapter();
		lv.setAdapter(adapter);
		lv.setEmptyView(tv_empty);
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Every adapter here returns null from getItem, so the listeners read the backing
				// list directly.
				checkMember(adapter.list.get(position));
			}
		});
		adapter_hlv1 = new HlvAdapter1();
		hlv_project.setAdapter(adapter_hlv1);
		adapter_hlv2 = new HlvAdapter2();
		hlv_place.setAdapter(adapter_hlv2);

		hlv_project.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				projectId = adapter_hlv1.list.get(position).id + "";
				// A new project clears the venue, so the next request omits factoryId and the
				// first venue drawn from the refreshed strip becomes the choice.
				factoryId = null;
				// Redraws the strip at once so the orange highlight moves to the tapped project
				// before the response arrives.
				adapter_hlv1.notifyDataSetChanged();
				getData();
			}
		});

		hlv_place.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				factoryId = adapter_hlv2.list.get(position).id + "";
				adapter_hlv2.notifyDataSetChanged();
				getData();
			}
		});

		// The confirm action of the date wheel reloads, sending the new tv_time text as planDate.
		initWheelDate(mTimeView1, tv_time, new OnClickListener() {
			@Override
			public void onClick(View v) {
				getData();
			}
		});
	}

	private void checkMember(final FactoryCosts item) {
		LoginBean userdata = mApplication.getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		// The venue id comes from the tapped slot's own factory, not from factoryId.
		params.put("id", item.factory.id+"");
		// Same product type "4" that ReservePlaceDetailActivity passes to SubmitOrderActivity.
		params.put("productType", "4");

		UIDataProcess.reqData(CheckMember.class, params, null,
				new IResponseListener() {

					@Override
					public void onSuccess(Object arg0) {
						CheckMember data = (CheckMember) arg0;
						if (data.success) {
							Intent intent = new Intent(ReservePlaceActivity.this,
									ReservePlaceDetailActivity.class);
							// Only the exact string "Y" counts as a member; any other value,
							// including null, passes false.
							if ("Y".equals(data.isMember)) {
								intent.putExtra("isMember", true);
							} else {
								intent.putExtra("isMember", false);
							}
							intent.putExtra("data", item);
							// The project and venue names come from the last draws of the strips,
							// so they match what was highlighted.
							intent.putExtra("name", clubName + "~" + projectName
									+ "~" + factoryName);
							startActivity(intent);
						} else {
							showToast("获取数据失败");
						}
					}

					@Override
					public void onRuning(Object arg0) {

					}

					@Override
					public void onReqStart() {
						showProgressDialog();
					}

					@Override
					public void onFinish() {
						removeProgressDialog();
					}

					@Override
					public void onFailure(Object arg0) {
						showToast("请检查网络");
					}
				});

	}

	/**
	 * The click attribute on ll names this method, so it must stay public with this name and a
	 * single View parameter.
	 */
	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.ll:
			showDialog(1, mTimeView1, 40);
			break;

		default:
			break;
		}
	}

	private void getData() {
		LoginBean userdata = getMyApplication().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		params.put("toMember", clubId);
		// The date is sent as displayed, so its format is whatever initWheelDate writes into
		// tv_time.
		params.put("planDate", tv_time.getText().toString());
		if (projectId != null) {
			params.put("projectId", projectId);
		}
		if (factoryId != null) {
			params.put("factoryId", factoryId);
		}

		UIDataProcess.reqData(LoadFactroy.class, params, null,
				new IResponseListener() {
					@Override
					public void onSuccess(Object arg0) {
						LoadFactroy data = (LoadFactroy) arg0;
						if (data != null) {
							if (data.success) {
								// Strips are replaced only when the response has entries; an empty
								// or missing list leaves the previous projects or venues on
								// screen.
								if (data.projects != null
										&& data.projects.size() > 0) {
									adapter_hlv1.clear();
									adapter_hlv1.addAll(data.projects);
								}
								if (data.factorys != null
										&& data.factorys.size() > 0) {
									adapter_hlv2.clear();
									adapter_hlv2.addAll(data.factorys);
								}
								// Unlike the strips, the slot list is always cleared on success,
								// so a response without slots shows tv_empty through setEmptyView.
								adapter.clear();
								if (data.factoryCosts != null
										&& data.factoryCosts.size() > 0) {
									// keep only the time part of "date time"
									for (FactoryCosts item : data.factoryCosts) {
										// Splitting on a single space keeps the second piece, so
										// "D 09:30" becomes "09:30"; a value with no space has no
										// second piece and the index access throws.
										item.sp_starttime = item.sp_starttime.split("[ ]")[1];
										item.sp_endtime = item.sp_endtime.split("[ ]")[1];
									}
									adapter.addAll(data.factoryCosts);
								}
							}else{
								// A failed result shows the server's own message text.
								showToast(data.message);
							}
						}else{
							showToast("数据请求失败");
						}
					}

					@Override
					public void onRuning(Object arg0) {

					}

					@Override
					public void onReqStart() {
						showProgressDialog();
					}

					@Override
					public void onFinish() {
						removeProgressDialog();
					}

					@Override
					public void onFailure(Object arg0) {
						showToast("请检查网络");
					}
				});
	}

	/**
	 * Backs the slot list; each row shows the trimmed times as "start-end".
	 */
	private class LvAdapter extends BaseAdapter {
		private List<FactoryCosts> list = new ArrayList<LoadFactroy.FactoryCosts>();

		public void clear() {
			list.clear();
			notifyDataSetChanged();

		}

		public void addAll(List<FactoryCosts> o) {
			list.addAll(o);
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

		/**
		 * Rows are reused through a tagged ViewHolder, so findViewById runs once per inflated row.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_placereserve,
						null, false);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			FactoryCosts item = list.get(position);
			holder.tv_time.setText(item.sp_starttime + "-"
					+ item.sp_endtime);

			return convertView;
		}

		private class ViewHolder {
			TextView tv_time;
		}
	}

	/**
	 * Backs the project strip and, through getView, also establishes and names the project
	 * selection.
	 */
	private class HlvAdapter1 extends BaseAdapter {
		private List<ProjectItem> list = new ArrayList<ProjectItem>();

		public void addAll(List<ProjectItem> o) {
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
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.item_reserveplace_project, null, false);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ProjectItem item = list.get(position);
			holder.tv_name.setText(item.name);
			// On first load projectId is null, so drawing position 0 makes its id the choice and
			// colours it orange while the rest stay gray; the choice is made only when position 0
			// is actually drawn.
			if (projectId == null) {
				if (position == 0) {
					projectId = item.id + "";
					projectName = item.name + "";
					holder.tv_name.setTextColor(getResources().getColor(
							R.color.orange));
				} else {
					holder.tv_name.setTextColor(getResources().getColor(
							R.color.gray));
				}
			} else {
				// Ids are compared as strings because projectId is stored as id + "".
				if (projectId.equals(item.id + "")) {
					projectName = item.name + "";
					holder.tv_name.setTextColor(getResources().getColor(
							R.color.orange));
				} else {
					holder.tv_name.setTextColor(getResources().getColor(
							R.color.gray));
				}
			}
			return convertView;
		}

		private class ViewHolder {
			TextView tv_name;
		}
	}

	/**
	 * Same pattern for venues, driving factoryId and factoryName.
	 */
	private class HlvAdapter2 extends BaseAdapter {
		private List<FactoryItem> list = new ArrayList<FactoryItem>();

		public void addAll(List<FactoryItem> o) {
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
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.item_reserveplace_project, null, false);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			FactoryItem item = list.get(position);
			holder.tv_name.setText(item.name);
			// After a project tap clears factoryId, this branch picks the first venue of the
			// refreshed strip.
			if (factoryId == null) {
				if (position == 0) {
					factoryId = item.id + "";
					factoryName = item.name + "";
					holder.tv_name.setTextColor(getResources().getColor(
							R.color.orange));
				} else {
					holder.tv_name.setTextColor(getResources().getColor(
							R.color.gray));
				}
			} else {
				if (factoryId.equals(item.id + "")) {
					factoryName = item.name + "";
					holder.tv_name.setTextColor(getResources().getColor(
							R.color.orange));
				} else {
					holder.tv_name.setTextColor(getResources().getColor(
							R.color.gray));
				}
			}
			return convertView;
		}

		private class ViewHolder {
			TextView tv_name;
		}
	}

}
