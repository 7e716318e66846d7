/*
 * Shows one group course, received as the serializable "data" extra, and lets the user book it or
 * cancel a booking. onCreate fills the labels and hides the action button when the course time has
 * passed or the user is a coach. A click on that button cancels if hasPartake is "1", and
 * otherwise calls checkMember. checkMember asks the server whether the user is a member and picks
 * memberPrice or hourPrice; a zero price books directly through sendAppointment, any other price
 * opens SubmitOrderActivity through gotoOrder. Successful booking or cancelling returns RESULT_OK
 * with "sth"=1 and finishes.
 */
package com.telvidor.kaku_app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.bean.Appointment;
import com.telvidor.kaku_app.bean.CheckMember;
import com.ixvovan.ecartoon.bean.CourseListItem;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.Product;
import com.telvidor.kaku_app.bean.UndoAppointment;
import com.ixvovan.ecartoon.utils.AbDateUtil;
import com.jmvc.util.IResponseListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;

public class ReserveMemberActivity extends BaseActivity {
	private TextView tv_price2, tv_price1, tv_reservemember_name,
			tv_reservemember_coach, tv_reservemember_time,
			tv_reservemember_count;

	/**
	 * Course start time from the intent, parsed with dateFormatYMDHM; it only decides whether the
	 * button is visible.
	 */
	private String date;
	private CourseListItem courseListItem;
	private TextView btn_right;
	private boolean hasRel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setAbContentView(R.layout.activity_reserve_member);
		setTitleText("团体课程预约");

		setLogo(R.drawable.button_selector_back);
		btn_right = addRightTextView(R.drawable.btn_buy, "预约");
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// With no course item the button does nothing.
				if (courseListItem != null) {
					// "1" marks a course the user already joined; the same test relabels the
					// button further down.
					if ("1".equals(courseListItem.getHasPartake())) {
						sendUndoAppointment();
					} else {
						checkMember();
					}

				}

			}
		});
		// Views must be bound before the labels below are filled.
		init();

		Intent intent = getIntent();
		courseListItem = (CourseListItem) intent.getSerializableExtra("data");
		hasRel = intent.getBooleanExtra("data1", false);
		date = intent.getStringExtra("date");
		// A null or empty date leaves the button in its default visible state.
		if (date != null && !"".equals(date)) {
			long datetime = AbDateUtil.getDateByFormat(date,
					AbDateUtil.dateFormatYMDHM).getTime();

			// This local Date shadows the date field and only supplies the current time.
			Date date = new Date();
			long today = date.getTime();
			// A start equal to or before now hides the button. For example, a 09:00 course viewed
			// at 10:00 cannot be booked or cancelled.
			if ((datetime <= today)) {
				btn_right.setVisibility(View.INVISIBLE);
			} else {
				btn_right.setVisibility(View.VISIBLE);
			}
		}
		// Checked after the date rule, so coaches never see the button, whatever the date.
		if (getMyApplication().isCoach()) {
			btn_right.setVisibility(View.INVISIBLE);
		}
		if (courseListItem != null) {

			// memberPrice is the rate charged to members and hourPrice the rate for everyone else,
			// matching the choice in checkMember; zero shows the free label.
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
			if ("1".equals(courseListItem.getHasPartake())) {
				btn_right.setText("取消预约");
			}
			tv_reservemember_coach.setText(courseListItem.getCoach().getName());
			tv_reservemember_name.setText(courseListItem.getCourse());
			tv_reservemember_time
					.setText(courseListItem.getPlanDate()
							+ "  " + courseListItem.getStartTime() + "-"
							+ courseListItem.getEndTime());
			// getCount is the capacity and getJoinNum the number already signed up;
			// sendAppointment compares the same two values.
			tv_reservemember_count.setText("本课程可容纳"
					+ courseListItem.getCount() + "人\n已有"
					+ courseListItem.getJoinNum() + "人报名");
		}

	}

	private void init() {
		tv_price2 = (TextView) findViewById(R.id.tv_price2);
		tv_price1 = (TextView) findViewById(R.id.tv_price1);
		tv_reservemember_name = (TextView) findViewById(R.id.tv_reservemember_name);
		tv_reservemember_coach = (TextView) findViewById(R.id.tv_reservemember_coach);
		tv_reservemember_time = (TextView) findViewById(R.id.tv_reservemember_time);
		tv_reservemember_count = (TextView) findViewById(R.id.tv_reservemember_count);
	}

	/**
	 * Sends uuid, course id and productType "5". isMember "Y" picks memberPrice, anything else
	 * picks hourPrice. For example, a member with memberPrice 0 is booked at once, while a
	 * non-member with hourPrice 30 goes to the order screen with cost 30.
	 */
	private void checkMember() {
		LoginBean loginbean = mApplication.getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", loginbean.getMessage());
		params.put("id", courseListItem.getId());
		params.put("productType", "5");
		UIDataProcess.reqData(CheckMember.class, params, null,
				new IResponseListener() {

					@Override
					public void onSuccess(Object result) {
						CheckMember data = (CheckMember) result;
						if (data.success) {
							if ("Y".equals(data.isMember)) { // 是会员
								// 判断是否免费
								if (courseListItem.memberPrice == 0) {
									sendAppointment();
								} else {
									gotoOrder(courseListItem.memberPrice);
								}
							} else {
								// 判断是否免费
								if (courseListItem.hourPrice == 0) {
									sendAppointment();
								} else {
									gotoOrder(courseListItem.hourPrice);
								}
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
						removeProgressDialog();
						showToast("请检查网络");
					}

				});
	}

	/**
	 * The course becomes a Product: its id, name, the chosen cost, and planDate as the start time,
	 * with the same productType "5" as checkMember. The order screen is started without waiting
	 * for a result, so this screen stays open.
	 */
	private void gotoOrder(double cost) {
		Product productInfo = new Product();
		productInfo.id = courseListItem.getId();
		productInfo.setName(courseListItem.getCourse());
		productInfo.setCost(cost);
		productInfo.setStartTime(courseListItem.getPlanDate());

		Intent intent = new Intent(ReserveMemberActivity.this,
				SubmitOrderActivity.class);
		intent.putExtra("data", productInfo);
		intent.putExtra("productType", "5");
		startActivity(intent);
	}

	/**
	 * Cancels with type 2, the same type sendAppointment uses for group bookings, keyed by the
	 * course id.
	 */
	private void sendUndoAppointment() {
		LoginBean loginbean = getMyApplication().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", loginbean.getMessage());
		params.put("id", courseListItem.getId());
		params.put("type", 2);
		UIDataProcess.reqData(UndoAppointment.class, params, null,
				new IResponseListener() {

					@Override
					public void onSuccess(Object result) {
						if (result != null) {
							UndoAppointment data = (UndoAppointment) result;
							boolean flg = data.getSuccess();
							if (flg) {
								Intent intent = new Intent();
								intent.putExtra("sth", 1);
								setResult(Activity.RESULT_OK, intent);
								showToast("成功取消预约");
								finish();
							} else {
								showToast(data.getMessage());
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
						removeProgressDialog();
						showToast("请检查网络");
					}

				});

	}

	/**
	 * Stops when the course is full. For example, joinNum 20 and count 20 gives 20 >= 20, so a
	 * toast is shown and nothing is sent. If either value is not numeric, parseInt throws and the
	 * exception is only printed, so booking goes ahead.
	 */
	private void sendAppointment() {
		try {
			if (Integer.parseInt(courseListItem.getJoinNum()) >= Integer
					.parseInt(courseListItem.getCount())) {
				showToastInThread("课程人员已达上限");
				return;
			}
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		}
		// Every value is copied from the course item as received; none goes through an escape
		// step.
		String jsons = "["
				+ "{id: '"
				+ courseListItem.getId()
				+ "', "
				+ "place: '"
				+ courseListItem.getPlace()
				+ "', "
				+ "planDate: '"
				+ courseListItem.getPlanDate()
				+ "', "
				+ "startTime: '"
				+ courseListItem.getStartTime()
				+ "', "
				+ "endTime: '"
				+ courseListItem.getEndTime()
				+ "'"
				+ "}"
				+ "]";

		LoginBean loginbean = getMyApplication().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", loginbean.getMessage());
		params.put("type", 2);
		params.put("courseId", courseListItem.getId());
		try {
			// URL-encoded as UTF-8, the same way as the private-course appointment.
			params.put("jsons", URLEncoder.encode(jsons, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		UIDataProcess.reqData(Appointment.class, params, null,
				new IResponseListener() {

					@Override
					public void onSuccess(Object result) {
						if (result != null) {
							Appointment data = (Appointment) result;
							boolean flg = data.getSuccess();
							if (flg) {
								Intent intent = new Intent();
								intent.putExtra("sth", 1);
								setResult(Activity.RESULT_OK, intent);
								// The success toast says the request was submitted and awaits the
								// club's review.
								showToast("您的申请已经成功提交，请等待俱乐部的审核");
								finish();
							} else {
								showToast(data.getMessage());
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
						removeProgressDialog();
						showToast("请检查网络");
					}

				});

	}

}
