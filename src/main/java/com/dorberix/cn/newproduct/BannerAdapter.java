/*
 * Supplies banner views for an AdapterView from a list of BannerItem entries. Each row shows the
 * item's image through the shared Universal Image Loader singleton, which the constructor
 * initializes if it isn't already. Tapping a row opens HtmlPageActivity with the item's content
 * URL, or shows a message dialog when that content is empty.
 */
package com.dorberix.cn.newproduct;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorberix.cn.R;
import com.dorberix.cn.html.HtmlPageActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class BannerAdapter extends BaseAdapter {
	private ArrayList<BannerItem> items;
	private LayoutInflater inflater;
	private Context context;
	private ImageLoader loader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	public BannerAdapter(Context con, ArrayList<BannerItem> list) {
		context = con;
		items = list;
		inflater = LayoutInflater.from(context);
		// A placeholder image covers the loading, empty-URI and failure states. RGB_565 uses two
		// bytes per pixel instead of four, and images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_bg_img) 
		.showImageForEmptyUri(R.drawable.default_bg_img)
		.showImageOnFail(R.drawable.default_bg_img) 
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		// The loader is a process-wide singleton, so it is initialized only once and must be ready
		// before getView calls displayImage.
		if(!loader.isInited()){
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
	public long getItemId(int i) {
		// The row id is simply its position.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder = null;
		// Recycled rows reuse the ViewHolder stored in their tag, which skips inflating and
		// findViewById.
		if(view == null){
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.product_new_banner_item_layout,null);
			holder.img = (ImageView) view.findViewById(R.id.product_new_ad_imgView);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		loader.displayImage(items.get(i).getImg(), holder.img, options);
		final BannerItem item = items.get(i % items.size());
		// The listener is replaced on every bind so a recycled row opens its current item, not the
		// one it showed before.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StringUtils.isEmpty(item.getContent())) {
					DialogShow.showMessage(context, "活动已结束");
				} else {
					Intent intent = new Intent(context, HtmlPageActivity.class);
					intent.putExtra("htmlurl", item.getContent());
					context.startActivity(intent);
				}
			}
		});
		return view;
	}
	public class ViewHolder {
		public ImageView img;
	}

}
