// Stand-in for the app's unpublished com.jmvc.util library: date helpers.
package com.jmvc.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	public static final String dateFormatYMDHMS = "yyyy-MM-dd HH:mm:ss";
	public static final String dateFormatYMD = "yyyy-MM-dd";
	public static final String dateFormatYM = "yyyy-MM";

	public static boolean isLeapYear(int year) {
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}

	public static String getCurrentDate(String format) {
		return getStringByFormat(new Date(), format);
	}

	public static String getStringByFormat(Date date, String format) {
		return new SimpleDateFormat(format).format(date);
	}
}
