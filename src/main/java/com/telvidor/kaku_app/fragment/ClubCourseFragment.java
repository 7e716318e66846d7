/*
 * Shows a club's course schedule as a month calendar above a list of that day's courses. The
 * fragment reads the club from the "data" argument, and every request needs that club's id.
 * Changing the month asks the server for that month's courses (type "1") and flags matching
 * calendar cells. Picking a day asks for that day's courses (type "3") and fills the list. Tapping
 * a course opens ReserveMemberActivity for a result, and a RESULT_OK reply reloads both queries.
 * The fields date, currentMonth and hasRel carry state between these callbacks.
 */
package com.telvidor.kaku_app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.BaseFragment;
import com.ixvovan.ecartoon.MyApp;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.activity.ClubDetailActivity;
import com.telvidor.kaku_app.activity.ReserveMemberActivity;
import com.telvidor.kaku_app.adapter.DateAdapter;
import com.telvidor.kaku_app.bean.CourseList;
import com.ixvovan.ecartoon.bean.CourseListItem;
import com.telvidor.kaku_app.bean.FindClubsItem;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.Member;
import com.ixvovan.ecartoon.utils.AbDateUtil;
import com.telvidor.kaku_app.util.AbViewUtil;
import com.jmvc.util.StrUtil;
import com.telvidor.kaku_app.view.InnerListView;
import com.ixvovan.ecartoon.customview.calendar.AbOnItemClickListener;
import com.ixvovan.ecartoon.customview.calendar.CalendarCell;
import com.ixvovan.ecartoon.customview.calendar.CalendarView;
import com.jmvc.util.DateUtil;
import com.jmvc.util.IResponseListener;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 俱乐部课程
 */
public class ClubCourseFragment extends BaseFragment implements
		DateAdapter.CellClickListener {

	private View view;

	/**
	 * Filled by FinalActivity.initInjectedView in onCreateView, so it is null before the view is
	 * inflated.
	 */
	@ViewInject(id = R.id.scrollView1)
	private ScrollView scrollView;
	@ViewInject(id = R.id.listView)
	private InnerListView listView;
	
	private CalendarView mCalendarView = null;
	private List<String> monthList = null;
	/**
	 * Index into monthList of the month the calendar shows, moved by the arrow buttons and kept
	 * inside the list bounds.
	 */
	private int currentMonthIndex = 0;
	private TextView monthText = null;
	private String currentMonth = null;

	private FindClubsItem findClubsItem;

	/**
	 * Stored by returnPickUpUser; the code shown here never reads it back.
	 */
	private Serializable findMememberItem;

	/**
	 * Selected day, kept in AbDateUtil.dateFormatYMD form once initCalendarView finishes; it is
	 * sent with day requests and joined to a course's start time for the reservation screen.
	 */
	protected String date;

	/**
	 * Copied from the last successful day response and passed to ReserveMemberActivity as "data1".
	 */
	protected boolean hasRel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated view is cached across view recreations, so it is detached from its previous
		// parent before being returned again; only the first call inflates, injects views, reads
		// the arguments and builds the calendar and list.
		if (view != null) {
			((ViewGroup) view.getParent()).removeView(view);
		} else {
			view = inflater.inflate(R.layout.fragment_clubcourse, null);
			FinalActivity.initInjectedView(this, view);
			Bundle b = getArguments();

			if (b != null) {
				findClubsItem = (FindClubsItem) b.getSerializable("data");
			}

			initCalendarView();
			initListView();
		}

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		((ClubDetailActivity) act).setTitle(null);
	}

	/**
	 * 初始化日历
	 */
	private void initCalendarView() {
		LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.layout01);
		mCalendarView = new CalendarView(act);
		mLinearLayout.addView(mCalendarView);
		mCalendarView.setHeaderHeight(25);
		mCalendarView.setHeaderTextSize(18);
		mCalendarView.setBackgroundResource(R.drawable.calendar);
		mCalendarView.setHeaderBackgroundResource(R.drawable.week_bg);
		// 日期点击
		mCalendarView.setOnItemClickListener(new AbOnItemClickListener() {
			@Override
			public void onClick(int position) {
				date = mCalendarView
						.getStrDateAtPosition(position);

				date = AbDateUtil.getStringByFormat(date,
						"yyyy-M-d", AbDateUtil.dateFormatYMD);
				getCourseList(date);
			}
		});

		Calendar calendar = Calendar.getInstance();
		// 日历
		monthList = new ArrayList<String>();

		int curYear = calendar.get(Calendar.YEAR);
		int curMonth = calendar.get(Calendar.MONTH) + 1;
		int preYear = curYear - 1;
		int nextYear = curYear + 1;
		int YearSize = 20;
		for (int i = 0; i < YearSize; i++) {
			for (int j = 1; j <= 12; j++) {
				// preYear - (YearSize - i - 1) counts up from curYear-20 at i=0 to curYear-1 at
				// i=19.
				monthList.add(String.valueOf(preYear - (YearSize - i - 1))
						+ "-" + StrUtil.strFormat2(String.valueOf(j)));
			}
		}

		for (int i = 1; i <= 12; i++) {
			monthList.add(String.valueOf(curYear) + "-"
					+ StrUtil.strFormat2(String.valueOf(i)));
		}

		for (int i = 0; i < YearSize; i++) {
			for (int j = 1; j <= 12; j++) {
				monthList.add(String.valueOf(nextYear + i) + "-"
						+ StrUtil.strFormat2(String.valueOf(j)));
			}
		}

		// The first 240 entries are the earlier years, so index 240 is January of this year. For
		// March, curMonth=3 gives 3+240-1=242.
		currentMonthIndex = curMonth + YearSize * 12 - 1;

		currentMonth = monthList.get(currentMonthIndex);
		monthText = (TextView) findViewById(R.id.monthText);
		monthText.setText(currentMonth);
		ImageView leftBtn = (ImageView) findViewById(R.id.leftBtn);
		ImageView rightBtn = (ImageView) findViewById(R.id.rightBtn);

		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The index is moved first and then checked. An out-of-range step is undone, so
				// the list's first and last months are hard limits.
				currentMonthIndex--; // 减一个月，并判断边界
				if (currentMonthIndex >= 0) {
					currentMonth = monthList.get(currentMonthIndex);
					monthText.setText(currentMonth);
					// The "year-month" entry is split and used to point a Calendar at day 1 of
					// that month. The view is rebuilt from it, and the month's records are then
					// requested so the new cells can be flagged.
					String[] yearmonth = currentMonth.split("-");
					Calendar cal_select = Calendar
							.getInstance();
					cal_select
							.set(Calendar.YEAR, Integer.parseInt(yearmonth[0]));
					cal_select.set(Calendar.MONTH,
							Integer.parseInt(yearmonth[1]) - 1);
					cal_select.set(Calendar.DAY_OF_MONTH, 1);
					mCalendarView.rebuildCalendar(cal_select);
					mCalendarView.getCalendarCells();
					getMCourseList(currentMonth);
				} else {
					currentMonthIndex++; // 越界，恢复
				}
			}
		});
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentMonthIndex++; // 加一个月，并判断边界
				if (currentMonthIndex < monthList.size()) {
					currentMonth = monthList.get(currentMonthIndex);
					monthText.setText(currentMonth);
					String[] yearmonth = currentMonth.split("-");
					Calendar cal_select = Calendar
							.getInstance();
					cal_select
							.set(Calendar.YEAR, Integer.parseInt(yearmonth[0]));
					cal_select.set(Calendar.MONTH,
							Integer.parseInt(yearmonth[1]) - 1);
					cal_select.set(Calendar.DAY_OF_MONTH, 1);
					mCalendarView.rebuildCalendar(cal_select);
					mCalendarView.getCalendarCells();
					getMCourseList(currentMonth);
				} else {
					currentMonthIndex--; // 越界，恢复
				}
			}
		});

		// The day list is loaded from the calendar's raw selected string, and only afterwards is
		// date rewritten in the YMD format used by day taps. Until then, date briefly holds the
		// month string.
		if (date == null) {
			date = currentMonth;
		}
		// The month and day requests start together, and each one shows and removes the activity's
		// progress dialog on its own.
		getMCourseList(currentMonth);
		getCourseList(mCalendarView
				.getCalSelected());

		// 获取当前选中日期
		date = mCalendarView.getCalSelected();

		// 转换日期
		date = AbDateUtil.getStringByFormat(date, "yyyy-M-d",
				AbDateUtil.dateFormatYMD);
	}

	private void initListView() {
		listView.setParentScrollView(scrollView);
		LinearLayout l0 = (LinearLayout) findViewById(R.id.layout01);
		LinearLayout l1 = (LinearLayout) findViewById(R.id.layout02);
		AbViewUtil.measureView(l1);
		AbViewUtil.measureView(l0);
		AbViewUtil.measureView(act.ab_base);
		// i is computed but not used; only height limits the list.
		int i = act.diaplayHeight - 20
				- (l0.getMeasuredHeight() + l1.getMeasuredHeight() + act.ab_base.getMeasuredHeight() + 50);
		// Caps the inner list at the display height minus both header layouts and 5 pixels. The
		// fill view is made a full display height tall, so the scroll view has room to scroll.
		int height = act.diaplayHeight - 5 - (l0.getMeasuredHeight() + l1.getMeasuredHeight());
		view.findViewById(R.id.fill).getLayoutParams().height = act.diaplayHeight;
		listView.setMaxHeight(height);
		scrollView.smoothScrollTo(0, 0);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The row's plain tag holds its CourseListItem, set in getView. A missing member
				// becomes an empty Member, so the role check cannot hit null.
				Member member = ((CourseListItem) arg1.getTag()).getMember();
				if (member == null) {
					member = new Member();
				}
				// isTuanTi is true only when the course's member has role "E".
				boolean equals = ("E".equals(member.role));
				Intent intent = new Intent(act, ReserveMemberActivity.class);
				intent.putExtra("data", (Serializable) arg1.getTag());
				intent.putExtra("data1", hasRel);
				intent.putExtra("date", date + " " + ((CourseListItem) arg1.getTag()).getStartTime());
				intent.putExtra("isTuanTi", equals);
				// Started from the fragment rather than the activity, so the result comes back to
				// this fragment's onActivityResult.
				ClubCourseFragment.this.startActivityForResult(intent,0);
			}
		});
	}

	/**
	 * Looks up ids only inside the cached fragment view, so it works only after onCreateView has
	 * inflated it.
	 */
	private View findViewById(int i) {
		return view.findViewById(i);
	}

	/**
	 * 点击时响应
	 */
	@Override
	public void onItemClick(View v) {
		// DateAdapter cell callback. It shows the Date stored under the calendar_item tag key as a
		// toast in YMDHMS format.
		act.showToastInThread(DateUtil.getStringByFormat((Date) v
				.getTag(R.layout.calendar_item),
				DateUtil.dateFormatYMDHMS));
	}

	/**
	 * Stores the item handed back and reloads the courses for the current day.
	 */
	public void returnPickUpUser(Serializable obj) {
		this.findMememberItem = obj;

		getCourseList(date);

	}

	/**
	 * 日期格式转换
	 * 
	 * @param format
	 *            日期格式，如:yyyy-MM-dd HH:mm:ss
	 */
	public static String getStringByFormat(String strDate, String format) {
		// Parses strDate strictly as "yyyy-M-d" and reformats it. On a parse failure it prints the
		// stack trace and returns null. For example, "2024-3-5" with "yyyy-MM-dd" gives
		// "2024-03-05".
		String mDateTime = null;
		try {
			Calendar c = new GregorianCalendar();
			SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(
					"yyyy-M-d");
			c.setTime(mSimpleDateFormat.parse(strDate));
			SimpleDateFormat mSimpleDateFormat2 = new SimpleDateFormat(format);
			mDateTime = mSimpleDateFormat2.format(c.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mDateTime;
	}

	/**
	 * Public refresh of both the selected day's list and the shown month's calendar flags.
	 */
	public void getCourseList() {
		getCourseList(date);
		getMCourseList(currentMonth);
	}
	
	/**
	 * 获取课程列表
	 */
	private void getCourseList(String date) {
		// 请求
		if (date != null && !"".equals(date)) {
			LoginBean userdata = MyApp.getInstance().getUserData();
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("uuid", userdata.getMessage());
			params.put("type", "3");
			params.put("PlanDate",
					getStringByFormat(date, DateUtil.dateFormatYMD));

			params.put("id", findClubsItem.getId());
			params.put("role", "E");

			UIDataProcess.reqData(CourseList.class, params, 3,
					new IResponseListener() {

						@Override
						public void onSuccess(Object arg0) {
							if (arg0 != null) {
								CourseList courses = (CourseList) arg0;
								boolean flg = courses.getSuccess();
								if (flg) {
									// On success the adapter is replaced with a new one for the
									// returned items. A null item list leaves the old rows
									// showing.
									hasRel = courses.hasRel;
									List<CourseListItem> list = courses
											.getItems();
									if (list != null) {
										listView.setAdapter(new FitmessPlanListViewAdapter(
												act, list));
									}
								} else {
									act.showToast(courses.message);
								}
							}
						}

						@Override
						public void onRuning(Object arg0) {

						}

						@Override
						public void onReqStart() {
							act.showProgressDialog();
						}

						@Override
						public void onFinish() {
							act.removeProgressDialog();
						}

						@Override
						public void onFailure(Object arg0) {
							act.showToast("请检查网络");
						}
					});
		}
	}
	
	private void getMCourseList(String date) {
		// 请求
		LoginBean userdata = MyApp.getInstance().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		params.put("type", "1");
		// Whole-string match for year-month-day with unpadded month and day. A bare month such as
		// "2024-03" fails the match and is sent as "2024-03-1", the first of that month, while
		// "2024-3-15" is sent unchanged.
		if(!date.matches("^[0-9]{4}-([1-9]|(10|11|12))-([1-9]|[1-2][0-9]|3[0-1])")){
			params.put("PlanDate", date+"-1");
		}else{
			params.put("PlanDate", date);			
		}

		params.put("id", findClubsItem.getId());
		params.put("role", "E");

		UIDataProcess.reqData(CourseList.class, params, 3,
				new IResponseListener() {

					@Override
					public void onSuccess(Object arg0) {
						if (arg0 != null) {
							CourseList courses = (CourseList) arg0;
							boolean flg = courses.getSuccess();
							if (flg) {
								List<CourseListItem> list = courses
										.getItems();
								ArrayList<CalendarCell> ccs = mCalendarView
										.getCalendarCells();
								// begin is switched on at the first cell whose text is "1",
								// meaning day 1 of the month. index counts cells from there and
								// turns begin off at the 32nd, which limits the match window to 31
								// days.
								boolean begin = false;
								int index = 0;
								Iterator<CalendarCell> iterator = ccs.iterator();
								while (iterator.hasNext()) {
									CalendarCell calendarCell = iterator.next();
									if("1".equals(calendarCell.getTextDateValue())){
										begin = true;
									}
									if(begin){
										index ++;
									}
									if(index > 31){
										begin = false;
									}
									if (list != null) {
										for (CourseListItem citem : list) {
											if(citem == null || citem.getPlanDate() == null || "".equals(citem.getPlanDate())){
												continue;
											}
											// The day part of the plan date loses one leading zero
											// to match the cell text: "2024-03-05" yields "5". A
											// cell is flagged only if it belongs to the active
											// month, lies inside the window and shows that day.
											String[] dds = citem.getPlanDate().split("-");
											String s = dds[0];
											String s1 = dds[1];
											String dd = dds[2];
											
											if(dd.length() > 1 && dd.startsWith("0")){
												dd = dd.substring(1);
											}
											
											if(calendarCell.isActiveMonth() && begin && calendarCell.getTextDateValue().equals(dd)){
												// Flags are only ever set here, never cleared. The
												// rebuilt calendar is relied on to supply fresh
												// cells.
												calendarCell.setHasRecord(true);
											}
										}
									}
								}
							} else {
								act.showToast(courses.message);
							}
						}
					}

					@Override
					public void onRuning(Object arg0) {

					}

					@Override
					public void onReqStart() {
						act.showProgressDialog();
					}

					@Override
					public void onFinish() {
						act.removeProgressDialog();
					}

					@Override
					public void onFailure(Object arg0) {
						act.showToast("请检查网络");
					}
				});
	}

	/**
	 * Builds one row per course: start time, course name, and either the member's name or a
	 * reserve button.
	 */
	private class FitmessPlanListViewAdapter extends BaseAdapter {

		private List<CourseListItem> list;
		private BaseActivity cxt;
		private LayoutInflater lif;

		class viewHolder {
			TextView textView1;
			TextView textView2;
			TextView uname;
			Button btn_reserve;
		}

		public FitmessPlanListViewAdapter(BaseActivity cxt,
				List<CourseListItem> list) {
			this.list = list;
			this.cxt = cxt;
			lif = (LayoutInflater) cxt
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public CourseListItem getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewHolder holder = null;
			if (convertView == null) {

				convertView = lif.inflate(R.layout.item_clubcourse, null);

				holder = new viewHolder();

				holder.textView1 = (TextView) convertView
						.findViewById(R.id.textView1);
				holder.textView2 = (TextView) convertView
						.findViewById(R.id.textView2);
				holder.uname = (TextView) convertView.findViewById(R.id.uname);
				holder.btn_reserve = (Button) convertView
						.findViewById(R.id.btn_reserve);

				// The holder is kept under a keyed tag, leaving the plain tag free for the row's
				// CourseListItem, which the list click handler reads.
				convertView.setTag(R.layout.fitnessplandetail_list_item, holder);
			} else {
				holder = (viewHolder) convertView
						.getTag(R.layout.fitnessplandetail_list_item);
			}

			convertView.setTag(getItem(position));

			holder.textView1.setText(getItem(position)
					.getStartTime());
			holder.textView2.setText(getItem(position)
					.getCourse());
			Member member = getItem(position).getMember();
			if (member != null) {
				// When the app role is 1 and the course has a member, the name is shown and the
				// reserve button hidden. Every other case blanks the name and shows the button,
				// which also resets recycled rows.
				if (cxt.getMyApplication().role == 1) {
					holder.uname.setText(member.getName());
					holder.btn_reserve.setVisibility(View.GONE);
				} else {
					holder.uname.setText("");
					holder.btn_reserve.setVisibility(View.VISIBLE);
				}
			} else {
				holder.uname.setText("");
				holder.btn_reserve.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}

	/**
	 * 返回结果时刷新
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK reloads anything. getCourseList() already requests the month, so the
		// month query is sent twice.
		if(resultCode == Activity.RESULT_OK){
			getCourseList();
			getMCourseList(currentMonth);
		}
	}

}
