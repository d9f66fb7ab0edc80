/*
 * Serves a fixed array to a wheel as strings and measures the longest item text in characters
 * once, at construction.
 */
package com.dorberix.cn.view.wheel;

/**
 * Wheel items from an array; each item shows as its toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	private final T[] items;
	private final int length;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
		int max = 0;
		for (T item : items) {
			if (item != null) {
				// Null items are skipped; an array of only nulls gives length 0.
				max = Math.max(max, item.toString().length());
			}
		}
		this.length = max;
	}

	@Override
	public String getItem(int index) {
		// An out-of-range index or a null item yields null rather than an exception.
		if (index >= 0 && index < items.length && items[index] != null) {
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
		return length;
	}
}
