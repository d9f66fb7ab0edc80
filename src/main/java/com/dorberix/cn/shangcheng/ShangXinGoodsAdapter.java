/*
 * Binds MShangXin goods to row_shangxin_goods rows, showing the picture, name, current price and a
 * struck-through original price. The parkinfo passed to the constructor, which updateListView
 * replaces together with the list, decides for every row whether the action button shows the
 * not-yet-started state and whether a tap opens GroupBuyGoodsDetailActivity3 or only shows a
 * toast. Inventory and quota strings are parsed on each bind to toggle the sold-out overlay and
 * the quota label.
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
import com.dorberix.cn.homepage.bean.MShangXin;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.view.asyncimage.AsyncImageLoader;
import com.calretix.talk.utils.BaseToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class ShangXinGoodsAdapter extends ArrayAdapter<MShangXin.GoodsListBean> {
	private ImageLoader loader = ImageLoader.getInstance();
	AsyncImageLoader imageLoader = new AsyncImageLoader();
	private List<MShangXin.GoodsListBean> list;
	private Context context;
	private LayoutInflater inflater;
	Activity activity;
	/**
	 * A null parkinfo counts as started, because both checks below test for null before reading
	 * park_status.
	 */
	MShangXin.ParkInfoBean parkinfo;
	private DisplayImageOptions options;

	public ShangXinGoodsAdapter(Context context,
								List<MShangXin.GoodsListBean> objects, Activity _activity,
								MShangXin.ParkInfoBean _parkinfo) {
		// getCount and getItem read the list field, not the storage handed to ArrayAdapter here,
		// so updateListView can swap the list.
		super(context, 1, objects);
		list = objects;
		this.context = context;
		inflater = LayoutInflater.from(context);
		activity = _activity;
		parkinfo = _parkinfo;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg_img)
				.showImageForEmptyUri(R.drawable.default_bg_img)
				.showImageOnFail(R.drawable.default_bg_img).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context));
		}

	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Swaps list and parkinfo together, so a status change relabels every visible button and
	 * changes tap handling on the next redraw.
	 */
	public void updateListView(List<MShangXin.GoodsListBean> objects,
							   MShangXin.ParkInfoBean _parkinfo) {
		list = objects;
		parkinfo = _parkinfo;
		notifyDataSetChanged();
	}

	@Override
	public MShangXin.GoodsListBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_shangxin_goods,
					null);
		}
		// The holder is cached in the view's tag, so recycled rows skip the findViewById lookups.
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
			holder.txtXianShou = (TextView) convertView
					.findViewById(R.id.txtXianShou);
			holder.noGoods = (RelativeLayout) convertView
					.findViewById(R.id.groupbuy_item_nogoods);
			holder.txtBtn = (TextView) convertView
					.findViewById(R.id.txtBtn);
			holder.rlBoby = (RelativeLayout) convertView
					.findViewById(R.id.rlBoby);
			convertView.setTag(holder);
		}
		final MShangXin.GoodsListBean item = list.get(position);

			holder.rlBoby.setVisibility(View.VISIBLE);
			loader.displayImage(item.getPic(), holder.goodsImg,
					options);

		holder.curPrice.setText(Util.getTwoDecimal(item.getMin_price()));
		holder.goodsName.setText(item.getName());
		holder.old_price.setText("¥" + item.getOriginal_price());
		// setFlags replaces all of the paint's flags, leaving only strike-through and anti-alias
		// set on the original-price text.
		holder.old_price.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

		// The tap result matches the button label: park_status 0 only shows a toast, while any
		// other status, or no parkinfo, opens the detail screen for this item's spu_id.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (parkinfo != null && parkinfo.getPark_status() == 0) {
					BaseToast.show(context, "活动还未开始哦", 1);
				} else {
					Intent intent3 = new Intent();
					intent3.setClass(context, GroupBuyGoodsDetailActivity3.class);
					intent3.putExtra("spu_id", item.getSpu_id());
					context.startActivity(intent3);
				}
			}
		});

		// The colour and text are set on both branches, so a recycled row never keeps the other
		// state's look.
		if (parkinfo != null && parkinfo.getPark_status() == 0){
			holder.txtBtn.setText("即将开始");
			holder.txtBtn.setBackgroundColor(context.getResources().getColor(R.color.c_7ed321));
		}else {
			holder.txtBtn.setText("马上抢");
			holder.txtBtn.setBackgroundColor(context.getResources().getColor(R.color.c_68a3fb));
		}

		// Inventory and quota arrive as strings and are parsed on each bind. Both overlays are
		// hidden first, so a value that cannot be parsed leaves them hidden rather than showing
		// the recycled row's previous state.
		holder.noGoods.setVisibility(View.GONE);
		holder.txtXianShou.setVisibility(View.GONE);
		try {
			// For example, inventory "0" or "-2" shows the sold-out overlay and "15" hides it.
			if (Integer.parseInt(item.getInventory()) <= 0)
				holder.noGoods.setVisibility(View.VISIBLE);
			else
				holder.noGoods.setVisibility(View.GONE);

			// For example, quota "3" shows the label with 3 inserted and "0" hides it. A
			// non-numeric inventory throws before the quota is read, so both stay hidden.
			if (Integer.parseInt(item.getQuota()) <= 0)
				holder.txtXianShou.setVisibility(View.GONE);
			else {
				holder.txtXianShou.setVisibility(View.VISIBLE);
				holder.txtXianShou.setText("限购"+item.getQuota()+"件");
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return convertView;
	}

	private class ItemViewHolder {
		public ImageView goodsImg;
		public TextView old_price;
		public TextView goodsName;
		public TextView curPrice;
		public TextView txtXianShou;
		public RelativeLayout rlBoby;
		public RelativeLayout noGoods;
		public TextView txtBtn;
	}

}
