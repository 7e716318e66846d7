/*
 * Keeps one curve as two parallel lists, dates and values. add appends to both together, so index
 * i in each list always belongs to the same point.
 */
package com.telvidor.kaku_app.chart;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 一条时间曲线：按加入顺序的 (时间, 值)
 */
public class TimeSeries {
	final String title;
	final List<Date> dates = new ArrayList<Date>();
	final List<Double> values = new ArrayList<Double>();

	public TimeSeries(String title) {
		this.title = title;
	}

	public void add(Date date, double value) {
		dates.add(date);
		values.add(value);
	}
}
