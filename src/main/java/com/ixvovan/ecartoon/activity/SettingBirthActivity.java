/*
 * Lets the user pick a birth date on three wheels (year, month, day) and saves it to the server,
 * returning the date to the caller on success. onCreate binds the views, then initWheel sets the
 * wheels to today's date and adds listeners that rebuild the day wheel's range whenever the year
 * or month changes. A tap on the save button reaches saveBirthday, which reads the displayed
 * items, formats them and posts them with the user's uuid. The response callback shows a toast
 * and, on success, finishes with RESULT_OK and a birthday extra.
 */
package com.ixvovan.ecartoon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.UIDataProcess;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.SaveBirthday;
import com.ixvovan.ecartoon.customview.wheel.AbNumericWheelAdapter;
import com.ixvovan.ecartoon.customview.wheel.AbOnWheelChangedListener;
import com.ixvovan.ecartoon.customview.wheel.AbWheelView;
import com.jmvc.util.DateUtil;
import com.jmvc.util.IResponseListener;
import com.jmvc.util.StrUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class SettingBirthActivity extends BaseActivity implements View.OnClickListener {

	@Bind(R.id.wheelView_birthday1)
	AbWheelView mWheelView1;

	@Bind(R.id.wheelView_birthday2)
	AbWheelView mWheelView2;

	@Bind(R.id.wheelView_birthday3)
	AbWheelView mWheelView3;

	@Bind(R.id.btn_settingBirth)
	Button btn_save;

	/**
	 * saveBirthday assigns this before the request starts, so the asynchronous success callback
	 * can put the same value into the result intent.
	 */
	private String birthday;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_birthday);
		// Binding must follow setContentView so the ids resolve, and initWheel must follow binding
		// because it uses the bound wheel fields.
		ButterKnife.bind(this);
		setTitle("出生日期");

		initWheel();
	}

	/**
	 * The button's clicks reach this method through the generated binder; the switch acts only on
	 * the save button's id.
	 */
	@OnClick({R.id.btn_settingBirth})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_settingBirth:
				saveBirthday();
				break;
			default:
				break;
		}
	}

	//初始化时间数据
	private void initWheel() {
		final int startYearOffset = 200;
		// endYear is 1900 + 200 = 2100, the upper bound passed with 1900 to the year adapter.
		int endYear = 1900 + startYearOffset;
		//大月与小月
		String[] months_big = {"1", "3", "5", "7", "8", "10", "12"};
		String[] months_little = {"4", "6", "9", "11"};
		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so adding 1 gives 1 to 12, which matches the month strings
		// in the two lists.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		mWheelView1.setAdapter(new AbNumericWheelAdapter(1900, endYear));
		mWheelView1.setCyclic(true);
		mWheelView1.setLabel("年");
		// The year wheel's index is the offset from 1900, so year 2000 becomes item 100; the
		// listeners and saveBirthday add 1900 back to recover the year.
		mWheelView1.setCurrentItem(year - 1900);
		mWheelView1.setValueTextSize((int) getResources().getDimension(R.dimen.sp_18));
		mWheelView1.setLabelTextSize((int) getResources().getDimension(R.dimen.sp_18));
		mWheelView1.setCenterSelectDrawable(getResources().getDrawable(R.color.bantouming));

		mWheelView2.setAdapter(new AbNumericWheelAdapter(1, 12));
		mWheelView2.setCyclic(true);
		mWheelView2.setLabel("月");
		mWheelView2.setCurrentItem(month - 1);
		mWheelView2.setValueTextSize((int) getResources().getDimension(R.dimen.sp_18));
		mWheelView2.setLabelTextSize((int) getResources().getDimension(R.dimen.sp_18));
		mWheelView2.setCenterSelectDrawable(getResources().getDrawable(R.color.bantouming));

		// The day range comes from the current month: 31 for the listed big months, 30 for the
		// little ones, and otherwise, for month 2, 29 in a leap year and 28 otherwise.
		if (list_big.contains(String.valueOf(month))) {
			mWheelView3.setAdapter(new AbNumericWheelAdapter(1, 31));
		} else if (list_little.contains(String.valueOf(month))) {
			mWheelView3.setAdapter(new AbNumericWheelAdapter(1, 30));
		} else {
			if (DateUtil.isLeapYear(year)) {
				mWheelView3.setAdapter(new AbNumericWheelAdapter(1, 29));
			} else {
				mWheelView3.setAdapter(new AbNumericWheelAdapter(1, 28));
			}
		}
		mWheelView3.setCyclic(true);
		mWheelView3.setLabel("日");
		// The current day is selected only after the adapter for this month exists, so day − 1
		// falls inside its range.
		mWheelView3.setCurrentItem(day - 1);
		mWheelView3.setValueTextSize((int) getResources().getDimension(R.dimen.sp_18));
		mWheelView3.setLabelTextSize((int) getResources().getDimension(R.dimen.sp_18));
		mWheelView3.setCenterSelectDrawable(getResources().getDrawable(R.color.bantouming));

		// When the year changes, this listener recomputes the day range for the month currently
		// shown, using the new year. Only month 2 actually depends on the year: for example, 2000
		// with month 2 gives 29 days and 2001 gives 28.
		AbOnWheelChangedListener wheelListener_year = new AbOnWheelChangedListener() {

			@Override
			public void onChanged(AbWheelView wheel, int oldValue, int newValue) {
				int year_num = newValue + 1900;
				// The month wheel's position is saved before the day adapter is replaced and is
				// written back to the month wheel afterwards.
				int mDIndex = mWheelView2.getCurrentItem();
				if (list_big.contains(String.valueOf(mWheelView2.getCurrentItem() + 1))) {
					mWheelView3.setAdapter(new AbNumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(mWheelView2.getCurrentItem() + 1))) {
					mWheelView3.setAdapter(new AbNumericWheelAdapter(1, 30));
				} else {
					if (DateUtil.isLeapYear(year_num))
						mWheelView3.setAdapter(new AbNumericWheelAdapter(1, 29));
					else
						mWheelView3.setAdapter(new AbNumericWheelAdapter(1, 28));
				}
				mWheelView2.setCurrentItem(mDIndex);
			}
		};

		AbOnWheelChangedListener wheelListener_month = new AbOnWheelChangedListener() {
			@Override
			public void onChanged(AbWheelView wheel, int oldValue, int newValue) {
				// The month index plus 1 gives the month number, for example index 1 → 2. For that
				// month the year is read from the year wheel's index plus 1900.
				int month_num = newValue + 1;
				//判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(month_num))) {
					mWheelView3.setAdapter(new AbNumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(month_num))) {
					mWheelView3.setAdapter(new AbNumericWheelAdapter(1, 30));
				} else {
					int year_num = mWheelView1.getCurrentItem() + 1900;
					if (DateUtil.isLeapYear(year_num))
						mWheelView3.setAdapter(new AbNumericWheelAdapter(1, 29));
					else
						mWheelView3.setAdapter(new AbNumericWheelAdapter(1, 28));
				}
				// The day selection is reset to the first item, so it stays inside the new range;
				// for example, day 31 cannot remain selected after a switch to a 30-day month.
				mWheelView3.setCurrentItem(0);
			}
		};

		// The listeners are added after the initial setCurrentItem calls, so setting up the wheels
		// does not trigger them.
		mWheelView1.addChangingListener(wheelListener_year);
		mWheelView2.addChangingListener(wheelListener_month);
	}

	/**
	 * Reads the adapters' displayed text rather than the raw indices, so the string is built from
	 * the values shown, for example "1990-5-7", before StrUtil formats it.
	 */
	private void saveBirthday() {
		//获取选中的年月日
		int indexYear = mWheelView1.getCurrentItem();
		String year = mWheelView1.getAdapter().getItem(indexYear);
		int indexMonth = mWheelView2.getCurrentItem();
		String month = mWheelView2.getAdapter().getItem(indexMonth);
		int indexDay = mWheelView3.getCurrentItem();
		String day = mWheelView3.getAdapter().getItem(indexDay);

		birthday = StrUtil.dateTimeFormat(year + "-" + month + "-" + day);
		LoginBean userdata = getMyApplication().getUserData();
		HashMap<String, Object> params = new HashMap<>();
		// The logged-in user's message field is what the server receives as uuid.
		params.put("uuid", userdata.getMessage());
		params.put("birthday", birthday);

		// onReqStart shows the progress dialog and onFinish removes it around the request.
		UIDataProcess.reqData(SaveBirthday.class, params, null, new IResponseListener() {
			@Override
			public void onSuccess(Object response) {
				SaveBirthday result = (SaveBirthday) response;
				// A null response gives a generic failure toast; a response whose success flag is
				// false shows the server's own message, and the screen stays open.
				if (result != null) {
					if (result.getSuccess()) {
						showToast("保存成功！");
						Intent data = new Intent();
						data.putExtra("birthday", birthday);
						// The caller receives RESULT_OK with the formatted date under the key
						// birthday, which is the same value that was sent.
						setResult(RESULT_OK, data);
						finish();
					} else {
						showToast(result.getMessage());
					}
				} else {
					showToast("获取数据失败");
				}
			}

			@Override
			public void onRuning(Object response) {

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
			public void onFailure(Object response) {
				// A failed request shows the check-network toast, and the screen stays open for a
				// retry.
				showToast("请检查网络");
			}
		});
	}
}
