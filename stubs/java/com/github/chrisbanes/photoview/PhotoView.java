// Stand-in for PhotoView (not served): a plain image view showing the whole picture (no pinch zoom).
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// PhotoView starts with the picture fitted and centred in the view.
		setScaleType(ScaleType.FIT_CENTER);
	}
}
