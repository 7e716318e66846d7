// Stand-in for MPAndroidChart (not served): the data sets of a line chart, a plain data holder.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LineData {
	private final List<LineDataSet> dataSets;

	public LineData(LineDataSet... dataSets) {
		this.dataSets = new ArrayList<LineDataSet>(Arrays.asList(dataSets));
	}

	public int getDataSetCount() {
		return dataSets.size();
	}
}
