/*
 * Adapts an object array to AbWheelAdapter, showing each element through toString and giving null
 * for any index outside the array.
 */
package com.ixvovan.ecartoon.customview.wheel;

/**
 * Object的滚轮适配器
 */
public class AbObjectWheelAdapter<T> implements AbWheelAdapter {

    /** The default items length. */
    public static final int DEFAULT_LENGTH = -1;

    // items
    private T[] items;
    // length
    private int length;

    /**
     *  构造函数
     * @param items
     * @param length
     */
    public AbObjectWheelAdapter(T[] items, int length) {
        this.items = items;
        this.length = length;
    }

    /**
     *  构造函数
     * @param items
     */
    public AbObjectWheelAdapter(T[] items) {
        this(items, DEFAULT_LENGTH);
    }


    @Override
    public String getItem(int index) {
        if (index >= 0 && index < items.length) {
            return items[index].toString();
        }
        return null;
    }


    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public int getMaximumLength() {

        // Returns the stored length as given, so an adapter built with only the array reports
        // DEFAULT_LENGTH, -1, rather than a measured width.
        return	length;
    }
}
