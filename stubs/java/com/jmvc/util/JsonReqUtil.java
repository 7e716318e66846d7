// Stand-in for the app's unpublished com.jmvc.util library: sends one request to getURL() + the bean's
// getInterface() on a worker thread and parses the JSON answer with Gson into the bean's type.
package com.jmvc.util;

import android.content.Context;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

public class JsonReqUtil {
	/** The system property that points the app at another server (the server stand-in sets it). */
	public static final String SERVER_PROPERTY = "kaku.server.url";
	public static final String DEFAULT_URL = "http://www.app-server.example/";
	public static final int REQUEST_POST = 0;
	public static final int REQUEST_GET = 1;

	public static Context cxt;

	public boolean useFieldSetEnable;
	public Object obj;

	private int requestType = REQUEST_POST;
	private Map<String, String> params = new HashMap<String, String>();

	public interface GsonObj {
		String getInterface();

		Type getTypeToken();
	}

	public interface JsonCallBack {
		void handler(Object result, Exception ex);
	}

	public static String getURL() {
		return System.getProperty(SERVER_PROPERTY, DEFAULT_URL);
	}

	public static String getAppId(Context context) {
		return context == null ? "" : context.getPackageName();
	}

	public void newParams() {
		params = new HashMap<String, String>();
	}

	public Map<String, String> getParams() {
		return params;
	}

	/** An IdentityHashMap keeps a name given more than once (as distinct String objects), each value sent. */
	public void setParams(Map<String, Object> values) {
		params = values instanceof IdentityHashMap ? new IdentityHashMap<String, String>() : new HashMap<String, String>();
		if (values != null) {
			for (Map.Entry<String, Object> e : values.entrySet()) {
				if (e.getValue() != null) {
					params.put(e.getKey(), String.valueOf(e.getValue()));
				}
			}
		}
	}

	public void setRequstType(int type) {
		requestType = type;
	}

	public void request(final Class beanClass, final JsonCallBack callBack) {
		final Map<String, String> sent = params instanceof IdentityHashMap ? new IdentityHashMap<String, String>(params)
				: new HashMap<String, String>(params);
		new Thread(new Runnable() {
			public void run() {
				Object result;
				try {
					result = load(beanClass, sent);
				} catch (Exception e) {
					callBack.handler(null, e);
					return;
				}
				callBack.handler(result, null);
			}
		}, "JsonReqUtil").start();
	}

	private Object load(Class beanClass, Map<String, String> sent) throws Exception {
		GsonObj bean = (GsonObj) beanClass.newInstance();
		if (useFieldSetEnable) {
			setObj(bean);
		}
		String query = encode(sent);
		String address = getURL() + bean.getInterface();
		boolean get = requestType == REQUEST_GET;
		HttpURLConnection conn = (HttpURLConnection) new URL(get && query.length() > 0
				? address + (address.contains("?") ? "&" : "?") + query : address).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		if (!get) {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(query.getBytes("UTF-8"));
			out.close();
		}
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("HTTP " + conn.getResponseCode() + " " + address);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			in.close();
			return new Gson().fromJson(buf.toString("UTF-8"), bean.getTypeToken());
		} finally {
			conn.disconnect();
		}
	}

	/** Sets the bean's "obj" field, which chooses its endpoint, from the request's flag. */
	private void setObj(Object bean) throws Exception {
		Field f;
		try {
			f = bean.getClass().getField("obj");
		} catch (NoSuchFieldException e) {
			return;
		}
		Class<?> t = f.getType();
		if (t == int.class || t == Integer.class) {
			f.set(bean, obj instanceof Number ? ((Number) obj).intValue() : Integer.parseInt(String.valueOf(obj)));
		} else if (t == String.class) {
			f.set(bean, String.valueOf(obj));
		} else {
			f.set(bean, obj);
		}
	}

	private static String encode(Map<String, String> map) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : map.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
		}
		return sb.toString();
	}
}
