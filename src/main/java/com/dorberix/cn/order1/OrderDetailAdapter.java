/*
 * Renders each goods entry of an order as a list row with name, price, quantity and an image
 * loaded from a URL. It reads the very list the caller fills, so the caller must call
 * notifyDataSetChanged after changing it. It shares the global ImageLoader and initialises it with
 * a default configuration only if nothing has done so yet.
 */
package com.dorberix.cn.order1;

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

public class OrderDetailAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Not copied: the caller's list instance is kept, so its later changes show up here.
	 */
	private ArrayList<OrderGoodsItem> items;

	private ImageLoader loader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public OrderDetailAdapter(Context ctx, ArrayList<OrderGoodsItem> list) {
		context = ctx;
		items = list;
		inflater = LayoutInflater.from(context);

		// Loading, empty-URL and failed images all fall back to default_bg_img; images are cached
		// in memory and on disc and decoded as RGB_565, two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_bg_img)
				.showImageForEmptyUri(R.drawable.default_bg_img)
				.showImageOnFail(R.drawable.default_bg_img).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		// The loader is a process-wide singleton; initialising only when not yet inited keeps any
		// configuration set up elsewhere.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context));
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
		// Position doubles as the id, so ids change when the list contents change.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Child views are inflated and looked up only for a new row; recycled rows reuse the
		// holder stored in the view's tag.
		if (convertView == null) {

			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.order_detail_item, null);

			viewHolder.productImg = (ImageView) convertView.findViewById(R.id.order_detail_product_img);
			viewHolder.productName = (TextView) convertView.findViewById(R.id.order_detail_product_name);
			viewHolder.productNorms = (TextView) convertView.findViewById(R.id.order_detail_product_norms);
			viewHolder.productPrice = (TextView) convertView.findViewById(R.id.order_detail_product_price);
			viewHolder.productNum = (TextView) convertView.findViewById(R.id.order_detail_product_num);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Name, price, count and image are rewritten on every call so a recycled row shows the
		// current item, e.g. price 9.90 displays ￥:9.90.
		viewHolder.productName.setText(items.get(position).getGoods_name());
		viewHolder.productPrice.setText("￥:" + items.get(position).getGoods_price());
		viewHolder.productNum.setText("X "+ items.get(position).getGoods_number());
		loader.displayImage(items.get(position).getOriginal_img(), viewHolder.productImg, options);

		return convertView;
	}

	private final class ViewHolder {

		public ImageView productImg;
		public TextView productName;
		public TextView productNorms;
		public TextView productPrice;
		public TextView productNum;

	}

}
