/*
 * Shows a month calendar above a list of plan items for the chosen day, and lets the user open,
 * edit or reserve those items. initCalendarView builds a list of year-month strings, puts the
 * calendar on the current month and wires the arrow buttons; each move rebuilds the calendar
 * through resetCalendar, then calls getMCourseList, which requests the month's plans (type "1")
 * and flags the day cells that have one. Tapping a day stores it in date and calls getCourseList,
 * which requests that day's plans (type "3") and fills the list. The fields date, currentMonth,
 * currentMonthIndex, hasRel and mode carry state between these callbacks and into the screens
 * opened from the toolbar and the list.
 */
package com.ixvovan.ecartoon.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvovan.ecartoon.BaseFragment;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.UIDataProcess;
import com.ixvovan.ecartoon.activity.FeedBackActivity;
import com.ixvovan.ecartoon.activity.PublicPlanActivity;
import com.ixvovan.ecartoon.activity.ReserveMemberActivity;
import com.ixvovan.ecartoon.adapter.FitmessPlanListViewAdapter;
import com.ixvovan.ecartoon.bean.CheckCoachPlan;
import com.ixvovan.ecartoon.bean.CourseList;
import com.ixvovan.ecartoon.bean.CourseListItem;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.Member;
import com.ixvovan.ecartoon.customview.calendar.AbOnItemClickListener;
import com.ixvovan.ecartoon.customview.calendar.CalendarCell;
import com.ixvovan.ecartoon.customview.calendar.CalendarView;
import com.ixvovan.ecartoon.utils.AbDateUtil;
import com.jmvc.util.StrUtil;
import com.jmvc.util.DateUtil;
import com.jmvc.util.IResponseListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class MainFragment4 extends BaseFragment implements View.OnClickListener {

	/**
	 * Empty container that receives the CalendarView, which is created in code rather than
	 * inflated.
	 */
	@ViewInject(id = R.id.layout01)
	private LinearLayout mLinearLayout;
	private CalendarView mCalendarView = null;

	@ViewInject(id = R.id.leftBtn)
	private ImageButton leftBtn;
	@ViewInject(id = R.id.monthText)
	private TextView monthText;
	@ViewInject(id = R.id.rightBtn)
	private ImageButton rightBtn;
	@ViewInject(id = R.id.yearText)
	private TextView yearText;

	/**
	 * Year-month strings, "year-month" joined by a dash, covering 20 years before the current
	 * year, the current year and 20 years after: 41 * 12 = 492 entries in order.
	 */
	private List<String> monthList = null;
	/**
	 * Position of the displayed month in monthList; the arrow buttons keep it within 0 to
	 * monthList.size() - 1.
	 */
	private int currentMonthIndex = 0;
	/**
	 * Cached monthList entry for currentMonthIndex; resetCalendar refreshes it, so read it only
	 * after that call.
	 */
	private String currentMonth = null;

	@ViewInject(id = R.id.lv_sport)
	private ListView lv_sport;

	@ViewInject(id = R.id.tv_sport_tip)
	private TextView tv_sport_tip;

	public static String ACTION_NOTIFY_REFRESH_FRIEND = "com.telvidor.kaku_app.ACTION_NOTIFY_REFRESH_FRIEND";

	private FitmessPlanListViewAdapter adapter1;

	/**
	 * Selected day, sent as the PlanDate of the day request and passed to every screen opened from
	 * here.
	 */
	protected String date;

	protected boolean hasRel;// 今日是否已约团课
	/**
	 * Chooses the list behaviour: 1 builds the list adapter and opens plan detail or edit screens,
	 * 2 opens diet screens, 3 sends item taps to reservation and disables long-press.
	 */
	private int mode = 1;

	/**
	 * Inflates and wires the view once and keeps it in mView, so returning from the back stack
	 * reuses the same calendar and list instead of rebuilding them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mView == null) {
			mView = mInflater.inflate(R.layout.fragment_fitness_program, null);
			FinalActivity.initInjectedView(this, mView);
			initToolbar();

			// Both branches clear the navigation icon, so the toolbar shows no back button for
			// either role.
			if (MyApp.getInstance().isCoach()) {
				toolbar.setNavigationIcon(null);
			} else {
				toolbar.setNavigationIcon(null);
			}
			setTitle("我的计划");
			toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					switch (item.getItemId()) {
					case R.id.action_1:
						FragmentManager fm = getFragmentManager();
						FragmentTransaction ft = fm.beginTransaction();
						Bundle b = new Bundle();
						int whitch;
						// The toolbar's add action opens the editor in create mode: whitchMode 2
						// when mode is 1, otherwise 4; item taps use 1 and 3 for the same editor
						// in edit mode.
						if (mode == 1) {
							whitch = 2;
						} else {
							whitch = 4;
						}
						b.putInt("whitchMode", whitch);
						b.putSerializable("date", date);
						Fragment f = Fragment.instantiate(act, CourseEditNewFragment.class.getName());
						f.setArguments(b);
						// Request code 1 with this fragment as target lets the editor return its
						// result to this fragment.
						f.setTargetFragment(MainFragment4.this, 1);
						ft.setCustomAnimations(R.anim.push_left_in, R.anim.anim_no, R.anim.anim_no, R.anim.push_right_out);
						ft.replace(android.R.id.content, f);
						ft.addToBackStack(null);
						ft.commit();

						return true;
					default:
						return false;
					}

				}
			});
			toolbar.inflateMenu(R.menu.menu_plus);
			initView();
		} else {
			// A View can have only one parent, so the cached view is detached from its old
			// container before it is returned for re-adding.
			if (mView.getParent() != null) {
				((ViewGroup) mView.getParent()).removeView(mView);
			}
		}

		return mView;
	}

	/**
	 * Asks the server whether the coach account is verified: "1" in hasValid opens the plan
	 * publishing screen; otherwise it shows a toast and opens feedback with a prefilled
	 * verification request built from nick and name. A failed request shows nothing.
	 */
	private void check() {
		final LoginBean userdata = MyApp.getInstance().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		UIDataProcess.reqData(CheckCoachPlan.class, params, null, new IResponseListener() {

			@Override
			public void onSuccess(Object result) {
				CheckCoachPlan fm = (CheckCoachPlan) result;
				if (fm != null) {
					if (fm.success) {
						if ("1".equals(fm.hasValid)) {
							startActivity(PublicPlanActivity.class);
						} else {
							act.showToast("请您登录示例网上传证书并申请验证，您的教练资格通过验证后才能发布计划");
							Intent intent = new Intent(act, FeedBackActivity.class);
							intent.putExtra("text", "账号未认证，无法发布计划。申请认证。账号：" + userdata.nick + ",昵称：" + userdata.getName());
							startActivity(intent);
						}
					} else {
						act.showToast(fm.message);
					}
				} else {
					act.showToast("获取数据失败");
				}
			}

			@Override
			public void onRuning(Object value) {

			}

			@Override
			public void onReqStart() {

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onFailure(Object error) {

			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initView() {

		initCalendarView();

		// Long-press opens a detail screen for the item; returning true consumes the event, so a
		// normal item click does not also fire.
		lv_sport.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (mode != 3) {
					FragmentManager fm = getFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					Bundle b = new Bundle();
					b.putSerializable("data", adapter1.getItem(position));
					b.putString("date", date);

					Fragment f = null;
					if (mode == 1) {
						f = Fragment.instantiate(act, FitnessPlanDetailFragment.class.getName());
					} else if (mode == 2) {
						f = Fragment.instantiate(act, DietEditDetailFragment.class.getName());
					}
					f.setArguments(b);
					ft.replace(android.R.id.content, f);
					ft.addToBackStack(null);
					ft.commit();
				}
				return true;
			}
		});

		// Tapping an item either opens reservation or opens the editor for that item; nothing
		// happens until the day request has set adapter1.
		lv_sport.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (adapter1 != null) {
					CourseListItem item = adapter1.getItem(position);
					Member member = item.getMember();
					// Items without a member get an empty Member so the role check below cannot
					// dereference null; role "E" marks a group session.
					if (member == null) {
						member = new Member();
					}
					final boolean isTuanTi = "E".equals(member.role) ? true : false;
					// Reservation also receives hasRel from the last day request and the isTuanTi
					// flag; request code 0 distinguishes its result from the editor's code 1.
					if (mode == 3 || isTuanTi) {
						Intent intent = new Intent(act, ReserveMemberActivity.class);
						intent.putExtra("data", item);
						intent.putExtra("data1", hasRel);
						intent.putExtra("date", date);
						intent.putExtra("isTuanTi", isTuanTi);
						startActivityForResult(intent, 0);
					} else {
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
						b.putSerializable("data", item);
						b.putString("date", date);
						Fragment f = Fragment.instantiate(act, CourseEditNewFragment.class.getName());
						f.setArguments(b);
						f.setTargetFragment(MainFragment4.this, 1);
						ft.replace(android.R.id.content, f);
						ft.addToBackStack(null);
						ft.commit();
					}
				}
			}
		});

	}

	private void initCalendarView() {
		mCalendarView = new CalendarView(act);
		mLinearLayout.addView(mCalendarView);
		mCalendarView.setOnItemClickListener(new AbOnItemClickListener() {
			@Override
			public void onClick(int position) {
				// The tapped cell's date is read as "yyyy-M-d" and converted to the AbDateUtil YMD
				// format before the day request.
				date = mCalendarView.getStrDateAtPosition(position);
				date = AbDateUtil.getStringByFormat(date, "yyyy-M-d", AbDateUtil.dateFormatYMD);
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
		// Example for a current year Y: i = 0 gives Y - 20 and i = 19 gives Y - 1, so the first
		// loop adds 240 months that end just before the current year.
		for (int i = 0; i < YearSize; i++) {
			for (int j = 1; j <= 12; j++) {
				monthList.add((preYear - (YearSize - i - 1)) + "-" + StrUtil.strFormat2(String.valueOf(j)));
			}
		}
		for (int j = 1; j <= 12; j++) {
			monthList.add(curYear + "-" + StrUtil.strFormat2(String.valueOf(j)));
		}
		for (int i = 0; i < YearSize; i++) {
			for (int j = 1; j <= 12; j++) {
				monthList.add((nextYear + i) + "-" + StrUtil.strFormat2(String.valueOf(j)));
			}
		}

		// Skips the 240 earlier months, then the month offset; in March, 3 + 240 - 1 = 242, the
		// third entry of the current year's block.
		currentMonthIndex = curMonth + (12 * YearSize) - 1;

		currentMonth = monthList.get(currentMonthIndex);
		// Entries have the form "year-month" with a four-digit year, so characters from 5 on are
		// the month and 0 to 4 are the year.
		monthText.setText(currentMonth.substring(5) + "月");
		yearText.setText(currentMonth.substring(0, 4));

		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentMonthIndex--;
				// Decrements first and undoes the change at index -1, so the first month in the
				// list stays the lower bound and no request is sent.
				if (currentMonthIndex >= 0) {
					resetCalendar();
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
				// Same guard at the upper end: moving past the last entry restores the index
				// without rebuilding.
				if (currentMonthIndex < monthList.size()) {
					resetCalendar();
					getMCourseList(currentMonth);
				} else {
					currentMonthIndex--;
				}
			}
		});

		if (date == null) {
			date = currentMonth;
		}

		// Loads the record markers for the displayed month, then loads the list for the day the
		// calendar has selected, and finally stores that day, reformatted, in date.
		getMCourseList(currentMonth);

		getCourseList(mCalendarView.getCalSelected());
		date = mCalendarView.getCalSelected();
		date = AbDateUtil.getStringByFormat(date, "yyyy-M-d", AbDateUtil.dateFormatYMD);
	}

	/**
	 * Updates currentMonth and the header from currentMonthIndex, then rebuilds the calendar on
	 * the first day of that month; callers must set the index first.
	 */
	private void resetCalendar() {

		currentMonth = monthList.get(currentMonthIndex);
		monthText.setText(currentMonth.substring(5) + "月");
		yearText.setText(currentMonth.substring(0, 4));
		String[] yearmonth = currentMonth.split("-");
		Calendar cal_select = Calendar.getInstance();
		cal_select.set(Calendar.YEAR, Integer.parseInt(yearmonth[0]));
		cal_select.set(Calendar.MONTH, Integer.parseInt(yearmonth[1]) - 1);
		cal_select.set(Calendar.DATE, 1);
		mCalendarView.rebuildCalendar(cal_select);

	}

	/**
	 * Public refresh that redraws the current month, reloads the list for date and reloads month
	 * markers; the monthList check skips it before initCalendarView has run.
	 */
	public void getCourseList() {
		if (monthList != null) {
			resetCalendar();
			getCourseList(date);
			getMCourseList(currentMonth);
		}
	}

	/**
	 * Null or empty dates are ignored; otherwise date is converted with getStringByFormat, which
	 * yields null if it cannot be parsed as "yyyy-M-d".
	 */
	private void getCourseList(String date) {
		if (date == null || "".equals(date))
			return;
		LoginBean userdata = MyApp.getInstance().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		params.put("type", "3");
		params.put("PlanDate", getStringByFormat(date, DateUtil.dateFormatYMD));
		UIDataProcess.reqData(CourseList.class, params, mode, new IResponseListener() {
			@Override
			public void onReqStart() {
				// A progress dialog is shown for the request's duration and removed in onFinish.
				act.showProgressDialog();
			}

			@Override
			public void onFinish() {
				act.removeProgressDialog();
			}

			@Override
			public void onSuccess(Object result) {
				if (result != null) {
					CourseList courses = (CourseList) result;
					boolean flg = courses.getSuccess();
					if (flg) {
						// hasRel is kept from every successful day response and later passed to
						// reservation.
						hasRel = courses.hasRel;
						List<CourseListItem> list = courses.getItems();

						if (list != null) {
							tv_sport_tip.setVisibility(View.GONE);
							// A new adapter is built only in mode 1, with the empty tip shown for
							// an empty list; in other modes the list keeps its previous adapter.
							if (mode == 1) {
								adapter1 = new FitmessPlanListViewAdapter(act, list, mode);
								lv_sport.setAdapter(adapter1);
								if (list.size() > 0) {
									tv_sport_tip.setVisibility(View.GONE);
								} else {
									tv_sport_tip.setVisibility(View.VISIBLE);
								}
							}

						} else {
							// A missing list shows the empty tip in mode 1 and hides it otherwise.
							if (mode == 1) {
								tv_sport_tip.setVisibility(View.VISIBLE);
							} else {
								tv_sport_tip.setVisibility(View.GONE);
							}
						}
					} else {
						act.showToast(courses.message);
					}

				}
			}

			@Override
			public void onFailure(Object error) {
				act.showToast("请检查网络");
			}

			@Override
			public void onRuning(Object value) {

			}
		});
	}

	/**
	 * Requests the month's plans and marks each calendar day that has at least one plan; date may
	 * be a year-month or a full day.
	 */
	private void getMCourseList(String date) {
		LoginBean userdata = MyApp.getInstance().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		params.put("type", "1");

		// String.matches needs the whole string to fit yyyy-M-d with no leading zeros; anything
		// else, such as a year-month entry, gets "-1" appended so the request names the month's
		// first day.
		if (!date.matches("^[0-9]{4}-([1-9]|(10|11|12))-([1-9]|[1-2][0-9]|3[0-1])")) {
			params.put("PlanDate", date + "-1");// 日期 yyyy-m-d
		} else {
			params.put("PlanDate", date);
		}

		UIDataProcess.reqData(CourseList.class, params, mode, new IResponseListener() {
			@Override
			public void onReqStart() {
				act.showProgressDialog();
			}

			@Override
			public void onFinish() {
				act.removeProgressDialog();
			}

			@Override
			public void onSuccess(Object result) {
				if (result != null) {
					CourseList courses = (CourseList) result;
					boolean flg = courses.getSuccess();
					if (flg) {
						List<CourseListItem> list = courses.getItems();
						// 获取Calendar
						ArrayList<CalendarCell> ccs = mCalendarView.getCalendarCells();
						// begin and index limit marking to the current month's cells: begin turns
						// on at the first cell reading "1", and after 31 counted cells it turns
						// off, so next month's days at the grid's end stay unmarked.
						boolean begin = false;
						int index = 0;
						for (CalendarCell calendarCell : ccs) {
							// Every cell is cleared before matching, so markers from a previously
							// shown month never remain.
							calendarCell.setHasRecord(false);
							if ("1".equals(calendarCell.getTextDateValue())) {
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
									// Each item receives the response's member, which the item
									// click later reads to tell group sessions apart.
									citem.setMember(courses.member);
									if (citem != null) {
										if (citem.getPlanDate() == null || "".equals(citem.getPlanDate()))
											continue;
										String[] dds = citem.getPlanDate().split("-");
										String s = dds[0];
										String s1 = dds[1];
										String dd = dds[2];
										// Only the day part of PlanDate is compared; one leading
										// zero is removed so "2024-03-05" gives "5" to match the
										// cell text.
										if (dd.length() > 1 && dd.startsWith("0")) {
											dd = dd.substring(1);
										}
										// A cell is marked only when it belongs to the active
										// month, lies inside the begin window and shows the same
										// day number.
										if (calendarCell.isActiveMonth() && begin && calendarCell.getTextDateValue().equals(dd)) {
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
			public void onFailure(Object error) {
				act.showToast("请检查网络");
			}

			@Override
			public void onRuning(Object value) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	/**
	 * Format : yyyy-M-d
	 */
	public static String getStringByFormat(String strDate, String format) {
		// Parses strDate with the "yyyy-M-d" pattern and formats it with the given pattern; for
		// example, "2024-3-5" with "yyyy-MM-dd" gives "2024-03-05". SimpleDateFormat is lenient by
		// default, so an out-of-range day such as "2024-2-30" rolls over into March.
		String mDateTime = null;
		try {
			Calendar c = new GregorianCalendar();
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
