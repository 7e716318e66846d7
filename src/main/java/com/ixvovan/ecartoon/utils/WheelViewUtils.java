package com.ixvovan.ecartoon.utils;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.customview.wheel.AbNumericWheelAdapter;
import com.ixvovan.ecartoon.customview.wheel.AbWheelUtil;
import com.ixvovan.ecartoon.customview.wheel.AbWheelView;

import java.util.Calendar;

/**
 * 滚轮选择器：wires the wheels of an inflated picker view (layouts choose_three / choose_two /
 * wheel_choose_two: AbWheelView wheelView1..3, Button okBtn, cancelBtn) to a text view. The view
 * is shown by the caller with BaseActivity.showDialog.
 */
public class WheelViewUtils {

	/**
	 * 年月日 (wheelView1..3): writes the picked date into mText; mText starts at today,
	 * yyyy-MM-dd.
	 */
	public static void initWheelDate(View mDateView, TextView mText, BaseActivity act) {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		AbWheelView mWheelViewY = (AbWheelView) mDateView.findViewById(R.id.wheelView1);
		AbWheelView mWheelViewM = (AbWheelView) mDateView.findViewById(R.id.wheelView2);
		AbWheelView mWheelViewD = (AbWheelView) mDateView.findViewById(R.id.wheelView3);
		Button okBtn = (Button) mDateView.findViewById(R.id.okBtn);
		Button cancelBtn = (Button) mDateView.findViewById(R.id.cancelBtn);
		AbWheelUtil.initWheelDatePicker(act, mText, mWheelViewY, mWheelViewM, mWheelViewD, okBtn, cancelBtn,
				year, month, day, 1900, 180, true);
	}

	/**
	 * 时分 (wheelView1 hours, wheelView2 minutes): writes the picked time into mText; mText starts
	 * at the current time, HH:mm.
	 */
	public static void initWheelTime(View mTimeView, TextView mText, BaseActivity act) {
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		AbWheelView mWheelViewHH = (AbWheelView) mTimeView.findViewById(R.id.wheelView1);
		AbWheelView mWheelViewMM = (AbWheelView) mTimeView.findViewById(R.id.wheelView2);
		Button okBtn = (Button) mTimeView.findViewById(R.id.okBtn);
		Button cancelBtn = (Button) mTimeView.findViewById(R.id.cancelBtn);
		AbWheelUtil.initWheelTimePicker3(act, mText, mWheelViewHH, mWheelViewMM, okBtn, cancelBtn,
				hour, minute, true);
	}

	/**
	 * 分秒 (wheelView1 minutes, wheelView2 seconds, 0–59 each): on okBtn writes "M分S秒" into mText,
	 * for example "2分30秒"; mText is left as it is until then. Both buttons close the dialog.
	 */
	public static void initWheelTimeFM(View mTimeView, final TextView mText, BaseActivity act) {
		final AbWheelView mWheelViewM = (AbWheelView) mTimeView.findViewById(R.id.wheelView1);
		final AbWheelView mWheelViewS = (AbWheelView) mTimeView.findViewById(R.id.wheelView2);
		Button okBtn = (Button) mTimeView.findViewById(R.id.okBtn);
		Button cancelBtn = (Button) mTimeView.findViewById(R.id.cancelBtn);
		mWheelViewM.setAdapter(new AbNumericWheelAdapter(0, 59));
		mWheelViewM.setCyclic(true);
		mWheelViewM.setLabel("分");
		mWheelViewM.setCurrentItem(0);

		mWheelViewS.setAdapter(new AbNumericWheelAdapter(0, 59));
		mWheelViewS.setCyclic(true);
		mWheelViewS.setLabel("秒");
		mWheelViewS.setCurrentItem(0);

		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// the adapters start at 0, so the item index is the value
				mText.setText(mWheelViewM.getCurrentItem() + "分" + mWheelViewS.getCurrentItem() + "秒");
				closeDialog(v);
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDialog(v);
			}
		});
	}

	/**
	 * Closes the dialog that shows v. BaseActivity.showDialog keeps no reference to its dialog, so
	 * this hands a back key to the dialog's window: a dialog cancels (dismisses) itself on back.
	 */
	private static void closeDialog(View v) {
		View root = v.getRootView();
		root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
