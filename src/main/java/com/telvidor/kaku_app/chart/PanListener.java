package com.telvidor.kaku_app.chart;

/**
 * Notified after a pan is applied; the callback carries no offset data.
 */
public interface PanListener {
	/**
	 * A pan was applied to the view.
	 */
	void panApplied();
}
