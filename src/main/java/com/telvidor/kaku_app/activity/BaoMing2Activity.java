/*
 * Runs the second step of the challenge sign-up. The user picks a body weight on three wheels and
 * a start date on year, month and day wheels, then continues to BaoMing3Activity. The date wheels
 * share one text view, tv_time: initWheel first fills it with today's date, each date-wheel
 * listener rewrites it, and goon later validates and forwards it. When the incoming intent already
 * carries a date or orderStartTime, init overwrites that text after initWheel and disables the
 * date wheels. The other intent extras are only held and passed on.
 */
package com.telvidor.kaku_app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.R;
import com.jmvc.util.StrUtil;
import com.ixvovan.ecartoon.customview.wheel.AbNumericWheelAdapter;
import com.ixvovan.ecartoon.customview.wheel.AbOnWheelChangedListener;
import com.ixvovan.ecartoon.customview.wheel.AbWheelUtil;
import com.ixvovan.ecartoon.customview.wheel.AbWheelView;
import com.jmvc.util.DateUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 挑战报名第二个界面:选择时间
 */
public class BaoMing2Activity extends BaseActivity {
	/**
	 * Year, month and day wheels bound by the afinal injector; initWheel gives them the ranges
	 * 1900 to 2100, 1 to 12 and the days of the chosen month.
	 */
	@ViewInject(id = R.id.wheelView_birthday1)
	private AbWheelView mWheelView11;
	@ViewInject(id = R.id.wheelView_birthday2)
	private AbWheelView mWheelView22;
	@ViewInject(id = R.id.wheelView_birthday3)
	private AbWheelView mWheelView33;
	/**
	 * Weight wheels, looked up by hand in init and handed to AbWheelUtil.initWheelKG.
	 */
	private AbWheelView mWheelView1,mWheelView2,mWheelView3;
	private TextView tv_time, tv_weight;
	private int teamId, id;
	private boolean isFromTeam;
	/**
	 * Values read from the launching intent; except for date and orderStartTime, goon only relays
	 * them to the next screen.
	 */
	private String name, member,date,orderStartTime,nickname,JudgeMode;
	private boolean iscreate;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.addActivity(this);
		initActionBar();
		setAbContentView(R.layout.activity_baoming2);
		// Must follow setAbContentView, since the injected wheel fields are looked up in the
		// layout set there, and init and initWheel dereference them right after.
		FinalActivity.initInjectedView(this);
		setTitleText("开始时间");
		setLogo(R.drawable.button_selector_back);
		
		isFromTeam = getIntent().getBooleanExtra("isFromTeam", false);
		id = getIntent().getIntExtra("id", -1);
		teamId = getIntent().getIntExtra("teamId", -1);
		name = getIntent().getStringExtra("name");
		member = getIntent().getStringExtra("member");
		orderStartTime = getIntent().getStringExtra("orderStartTime");
		date = getIntent().getStringExtra("date");
		nickname =getIntent().getStringExtra("nickname");
		JudgeMode=getIntent().getStringExtra("JudgeMode");
		
		iscreate=getIntent().getBooleanExtra("iscreate", false);

		addRightTextView(R.drawable.btn_buy, "继续").setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goon();
					}
				});
		// init runs after every extra is read because it checks date and orderStartTime.
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mApplication.removeActivity(this);
	}

	private void init() {
		tv_time = (TextView) findViewById(R.id.tv_baoming2_time);//日期
		tv_weight = (TextView) findViewById(R.id.tv_baoming2_weight);//体重
		
		mWheelView1 = (AbWheelView) findViewById(R.id.wheelView1_baoming2);
		mWheelView2 = (AbWheelView) findViewById(R.id.wheelView2_baoming2);
		mWheelView3 = (AbWheelView) findViewById(R.id.wheelView3_baoming2);
		mWheelView1.setCenterSelectDrawable(getResources().getDrawable(
				R.drawable.wheel_select));
		mWheelView2.setCenterSelectDrawable(getResources().getDrawable(
				R.drawable.wheel_select));
		mWheelView3.setCenterSelectDrawable(getResources().getDrawable(
				R.drawable.wheel_select));

		// The weight wheels get bounds 50 and 150, and tv_weight is passed in with them; goon
		// later sends that view's text as the weight extra.
		AbWheelUtil.initWheelKG(this, tv_weight, mWheelView1, mWheelView2,
				mWheelView3, 50, 150);//起始50 结束150
		// initWheel writes today's date into tv_time, so it has to run before the checks below,
		// which overwrite it with a preset date.
		initWheel();
		if(date != null && !"".equals(date)){
			tv_time.setText(date);
			mWheelView11.setEnabled(false);
			mWheelView22.setEnabled(false);
			mWheelView33.setEnabled(false);
		}
		// Checked after date, so when both extras are non-empty the text of orderStartTime is the
		// one that stays shown.
		if(orderStartTime != null && !"".equals(orderStartTime)){
			tv_time.setText(orderStartTime);
			mWheelView11.setEnabled(false);
			mWheelView22.setEnabled(false);
			mWheelView33.setEnabled(false);
		}
	}
	
	/**
	 * 初始化时间
	 */
	private void initWheel(){ 
		mWheelView11.setCenterSelectDrawable(getResources().getDrawable(
				R.drawable.wheel_select));
		mWheelView22.setCenterSelectDrawable(getResources().getDrawable(
				R.drawable.wheel_select));
		mWheelView33.setCenterSelectDrawable(getResources().getDrawable(
				R.drawable.wheel_select));
		
		// Year wheel item i stands for year 1900 + i, so the adapter covers the 201 years 1900 to
		// 2100, and setCurrentItem(mYear - 1900) selects the current year.
		int endYear= 1900+200;
		// Month numbers as strings, matched against String.valueOf of a 1-based month to choose 31
		// or 30 days; February is in neither list and falls to the leap-year check.
		final String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };// 大月
		final String[] months_little = { "4", "6", "9", "11"};// 小月
		
		final Calendar calendar=Calendar.getInstance();// 获取日历实例
		final  int mYear=calendar.get(Calendar.YEAR);// 获取当前日历的年份
		// Calendar.MONTH is 0-based, so 1 is added to get the month number the lists and the
		// display use; the month wheel is then positioned at mMIndex - 1.
		final int mMIndex=calendar.get(Calendar.MONTH)+1;//获取当前的月
		final int mDIndex=calendar.get(Calendar.DATE);//获得当前的日期  
         // Shows today's date before any wheel is moved, formatted by StrUtil.dateTimeFormat from
         // a year-month-day string.
         String tiem=StrUtil.dateTimeFormat(mYear + "-" + mMIndex + "-"+ mDIndex);
         tv_time.setText(tiem);
		
		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);
		
		mWheelView11.setAdapter(new AbNumericWheelAdapter(1900,endYear));
		mWheelView11.setCyclic(true);
		mWheelView11.setCurrentItem(mYear-1900);
		mWheelView11.setValueTextSize(32);
		mWheelView11.setLabelTextSize(30);
		mWheelView11.setLabelTextColor(0x80000000);
		
		mWheelView22.setAdapter(new AbNumericWheelAdapter(1, 12));
		mWheelView22.setCyclic(true);
		mWheelView22.setCurrentItem(mMIndex-1);
		mWheelView22.setValueTextSize(32);
		mWheelView22.setLabelTextSize(30);
		mWheelView22.setLabelTextColor(0x80000000);
		
		// Day count for the current month: for month 2 neither list matches, so the range is 1 to
		// 29 in a leap year and 1 to 28 otherwise.
		if (list_big.contains(String.valueOf(mMIndex))) {
			mWheelView33.setAdapter(new AbNumericWheelAdapter(1, 31));
		} else if (list_little.contains(String.valueOf(mMIndex))) {
			mWheelView33.setAdapter(new AbNumericWheelAdapter(1, 30));
		} else {
			// 闰年
			if (DateUtil.isLeapYear(mYear))
				mWheelView33.setAdapter(new AbNumericWheelAdapter(1, 29));
			else
				mWheelView33.setAdapter(new AbNumericWheelAdapter(1, 28));
		}
		mWheelView33.setCyclic(true);
		mWheelView33.setCurrentItem(mDIndex-1);
		mWheelView33.setValueTextSize(32);
		mWheelView33.setLabelTextSize(30);
		mWheelView33.setLabelTextColor(0x80000000);
		
		// Rebuilds the day range for the newly chosen year, since only February's length depends
		// on the year, then rereads all three wheels to refresh tv_time.
		AbOnWheelChangedListener wheelListener_year = new AbOnWheelChangedListener() {

			@Override
			public void onChanged(AbWheelView wheel, int oldValue, int newValue) {
				// The item index plus 1900 gives the year, matching the adapter built above; index
				// 0 gives 1900.
				int year_num = newValue + 1900;
				// Keeps the month wheel's item index so it can be restored after the day adapter
				// is replaced.
				int mDIndex = mWheelView22.getCurrentItem();
				if (list_big.contains(String.valueOf(mWheelView22.getCurrentItem() + 1))) {
					mWheelView33.setAdapter(new AbNumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(mWheelView22.getCurrentItem() + 1))) {
					mWheelView33.setAdapter(new AbNumericWheelAdapter(1, 30));
				} else {
					if (DateUtil.isLeapYear(year_num))

						mWheelView33
								.setAdapter(new AbNumericWheelAdapter(1, 29));
					else
						mWheelView33
								.setAdapter(new AbNumericWheelAdapter(1, 28));
				}
				mWheelView22.setCurrentItem(mDIndex);
				int indexYear=mWheelView11.getCurrentItem();
		        // Each wheel's selected text is read from its adapter, so the shown date follows
		        // the visible items rather than the listener's newValue.
		        String year=(mWheelView11.getAdapter().getItem(indexYear));
		        int indexMonth=mWheelView22.getCurrentItem();
		        String month=(mWheelView22.getAdapter().getItem(indexMonth));
		        int indexDay=mWheelView33.getCurrentItem();
		        String day=(mWheelView33.getAdapter().getItem(indexDay));
		          
		        String tiem=StrUtil.dateTimeFormat(year + "-" + month + "-"+ day);
		        tv_time.setText(tiem);
			}
			
		};
		
		// Reacts to a month change by resizing the day range and resetting the day to its first
		// item, so a day index chosen in a longer month is not carried into a shorter one.
		AbOnWheelChangedListener wheelListener_month = new AbOnWheelChangedListener() {

			@Override
			public void onChanged(AbWheelView wheel, int oldValue, int newValue) {
				// The item index is 0-based: index 3 gives month 4, which is in the short-month
				// list, so the day wheel gets 1 to 30.
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(month_num))) {
					mWheelView33.setAdapter(new AbNumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(month_num))) {
					mWheelView33.setAdapter(new AbNumericWheelAdapter(1, 30));
				} else {
					// Only February needs the year, read from the year wheel with the same 1900
					// offset.
					int year_num = mWheelView11.getCurrentItem() + 1900;
					if (DateUtil.isLeapYear(year_num))

						mWheelView33
								.setAdapter(new AbNumericWheelAdapter(1, 29));
					else
						mWheelView33
								.setAdapter(new AbNumericWheelAdapter(1, 28));
				}
				mWheelView33.setCurrentItem(0);
				int indexYear=mWheelView11.getCurrentItem();
		        String year=(mWheelView11.getAdapter().getItem(indexYear));
		        int indexMonth=mWheelView22.getCurrentItem();
		        String month=(mWheelView22.getAdapter().getItem(indexMonth));
		        int indexDay=mWheelView33.getCurrentItem();
		        String day=(mWheelView33.getAdapter().getItem(indexDay));
		          
		        String tiem=StrUtil.dateTimeFormat(year + "-" + month + "-"+ day);
		        tv_time.setText(tiem);
			}
	
		};
		

		// A day change cannot alter any range, so this listener only rebuilds the tv_time text.
		AbOnWheelChangedListener wheelListener_day = new AbOnWheelChangedListener() {

			@Override
			public void onChanged(AbWheelView wheel, int oldValue, int newValue) {
				int indexYear=mWheelView11.getCurrentItem();
		        String year=(mWheelView11.getAdapter().getItem(indexYear));
		        int indexMonth=mWheelView22.getCurrentItem();
		        String month=(mWheelView22.getAdapter().getItem(indexMonth));
		        int indexDay=mWheelView33.getCurrentItem();
		        String day=(mWheelView33.getAdapter().getItem(indexDay));
		          
		        String tiem=StrUtil.dateTimeFormat(year + "-" + month + "-"+ day);
		        tv_time.setText(tiem);
			}
		};

		// 设置年、月、日的滚动监听器
		mWheelView11.addChangingListener(wheelListener_year);
		mWheelView22.addChangingListener(wheelListener_month);
		mWheelView33.addChangingListener(wheelListener_day);
				
	}
	
	/**
	 * 继续
	 */
	private void goon() {
		// tv_time may hold preset text from the intent rather than wheel output, so it is checked
		// for emptiness and then against the yyyy-MM-dd pattern via StrUtil.isDate before moving
		// on.
		if (StrUtil.isEmpty(tv_time.getText().toString())) {
			showToast("请选择挑战开始时间");
			return;
		}
		if(!StrUtil.isDate(tv_time.getText().toString(), "yyyy-MM-dd")){
			showToast("请填写正确格式时间");
			return;
		}
		Intent intent = new Intent(BaoMing2Activity.this,
				BaoMing3Activity.class);
		intent.putExtra("id", id);
		intent.putExtra("teamId", teamId);
		intent.putExtra("weight", tv_weight.getText().toString());
		intent.putExtra("startDate", tv_time.getText().toString());
		intent.putExtra("isFromTeam", isFromTeam);
		intent.putExtra("name", name);
		intent.putExtra("member", member);
		intent.putExtra("nickname",nickname);
		intent.putExtra("JudgeMode", JudgeMode);
		// money is copied straight from this activity's own intent, as it is not stored in a
		// field.
		intent.putExtra("money", getIntent().getStringExtra("money"));

		startActivity(intent);
	}
}
