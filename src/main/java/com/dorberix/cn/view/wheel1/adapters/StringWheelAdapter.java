/*
 * Supplies centred, single-line TextViews for a WheelView from a list of Strings. Each index's
 * view is built on first request and cached, so the wheel gets the same view back whenever it
 * rebuilds its rows, and setTextColor and getTestViews reach every view made so far. Text size is
 * fixed when a view is created.
 */
package com.dorberix.cn.view.wheel1.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Wheel items from a list of Strings (years, months...): the item at currentItem is shown at
 * maxTextSize, the others at minTextSize (sp). The item views are kept, so callers can resize
 * them (getTestViews) as the wheel turns.
 */
public class StringWheelAdapter implements WheelViewAdapter {

	/**
	 * RGB with no alpha byte; OR-ing in 0xFF000000 where it is applied makes it opaque.
	 */
	private static final int DEFAULT_TEXT_COLOR = 0x585858;

	protected final Context context;
	private final ArrayList<String> list;
	private final int currentItem;
	private final int maxTextSize;
	private final int minTextSize;
	private int textColor = DEFAULT_TEXT_COLOR;
	/**
	 * A TreeMap keeps the cached views in index order, which is the order getTestViews returns.
	 */
	private final Map<Integer, TextView> itemViews = new TreeMap<Integer, TextView>();
	private final List<DataSetObserver> observers = new LinkedList<DataSetObserver>();

	public StringWheelAdapter(Context context, ArrayList<String> list, int currentItem, int maxTextSize, int minTextSize) {
		this.context = context;
		this.list = list;
		this.currentItem = currentItem;
		this.maxTextSize = maxTextSize;
		this.minTextSize = minTextSize;
	}

	/** 文字颜色 (RGB) */
	public void setTextColor(int textColor) {
		// Existing views are recoloured here; views made later take the new colour in newTextView.
		this.textColor = textColor;
		for (TextView tv : itemViews.values()) {
			tv.setTextColor(0xFF000000 | textColor);
		}
	}

	public CharSequence getItemText(int index) {
		return list.get(index);
	}

	/** 已生成的各项控件 */
	public ArrayList<View> getTestViews() {
		return new ArrayList<View>(itemViews.values());
	}

	private TextView newTextView(CharSequence text, int sizeSp) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setSingleLine();
		tv.setTextColor(0xFF000000 | textColor);
		tv.setTextSize(sizeSp);
		// 6 dp of padding, converted to pixels for the display density, adds to the row height the
		// wheel measures.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics());
		tv.setPadding(pad, pad, pad, pad);
		tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		tv.setText(text);
		return tv;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Indices outside the list give null and are not cached.
		if (index < 0 || index >= list.size()) {
			return null;
		}
		TextView tv = itemViews.get(index);
		if (tv == null) {
			// Only the index passed as currentItem at construction gets maxTextSize.
			tv = newTextView(getItemText(index), index == currentItem ? maxTextSize : minTextSize);
			itemViews.put(index, tv);
		}
		return tv;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// Filler views are made fresh on each call and not cached; they use minTextSize so they
		// match the height of the other rows.
		TextView tv = newTextView("", minTextSize);
		return tv;
	}

	@Override
	public int getItemsCount() {
		return list.size();
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}
}
