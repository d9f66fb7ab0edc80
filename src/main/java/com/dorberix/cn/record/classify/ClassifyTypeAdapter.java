/*
 * Backs a list of first-level course classifications, one row per ClassifyTypeItem showing its
 * name. The list is held by reference, so changes to it show after notifyDataSetChanged.
 */
package com.dorberix.cn.record.classify;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorberix.cn.R;

import java.util.ArrayList;

/**
 * 课程一级分类列表：每行显示分类名。
 */
public class ClassifyTypeAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ClassifyTypeItem> items;

	public ClassifyTypeAdapter(Context con, ArrayList<ClassifyTypeItem> list) {
		this.context = con;
		this.items = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows; getItem and getView are only asked for positions below this
		// count.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position is used as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are inflated once and reused through convertView. Inflating with a null parent
			// ignores the layout's root layout parameters.
			convertView = LayoutInflater.from(context).inflate(R.layout.classify_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.course_classify_name);
		name.setText(items.get(position).getCourseware_class_name());
		return convertView;
	}
}
