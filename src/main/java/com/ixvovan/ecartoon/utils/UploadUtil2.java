package com.ixvovan.ecartoon.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 单文件上传（头像）：POSTs one file and the text fields as multipart/form-data to the given URL,
 * on a worker thread (same request as UploadUtil). initUpload runs at once on the calling thread;
 * onUploadProcess and onUploadDone arrive on the main thread.
 */
public class UploadUtil2 {

	private static final String TAG = "UploadUtil2";

	public static final int UPLOAD_SUCCESS_CODE = UploadUtil.UPLOAD_SUCCESS_CODE;
	public static final int UPLOAD_FILE_NOT_EXISTS_CODE = UploadUtil.UPLOAD_FILE_NOT_EXISTS_CODE;
	public static final int UPLOAD_SERVER_ERROR_CODE = UploadUtil.UPLOAD_SERVER_ERROR_CODE;

	private static UploadUtil2 uploadUtil;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnUploadProcessListener onUploadProcessListener;

	public interface OnUploadProcessListener {
		/** 已上传的字节数 */
		void onUploadProcess(int uploadSize);

		/** 开始上传，fileSize 为文件字节数 */
		void initUpload(int fileSize);

		/** 上传结束：成功时 message 为服务器回复 */
		void onUploadDone(int responseCode, String message);
	}

	private UploadUtil2() {
	}

	public static synchronized UploadUtil2 getInstance() {
		if (uploadUtil == null) {
			uploadUtil = new UploadUtil2();
		}
		return uploadUtil;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
		this.onUploadProcessListener = onUploadProcessListener;
	}

	/**
	 * Uploads the file at filePath under the form name fileKey, with params as text fields.
	 *
	 * @param header extra request headers, or null
	 */
	public void uploadFile(String filePath, String fileKey, final String requestURL,
			final Map<String, Object> params, final Map<String, String> header) {
		final OnUploadProcessListener listener = onUploadProcessListener;
		File file = filePath == null ? null : new File(filePath);
		if (file == null || !file.isFile()) {
			Log.w(TAG, "file not exists: " + filePath);
			done(listener, UPLOAD_FILE_NOT_EXISTS_CODE, "文件不存在");
			return;
		}
		final List<File> files = new ArrayList<File>();
		files.add(file);
		final List<String> keys = new ArrayList<String>();
		keys.add(fileKey);
		if (listener != null) {
			listener.initUpload((int) file.length());
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				int[] code = new int[1];
				String message = UploadUtil.post(files, keys, requestURL, params, header, new UploadUtil.Progress() {
					@Override
					public void onProgress(final int uploaded) {
						if (listener != null) {
							mainHandler.post(new Runnable() {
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

	private void done(final OnUploadProcessListener listener, final int code, final String message) {
		if (listener == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onUploadDone(code, message);
			}
		});
	}
}
