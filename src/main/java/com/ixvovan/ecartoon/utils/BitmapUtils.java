package com.ixvovan.ecartoon.utils;

import android.graphics.BitmapFactory;

/**
 * 图片工具
 */
public class BitmapUtils {

	/**
	 * The largest power-of-two sample size that keeps the decoded picture at least reqWidth by
	 * reqHeight. options must hold the picture size (decoded with inJustDecodeBounds).
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}
}
