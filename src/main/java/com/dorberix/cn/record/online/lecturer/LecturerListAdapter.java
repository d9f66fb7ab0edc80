/*
 * Binds LecturerListItem entries to rows showing a portrait, a name and an introduction. It reads
 * straight from the list object the activity passes in, so the activity's clear/addAll followed by
 * notifyDataSetChanged is what changes the rows. Row views are recycled through a ViewHolder
 * stored in each view's tag.
 */
package com.dorberix.cn.record.online.lecturer;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * 讲师列表Adapter
 */
public class LecturerListAdapter extends BaseAdapter {

	private ArrayList<LecturerListItem> mLectureList;
	private Context mContext;
	private LayoutInflater mInflater;
	private DisplayImageOptions mOptions;
	private ImageLoader mLoader;
	
	public LecturerListAdapter(Context context, ArrayList<LecturerListItem> lectureList) {
		// Keeps the caller's list reference rather than a copy.
		this.mLectureList = lectureList;
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext.getApplicationContext());
		mOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_bg_img)
				.showImageOnFail(R.drawable.default_bg_img)
				.showImageOnLoading(R.drawable.default_bg_img)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// Initialises the shared Universal Image Loader singleton with its default configuration,
		// but only if nothing has done so already.
		mLoader = ImageLoader.getInstance();
		if (!mLoader.isInited()) {
			mLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		}
	}
	
	@Override
	public int getCount() {
		return mLectureList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated and its child views are looked up only once. Recycled rows reuse
		// the holder from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.lecture_list_item, null);
			holder = new ViewHolder();

			holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.lecture_item_img);
			holder.title = (TextView) convertView.findViewById(R.id.lecture_item_title);
			holder.introduce = (TextView) convertView.findViewById(R.id.lecture_item_introduce);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String lectureIcon = mLectureList.get(position).getLecturer_head_portrait();
		// A null portrait URL sets an empty URI, so a recycled row does not keep showing the
		// previous lecturer's image.
		if(lectureIcon != null){
			Uri uri = Uri.parse(lectureIcon);
			holder.icon.setImageURI(uri);
		}else{
			holder.icon.setImageURI("");
		}
		holder.title.setText(mLectureList.get(position).getLecturer_name());
		holder.introduce.setText(mLectureList.get(position).getBrief_introduction());
		return convertView;
	}
	private class ViewHolder {
		SimpleDraweeView icon;
		TextView title;
		TextView introduce;
	}
}
