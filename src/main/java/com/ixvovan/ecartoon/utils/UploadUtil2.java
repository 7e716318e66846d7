package com.ixvovan.ecartoon.utils;

import android.util.Log;

import java.io.File;
import java.util.Collections;
import java.util.Map;

/**
 * 单文件上传（头像）：POSTs one file and the text fields as multipart/form-data to the given URL,
 * on a worker thread (same request as UploadUtil). initUpload runs at once on the calling thread;
 * onUploadProcess and onUploadDone arrive on the main thread.
 */
public class UploadUtil2 {

	private static final String TAG = "UploadUtil2";

	private static UploadUtil2 uploadUtil;

	private OnUploadProcessListener onUploadProcessListener;

	public interface OnUploadProcessListener extends UploadUtil.OnUploadProcessListener {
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
	public void uploadFile(String filePath, String fileKey, String requestURL,
			Map<String, Object> params, Map<String, String> header) {
		File file = filePath == null ? null : new File(filePath);
		if (file == null || !file.isFile()) {
			Log.w(TAG, "file not exists: " + filePath);
			UploadUtil.done(onUploadProcessListener, UploadUtil.UPLOAD_FILE_NOT_EXISTS_CODE, "文件不存在");
			return;
		}
		UploadUtil.upload(Collections.singletonList(file), Collections.singletonList(fileKey), file.length(),
				requestURL, params, header, onUploadProcessListener);
	}
}
