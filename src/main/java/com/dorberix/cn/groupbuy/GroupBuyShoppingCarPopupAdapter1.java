/*
 * Binds cart items to rows in a popup list, each showing the image, sku name, current goods_number
 * and, if present, the item's stock-out message. Plus and minus presses are passed to
 * ShoppingCarClickListener with the item's purchase limit, stock, goods id and current count, and
 * the listener decides what to change. Rows are recycled through a ViewHolder tag, and the image
 * loader is the shared singleton, initialised here with defaults only if nothing else has done so.
 */
package com.dorberix.cn.groupbuy;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class GroupBuyShoppingCarPopupAdapter1 extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, so changes the caller makes to the list appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList<ShoppingCarItem> items;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private ImageLoader loader = ImageLoader.getInstance();
	private ShoppingCarClickListener listener;
	private boolean isEdit;
	private String weidianIdentify;
	
	
	public GroupBuyShoppingCarPopupAdapter1(Context con,ArrayList<ShoppingCarItem> list) {
		context = con;
		items = list;
		inflater = LayoutInflater.from(context);
		// The default image covers loading, empty URIs and failures; RGB_565 halves the memory per
		// pixel and drops alpha.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_bg_img)
		.showImageForEmptyUri(R.drawable.default_bg_img)
		.showImageOnFail(R.drawable.default_bg_img)
		.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// displayImage needs an initialised loader; this sets a default configuration only on
		// first use.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context));
		}
		isEdit = false;
		weidianIdentify = "1";
	}
	
	public String getWeidianIdentify() {
		return weidianIdentify;
	}

	public void setWeidianIdentify(String weidianIdentify) {
		this.weidianIdentify = weidianIdentify;
	}


	public boolean isEdit() {
		return isEdit;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}



	public ShoppingCarClickListener getListener() {
		return listener;
	}

	public void setListener(ShoppingCarClickListener listener) {
		this.listener = listener;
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
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new row looks its children up once and stores them in the tag; a recycled row reuses
		// them, so the bindings below are redone on every call.
		ViewHolder viewHolder =null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			
			convertView = inflater.inflate(R.layout.group_buy_shoppingcar_popup_item, null);
			
			
			viewHolder.goodsImg = (ImageView) convertView.findViewById(R.id.groupbuy_shoppingcar_item_img);
			viewHolder.goodsName = (TextView) convertView.findViewById(R.id.groupbuy_shoppingcar_item_name);
			viewHolder.subBut = (ImageView) convertView.findViewById(R.id.groupbuy_shoppingcar_item_but_sub);
			viewHolder.goodsNum = (TextView) convertView.findViewById(R.id.groupbuy_shoppingcar_item_num);
			viewHolder.addBut = (ImageView) convertView.findViewById(R.id.groupbuy_shoppingcar_item_but_add);
			viewHolder.noNumStr = (TextView) convertView.findViewById(R.id.groupbuy_shoppingcar_item_allprice_hint4);
	
			convertView.setTag(viewHolder);
		}else {
			viewHolder =(ViewHolder)convertView.getTag();
		}

		final int pos = position;

			// An image is requested only when the item has a picture URL.
			if (!StringUtils.isEmpty(items.get(position).getPic())) {			
				loader.displayImage(items.get(position).getPic(), viewHolder.goodsImg,options);
			}
			
			viewHolder.goodsName.setText(items.get(pos).getSku_name());
			// The stock-out line is shown only when the item carries a message, and hidden
			// otherwise so a recycled row does not keep the previous item's text.
			if (!StringUtils.isEmpty1(items.get(pos).getStock_out_msg())) {
				viewHolder.noNumStr.setVisibility(View.VISIBLE);
				viewHolder.noNumStr.setText(items.get(pos).getStock_out_msg());
			}else {
				viewHolder.noNumStr.setVisibility(View.GONE);
			}
			
			// Items are read through pos when the click fires, not when the row is bound, so the
			// values reflect the list at click time; goods_number must parse as an int or
			// Integer.parseInt throws.
			viewHolder.subBut.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					if (listener != null) {
						listener.popupSubNum(items.get(pos).getLimit_buy_num(),items.get(pos).getGoods_stock(),items.get(pos).getGoods_id(),Integer.parseInt(items.get(pos).getGoods_number()));
					}
				}
			});
			
			viewHolder.addBut.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (listener != null) {
						listener.popupAddNum(items.get(pos).getLimit_buy_num(),items.get(pos).getGoods_stock(), items.get(pos).getGoods_id(),Integer.parseInt(items.get(pos).getGoods_number()));
					}
				}
			});
			viewHolder.goodsNum.setText(items.get(pos).getGoods_number());
			
		
		return convertView;
	}
	
	/**
	 * Empty or sub-1 buyNum counts as enough, empty stock as not enough, and otherwise buyNum must
	 * not exceed stock: "2" against "5" gives true, "6" against "5" gives false.
	 */
	public boolean haveEnoughNum(String buyNum, String stoke) {
		boolean isenough = true;

		if (StringUtils.isEmpty1(buyNum) || Integer.parseInt(buyNum) < 1) {
			isenough = true;
		} else {
			if (StringUtils.isEmpty1(stoke)) {
				isenough = false;
			} else {
				if (Integer.parseInt(buyNum) > Integer.parseInt(stoke)) {
					isenough = false;
				}
			}

		}
		return isenough;
	}

	/**
	 * Cached child views of one group_buy_shoppingcar_popup_item row.
	 */
	public class ViewHolder{
		public ImageView goodsImg; 
		public TextView goodsName;
		public ImageView subBut,addBut;
		public TextView goodsNum;
        public TextView noNumStr;
	}
	
	public interface ShoppingCarClickListener{
		
		public void popupAddNum(String limitBuyNum,String goodsStock,String goodsId,int number);
		public void popupSubNum(String limitBuyNum,String goodsStock,String goodsId,int number);
		public void popupEditNum(String goodsId,int number);
		public void popupSelect(String goodsId);
	}
}
