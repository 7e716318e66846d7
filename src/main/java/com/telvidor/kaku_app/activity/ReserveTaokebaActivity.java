/*
 * Shows one scheduled course, passed in the launching Intent under "data", and lets the user book
 * it from the right-hand action-bar button. Booking first asks the server whether the user is a
 * member, then picks the member or non-member price. A zero price books at once through an
 * appointment request; any other price opens SubmitOrderActivity with a Product built from the
 * course. Tapping the address pushes a map fragment onto the back stack inside the content layout,
 * and both the logo and the back key pop that stack before they close the activity.
 */
package com.telvidor.kaku_app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.bean.Appointment;
import com.telvidor.kaku_app.bean.CheckMember;
import com.telvidor.kaku_app.bean.FindClubHomeCourse.FindClubHomeCourseInfo;
import com.telvidor.kaku_app.bean.FindClubsItem;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.Product;
import com.telvidor.kaku_app.fragment.FitnessClubMapFragment;
import com.jmvc.util.IResponseListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 套课霸预约
 */
public class ReserveTaokebaActivity extends BaseActivity {
	private FindClubHomeCourseInfo courseListItem;
	private TextView tv_reservemember_name, tv_price1, tv_price2, tv_reservemember_coach, tv_reservemember_time, tv_address, tv_reservemember_count, tv_beizhu;
	private LinearLayout ll_address;
	private TextView btn_right;

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		initActionBar();
		setAbContentView(R.layout.activity_reserve_taokeba);
		// The content layout takes the layout resource id as its view id because the map fragment
		// is later added into the container with that same id, so the two must stay equal.
		contentLayout.setId(R.layout.activity_reserve_taokeba);
		setTitleText("课程预约");
		setLogo(R.drawable.button_selector_back);
		// Booking does nothing until courseListItem is non-null, that is, only when the Intent
		// carried a course.
		btn_right = addRightTextView(R.drawable.btn_buy, "预约");
		btn_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (courseListItem != null) {
					checkMember(courseListItem);
				}
			}
		});
		logoView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
					getSupportFragmentManager().popBackStack();
				} else {
					finish();
				}
			}
		});
		// init has to run before the course is read, since the display code below writes into the
		// views it looks up.
		init();
		courseListItem = (FindClubHomeCourseInfo) getIntent().getSerializableExtra("data");
		if (courseListItem != null) {
			// A zero price shows the free label, and any other price is shown after a yen sign;
			// the same rule holds for the non-member price below.
			if (courseListItem.memberPrice == 0) {
				tv_price1.setText("免费");
			} else {
				tv_price1.setText("￥" + courseListItem.memberPrice);
			}
			if (courseListItem.hourPrice == 0) {
				tv_price2.setText("免费");
			} else {
				tv_price2.setText("￥" + courseListItem.hourPrice);
			}
			tv_reservemember_coach.setText(courseListItem.coach.getName());
			tv_reservemember_name.setText(courseListItem.courseName);
			tv_reservemember_time.setText(courseListItem.planDate + "  " + courseListItem.startTime + "-" + courseListItem.endTime);
			// Remaining seats are empNum minus joinNum, so 20 places with 17 joined shows 3.
			tv_reservemember_count.setText("本课程剩余名额" + (courseListItem.empNum - courseListItem.joinNum) + "人");
			tv_address.setText(courseListItem.address);
			tv_beizhu.setText(courseListItem.memo);

			ll_address.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The map opens only when at least one coordinate is nonzero, so (0, 0) counts
					// as no location; the map gets a one-item club list carrying the course
					// coordinates and its id as a string.
					if (courseListItem.lat != 0 || courseListItem.lng != 0) {
						FragmentManager fm1 = getSupportFragmentManager();
						FragmentTransaction ft1 = fm1.beginTransaction();
						ft1.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
						FitnessClubMapFragment fclf = new FitnessClubMapFragment();
						List<FindClubsItem> list = new ArrayList<FindClubsItem>();
						FindClubsItem findClubsItem = new FindClubsItem();
						findClubsItem.setLat(courseListItem.lat);
						findClubsItem.setLng(courseListItem.lng);
						findClubsItem.setId(courseListItem.id + "");
						list.add(findClubsItem);
						fclf.setClubs(list);
						ft1.add(R.layout.activity_reserve_taokeba, fclf);
						// Putting the map on the back stack lets the logo and the back key close
						// the map first instead of finishing the activity.
						ft1.addToBackStack(null);
						ft1.commit();
					}
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		boolean flag = false;
		// Key code 4 is the back key; with a fragment on the stack the key pops it and is
		// consumed, and otherwise default handling applies.
		if ((paramInt == 4) && (getSupportFragmentManager().getBackStackEntryCount() > 0)) {
			getSupportFragmentManager().popBackStack();
			flag = true;
		} else {
			flag = super.onKeyDown(paramInt, paramKeyEvent);
		}
		return flag;
	}

	private void init() {
		tv_price2 = (TextView) findViewById(R.id.tv_price2);
		tv_price1 = (TextView) findViewById(R.id.tv_price1);
		tv_reservemember_name = (TextView) findViewById(R.id.tv_reservemember_name);
		tv_reservemember_coach = (TextView) findViewById(R.id.tv_reservemember_coach);
		tv_reservemember_time = (TextView) findViewById(R.id.tv_reservemember_time);
		tv_reservemember_count = (TextView) findViewById(R.id.tv_reservemember_count);
		tv_address = (TextView) findViewById(R.id.tv_address);
		ll_address = (LinearLayout) findViewById(R.id.ll_address);
		tv_beizhu = (TextView) findViewById(R.id.tv_beizhu);
	}

	/**
	 * 判断用户是否是会员
	 * 
	 * @param item
	 *            课表信息
	 */
	private void checkMember(final FindClubHomeCourseInfo item) {
		// The member check sends the login message as uuid, the course id as a string, and
		// productType "5", the same type later used for the order.
		LoginBean userdata = mApplication.getUserData();
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("uuid", userdata.getMessage());
		data.put("id", item.id + "");
		data.put("productType", "5");
		UIDataProcess.reqData(CheckMember.class, data, null, new IResponseListener() {
			@Override
			public void onSuccess(Object response) {
				CheckMember data = (CheckMember) response;
				// When success is false only a toast is shown. An isMember of "Y" selects
				// memberPrice and any other value selects hourPrice, then a zero price books
				// directly and a nonzero one goes to the order screen; for example, a non-member
				// with hourPrice 50 reaches gotoOrder with 50.
				if (data.success) {
					// 判断是否有会员价格
					if ("Y".equals(data.isMember)) {
						if (item.memberPrice == 0) { // 有会员价格，有可能为0
							sendAppointment(item);
						} else {
							gotoOrder(item, item.memberPrice);
						}
					} else {// 判断是否有非会员价格
						if (item.hourPrice == 0) { // 有非会员价格，有可能为0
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
			public void onRuning(Object response) {
			}

			@Override
			public void onReqStart() {
				// The progress dialog opened here is closed in onFinish.
				showProgressDialog();
			}

			@Override
			public void onFinish() {
				removeProgressDialog();
			}

			@Override
			public void onFailure(Object response) {
				showToast("请检查网络");
			}
		});
	}

	/**
	 * 去下单
	 * 
	 * @param item
	 *            课表信息
	 */
	private void gotoOrder(FindClubHomeCourseInfo item, double cost) {
		// The Product carries the course id as a string, the chosen price as cost, and only
		// planDate as its start time.
		Product productInfo = new Product();
		productInfo.id = item.id + "";
		productInfo.setName(item.courseName);
		productInfo.setCost(cost);
		productInfo.setStartTime(item.planDate);
		Intent intent = new Intent(this, SubmitOrderActivity.class);
		intent.putExtra("data", productInfo);
		intent.putExtra("productType", "5");
		startActivity(intent);
	}

	/**
	 * 发起预约
	 */
	private void sendAppointment(FindClubHomeCourseInfo item) {
		// A one-element array literal is built with single-quoted values; in place, backslashes
		// are doubled before quotes are escaped, because reversing the order would double the
		// backslash just added before each quote. A null place becomes the text "null".
		String json = "[{id: '" + item.id + "', place: '" + String.valueOf(item.place).replace("\\", "\\\\").replace("'", "\\'") + "', planDate: '" + item.planDate + "', startTime: '" + item.startTime + "', endTime: '" + item.endTime + "'}]";
		LoginBean userdata = MyApp.getInstance().getUserData();
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("uuid", userdata.getMessage());
		data.put("type", 2);
		data.put("courseId", item.id + "");
		// If the encoding call throws, the request is still sent, only without the "jsons" entry.
		try {
			data.put("jsons", URLEncoder.encode(json, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		UIDataProcess.reqData(Appointment.class, data, null, new IResponseListener() {
			@Override
			public void onSuccess(Object response) {
				// A null response gives a generic failure toast, a successful appointment shows a
				// toast and closes the screen, and a refused one shows the server's message.
				if (response != null) {
					Appointment data = (Appointment) response;
					boolean flg = data.getSuccess();
					if (flg) {
						showToast("您的申请已经成功提交，请等待俱乐部的审核");
						ReserveTaokebaActivity.this.finish();
					} else {
						showToast(data.getMessage());
					}
				} else {
					showToast("数据请求失败");
				}
			}

			@Override
			public void onRuning(Object response) {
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
			public void onFailure(Object response) {
				removeProgressDialog();
				showToast("请检查网络");
			}
		});
	}
}
