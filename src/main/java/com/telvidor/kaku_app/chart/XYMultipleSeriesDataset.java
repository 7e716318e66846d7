/*
 * Collects the series drawn on one chart in the order they are added.
 */
package com.telvidor.kaku_app.chart;

import java.util.ArrayList;
import java.util.List;

/**
 * 一张图上的各条曲线
 */
public class XYMultipleSeriesDataset {
	final List<TimeSeries> series = new ArrayList<TimeSeries>();

	public void addSeries(TimeSeries timeSeries) {
		series.add(timeSeries);
	}
}
