// Stand-in for GalleryFinal (not served): a gallery holding one photo, a camera that takes it, and a crop.
package cn.finalteam.galleryfinal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Camera, single-pick gallery and crop requests, answered without a screen: the camera and the
 * gallery hand back a placeholder picture (a plain grey JPEG) that they write under DCIM, the crop
 * writes the picture scaled to the crop size of the config (the picture's own size without one)
 * beside it. The callback gets onHanlderSuccess(requestCode, [photo]), or onHanlderFailure when no
 * picture could be written or read, posted to the main thread as the real screens' results would be.
 */
public class GalleryFinal {

	/** Side in pixels of the placeholder picture. */
	private static final int PHOTO_SIZE = 800;
	private static int count;

	private GalleryFinal() {
	}

	public static void openCamera(int requestCode, OnHanlderResultCallback callback) {
		answer(requestCode, placeholder("IMG_"), "相机不可用", callback);
	}

	public static void openGallerySingle(int requestCode, OnHanlderResultCallback callback) {
		answer(requestCode, placeholder("IMG_"), "相册不可用", callback);
	}

	public static void openGallerySingle(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
		openGallerySingle(requestCode, callback);
	}

	public static void openCrop(int requestCode, String photoPath, OnHanlderResultCallback callback) {
		answer(requestCode, crop(photoPath, 0, 0), "裁剪失败", callback);
	}

	public static void openCrop(int requestCode, FunctionConfig config, String photoPath, OnHanlderResultCallback callback) {
		answer(requestCode, crop(photoPath, config.getCropWidth(), config.getCropHeight()), "裁剪失败", callback);
	}

	/** Writes a new grey picture under DCIM; null when it can't be written. */
	private static File placeholder(String prefix) {
		Bitmap bitmap = Bitmap.createBitmap(PHOTO_SIZE, PHOTO_SIZE, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.GRAY);
		return write(bitmap, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), prefix);
	}

	/** Writes the picture at photoPath scaled to width x height (0: its own size) beside it; null when it can't. */
	private static File crop(String photoPath, int width, int height) {
		Bitmap photo = photoPath == null ? null : BitmapFactory.decodeFile(photoPath);
		if (photo == null) {
			return null;
		}
		Bitmap cropped = Bitmap.createScaledBitmap(photo, width > 0 ? width : photo.getWidth(),
				height > 0 ? height : photo.getHeight(), true);
		return write(cropped, new File(photoPath).getParentFile(), "CROP_");
	}

	private static synchronized File write(Bitmap bitmap, File dir, String prefix) {
		File file = new File(dir, prefix + System.currentTimeMillis() + "_" + (++count) + ".jpg");
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return null;
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out) ? file : null;
		} catch (IOException e) {
			return null;
		}
	}

	private static void answer(final int requestCode, final File photo, final String failure,
			final OnHanlderResultCallback callback) {
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (photo == null) {
					callback.onHanlderFailure(requestCode, failure);
				} else {
					PhotoInfo info = new PhotoInfo();
					info.setPhotoPath(photo.getAbsolutePath());
					callback.onHanlderSuccess(requestCode, Collections.singletonList(info));
				}
			}
		});
	}

	/** Result of a request (names spelled as upstream). */
	public interface OnHanlderResultCallback {
		void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

		void onHanlderFailure(int requestCode, String errorMsg);
	}
}
