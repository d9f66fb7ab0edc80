/*
 * Converts an array into the Strings StringWheelAdapter shows, turning null elements into empty
 * text; both sizes are 16 sp, and currentItem -1 matches no index, so every row uses the same
 * size.
 */
package com.dorberix.cn.view.wheel1.adapters;

import android.content.Context;

import java.util.ArrayList;

/**
 * Wheel items from an array; each item shows as its toString().
 */
public class ArrayWheelAdapter<T> extends StringWheelAdapter {

	private static final int TEXT_SIZE = 16;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context, toStrings(items), -1, TEXT_SIZE, TEXT_SIZE);
	}

	private static <T> ArrayList<String> toStrings(T[] items) {
		ArrayList<String> list = new ArrayList<String>();
		for (T item : items) {
			list.add(item == null ? "" : item.toString());
		}
		return list;
	}
}
