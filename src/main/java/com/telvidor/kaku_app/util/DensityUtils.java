/*
 * Converts dp to pixels by adding 0.5 before truncating, which rounds: 10 dp at density 1.5 gives
 * 15.
 */
package com.telvidor.kaku_app.util;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public class DensityUtils {

	public static int dipTopx(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
