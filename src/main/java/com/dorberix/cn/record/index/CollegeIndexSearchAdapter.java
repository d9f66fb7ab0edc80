/*
 * Draws each course row from the list the activity shares: its name, picture, an eye mark for
 * locked courses and a grade requirement. Views are reused through a ViewHolder kept in the row's
 * tag, so getView resets each field it may change. Images load through a shared ImageLoader, which
 * is set up with defaults only if it has not been set up already.
 */
package com.dorberix.cn.record.index;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class CollegeIndexSearchAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * The activity's own list reference, stored as given; changes show after notifyDataSetChanged.
	 */
	private ArrayList<CourseItem> items;
	private ImageLoader loader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private Activity activity;

	public CollegeIndexSearchAdapter(Activity act, ArrayList<CourseItem> list) {
		this.activity = act;
		this.items = list;
		inflater = LayoutInflater.from(activity);
		//@formatter:off
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg_img)
				.showImageForEmptyUri(R.drawable.default_bg_img)
				.showImageOnFail(R.drawable.default_bg_img)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		//@formatter:on

		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(activity));
		}

	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// The row position doubles as the id.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.classify_detail_item, null);
			viewHolder.divider = convertView.findViewById(R.id.divider);
			viewHolder.img = (ImageView) convertView
					.findViewById(R.id.course_classify_detail_img);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.course_classify_detail_name);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.course_classify_detail_time);
			viewHolder.ivEye = (ImageView) convertView
					.findViewById(R.id.ivEye);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final CourseItem item = items.get(position);
		
		// The first row hides its divider; every other row shows it.
		if (position == 0) {
			viewHolder.divider.setVisibility(View.GONE);
		} else {
			viewHolder.divider.setVisibility(View.VISIBLE);
		}
		viewHolder.name.setText(items.get(position).getCourseware_name());
		viewHolder.time.setText(items.get(position).getShow_time());
		
		// Eye mark and time text are reset first because a recycled view still holds the previous
		// row's state.
		viewHolder.ivEye.setVisibility(View.GONE);
		viewHolder.time.setText("");
		
		try{
			// Same lock rule as the activity's click check, but it uses the item's own liveness. A
			// null flag or an unparsable number ends the block, leaving the row unlocked.
			if(item.getIs_specify_permission().equals("1")){
				if(item.getCan_check().equals("1")){
					// Example: liveness "20" and grade_point "40" give 20 < 40, so the eye mark
					// shows.
					int liveness=Integer.parseInt(item.getLiveness());
					int point=Integer.parseInt(item.getGrade_point());
					if(liveness<point){
						viewHolder.ivEye.setVisibility(View.VISIBLE);
					}
				}else{
					viewHolder.ivEye.setVisibility(View.VISIBLE);
				}
			}else{
				int liveness=Integer.parseInt(item.getLiveness());
				int point=Integer.parseInt(item.getGrade_point());
				if(liveness<point){
					viewHolder.ivEye.setVisibility(View.VISIBLE);
				}
			}
		}catch(Exception e){}
		try{
			// Only a positive grade point is shown, as 绩点要求 followed by the value; "0", which a
			// null grade point also becomes, leaves the time blank.
			if(Integer.parseInt(item.getGrade_point())>0){
				viewHolder.time.setText("绩点要求:"+item.getGrade_point());
			}
			
		}catch(Exception e){}
		
		// The image falls back to the default picture while loading, on an empty URL or on
		// failure.
		loader.displayImage(items.get(position).getCourseware_image(),
				viewHolder.img, options);
		return convertView;
	}

	class ViewHolder {
		public View divider;
		public ImageView img;
		public TextView name;
		public TextView time;
		public ImageView ivEye;
	}

}
