// Stand-in for afinal (not served): FinalBitmap image loading, done with Glide 3.
package net.tsz.afinal;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

public class FinalBitmap {
	private final Context context;
	private int loadingImage;

	private FinalBitmap(Context context) {
		this.context = context;
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	/** The image shown while a picture loads (0: none). */
	public FinalBitmap configLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	/** Loads url into imageView asynchronously, showing the loading image meanwhile. */
	public void display(ImageView imageView, String url) {
		DrawableRequestBuilder<String> request = Glide.with(context).load(url);
		if (loadingImage != 0) {
			request = request.placeholder(loadingImage);
		}
		request.into(imageView);
	}
}
