/*
 * Supplies wheel text: the item count, the item string for an index, and a maximum length.
 */
package com.dorberix.cn.view.wheel;

public interface WheelAdapter {
	int getItemsCount();
	String getItem(int index);
    int getMaximumLength();
}
