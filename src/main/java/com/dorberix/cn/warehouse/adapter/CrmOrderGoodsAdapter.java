/*
 * Shows each WareHouseItem as a row of the crm_order_good_item layout, with its goods name, its
 * quantity after "X ", and its picture loaded by the Universal Image Loader. The constructor makes
 * sure the process-wide ImageLoader singleton is initialised and builds one set of display options
 * that every row reuses. getView recycles rows through a ViewHolder kept in the view's tag and
 * hides the price field on every bind.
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
import com.dorberix.cn.warehouse.bean.WareHouseItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class CrmOrderGoodsAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private Context context;

	private ImageLoader loader = ImageLoader.getInstance();

	private DisplayImageOptions options;

	private ArrayList<WareHouseItem> items;

	public CrmOrderGoodsAdapter(Context con, ArrayList<WareHouseItem> list) {
		context = con;
		items = list;
		inflater = LayoutInflater.from(context);
		// One placeholder drawable covers loading, an empty URI and failure; RGB_565 stores two
		// bytes per pixel instead of four, so cached bitmaps take half the memory.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg_img)
				.showImageForEmptyUri(R.drawable.default_bg_img)
				.showImageOnFail(R.drawable.default_bg_img).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// The loader is a shared singleton, so it is initialised only once; displayImage in
		// getView depends on this having run.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context));
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so an id belongs to a different item once the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated and its views are looked up once, then kept in the tag so recycled
		// rows skip findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.crm_order_good_item, null);
			viewHolder.productImg = (ImageView) convertView
					.findViewById(R.id.order_detail_product_img);
			viewHolder.productName = (TextView) convertView
					.findViewById(R.id.order_detail_product_name);
			viewHolder.productNorms = (TextView) convertView
					.findViewById(R.id.order_detail_product_norms);
			viewHolder.productPrice = (TextView) convertView
					.findViewById(R.id.order_detail_product_price);
			viewHolder.productNum = (TextView) convertView
					.findViewById(R.id.order_detail_product_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.productPrice.setVisibility(View.GONE);
		viewHolder.productName.setText(items.get(position).getGoods_name());
		// A goods number of 3, for example, is shown as "X 3".
		viewHolder.productNum.setText("X " + items.get(position).getGoods_number());
		// On a recycled row, the new URL replaces whatever image the row showed before.
		loader.displayImage(items.get(position).getGoods_pic(),
				viewHolder.productImg, options);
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
