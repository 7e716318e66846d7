/*
 * Holds the chart-wide drawing settings as plain fields, plus an ordered list of per-series
 * renderers. Each setter overwrites one field and checks nothing. The fields are package-private,
 * so chart code in this package reads them directly. Axis bounds stay NaN until a setter gives
 * them a number.
 */
package com.telvidor.kaku_app.chart;

import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

/**
 * 整张图的画法：标题、坐标范围、颜色、文字大小、刻度数，各曲线的 XYSeriesRenderer
 */
public class XYMultipleSeriesRenderer {
	/**
	 * Renderers pair with series by index. getSeriesRendererAt(i) returns the renderer added i-th
	 * and throws for an index outside the list.
	 */
	final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
	String chartTitle = "";
	String xTitle = "";
	String yTitle = "";
	float chartTitleTextSize = 15;
	float axisTitleTextSize = 12;
	float labelsTextSize = 10;
	float legendTextSize = 12;
	/**
	 * NaN marks a bound that was never set. Every comparison with NaN is false, so readers must
	 * test it with Double.isNaN, not ==.
	 */
	double xMin = Double.NaN;
	double xMax = Double.NaN;
	double yMin = Double.NaN;
	double yMax = Double.NaN;
	/**
	 * Colors are packed ARGB ints, and 0xFF in the top byte means fully opaque.
	 */
	int axesColor = 0xFF888888;
	int xLabelsColor = 0xFF888888;
	int yLabelsColor = 0xFF888888;
	int labelsColor = 0xFF888888;
	int backgroundColor = 0xFFFFFFFF;
	int marginsColor = 0xFFFFFFFF;
	boolean applyBackgroundColor;
	Typeface typeface = Typeface.DEFAULT;
	/**
	 * Five labels on each axis unless setXLabels or setYLabels changes the count.
	 */
	int xLabels = 5;
	int yLabels = 5;
	boolean displayChartValues;
	boolean displayValue0 = true;
	boolean showGrid;
	Paint.Align xLabelsAlign = Paint.Align.CENTER;
	Paint.Align yLabelsAlign = Paint.Align.RIGHT;
	boolean panEnabledX;
	boolean panEnabledY;
	boolean zoomEnabled;
	boolean zoomButtonsVisible;
	float zoomRate = 1.5f;
	double barSpacing;

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public void setChartTitle(String title) {
		chartTitle = title;
	}

	public void setXTitle(String title) {
		xTitle = title;
	}

	public void setYTitle(String title) {
		yTitle = title;
	}

	/**
	 * Text sizes arrive as int and are stored as float.
	 */
	public void setChartTitleTextSize(int size) {
		chartTitleTextSize = size;
	}

	public void setAxisTitleTextSize(int size) {
		axisTitleTextSize = size;
	}

	public void setLabelsTextSize(int size) {
		labelsTextSize = size;
	}

	public void setLegendTextSize(int size) {
		legendTextSize = size;
	}

	/**
	 * The long is widened to double, which can round values above 2^53; setXAxisMax does the same.
	 */
	public void setXAxisMin(long min) {
		xMin = min;
	}

	public void setXAxisMax(long max) {
		xMax = max;
	}

	public void setYAxisMin(double min) {
		yMin = min;
	}

	public void setYAxisMax(double max) {
		yMax = max;
	}

	public void setAxesColor(int color) {
		axesColor = color;
	}

	public void setXLabelsColor(int color) {
		xLabelsColor = color;
	}

	/** index: 纵轴序号 (只有一条纵轴) */
	public void setYLabelsColor(int index, int color) {
		yLabelsColor = color;
	}

	public void setLabelsColor(int color) {
		labelsColor = color;
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public void setApplyBackgroundColor(boolean apply) {
		applyBackgroundColor = apply;
	}

	public void setMarginsColor(int color) {
		marginsColor = color;
	}

	/**
	 * Builds the typeface at once from the family name and a style constant such as Typeface.BOLD,
	 * replacing Typeface.DEFAULT.
	 */
	public void setTextTypeface(String familyName, int style) {
		typeface = Typeface.create(familyName, style);
	}

	public void setXLabels(int count) {
		xLabels = count;
	}

	public void setYLabels(int count) {
		yLabels = count;
	}

	public void setXLabelsAlign(Paint.Align align) {
		xLabelsAlign = align;
	}

	public void setYLabelsAlign(Paint.Align align) {
		yLabelsAlign = align;
	}

	public void setDisplayChartValues(boolean display) {
		displayChartValues = display;
	}

	public void setDisplayValue0(boolean display) {
		displayValue0 = display;
	}

	public void setShowGrid(boolean show) {
		showGrid = show;
	}

	/**
	 * Sets both pan directions in one call, so enabling one axis alone needs false for the other.
	 */
	public void setPanEnabled(boolean x, boolean y) {
		panEnabledX = x;
		panEnabledY = y;
	}

	public void setZoomEnabled(boolean enabled) {
		zoomEnabled = enabled;
	}

	public void setZoomButtonsVisible(boolean visible) {
		zoomButtonsVisible = visible;
	}

	public void setZoomRate(float rate) {
		zoomRate = rate;
	}

	public void setBarSpacing(double spacing) {
		barSpacing = spacing;
	}
}
