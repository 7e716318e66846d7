// Stand-in for the app's unpublished com.jmvc.util library: text helpers.
package com.jmvc.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StrUtil {
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static int strLength(String s) {
		return s == null ? 0 : s.length();
	}

	/** Two digits for a number below ten: "3" becomes "03". */
	public static String strFormat2(String s) {
		return s != null && s.length() == 1 ? "0" + s : s;
	}

	/** Pads every number of a date or time to two digits: "2016-3-5" becomes "2016-03-05". */
	public static String dateTimeFormat(String s) {
		if (s == null) {
			return null;
		}
		Matcher m = Pattern.compile("\\d+").matcher(s);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(sb, strFormat2(m.group()));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	public static boolean isDate(String s, String format) {
		if (isEmpty(s)) {
			return false;
		}
		SimpleDateFormat f = new SimpleDateFormat(format);
		f.setLenient(false);
		try {
			return f.format(f.parse(s)).equals(s);
		} catch (ParseException e) {
			return false;
		}
	}
}
