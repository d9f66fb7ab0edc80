/*
 * Binds banner entries to image-only rows: each row holds one ImageView, and getView passes the
 * entry's image address to the shared Universal Image Loader singleton. Rows are recycled through
 * a ViewHolder kept in the view tag, and the constructor initializes the loader only if it has not
 * been initialized yet.
 */
package com.dorberix.cn.groupbuy;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorberix.cn.R;
import com.dorberix.cn.newproduct.BannerItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class BannerAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<BannerItem> items;
	private LayoutInflater inflater ;
	private ImageLoader loader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	
	public BannerAdapter(Context con,ArrayList<BannerItem> list) {
		context = con;
		items = list;
		inflater = LayoutInflater.from(context);
		// Loading, empty-address and failed images all fall back to one default drawable; RGB_565
		// uses two bytes per pixel and drops alpha.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg_img)
				.showImageForEmptyUri(R.drawable.default_bg_img)
				.showImageOnFail(R.drawable.default_bg_img).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// 初始化ImageLoader
		if (!loader.isInited()) {
			// If the singleton is already initialized, its existing configuration is kept, because
			// re-initializing is skipped.
			loader.init(ImageLoaderConfiguration.createDefault(context));
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		
		// A new row caches its image view in a holder stored as the tag; a recycled row reads the
		// holder back instead of searching the layout again.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.product_new_banner_item_layout, null);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.product_new_ad_imgView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		loader.displayImage(items.get(position).getImg(), viewHolder.img, options);
		
		return convertView;
	}

	public class ViewHolder {
		public ImageView img;
	}
}
