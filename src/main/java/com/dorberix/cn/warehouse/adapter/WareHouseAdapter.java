/*
 * Shows read-only warehouse rows, each with the image, name and stock count of a WareHouseItem,
 * and has no listeners or callbacks. Rows are recycled through ViewHolder. Images come from the
 * shared loader, which is initialised here only if it is not yet initialised, and use one
 * placeholder with memory and disk caching.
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
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.warehouse.bean.WareHouseItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class WareHouseAdapter extends BaseAdapter {

	private Context mContext ;
	private ImageLoader mLoader ;
	private DisplayImageOptions mOptions;
	ArrayList<WareHouseItem> mItems;
	public WareHouseAdapter(Context context,ArrayList<WareHouseItem> items){
		mItems = items;
		mContext = context ;
		mLoader = ImageLoader.getInstance();
		// The configuration is left alone if other code has already initialised the shared
		// singleton.
		if(!mLoader.isInited())
			mLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		// The placeholder covers an empty URL, a failed load and a load in progress. RGB_565
		// halves the memory per pixel compared with ARGB_8888.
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
		// The row count comes from mItems, which must not be null.
		return mItems.size();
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
		ViewHolder holder ;
		// Views are looked up once per inflated row and kept in the tag for reuse.
		if (convertView == null) {  
			holder = new ViewHolder();  
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ware_house_item, null);
			holder.img = (ImageView)convertView.findViewById(R.id.ware_house_item_img);
			holder.goodName = (TextView)convertView.findViewById(R.id.ware_house_item_name);
			holder.store = (TextView)convertView.findViewById(R.id.ware_house_item_store);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder)convertView.getTag();
		}
		//加载图片
		String imgUrl = mItems.get(position).getGoods_pic();
		mLoader.displayImage(imgUrl, holder.img, mOptions);
		//商品名
		String goodName = mItems.get(position).getGoods_name();
		// An empty string clears a recycled row so it never keeps the previous name.
		if(goodName !=null && !StringUtils.isEmpty(goodName))
			holder.goodName.setText(goodName);
		else
			holder.goodName.setText("");
		//库存
		int storeNumInt = 0;
		try{  
			// A null or non-numeric stock value throws, which is logged, and the row shows 0.
			storeNumInt  = Integer.parseInt (mItems.get(position).getGoods_number()); 
		}catch(Exception e){
			e.printStackTrace();
			TConstants.printLogD(SendoutAdapter.class.getSimpleName(), "getView", "exception = "+e.getMessage());
		}
		holder.store.setText(String.valueOf(storeNumInt));
		return convertView;
	}

	/**
	 * Holds the three views of one row so recycled rows skip findViewById.
	 */
	class ViewHolder{
		ImageView img;
		TextView goodName;
		TextView store;
	}


}
