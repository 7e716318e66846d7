/*
 * Shows a course timetable as a month calendar that marks days having courses, plus a list of the
 * courses on the selected day. Two requests go through UIDataProcess.reqData with the same uuid.
 * Type "3" with a single day fills courseList, which the inner adapter renders. Type "1" with a
 * month date sets record marks on the calendar cells. Tapping a day reloads the list. The arrow
 * buttons step through a fixed range of months and reload the marks. An "id" extra switches the
 * screen to another person's timetable and adds id and role to both requests.
 */
package com.ixvovan.ecartoon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.UIDataProcess;
import com.ixvovan.ecartoon.bean.CourseList;
import com.ixvovan.ecartoon.bean.CourseListItem;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.customview.calendar.AbOnItemClickListener;
import com.ixvovan.ecartoon.customview.calendar.CalendarCell;
import com.ixvovan.ecartoon.customview.calendar.CalendarView;
import com.ixvovan.ecartoon.utils.AbDateUtil;
import com.ixvovan.ecartoon.utils.AbStrUtil;
import com.jmvc.util.StrUtil;
import com.jmvc.util.IResponseListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 我的课表
 */
public class MyClassActivity extends BaseActivity {
	private ListView lv;
	private ViewGroup empty;
	/**
	 * Reads courseList directly, so replacing that list's contents and calling
	 * notifyDataSetChanged is how the list refreshes.
	 */
	private LvAdapter adapter;
	
	/**教练的id*/
	private String id;
	/**教练名字*/
	private String name;
	/**教练图片*/
	private String headimage;
	/**用户类型*/
	private String role;
	/**是否查看他人的课表（传入了id）*/
	private boolean isMember;
	/**是否是我的教练*/
	private boolean isMyCoach;
	
	/**
	 * Selected day, sent as PlanDate for the day list and handed to the reserve and cancel
	 * screens; first set to today in initCalendarView, then replaced on each calendar tap.
	 */
	private String date;
	
	private CalendarView mCalendarView = null;
	/** 左右滑动的月份 */
	private List<String> monthList = null;
	/** 当前月份在列表中的位置 */
	private int currentMonthIndex = 0;
	/** 月份文本显示 */
	private TextView monthText = null;
	/** 年份文本显示 */
	private TextView yearText = null;
	/** 当前月份 */
	private String currentMonth = null;
	private String uuid;
	/**
	 * Request codes for the reserve and cancel screens; onActivityResult reloads on any OK result
	 * without checking which code came back.
	 */
	private static final int FLAG_NEW = 0,FLAG_DEL=1;
	
	/**
	 * Shared by the adapter and the row click handler, so a row position indexes the same item the
	 * row shows.
	 */
	private List<CourseListItem> courseList=new ArrayList<CourseListItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myclass);
		id = getIntent().getStringExtra("id");
		name = getIntent().getStringExtra("name");
		role = getIntent().getStringExtra("role");
		headimage = getIntent().getStringExtra("headimage");
		LoginBean userdata = getMyApplication().getUserData();
		// uuid has no initial value, so on a new activity this branch always runs and takes the
		// login data's message as the uuid.
		if(StrUtil.isEmpty(uuid)){
			uuid = userdata.getMessage();
		}
		isMyCoach = getIntent().getBooleanExtra("isMyCoach", false);
		// Any non-null id extra, even an empty one, makes requests carry id and role.
		if (id!= null) {
			isMember = true;
		}
		init();
		initCalendarView();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_confirm, menu);
		// Another person's timetable gets an action only when isMyCoach is set; the own timetable
		// always gets one.
		if (isMember) {
			setTitle(name+"的课表");
			if (isMyCoach) {
				showEditMenu();
				addRightNewButton();
			}else{
				hiddenEditMenu();
			}
		}else{
			showEditMenu();
			setTitle("我的课表");
			addRightNewButton();
		}
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.action_1:
			// id is null when viewing the own timetable, and date is the day currently selected on
			// the calendar.
			Intent i1 = new Intent(this,ReserveClassActivity.class);
			i1.putExtra("isMember", isMember);
			i1.putExtra("id", id);
			i1.putExtra("date", date);
			i1.putExtra("coachname", name);
			startActivityForResult(i1, FLAG_NEW);
			break;
		default:
			result=super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
	/**
	 * Must run after menu_confirm is inflated, because the own-timetable branch changes the icon
	 * of the menu's first item.
	 */
	private void addRightNewButton() {
		if(isMember==true){
			setToolBarRightText("预约");
		}else{
			int rightResId = R.drawable.plus;
			toolbar.getMenu().getItem(0).setIcon(rightResId);
		}	
	}
	private void init() {
		lv = (ListView) findViewById(R.id.lv_myclass);
		empty = (ViewGroup) findViewById(R.id.empty);
		adapter = new LvAdapter();
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MyClassActivity.this,ReserveCancelActivity.class);
				// courseList是每天的课表
				intent.putExtra("info",(Serializable) courseList.get(position));
				intent.putExtra("isMember", isMember);
				intent.putExtra("date", date);
				startActivityForResult(intent, FLAG_DEL);
			}});
		
	}
	/**
	 * 初始化日历
	 */
	private void initCalendarView() {
		LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.layout01);
		mCalendarView = new CalendarView(this);
		mLinearLayout.addView(mCalendarView);
		mCalendarView.setOnItemClickListener(new AbOnItemClickListener() {
			
			@Override
			public void onClick(int position) {
				// The clicked cell's date replaces the shared date, so later reloads and opened
				// screens use this day.
				date=StrUtil.dateTimeFormat(mCalendarView.getStrDateAtPosition(position));
				getCourseList(date);
			}
		});
		

		Calendar calendar = Calendar.getInstance();

		monthList = new ArrayList<String>();
		int curYear = calendar.get(Calendar.YEAR);
		int curMonth = calendar.get(Calendar.MONTH)+1;
		int lastYear = curYear-1;
		int nextYear = curYear+1;
		// Builds 21 years of "year-month" entries, 12 per year, from ten years back to ten years
		// ahead.
		for(int i=curYear-10;i<=curYear+10;i++){
			for(int j=1;j<=12;j++){
				monthList.add(i+"-"+StrUtil.strFormat2(String.valueOf(j)));
			}
		}
		// The current year starts at offset 120, after ten earlier years of 12 months. Month m
		// sits at 120 + m - 1, so March gives index 122.
		currentMonthIndex = curMonth+120-1;
		currentMonth = monthList.get(currentMonthIndex);
		monthText = (TextView) findViewById(R.id.monthText);

		// substring(5) takes the text after the four-digit year and dash, and substring(0,4) takes
		// the year.
		monthText.setText(currentMonth.substring(5)+"月");
		yearText = (TextView) findViewById(R.id.yearText);
		yearText.setText(currentMonth.substring(0,4));

		ImageView leftBtn = (ImageView) findViewById(R.id.leftBtn);
		ImageView rightBtn = (ImageView) findViewById(R.id.rightBtn);
		
		leftBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The index is moved first and restored in the else branch, so pressing at the
				// first month leaves it at 0.
				currentMonthIndex=currentMonthIndex-1;
				if(currentMonthIndex >= 0){
					currentMonth = monthList.get(currentMonthIndex);

					monthText.setText(currentMonth.substring(5)+"月");
					yearText.setText(currentMonth.substring(0,4));
					String[] yearmonth = currentMonth.split("-");
					Calendar cal_select = Calendar.getInstance();
					cal_select.set(Calendar.YEAR, Integer.parseInt(yearmonth[0]));
					cal_select.set(Calendar.MONTH, Integer.parseInt(yearmonth[1])-1);
					// The first day of the chosen month is passed so the calendar is rebuilt for
					// that month. Only the marks are reloaded here; date and the day list keep the
					// earlier selection.
					cal_select.set(Calendar.DATE, 1);
					mCalendarView.rebuildCalendar(cal_select);

					getMCourseList(currentMonth);
				}else
					currentMonthIndex=currentMonthIndex+1;
			}
		});
		rightBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same pattern as the left button: step, then undo if past the last entry.
				currentMonthIndex=currentMonthIndex+1;
				if(currentMonthIndex < monthList.size()){
					currentMonth = monthList.get(currentMonthIndex);

					monthText.setText(currentMonth.substring(5)+"月");
					yearText.setText(currentMonth.substring(0,4));
					String[] yearmonth = currentMonth.split("-");
					Calendar cal_select = Calendar.getInstance();
					cal_select.set(Calendar.YEAR, Integer.parseInt(yearmonth[0]));
					cal_select.set(Calendar.MONTH, Integer.parseInt(yearmonth[1])-1);
					cal_select.set(Calendar.DATE, 1);
					mCalendarView.rebuildCalendar(cal_select);

					getMCourseList(currentMonth);
				}else
					currentMonthIndex=currentMonthIndex-1;
			}
		});
		// Today is built as year-month-day without padding, then converted from "yyyy-M-d" to the
		// app's year-month-day format before the first request.
		date=StrUtil.dateTimeFormat(curYear+"-"+curMonth+"-"+calendar.get(Calendar.DAY_OF_MONTH));
		date=AbDateUtil.getStringByFormat(date, "yyyy-M-d", AbDateUtil.dateFormatYMD);
		// Both requests run at startup: one for today's list, one for the current month's marks.
		getCourseList(date);
		getMCourseList(currentMonth);
	}
	
	/**
	 * A reply without the success flag shows a toast and leaves the current list unchanged. A
	 * successful reply with no items clears it.
	 */
	private void getCourseList(String date) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		params.put("uuid", uuid);
		params.put("type", "3");
		params.put("PlanDate", date);
		if(isMember==true){
			params.put("id", id);
			params.put("role", role);
		}
		UIDataProcess.reqData(com.ixvovan.ecartoon.bean.CourseList.class, params, 1, new IResponseListener() {
			
			@Override
			public void onSuccess(Object result) {
				if (result != null) {
					CourseList courses = (CourseList) result;
					boolean flg = courses.getSuccess();
					if(flg==true){
						List<CourseListItem> list = courses.getItems();  
						if(list!=null)
						{
							courseList.clear();
							courseList.addAll(list);
						}else{
							courseList.clear();
						}
						
						// getCount reads courseList, which was just replaced, so the empty view
						// follows the new contents.
						if(adapter.getCount()==0)
							empty.setVisibility(View.VISIBLE);
						else
							empty.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();
					}else{
						showToast("请求操作失败");
					} 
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
			public void onFailure(Object error) {
				// Hides the progress dialog here as well, then asks the user to check the network.
				removeProgressDialog();
				showToast("请检查网络");
			}
		});
	}
	
	private void getMCourseList(String date) {
		
		getMyApplication().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", uuid);
		params.put("type", "1");

		if(isMember==true){
			params.put("id", id);
			params.put("role", role);
		}
		// 只有年月时补上当月1号
		if (!date.matches("^[0-9]{4}-((0[1-9])|(10|11|12))-((0[1-9])|[1-2][0-9]|3[0-1])"))
			params.put("PlanDate", date+"-01");
		else
			params.put("PlanDate", date);

		UIDataProcess.reqData(com.ixvovan.ecartoon.bean.CourseList.class, params, 1, new IResponseListener() {
			
			@Override
			public void onSuccess(Object result) {
				if (result != null) {
					CourseList courses = (CourseList) result;
					boolean flg = courses.getSuccess();
					if(flg==true){
						List<CourseListItem> list = courses.getItems();  
						// Every cell's mark is cleared first, so days with no matching item end up
						// unmarked after each month change.
						ArrayList<CalendarCell> ccs = mCalendarView.getCalendarCells();
						boolean begin=false;
						for (CalendarCell calendarCell : ccs) {
							calendarCell.setHasRecord(false);
							// begin turns true at the first cell showing "1", so leading cells
							// before the month's first day are never marked.
							if("1".equals(calendarCell.getTextDateValue()))
								begin=true;
							if(list!=null)
							{
								for (CourseListItem citem : list) {
									// Items with a null or empty PlanDate are skipped. For the
									// rest, only the third dash-separated part is compared with
									// the cell's day number padded by AbStrUtil.addZero.
									if(citem!=null&&citem.getPlanDate()!=null&&!"".equals(citem.getPlanDate())){
										String[] dds = citem.getPlanDate().split("-");
										String s = dds[0];
										String s1 = dds[1];
										String dd = dds[2];
										int day=Integer.parseInt(calendarCell.getTextDateValue());
										// A cell is marked only when it belongs to the shown month
										// and comes at or after day 1.
										if(calendarCell.isActiveMonth()&&begin)
											if(AbStrUtil.addZero(day).equals(dd)){
												calendarCell.setHasRecord(true);
											}
									}
								}
							}
						}
					}else{
						// Shows the server's message when the success flag is false.
						showToast(courses.message);
					} 
				}
			}
			
			@Override
			public void onRuning(Object result) {}
			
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
				showToast("请检查网络");
			}
		});
	}
	
	/**
	 * Renders courseList rows. Each row's time and course come from the item, while the coach
	 * photo and name come from the extras of this screen, so every row shows the same person.
	 */
	class LvAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return courseList.size();
		}

		@Override
		public Object getItem(int position) {
			return courseList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates the row layout once and caches its views in a ViewHolder tag, so recycled
			// rows skip the findViewById lookups.
			if(convertView==null){
				holder=new ViewHolder();
				convertView=LayoutInflater.from(MyClassActivity.this).inflate(R.layout.item_myclass,null,false);
				holder.tv_name= (TextView) (convertView.findViewById(R.id.tv_item_myclass_name));
				holder.tv_time=(TextView) (convertView.findViewById(R.id.tv_item_myclass_time));
				holder.tv_coachname=(TextView) (convertView.findViewById(R.id.tv_name));
				holder.iv_coach = (ImageView) convertView.findViewById(R.id.iv_coach);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			CourseListItem item = courseList.get(position);
			holder.tv_time.setText(item.getStartTime()+" - "+item.getEndTime());
			holder.tv_name.setText(item.getCourse());
			// The photo URL is a fixed base plus the headimage extra. On a load error the default
			// head drawable is shown.
			Glide.with(MyApp.getInstance())
			 	.load("http://img.example/picture/" + headimage)
			 	.diskCacheStrategy(DiskCacheStrategy.ALL)
		        .error(R.drawable.icon_head_default)
		        .into(holder.iv_coach);
			// The name is shown with a "_" prefix.
			holder.tv_coachname.setText("_"+name);
			return convertView;
		}
		
		private class ViewHolder {
			public TextView tv_time,tv_name,tv_coachname;
			public ImageView iv_coach;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK with data refreshes both the day list and the month marks, whatever the
		// request code; the month marks are reloaded for the displayed month.
		if(resultCode==RESULT_OK&&data!=null){
				getCourseList(date);
				getMCourseList(currentMonth);
		}
		
		
	}
}
