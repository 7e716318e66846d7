/*
 * Measures a view before layout so its natural size can be read.
 */
package com.telvidor.kaku_app.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * 视图尺寸
 */
public class AbViewUtil {

	/** 量出视图的尺寸 (之后 getMeasuredWidth / getMeasuredHeight 可用) */
	public static void measureView(View view) {
		ViewGroup.LayoutParams p = view.getLayoutParams();
		int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		// Width is unconstrained. Height is exact only for a positive pixel height, because
		// MATCH_PARENT and WRAP_CONTENT are negative constants.
		int height = p != null && p.height > 0 ? View.MeasureSpec.makeMeasureSpec(p.height, View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(width, height);
	}
}
