/*
 * Draws a line chart of dated values into a plain View created on the fly. The returned view
 * redraws everything in each onDraw from the dataset and renderer it captured, so changes to them
 * appear on the next redraw. Each pass paints the margins, plot background, title and axes, then
 * works out the axis ranges. It then draws evenly spaced date and value labels, and last draws
 * each series with the renderer at the same index.
 */
package com.telvidor.kaku_app.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 画时间曲线图：横轴为时间 (按 format 标注)，纵轴为数值，每条曲线按它的 XYSeriesRenderer 画折线和数据点
 */
public class ChartFactory {

	public static View getTimeChartView(Context context, final XYMultipleSeriesDataset dataset,
			final XYMultipleSeriesRenderer renderer, final String format) {
		return new View(context) {
			// Shared across passes, so style and size changes carry over to the next draw.
			private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

			@Override
			protected void onDraw(Canvas canvas) {
				float density = getResources().getDisplayMetrics().density;
				float w = getWidth();
				float h = getHeight();
				canvas.drawColor(renderer.marginsColor);
				// Plot area inset from the view edges: 40dp left where value labels go, 30dp top
				// for the title, 30dp bottom for the date labels, and 15dp right.
				float left = 40 * density;
				float top = 30 * density;
				float right = w - 15 * density;
				float bottom = h - 30 * density;
				if (renderer.applyBackgroundColor) {
					paint.setColor(renderer.backgroundColor);
					canvas.drawRect(left, top, right, bottom, paint);
				}
				paint.setTypeface(renderer.typeface);
				paint.setTextAlign(Paint.Align.CENTER);
				paint.setColor(renderer.labelsColor);
				paint.setTextSize(renderer.chartTitleTextSize * density);
				canvas.drawText(renderer.chartTitle, w / 2, top - 10 * density, paint);
				paint.setColor(renderer.axesColor);
				canvas.drawLine(left, bottom, right, bottom, paint);
				canvas.drawLine(left, top, left, bottom, paint);

				// A bound set in the renderer stays fixed; a NaN bound is replaced by the smallest
				// or largest data value, with x taken as the date in milliseconds.
				double xMin = renderer.xMin, xMax = renderer.xMax, yMin = renderer.yMin, yMax = renderer.yMax;
				for (TimeSeries s : dataset.series) {
					for (int i = 0; i < s.dates.size(); i++) {
						double x = s.dates.get(i).getTime();
						double y = s.values.get(i);
						xMin = Double.isNaN(renderer.xMin) ? (Double.isNaN(xMin) ? x : Math.min(xMin, x)) : xMin;
						xMax = Double.isNaN(renderer.xMax) ? (Double.isNaN(xMax) ? x : Math.max(xMax, x)) : xMax;
						yMin = Double.isNaN(renderer.yMin) ? (Double.isNaN(yMin) ? y : Math.min(yMin, y)) : yMin;
						yMax = Double.isNaN(renderer.yMax) ? (Double.isNaN(yMax) ? y : Math.max(yMax, y)) : yMax;
					}
				}
				// With no points and unset bounds the ranges stay NaN, so only the background,
				// title and axes are drawn.
				if (Double.isNaN(xMin) || Double.isNaN(yMin)) {
					return;
				}
				// A span of 1 replaces zero so a single point or a flat series does not divide by
				// zero; e.g. one point at y=5 gives yMin=yMax=5 and ySpan 1.
				double xSpan = xMax > xMin ? xMax - xMin : 1;
				double ySpan = yMax > yMin ? yMax - yMin : 1;

				paint.setTextSize(renderer.labelsTextSize * density);
				SimpleDateFormat dateFormat = new SimpleDateFormat(format);
				// Draws xLabels+1 evenly spaced date labels; e.g. xLabels 4 puts them at 0, 25,
				// 50, 75 and 100 percent of the range. Math.max keeps a count of 0 from dividing
				// by zero, leaving one label at xMin.
				for (int i = 0; i <= renderer.xLabels; i++) {
					double x = xMin + xSpan * i / Math.max(1, renderer.xLabels);
					float px = (float) (left + (right - left) * (x - xMin) / xSpan);
					paint.setColor(renderer.xLabelsColor);
					paint.setTextAlign(renderer.xLabelsAlign);
					canvas.drawText(dateFormat.format(new Date((long) x)), px, bottom + 15 * density, paint);
				}
				for (int i = 0; i <= renderer.yLabels; i++) {
					double y = yMin + ySpan * i / Math.max(1, renderer.yLabels);
					float py = (float) (bottom - (bottom - top) * (y - yMin) / ySpan);
					paint.setColor(renderer.yLabelsColor);
					paint.setTextAlign(renderer.yLabelsAlign);
					// Values are rounded to one decimal, e.g. 3.14 becomes 3.1.
					canvas.drawText(String.valueOf(Math.round(y * 10) / 10.0), left - 4 * density, py, paint);
					if (renderer.showGrid) {
						paint.setColor(renderer.axesColor);
						canvas.drawLine(left, py, right, py, paint);
					}
				}

				// Series and renderers pair by index; a series without a renderer is not drawn.
				for (int n = 0; n < dataset.series.size() && n < renderer.renderers.size(); n++) {
					TimeSeries s = dataset.series.get(n);
					XYSeriesRenderer r = renderer.renderers.get(n);
					paint.setColor(r.color);
					paint.setStrokeWidth(r.lineWidth * density);
					paint.setStyle(r.fillPoints ? Paint.Style.FILL : Paint.Style.STROKE);
					paint.setTextSize(r.chartValuesTextSize * density);
					float lastX = 0, lastY = 0;
					for (int i = 0; i < s.dates.size(); i++) {
						double value = s.values.get(i);
						float px = (float) (left + (right - left) * (s.dates.get(i).getTime() - xMin) / xSpan);
						float py = (float) (bottom - (bottom - top) * (value - yMin) / ySpan);
						// Each point after the first is joined to the one before it in list order,
						// not in date order.
						if (i > 0) {
							canvas.drawLine(lastX, lastY, px, py, paint);
						}
						if (r.pointStyle == PointStyle.CIRCLE) {
							canvas.drawCircle(px, py, 3 * density, paint);
						}
						// A value is shown if either the series or the whole chart asks for
						// values; zeros are skipped unless displayValue0 is set.
						if ((r.displayChartValues || renderer.displayChartValues) && (value != 0 || renderer.displayValue0)) {
							canvas.drawText(String.valueOf(value), px, py - 6 * density, paint);
						}
						lastX = px;
						lastY = py;
					}
					// Restores fill so the next series' text and the next pass's title are not
					// drawn as outlines.
					paint.setStyle(Paint.Style.FILL);
				}
			}
		};
	}
}
