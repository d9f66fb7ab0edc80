/*
 * Backs a drop-down choice list: refreshData copies the given items into the adapter's own list
 * and records the selected one, and getView turns each item into a padded TextView showing
 * String.valueOf of the item, reusing a recycled TextView when one is offered.
 */
package com.dorberix.cn.view.spinner;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a drop-down choice list: each row shows its item's toString().
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

	public interface IOnItemSelectListener {
		void onItemClick(int pos);
	}

	protected final Context mContext;
	/**
	 * The adapter holds its own list, so later adds or removes on the list passed to refreshData
	 * do not reach it.
	 */
	protected final List<T> mObjects = new ArrayList<T>();
	protected int mSelectItem = 0;

	public AbstractSpinerAdapter(Context context) {
		mContext = context;
	}

	/**
	 * 换成新的选项, selIndex 为选中的一项
	 */
	public void refreshData(List<T> objects, int selIndex) {
		mObjects.clear();
		if (objects != null) {
			mObjects.addAll(objects);
		}
		// An out-of-range index falls back to 0: with 3 items, selIndex 3 or -1 both give 0; with
		// no items, any index gives 0.
		mSelectItem = (selIndex < 0 || selIndex >= mObjects.size()) ? 0 : selIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public Object getItem(int pos) {
		return mObjects.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// Only a recycled TextView is reused; any other view is ignored and a new row is built.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : null;
		if (tv == null) {
			tv = new TextView(mContext);
			// 10 dp converted to pixels for the screen density.
			int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics());
			tv.setPadding(pad, pad, pad, pad);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setTextColor(0xFF333333);
		}
		tv.setText(String.valueOf(getItem(pos)));
		return tv;
	}
}
