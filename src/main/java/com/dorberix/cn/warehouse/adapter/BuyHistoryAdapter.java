/*
 * Binds BuyHistoryItem records to rows of the ware_house_item layout, showing each record's
 * picture, name and stock number. Rows are recycled through a ViewHolder stored as the row's tag.
 * Images load through the shared Universal Image Loader singleton with one set of display options.
 */
package com.dorberix.cn.warehouse.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.warehouse.bean.BuyHistoryItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * List of the zero-stock goods: image, name and stock, in the warehouse goods row.
 */
public class BuyHistoryAdapter extends BaseAdapter {

	private Context mContext;
	private ImageLoader mLoader;
	private DisplayImageOptions mOptions;
	private ArrayList<BuyHistoryItem> mItems;

	public BuyHistoryAdapter(Context context, ArrayList<BuyHistoryItem> items) {
		mItems = items;
		mContext = context;
		mLoader = ImageLoader.getInstance();
		// The singleton is initialised with defaults only if it is not yet initialised, because
		// displayImage needs an initialised loader.
		if (!mLoader.isInited())
			mLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		// One placeholder is used for loading, an empty address and a failed load; RGB_565 stores
		// 2 bytes per pixel instead of ARGB_8888's 4.
		mOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_bg_img)
				.showImageOnFail(R.drawable.default_bg_img)
				.showImageOnLoading(R.drawable.default_bg_img).cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when there is no view to recycle; the holder saves repeated
		// findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ware_house_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.ware_house_item_img);
			holder.goodName = (TextView) convertView.findViewById(R.id.ware_house_item_name);
			holder.store = (TextView) convertView.findViewById(R.id.ware_house_item_store);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BuyHistoryItem item = mItems.get(position);
		mLoader.displayImage(item.getGoods_pic(), holder.img, mOptions);
		// An empty or null name shows as blank, and an empty or null stock number shows as "0".
		holder.goodName.setText(StringUtils.isEmpty(item.getGoods_name()) ? "" : item.getGoods_name());
		holder.store.setText(StringUtils.isEmpty(item.getGoods_number()) ? "0" : item.getGoods_number());
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView goodName;
		TextView store;
	}
}
