/*
 * Shows one course schedule entry passed in the "info" extra and, where allowed, lets the user
 * cancel the booking or delete the entry. When the isMember extra is true, the reason box and
 * cancel button appear only for the user's own entry with a future date. Otherwise the screen
 * offers deletion. The top-right text button needs a non-empty reason, then calls
 * sendUndoAppointment or sendDelete, and on success either one returns RESULT_OK with extra "sth"
 * set to 1 and closes. A coach viewing an entry whose member role is "E" gets no controls.
 */
package com.telvidor.kaku_app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.ixvovan.ecartoon.bean.CourseListItem;
import com.telvidor.kaku_app.bean.DeleteCourse;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.telvidor.kaku_app.bean.UndoAppointment;
import com.ixvovan.ecartoon.utils.AbDateUtil;
import com.jmvc.util.StrUtil;
import com.jmvc.util.IResponseListener;

import java.util.Date;
import java.util.HashMap;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class ReserveCancelActivity extends BaseActivity {
	@ViewInject(id = R.id.et_reservecancel)
	private EditText et_resion;
	@ViewInject(id = R.id.tv_reservecancel_address)
	private TextView tv_address;
	@ViewInject(id = R.id.tv_reservecancel_from)
	private TextView tv_from;
	@ViewInject(id = R.id.tv_reservecancel_to)
	private TextView tv_to;
	@ViewInject(id = R.id.tv_reservecancel_time)
	private TextView tv_date;
	@ViewInject(id = R.id.tv_reservecancel_name)
	private TextView tv_name;

	/**
	 * Chooses between the cancel-booking and delete flows, both when building the screen and in
	 * the button handler.
	 */
	private boolean isMember;
	private String date;
	private boolean isMyCourse = false;// 我的课表
	private String id;
	private CourseListItem item;
	private TextView btn_cancel;// 右上角取消预约btn

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FinalActivity.initInjectedView(this);
		initActionBar();
		setAbContentView(R.layout.activity_reserve_cancel);
		FinalActivity.initInjectedView(this);
		setLogo(R.drawable.button_selector_back);
		btn_cancel = this.addRightTextView(R.drawable.btn_buy, "取消预约");
		// Starts hidden; init shows it only in the cases it allows.
		btn_cancel.setVisibility(View.INVISIBLE);
		init();
	}

	private void init() {
		// The "info" extra must be present, because item is used below without a null check.
		item = (CourseListItem) getIntent().getSerializableExtra("info");
		isMember = getIntent().getBooleanExtra("isMember", false);

		if (isMember) {
			date = getIntent().getStringExtra("date");
			// 判断当前日期是否已经过去
			if (date != null && !"".equals(date)) {
				// Only a date whose parsed time is after the current moment shows the controls;
				// with a null or empty date the button stays hidden from onCreate.
				long currentTime = AbDateUtil.getDateByFormat(date,
						AbDateUtil.dateFormatYMD).getTime();
				long todayTime = (new Date()).getTime();
				if (currentTime <= todayTime) {
					et_resion.setVisibility(View.GONE);
					btn_cancel.setVisibility(View.INVISIBLE);
				} else {
					et_resion.setVisibility(View.VISIBLE);
					btn_cancel.setVisibility(View.VISIBLE);
				}
			}
			setTitleText("查看课表");
			// isMyCourse becomes true only when the entry's member id equals the logged-in user's
			// id.
			if (item.getMember().getId().equals(mApplication.getUserData().getId())) {
				isMyCourse = true;
				setTitleText("我的课表");
			} else {
				// 不是自己的课表，就只能看，不能取消
				et_resion.setVisibility(View.GONE);
				btn_cancel.setVisibility(View.INVISIBLE);
			}
			if (!isMyCourse) {
				et_resion.setVisibility(View.GONE);
				btn_cancel.setVisibility(View.INVISIBLE);
			}

		} else {
			// Outside the member flow the button is always shown and relabelled for deletion.
			setTitleText("删除课表");
			btn_cancel.setText("删除课表");
			btn_cancel.setVisibility(View.VISIBLE);
		}
		// Stored in a field because both request methods send it as "id".
		id = item.getId();
		tv_name.setText(item.getCourse());
		tv_address.setText(item.getPlace());
		tv_from.setText(item.getStartTime());
		tv_to.setText(item.getEndTime());
		tv_date.setText(item.getPlanDate());
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String sth = et_resion.getText().toString();
				// A reason must be typed before either request is sent, including deletion.
				if (!StrUtil.isEmpty(sth)) {
					if (isMember) {
						sendUndoAppointment();
					} else {
						sendDelete();
					}
				} else {
					showToast("请输入取消原因！");
				}
			}
		});
		// Runs last, so it overrides the visibility set earlier for both flows.
		if (mApplication.isCoach() && ("E".equals(item.getMember().role))) {
			// 教练对角色为E的课表不能操作
			btn_cancel.setVisibility(View.INVISIBLE);
			et_resion.setVisibility(View.GONE);
		}
	}

	/**
	 * 删除课表
	 */
	private void sendDelete() {
		// Sends the session uuid and the entry id.
		LoginBean userdata = this.getMyApplication().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		params.put("id", id);
		UIDataProcess.reqData(DeleteCourse.class, params, null,
				new IResponseListener() {

					@Override
					public void onSuccess(Object result) {
						if (result != null) {
							DeleteCourse data = (DeleteCourse) result;
							boolean flg = data.getSuccess();
							if (flg) {
								Intent intent = new Intent();
								// setResult comes before finish so that the calling screen
								// receives RESULT_OK with "sth" set to 1.
								intent.putExtra("sth", 1);
								setResult(RESULT_OK, intent);
								showToast("成功删除课表");
								finish();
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

	/**
	 * 取消预约
	 */
	private void sendUndoAppointment() {
		// Same request shape as sendDelete plus a constant "type" of 1; on success it returns the
		// same result to the caller.
		LoginBean userdata = this.getMyApplication().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		params.put("id", id);
		params.put("type", 1);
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
								setResult(RESULT_OK, intent);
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
}
