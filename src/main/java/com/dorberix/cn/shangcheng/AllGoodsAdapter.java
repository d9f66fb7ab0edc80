/*
 * Fills a list of goods rows from SpuListBean items: each row shows a cover image loaded through
 * the shared Universal Image Loader, the name, price, sold count and a buy-count line, plus an
 * overlay when the item is flagged as out of stock. Rows reuse recycled views and keep their child
 * lookups in a holder stored as the view's tag. Tapping a row opens GroupBuyGoodsDetailActivity3
 * with the item's spu_id. Callers replace the data through updateListView, which swaps the list
 * and asks the list view to redraw.
 */
package com.dorberix.cn.shangcheng;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.groupbuy.GroupBuyGoodsDetailActivity3;
import com.dorberix.cn.shangcheng.model.SpuListBean;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class AllGoodsAdapter extends ArrayAdapter<SpuListBean> {

	private ImageLoader loader = ImageLoader.getInstance();
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	/**
	 * getCount, getItem and getView read this field, not the list kept inside ArrayAdapter, so a
	 * list swapped in by updateListView is what the rows show.
	 */
	private List<SpuListBean> list;
	private Context context;
	

	public AllGoodsAdapter(Context context, List<SpuListBean> objects) {
		super(context, 1, objects);
		list = objects;
		this.context = context;
		this.inflater = LayoutInflater.from(context);

		// The placeholder image shows while loading, for an empty URL and on failure. Images are
		// cached in memory and on disk and decoded as RGB_565, which takes 2 bytes per pixel
		// instead of the 4 of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg_img)
				.showImageForEmptyUri(R.drawable.default_bg_img)
				.showImageOnFail(R.drawable.default_bg_img).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// ImageLoader is a process-wide singleton, and displayImage throws if it was never
		// initialised, so the first adapter created sets it up with default settings.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context));
		}

	}
	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Only the reference is replaced. Later edits the caller makes to that same list show only
	 * after another notifyDataSetChanged.
	 */
	public void updateListView(List<SpuListBean> objects) {
		this.list = objects;
		notifyDataSetChanged();
	}


	@Override
	public SpuListBean getItem(int position) {
		return list.get(position);
	}


	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_shangcheng_cate,
					null);
		
		// A recycled view already carries its holder, so the findViewById lookups run once per
		// inflated row.
		ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ItemViewHolder();
			holder.goodsImg = (ImageView) convertView
					.findViewById(R.id.groupbuy_item_img);
			holder.num_state = (TextView) convertView
					.findViewById(R.id.groupbuy_item_sale_num);
			holder.goodsName = (TextView) convertView
					.findViewById(R.id.groupbuy_item_name);
			holder.curPrice = (TextView) convertView
					.findViewById(R.id.groupbuy_inventory_price);
			holder.saleNum = (TextView) convertView
					.findViewById(R.id.saleNum);
			holder.img_hexin = (ImageView) convertView.findViewById(R.id.img_hexin);
			holder.img_xiaofeituan= (ImageView) convertView.findViewById(R.id.img_xiaofeituan);
			holder.noGoods = (RelativeLayout) convertView
					.findViewById(R.id.groupbuy_item_nogoods);
			convertView.setTag(holder);
		}
		
		final SpuListBean item = list.get(position);
		loader.displayImage(item.getCover_pic(),
				holder.goodsImg, options);
		// Both branches are needed because a recycled row may still show the overlay left by an
		// earlier item.
		if (item.getNo_goods() == 1) {
			holder.noGoods.setVisibility(View.VISIBLE);
		} else {
			holder.noGoods.setVisibility(View.GONE);
		}
		String userIdentity=SharePreferenceDataUtil.getSharedStringData(context, "user_identity");
		holder.curPrice.setText("￥" + Util.getTwoDecimal(item.getGoods_price()));
		holder.goodsName.setText(item.getSpu_name());
		// A user_identity preference equal to "1" shows the item's max buy count. Any other value,
		// including a missing one, shows the min buy count.
		holder.num_state.setText(context.getResources().getString(
				R.string.groupbuy_item__str,
				"1".equals(userIdentity) ? item.getMax_buy_num() : item
						.getMin_buy_num()));
		holder.saleNum.setText("已售："+item.getSale_num());
		holder.img_hexin.setVisibility(View.GONE);
		holder.img_xiaofeituan.setVisibility(View.GONE);

	   convertView.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent3=new Intent();
			intent3.setClass(context, GroupBuyGoodsDetailActivity3.class);
			intent3.putExtra("spu_id", item.getSpu_id());
			context.startActivity(intent3);
		} 
	   });
		return convertView;
	}

	private class ItemViewHolder {
		public ImageView goodsImg;
		public ImageView img_hexin;
		public ImageView img_xiaofeituan;
		public TextView num_state;
		public TextView goodsName;
		public TextView saleNum;
		public RelativeLayout noGoods;
		public TextView curPrice;
	}
}
