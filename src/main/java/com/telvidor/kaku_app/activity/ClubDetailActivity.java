/*
 * Shows one club's detail screen from a serialized club item and an image URL passed in the
 * Intent. getData loads the club profile into the header, rating and horizontal course strip,
 * while getCourse and getPlan page two lists into LvAdapter1 and LvAdapter2. Two tabs set listType
 * to choose which list is visible, and the shared pull-up scroll view calls that list's loader;
 * each list keeps its own page index and loaded-all flag, which decide whether pulling stays
 * enabled. Buttons open other activities or push fragments onto a back stack, which the logo and
 * the back key pop before the activity finishes.
 */
package com.telvidor.kaku_app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.bean.Appointment;
import com.telvidor.kaku_app.bean.CheckMember;
import com.telvidor.kaku_app.bean.FindClubHomeCourse;
import com.telvidor.kaku_app.bean.FindClubsItem;
import com.telvidor.kaku_app.bean.FindCoachHome;
import com.telvidor.kaku_app.bean.FindProduct;
import com.telvidor.kaku_app.bean.Grade;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.LoginBeanData;
import com.ixvovan.ecartoon.bean.Product;
import com.telvidor.kaku_app.bean.RequestJoin;
import com.telvidor.kaku_app.fragment.ClubCourseFragment;
import com.telvidor.kaku_app.fragment.FitnessClubMapFragment;
import com.telvidor.kaku_app.util.ImageLoaderUtil;
import com.ixvovan.ecartoon.utils.Utils;
import com.telvidor.kaku_app.view.pulltorefresh.PullToRefreshBase;
import com.telvidor.kaku_app.view.pulltorefresh.PullToRefreshScrollView;
import com.jmvc.util.IResponseListener;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class ClubDetailActivity extends BaseActivity {
	@ViewInject(id = R.id.ll_top)
	private LinearLayout ll_top;
	@ViewInject(id = R.id.image)
	private ImageView image;
	@ViewInject(id = R.id.tv_score)
	private TextView tv_score;
	@ViewInject(id = R.id.tv_pingluncount)
	private TextView tv_pingluncount;
	@ViewInject(id = R.id.ratingbar)
	private RatingBar ratingBar;
	@ViewInject(click = "btnClick", id = R.id.tv_course)
	private TextView tv_course;
	@ViewInject(id = R.id.tv_empty)
	private TextView tv_empty;
	@ViewInject(id = R.id.recyclerView)
	private RecyclerView recyclerView;
	@ViewInject(click = "btnClick", id = R.id.tv_changdi)
	private TextView tv_changdi;
	@ViewInject(click = "btnClick", id = R.id.ll_desc)
	private LinearLayout ll_desc;
	@ViewInject(click = "btnClick", id = R.id.ll_phone)
	private LinearLayout ll_phone;
	@ViewInject(click = "btnClick", id = R.id.tv_address)
	private TextView tv_address;
	@ViewInject(click = "btnClick", id = R.id.tv_join)
	private TextView tv_join;
	@ViewInject(id = R.id.ptrsv)
	private PullToRefreshScrollView ptrsv;
	@ViewInject(id = R.id.fl_1)
	private FrameLayout fl_1;
	@ViewInject(id = R.id.fl_2)
	private FrameLayout fl_2;
	@ViewInject(click = "btnClick", id = R.id.tv_check1)
	private TextView tv_check1;
	@ViewInject(click = "btnClick", id = R.id.tv_check2)
	private TextView tv_check2;
	@ViewInject(id = R.id.iv_check1)
	private ImageView iv_check1;
	@ViewInject(id = R.id.iv_check2)
	private ImageView iv_check2;
	@ViewInject(id = R.id.lv_1)
	private ListView lv1;
	@ViewInject(id = R.id.lv_2)
	private ListView lv2;
	@ViewInject(id = R.id.tv_empty1)
	private TextView tv_empty1;
	@ViewInject(id = R.id.tv_empty2)
	private TextView tv_empty2;

	/**
	 * Null until getData succeeds. The lv1 item tap, the place button, the description button and
	 * the phone button all do nothing while it is null.
	 */
	protected FindCoachHome coachhomeInfo;
	private GalleryAdapter mAdapter;
	private LvAdapter1 adapter1;
	private LvAdapter2 adapter2;
	private FindClubsItem findClubsItem;
	/**
	 * Image address from the "data1" extra. It fills the header image at once, before getData
	 * replaces it with the profile picture.
	 */
	private String url;

	/**
	 * 0 means the product list (fl_1) is showing and 1 means the class list (fl_2). The tab clicks
	 * set it; the pull-up handler and both loaders read it to decide which list's flag controls
	 * pull-to-load.
	 */
	private int listType = 0;

	/**
	 * Next page number for getCourse. It starts at 1, is reset to 1 on a refresh, and goes up only
	 * after a non-empty page arrives.
	 */
	private int index1 = 1;
	/**
	 * Set to true when a page returns fewer than 20 items, returns none, or the request fails.
	 * While it is true, getCourse(false) just ends the refresh animation.
	 */
	private boolean isLoadAll1 = false;

	/**
	 * Page counter for getPlan, kept by the same rules as index1.
	 */
	private int index2 = 1;
	/**
	 * Loaded-all flag for getPlan, kept by the same rules as isLoadAll1.
	 */
	private boolean isLoadAll2 = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setAbContentView(R.layout.activity_club_detail);
		// Gives the content container an id equal to the layout resource id, so the
		// ft.add(R.layout.activity_club_detail, ...) calls in btnClick find it as the fragment
		// container. Changing one value without the other breaks fragment placement.
		contentLayout.setId(R.layout.activity_club_detail);
		// Must run after the layout is set, because it looks up each @ViewInject id in the
		// inflated views and binds the click="btnClick" handlers.
		FinalActivity.initInjectedView(this);
		
		setTitleText("俱乐部");

		setLogo(R.drawable.button_selector_back);
		logoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pops the top fragment (the course timetable or the map) if there is one,
				// otherwise closes the screen. onKeyDown applies the same rule to the hardware
				// back key.
				if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
					getSupportFragmentManager().popBackStack();
				} else
					finish();
			}
		});

		Intent it = getIntent();
		if (it != null) {
			// This may be null when the extra is absent. getData, requestJoin, grade, getCourse,
			// getPlan and the address button return early in that case.
			findClubsItem = (FindClubsItem) it.getSerializableExtra("data");
			url = it.getStringExtra("data1");
			ImageLoaderUtil.displayHome(url, image);
		}

		// The adapters are created before getCourse and getPlan run at the end of onCreate,
		// because the refresh path and the response callbacks use adapter1 and adapter2.
		adapter1 = new LvAdapter1();
		lv1.setAdapter(adapter1);
		lv1.setEmptyView(tv_empty1);

		adapter2 = new LvAdapter2();
		lv2.setAdapter(adapter2);
		lv2.setEmptyView(tv_empty2);

		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Needs the loaded profile for the club name. It then starts OrderDetailActivity
				// with whitchPay 1 and a LoginBeanData built from the club name, the current
				// user's name and the tapped product's id and name.
				LoginBeanData data = new LoginBeanData();
				if (coachhomeInfo == null)
					return;
				data.A = coachhomeInfo.getName();
				data.B = MyApp.getInstance().getUserData().getName();
				data.setId(adapter1.list.get(position).id);
				data.setName(adapter1.list.get(position).name);

				Intent it = new Intent();
				it.setClass(ClubDetailActivity.this, OrderDetailActivity.class);
				it.putExtra("whitchPay", 1);
				it.putExtra("data", data);
				startActivity(it);
			}
		});

		lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ClubDetailActivity.this, ReserveTaokebaActivity.class);
				// The cast selects the Serializable overload of putExtra for the tapped class row.
				intent.putExtra("data", (Serializable) adapter2.list.get(position));
				startActivity(intent);

			}
		});
		// Only pull-up loading is turned on, so the pull-down callback below is never needed.
		ptrsv.setPullRefreshEnable(false);
		ptrsv.setPullLoadEnable(true);

		ptrsv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				if (listType == 0) {
					if (adapter1.getCount() > 0) {
						getCourse(false);
					} else
						ptrsv.onRefreshComplete();
				} else {
					if (adapter2.getCount() > 0) {
						getPlan(false);
					} else {
						ptrsv.onRefreshComplete();
					}
				}
			}
		});

		// Horizontal strip that shows coachhomeInfo.course.
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(linearLayoutManager);

		mAdapter = new GalleryAdapter();
		recyclerView.setAdapter(mAdapter);
		// These three requests run independently and their responses can arrive in any order. Each
		// callback touches only its own views and state.
		getData();

		getCourse(true);
		getPlan(true);
	}

	/**
	 * Target of every click="btnClick" binding. It dispatches on the clicked view's id.
	 */
	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.tv_join:
			requestJoin();
			break;
		case R.id.tv_course:
			// Pushes ClubCourseFragment into the content container, passing the club item as
			// "data". It goes on the back stack so the logo or the back key removes it.
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", findClubsItem);
			Fragment fragment = Fragment.instantiate(this, ClubCourseFragment.class.getName());
			fragment.setArguments(bundle);

			ft.add(R.layout.activity_club_detail, fragment);
			// Calls this class's own String overload, which trims long titles and centers the
			// title.
			setTitle("团体课程表");
			ft.addToBackStack(null);
			ft.commit();
			break;
		case R.id.tv_changdi:
			// findClubsItem is non-null here, because getData returns before any request when it
			// is null, so coachhomeInfo can only be set once findClubsItem exists.
			if (coachhomeInfo == null)
				break;
			Intent intent = new Intent(this, ReservePlaceActivity.class);
			intent.putExtra("id", findClubsItem.getId());
			intent.putExtra("name", coachhomeInfo.getName());
			startActivity(intent);
			break;
		case R.id.ll_desc:
			if (coachhomeInfo != null) {
				Intent intent1 = new Intent(this, DescriptionActivity.class);
				intent1.putExtra("title", getSlString(coachhomeInfo.getName()));
				intent1.putExtra("descr", coachhomeInfo.description);
				startActivity(intent1);
			}
			break;
		case R.id.ll_phone:
			if (coachhomeInfo != null) {
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call.
				Intent intent2 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + coachhomeInfo.tell));
				startActivity(intent2);
			}
			break;
		case R.id.tv_address:
			// && binds tighter than ||, so this returns when the item is null or when both
			// coordinates are 0. For example, lat 0 with lng 116 still opens the map.
			if (findClubsItem == null || findClubsItem.getLat() == 0 && findClubsItem.getLng() == 0)
				return;

			FragmentManager fm1 = getSupportFragmentManager();
			FragmentTransaction ft1 = fm1.beginTransaction();
			ft1.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
			// The map fragment gets a one-item list holding just this club and slides in with the
			// push animations.
			FitnessClubMapFragment fclf = new FitnessClubMapFragment();
			List<FindClubsItem> list = new ArrayList<>();
			list.add(findClubsItem);
			fclf.setClubs(list);
			ft1.add(R.layout.activity_club_detail, fclf);
			ft1.addToBackStack(null);
			ft1.commit();
			break;
		case R.id.tv_check1:
			// The scroll view is shared, so switching tabs restores pull-to-load from the shown
			// list's own flag. Here list 1 is shown, so isLoadAll1 true turns pulling off.
			listType = 0;
			iv_check1.setBackgroundResource(R.drawable.bottom_line);
			iv_check2.setBackgroundResource(R.color.transparent);
			fl_1.setVisibility(View.VISIBLE);
			fl_2.setVisibility(View.GONE);
			ptrsv.setPullLoadEnable(!isLoadAll1);
			break;
		case R.id.tv_check2:
			listType = 1;
			iv_check2.setBackgroundResource(R.drawable.bottom_line);
			iv_check1.setBackgroundResource(R.color.transparent);
			fl_2.setVisibility(View.VISIBLE);
			fl_1.setVisibility(View.GONE);
			// Same restore for the class list, using isLoadAll2.
			if (isLoadAll2) {
				ptrsv.setPullLoadEnable(false);
			} else {
				ptrsv.setPullLoadEnable(true);
			}
			break;
		// Submits the rating bar's current value through grade().
		case R.id.btn_clubdetail_star:
			grade();
			break;
		default:
			break;
		}

	}

	/**
	 * A null title falls back to the loaded club name. If no profile is loaded yet, setTitleText
	 * receives getSlString(null), which is null. Gravity 17 is Gravity.CENTER (16 | 1).
	 */
	public void setTitle(String title) {
		if(title==null&&coachhomeInfo!=null){
			setTitleText(getSlString(coachhomeInfo.getName()));
		}else{
			setTitleText(getSlString(title));
		}
		setTitleLayoutGravity(17, 17);
	}
	
	/**
	 * Keeps at most 8 characters and adds "..." when the text is longer. A 10-character name
	 * becomes its first 8 characters plus "...", 11 in all; text of 8 characters or fewer, and
	 * null, come back unchanged.
	 */
	private String getSlString(String text){
		if(text==null)return text;
		if(text.length()>8){
			text = text.substring(0, 8)+"...";
		}
		return text;
	}

	/**
	 * Posts the user's uuid (taken from getMessage) and the club id, then fills the header from
	 * the FindCoachHome response.
	 */
	private void getData() {
		if (findClubsItem == null)
			return;
		LoginBean userdata = MyApp.getInstance().getUserData();

		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		params.put("id", findClubsItem.getId());

		UIDataProcess.reqData(FindCoachHome.class, params, null, new IResponseListener() {
			@Override
			public void onRuning(Object result) {

			}

			@Override
			public void onReqStart() {
				showProgressDialog();
			}

			@Override
			public void onSuccess(Object result) {
				coachhomeInfo = (FindCoachHome) result;
				if (coachhomeInfo != null) {
					if (coachhomeInfo.getSuccess()) {
						// The course strip shows only when the profile has courses; otherwise the
						// empty-text view takes its place.
						if (coachhomeInfo.course != null && coachhomeInfo.course.size() > 0) {
							ll_top.setVisibility(View.VISIBLE);
							tv_empty.setVisibility(View.GONE);
							mAdapter.addAll(coachhomeInfo.course);
						} else {
							ll_top.setVisibility(View.GONE);
							tv_empty.setVisibility(View.VISIBLE);
						}
						// Puts the fixed picture base address in front of the relative image name
						// from the profile.
						ImageLoaderUtil.displayHome("http://www.fitclub.example/picture/" + coachhomeInfo.image, image);
						setTitleText(getSlString(coachhomeInfo.getName()));
						tv_pingluncount.setText(coachhomeInfo.appraise.appraiseCount + "人评价");
						tv_score.setText(Utils.get2Xiaoshu(coachhomeInfo.appraise.avgGrade));
						// avgGrade is on a 0 to 100 scale, so 85 becomes 4.25 stars. Appending ""
						// lets parseFloat read whatever numeric type avgGrade has through its
						// string form.
						ratingBar.setRating(Float.parseFloat(coachhomeInfo.appraise.avgGrade + "") / 20);// 满分5星
						tv_address.setText(coachhomeInfo.address);
					} else {
						showToast(coachhomeInfo.getMessage());
					}
				} else {
					showToast("数据请求失败");
				}
			}

			@Override
			public void onFinish() {
				removeProgressDialog();
			}

			@Override
			public void onFailure(Object result) {
				 // Only shows a toast; onFinish still removes the progress dialog.
				 showToast("请检查网络");
			}
		});
	}

	/**
	 * 申请加入 requestJoin
	 */
	private void requestJoin() {
		// Sends the uuid and club id. The progress dialog spans the request, and the toast shows
		// success, the server's message, or a generic failure.
		if (findClubsItem == null)
			return;
		LoginBean userdata = mApplication.getUserData();

		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		params.put("id", findClubsItem.getId());

		UIDataProcess.reqData(RequestJoin.class, params, null, new IResponseListener() {
			@Override
			public void onRuning(Object result) {
			}

			@Override
			public void onReqStart() {
				showProgressDialog();
			}

			@Override
			public void onSuccess(Object result) {
				RequestJoin response = (RequestJoin) result;
				if (response != null && response.getSuccess()) {
					showToast("申请发送成功");
				} else if (response != null) {
					showToast(response.getMessage());
				} else {
					showToast("数据请求失败");
				}
			}

			@Override
			public void onFinish() {
				removeProgressDialog();
			}

			@Override
			public void onFailure(Object result) {
				 showToast("请检查网络");
			}
		});

	}

	private void grade() {
		if (findClubsItem == null)
			return;

		// Turns stars back to the 0 to 100 scale as a string, so 3.5 stars sends "70.0". The bar
		// also shows the loaded average, so unchanged stars submit that average.
		String score = ratingBar.getRating() * 20 + "";

		LoginBean userdata = mApplication.getUserData();

		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		// The score goes inside a JSON-like array string with the club id and an empty memo, sent
		// under "jsons".
		String json = "[{id: '" + findClubsItem.getId() + "', memo: '', score: '" + score + "' }]";
		params.put("jsons", json);

		UIDataProcess.reqData(Grade.class, params, null, new IResponseListener() {
			@Override
			public void onRuning(Object result) {
			}

			@Override
			public void onReqStart() {
				showProgressDialog();
			}

			@Override
			public void onSuccess(Object result) {
				Grade response = (Grade) result;
				if (response != null) {
					if (response.getSuccess()) {
						showToast("评分成功");
					} else {
						showToast(response.getMessage());
					}
				} else
					showToast("获取数据失败");
			}

			@Override
			public void onFinish() {
				removeProgressDialog();
			}

			@Override
			public void onFailure(Object result) {
				 showToast("请检查网络");

			}
		});

	}

	/**
	 * Holds the product rows of list 1. The lv1 click listener reads its list field directly by
	 * position.
	 */
	private class LvAdapter1 extends BaseAdapter {
		private List<FindProduct.FindProductInfo> list = new ArrayList<>();

		public void addAll(List<FindProduct.FindProductInfo> items) {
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and caches the child views once per recycled row, then reuses them through
			// the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_coachhome, null, false);
				convertView.setTag(holder);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_descr = (TextView) convertView.findViewById(R.id.tv_descr);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.btn_buy = (Button) convertView.findViewById(R.id.btn_buy);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			FindProduct.FindProductInfo item = list.get(position);

			holder.tv_name.setText(item.name);
			holder.tv_descr.setText(item.memo);
			// A cost of 0 shows the free label instead of the number.
			if (item.cost == 0) {
				holder.tv_price.setText("免费");
			} else {
				holder.tv_price.setText(item.cost + "");
			}

			ImageLoaderUtil.displayImage("http://www.fitclub.example/picture/" + item.image1, holder.image);

			return convertView;
		}

		private class ViewHolder {
			TextView tv_name;
			TextView tv_descr;
			TextView tv_price;
			Button btn_buy;
			ImageView image;
		}

	}

	/**
	 * Holds the scheduled class rows of list 2, read by position in the lv2 click listener.
	 */
	private class LvAdapter2 extends BaseAdapter {
		private List<FindClubHomeCourse.FindClubHomeCourseInfo> list = new ArrayList<FindClubHomeCourse.FindClubHomeCourseInfo>();

		public void addAll(List<FindClubHomeCourse.FindClubHomeCourseInfo> items) {
			list.addAll(items);
			notifyDataSetChanged();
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
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_taokeba_club, null, false);
				convertView.setTag(holder);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_price1 = (TextView) convertView.findViewById(R.id.tv_price1);
				holder.tv_price2 = (TextView) convertView.findViewById(R.id.tv_price2);
				holder.btn_buy = (Button) convertView.findViewById(R.id.btn_buy);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			FindClubHomeCourse.FindClubHomeCourseInfo item = list.get(position);

			holder.tv_name.setText(item.courseName);
			holder.tv_date.setText(item.planDate);
			// The member price and the hourly price are shown side by side as plain numbers.
			holder.tv_price1.setText(item.memberPrice + "");
			holder.tv_price2.setText(item.hourPrice + "");
			// Shows the time range as start-end, for example "09:00-10:00" when the fields hold
			// those strings.
			holder.tv_time.setText(item.startTime + "-" + item.endTime);

			ImageLoaderUtil.displayImage("http://www.fitclub.example/picture/" + item.image, holder.image);

			return convertView;
		}

		private class ViewHolder {
			TextView tv_name;
			TextView tv_date;
			TextView tv_time;
			TextView tv_price1;
			TextView tv_price2;
			Button btn_buy;
			ImageView image;
		}
	}

	/**
	 * Adapter for the horizontal course strip. It only appends, and getData fills it from the
	 * profile's course list.
	 */
	private class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
		private List<FindCoachHome.CourseItem> list = new ArrayList<FindCoachHome.CourseItem>();

		@Override
		public int getItemCount() {

			return list.size();
		}

		public void addAll(List<FindCoachHome.CourseItem> items) {
			list.addAll(items);
			notifyDataSetChanged();
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			// Inflates with the parent but without attaching, so the item's layout params apply
			// inside the RecyclerView.
			View view = mInflater.inflate(R.layout.item_coach_service, viewGroup, false);
			ViewHolder viewHolder = new ViewHolder(view);

			viewHolder.mImg = (ImageView) view.findViewById(R.id.image);
			viewHolder.mTxt = (TextView) view.findViewById(R.id.tv_name);
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(ViewHolder viewHolder, int position) {
			FindCoachHome.CourseItem item = list.get(position);
			viewHolder.mTxt.setText(item.courseName);
			ImageLoaderUtil.displayImage("http://www.fitclub.example/picture/" + item.image, viewHolder.mImg);
		}

		private class ViewHolder extends RecyclerView.ViewHolder {
			ImageView mImg;
			TextView mTxt;

			public ViewHolder(View arg0) {
				super(arg0);
			}
		}

	}

	/**
	 * With isrefresh true it restarts at page 1 with an empty list. With false it appends the next
	 * page unless everything is loaded. Each request asks for 20 items on page index1; for 45
	 * items the pages return 20, 20 and 5, which leaves isLoadAll1 true and index1 at 4.
	 */
	private void getCourse(boolean isrefresh) {
		if (findClubsItem == null)
			return;

		if (isrefresh) {
			index1 = 1;
			adapter1.clear();
			adapter1.notifyDataSetChanged();
		} else {
			if (isLoadAll1) {
				ptrsv.onRefreshComplete();
				return;
			}
		}

		LoginBean userdata = MyApp.getInstance().getUserData();

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		params.put("id", findClubsItem.getId());
		params.put("pageSize", "20");
		params.put("currentPage", index1 + "");

		UIDataProcess.reqData(FindProduct.class, params, null, new IResponseListener() {

			@Override
			public void onSuccess(Object result) {
				FindProduct data = (FindProduct) result;
				if (data.success) {
					List<FindProduct.FindProductInfo> item = data.items;
					if (item != null && item.size() > 0) {
						// Fewer than 20 items marks the last page. Exactly 20 keeps loading on,
						// and the next page, if empty, sets the flag.
						isLoadAll1 = item.size() >= 20 ? false : true;
						adapter1.addAll(item);
						index1++;
					} else {
						isLoadAll1 = true;
					}
					// Only changes pull-to-load while this list is visible, because the other tab
					// shares the same scroll view.
					if (listType == 0)
						ptrsv.setPullLoadEnable(!isLoadAll1);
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
				// Ends the refresh animation on every outcome, whatever happened in onSuccess.
				ptrsv.onRefreshComplete();
			}

			@Override
			public void onFailure(Object result) {
				// A failed request stops further paging of this list and turns pulling off.
				isLoadAll1 = true;
				ptrsv.setPullLoadEnable(false);
				ptrsv.onRefreshComplete();
			}
		});
	}

	/**
	 * Same paging scheme as getCourse, for the class schedule, using index2 and isLoadAll2. It
	 * only changes pull-to-load while listType is 1.
	 */
	private void getPlan(boolean isrefresh) {
		if (findClubsItem == null)
			return;

		if (isrefresh) {
			index2 = 1;
			adapter2.clear();
			adapter2.notifyDataSetChanged();
		} else {
			if (isLoadAll2) {
				ptrsv.onRefreshComplete();
				return;
			}
		}

		LoginBean userdata = MyApp.getInstance().getUserData();

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		params.put("id", findClubsItem.getId());
		params.put("pageSize", "20");
		params.put("currentPage", index2 + "");

		UIDataProcess.reqData(FindClubHomeCourse.class, params, null, new IResponseListener() {

			@Override
			public void onSuccess(Object result) {
				FindClubHomeCourse data = (FindClubHomeCourse) result;
				if (data.success) {
					List<FindClubHomeCourse.FindClubHomeCourseInfo> item = data.items;
					if (item != null && item.size() > 0) {
						// Fewer than 20 items marks the last page of the class list.
						isLoadAll2 = item.size() >= 20 ? false : true;
						adapter2.addAll(item);
						index2++;
					} else {
						isLoadAll2 = true;
					}
					if (listType == 1)
						ptrsv.setPullLoadEnable(!isLoadAll2);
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
				// Ends the pull animation whatever the outcome.
				ptrsv.onRefreshComplete();
			}

			@Override
			public void onFailure(Object result) {
				isLoadAll2 = true;
				ptrsv.setPullLoadEnable(false);
				ptrsv.onRefreshComplete();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back pops a pushed fragment first and consumes the key. The activity closes only when
		// the back stack is empty.
		if (keyCode == KeyEvent.KEYCODE_BACK && getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStack();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	private void sendAppointment(final FindClubHomeCourse.FindClubHomeCourseInfo item) {
		String json = "[{id: '" + item.id + "', place: '" + item.place + "', planDate: '"
				+ item.planDate + "', startTime: '" + item.startTime + "', endTime: '" + item.endTime + "'}]";

		LoginBean userdata = MyApp.getInstance().getUserData();

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		params.put("type", 2);
		params.put("courseId", item.id + "");
		try {
			params.put("jsons", URLEncoder.encode(json, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		UIDataProcess.reqData(Appointment.class, params, null, new IResponseListener() {
			@Override
			public void onSuccess(Object result) {
				if (result != null) {
					Appointment data = (Appointment) result;
					boolean flg = data.getSuccess();
					if (flg) {
						showToast("您的申请已经成功提交，请等待俱乐部的审核");
					} else {
						showToast(data.getMessage());
					}
				} else {
					showToast("数据请求失败");
				}
			}

			@Override
			public void onRuning(Object result) {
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
			public void onFailure(Object result) {
				removeProgressDialog();
				showToast("请检查网络");
			}
		});
	}

	private void checkMember(final FindClubHomeCourse.FindClubHomeCourseInfo item) {

		LoginBean userdata = mApplication.getUserData();

		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		params.put("id", item.id + "");
		params.put("productType", "5");

		UIDataProcess.reqData(CheckMember.class, params, null, new IResponseListener() {
			@Override
			public void onRuning(Object result) {
			}

			@Override
			public void onReqStart() {
				showProgressDialog();
			}

			@Override
			public void onSuccess(Object result) {
				CheckMember data = (CheckMember) result;
				if (data.success) {
					if ("Y".equals(data.isMember)) {
						if (item.memberPrice == 0) {
							// 直接预约
							sendAppointment(item);
						} else {
							// 付款/预约
							gotoOrder(item, item.memberPrice);
						}
					} else {
						if (item.hourPrice == 0) {
							// 直接预约
							sendAppointment(item);
						} else {
							gotoOrder(item, item.hourPrice);
						}
					}
				} else {
					showToast("获取数据失败");
				}
			}

			@Override
			public void onFinish() {
				removeProgressDialog();
			}

			@Override
			public void onFailure(Object result) {
				showToast("请检查网络");
			}
		});
	}

	private void gotoOrder(FindClubHomeCourse.FindClubHomeCourseInfo item, double cost) {
		Product productInfo = new Product();
		productInfo.id = item.id + "";
		productInfo.setName(item.courseName);
		productInfo.setCost(cost);
		productInfo.setStartTime(item.planDate);
			Intent intent = new Intent(ClubDetailActivity.this, SubmitOrderActivity.class);
			intent.putExtra("data", productInfo);
			intent.putExtra("productType", "5");
		startActivity(intent);
	}
}
