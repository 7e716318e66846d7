package com.telvidor.kaku_app.chart;

import android.view.MotionEvent;

/**
 * Contract for an object that takes chart touch events and reports the zoom and pan changes they
 * cause to any listeners registered through the add and remove methods.
 */
public interface ITouchHandler {
	/**
	 * Returns if the handler handles the touch controls.
	 * 
	 * @return true if the our handler handles touch controls
	 */
	boolean handleTouchControl(MotionEvent event);

	/**
	 * Adds a new zoom listener
	 * 
	 * @param zoomListener
	 *            the zoom listener
	 */
	void addZoomListener(ZoomListener zoomListener);

	/**
	 * Removes a zoom listener
	 * 
	 * @param zoomListener
	 *            the zoom listener
	 */
	void removeZoomListener(ZoomListener zoomListener);

	/**
	 * Adds a new pan listener
	 * 
	 * @param panListener
	 *            the pan listener
	 */
	void addPanListener(PanListener panListener);

	/*
	 * Removes a pan listener
	 * 
	 * @param panListener the pan listener
	 */
	void removePanListener(PanListener panListener);

	/**
	 * Handle touch events
	 * 
	 * @param event
	 *            the touch event
	 * @return true if the event was handled by our class
	 */
	boolean handleTouch(MotionEvent event);
}
