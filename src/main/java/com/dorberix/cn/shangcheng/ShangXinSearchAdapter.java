/*
 * Binds search-result SpuListBean items to row_shanxin_search rows: cover picture, name, current
 * price, struck-through original price and sold count, with a sold-out overlay when no_goods is 1.
 * Tapping a row opens GroupBuyGoodsDetailActivity3 with that item's spu_id. The adapter reads from
 * its own list field, which updateListView replaces before asking the list to redraw.
 */
package com.dorberix.cn.shangcheng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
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
import com.dorberix.cn.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class ShangXinSearchAdapter extends ArrayAdapter<SpuListBean> {
	private ImageLoader loader = ImageLoader.getInstance();
	private List<SpuListBean> list;
	private Context context;
	private LayoutInflater inflater;
	Activity activity;
	private DisplayImageOptions options;

	public ShangXinSearchAdapter(Context context,
								 List<SpuListBean> objects, Activity _activity
	) {
		// getCount and getItem are overridden to read the list field, so ArrayAdapter's own
		// storage is not consulted for them.
		super(context, 1, objects);

		list = objects;
		this.context = context;
		inflater = LayoutInflater.from(context);
		activity = _activity;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg_img)
				.showImageForEmptyUri(R.drawable.default_bg_img)
				.showImageOnFail(R.drawable.default_bg_img).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// The singleton loader is configured only if no earlier screen has already configured it.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context));
		}

	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Stores the given reference without copying it; a new list object then drives every count,
	 * item and row.
	 */
	public void updateListView(List<SpuListBean> objects
	) {
		list = objects;
		notifyDataSetChanged();
	}

	@Override
	public SpuListBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_shanxin_search,
					null);
		}
		// The holder is cached in the view's tag, so findViewById runs only once per inflated row.
		ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
		if (holder == null) {

			holder = new ItemViewHolder();
			holder.goodsImg = (ImageView) convertView
					.findViewById(R.id.groupbuy_item_img);
			holder.old_price = (TextView) convertView
					.findViewById(R.id.groupbuy_item_old_price);
			holder.goodsName = (TextView) convertView
					.findViewById(R.id.groupbuy_item_name);
			holder.curPrice = (TextView) convertView
					.findViewById(R.id.groupbuy_inventory_price);

			holder.saleNum = (TextView) convertView
					.findViewById(R.id.txtSaleNum);

			holder.noGoods = (RelativeLayout) convertView
					.findViewById(R.id.groupbuy_item_nogoods);
			holder.rlBoby = (RelativeLayout) convertView
					.findViewById(R.id.rlBoby);


			convertView.setTag(holder);
		}
		final SpuListBean item = list.get(position);
		// Set visible on every bind; nothing in this adapter hides it.
		holder.rlBoby.setVisibility(View.VISIBLE);
		loader.displayImage(item.getCover_pic(), holder.goodsImg,
				options);
		holder.curPrice.setText("￥"+Util.getTwoDecimal(item.getGoods_price()));
		holder.goodsName.setText(item.getSpu_name());
		holder.old_price.setText("￥" + item.getOriginal_price());
		// setFlags replaces every paint flag with strike-through plus anti-alias.
		holder.old_price.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		holder.saleNum.setText("已售："+item.getSale_num());
		// A fresh listener per bind captures this row's item, so a recycled view opens the goods
		// it currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent3 = new Intent();
				intent3.setClass(context, GroupBuyGoodsDetailActivity3.class);
				intent3.putExtra("spu_id", item.getSpu_id());
				context.startActivity(intent3);
			}
		});
		// no_goods 1 shows the overlay; 0 or any other value hides it, which also clears a
		// recycled row.
		if(item.getNo_goods()==1){
			holder.noGoods.setVisibility(View.VISIBLE);
		}else {
			holder.noGoods.setVisibility(View.GONE);
		}

		return convertView;
	}

	private class ItemViewHolder {
		public ImageView goodsImg;
		public TextView old_price;
		public TextView goodsName;
		public TextView curPrice;
		public TextView saleNum;
		public RelativeLayout rlBoby;
		public RelativeLayout noGoods;

	}
}
