/*
 * Lists the point shapes a series renderer can draw; circle is the only one.
 */
package com.telvidor.kaku_app.chart;

/**
 * 数据点的样式
 */
public enum PointStyle {
	CIRCLE
}
