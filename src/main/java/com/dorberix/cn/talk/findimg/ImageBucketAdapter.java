/*
 * Adapts a list of albums to rows: each row shows the album name, its picture count and a cover
 * taken from the album's first picture, preferring its thumbnail file. Rows are recycled through a
 * Holder kept in the view's tag, so views are looked up only when a row is first inflated.
 */
package com.dorberix.cn.talk.findimg;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.util.Util;

import java.util.List;

/**
 * Album rows: the first picture as cover, the album name and its picture count.
 */
public class ImageBucketAdapter extends BaseAdapter {

	private Activity act;
	private List<ImageBucket> dataList;

	public ImageBucketAdapter(Activity act, List<ImageBucket> list) {
		this.act = act;
		dataList = list;
	}

	@Override
	public int getCount() {
		// A null list shows as empty; getItem and getView read the list directly and rely on it
		// being set whenever the count is above zero.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(act, R.layout.findimg_image_bucket_item, null);
			holder = new Holder();
			holder.iv = (ImageView) convertView.findViewById(R.id.findimg_bucket_image);
			holder.name = (TextView) convertView.findViewById(R.id.findimg_bucket_name);
			holder.count = (TextView) convertView.findViewById(R.id.findimg_bucket_count);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ImageBucket item = dataList.get(position);
		holder.name.setText(item.bucketName);
		holder.count.setText(String.valueOf(item.count));
		if (item.imageList != null && item.imageList.size() > 0) {
			ImageItem cover = item.imageList.get(0);
			// Thumbnail first; a null thumbnail path falls back to the full picture file.
			String path = cover.thumbnailPath != null ? cover.thumbnailPath : cover.imagePath;
			Util.getImageLoader(act).displayImage("file://" + path, holder.iv, Util.getDisplayImageOptions());
		} else {
			// Empty album: set the default picture so a recycled row does not keep another album's
			// cover.
			holder.iv.setImageResource(R.drawable.default_bg_img);
		}
		return convertView;
	}

	class Holder {
		private ImageView iv;
		private TextView name;
		private TextView count;
	}
}
