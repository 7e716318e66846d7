/*
 * Holds how one series is drawn: color, line width, point shape and fill, and whether to print its
 * values and at what text size. Setters only overwrite fields.
 */
package com.telvidor.kaku_app.chart;

/**
 * 一条曲线的画法：颜色、线宽、数据点、是否标出数值
 */
public class XYSeriesRenderer {
	int color = 0xFF3F9FE0;
	float lineWidth = 2;
	boolean fillPoints;
	/**
	 * Stays null until setPointStyle is called.
	 */
	PointStyle pointStyle;
	boolean displayChartValues;
	int chartValuesTextSize = 12;

	public void setColor(int color) {
		this.color = color;
	}

	public void setFillPoints(boolean fillPoints) {
		this.fillPoints = fillPoints;
	}

	public void setPointStyle(PointStyle pointStyle) {
		this.pointStyle = pointStyle;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public void setChartValuesTextSize(int size) {
		chartValuesTextSize = size;
	}

	public void setDisplayChartValues(boolean display) {
		displayChartValues = display;
	}
}
