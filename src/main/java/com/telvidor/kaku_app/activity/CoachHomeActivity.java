/*
 * Shows one coach's profile page. The coach id and an optional picture name arrive in the
 * launching Intent. onCreate works out whether a non-coach user already has a coach and whether it
 * is this one, then init wires the views and three requests start. getData fills the header, the
 * rating, the service gallery and the mode checkboxes. getCourse and getPlan each page through a
 * list, 20 rows per request, into LvAdapter1 and LvAdapter2. Both lists share one pull-up scroll
 * view, so listType, the page counters and the isLoadAll flags decide which list a pull-up extends
 * and whether pull-up is allowed.
 */
package com.telvidor.kaku_app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.telvidor.kaku_app.bean.FindCoachHome;
import com.telvidor.kaku_app.bean.FindProduct;
import com.telvidor.kaku_app.bean.Grade;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.LoginBeanData;
import com.telvidor.kaku_app.bean.PlanInfo;
import com.telvidor.kaku_app.bean.PlanList;
import com.telvidor.kaku_app.bean.RequestJoin;
import com.telvidor.kaku_app.util.ImageLoaderUtil;
import com.jmvc.util.StrUtil;
import com.ixvovan.ecartoon.utils.Utils;
import com.telvidor.kaku_app.view.pulltorefresh.PullToRefreshBase;
import com.telvidor.kaku_app.view.pulltorefresh.PullToRefreshScrollView;
import com.jmvc.util.IResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class CoachHomeActivity extends BaseActivity{

	@ViewInject(id = R.id.ll_top)
	private LinearLayout ll_top;
	@ViewInject(id = R.id.image)
	private ImageView image;
	@ViewInject(id = R.id.ptrsv)	
	private PullToRefreshScrollView ptrsv;
	@ViewInject(id = R.id.recyclerView)
	private RecyclerView recyclerView;
	@ViewInject(click = "btnClick", id = R.id.ll_desc)
	private LinearLayout ll_desc;
	@ViewInject(click = "btnClick", id = R.id.ll_phone)
	private LinearLayout ll_phone;
	@ViewInject(click = "btnClick", id = R.id.tv_course)
	private TextView tv_course;
	@ViewInject(click = "btnClick", id = R.id.tv_check1)
	private TextView tv_check1;
	@ViewInject(click = "btnClick", id = R.id.tv_check2)
	private TextView tv_check2;
	@ViewInject(id = R.id.iv_check1)
	private ImageView iv_check1;
	@ViewInject(id = R.id.iv_check2)
	private ImageView iv_check2;
	@ViewInject(id = R.id.fl_1)
	private FrameLayout fl_1;
	@ViewInject(id = R.id.fl_2)
	private FrameLayout fl_2;
	@ViewInject(click = "btnClick", id = R.id.tv_join)
	private TextView tv_join;
	@ViewInject(id = R.id.ratingbar_coachhome)
	private RatingBar ratingBar;
	@ViewInject(id = R.id.plun)
	private TextView plun;
	@ViewInject(id = R.id.tv_coachfirst_score)
	private TextView tv_score;
	@ViewInject(id=R.id.tv_empty)
	private TextView tv_empty;
	@ViewInject(id=R.id.tv_empty1)
	private TextView tv_empty1;
	@ViewInject(id=R.id.tv_empty2)
	private TextView tv_empty2;
	@ViewInject(id=R.id.lv_coachfirst1)
	private ListView lv_coachfirst1;
	@ViewInject(id=R.id.lv_coachfirst2)
	private ListView lv_coachfirst2;
	@ViewInject(id = R.id.cb_1)
	private CheckBox cb_1;
	@ViewInject(id = R.id.cb_2)
	private CheckBox cb_2;
	
	/**
	 * adapter1 holds the course rows, adapter2 the plan rows and mAdapter the horizontal service
	 * gallery; all three are created in init, which must run before any request callback touches
	 * them.
	 */
	private LvAdapter1 adapter1;
	private LvAdapter2 adapter2;
	private GalleryAdapter mAdapter;

	/**
	 * Stays null until getData returns a response; the course, description and dial branches of
	 * btnClick do nothing while it is null.
	 */
	private FindCoachHome coachhomeInfo;

	// 要查看的教练id
	private String id;
	/**
	 * Picture name from the Intent, shown at once with the picture base address prefixed; getData
	 * later redraws the same view with the coach's own image.
	 */
	private String imageUrl;

	/**
	 * Both flags are set only in onCreate and only for a user who is not a coach; requestJoin and
	 * the rating branch of btnClick read them.
	 */
	private boolean isMyCoach = false;
	private boolean isHaveCoach = false;
	/**
	 * 0 means the course list (fl_1) is showing and 1 means the plan list (fl_2); tv_check1 and
	 * tv_check2 switch it, and pull-up extends only the list it names.
	 */
	private int listType = 0;
	/**
	 * index1 is the next course page to ask for: it starts at 1, grows by one after each non-empty
	 * page and goes back to 1 on a refresh. isLoadAll1 turns true once a page comes back short or
	 * empty, or the request fails.
	 */
	private int index1 = 1;
	private boolean isLoadAll1 = false;
	/**
	 * Same paging state as index1 and isLoadAll1, kept separately for the plan list.
	 */
	private int index2 = 1;
	private boolean isLoadAll2 = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setAbContentView(R.layout.activity_coach_home);
		// Injection looks up the annotated ids in the content view, so it has to come after
		// setAbContentView.
		FinalActivity.initInjectedView(this);
		setTitleText("教练");
		setLogo(R.drawable.button_selector_back);
		
		id = getIntent().getStringExtra("id");
		imageUrl=getIntent().getStringExtra("image");
		if(!StrUtil.isEmpty(imageUrl)){
			ImageLoaderUtil.displayHome("http://www.fitness-app.example/picture/"+imageUrl, image);			
		}

		// 是否为我的教练
		if (!mApplication.isCoach()) {
			// A null id means the user has no coach yet. A match with the viewed id means this is
			// the user's coach: viewing id "7" with coachId "7" sets both flags, and coachId "9"
			// sets only isHaveCoach.
			String coachId = mApplication.getUserData().getCoach().getId();
			if (coachId != null) {
				isHaveCoach = true;
			}
			if (id.equals(coachId)) {
				isMyCoach = true;
			}
		}

		// init must come first because getCourse(true) and getPlan(true) clear adapters that init
		// creates.
		init();

		// 获取基本信息
		getData();
		// 获取课程信息
		getCourse(true);
		// The plan list loads its first page now, although it stays hidden until tv_check2 is
		// tapped.
		getPlan(true);
	};

	private void init() {
		// The bar shows the average set in getData; only a member of this coach can change it.
		// grade() reads its value.
		ratingBar.setIsIndicator(!isMyCoach);
		adapter1 = new LvAdapter1();
		lv_coachfirst1.setAdapter(adapter1);
		lv_coachfirst1.setEmptyView(tv_empty1);
		// A course row opens the order screen in payment mode 1, passing the coach name in A, the
		// signed-in user's name in B, and the product id and name.
		lv_coachfirst1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LoginBeanData data=new LoginBeanData();
				data.A=coachhomeInfo.getName();
				data.B=MyApp.getInstance().getUserData().getName();
				data.setId(adapter1.list.get(position).id);
				data.setName(adapter1.list.get(position).name);
				Intent it=new Intent();
				it.setClass(CoachHomeActivity.this,OrderDetailActivity.class);
				it.putExtra("whitchPay", 1);
				it.putExtra("data", data);
				startActivity(it);
			}
		});
		adapter2 = new LvAdapter2();
		lv_coachfirst2.setAdapter(adapter2);
		lv_coachfirst2.setEmptyView(tv_empty2);
		// A plan row opens the plan detail screen with type 3 and the plan id.
		lv_coachfirst2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(CoachHomeActivity.this, PlanInfoActivity.class);
				intent.putExtra("type", 3);
				intent.putExtra("id", adapter2.list.get(position).id);
				startActivity(intent);
			}
		});
		// Only pull-up is used, and it serves to load the next page; pull-down does nothing.
		ptrsv.setPullRefreshEnable(false);
		ptrsv.setPullLoadEnable(true);
		ptrsv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Only the visible list is extended. If that list has no rows, its first page
				// brought nothing, so the spinner is just closed and no request is sent.
				if (listType == 0) {
					if (adapter1.getCount() > 0) {
						getCourse(false);
					} else {
						ptrsv.onRefreshComplete();
					}
				} else {
					if (adapter2.getCount() > 0) {
						getPlan(false);
					} else {
						ptrsv.onRefreshComplete();
					}
				}
			}
		});
		// Horizontal strip for the coach's service items, which only getData fills.
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		mAdapter = new GalleryAdapter();
		recyclerView.setAdapter(mAdapter);
	}

	/**
	 * Receives every click named by the click attribute of the injected views and dispatches on
	 * the view id.
	 */
	public void btnClick(View v) {
		switch (v.getId()) {
		// 申请
		case R.id.tv_join:
			requestJoin();
			break;
		// 查看课程
		case R.id.tv_course:
			if (coachhomeInfo != null) {
				Intent intent = new Intent(CoachHomeActivity.this, MyClassActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("isMyCoach", isMyCoach);
				intent.putExtra("name", coachhomeInfo.getName());
				intent.putExtra("role", coachhomeInfo.getType());
				intent.putExtra("uuid", coachhomeInfo.getMessage());
				startActivity(intent);
			}
			break;
		// 教练简介
		case R.id.ll_desc:
			if (coachhomeInfo != null) {
				Intent intent = new Intent(CoachHomeActivity.this, DescriptionActivity.class);
				intent.putExtra("title", coachhomeInfo.getName());
				intent.putExtra("descr", coachhomeInfo.description);
				startActivity(intent);
			}
			break;
		// 打电话
		case R.id.ll_phone:
			if (coachhomeInfo != null) {
				Intent intent2 = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + coachhomeInfo.tell));
				startActivity(intent2);
			}
			break;

		// The pull-up switch is shared between the tabs, so each switch restores it from the newly
		// shown list's flag; the other list may have turned it off.
		case R.id.tv_check1:
			listType = 0;
			iv_check1.setBackgroundResource(R.drawable.bottom_line);
			iv_check2.setBackgroundResource(R.color.transparent);

			fl_1.setVisibility(View.VISIBLE);
			fl_2.setVisibility(View.GONE);

			if (isLoadAll1) {
				ptrsv.setPullLoadEnable(false);
			} else {
				ptrsv.setPullLoadEnable(true);
			}

			break;
		case R.id.tv_check2:
			listType = 1;
			iv_check2.setBackgroundResource(R.drawable.bottom_line);
			iv_check1.setBackgroundResource(R.color.transparent);

			fl_2.setVisibility(View.VISIBLE);
			fl_1.setVisibility(View.GONE);

			if (isLoadAll2) {
				ptrsv.setPullLoadEnable(false);
			} else {
				ptrsv.setPullLoadEnable(true);
			}
			break;

		// Rating is sent only by a member of this coach and only when the bar is above zero.
		case R.id.btn_coachhome_star:
			if (!isMyCoach) {
				showToast("您不是TA的会员，不能评分！");
				return;
			}
			if (ratingBar.getRating() == 0) {
				showToast("请先评分");
				return;
			}
			grade();
			break;
		}
	}

	/**
	 * Asks for the coach's profile, sending the session value held in the user data's message and
	 * the coach id. A success fills the header; an unsuccessful answer shows the server's message.
	 */
	private void getData() {

		LoginBean userdata = MyApp.getInstance().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		params.put("id", id);

		UIDataProcess.reqData(FindCoachHome.class, params, null, new IResponseListener() {

			@Override
			public void onSuccess(Object response) {
				coachhomeInfo = (FindCoachHome) response;
				if (coachhomeInfo != null) {
					if (coachhomeInfo.getSuccess()) {
						// With services present the gallery is shown; otherwise the gallery row
						// hides and the empty text shows.
						if (coachhomeInfo.course != null && coachhomeInfo.course.size() > 0) {

							ll_top.setVisibility(View.VISIBLE);
							tv_empty.setVisibility(View.GONE);
							mAdapter.addAll(coachhomeInfo.course);
						} else {
							ll_top.setVisibility(View.GONE);
							tv_empty.setVisibility(View.VISIBLE);
						}
						setTitleText(coachhomeInfo.getName());
						plun.setText(coachhomeInfo.appraise.appraiseCount + "人评价");
						tv_score.setText(Utils.get2Xiaoshu(coachhomeInfo.appraise.avgGrade));
						if(!StrUtil.isEmpty(coachhomeInfo.appraise.avgGrade+"")){
							// The server grade is divided by 20 for the bar, so an average of 80
							// shows a rating of 4.0; grade() multiplies by 20 on the way back.
							ratingBar.setRating((Float.parseFloat(coachhomeInfo.appraise.avgGrade + "")) / 20);							
						}
						ImageLoaderUtil.displayHome("http://www.fitness-app.example/picture/"+coachhomeInfo.image, image);
						// Mode "A" checks cb_1; any other value, null included, checks cb_2.
						if("A".equals(coachhomeInfo.mode)){
							cb_1.setChecked(true);
						}else{
							cb_2.setChecked(true);
						}

					} else {
						showToast(coachhomeInfo.getMessage());
					}
				} else {
					showToast("数据请求失败");
				}
			}

			@Override
			public void onRuning(Object progress) {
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
			public void onFailure(Object error) {
				showToast("请检查网络");
			}
		});
	}

	/* 申请加入 */
	private void requestJoin() {
		// Three local checks run in order before any request: coaches can't apply, members of this
		// coach are told they already joined, and users with another coach are refused.
		if (mApplication.isCoach()) {
			showToast("您是教练，不能申请！");
			return;
		}
		if (isMyCoach) {
			showToast("您已加入！");
			return;
		}
		if (isHaveCoach) {
			showToast("您已有私教，不能申请！");
			return;
		}
		LoginBean userdata = mApplication.getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		params.put("id", id);
		UIDataProcess.reqData(RequestJoin.class, params, null, new IResponseListener() {

			@Override
			public void onSuccess(Object response) {
				RequestJoin result = (RequestJoin) response;
				if (result != null) {
					if (result.getSuccess()) {
						showToast("申请发送成功");
					} else {
						showToast(result.getMessage());
					}
				} else {
					showToast("数据请求失败");
				}
			}

			@Override
			public void onRuning(Object progress) {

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
			public void onFailure(Object error) {
				showToast("请检查网络");
			}
		});
	}

	/* 开始评分 */
	private void grade() {
		// Converts the bar back to the server scale: a rating of 3.5 gives 3.5 × 20 = 70.0, sent
		// as the text "70.0".
		String score = (ratingBar.getRating()) * 20 + "";
		LoginBean userdata = mApplication.getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		// A one-element array string carrying the coach id, an empty memo and the score, built by
		// string joining.
		String json = "[{id: '" + id + "', memo: '', score: '" + score + "' }]";
		params.put("jsons", json);
		UIDataProcess.reqData(Grade.class, params, null, new IResponseListener() {

			@Override
			public void onSuccess(Object response) {
				Grade result = (Grade) response;
				if (result != null) {
					if (result.getSuccess()) {
						showToast("评分成功");
					} else {
						showToast(result.getMessage());
					}
				} else {
					showToast("获取数据失败");
				}
			}

			@Override
			public void onRuning(Object progress) {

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
			public void onFailure(Object error) {
				showToast("请检查网络");
			}
		});
	}

	/**
	 * With isrefresh true, paging restarts at page 1 and the list is emptied and redrawn. With
	 * false and every page already loaded, the spinner closes and no request is sent.
	 */
	private void getCourse(boolean isrefresh) {
		if (isrefresh) {
			index1 = 1;
			adapter1.clear();
			adapter1.notifyDataSetChanged();
		} else if (isLoadAll1) {
			ptrsv.onRefreshComplete();
			return;
		}

		LoginBean userdata = MyApp.getInstance().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		params.put("id", id);
		params.put("pageSize", "20");
		params.put("currentPage", index1 + "");

		UIDataProcess.reqData(FindProduct.class, params, null, new IResponseListener() {

			@Override
			public void onSuccess(Object response) {
				FindProduct data = (FindProduct) response;
				if (data.success) {
					List<FindProduct.FindProductInfo> item = data.items;
					if (item != null && item.size() > 0) {
						// A short page means it was the last: with 45 courses, pages 1 and 2 bring
						// 20 each and page 3 brings 5, which sets isLoadAll1 and leaves index1 at
						// 4.
						isLoadAll1 = item.size() < 20;
						adapter1.addAll(item);
						index1++;
					} else {
						isLoadAll1 = true;
					}

					// Only the visible list may set the shared pull-up switch.
					if (listType == 0) {
						ptrsv.setPullLoadEnable(!isLoadAll1);
					}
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
				// Closes the pull-up spinner when the request ends, whatever the outcome.
				ptrsv.onRefreshComplete();
			}

			@Override
			public void onFailure(Object error) {
				// A failed page ends course paging and turns pull-up off; a later refresh through
				// getCourse(true) is needed to try again.
				isLoadAll1 = true;
				ptrsv.setPullLoadEnable(false);
				ptrsv.onRefreshComplete();
			}
		});
	}

	/**
	 * Works like getCourse for the plan list, except that the coach id goes under the key
	 * "userId".
	 */
	private void getPlan(boolean isrefresh) {

		if (isrefresh) {
			index2 = 1;
			adapter2.clear();
			adapter2.notifyDataSetChanged();
		} else if (isLoadAll2) {
			ptrsv.onRefreshComplete();
			return;
		}

		LoginBean userdata = MyApp.getInstance().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		params.put("userId", id);
		params.put("pageSize", "20");
		params.put("currentPage", index2 + "");

		UIDataProcess.reqData(PlanList.class, params, null, new IResponseListener() {

			@Override
			public void onSuccess(Object response) {
				PlanList data = (PlanList) response;
				if (data.success) {
					List<PlanInfo> item = data.items;
					if (item != null && item.size() > 0) {
						isLoadAll2 = item.size() < 20;
						adapter2.addAll(item);
						index2++;
					} else {
						isLoadAll2 = true;
					}

					// As for courses, only the visible list may set the shared pull-up switch.
					if (listType == 1) {
						ptrsv.setPullLoadEnable(!isLoadAll2);
					}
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
				ptrsv.onRefreshComplete();
			}

			@Override
			public void onFailure(Object error) {
				// A failed page ends plan paging and turns pull-up off.
				isLoadAll2 = true;
				ptrsv.setPullLoadEnable(false);
				ptrsv.onRefreshComplete();
			}
		});
	}

	/**
	 * Course rows in the item_coachhome layout. Rows are only appended or cleared; clear does not
	 * redraw, so callers call notifyDataSetChanged after it.
	 */
	private class LvAdapter1 extends BaseAdapter {

		private List<FindProduct.FindProductInfo> list = new ArrayList<FindProduct.FindProductInfo>();

		public LvAdapter1() {
		}

		public void addAll(List<FindProduct.FindProductInfo> item) {
			list.addAll(item);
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
			// Rows are reused: a new view gets a holder in its tag, and a recycled view gives back
			// the holder it already has.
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
			// A cost of exactly 0.0 shows the free label; any other cost is shown as its number in
			// text, such as "99.0".
			if (item.cost == 0.0) {
				holder.tv_price.setText("免费");
			} else {
				holder.tv_price.setText(item.cost + "");
			}
			ImageLoaderUtil.displayImage("http://www.fitness-app.example/picture/" + item.image1, holder.image);

			return convertView;
		}

		private class ViewHolder {
			private TextView tv_name;
			private TextView tv_descr;
			private TextView tv_price;
			private ImageView image;
			private Button btn_buy;
		}

	}

	/**
	 * Plan rows, reusing the course row layout; the price field shows unitPrice exactly as
	 * received.
	 */
	private class LvAdapter2 extends BaseAdapter {

		private List<PlanInfo> list = new ArrayList<PlanInfo>();

		public LvAdapter2() {
		}

		public void addAll(List<PlanInfo> item) {
			list.addAll(item);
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
			PlanInfo item = list.get(position);
			holder.tv_name.setText(item.planName);
			holder.tv_descr.setText(item.briefing);
			holder.tv_price.setText(item.unitPrice);
			ImageLoaderUtil.displayImage("http://www.fitness-app.example/picture/" + item.image1, holder.image);

			return convertView;
		}

		private class ViewHolder {
			private TextView tv_name;
			private TextView tv_descr;
			private TextView tv_price;
			private ImageView image;
			private Button btn_buy;
		}

	}

	/**
	 * Service items for the horizontal strip. There is no clear, so items only build up, and
	 * getData runs once per screen.
	 */
	private class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
		private List<FindCoachHome.CourseItem> list = new ArrayList<FindCoachHome.CourseItem>();

		@Override
		public int getItemCount() {
			return list.size();
		}

		public void addAll(List<FindCoachHome.CourseItem> item) {
			list.addAll(item);
			notifyDataSetChanged();
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflating against the parent with attach false keeps the item layout's size
			// parameters without adding the view twice.
			View view = mInflater.inflate(R.layout.item_coach_service, parent, false);
			ViewHolder viewHolder = new ViewHolder(view);
			viewHolder.mImg = (ImageView) view.findViewById(R.id.image);
			viewHolder.mTxt = (TextView) view.findViewById(R.id.tv_name);
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(ViewHolder viewHolder, int i) {
			FindCoachHome.CourseItem item = list.get(i);
			viewHolder.mTxt.setText(item.courseName);
			ImageLoaderUtil.displayImage("http://www.fitness-app.example/picture/" + item.image, viewHolder.mImg);
		}

		private class ViewHolder extends RecyclerView.ViewHolder {
			ImageView mImg;
			TextView mTxt;

			public ViewHolder(View itemView) {
				super(itemView);
			}
		}
	}
}
