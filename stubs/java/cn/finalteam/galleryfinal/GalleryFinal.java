// Stand-in for GalleryFinal (not served): there is no camera or gallery here, so every request fails.
package cn.finalteam.galleryfinal;

import android.os.Handler;
import android.os.Looper;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.List;

/**
 * Camera, single-pick gallery and crop requests. None can be served in this build: each one
 * answers its callback with onHanlderFailure(requestCode, message), posted to the main thread
 * as the real screens' results would be.
 */
public class GalleryFinal {

	private GalleryFinal() {
	}

	public static void openCamera(int requestCode, OnHanlderResultCallback callback) {
		fail(requestCode, "相机不可用", callback);
	}

	public static void openGallerySingle(int requestCode, OnHanlderResultCallback callback) {
		fail(requestCode, "相册不可用", callback);
	}

	public static void openGallerySingle(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
		fail(requestCode, "相册不可用", callback);
	}

	public static void openCrop(int requestCode, String photoPath, OnHanlderResultCallback callback) {
		fail(requestCode, "裁剪不可用", callback);
	}

	public static void openCrop(int requestCode, FunctionConfig config, String photoPath, OnHanlderResultCallback callback) {
		fail(requestCode, "裁剪不可用", callback);
	}

	private static void fail(final int requestCode, final String message, final OnHanlderResultCallback callback) {
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onHanlderFailure(requestCode, message);
			}
		});
	}

	/** Result of a request (names spelled as upstream). */
	public interface OnHanlderResultCallback {
		void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

		void onHanlderFailure(int requestCode, String errorMsg);
	}
}
