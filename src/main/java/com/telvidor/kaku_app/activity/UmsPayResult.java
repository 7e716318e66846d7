/*
 * Pulls the respCode value out of a payment result text made of lines of key=value pairs joined by
 * "&".
 */
package com.telvidor.kaku_app.activity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

/**
 * 银联商务支付结果：文本中的 respCode=... (0000 成功，1111 失败，2222 需重新支付)
 */
public class UmsPayResult {
	private String respCode;

	/**
	 * Splits each line on "&" and each pair at its first "=", so a value may itself contain "=".
	 * Keys and values are trimmed. If several pairs carry respCode the last one wins, and with
	 * none respCode stays null; e.g. "a=1&respCode= 0000" gives "0000".
	 */
	public static UmsPayResult parse(String result) throws IOException {
		UmsPayResult r = new UmsPayResult();
		BufferedReader reader = new BufferedReader(new StringReader(result));
		for (String line; (line = reader.readLine()) != null;) {
			for (String pair : line.split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2 && "respCode".equals(kv[0].trim())) {
					r.respCode = kv[1].trim();
				}
			}
		}
		return r;
	}

	public String getRespCode() {
		return respCode;
	}
}
