// Stand-in for AndroidPicker (not served): a bottom dialog with year, month and day wheels.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Picks a date between the range start and end (inclusive). Months and days are 1-based, as the
 * callers pass them. The chosen date is handed over as strings: a 4-digit year and 2-digit month
 * and day, e.g. "2017", "03", "09".
 */
public class DatePicker {
	/** The year-month-day mode, the only one this picker has. */
	public static final int YEAR_MONTH_DAY = 0;

	private final Activity activity;
	private int startYear;
	private int startMonth = 1;
	private int startDay = 1;
	private int endYear;
	private int endMonth = 12;
	private int endDay = 31;
	private int selectedYear;
	private int selectedMonth;
	private int selectedDay;
	private int textColorSelected = 0xFF0288CE;
	private int textColorNormal = Color.GRAY;
	private int submitTextColor = 0xFF0288CE;
	private int cancelTextColor = Color.BLACK;
	private int dividerColor = 0xFF0288CE;
	private int topLineColor = 0xFFDDDDDD;
	private int animationStyle;
	private OnYearMonthDayPickListener listener;

	private NumberPicker yearView;
	private NumberPicker monthView;
	private NumberPicker dayView;

	public DatePicker(Activity activity, int mode) {
		this.activity = activity;
		// Without a range the picker offers ten years either side of today, starting on today.
		Calendar today = Calendar.getInstance();
		startYear = today.get(Calendar.YEAR) - 10;
		endYear = today.get(Calendar.YEAR) + 10;
		selectedYear = today.get(Calendar.YEAR);
		selectedMonth = today.get(Calendar.MONTH) + 1;
		selectedDay = today.get(Calendar.DAY_OF_MONTH);
	}

	/** Allows 1 January of startYear through 31 December of endYear. */
	public void setRange(int startYear, int endYear) {
		setRangeStart(startYear, 1, 1);
		setRangeEnd(endYear, 12, 31);
	}

	public void setRangeStart(int year, int month, int day) {
		startYear = year;
		startMonth = month;
		startDay = day;
	}

	public void setRangeEnd(int year, int month, int day) {
		endYear = year;
		endMonth = month;
		endDay = day;
	}

	/** The date shown first; it is moved into the range when the picker opens. */
	public void setSelectedItem(int year, int month, int day) {
		selectedYear = year;
		selectedMonth = month;
		selectedDay = day;
	}

	/**
	 * Colors of the wheel text. The platform wheel draws all its rows in one color, so only the
	 * selected color is used: for the wheels (Android 10 and later) and the 年/月/日 labels.
	 */
	public void setTextColor(int selectedColor, int normalColor) {
		textColorSelected = selectedColor;
		textColorNormal = normalColor;
	}

	public void setSubmitTextColor(int color) {
		submitTextColor = color;
	}

	public void setCancelTextColor(int color) {
		cancelTextColor = color;
	}

	/** Color of the line between the button bar and the wheels. */
	public void setDividerColor(int color) {
		dividerColor = color;
	}

	/** Color of the line along the top of the picker. */
	public void setTopLineColor(int color) {
		topLineColor = color;
	}

	public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
		this.listener = listener;
	}

	/** Window animation style resource for the dialog (0: the default). */
	public void setAnimationStyle(int styleRes) {
		animationStyle = styleRes;
	}

	/** Opens the picker at the bottom of the screen. */
	public void show() {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(true);

		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		root.addView(line(topLineColor));

		LinearLayout bar = new LinearLayout(activity);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		TextView cancel = button("取消", cancelTextColor);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		TextView submit = button("确定", submitTextColor);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onDatePicked(String.valueOf(yearView.getValue()), twoDigits(monthView.getValue()),
							twoDigits(dayView.getValue()));
				}
			}
		});
		bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(44)));
		bar.addView(new View(activity), new LinearLayout.LayoutParams(0, 1, 1));
		bar.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(44)));
		root.addView(bar);

		root.addView(line(dividerColor));

		LinearLayout wheels = new LinearLayout(activity);
		wheels.setOrientation(LinearLayout.HORIZONTAL);
		wheels.setGravity(Gravity.CENTER);
		NumberPicker.Formatter twoDigitFormatter = new NumberPicker.Formatter() {
			@Override
			public String format(int value) {
				return twoDigits(value);
			}
		};
		yearView = wheel(null);
		monthView = wheel(twoDigitFormatter);
		dayView = wheel(twoDigitFormatter);
		wheels.addView(yearView, wheelParams());
		wheels.addView(label("年"));
		wheels.addView(monthView, wheelParams());
		wheels.addView(label("月"));
		wheels.addView(dayView, wheelParams());
		wheels.addView(label("日"));
		root.addView(wheels);

		yearView.setMinValue(startYear);
		yearView.setMaxValue(Math.max(startYear, endYear));
		yearView.setValue(Math.min(Math.max(selectedYear, startYear), endYear));
		updateMonths(selectedMonth);
		updateDays(selectedDay);
		NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				if (picker == yearView) {
					updateMonths(monthView.getValue());
				}
				updateDays(dayView.getValue());
			}
		};
		yearView.setOnValueChangedListener(onChange);
		monthView.setOnValueChangedListener(onChange);

		dialog.setContentView(root);
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		if (animationStyle != 0) {
			window.setWindowAnimations(animationStyle);
		}
		dialog.show();
	}

	/** Limits the month wheel to the range for the shown year, keeping wanted if it fits. */
	private void updateMonths(int wanted) {
		int year = yearView.getValue();
		int min = year == startYear ? startMonth : 1;
		int max = year == endYear ? endMonth : 12;
		setBounds(monthView, min, Math.max(min, max), wanted);
	}

	/** Limits the day wheel to the range for the shown year and month, keeping wanted if it fits. */
	private void updateDays(int wanted) {
		int year = yearView.getValue();
		int month = monthView.getValue();
		int min = year == startYear && month == startMonth ? startDay : 1;
		int max = new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
		if (year == endYear && month == endMonth) {
			max = Math.min(max, endDay);
		}
		setBounds(dayView, min, Math.max(min, max), wanted);
	}

	private static void setBounds(NumberPicker picker, int min, int max, int wanted) {
		// Widen first so the new bounds never cross the old ones.
		picker.setMinValue(Math.min(min, picker.getMinValue()));
		picker.setMaxValue(Math.max(max, picker.getMaxValue()));
		picker.setValue(Math.min(Math.max(wanted, min), max));
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setWrapSelectorWheel(false);
	}

	private NumberPicker wheel(NumberPicker.Formatter formatter) {
		NumberPicker picker = new NumberPicker(activity);
		picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		if (formatter != null) {
			picker.setFormatter(formatter);
		}
		if (Build.VERSION.SDK_INT >= 29) {
			picker.setTextColor(textColorSelected);
		}
		return picker;
	}

	private LinearLayout.LayoutParams wheelParams() {
		return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
	}

	private TextView label(String text) {
		TextView view = new TextView(activity);
		view.setText(text);
		view.setTextColor(textColorSelected);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		view.setPadding(dp(4), 0, dp(8), 0);
		return view;
	}

	private TextView button(String text, int color) {
		TextView view = new TextView(activity);
		view.setText(text);
		view.setTextColor(color);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		view.setGravity(Gravity.CENTER);
		view.setPadding(dp(16), 0, dp(16), 0);
		return view;
	}

	private View line(int color) {
		View view = new View(activity);
		view.setBackgroundColor(color);
		view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		return view;
	}

	private int dp(int value) {
		return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
	}

	private static String twoDigits(int value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}

	/** Called with the chosen date when the user confirms. */
	public interface OnYearMonthDayPickListener {
		void onDatePicked(String year, String month, String day);
	}
}
