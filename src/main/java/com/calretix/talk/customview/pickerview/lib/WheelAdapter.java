package com.calretix.talk.customview.pickerview.lib;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {
    /**
     * 获取对应item的内容
     *
     * @param position the item position
     * @return the item text
     */
    String getItem(int position);

    /**
     * 获取列表数量
     *
     * @return the items count
     */
    int getItemsCount();

    /**
     * 获取最大可显示的列表文字宽度
     *
     * @return the maximum length of item texts
     */
    int getMaximumLength();
}
