package com.ixvovan.ecartoon.customview.wheel;

/**
 * 配置文件滚轴类适配器
 */
public interface AbWheelAdapter {

    /**
     * 获得配置文件文本信息.
     * 
     * @param index
     *            配置文件项目
     * @return 文本信息
     */
    String getItem(int index);

    /**
     * 获得配置文件项目数
     * 
     * @return 数字
     */
    int getItemsCount();
    /**
     * 获得配置文件中项目的最大长度
     * 
     * @return 数字
     */
    int getMaximumLength();
}
