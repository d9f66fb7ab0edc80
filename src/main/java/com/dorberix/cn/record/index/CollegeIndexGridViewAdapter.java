/*
 * Binds a list of CourseItem entries to grid cells, each showing one image and a course name.
 * getView inflates a cell only when no recycled view is given, sizes its image from the screen
 * width and the column count at that moment, and keeps the found child views in a ViewHolder tag
 * so recycled cells skip the lookups.
 */
package com.dorberix.cn.record.index;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.talk.utils.Util;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class CollegeIndexGridViewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<CourseItem> items;
	private LayoutInflater inflater;
	/**
	 * Column count used to size images; it starts at 3. Only the values 2 and 3 change the image
	 * size. Sizing runs only when a cell is first inflated, so a change through setNumColumn
	 * affects only cells created afterwards.
	 */
	private int numColumn;

	public CollegeIndexGridViewAdapter(Context con,
                                       ArrayList<CourseItem> imgs) {
		context = con;
		this.items = imgs;
		inflater = LayoutInflater.from(context);
		numColumn = 3;
	}
	
	public int getNumColumn() {
		return numColumn;
	}

	public void setNumColumn(int numColumn) {
		this.numColumn = numColumn;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.college_index_gridview_item,
					null);
			viewHolder.img=(SimpleDraweeView) convertView.findViewById(R.id.college_index_grid_item_img);
			viewHolder.name=(TextView) convertView.findViewById(R.id.college_index_grid_item_name);
			// 设置虚高相同
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) viewHolder.img
					.getLayoutParams();
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			if (numColumn == 2) {
				// With two columns, the width is the screen width minus four times
				// Util.dip2px(context, 10), halved, and the height is two thirds of that. For
				// example, a 1080 px screen with the call giving 30 yields (1080-120)/2 = 480 wide
				// by 320 high.
				int w = (dm.widthPixels - Util.dip2px(
						context, 10) * 4) / 2;
				int h = w*2/3;
				param.height = h;
				param.width = w;
			}else if(numColumn == 3){
				// With three columns the images are square; the same numbers give (1080-120)/3 =
				// 320 on each side.
				int w =(dm.widthPixels - Util.dip2px(
						context, 10) * 4)/3;
				param.width = w;
				param.height = w;
			}
			viewHolder.img.setLayoutParams(param);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Uri uri;
		// A null or empty recommended image falls back to the plain courseware image.
		if(items.get(position).getCourseware_recommend_image() == null || items.get(position).getCourseware_recommend_image().equals("")) {
			uri = Uri.parse(items.get(position).getCourseware_image());
			viewHolder.img.setImageURI(uri);
		}else{
			uri = Uri.parse(items.get(position).getCourseware_recommend_image());
			viewHolder.img.setImageURI(uri);
		}
		viewHolder.name.setText(items.get(position).getCourseware_name());
		return convertView;
	}

	private final class ViewHolder {
		SimpleDraweeView img;
		TextView name;
	}

}
