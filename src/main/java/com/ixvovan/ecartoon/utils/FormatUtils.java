/*
 * Turns byte arrays into uppercase hex text.
 */
package com.ixvovan.ecartoon.utils;

/**
 * 数据格式转换
 */
public class FormatUtils {

	/**
	 * bytes 转 16 进制字符串（大写，每字节两位）；null 得 ""
	 */
	public static String bytesToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		if (bytes == null) {
			return "";
		}
		for (byte b : bytes) {
			// Masking with 0xff reads the byte as unsigned, so (byte) 0xF0 gives "f0", not
			// "fffffff0".
			String hex = Integer.toHexString(b & 0xff);
			if (hex.length() == 1) {
				sb.append('0');
			}
			sb.append(hex.toUpperCase());
		}
		return sb.toString();
	}
}
