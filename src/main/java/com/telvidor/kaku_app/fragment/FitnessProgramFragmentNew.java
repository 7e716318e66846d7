/*
 * Shows a month calendar for the logged-in user with a day list under it, in two tabs: sport for
 * mode 1 and food for mode 2. addChildView inflates and injects the layout once and calls
 * initView, which registers a local broadcast receiver and the list listeners, then calls
 * initCalendarView. initCalendarView builds the month list and loads data. getMCourseList sends a
 * type "1" request for a month and marks the calendar days that have records. getCourseList sends
 * a type "3" request for the selected day and fills the list for the current mode. The listeners
 * and requests share the fields mode, date, currentMonthIndex and hasRel.
 */
package com.telvidor.kaku_app.fragment;


import com.ixvovan.ecartoon.fragment.FitnessPlanDetailFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseFragment;
import com.ixvovan.ecartoon.MyApp;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.activity.ReserveMemberActivity;
import com.telvidor.kaku_app.adapter.FitmessPlanListViewAdapter;
import com.telvidor.kaku_app.bean.CourseList;
import com.ixvovan.ecartoon.bean.CourseListItem;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.Member;
import com.ixvovan.ecartoon.utils.AbDateUtil;
import com.jmvc.util.StrUtil;
import com.ixvovan.ecartoon.customview.calendar.AbOnItemClickListener;
import com.ixvovan.ecartoon.customview.calendar.CalendarCell;
import com.ixvovan.ecartoon.customview.calendar.CalendarView;
import com.jmvc.util.DateUtil;
import com.jmvc.util.IResponseListener;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class FitnessProgramFragmentNew extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Any local broadcast with this action makes the receiver call getCourseList(), which re-syncs
	 * the calendar month to date and reloads both the day list and the month marks.
	 */
	public static String ACTION_NOTIFY_REFRESH_FRIEND = "com.telvidor.kaku_app.ACTION_NOTIFY_REFRESH_FRIEND";

	/**
	 * 自定义的日历控件视图
	 */
	private CalendarView mCalendarView = null;

	/**
	 * 日历控件的父布局
	 */
	@ViewInject(id = R.id.layout01)
	private LinearLayout mLinearLayout;

	/**
	 * 显示的月份
	 */
	@ViewInject(id = R.id.monthText)
	private TextView monthText;

	/**
	 * Holds year-month strings built in initCalendarView; getCourseList() finds an entry by
	 * formatting date as "yyyy-MM", and resetCalendar splits the entry on "-".
	 */
	private List<String> monthList = null;
	/**
	 * Index into monthList of the month on display; the arrow buttons keep it between 0 and
	 * monthList.size() - 1.
	 */
	private int currentMonthIndex = 0;
	private String currentMonth = null;

	/**
	 * 上一个月
	 */
	@ViewInject(id = R.id.leftBtn)
	private ImageView leftBtn;

	/**
	 * 下一个月
	 */
	@ViewInject(id = R.id.rightBtn)
	private ImageView rightBtn;

	/**
	 * Cached so that a later call to addChildView does not inflate the layout again or repeat the
	 * listener and receiver setup.
	 */
	private View view;

	@ViewInject(id = R.id.tv_check1)
	private TextView tv_check1;
	@ViewInject(id = R.id.tv_check2)
	private TextView tv_check2;
	@ViewInject(id = R.id.lv_sport)
	private ListView lv_sport;
	@ViewInject(id = R.id.lv_food)
	private ListView lv_food;
	private FitmessPlanListViewAdapter adapter1;
	private FitmessPlanListViewAdapter adapter2;
	@ViewInject(id = R.id.iv_check1)
	private ImageView iv_check1;
	@ViewInject(id = R.id.iv_check2)
	private ImageView iv_check2;
	/**
	 * The selected day, sent as "date" to every screen this fragment opens; a calendar tap sets it
	 * in AbDateUtil.dateFormatYMD form.
	 */
	protected String date;
	/**
	 * Selects the tab: 1 fills lv_sport and 2 fills lv_food; it is also passed to
	 * UIDataProcess.reqData as the request mode, and the item listeners treat the value 3 as a
	 * reservation case.
	 */
	private int mode = 1;
	/**
	 * Copied from the last successful day-list response and forwarded as extra "data1" to
	 * ReserveMemberActivity.
	 */
	protected boolean hasRel;

	@Override
	public void addChildView(ViewGroup contentLayout) {
		// An existing view is only detached from its old parent here; the title, right button,
		// view injection and initView run only on the first call.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			parent.removeView(view);
		} else {
			view = act.getLayoutInflater().inflate(
					R.layout.fragment_fitness_program, null);
			setTitleText("健身方案");
			// The plus button opens CourseEditNewFragment in create mode, with whitchMode 2 for
			// the sport tab and 4 otherwise; the target fragment is set with request code 1 so the
			// editor can report back to this fragment.
			addRightButtonViewNeedMargin(R.drawable.plus_selector)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							FragmentManager fm = getFragmentManager();
							FragmentTransaction ft = fm.beginTransaction();
							
							Bundle b = new Bundle();
							int whitch = 0;
							if (mode == 1) {
								whitch = 2;
							} else {
								whitch = 4;
							}
							b.putInt("whitchMode", whitch);
							b.putSerializable("date", date);
							Fragment f = Fragment.instantiate(act,
									CourseEditNewFragment.class.getName());
							f.setArguments(b);
							f.setTargetFragment(FitnessProgramFragmentNew.this, 1);
							ft.setCustomAnimations(R.anim.push_left_in, R.anim.anim_no,
									R.anim.anim_no, R.anim.push_right_out);

							ft.replace(android.R.id.content, f);
							ft.addToBackStack(null);
							ft.commit();
						}
					});
			// The view must be attached and injected before initView, because initView uses the
			// @ViewInject fields, which stay null until initInjectedView runs.
			contentLayout.addView(view, layoutParamsFF);
			FinalActivity.initInjectedView(this, view);

			initView();
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initView.
		LocalBroadcastManager.getInstance(act).unregisterReceiver(receiver);
	}

	private void initView() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_NOTIFY_REFRESH_FRIEND);
		LocalBroadcastManager.getInstance(act).registerReceiver(receiver,
				filter);
		tv_check1.setOnClickListener(this);
		tv_check2.setOnClickListener(this);
		initCalendarView();

		// A long press opens FitnessPlanDetailFragment for mode 1 or DietEditDetailFragment for
		// mode 2, passing the row view's tag as "data"; returning true consumes the press so the
		// item click does not also fire.
		lv_sport.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				if (mode != 3) {
					FragmentManager fm = getFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					Bundle b = new Bundle();
					b.putSerializable("data", (Serializable) arg1.getTag());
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

		// A tap on a sport row checks the item's member role; a null member is replaced by an
		// empty Member, so such a row counts as non-group. Role "E", or mode 3, opens
		// ReserveMemberActivity with request code 0. Otherwise the row opens CourseEditNewFragment
		// in edit mode, with whitchMode 1 for sport and 3 otherwise.
		lv_sport.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				if (adapter1 != null) {
					CourseListItem item = adapter1.getItem(position);
					Member member = item.getMember();
					if (member == null) {
						member = new Member();
					}
					boolean isTuanTi = false;
					isTuanTi = "E".equals(member.role);

					if (mode == 3 || isTuanTi) {
						Intent intent = new Intent(act,
								ReserveMemberActivity.class);
						intent.putExtra("data",
								(Serializable) arg1.getTag());
						intent.putExtra("data1", hasRel);
						intent.putExtra("date", date);
						intent.putExtra("isTuanTi", isTuanTi);
						startActivityForResult(intent, 0);
					} else {
						FragmentManager fm = getFragmentManager();
						FragmentTransaction ft = fm.beginTransaction();

						Bundle b = new Bundle();
						int whitch = 0;
						if (mode == 1) {
							whitch = 1;
						} else {
							whitch = 3;
						}
						b.putInt("whitchMode", whitch);
						b.putSerializable("data",
								(Serializable) arg1.getTag());
						b.putString("date", date);
						Fragment f = Fragment.instantiate(act,
								CourseEditNewFragment.class.getName());
						f.setArguments(b);
						f.setTargetFragment(FitnessProgramFragmentNew.this, 1);
						ft.replace(android.R.id.content, f);
						ft.addToBackStack(null);
						ft.commit();
					}

				}

			}

		});
		// Same routing as the sport list, but the item is read from adapter2.
		lv_food.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				CourseListItem item = adapter2.getItem(position);
				if (adapter2 != null) {
					Member member = item.getMember();
					if (member == null) {
						member = new Member();
					}
					boolean isTuanTi = false;
					isTuanTi = "E".equals(member.role);

					if (mode == 3 || isTuanTi) {
						
						Intent intent = new Intent(act,
								ReserveMemberActivity.class);
						intent.putExtra("data",
								(Serializable) arg1.getTag());
						intent.putExtra("data1", hasRel);
						intent.putExtra("date", date);
						intent.putExtra("isTuanTi", isTuanTi);
						startActivityForResult(intent, 0);
					} else {
						FragmentManager fm = getFragmentManager();
						FragmentTransaction ft = fm.beginTransaction();

						Bundle b = new Bundle();
						int whitch = 0;
						if (mode == 1) {
							whitch = 1;
						} else {
							whitch = 3;
						}
						b.putInt("whitchMode", whitch);
						b.putSerializable("data",
								(Serializable) arg1.getTag());
						b.putString("date", date);
						
						Fragment f = Fragment.instantiate(act,
								CourseEditNewFragment.class.getName());
						f.setArguments(b);
						f.setTargetFragment(FitnessProgramFragmentNew.this, 1);
						ft.replace(android.R.id.content, f);
						ft.addToBackStack(null);
						ft.commit();
					}
				}
			}

		});

	}

	private void initCalendarView() {
		// 初始化自定义日历控件
		mCalendarView = new CalendarView(act);
		mLinearLayout.addView(mCalendarView);

		mCalendarView.setHeaderHeight(25);
		mCalendarView.setHeaderTextSize(18);
		mCalendarView.setBackgroundResource(R.drawable.calendar);
		mCalendarView.setHeaderBackgroundResource(R.drawable.week_bg);
		// The tapped cell's date, in "yyyy-M-d" form, is converted to AbDateUtil.dateFormatYMD,
		// kept in date, and that day's list is requested.
		mCalendarView.setOnItemClickListener(new AbOnItemClickListener() {
			@Override
			public void onClick(int position) {
				date = mCalendarView.getStrDateAtPosition(position);
				date = AbDateUtil.getStringByFormat(date,
						"yyyy-M-d",
						AbDateUtil.dateFormatYMD);
				getCourseList(date);
			}
		});

		Calendar calendar = Calendar.getInstance();// 获取系统的日期

		monthList = new ArrayList<String>();
		int curYear = calendar.get(Calendar.YEAR);
		int curMonth = calendar.get(Calendar.MONTH) + 1;
		int preYear = curYear - 1;
		int nextYear = curYear + 1;

		// There are 20 years before and 20 after the current year, so monthList holds 41 × 12 =
		// 492 entries.
		int YearSize = 20;
		//往年
		for (int j = 0; j < YearSize; j++) {
			for (int i = 1; i <= 12; i++) {
				// preYear - (YearSize - j - 1) runs upward; if curYear is 2024, j = 0 gives 2004
				// and j = 19 gives 2023, so the list stays in date order.
				monthList.add(preYear-(YearSize - j - 1) + "-" + StrUtil.strFormat2(String.valueOf(i)));
			}
		}
		//今年
		for (int i = 1; i <= 12; i++) {
			monthList.add(curYear + "-" + StrUtil.strFormat2(String.valueOf(i)));
		}
		//明年及以后
		for (int j = 0; j < YearSize; j++) {	
			for (int i = 1; i <= 12; i++) {
				monthList
					.add(nextYear + j + "-" + StrUtil.strFormat2(String.valueOf(i)));
			}
		}
		
		// 前面有 YearSize 年共 240 个月，当前月的下标为 240 + curMonth - 1
		currentMonthIndex = curMonth + 239;
		// Example: in March, currentMonthIndex is 3 + 239 = 242; entries 0 to 239 are the earlier
		// years and entry 240 is January of this year, so 242 is March.
		currentMonth = monthList.get(currentMonthIndex);
		monthText.setText(currentMonth);
		// The index is decremented first and restored if it drops below 0; resetCalendar must run
		// before the request because it updates currentMonth.
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentMonthIndex--;
				if (currentMonthIndex >= 0) {
					resetCalendar();
					getMCourseList(currentMonth);
				} else {
					currentMonthIndex++;
				}
			}
		});

		// Same guard at the upper end: an index equal to monthList.size() (492) is undone.
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentMonthIndex++;
				if (currentMonthIndex < monthList.size()) {
					resetCalendar();
					getMCourseList(currentMonth);
				} else {
					currentMonthIndex--;
				}
			}
		});
		
		// date briefly holds the year-month here; it is replaced below by the calendar's selected
		// day.
		if (date == null) {
			date = currentMonth;
		}

		// The month marks are requested first, then the day list for the calendar's default
		// selection; date is then converted to the same format a tap produces.
		getMCourseList(currentMonth);
		
		getCourseList(mCalendarView.getCalSelected());
		date = mCalendarView.getCalSelected();

		date = AbDateUtil.getStringByFormat(date, "yyyy-M-d",
				AbDateUtil.dateFormatYMD);
	}

	/**
	 * 重置日历数据
	 * */
	private void resetCalendar() {
		// Example: entry "2024-03" sets YEAR 2024 and MONTH 2, because Calendar months start at 0,
		// and day 1, then rebuilds the grid for that month.
		currentMonth = monthList.get(currentMonthIndex);
		monthText.setText(currentMonth);
		String[] yearmonth = currentMonth.split("-");

		Calendar cal_select = Calendar.getInstance();
		cal_select.set(Calendar.YEAR, Integer.parseInt(yearmonth[0]));
		cal_select.set(Calendar.MONTH, Integer.parseInt(yearmonth[1]) - 1);
		cal_select.set(Calendar.DAY_OF_MONTH, 1);
		mCalendarView.rebuildCalendar(cal_select);
	}
	

	/**
	 * 刷新列表
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			getCourseList();
		}
	};

	public void getCourseList() {
		// Example: date "2024-03-15" gives "2024-03", and its index becomes current; if no entry
		// matches, indexOf returns -1 and the displayed month is kept.
		int index = monthList.indexOf(getStringByFormat(date, "yyyy-MM"));
		if (index >= 0) {
			currentMonthIndex = index;
		}
		resetCalendar();
		getCourseList(date);
		getMCourseList(currentMonth);
	}

	/**
	 * 获取课程列表
	 */
	private void getCourseList(String date) {
		
		// A null or empty date sends no request.
		if (date==null||"".equals(date)) {
			return;
		}

		LoginBean userdata = MyApp.getInstance().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		params.put("type", "3");
		// PlanDate is date parsed as "yyyy-M-d" and reformatted with DateUtil.dateFormatYMD.
		params.put("PlanDate", getStringByFormat(date, DateUtil.dateFormatYMD));
		// The mode is captured when the request is sent, so a response that arrives after a tab
		// switch still fills the list that matches its request.
		final int reqMode = mode;
		
		UIDataProcess.reqData(CourseList.class, params, reqMode,
				new IResponseListener() {

					@Override
					public void onSuccess(Object arg0) {
						if (arg0 != null) {
							CourseList courses = (CourseList) arg0;
							boolean flg = courses.getSuccess();
							if (flg) {
								hasRel = courses.hasRel;
								List<CourseListItem> list = courses.getItems();
								if (list != null) {
									// Each success builds a new adapter, replacing the old one; a
									// null item list leaves the current adapter in place.
									if (reqMode == 1) {
										adapter1 = new FitmessPlanListViewAdapter(
												act, list, reqMode);
										lv_sport.setAdapter(adapter1);
									}
									if (reqMode == 2) {

										adapter2 = new FitmessPlanListViewAdapter(
												act, list, reqMode);
										lv_food.setAdapter(adapter2);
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
	 * 获取月对应的课程列表
	 */
	private void getMCourseList(String date) {
		LoginBean userdata = MyApp.getInstance().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		params.put("type", "1");
		// 只有年月时补上当月第一天
		if (!date.matches("^[0-9]{4}-([1-9]|(10|11|12))-([1-9]|[1-2][0-9]|3[0-1])")) {
			params.put("PlanDate", date+"-1");
		} else {
			params.put("PlanDate", date);
		}

		UIDataProcess.reqData(CourseList.class, params, mode,
				new IResponseListener() {

					@Override
					public void onSuccess(Object arg0) {
						if (arg0 != null) {
							CourseList courses = (CourseList) arg0;
							boolean flg = courses.getSuccess();
							if (flg) {
								List<CourseListItem> list = courses.getItems();
								ArrayList<CalendarCell> ccs = mCalendarView
										.getCalendarCells();
								// begin turns true at the first cell whose text is "1", and index
								// counts cells from there. At index 32 begin is cleared again, so
								// only the 31 cells starting at that day can be marked.
								boolean begin = false;
								int index = 0;
								for (CalendarCell calendarCell : ccs) {
									// Every cell is cleared first so that marks from the
									// previously shown month do not remain.
									calendarCell.setHasRecord(false);
									if ("1".equals(calendarCell
											.getTextDateValue())) {
										begin = true;
									}
									if (begin) {
										index++;
									}
									if (index > 31) {
										begin = false;
									}
									if (list != null) {

										for (CourseListItem citem : list) {
											if (citem != null
													&& citem.getPlanDate() != null
													&& !"".equals(citem
															.getPlanDate())) {
												String[] dds = citem
														.getPlanDate()
														.split("-");
												String s = dds[0];
												String s1 = dds[1];
												String dd = dds[2];
												// Leading zeros are removed so the day matches the
												// cell text; for example "05" becomes "5". Only this
												// day part is compared with the cell.
												if (dd.length() > 1
														&& dd.startsWith("0")) {
													dd = dd.substring(1);
												}
												
												if (calendarCell
														.isActiveMonth()
														&& begin
														&& calendarCell
																.getTextDateValue()
																.equals(dd)) {
													calendarCell.setHasRecord(true);
												}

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
	 * A tab switch sets mode, moves the underline, shows the matching list and reloads through
	 * getCourseList(), which also re-syncs the calendar month.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_check1:
			mode = 1;
			iv_check1.setBackgroundResource(R.drawable.bottom_line);
			iv_check2.setBackgroundResource(R.color.transparent);

			lv_sport.setVisibility(View.VISIBLE);
			lv_food.setVisibility(View.GONE);
			getCourseList();
			break;
		case R.id.tv_check2:
			mode = 2;
			iv_check2.setBackgroundResource(R.drawable.bottom_line);
			iv_check1.setBackgroundResource(R.color.transparent);
			lv_food.setVisibility(View.VISIBLE);
			lv_sport.setVisibility(View.GONE);
			getCourseList();
			break;

		}

	}
	/**
	 * 功能描述：把 "yyyy-M-d" 格式的日期字符串转化为自定义格式的时间字符串
	 * 
	 * @param strDate
	 *            "yyyy-M-d" 格式的日期字符串
	 * @param format
	 *            所要得到的时间格式
	 * @return 转化后的字符串，解析失败时为 null
	 */

	public static String getStringByFormat(String strDate, String format) {
		String mDateTime = null;
		try {
			Calendar c = new GregorianCalendar();
			// A new formatter is created on each call. With single-letter numeric fields, parsing
			// also accepts zero-padded input, so "2024-03-05" with format "yyyy-MM" gives
			// "2024-03".
			SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-M-d");
			c.setTime(mSimpleDateFormat.parse(strDate));
			SimpleDateFormat mSimpleDateFormat2 = new SimpleDateFormat(format);
			mDateTime = mSimpleDateFormat2.format(c.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mDateTime;
	}

}
