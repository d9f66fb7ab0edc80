/*
 * Feeds a list view with one row per TagItem, showing only the item's name; the adapter keeps the
 * list it was given rather than a copy, so edits to that list appear once its owner calls
 * notifyDataSetChanged.
 */
package com.calretix.talk.chat.tag.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calretix.talk.R;
import com.calretix.talk.chat.tag.bean.TagItem;

import java.util.ArrayList;

/**
 * 标签列表的行：显示标签名称
 */
public class TagAdapter extends BaseAdapter {
	private ArrayList<TagItem> mTagItems;
	private Context mContext;

	public TagAdapter(ArrayList<TagItem> tagItems, Context context) {
		this.mTagItems = tagItems;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no items or rows from it.
		return mTagItems == null ? 0 : mTagItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mTagItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row already carries its ViewHolder in its tag, so inflation and findViewById
		// run only for new rows.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_tag_list, null);
			viewHolder.name = (TextView) view.findViewById(R.id.tag_item_name);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.name.setText(mTagItems.get(position).getName());
		return view;
	}

	static final class ViewHolder {
		TextView name;
	}
}
