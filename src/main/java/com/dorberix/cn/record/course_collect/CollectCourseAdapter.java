/*
 * Binds each collected courseware to a recycled row showing its name, an image loaded through
 * Universal Image Loader with a placeholder, an eye icon for locked items and a grade-point
 * requirement line. It reads the activity's list directly, so rows change only after
 * notifyDataSetChanged is called.
 */
package com.dorberix.cn.record.course_collect;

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

/**
 * 我的收藏-课件 - Adapter
 */
public class CollectCourseAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<CollectCourseItem> items;
	private LayoutInflater inflater = null;
	/**
	 * Caches a row's child views in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	class ViewHolder {
		/** 图片 **/
		public ImageView img;
		/** 名称 **/
		public TextView name;
		public TextView time;
		public ImageView ivEye;
		public View divider;
	}

	private ImageLoader loader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public CollectCourseAdapter(Activity act,
			ArrayList<CollectCourseItem> list) {
		this.activity = act;
		this.items = list;
		inflater = LayoutInflater.from(activity);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg_img)
				.showImageForEmptyUri(R.drawable.default_bg_img)
				.showImageOnFail(R.drawable.default_bg_img).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// Initializes the shared ImageLoader with its default configuration only when no other
		// code has initialized it yet.
		if (!loader.isInited())
			loader.init(ImageLoaderConfiguration.createDefault(activity));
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

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.classify_detail_item, null);
			holder.divider = convertView.findViewById(R.id.divider);
			holder.img = (ImageView) convertView
					.findViewById(R.id.course_classify_detail_img);
			holder.name = (TextView) convertView
					.findViewById(R.id.course_classify_detail_name);
			holder.time = (TextView) convertView
					.findViewById(R.id.course_classify_detail_time);
			holder.ivEye = (ImageView) convertView
					.findViewById(R.id.ivEye);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CollectCourseItem item = items.get(position);
		// The first row hides its divider, so no line appears above the list's top item.
		if (position == 0 ){
			holder.divider.setVisibility(View.GONE);
		}else{
			holder.divider.setVisibility(View.VISIBLE);
		}
		
		holder.name.setText(items.get(position).getCourseware_name());
		holder.time.setText(items.get(position).getShow_time() );
		loader.displayImage(items.get(position).getCourseware_image(),
				holder.img, options);
		
		// Both are reset on each bind so a recycled row does not keep the previous item's state.
		// Clearing time here replaces the show_time set above, so only the grade-point text can
		// appear in that field.
		holder.ivEye.setVisibility( View.GONE );
		holder.time.setText("" );
		// The eye marks a locked item, using the same rule as the activity's click check. If a
		// check throws, the rest of that check is skipped.
		try{
			if( "1".equals(item.getIs_specify_permission()) ){
				if (item.getCan_check().equals("1")){
					if(Integer.parseInt( item.getLiveness() ) <  Integer.parseInt( item.getGrade_point()) ){
						holder.ivEye.setVisibility( View.VISIBLE );
					}
				}else{
					holder.ivEye.setVisibility( View.VISIBLE );
				}
			}else{
				if(Integer.parseInt( item.getLiveness() ) <  Integer.parseInt( item.getGrade_point() )   ){
					holder.ivEye.setVisibility( View.VISIBLE );
				}
			}
		}catch(Exception e){}
		try{
			// Shows the requirement only when grade_point is above zero. A null value reads as "0"
			// and shows nothing, and a non-numeric value is skipped by the catch.
			if(Integer.parseInt( item.getGrade_point() ) > 0 ){
				holder.time.setText("绩点要求:"+ item.getGrade_point() );
			}
		}catch(Exception e){}
		
		return convertView;
	}

}
