package com.ixvovan.ecartoon.customview.wheel;

/**
 * The listener interface for receiving AbOnWheelScroll events.
 *
 */
public interface AbOnWheelScrollListener {

    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel  the wheel view whose state has changed.
     */
    void onScrollingStarted(AbWheelView wheel);

    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel  the wheel view whose state has changed.
     */
    void onScrollingFinished(AbWheelView wheel);
}
