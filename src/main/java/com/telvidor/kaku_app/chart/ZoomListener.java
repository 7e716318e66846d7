package com.telvidor.kaku_app.chart;

/**
 * Gets each applied zoom as a ZoomEvent, and a separate call when the zoom returns to defaults.
 */
public interface ZoomListener {
	/**
	 * A zoom was applied to the view.
	 * 
	 * @param zoomEvent
	 *            the zoom event
	 */
	void zoomApplied(ZoomEvent zoomEvent);

	/**
	 * The zoom was reset to default values
	 */
	void zoomReset();
}
