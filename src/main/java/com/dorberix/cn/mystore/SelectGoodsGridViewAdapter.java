/*
 * Shows a category list as grid cells whose text colour marks each item with select set. The
 * adapter changes no flags itself, so which cell is highlighted depends only on the select values
 * the list holds when the grid redraws.
 */
package com.dorberix.cn.mystore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorberix.cn.R;

import java.util.ArrayList;

/**
 * Expanded category grid of the pick-goods screen: one cell per category, the selected one
 * highlighted. The caller's list itself is kept.
 */
public class SelectGoodsGridViewAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MyStoreCategoryItem> items;

	public SelectGoodsGridViewAdapter(Context context, ArrayList<MyStoreCategoryItem> items) {
		this.context = context;
		// Stored by reference, so flags or entries changed later in the caller's list show up once
		// the grid is redrawn.
		this.items = items;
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
		// A recycled cell is reused and fully rewritten below, both name and colour, so no state
		// from its earlier position remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.select_goods_category_grid_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.select_goods_category_name);
		MyStoreCategoryItem item = items.get(position);
		name.setText(item.getCat_name());
		if (item.isSelect()) {
			name.setTextColor(context.getResources().getColor(R.color.c_68a3fb));
		} else {
			name.setTextColor(context.getResources().getColor(R.color.c_666666));
		}
		return convertView;
	}
}
