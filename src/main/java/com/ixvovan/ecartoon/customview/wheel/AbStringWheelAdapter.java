/*
 * Adapts a list of strings to AbWheelAdapter, returning null for indexes outside the list and
 * measuring the longest item when no fixed length is set.
 */
package com.ixvovan.ecartoon.customview.wheel;

import com.jmvc.util.StrUtil;

import java.util.List;

/**
 * 字符串的滚轮适配器
 */
public class AbStringWheelAdapter implements AbWheelAdapter {

    /** The default items length. */
    public static final int DEFAULT_LENGTH = -1;

    // items
    private List<String> items;
    // length
    private int length = DEFAULT_LENGTH;

    /**
     *  构造函数
     * @param items
     * @param length
     */
    public AbStringWheelAdapter(List<String> items, int length) {
        this.items = items;
        this.length = length;
    }

    /**
     *  构造函数
     * @param items
     */
    public AbStringWheelAdapter(List<String> items) {
        this(items, DEFAULT_LENGTH);
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return null;
    }


    @Override
    public int getItemsCount() {
        return items.size();
    }


    @Override
    public int getMaximumLength() {
        int res = 0;
        // A fixed length wins; otherwise the result is the largest StrUtil.strLength among the
        // items, and 0 for an empty list. Passing -1 explicitly is treated the same as omitting
        // it.
        if(length != DEFAULT_LENGTH){
            res = length;
        }else {
            for(int i=0 ; i<items.size() ; i++ ){
                String cur = items.get(i);
                int l = StrUtil.strLength(cur);
                if( res < l ){
                    res = l;
                }
            }
        }
        return	res;
    }
}
