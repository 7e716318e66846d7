/*
 * Shows a course schedule screen with a month calendar above a list of the courses on the selected
 * day. On create it reads intent extras to decide whether it shows the logged-in user's own
 * schedule or a member's, then builds the list and calendar and requests today's courses (type
 * "3") and the current month's course days (type "1"). Tapping a day reloads the list, and the
 * month arrows rebuild the calendar and reload its day markers. The fields date and currentMonth
 * hold the selection shared by the click handlers, both request methods and onActivityResult.
 */
package com.telvidor.kaku_app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.bean.CourseList;
import com.ixvovan.ecartoon.bean.CourseListItem;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.utils.AbDateUtil;
import com.ixvovan.ecartoon.utils.AbStrUtil;
import com.jmvc.util.StrUtil;
import com.ixvovan.ecartoon.customview.calendar.AbOnItemClickListener;
import com.ixvovan.ecartoon.customview.calendar.CalendarCell;
import com.ixvovan.ecartoon.customview.calendar.CalendarView;
import com.jmvc.util.IResponseListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class MyClassActivity extends BaseActivity {
	private ListView lv;
	private LvAdapter adapter;

	private CalendarView mCalendarView = null;
	private List<String> monthList = null;
	private int currentMonthIndex = 0;
	private TextView monthText = null;
	private String currentMonth = null;
	private List<CourseListItem> courseList = new ArrayList<>();
	private String uuid;
	private String id;
	private boolean isMember;
	private String role;
	private String date;
	private String name;
	private boolean isMyCoach;
	private static final int FLAG_NEW = 0;
	private static final int FLAG_DEL = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setAbContentView(R.layout.activity_myclass);
		setLogo(R.drawable.button_selector_back);
		id = getIntent().getStringExtra("id");
		name = getIntent().getStringExtra("name");
		role = getIntent().getStringExtra("role");// 会员的角色
		LoginBean userdata = mApplication.getUserData();
		// uuid has no earlier assignment in this class, so here it takes the message value of the
		// stored login data and is sent with every request.
		if (StrUtil.isEmpty(uuid)) {
			uuid = userdata.getMessage();
		}
		isMyCoach = getIntent().getBooleanExtra("isMyCoach", false);
		// Any non-null id marks the screen as a member's schedule, and isMember then drives the
		// title, button icon, extras and request parameters.
		if (id != null) {
			isMember = true;
		}
		// For a member's schedule the right button appears only when isMyCoach is set, while on
		// the user's own schedule it is always added.
		if (isMember) {
			setTitleText(name + "的课表");
			if (isMyCoach)
				addRightNewButton();
		} else {
			setTitleText("我的课表");
			addRightNewButton();
		}
		
		init();
		initCalendarView();
	}

	private void addRightNewButton() {
		int rightResId;
		if (isMember)
			rightResId = R.drawable.button_yuyue_selector;
		else
			rightResId = R.drawable.plus_selector;
		// The click passes the currently selected day and the name extra, used as coach name, and
		// waits for a result under FLAG_NEW.
		View viewRight = addRightButtonView(rightResId);
		viewRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyClassActivity.this, ReserveClassActivity.class);
				intent.putExtra("isMember", isMember);
				intent.putExtra("id", id);
				intent.putExtra("date", date);
				intent.putExtra("coachname", name);
				startActivityForResult(intent, FLAG_NEW);
			}
		});
	}

	private void init() {
		lv = (ListView) findViewById(R.id.lv_myclass);
		adapter = new LvAdapter();// 设置lv的适配器
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MyClassActivity.this, ReserveCancelActivity.class);
				// position indexes courseList directly, the same list the adapter draws. The cast
				// needs CourseListItem to be Serializable, or the click throws ClassCastException.
				intent.putExtra("info", (Serializable) courseList.get(position));
				intent.putExtra("isMember", isMember);
				intent.putExtra("date", date);
				startActivityForResult(intent, FLAG_DEL);
			}
		});
	}

	private void initCalendarView() {
		LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.layout01);
		mCalendarView = new CalendarView(this);
		mLinearLayout.addView(mCalendarView);
		mCalendarView.setHeaderHeight(40);
		mCalendarView.setHeaderTextSize(22);
		mCalendarView.setBackgroundResource(R.drawable.calendar);
		mCalendarView.setHeaderBackgroundResource(R.drawable.week_bg);
		mCalendarView.setOnItemClickListener(new AbOnItemClickListener() {
			@Override
			public void onClick(int position) {
				// The tapped cell's date string is normalised by StrUtil.dateTimeFormat and kept
				// in date, so later child screens and refreshes use this day.
				date = mCalendarView.getStrDateAtPosition(position);
				date = StrUtil.dateTimeFormat(date);
				getCourseList(date);
			}
		});

		Calendar calendar = Calendar.getInstance();
		monthList = new ArrayList<String>();
		int curYear = calendar.get(Calendar.YEAR);
		int curMonth = calendar.get(Calendar.MONTH) + 1;
		int lastYear = calendar.get(Calendar.YEAR) - 1;
		int nextYear = calendar.get(Calendar.YEAR) + 1;
		// Builds 21 years of 12 entries, 252 in all, from ten years before to ten after the
		// current year, each year joined by "-" to the month passed through StrUtil.strFormat2.
		for (int i = curYear - 10; i <= curYear + 10; i++) {
			for (int j = 1; j <= 12; j++) {
				monthList.add(i + "-" + StrUtil.strFormat2(String.valueOf(j)));
			}
		}
		// The current year starts at index 120 because the list begins ten years earlier, so month
		// 3 gives 120 + 3 - 1 = 122.
		currentMonthIndex = 12 * 10 + curMonth - 1;
		currentMonth = monthList.get(currentMonthIndex);

		// 设置当前年月
		monthText = (TextView) findViewById(R.id.monthText);
		monthText.setText(currentMonth);

		ImageView leftBtn = (ImageView) findViewById(R.id.leftBtn);
		ImageView rightBtn = (ImageView) findViewById(R.id.rightBtn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The index moves first and is checked after, so on the first entry the else
				// branch undoes the step and the index stays within 0 to 251.
				currentMonthIndex--;
				if (currentMonthIndex >= 0) {
					currentMonth = monthList.get(currentMonthIndex);
					monthText.setText(currentMonth);
					// The list month is 1-based while Calendar.MONTH is 0-based, hence the -1, and
					// the day is set to 1 so the rebuild starts at the month's first day. Only the
					// markers are reloaded: date and the day list keep the earlier selection.
					String[] yearmonth = currentMonth.split("-");
					Calendar cal_select = Calendar.getInstance();
					cal_select.set(Calendar.YEAR, Integer.parseInt(yearmonth[0]));
					cal_select.set(Calendar.MONTH, Integer.parseInt(yearmonth[1]) - 1);
					cal_select.set(Calendar.DATE, 1);
					mCalendarView.rebuildCalendar(cal_select);
					getMCourseList(currentMonth);
				} else {
					currentMonthIndex++;
				}
			}
		});
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentMonthIndex++;
				// Mirrors the left button, with monthList.size() as the upper bound.
				if (currentMonthIndex < monthList.size()) {
					currentMonth = monthList.get(currentMonthIndex);
					monthText.setText(currentMonth);
					String[] yearmonth = currentMonth.split("-");
					Calendar cal_select = Calendar.getInstance();
					cal_select.set(Calendar.YEAR, Integer.parseInt(yearmonth[0]));
					cal_select.set(Calendar.MONTH, Integer.parseInt(yearmonth[1]) - 1);
					cal_select.set(Calendar.DATE, 1);
					mCalendarView.rebuildCalendar(cal_select);
					getMCourseList(currentMonth);
				} else {
					currentMonthIndex--;
				}
			}
		});
		// Today is built unpadded, so month 3 and day 7 end in "-3-7", then normalised and
		// converted from the "yyyy-M-d" pattern to AbDateUtil.dateFormatYMD.
		date = new StringBuilder().append(curYear).append("-").append(curMonth).append("-").append(calendar.get(Calendar.DATE)).toString();
		date = StrUtil.dateTimeFormat(date);
		date = AbDateUtil.getStringByFormat(date, "yyyy-M-d", AbDateUtil.dateFormatYMD);// 转换为yyyy-MM-dd格式
		getCourseList(date);
		getMCourseList(currentMonth);
	}

	/**
	 * On success the list contents are replaced and redrawn; a false success flag only shows a
	 * toast, and null data changes nothing.
	 */
	private void getCourseList(String date) {
		mApplication.getUserData();
		HashMap<String, Object> params = new HashMap<>();
		params.put("uuid", uuid);
		params.put("type", "3");
		params.put("PlanDate", date);
		if (isMember) {
			params.put("id", id);
			params.put("role", role);
		}
		UIDataProcess.reqData(CourseList.class, params, 1, new IResponseListener() {
			@Override
			public void onSuccess(Object data) {
				if (data != null) {
					CourseList courses = (CourseList) data;
					boolean success = courses.getSuccess();
					if (success) {
						List<CourseListItem> list = courses.getItems();
						if (list != null) {
							// Clearing and refilling keeps courseList the same object the adapter
							// and click handler read, so no new adapter is needed.
							courseList.clear();
							courseList.addAll(list);
						} else {
							courseList.clear();
						}
						adapter.notifyDataSetChanged();
					} else {
						showToast("请求操作失败");
					}
				}
			}

			@Override
			public void onRuning(Object data) {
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
			public void onFailure(Object data) {
				// The failure path closes the progress dialog itself as well as showing the
				// network message.
				removeProgressDialog();
				showToast("请检查网络");
			}
		});
	}

	private void getMCourseList(String date) {
		getMyApplication().getUserData();
		HashMap<String, Object> params = new HashMap<>();
		params.put("uuid", uuid);
		params.put("type", "1");
		if (isMember) {
			params.put("id", id);
			params.put("role", role);
		}
		// Month navigation passes "yyyy-MM", which fails this pattern and gets "-01" added, so
		// PlanDate is always a full day. Full dates are sent unchanged.
		if (!date.matches("^[0-9]{4}-((0[1-9])|(10|11|12))-((0[1-9])|[1-2][0-9]|3[0-1])")) {// 判断这个时间的yyyy-mm-dd
			date = date + "-01";
			params.put("PlanDate", date);
		} else {
			params.put("PlanDate", date);
		}
		UIDataProcess.reqData(CourseList.class, params, 1, new IResponseListener() {
			@Override
			public void onSuccess(Object data) {
				if (data != null) {
					CourseList courses = (CourseList) data;
					boolean success = courses.getSuccess();
					if (success) {
						List<CourseListItem> list = courses.getItems();
						ArrayList<CalendarCell> ccs = mCalendarView.getCalendarCells();
						// Cells before the first cell labelled "1" belong to the previous month,
						// and begin keeps them from being marked. Once set it stays true, so
						// trailing cells of the next month rely on isActiveMonth to stay unmarked.
						boolean begin = false;
						for (CalendarCell calendarCell : ccs) {
							// Every cell is reset first, so markers from the previously shown
							// month do not carry over.
							calendarCell.setHasRecord(false);
							if ("1".equals(calendarCell.getTextDateValue())) {
								begin = true;
							}
							if (list != null) {
								for (CourseListItem citem : list) {
									if (citem != null && citem.getPlanDate() != null && !"".equals(citem.getPlanDate())) {
										// PlanDate must split into at least three parts. Only the
										// day part is compared: the cell's day number, passed
										// through AbStrUtil.addZero, must equal it, and the year
										// and month parts are not checked.
										String[] dds = citem.getPlanDate().split("-");
										String yearStr = dds[0];
										String monthStr = dds[1];
										String dayStr = dds[2];
										// Integer.parseInt throws if a cell's date text is not a
										// plain number.
										int day = Integer.parseInt(calendarCell.getTextDateValue());
										if (calendarCell.isActiveMonth() && begin && AbStrUtil.addZero(day).equals(dayStr)) {
											calendarCell.setHasRecord(true);
										}
									}
								}
							}
						}
					} else {
						// Unlike the day list, a failed month request shows the server's own
						// message.
						showToast(courses.message);
					}
				}
			}

			@Override
			public void onRuning(Object data) {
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
			public void onFailure(Object data) {
				showToast("请检查网络");
			}
		});

	}

	/**
	 * getItem returns null and getItemId returns 0, so the click handler reads rows from
	 * courseList by position rather than through the adapter.
	 */
	class LvAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return courseList.size();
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
			// Recycled rows reuse the holder stored in their tag, and only new rows inflate the
			// layout and look up the two text views.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_myclass, null, false);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_item_myclass_name);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_item_myclass_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each row shows the course's start time and course name.
			CourseListItem item = courseList.get(position);
			holder.tv_time.setText(item.getStartTime());
			holder.tv_name.setText(item.getCourse());
			return convertView;
		}

		private class ViewHolder {
			TextView tv_time;
			TextView tv_name;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is ignored. Any OK result with data reloads both the selected day's
		// list and the month markers for the displayed month.
		if (resultCode == Activity.RESULT_OK && data != null) {
			getCourseList(date);
			getMCourseList(currentMonth);
		}
	}
}
