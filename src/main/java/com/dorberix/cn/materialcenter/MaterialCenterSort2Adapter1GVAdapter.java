/*
 * Feeds a grid of column names. It builds one TextView per MaterialSort2TabItem in code rather
 * than from a layout, and reuses recycled TextViews.
 */
package com.dorberix.cn.materialcenter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 猫秀列表顶部的专栏名称格子：每格显示一个专栏名，点击进入该专栏。
 */
public class MaterialCenterSort2Adapter1GVAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MaterialSort2TabItem> items;

	public MaterialCenterSort2Adapter1GVAdapter(Context con, ArrayList<MaterialSort2TabItem> items) {
		this.context = con;
		// A null list becomes an empty one, so getCount returns 0 instead of throwing. A non-null
		// list is kept by reference, not copied.
		this.items = items != null ? items : new ArrayList<MaterialSort2TabItem>();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView name;
		// instanceof is also false for null, so a recycled TextView is reused and every other case
		// builds a new, styled one.
		if (convertView instanceof TextView) {
			name = (TextView) convertView;
		} else {
			name = new TextView(context);
			// Converts 8dp to pixels for this screen: at density 2.0 that gives 16.
			int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
			name.setPadding(pad, pad, pad, pad);
			name.setGravity(Gravity.CENTER);
			name.setSingleLine(true);
			name.setTextColor(0xFF333333);
		}
		// The text is set on every call, because a recycled view still shows its old name.
		name.setText(items.get(position).getColumn_name());
		return name;
	}
}
