package com.ixvovan.ecartoon.customview.wheel;

/**
 * 数字的滚轮适配器: the whole numbers from minValue to maxValue, both included, shown without
 * padding (item 0 of new AbNumericWheelAdapter(1, 12) is "1").
 */
public class AbNumericWheelAdapter implements AbWheelAdapter {

    private final int minValue;
    private final int maxValue;

    public AbNumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public String getItem(int index) {
        // Out-of-range indices return null, like the other wheel adapters.
        if (index >= 0 && index < getItemsCount()) {
            return String.valueOf(minValue + index);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return Math.max(0, maxValue - minValue + 1);
    }

    @Override
    public int getMaximumLength() {
        return Math.max(String.valueOf(maxValue).length(), String.valueOf(minValue).length());
    }
}
