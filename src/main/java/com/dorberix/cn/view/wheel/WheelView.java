/*
 * Adapts the wheel1 WheelView to the older WheelAdapter and listener types: setAdapter wraps the
 * string adapter in an inner view adapter that builds one TextView per item with the label
 * appended, and each added listener is wrapped so it is called with this view instead of the base
 * wheel.
 */
package com.dorberix.cn.view.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorberix.cn.view.wheel1.adapters.WheelViewAdapter;

/**
 * The picker wheel for plain text items (a WheelAdapter of Strings, e.g. the province, city and
 * district wheels), shown with an optional label after each item. It turns like
 * com.dorberix.cn.view.wheel1.WheelView.
 */
public class WheelView extends com.dorberix.cn.view.wheel1.WheelView {

	private WheelAdapter adapter;
	private String label;

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// A null adapter clears the base wheel too; the inner adapter reads this field on each
		// call, so it follows the adapter set last.
		setViewAdapter(adapter == null ? null : new TextItemsAdapter());
	}

	/** 每项文字后面显示的标签 */
	public void setLabel(String newLabel) {
		label = newLabel;
		// The label is part of each item's text when it is built, so the wheel is refreshed.
		invalidateWheel();
	}

	public String getLabel() {
		return label;
	}

	public void addChangingListener(final OnWheelChangedListener listener) {
		addChangingListener(new com.dorberix.cn.view.wheel1.OnWheelChangedListener() {
			@Override
			public void onChanged(com.dorberix.cn.view.wheel1.WheelView wheel, int oldValue, int newValue) {
				// Passes this view, not the base wheel argument, so the listener gets the object
				// it was added to.
				listener.onChanged(WheelView.this, oldValue, newValue);
			}
		});
	}

	public void addScrollingListener(final OnWheelScrollListener listener) {
		addScrollingListener(new com.dorberix.cn.view.wheel1.OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(com.dorberix.cn.view.wheel1.WheelView wheel) {
				listener.onScrollingStarted(WheelView.this);
			}

			@Override
			public void onScrollingFinished(com.dorberix.cn.view.wheel1.WheelView wheel) {
				listener.onScrollingFinished(WheelView.this);
			}
		});
	}

	/** 把 WheelAdapter 的文字显示成一行行的 TextView */
	private class TextItemsAdapter implements WheelViewAdapter {

		private TextView newTextView(CharSequence text) {
			TextView tv = new TextView(getContext());
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tv.setTextColor(0xFF333333);
			tv.setSingleLine();
			// 8 dp padding in pixels for the screen density.
			int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
			tv.setPadding(pad, pad, pad, pad);
			tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			tv.setText(text);
			return tv;
		}

		@Override
		public View getEmptyItem(View convertView, ViewGroup parent) {
			// Blank rows get the same style as item rows.
			return newTextView("");
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			String text = adapter.getItem(index);
			// A null item shows as empty text; with label "kg", item "5" shows "5 kg" and a null
			// item shows " kg".
			if (text == null) {
				text = "";
			}
			if (label != null && label.length() > 0) {
				text = text + " " + label;
			}
			return newTextView(text);
		}

		@Override
		public int getItemsCount() {
			// Follows the count of the WheelAdapter set last.
			return adapter.getItemsCount();
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
		}
	}
}
