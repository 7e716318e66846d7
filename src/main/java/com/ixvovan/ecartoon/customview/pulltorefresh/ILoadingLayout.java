/*
 * Declares the setters a pull-to-refresh loading layout exposes: the labels for its pull, release
 * and refreshing states, the last-updated text, the typeface and the loading drawable.
 */
package com.ixvovan.ecartoon.customview.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

	public void setPullLabel(CharSequence pullLabel);

	public void setRefreshingLabel(CharSequence refreshingLabel);

	public void setReleaseLabel(CharSequence releaseLabel);

	public void setTextTypeface(Typeface tf);
	public void setLastUpdatedLabel(CharSequence label);
	public void setLoadingDrawable(Drawable drawable) ;
}
