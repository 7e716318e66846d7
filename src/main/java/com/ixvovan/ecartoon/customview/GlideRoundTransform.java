/*
 * Rounds the corners of a bitmap that Glide has loaded. Glide calls transform with the source
 * bitmap. The method takes an ARGB_8888 bitmap of the same size from the pool and paints the
 * source into it through a clamped shader as one rounded rectangle. The corner radius is fixed in
 * pixels when the object is built. getId puts that pixel radius into Glide's cache key.
 */
package com.ixvovan.ecartoon.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that gives a picture rounded corners. The radius is given in dp and
 * applies to the loaded bitmap as it is, e.g. new GlideRoundTransform(context, 10) rounds each
 * corner by 10 dp.
 */
public class GlideRoundTransform extends BitmapTransformation {

    private final float radius;

    public GlideRoundTransform(Context context, int dp) {
        super(context);
        // Converts dp to px with the screen density, so dp 10 at density 3 gives a radius of 30
        // px.
        this.radius = context.getResources().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) {
            return null;
        }
        // The output keeps the source size; outWidth and outHeight are not used.
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // A new bitmap is allocated only when the pool has none to give.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0f, 0f, width, height), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // Rounding makes the key class name plus whole pixels, e.g. "…GlideRoundTransform30" for
        // 30 px.
        return getClass().getName() + Math.round(radius);
    }
}
