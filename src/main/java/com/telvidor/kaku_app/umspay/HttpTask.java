/*
 * Sends the body as a UTF-8 POST to the url when run. It reports the outcome through shared static
 * fields: on success netResult holds the response text and netStatus is 1; on any exception
 * netStatus is 0.
 */
package com.telvidor.kaku_app.umspay;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把 body POST 到 url，应答放入 UmsGlobalInfo.netResult (失败时 netStatus 为 0)
 */
public class HttpTask extends Task<String> {
	private final String url;
	private final String body;

	public HttpTask(String url, String body) {
		this.url = url;
		this.body = body;
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(UmsGlobalInfo.netTimeOut);
			conn.setReadTimeout(UmsGlobalInfo.netTimeOut);
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads in 4 KB chunks until read returns no more bytes, keeping the whole response in
			// memory.
			for (int n; (n = in.read(buffer)) > 0;) {
				result.write(buffer, 0, n);
			}
			in.close();
			UmsGlobalInfo.netResult = result.toString("UTF-8");
			UmsGlobalInfo.netStatus = 1;
		} catch (Exception e) {
			// netResult keeps its earlier value here, so callers must check netStatus before
			// reading it.
			UmsGlobalInfo.netStatus = 0;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
