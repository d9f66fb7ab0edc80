/*
 * Contract for wheel content as views rather than strings: the view for an index, the view for an
 * empty slot, the item count, and registering or unregistering data-set observers.
 */
package com.dorberix.cn.view.wheel1.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

	View getEmptyItem(View convertView, ViewGroup parent);

	View getItem(int index, View convertView, ViewGroup parent);

	int getItemsCount();

	void registerDataSetObserver(DataSetObserver observer);

	void unregisterDataSetObserver(DataSetObserver observer);
}
