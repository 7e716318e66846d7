package com.telvidor.kaku_app.chart;

/**
 * One zoom step: its direction and its rate. Both fields are set only in the constructor and have
 * no setters.
 */
public class ZoomEvent {

	private boolean mZoomIn;
	private float mZoomRate;

	/**
	 * Class constructor specifying if the zoom was in or out and the zoom rate
	 * 
	 * @param zoomIn
	 *            true for zoomIn
	 * @param zoomRate
	 *            the rate of the zoom
	 */
	public ZoomEvent(boolean zoomIn, float zoomRate) {
		mZoomIn = zoomIn;
		mZoomRate = zoomRate;
	}

	/**
	 * Returns whether the zoom was in
	 * 
	 * @return true if we zoomed in, false otherwise
	 */
	public boolean isZoomIn() {
		return mZoomIn;
	}

	/**
	 * Returns the zoom rate
	 * 
	 * @return the zoom rate
	 */
	public float getZoomRate() {
		return (mZoomRate);
	}
}
