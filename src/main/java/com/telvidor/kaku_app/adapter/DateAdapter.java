/*
 * Only declares the callback that a calendar day cell uses to report a click, passing its view.
 */
package com.telvidor.kaku_app.adapter;

import android.view.View;

/**
 * 日历的日期格
 */
public class DateAdapter {

	/** 点击了一个日期格 */
	public interface CellClickListener {
		void onItemClick(View v);
	}
}
