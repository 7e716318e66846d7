package com.ixvovan.ecartoon.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具：当前日期、日期偏移与打卡记录的显示
 */
public class DateUtil {

	public static final String dateFormatYMDHMS = "yyyy-MM-dd HH:mm:ss";
	public static final String dateFormatYMD = "yyyy-MM-dd";

	/**
	 * 当前时间，按 format 格式
	 */
	public static String getCurrentDate(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	/**
	 * Whole days from date2 to date1 (date1 - date2), both dateFormatYMDHMS: today against a start
	 * three days ago gives 3. 0 when either is not a date.
	 */
	public static int getOffectDay(String date1, String date2) {
		Date d1 = parse(date1, dateFormatYMDHMS);
		Date d2 = parse(date2, dateFormatYMDHMS);
		if (d1 == null || d2 == null) {
			return 0;
		}
		return (int) ((d1.getTime() - d2.getTime()) / (24L * 60 * 60 * 1000));
	}

	/**
	 * strDate (in format) moved by offset units of calendarField, in the same format:
	 * ("2017-01-30", dateFormatYMD, Calendar.DATE, 5) gives "2017-02-04". strDate itself when it
	 * is not a date in format.
	 */
	public static String getStringByOffset(String strDate, String format, int calendarField, int offset) {
		Date date = parse(strDate, format);
		if (date == null) {
			return strDate;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(calendarField, offset);
		return new SimpleDateFormat(format).format(c.getTime());
	}

	/** yyyy-MM-dd */
	public static String getStringDate(Date date) {
		return new SimpleDateFormat(dateFormatYMD).format(date);
	}

	/** yyyy年MM月dd日 */
	public static String getStringDate2(Date date) {
		return new SimpleDateFormat("yyyy年MM月dd日").format(date);
	}

	/** yyyy-MM-dd HH:mm:ss */
	public static String getStringTime(Date date) {
		return new SimpleDateFormat(dateFormatYMDHMS).format(date);
	}

	/**
	 * The month a yyyy-MM-dd date belongs to, as "yyyy-MM"; two dates of the same month give
	 * equal strings. "" for a text that is not a date.
	 */
	public static String getMonth(String strDate) {
		Date date = parse(strDate, dateFormatYMD);
		return date == null ? "" : new SimpleDateFormat("yyyy-MM").format(date);
	}

	/**
	 * Month header of a yyyy-MM-dd date: "2017年05月". "" for a text that is not a date.
	 */
	public static String getYearMonth(String strDate) {
		Date date = parse(strDate, dateFormatYMD);
		return date == null ? "" : new SimpleDateFormat("yyyy年MM月").format(date);
	}

	/**
	 * Day of a yyyy-MM-dd date, two digits: "2017-05-08" gives "08". "" for a text that is not a
	 * date.
	 */
	public static String getSubDate(String strDate) {
		Date date = parse(strDate, dateFormatYMD);
		return date == null ? "" : new SimpleDateFormat("dd").format(date);
	}

	private static Date parse(String strDate, String format) {
		if (strDate == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(format).parse(strDate);
		} catch (ParseException e) {
			return null;
		}
	}
}
