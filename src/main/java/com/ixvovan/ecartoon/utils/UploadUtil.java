package com.ixvovan.ecartoon.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.jmvc.util.JsonReqUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 多文件上传：POSTs the files and the text fields as multipart/form-data to the given URL with
 * HttpURLConnection, on a worker thread. initUpload runs at once on the calling thread;
 * onUploadProcess and onUploadDone arrive on the main thread. onUploadDone gets the server's
 * reply text (UPLOAD_SUCCESS_CODE) or an error description.
 */
public class UploadUtil {

	private static final String TAG = "UploadUtil";

	/** 上传成功，message 为服务器回复 */
	public static final int UPLOAD_SUCCESS_CODE = 1;
	/** 文件不存在 */
	public static final int UPLOAD_FILE_NOT_EXISTS_CODE = 2;
	/** 服务器出错或网络不通 */
	public static final int UPLOAD_SERVER_ERROR_CODE = 3;

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 60000;
	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";
	private static final String CHARSET = "UTF-8";

	private static UploadUtil uploadUtil;

	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private OnUploadProcessListener onUploadProcessListener;

	public interface OnUploadProcessListener {
		/** 开始上传，fileSize 为所有文件的总字节数 */
		void initUpload(int fileSize);

		/** 已上传的字节数 */
		void onUploadProcess(int uploadSize);

		/** 上传结束 */
		void onUploadDone(int responseCode, String message);
	}

	private UploadUtil() {
	}

	public static synchronized UploadUtil getInstance() {
		if (uploadUtil == null) {
			uploadUtil = new UploadUtil();
		}
		return uploadUtil;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
		this.onUploadProcessListener = onUploadProcessListener;
	}

	/**
	 * Uploads filePaths[i] under the form name fileKeys[i] (files without a key of their own use
	 * the last key), together with params as text fields.
	 *
	 * @param header extra request headers, or null
	 */
	public void startUpload(ArrayList<String> filePaths, ArrayList<String> fileKeys, final String requestURL,
			final Map<String, Object> params, final Map<String, String> header) {
		final OnUploadProcessListener listener = onUploadProcessListener;
		final List<File> files = new ArrayList<File>();
		final List<String> keys = new ArrayList<String>();
		long size = 0;
		if (filePaths != null) {
			for (int i = 0; i < filePaths.size(); i++) {
				File file = new File(filePaths.get(i));
				if (!file.isFile()) {
					Log.w(TAG, "file not exists: " + filePaths.get(i));
					done(listener, UPLOAD_FILE_NOT_EXISTS_CODE, "文件不存在");
					return;
				}
				String key = "file";
				if (fileKeys != null && !fileKeys.isEmpty()) {
					key = fileKeys.get(Math.min(i, fileKeys.size() - 1));
				}
				files.add(file);
				keys.add(key);
				size += file.length();
			}
		}
		upload(files, keys, size, requestURL, params, header, listener);
	}

	/** Uploads one file under the form name fileKey. */
	public void uploadFile(String filePath, String fileKey, String requestURL, Map<String, Object> params,
			Map<String, String> header) {
		startUpload(new ArrayList<String>(Collections.singletonList(filePath)),
				new ArrayList<String>(Collections.singletonList(fileKey)), requestURL, params, header);
	}

	public void uploadFileList(ArrayList<String> filePaths, ArrayList<String> fileKeys, String requestURL,
			Map<String, Object> params, Map<String, String> header) {
		startUpload(filePaths, fileKeys, requestURL, params, header);
	}

	/** Reports the size, then sends the files on a worker thread; progress and the end arrive on the main thread. */
	static void upload(final List<File> files, final List<String> keys, long size, final String requestURL,
			final Map<String, Object> params, final Map<String, String> header, final OnUploadProcessListener listener) {
		if (listener != null) {
			listener.initUpload((int) size);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				int[] code = new int[1];
				String message = post(files, keys, requestURL, params, header, new Progress() {
					@Override
					public void onProgress(final int uploaded) {
						if (listener != null) {
							MAIN.post(new Runnable() {
								@Override
								public void run() {
									listener.onUploadProcess(uploaded);
								}
							});
						}
					}
				}, code);
				done(listener, code[0], message);
			}
		}, TAG).start();
	}

	static void done(final OnUploadProcessListener listener, final int code, final String message) {
		if (listener == null) {
			return;
		}
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				listener.onUploadDone(code, message);
			}
		});
	}

	/** Bytes of the request body written so far. */
	interface Progress {
		void onProgress(int uploaded);
	}

	/**
	 * Sends one multipart/form-data POST and returns the reply text (code[0] =
	 * UPLOAD_SUCCESS_CODE) or an error description (code[0] = UPLOAD_SERVER_ERROR_CODE). Runs on
	 * the caller's thread.
	 */
	static String post(List<File> files, List<String> fileKeys, String requestURL, Map<String, Object> params,
			Map<String, String> header, Progress progress, int[] code) {
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = null;
		try {
			// every part's head, built first so the body length is known before sending
			ByteArrayOutputStream fields = new ByteArrayOutputStream();
			if (params != null) {
				for (Map.Entry<String, Object> e : params.entrySet()) {
					if (e.getValue() == null) {
						continue;
					}
					String part = PREFIX + boundary + LINE_END
							+ "Content-Disposition: form-data; name=\"" + e.getKey() + "\"" + LINE_END
							+ "Content-Type: text/plain; charset=" + CHARSET + LINE_END
							+ LINE_END
							+ e.getValue() + LINE_END;
					fields.write(part.getBytes(CHARSET));
				}
			}
			List<byte[]> fileHeads = new ArrayList<byte[]>();
			long length = fields.size();
			for (int i = 0; i < files.size(); i++) {
				File file = files.get(i);
				String head = PREFIX + boundary + LINE_END
						+ "Content-Disposition: form-data; name=\"" + fileKeys.get(i) + "\"; filename=\""
						+ file.getName() + "\"" + LINE_END
						+ "Content-Type: " + contentType(file.getName()) + LINE_END
						+ LINE_END;
				byte[] b = head.getBytes(CHARSET);
				fileHeads.add(b);
				length += b.length + file.length() + LINE_END.length();
			}
			byte[] end = (PREFIX + boundary + PREFIX + LINE_END).getBytes(CHARSET);
			length += end.length;

			conn = (HttpURLConnection) new URL(address(requestURL)).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", CHARSET);
			conn.setRequestProperty("Connection", "keep-alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			if (header != null) {
				for (Map.Entry<String, String> h : header.entrySet()) {
					conn.setRequestProperty(h.getKey(), h.getValue());
				}
			}
			conn.setFixedLengthStreamingMode((int) length);

			OutputStream out = conn.getOutputStream();
			out.write(fields.toByteArray());
			int uploaded = 0;
			byte[] buffer = new byte[8192];
			for (int i = 0; i < files.size(); i++) {
				out.write(fileHeads.get(i));
				InputStream in = new FileInputStream(files.get(i));
				try {
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						uploaded += n;
						progress.onProgress(uploaded);
					}
				} finally {
					in.close();
				}
				out.write(LINE_END.getBytes(CHARSET));
			}
			out.write(end);
			out.flush();
			out.close();

			int status = conn.getResponseCode();
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			String reply = in == null ? "" : readAll(in);
			if (status == HttpURLConnection.HTTP_OK) {
				code[0] = UPLOAD_SUCCESS_CODE;
				return reply;
			}
			Log.w(TAG, "upload to " + requestURL + " answered HTTP " + status);
			code[0] = UPLOAD_SERVER_ERROR_CODE;
			return "上传失败：HTTP " + status;
		} catch (IOException e) {
			Log.w(TAG, "upload to " + requestURL + " failed", e);
			code[0] = UPLOAD_SERVER_ERROR_CODE;
			return "上传失败：" + e.getMessage();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Where the request goes: with the setting that points the app at another server
	 * (JsonReqUtil.SERVER_PROPERTY, as JsonReqUtil.getURL() reads it), to that server with the
	 * caller's path; without it, to the caller's URL.
	 */
	private static String address(String requestURL) throws IOException {
		String server = System.getProperty(JsonReqUtil.SERVER_PROPERTY);
		return server == null ? requestURL : server + new URL(requestURL).getFile().substring(1);
	}

	private static String contentType(String name) {
		String n = name.toLowerCase();
		if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
			return "image/jpeg";
		} else if (n.endsWith(".png")) {
			return "image/png";
		} else if (n.endsWith(".gif")) {
			return "image/gif";
		} else if (n.endsWith(".mp4")) {
			return "video/mp4";
		}
		return "application/octet-stream";
	}

	private static String readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			return buf.toString(CHARSET);
		} finally {
			in.close();
		}
	}
}
