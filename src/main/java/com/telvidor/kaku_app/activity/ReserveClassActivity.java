/*
 * Schedules a one-to-one course in one of two modes, chosen by the "isMember" extra: a member
 * booking a private course, or a coach creating a course for a member picked from
 * MemberListActivity. onCreate binds the views, reads the extras and wires the save button.
 * initData then builds three wheel pickers and requests the course list, which fills the spinner
 * and sets classId. save checks the form and calls sendAppointment in member mode or sendSave
 * otherwise. Each of these sends a one-element array string and, on success, returns RESULT_OK
 * with "sth"=1 and finishes.
 */
package com.telvidor.kaku_app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.bean.Appointment;
import com.telvidor.kaku_app.bean.LoadCourseInfo;
import com.ixvovan.ecartoon.bean.LoadCourseInfoItem;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.SaveCourse;
import com.ixvovan.ecartoon.utils.AbDateUtil;
import com.jmvc.util.StrUtil;
import com.jmvc.util.IResponseListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class ReserveClassActivity extends BaseActivity {
	private TextView tv_choiceMember, tv_notice1, tv_time, tv_from, tv_to,
			tv_coach;
	/**
	 * Course names shown in the spinner, in the same order as the list received in initSpinner, so
	 * a spinner position is also an index into that list.
	 */
	private String[] items;
	// 选择会员
	private static final int FLAG_CHOICE = 0;

	private ArrayAdapter<String> adapter;
	/**
	 * classId is the course currently selected in the spinner, and memberId is filled only by
	 * onActivityResult. id comes from the intent: getLoadCourseInfo sends it as the "id" filter
	 * and sendAppointment sends it as "member".
	 */
	private String date, coachName, classId, memberId, id;

	private Spinner sp_className;
	private EditText et_address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setAbContentView(R.layout.activity_reserve);

		setLogo(R.drawable.button_selector_back);
		init();
		// The extras are read before setListener and initData, because initData reads isMember and
		// date.
		isMember = getIntent().getBooleanExtra("isMember", false);
		coachName = getIntent().getStringExtra("coachname");
		id = getIntent().getStringExtra("id");
		date = getIntent().getStringExtra("date");
		// In member mode the member picker is hidden, and save skips its memberId check.
		if (isMember) {
			setTitleText("私教课程预约");
			tv_notice1.setVisibility(View.GONE);
			tv_choiceMember.setVisibility(View.GONE);

		} else {
			setTitleText("新建课程");

		}
		addRightTextView(R.drawable.btn_buy, "保存").setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						save();
					}
				});
		setListener();
		initData();
	}

	private void init() {
		tv_choiceMember = (TextView) findViewById(R.id.tv_reserve_choicemember);
		tv_notice1 = (TextView) findViewById(R.id.tv_reserve_notice1);
		tv_time = (TextView) findViewById(R.id.tv_reserve_time1);
		tv_from = (TextView) findViewById(R.id.tv_reserve_from);
		tv_to = (TextView) findViewById(R.id.tv_reserve_to);
		tv_coach = (TextView) findViewById(R.id.tv_coach);
		sp_className = (Spinner) findViewById(R.id.sp_reserve);
		et_address = (EditText) findViewById(R.id.et_reserve_address);

	}

	private void setListener() {
		tv_choiceMember.setOnClickListener(listener);
		tv_from.setOnClickListener(listener);
		tv_to.setOnClickListener(listener);
		tv_time.setOnClickListener(listener);
	}

	private void initData() {
		// Each picker view is filled by an inherited init helper that is given its target
		// TextView; the click listener later shows it with showDialog.
		mTimeView1 = mInflater.inflate(R.layout.choose_three, null);
		mTimeView2 = mInflater.inflate(R.layout.choose_two, null);
		mTimeView3 = mInflater.inflate(R.layout.choose_two, null);
		initWheelDate(mTimeView1, tv_time);
		initWheelTime(mTimeView2, tv_from);
		initWheelTime(mTimeView3, tv_to);
		// The default end time is the next whole hour. At 14:35, hour is 14 and "15:00" is passed
		// to StrUtil.dateTimeFormat. The start time gets no default here.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		String val = StrUtil.dateTimeFormat(String.valueOf(hour + 1) + ":00");
		tv_to.setText(val);
		if (isMember) {
			tv_time.setText(date);
		}
		tv_coach.setText(coachName);
		// The course request is issued last, after every view it touches has been bound.
		getLoadCourseInfo();

	}

	/**
	 * One listener shared by the four clickable fields, dispatched by view id.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_reserve_choicemember:
				Intent intent = new Intent(ReserveClassActivity.this,
						MemberListActivity.class);
				// The chosen member comes back through onActivityResult.
				startActivityForResult(intent, FLAG_CHOICE);
				break;
			case R.id.tv_reserve_time1:
				showDialog(1, mTimeView1, 40);
				break;
			case R.id.tv_reserve_from:
				showDialog(1, mTimeView2, 40);
				break;
			case R.id.tv_reserve_to:
				showDialog(1, mTimeView3, 40);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Sends the session uuid (taken from the login bean's message) plus the optional id. On
	 * success the spinner is filled; a null result or success=false both show the same failure
	 * toast.
	 */
	private void getLoadCourseInfo() {
		LoginBean loginbean = getMyApplication().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", loginbean.getMessage());
		if (id != null) {
			params.put("id", id);
		}
		UIDataProcess.reqData(LoadCourseInfo.class, params, null,
				new IResponseListener() {

					@Override
					public void onSuccess(Object result) {
						if (result != null) {
							LoadCourseInfo data = (LoadCourseInfo) result;
							boolean flg = data.getSuccess();
							if (flg) {
								initSpinner(data.getItems());
							} else {
								showToast("数据请求失败");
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
						// The dialog is removed here as well as in onFinish, so a failure clears
						// it even if onFinish is not called after it.
						removeProgressDialog();
						showToast("请检查网络");
					}

				});

	}

	/**
	 * classId is preset to the first course, so saving works without touching the spinner. With an
	 * empty list the spinner is empty, classId keeps its earlier value, and save then asks for a
	 * course if that value is empty.
	 */
	private void initSpinner(final List<LoadCourseInfoItem> list) {
		items = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			items[i] = list.get(i).getName();
		}
		if(list.size() > 0) {
			classId = list.get(0).getId();
		}
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, items);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		sp_className.setAdapter(adapter);
		sp_className.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long rowId) {
				// The list is captured as final so that a position maps back to the matching
				// course id.
				classId = list.get(position).getId();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				showToastInThread("NONE");
			}

		});

	}

	/**
	 * Checks run in order, and the first failure shows a toast and stops. A non-member coach must
	 * pick a member first, then course, place, date and the start/end pair.
	 */
	private void save() {
		if (!isMember) {
			if (StrUtil.isEmpty(memberId)) {
				showToast("请选择会员");
				return;
			}
		}
		// The trimmed text is written back, so the equality test and compare2Date below compare
		// the same values that are sent.
		tv_from.setText(tv_from.getText().toString().trim());
		tv_to.setText(tv_to.getText().toString().trim());

		if (StrUtil.isEmpty(classId)) {
			showToast("请选择课程");
		} else if (StrUtil.isEmpty(et_address.getText().toString())) {
			showToast("请填写授课地点");
		} else if (StrUtil.isEmpty(tv_time.getText().toString())) {
			showToast("请选择授课时间");
		} else if (!StrUtil.isDate(tv_time.getText().toString(), "yyyy-MM-dd")) {
			showToast("请填写正确格式时间");
		} else if (tv_from.getText().toString()
				.equals(tv_to.getText().toString())) {
			showToast("开始时间不能与结束时间相同");
		} else if (AbDateUtil.compare2Date(tv_from.getText().toString(), tv_to
				.getText().toString())) {
			showToast("开始时间不能大于结束时间");
		} else {
			if (isMember) {
				sendAppointment();
			} else {
				sendSave();
			}

		}
	}

	/**
	 * Builds a one-element array of single-quoted fields. Only place is passed through
	 * escapeValue, since it is the only free-text field; the times come from pickers. The string
	 * is put into params without URL encoding.
	 */
	private void sendSave() {
		String jsons = "[{"
				+ "member: '"
				+ memberId
				+ "',"
				+ "course: '"
				+ classId
				+ "', "
				+ "place: '"
				+ escapeValue(et_address.getText().toString())
				+ "', "
				+ "planDate: '"
				+ tv_time.getText().toString()
				+ "', "
				+ "startTime: '"
				+ tv_from.getText().toString().trim()
				+ "', "
				+ "endTime: '"
				+ tv_to.getText().toString().trim()
				+ "'"
				+ "}]";

		LoginBean loginbean = getMyApplication().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", loginbean.getMessage());
		params.put("jsons", jsons);
		UIDataProcess.reqData(SaveCourse.class, params, 1,
				new IResponseListener() {

					@Override
					public void onSuccess(Object result) {
						if (result != null) {
							SaveCourse data = (SaveCourse) result;
							boolean flg = data.getSuccess();
							if (flg) {
								// RESULT_OK with "sth"=1 reports the new course to the activity
								// that started this one.
								Intent intent = new Intent();
								intent.putExtra("sth", 1);
								setResult(Activity.RESULT_OK, intent);
								showToast("新建课表成功");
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
	 * Backslashes are doubled before quotes are escaped. Input a'b becomes a\'b. In the reverse
	 * order the backslash added for the quote would itself be doubled, giving a\\'b and ending the
	 * quoted value early.
	 */
	private static String escapeValue(String s) {
		return s.replace("\\", "\\\\").replace("'", "\\'");
	}

	/**
	 * Books as a member: classId fills both id and course, and the intent's id is sent as member.
	 * The array string is URL-encoded as UTF-8 and sent with type 1 and courseId.
	 */
	private void sendAppointment() {
		String jsons = "["
				+ "{id: '"
				+ classId
				+ "', "
				+ "member: '"
				+ id
				+ "', "
				+ "place: '"
				+ escapeValue(et_address.getText().toString())
				+ "', "
				+ "planDate: '"
				+ tv_time.getText().toString()
				+ "', "
				+ "startTime: '"
				+ tv_from.getText().toString().trim()
				+ "', "
				+ "endTime: '"
				+ tv_to.getText().toString().trim()
				+ "', memo: 'test',"
				+ "course: '" + classId + "'" + "}" + "]";

		LoginBean loginbean = getMyApplication().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", loginbean.getMessage());
		params.put("type", 1);
		params.put("courseId", classId);
		try {
			// UTF-8 is a charset every Java platform must support, so in practice the catch never
			// runs; if it did, jsons would be left out of params.
			params.put("jsons", URLEncoder.encode(jsons,"utf-8"));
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
								showToast("预约成功");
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
	 * Only resultCode is checked, so any child returning RESULT_OK with data sets the member label
	 * and memberId.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (resultCode) {

		case Activity.RESULT_OK:
			if (data != null) {
				tv_choiceMember.setText(data.getStringExtra("name"));
				memberId = data.getStringExtra("id");
			}

			break;

		default:
			break;

		}

	}

	/**
	 * The picker views stay null until initData inflates them.
	 */
	private View mTimeView1 = null;
	private View mTimeView2 = null;
	private View mTimeView3 = null;
	private boolean isMember;
}
