// Stand-in for MPAndroidChart (not served): the y-axis type, only its AxisDependency enum.
package com.github.mikephil.charting.components;

public class YAxis {

	/** Which y axis a data set is plotted against. */
	public enum AxisDependency {
		LEFT, RIGHT
	}
}
