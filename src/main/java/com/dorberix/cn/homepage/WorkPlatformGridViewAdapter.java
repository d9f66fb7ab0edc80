/*
 * Feeds a grid with HomePageItem tiles. For each position, getView inflates the
 * workplatform_grid_item layout only when no cell is recycled and caches its image and text views
 * in a ViewHolder tag. It then sets that tile's icon resource and name. The list is held by
 * reference, so later changes to it show after notifyDataSetChanged.
 */
package com.dorberix.cn.homepage;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorberix.cn.R;

import java.util.ArrayList;

/**
 * The work platform's tiles: an icon above a name.
 */
public class WorkPlatformGridViewAdapter extends BaseAdapter {

	private ArrayList<HomePageItem> items;
	private LayoutInflater inflater;

	public WorkPlatformGridViewAdapter(Activity activity, ArrayList<HomePageItem> items) {
		this.items = items;
		inflater = LayoutInflater.from(activity);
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
		// The position doubles as the id, so an id follows the slot, not the tile, when the list
		// is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no cell to reuse. Otherwise its tag already holds the
		// ViewHolder built here, so findViewById runs once per cell.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.workplatform_grid_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.workplatform_grid_item_img);
			holder.name = (TextView) convertView.findViewById(R.id.workplatform_grid_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HomePageItem item = items.get(position);
		// Both values are set on every call, because a recycled cell still shows the icon and name
		// of its previous tile.
		holder.img.setImageResource(item.getRes());
		holder.name.setText(item.getName());
		return convertView;
	}

	private class ViewHolder {
		ImageView img;
		TextView name;
	}
}
