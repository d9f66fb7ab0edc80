/*
 * Binds a list of courseware-share entries to list rows, each showing a name, a preview image, an
 * optional grade-point requirement and an eye marker. getView reuses recycled rows through
 * ViewHolder tags and recomputes every visible state from the ClassifyDetailItem list passed to
 * the constructor.
 */
package com.dorberix.cn.record.classify_detail;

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
 * 课程分享分类展示
 */
public class ClassifyDetailAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<ClassifyDetailItem> items;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private ImageLoader loader = ImageLoader.getInstance();

	public ClassifyDetailAdapter(Activity act,
			ArrayList<ClassifyDetailItem> list) {
		this.activity = act;
		this.items = list;
		inflater = LayoutInflater.from(activity);

		// One placeholder drawable covers loading, an empty URI and failure; images are cached in
		// memory and on disk and decoded as RGB_565.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg_img)
				.showImageForEmptyUri(R.drawable.default_bg_img)
				.showImageOnFail(R.drawable.default_bg_img).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// The loader is a process-wide singleton, so it is given the default configuration only if
		// nothing initialised it earlier.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(activity));
		}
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
		// Ids are just positions, so they change when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// With no recycled row the layout is inflated and its views are cached in a ViewHolder
		// kept as the tag; otherwise that holder is reused.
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
			holder.ivEye = (ImageView) convertView.findViewById(R.id.ivEye);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ClassifyDetailItem item = items.get(position);

		// The else branch is needed because a recycled row may come from position 0.
		if (position==0) {
			holder.divider.setVisibility(View.VISIBLE);
		}
		else{
			holder.divider.setVisibility(View.GONE);
		}

		holder.name.setText(items.get(position).getCourseware_name());
		
		// Reset first because a recycled row keeps the previous item's state and either try block
		// may stop before setting it.
		holder.ivEye.setVisibility(View.GONE);
		holder.time.setText("");
		// The eye shows when permission is "1" and can_check is not "1", otherwise when liveness
		// is below grade_point, e.g. liveness "30" and grade_point "50" give 30 < 50. A null flag
		// or non-numeric value throws here and is swallowed, leaving the eye hidden.
		try {
			if (item.getIs_specify_permission().equals("1")) {
				if (item.getCan_check().equals("1")) {
					if (Integer.parseInt(item.getLiveness()) < Integer
							.parseInt(item.getGrade_point())) {
						holder.ivEye.setVisibility(View.VISIBLE);
					}
				} else {
					holder.ivEye.setVisibility(View.VISIBLE);
				}
			} else {
				if (Integer.parseInt(item.getLiveness()) < Integer
						.parseInt(item.getGrade_point())) {
					holder.ivEye.setVisibility(View.VISIBLE);
				}
			}

		} catch (Exception e) {
		}
		try {
			// Only a positive value shows text, e.g. "50" gives 绩点要求:50; "0" or unparseable input
			// leaves it empty.
			if (Integer.parseInt(item.getGrade_point()) > 0) {
				holder.time.setText("绩点要求:" + item.getGrade_point());
			}
		} catch (Exception e) {
		}
		loader.displayImage(items.get(position).getCourseware_image(),
				holder.img, options);

		return convertView;
	}

	class ViewHolder {
		public TextView name, time;
		public ImageView img, ivEye;
		public View divider;
	}

}
