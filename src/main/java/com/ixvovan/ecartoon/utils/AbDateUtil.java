package com.ixvovan.ecartoon.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具：格式转换与比较
 */
public class AbDateUtil {

	public static final String dateFormatYMDHMS = "yyyy-MM-dd HH:mm:ss";
	public static final String dateFormatYMDHM = "yyyy-MM-dd HH:mm";
	public static final String dateFormatYMD = "yyyy-MM-dd";
	public static final String dateFormatHM = "HH:mm";

	/**
	 * Parses strDate with format. A date that carries less than the format asks for (a plain
	 * "yyyy-MM-dd" read with dateFormatYMDHM) is read with the leading part of the format, so it
	 * stands for the start of that day. Returns null when the text is not a date.
	 */
	public static Date getDateByFormat(String strDate, String format) {
		if (strDate == null || format == null) {
			return null;
		}
		String f = format;
		if (strDate.length() < f.length()) {
			try {
				return new SimpleDateFormat(f).parse(strDate);
			} catch (ParseException e) {
				f = f.substring(0, strDate.length()).trim();
			}
		}
		try {
			return new SimpleDateFormat(f).parse(strDate);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Rewrites strDate from fromFormat to toFormat: ("2017-3-5", "yyyy-M-d", dateFormatYMD) gives
	 * "2017-03-05". Returns null when strDate does not match fromFormat.
	 */
	public static String getStringByFormat(String strDate, String fromFormat, String toFormat) {
		if (strDate == null) {
			return null;
		}
		try {
			Date date = new SimpleDateFormat(fromFormat).parse(strDate);
			return new SimpleDateFormat(toFormat).format(date);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Seconds from date1 to date2, both dateFormatYMDHMS; negative when date2 is earlier, 0 when
	 * either is not a date.
	 */
	public static long getOffectSeconds(String date1, String date2) {
		Date d1 = getDateByFormat(date1, dateFormatYMDHMS);
		Date d2 = getDateByFormat(date2, dateFormatYMDHMS);
		if (d1 == null || d2 == null) {
			return 0;
		}
		return (d2.getTime() - d1.getTime()) / 1000;
	}

	/**
	 * True when time1 is later than time2, both "HH:mm" (for example "15:30" and "09:00"). Texts
	 * that are not times compare as not later.
	 */
	public static boolean compare2Date(String time1, String time2) {
		Date d1 = getDateByFormat(time1, dateFormatHM);
		Date d2 = getDateByFormat(time2, dateFormatHM);
		if (d1 == null || d2 == null) {
			return false;
		}
		return d1.after(d2);
	}

	/** Minutes from time1 to time2, both "HH:mm"; 0 when either is not a time. */
	public static int compare2DateGetMin(String time1, String time2) {
		Date d1 = getDateByFormat(time1, dateFormatHM);
		Date d2 = getDateByFormat(time2, dateFormatHM);
		if (d1 == null || d2 == null) {
			return 0;
		}
		return (int) ((d2.getTime() - d1.getTime()) / 60000);
	}

	public static String getStringByFormat(Date date, String format) {
		return new SimpleDateFormat(format).format(date);
	}

	/** A date "yyyy-MM-dd". */
	public static Date getDateByStr2(String strDate) {
		return getDateByFormat(strDate, dateFormatYMD);
	}

	public static String getCurrentDate(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	/** Today moved by offset in the Calendar field, in format. */
	public static String getCurrentDateByOffset(String format, int calendarField, int offset) {
		return getStringByOffset(new Date(), format, calendarField, offset);
	}

	/** date moved by offset in the Calendar field, in format. */
	public static String getStringByOffset(Date date, String format, int calendarField, int offset) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(calendarField, offset);
		return new SimpleDateFormat(format).format(c.getTime());
	}

	/** strDate (in format) moved by offset in the Calendar field; "" when it is not a date. */
	public static String getStringByOffset(String strDate, String format, int calendarField, int offset) {
		Date date = getDateByFormat(strDate, format);
		return date == null ? "" : getStringByOffset(date, format, calendarField, offset);
	}
}
