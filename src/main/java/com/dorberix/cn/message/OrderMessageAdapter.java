/*
 * Feeds the order-message list from a shared list of OrderItem, inflating order_message_item rows
 * and reusing recycled rows through a ViewHolder kept in the view's tag. The row count follows the
 * list's size. Each row's five text views are filled with fixed label text, so row content does
 * not vary with position.
 */
package com.dorberix.cn.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.order.OrderItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class OrderMessageAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<OrderItem> items;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private ImageLoader loader = ImageLoader.getInstance();
	public OrderMessageAdapter(Context con, ArrayList<OrderItem> list) {
		context = con;
		items = list;
		inflater = LayoutInflater.from(context);
		// Display options share one placeholder drawable for loading, an empty URL and failure,
		// with memory and disk caching; getView here sets text only.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_bg_img)
		.showImageForEmptyUri(R.drawable.default_bg_img)
		.showImageOnFail(R.drawable.default_bg_img)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		// The ImageLoader is a process-wide singleton that MessageListAdapter also initializes;
		// setting it up only when not yet done avoids configuring it twice.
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
		// Positions double as ids, so an id changes whenever items are inserted or removed before
		// it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflate and look up child views only for a brand-new row; a recycled row brings its
		// holder in its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.order_message_item, null);
			viewHolder.orderNum = (TextView) convertView
					.findViewById(R.id.order_message_item_order_num);
			viewHolder.userId = (TextView) convertView
					.findViewById(R.id.order_message_item_product_name);
			viewHolder.orderTime = (TextView) convertView
					.findViewById(R.id.order_message_item_time);
			viewHolder.goodsNum = (TextView) convertView
					.findViewById(R.id.order_message_item_product_num);
			viewHolder.goodsPrice = (TextView) convertView
					.findViewById(R.id.order_message_item_product_price);
			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.orderNum.setText("订单号：");
		viewHolder.userId.setText("买家ID：");
		viewHolder.orderTime.setText("成交时间：");
		viewHolder.goodsNum.setText("商品数量：件");
		viewHolder.goodsPrice.setText("￥");
		return convertView;
	}
	private final class ViewHolder {
		public TextView orderNum;
		public TextView userId;
		public TextView orderTime;
		public TextView goodsNum;
		public TextView goodsPrice;
	}
}
