/*
 * Binds a list of GroupBuyOrderListGoodsItem entries to rows inflated from
 * group_buy_order_good_item. Each row shows the item's name, the price with a ￥ prefix, the
 * quantity as "X n" and an image loaded through Universal Image Loader. The constructor builds the
 * display options and sets up the shared ImageLoader singleton if it has not been set up yet.
 * getView reuses rows through a ViewHolder stored as the view's tag.
 */
package com.dorberix.cn.groupbuyorder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.constants.TConstants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class GroupBuyOrderGoodsAdapter extends BaseAdapter {

	private final String TAG = getClass().getSimpleName();

	private Activity activity;
	private List<GroupBuyOrderListGoodsItem> items;
	private LayoutInflater inflater;
	/**
	 * This is the process-wide ImageLoader, which must be initialised before displayImage is
	 * called; the constructor makes sure of that.
	 */
	private ImageLoader loader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public GroupBuyOrderGoodsAdapter(Activity activity,
			List<GroupBuyOrderListGoodsItem> datas) {
		super();
		this.activity = activity;
		this.items = datas;

		this.inflater = LayoutInflater.from(activity);
		
		// 辅助类，用来控制一些初始化configuration和显示images时的相关的option的设置
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg_img) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.default_bg_img)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.default_bg_img) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在磁盘中
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// The singleton keeps its first configuration, so this default one applies only when
		// nothing has initialised it yet.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(activity));
		}

	}

	@Override
	public int getCount() {
		// The row count follows the list passed in, which is held by reference, so changes to it
		// appear after notifyDataSetChanged.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so ids do not stay stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		TConstants.printLogD(TAG, "getView", "convertView = " + convertView);
	
		ViewHolder holder;  
		// A null convertView means there is no row to recycle, so one is inflated and its child
		// views are looked up once.
		if (convertView == null) {
			holder = new ViewHolder();  
			convertView = inflater.inflate(
					R.layout.group_buy_order_good_item, null);
			
			holder.productImg = (ImageView) convertView.findViewById(R.id.order_detail_product_img);
			holder.productName = (TextView) convertView.findViewById(R.id.order_detail_product_name);
			holder.productNorms = (TextView) convertView.findViewById(R.id.order_detail_product_norms);
			holder.productPrice = (TextView) convertView.findViewById(R.id.order_detail_product_price);
			holder.productNum = (TextView) convertView.findViewById(R.id.order_detail_product_num);
			
			// The holder travels with the view, so recycled rows skip findViewById in the else
			// branch.
			convertView.setTag(holder);
		}else {  
            holder = (ViewHolder) convertView.getTag();  
        }

		holder.productName.setText(items.get(position).getGoods_name());

		holder.productPrice.setText("￥" + items.get(position).getGoods_price());

		holder.productNum.setText("X " + items.get(position).getGoods_number());
		
		// default_bg_img shows while loading, for an empty URI and on failure, which also replaces
		// a recycled row's old image. Loaded images are cached in memory and on disk.
		loader.displayImage(items.get(position).getOriginal_img(), 
				holder.productImg, options);

		return convertView;
	}
	
	/**
	 * Holds one inflated row's child views, one instance per row.
	 */
	private final class ViewHolder{
		public ImageView productImg;
		public TextView productName;
		public TextView productNorms;
		public TextView productPrice;
		public TextView productNum;
	}
}
