package com.ixvovan.ecartoon.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ixvovan.ecartoon.bean.ActiveList;

import java.math.BigDecimal;

/**
 * 显示用的格式化与小工具
 */
public class MyUtils {

	/**
	 * 挑战目标的文字。category letters as the challenge screen creates them (CreateChallengeActivity:
	 * D 健身次数, A 体重减少, B 体重增加) plus the other kinds a challenge can have; value is the
	 * target amount, action the sport of a distance goal. An unknown category gives "".
	 */
	public static String dealCategory(ActiveList.ActiveListItem item) {
		String category = item.category;
		String value = item.value == null ? "" : item.value;
		if ("A".equals(category)) {
			return "体重减少" + value + "公斤";
		} else if ("B".equals(category)) {
			return "体重增加" + value + "公斤";
		} else if ("C".equals(category)) {
			return "体重保持" + value + "%范围";
		} else if ("D".equals(category)) {
			return "运动" + value + "次";
		} else if ("E".equals(category)) {
			return "运动" + value + "小时";
		} else if ("F".equals(category)) {
			return "每周运动" + value + "次";
		} else if ("G".equals(category)) {
			return (item.action == null ? "" : item.action) + value + "千米";
		} else if ("H".equals(category)) {
			return "负荷" + value + "公斤";
		}
		return "";
	}

	/** dp 转 px */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Two decimals, rounded half up: 12.5 gives "12.50". A missing amount (null) shows as "0.00".
	 */
	public static String get2Xiaoshu(Double value) {
		double d = value == null ? 0 : value;
		return new BigDecimal(String.valueOf(d)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/**
	 * A 100-point score on the 5-point scale with one decimal: "90" gives "4.5". Empty or
	 * non-numeric scores give "0".
	 */
	public static String get5Scroe(String score) {
		if (TextUtils.isEmpty(score)) {
			return "0";
		}
		try {
			double d = Double.parseDouble(score) / 20;
			return new BigDecimal(String.valueOf(d)).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString();
		} catch (NumberFormatException e) {
			return "0";
		}
	}

	/**
	 * A distance in metres for display: below 1000 as whole metres ("850米"), else in kilometres
	 * with one decimal ("1.2公里").
	 */
	public static String getDistance(double meters) {
		if (meters < 1000) {
			return (int) Math.round(meters) + "米";
		}
		return new BigDecimal(String.valueOf(meters / 1000)).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "公里";
	}

	/**
	 * A bank account for display: the holder's name and only the last four digits of the card,
	 * e.g. ("张三", "6222020012345678") gives "张三 尾号5678".
	 */
	public static String getUniName(String name, String account) {
		String n = name == null ? "" : name;
		if (TextUtils.isEmpty(account)) {
			return n;
		}
		String tail = account.length() > 4 ? account.substring(account.length() - 4) : account;
		return n + " 尾号" + tail;
	}

	/** 隐藏软键盘 */
	public static void hideSoftInput(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
