// Stand-in for glide-transformations (served versions don't fit Glide 3 with this constructor): a box blur.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/** Blurs the picture with a box blur of the given radius in pixels, run three times (close to a Gaussian). */
public class BlurTransformation extends BitmapTransformation {
	private static final int PASSES = 3;
	private final int radius;

	public BlurTransformation(Context context, int radius) {
		super(context);
		this.radius = radius;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		int width = toTransform.getWidth();
		int height = toTransform.getHeight();
		int[] pixels = new int[width * height];
		toTransform.getPixels(pixels, 0, width, 0, 0, width, height);
		if (radius > 0) {
			int[] scratch = new int[pixels.length];
			for (int i = 0; i < PASSES; i++) {
				boxBlur(pixels, scratch, width, height, radius);
				boxBlur(scratch, pixels, height, width, radius);
			}
		}
		Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		return result;
	}

	/**
	 * Averages each pixel of every row of in (w wide, h high) with its r neighbours on either side,
	 * and writes the result transposed into out, so that a second call blurs the columns and
	 * restores the original orientation. Edges repeat the border pixel.
	 */
	private static void boxBlur(int[] in, int[] out, int w, int h, int r) {
		int window = 2 * r + 1;
		for (int y = 0; y < h; y++) {
			int rowStart = y * w;
			int a = 0;
			int red = 0;
			int green = 0;
			int blue = 0;
			for (int i = -r; i <= r; i++) {
				int p = in[rowStart + Math.min(Math.max(i, 0), w - 1)];
				a += p >>> 24;
				red += (p >> 16) & 0xFF;
				green += (p >> 8) & 0xFF;
				blue += p & 0xFF;
			}
			for (int x = 0; x < w; x++) {
				out[x * h + y] = ((a / window) << 24) | ((red / window) << 16) | ((green / window) << 8) | (blue / window);
				int leaving = in[rowStart + Math.max(x - r, 0)];
				int entering = in[rowStart + Math.min(x + r + 1, w - 1)];
				a += (entering >>> 24) - (leaving >>> 24);
				red += ((entering >> 16) & 0xFF) - ((leaving >> 16) & 0xFF);
				green += ((entering >> 8) & 0xFF) - ((leaving >> 8) & 0xFF);
				blue += (entering & 0xFF) - (leaving & 0xFF);
			}
		}
	}

	@Override
	public String getId() {
		return "BlurTransformation(radius=" + radius + ")";
	}
}
