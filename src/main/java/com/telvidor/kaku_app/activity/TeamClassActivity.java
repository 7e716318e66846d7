/*
 * Shows a team class timetable: a list of class rows above a calendar that the user steps through
 * month by month. onCreate must set the layout before init and initCalendarView, because both look
 * up views in it. Tapping a row starts ReserveMemberActivity for a result. The month buttons move
 * currentMonthIndex within monthList, keep monthText and currentMonth in step, and rebuild the
 * calendar for the first day of the chosen month.
 */
package com.telvidor.kaku_app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.R;
import com.jmvc.util.StrUtil;
import com.ixvovan.ecartoon.customview.calendar.AbOnItemClickListener;
import com.ixvovan.ecartoon.customview.calendar.CalendarView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TeamClassActivity extends BaseActivity {
	private ListView lv;
	private CalendarView mCalendarView = null;
	private List<String> monthList = null; // 月份集合，包含上一年、本年、后一年共36个月
	private int currentMonthIndex = 0; // 当前月在月份集合中的索引，初始化默认值为0
	private TextView monthText = null; // 上一个月按钮和下一个月按钮之间的TextView
	private String currentMonth = null; // 当前显示的月份

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setAbContentView(R.layout.activity_myclass);
		setTitleText("团体课程表");
		setLogo(R.drawable.button_selector_back);
		init();
		initCalendarView();
	}

	private void init() {
		lv = (ListView) findViewById(R.id.lv_myclass);
		LvAdapter adapter = new LvAdapter();
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(TeamClassActivity.this,
						ReserveMemberActivity.class);
				// Request code 0 is never checked in onActivityResult, so any RESULT_OK reply that
				// carries an Intent from this start shows the booking toast.
				startActivityForResult(intent, 0);
			}
		});
	}

	/**
	 * 初始化CalendarView
	 */
	private void initCalendarView() {
		LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.layout01);
		mCalendarView = new CalendarView(this);

		mLinearLayout.addView(mCalendarView);

		mCalendarView.setHeaderHeight(25);
		mCalendarView.setHeaderTextSize(18);
		mCalendarView.setBackgroundResource(R.drawable.calendar);
		mCalendarView.setHeaderBackgroundResource(R.drawable.week_bg);

		mCalendarView.setOnItemClickListener(new AbOnItemClickListener() {
			@Override
			public void onClick(int position) {
				String date = mCalendarView.getStrDateAtPosition(position);
				showToast("点击了" + position + "值：" + date);
			}
		});
		// monthList gets 36 year-month strings in order: indexes 0 to 11 are last year, 12 to 23
		// this year and 24 to 35 next year.
		Calendar calendar = Calendar.getInstance();
		monthList = new ArrayList<String>();
		int curYear = calendar.get(Calendar.YEAR);
		int curMonth = calendar.get(Calendar.MONTH) + 1;
		int preYear = curYear - 1;
		int nextYear = curYear + 1;
		
		for (int j = 1; j <= 12; j++) {
			monthList.add(preYear + "-" + StrUtil.strFormat2(String.valueOf(j))); //上一年
		}
		for (int j = 1; j <= 12; j++) {
			monthList.add(curYear + "-" + StrUtil.strFormat2(String.valueOf(j))); //本年
		}
		for (int j = 1; j <= 12; j++) {
			monthList.add(nextYear + "-" + StrUtil.strFormat2(String.valueOf(j))); //后一年
		}
		// Calendar.MONTH is zero-based, so curMonth runs 1 to 12 and 11 + curMonth falls in this
		// year's block; in March curMonth is 3, giving index 14, two past January at 12.
		currentMonthIndex = 11 + curMonth;
		currentMonth = monthList.get(currentMonthIndex);
		
		monthText = (TextView) findViewById(R.id.monthText);
		monthText.setText(currentMonth);

		View leftBtn = findViewById(R.id.leftBtn);
		View rightBtn = findViewById(R.id.rightBtn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentMonthIndex -= 1;
				// Valid indexes are 0 to 35; a step below 0 is undone in the else branch, so the
				// first month stays shown.
				if (currentMonthIndex >= 0) {
					currentMonth = monthList.get(currentMonthIndex);
					monthText.setText(currentMonth);

					// Each entry is year-month, so the split gives the year and the 1-based month,
					// which is lowered by one for Calendar.MONTH.
					String[] yearmonth = currentMonth.split("-");
					Calendar cal_select = Calendar.getInstance();

					cal_select.set(Calendar.YEAR,
							Integer.parseInt(yearmonth[0]));
					cal_select.set(Calendar.MONTH,
							Integer.parseInt(yearmonth[1]) - 1);
					// Day 1 stops a lenient Calendar from rolling over: started on the 31st, a
					// move to a 30-day month would otherwise land in the following month.
					cal_select.set(Calendar.DATE, 1);

					mCalendarView.rebuildCalendar(cal_select);
				} else {
					currentMonthIndex += 1;
				}
			}
		});
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentMonthIndex += 1;
				// Mirrors the left button: the index may not pass 35, and it is put back when it
				// would.
				if (currentMonthIndex < monthList.size()) {
					currentMonth = monthList.get(currentMonthIndex);
					monthText.setText(currentMonth);

					String[] yearmonth = currentMonth.split("-");
					Calendar cal_select = Calendar.getInstance();

					cal_select.set(Calendar.YEAR,
							Integer.parseInt(yearmonth[0]));
					cal_select.set(Calendar.MONTH,
							Integer.parseInt(yearmonth[1]) - 1);
					cal_select.set(Calendar.DATE, 1);

					mCalendarView.rebuildCalendar(cal_select);
				} else {
					currentMonthIndex -= 1;
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			showToast("预约了一个！");
		}
	}

	/**
	 * Backs the class list with a fixed count of four rows, each inflated from item_myclass with
	 * no per-row data bound.
	 */
	class LvAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 4;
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
			// A recycled row already carries its holder as its tag, so only new rows are inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_myclass,
						null, false);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			return convertView;
		}

		private class ViewHolder {
			TextView tv_time;
			TextView tv_name;
		}
	}
}
