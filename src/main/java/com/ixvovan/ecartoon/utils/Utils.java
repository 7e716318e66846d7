package com.ixvovan.ecartoon.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * 通用工具：尺寸、文本、体质指标提示
 */
public class Utils {

	/** dp 转 px */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/** Two decimals, rounded half up: 22.857143 gives "22.86". */
	public static String get2Xiaoshu(float value) {
		return new BigDecimal(String.valueOf(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/**
	 * BMI 提示：&lt;18.5 过轻，18.5–24 正常，24–28 超重，≥28 肥胖。0 or less means no body data.
	 */
	public static String getBmiTip(float bmi) {
		if (bmi <= 0) {
			return "暂无数据";
		}
		if (bmi < 18.5f) {
			return "您的身体过轻，请增强营养，加强锻炼。";
		} else if (bmi < 24f) {
			return "您的体重正常，健康风险最低，身体健康。";
		} else if (bmi < 28f) {
			return "您的体重超重，患病风险正在加大。";
		}
		return "您属于肥胖体型，属健康高危人群。";
	}

	/**
	 * 腰臀比提示：男性 0.94、女性 0.82 及以上偏高。0 or less means no body data.
	 */
	public static String getWHRTip(float whr, boolean isMale) {
		if (whr <= 0) {
			return "暂无数据";
		}
		float limit = isMale ? 0.94f : 0.82f;
		if (whr >= limit) {
			return "您的腰臀比偏高，患病的概率比较大。";
		}
		return "您的腰臀比正常，身体健康。";
	}

	/** 隐藏 et 的软键盘 */
	public static void hideKeyboard(Context context, EditText et) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && et != null) {
			imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
		}
	}

	/** null、空串或只有空白 */
	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * Milliseconds as a clock: "mm:ss", or "h:mm:ss" from one hour on. 90500 gives "01:30".
	 */
	public static String stringForTime(int timeMs) {
		int totalSeconds = timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}
}
