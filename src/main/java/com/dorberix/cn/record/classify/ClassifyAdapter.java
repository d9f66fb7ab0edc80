/*
 * Turns a list of CoursewareItem into rows built from classify_item, each showing the category
 * name. It keeps the caller's list reference rather than its own copy, so getCount, getItem and
 * getView read whatever the caller last put in it, and a notifyDataSetChanged call brings the rows
 * up to date. The secondClassify flag starts false; ClassifyTypeFragment sets it to true.
 */
package com.dorberix.cn.record.classify;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorberix.cn.R;

import java.util.ArrayList;

public class ClassifyAdapter extends BaseAdapter{
	private Activity activity;
	private ArrayList<CoursewareItem> items;
	private LayoutInflater inflater;
	private boolean secondClassify;
	
	public ClassifyAdapter(Activity act ,ArrayList<CoursewareItem> list){
		this.activity = act;
		this.items = list;
		this.secondClassify = false;
		inflater = LayoutInflater.from(activity);
	}
	public boolean isSecondClassify() {
		return secondClassify;
	}
	public void setSecondClassify(boolean secondClassify) {
		this.secondClassify = secondClassify;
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
		// The id is the row position, not an id taken from the item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		// Only a new row is inflated, with its child views cached in a ViewHolder tag; a recycled
		// row reuses its holder and skips the findViewById lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.classify_item, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.course_classify_name);
			viewHolder.arrow = (ImageView) convertView.findViewById(R.id.course_classify_arrow);
			viewHolder.dian = (ImageView) convertView.findViewById(R.id.course_classify_dian);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = ((ViewHolder) convertView.getTag());
		}
		
		if(secondClassify){
			viewHolder.arrow.setVisibility(View.GONE);
			viewHolder.dian.setVisibility(View.VISIBLE);
		}else{
			viewHolder.arrow.setVisibility(View.VISIBLE);
			viewHolder.dian.setVisibility(View.GONE);
		}
		viewHolder.arrow.setVisibility(View.GONE);
		viewHolder.dian.setVisibility(View.GONE);
		
		// The name comes from the item at this position in the shared list.
		viewHolder.name.setText(items.get(position).getCourseware_class_name());
		
		return convertView;
	}

	class ViewHolder {
		public TextView name; 
		public ImageView arrow;
		public ImageView dian;
	}
	
}
