package com.ixvovan.ecartoon.customview.wheel;

/**
 * The listener interface for receiving AbOnWheelChanged events.
 */
public interface AbOnWheelChangedListener {

    /**
     * Called when wheel's value have changed.
     *
     * @param wheel  the AbWheel which value have been changed
     * @param oldValue  the old wheel's value
     * @param newValue  the new wheel's value
     */
    void onChanged(AbWheelView wheel, int oldValue, int newValue);
}
