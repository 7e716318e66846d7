/*
 * Shows a month calendar and, under it, a list of course-plan entries for the chosen day, both
 * loaded through UIDataProcess.reqData. The two requests share their parameters except type:
 * getMCourseList fetches a month's entries (type "1") and marks matching days on the calendar, and
 * getCourseList fetches one day's entries (type "3") and fills the list. The mode argument, read
 * once in onCreateView, decides what taps open: modes 1 and 2 open editing fragments in place of
 * the content, while mode 3 adds the club id and role "E" to each request and sends taps to
 * ReserveMemberActivity. The date field holds the selected day and is passed to every screen
 * opened from here, and a RESULT_OK return reloads both lists.
 */
package com.telvidor.kaku_app.fragment;


import com.ixvovan.ecartoon.fragment.FitnessPlanDetailFragment;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseFragment;
import com.ixvovan.ecartoon.MyApp;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.activity.ClubDetailActivity;
import com.telvidor.kaku_app.activity.ReserveMemberActivity;
import com.telvidor.kaku_app.adapter.DateAdapter;
import com.telvidor.kaku_app.adapter.FitmessPlanListViewAdapter;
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
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class FitnessPlanFragment extends BaseFragment implements DateAdapter.CellClickListener {

	/** 日历控件 */
	private CalendarView mCalendarView = null;
	/** 月份列表 */
	private List<String> monthList = null;
	/** 当前选中的月的位置 */
	private int currentMonthIndex = 0;
	/** 月份文本 */
	private TextView monthText = null;
	/** 当前月 */
	private String currentMonth = null;
	/**
	 * Read from the "mode" argument; 1 and 2 choose which edit screens list taps open, and 3 binds
	 * the screen to the club passed as "data".
	 */
	private int mode = 1;
	@ViewInject(id = R.id.listView)
	private InnerListView listView;
	@ViewInject(id = R.id.scrollView1)
	private ScrollView scrollView;
	@ViewInject(id = R.id.createcourse, click = "btnClick")
	private Button createcourse;
	/**
	 * Selected day after AbDateUtil has reformatted it into dateFormatYMD; it is handed to
	 * CourseEditFragment, the detail fragments and ReserveMemberActivity.
	 */
	protected String date;
	private FindClubsItem findClubsItem;
	/**
	 * Stays null until returnPickUpUser stores a pick, then goes to CourseEditFragment as "data"
	 * when a course is created.
	 */
	private Serializable findMememberItem;
	/**
	 * Copied from the last successful day-list response and forwarded to ReserveMemberActivity as
	 * "data1".
	 */
	protected boolean hasRel;
	private View view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept when the view is re-created; detaching it from its old parent
		// lets the caller attach it again, because a view can have only one parent.
		if (view != null) {
			if (view.getParent() != null)
				((ViewGroup) view.getParent()).removeView(view);
		} else {
			view = inflater.inflate(R.layout.fitnessplan, null);
			FinalActivity.initInjectedView(this, view);
			// Arguments are read before the init calls because both request methods check mode,
			// and in mode 3 they read findClubsItem.
			Bundle b=getArguments();
			if(b!=null){
				mode=b.getInt("mode");
				if(mode==3){
					findClubsItem=(FindClubsItem)b.getSerializable("data");
				}
			}
			// initCalendarView must run first, because initListView measures layout01 and the
			// calendar is added to that layout inside initCalendarView.
			initCalendarView();
			initListView();
		}
		return view;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		// In mode 3 the host is cast to ClubDetailActivity, and its title is cleared as the
		// fragment is destroyed.
		if (mode == 3) {
			((ClubDetailActivity) act).setTitle(null);
		}
	}

	/**
	 * 初始化日历控件
	 */
	private void initCalendarView() {
		LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.layout01);
		mCalendarView = new CalendarView(act);
		mLinearLayout.addView(mCalendarView);
		mCalendarView.setHeaderHeight(25);
		mCalendarView.setHeaderTextSize(18);
		mCalendarView.setBackgroundResource(R.drawable.calendar);
		mCalendarView.setHeaderBackgroundResource(R.drawable.week_bg);
		mCalendarView.setOnItemClickListener(new AbOnItemClickListener() {
			@Override
			public void onClick(int position) {
				// 处理日期被选择后的动作
				date = mCalendarView.getStrDateAtPosition(position);
				// The cell's date is re-parsed as "yyyy-M-d" and stored in dateFormatYMD before
				// the day list is requested.
				date = AbDateUtil.getStringByFormat(date, "yyyy-M-d",
						AbDateUtil.dateFormatYMD);
				getCourseList(date);

			}
		});
		Calendar calendar = Calendar.getInstance();
		monthList = new ArrayList<String>();
		int curYear = calendar.get(Calendar.YEAR);
		int curMonth = calendar.get(Calendar.MONTH) + 1;
		int preYear = curYear - 1;
		int nextYear = curYear + 1;
		int YearSize = 20;
		// Builds year-month strings in ascending order for the YearSize years before the current
		// year, the current year, and the YearSize years after it: 41 × 12 = 492 entries, with the
		// first loop running from curYear-20 up to curYear-1.
		for (int i = 0; i < YearSize; i++) {
			for (int j = 1; j <= 12; j++) {
				monthList.add((preYear-(YearSize-i-1)) + "-"
						+ StrUtil.strFormat2(String.valueOf(j)));
			}
		}
		for (int i = 1; i <= 12; i++) {
			monthList.add(curYear + "-" + StrUtil.strFormat2(String.valueOf(i)));
		}
		for (int i = 0; i < YearSize; i++) {
			for (int j = 1; j <= 12; j++) {
				monthList.add((nextYear + i) + "-"
						+ StrUtil.strFormat2(String.valueOf(j)));
			}
		}
		// 当前月位于前面 YearSize 年之后
		currentMonthIndex = curMonth-1+12*YearSize;
		// In March, curMonth is 3, so the index is 2 + 240 = 242: the 240 entries of earlier years
		// come first, then January and February of this year.
		currentMonth = monthList.get(currentMonthIndex);
		monthText = (TextView) findViewById(R.id.monthText);
		monthText.setText(currentMonth);
		Button leftBtn = (Button) findViewById(R.id.leftBtn);
		Button rightBtn = (Button) findViewById(R.id.rightBtn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps back one month; at index 0 the decrement is undone, so the index never
				// leaves the list.
				currentMonthIndex--;
				if (currentMonthIndex >= 0) {
					currentMonth = monthList.get(currentMonthIndex);
					monthText.setText(currentMonth);
					// The year-month text is split to move the calendar to day 1 of that month,
					// then the calendar is rebuilt and that month's marks are reloaded.
					String[] yearmonth = currentMonth.split("-");
					Calendar cal_select = Calendar.getInstance();
					cal_select.set(Calendar.YEAR,
							Integer.parseInt(yearmonth[0]));
					cal_select.set(Calendar.MONTH,
							Integer.parseInt(yearmonth[1]) - 1);
					cal_select.set(Calendar.DATE, 1);
					mCalendarView.rebuildCalendar(cal_select);
					mCalendarView.getCalendarCells();
					getMCourseList(currentMonth);

				} else {
					currentMonthIndex++;
				}
			}
		});
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirrors the left button; past the last entry the increment is undone.
				currentMonthIndex++;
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
					mCalendarView.getCalendarCells();
					getMCourseList( currentMonth );

				} else {
					currentMonthIndex--;
				}
			}

		});

		// Setting date to currentMonth is only a fallback here; just below it is replaced by the
		// calendar's selected day.
		if(date==null){
			date=currentMonth;
		}
		getMCourseList( currentMonth );
		// The first day list is requested with the calendar's raw selected value, which
		// getStringByFormat parses as "yyyy-M-d".
		getCourseList(mCalendarView.getCalSelected());
		date=mCalendarView.getCalSelected();		
		date = AbDateUtil.getStringByFormat(date, "yyyy-M-d", AbDateUtil.dateFormatYMD);

	}

	/**
	 * 初始化记事列表
	 */
	private void initListView() {
		listView.setParentScrollView(scrollView);
		LinearLayout l0 = (LinearLayout) findViewById(R.id.layout01);
		LinearLayout l1 = (LinearLayout) findViewById(R.id.layout02);
		AbViewUtil.measureView(l1);
		AbViewUtil.measureView(l0);
		AbViewUtil.measureView(act.ab_base);
		// The list's max height is the display height minus the calendar block (layout01), the
		// block under it (layout02), the activity's ab_base bar and 70 px of margin (20 + 50). For
		// example, with a 1920 display and blocks of 900, 200 and 100, the height is 1920 - 20 -
		// (1200 + 50) = 650.
		int height = act.diaplayHeight-20
				- (l0.getMeasuredHeight()
						+ l1.getMeasuredHeight()
						+ act.ab_base.getMeasuredHeight()
						+ 50);

		// Mode 3 leaves out ab_base, uses a 5 px margin, and stretches the fill view to the full
		// display height.
		if (mode == 3) {
			height = act.diaplayHeight-5- (l0.getMeasuredHeight()
					+ l1.getMeasuredHeight());
			  View fill=view.findViewById(R.id.fill);
			  fill.getLayoutParams().height=act.diaplayHeight;
		}
		 listView.setMaxHeight(height);
		// Scrolling to the top is posted so that it runs after layout.
		scrollView.post(new Runnable() {
			public void run() {
				scrollView.scrollTo(0, 0);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A long press opens FitnessPlanDetailFragment in mode 1 or DietEditDetailFragment
				// in mode 2; in mode 3 nothing opens, but true is still returned, so the event is
				// consumed.
				if (mode != 3) {
					FragmentManager fm = getFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					Bundle b = new Bundle();
					b.putSerializable("data",
							(Serializable) view.getTag());
					b.putString("date", date);
					Fragment f = null;
					if (mode == 1) {
						f = Fragment.instantiate(act,
								FitnessPlanDetailFragment.class.getName());
					} else if (mode == 2) {
						f = Fragment.instantiate(act,
								DietEditDetailFragment.class.getName());
					}
					f.setArguments(b);
					ft.replace(android.R.id.content, f);
					ft.addToBackStack(null);
					ft.commit();
				}
				return true;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()// 点击，进入详细页
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
						// A member whose role is "E" sets isTuanTi; an item without a member gets
						// a blank Member, so it does not set it.
						boolean isTuanTi = false;
						Member member = ((CourseListItem) view.getTag())
								.getMember();
						if (member == null) {
							member = new Member();
						}
						String role = member.role;
						if ("E".equals(role)) {
							isTuanTi = true;
						}
						// Outside mode 3 and for entries other than "E", CourseEditFragment opens
						// with whitchMode 1 (mode 1) or 3 (otherwise), targeted back at this
						// fragment with request code 1. Otherwise ReserveMemberActivity starts for
						// a result with request code 0.
						if (mode != 3 && !isTuanTi) {
							FragmentManager fm = getFragmentManager();
							FragmentTransaction ft = fm.beginTransaction();
							Bundle b = new Bundle();
							int whitch;
							if (mode == 1) {
								whitch = 1;
							} else {
								whitch = 3;
							}
							b.putInt("whitchMode", whitch);
							b.putSerializable("data",
									(Serializable) view.getTag());
							b.putString("date", date);
							Fragment f = Fragment.instantiate(act,
									CourseEditFragment.class.getName());
							f.setArguments(b);
							f.setTargetFragment(FitnessPlanFragment.this, 1);
							ft.replace(android.R.id.content, f);
							ft.addToBackStack(null);
							ft.commit();
						} else {
							Intent intent = new Intent(act, ReserveMemberActivity.class);
							intent.putExtra("data", (Serializable) view.getTag());
							intent.putExtra("data1", hasRel);
							intent.putExtra("date", date);
							intent.putExtra("isTuanTi", isTuanTi);
							startActivityForResult(intent,0);
						}
					}
				});
	}

	/**
	 * Looks ids up in the cached root view, so it works only after onCreateView has inflated that
	 * view.
	 */
	private View findViewById(int id) {
		return view.findViewById(id);
	}

	@Override
	public void onItemClick(View v) {
		// Shows the Date stored on the tapped cell under the tag key R.layout.calendar_item,
		// formatted with date and time.
		act.showToastInThread( DateUtil.getStringByFormat((Date)v.getTag( R.layout.calendar_item ),  DateUtil.dateFormatYMDHMS ) );

	}

	/**
	 * Bound through the click attribute of the createcourse injection.
	 */
	public void btnClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.createcourse:
			FragmentManager fm = getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			Bundle b = new Bundle();
			int whitch;
			// New courses use whitchMode 2 in mode 1 and 4 otherwise, the counterparts of the 1
			// and 3 used when editing existing entries.
			if (mode == 1) {
				whitch = 2;
			} else {
				whitch = 4;
			}
			b.putInt("whitchMode", whitch);
			b.putSerializable("data", findMememberItem);
			b.putSerializable("date", date);
			Fragment f = Fragment.instantiate(act,
					CourseEditFragment.class.getName());
			f.setArguments(b);
			f.setTargetFragment(FitnessPlanFragment.this, 1);
			ft.replace(android.R.id.content, f);
			ft.addToBackStack(null);
			ft.commit();
			break;
		}
	}

	/**
	 * Stores the picked member for the next create-course call and reloads the selected day.
	 */
	public void returnPickUpUser(Serializable obj) {
		findMememberItem = obj;
		getCourseList(date);
	}

	/**
	 * Parses strDate as "yyyy-M-d", which accepts both one- and two-digit months and days, then
	 * formats it with the given pattern; any failure is printed and null is returned.
	 */
	public static String getStringByFormat(String strDate, String format) {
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
	 * Reloads both the selected day's list and the current month's calendar marks.
	 */
	public void getCourseList() {
		getCourseList(date);
		getMCourseList( currentMonth );
	}

	/**
	 * 加载指定日期的课程列表
	 */
	private void getCourseList(String date) {
		// No request is made while no day is chosen.
		if (date == null || "".equals(date)) {
			return;
		}

		LoginBean userdata = MyApp.getInstance().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		params.put("type", "3");
		// PlanDate is the day re-formatted from "yyyy-M-d" into DateUtil.dateFormatYMD; a value
		// that fails to parse is sent as null.
		params.put("PlanDate", getStringByFormat(date, DateUtil.dateFormatYMD));
		// In mode 3, findClubsItem must have been supplied as the "data" argument, because its id
		// is read here.
		if (mode == 3) {
			params.put("id", findClubsItem.getId());
			params.put("role", "E");
		}
		UIDataProcess.reqData(CourseList.class, params, mode,
				new IResponseListener() {

					@Override
					public void onSuccess(Object result) {
						if (result != null) {
							CourseList courses = (CourseList) result;

							boolean flg = courses.getSuccess();
							if (flg) {
								hasRel = courses.hasRel;
								List<CourseListItem> list = courses.getItems();
								
								// A null item list leaves the previous adapter in place; a
								// non-null list, even an empty one, replaces it.
								if (list != null) {
									listView.setAdapter(new FitmessPlanListViewAdapter(act, list,mode));
								}
								
							} else {
								act.showToast(courses.message);
							}
						}
					}

					@Override
					public void onRuning(Object progress) {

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
					public void onFailure(Object error) {
						act.showToast("请检查网络");
					}
				});
	}
	
	/**
	 * 加载当月课程，并在日历中标记有记录的日期
	 */
	private void getMCourseList(String date) {
		LoginBean userdata = MyApp.getInstance().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		params.put("type", "1");
		// A bare year-month value, as the month buttons pass, fails the full-date pattern and gets
		// "-1" appended to name day 1; a value already in year-month-day form is sent unchanged.
		if(!date.matches("^[0-9]{4}-([1-9]|(10|11|12))-([1-9]|[1-2][0-9]|3[0-1])"))
		params.put("PlanDate", date+"-1");
		else
		params.put("PlanDate", date);
		if (mode == 3) {
			params.put("id", findClubsItem.getId());
			params.put("role", "E");
		}
		UIDataProcess.reqData(CourseList.class, params, mode,
				new IResponseListener() {

					@Override
					public void onSuccess(Object result) {
						if (result != null) {
							CourseList courses = (CourseList) result;
							boolean flg = courses.getSuccess();
							if (flg) {
								List<CourseListItem> list = courses.getItems();
								ArrayList<CalendarCell> ccs=mCalendarView.getCalendarCells();
								// Every cell is cleared first. Counting starts at the first cell
								// that shows "1" and stops after 31 cells, so only cells from that
								// first day onward that are also in the active month can be
								// marked.
								boolean begin=false;
								int index=0;
								for(CalendarCell calendarCell : ccs){
									calendarCell.setHasRecord(false);
									if("1".equals(calendarCell.getTextDateValue())){
										begin=true;
									}
									if(begin)
										index++;
									if(index>31)
										begin=false;
									if(list!=null){
									for(CourseListItem citem:list){
										if(citem!=null&&citem.getPlanDate()!=null&&!"".equals(citem.getPlanDate())){
										// Only the day part of each entry's PlanDate is compared,
										// with one leading zero stripped, so "05" matches a cell
										// that shows "5".
										String[] dds=citem.getPlanDate().split("-");
										String s=dds[0];
										String s1=dds[1];
										String dd=dds[2];
										if(dd.length()>1&&dd.startsWith("0")){
											dd=dd.substring(1);
										}
										if(calendarCell.isActiveMonth()&&begin&&calendarCell.getTextDateValue().equals(dd))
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
					public void onRuning(Object progress) {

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
					public void onFailure(Object error) {
						act.showToast("请检查网络");
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A RESULT_OK from either request code reloads the day list and the month marks.
		if(resultCode==Activity.RESULT_OK){
			getCourseList();
			getMCourseList(currentMonth);
		}
	}
}
