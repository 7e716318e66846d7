/*
 * Pads small numbers to two digits for display.
 */
package com.ixvovan.ecartoon.utils;

/**
 * 字符串工具
 */
public class AbStrUtil {

	/**
	 * 不足两位的数前面补 0：5 → "05"，12 → "12"
	 */
	public static String addZero(int number) {
		// Only 0–9 are padded; negatives keep their sign, so -5 gives "-5".
		if (number >= 0 && number < 10) {
			return "0" + number;
		}
		return String.valueOf(number);
	}
}
