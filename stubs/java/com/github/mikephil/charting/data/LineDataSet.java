// Stand-in for MPAndroidChart (not served): a line's points and style, a plain data holder (nothing is drawn).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet {
	private final List<Entry> entries;
	private final String label;
	private float lineWidth = 1f;
	private int color;
	private boolean drawCircles = true;
	private int highLightColor;
	private boolean drawValues = true;
	private float valueTextSize = 17f;
	private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;

	/** yVals may be null for an empty set. */
	public LineDataSet(List<Entry> yVals, String label) {
		this.entries = yVals == null ? new ArrayList<Entry>() : yVals;
		this.label = label;
	}

	public void setLineWidth(float width) {
		lineWidth = width;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setDrawCircles(boolean enabled) {
		drawCircles = enabled;
	}

	public void setHighLightColor(int color) {
		highLightColor = color;
	}

	public void setDrawValues(boolean enabled) {
		drawValues = enabled;
	}

	public void setValueTextSize(float size) {
		valueTextSize = size;
	}

	public void setAxisDependency(YAxis.AxisDependency dependency) {
		axisDependency = dependency;
	}
}
