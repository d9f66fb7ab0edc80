/*
 * Binds a list of MyStoreItem entries to rows that show each goods name and a picture fetched by
 * the shared ImageLoader singleton. The constructor builds display options: one placeholder
 * drawable while loading, for empty URIs and on failure, with caching in memory and on disk. It
 * also initialises the loader with a default configuration when it has not been set up yet.
 * getView reuses recycled rows through a ViewHolder stored as the view tag, so view lookups happen
 * only when a row is first inflated.
 */
package com.dorberix.cn.mystore;

import android.content.Context;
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

public class SelectGoodsAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<MyStoreItem> items;
	private ImageLoader loader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ShareClickListener shareListener;

	public ShareClickListener getShareListener() {
		return shareListener;
	}

	public void setShareListener(ShareClickListener shareListener) {
		this.shareListener = shareListener;
	}

	public SelectGoodsAdapter(Context content, ArrayList<MyStoreItem> items){
		this.context = content;
		this.items = items;
		this.inflater = LayoutInflater.from(context);    
		// RGB_565 stores two bytes per pixel instead of four for ARGB_8888, which halves bitmap
		// memory but drops transparency.
		options = new DisplayImageOptions.Builder()    
		     .showImageOnLoading(R.drawable.default_bg_img)   
		     .showImageForEmptyUri(R.drawable.default_bg_img)    
		     .showImageOnFail(R.drawable.default_bg_img)    
		     .cacheInMemory(true)    
		     .cacheOnDisk(true)      
		     .bitmapConfig(Bitmap.Config.RGB_565)    
		     .build();  
		// The loader is a process-wide singleton, so an existing configuration set up elsewhere is
		// kept and only a fresh loader gets the default one.
		if (!loader.isInited()) {
			ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this.context);
			loader.init(config);
		}
	}

	
	public int getCount() {
		return items.size();
	}

	
	public Object getItem(int position) {
		return items.get(position);
	}

	
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever entries are inserted or removed
		// ahead of a row.
		return position;
	}
	
	public class ViewHolder {
		public  ImageView img;
		public TextView name;
	}

	
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder viewHolder;
		// A null view means there is no recycled row, so one is inflated and its holder is
		// attached with setTag; otherwise the saved holder is read back.
		if(view ==null){
			viewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.select_goods_item,null);
			viewHolder.img = (ImageView) view.findViewById(R.id.select_goods_item_img);
			viewHolder.name = (TextView) view.findViewById(R.id.select_goods_item_name);
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.name.setText(items.get(position).getGoods_name());
		// This runs on every bind so a recycled ImageView is pointed at the new URL; a null or
		// empty pic shows the placeholder from the options.
		loader.displayImage(items.get(position).getPic(), viewHolder.img,options);

		return view;
	}
	
	public interface ShareClickListener{
		void share(String goodsId);
		void toMaterial(String goodsId);

	}
}
