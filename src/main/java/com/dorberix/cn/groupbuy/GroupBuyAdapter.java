/*
 * Renders group-buy goods as list rows showing a picture, name, prices, a buy-count text, a
 * sold-out overlay and an add-to-cart button. getView fills a recycled row from the GroupBuyItem
 * at that position. It uses isNoGoods to toggle the sold-out overlay and weidianIdentify to choose
 * which prices appear. Taps on the cart button go to the registered ClickListener with the item's
 * goods sn and id. The host sets weidianIdentify and the listener, and both are read each time a
 * row is bound, so calling notifyDataSetChanged after changing them refreshes the visible rows.
 */
package com.dorberix.cn.groupbuy;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class GroupBuyAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<GroupBuyItem> items;
	private LayoutInflater inflater ;
	private ImageLoader loader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	
	private ClickListener listener;
	/**
	 * Price-display mode: "0" shows the biz price with the branch price beside it, and any other
	 * value shows only the branch price. It starts as "1".
	 */
	private String weidianIdentify;
	
	public GroupBuyAdapter(Context con,ArrayList<GroupBuyItem> list) {
		context = con;
		items = list;
		inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg_img)
				.showImageForEmptyUri(R.drawable.default_bg_img)
				.showImageOnFail(R.drawable.default_bg_img).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// 初始化ImageLoader
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context));
		}
		
		weidianIdentify = "1";
	}
	
	public ClickListener getListener() {
		return listener;
	}

	public void setListener(ClickListener listener) {
		this.listener = listener;
	}
	
	public String getWeidianIdentify() {
		return weidianIdentify;
	}

	public void setWeidianIdentify(String weidianIdentify) {
		this.weidianIdentify = weidianIdentify;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		
		// Each binding below sets every visibility it touches, because a recycled row still
		// carries the state of the item it showed before.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.group_buy_item, null);
			viewHolder.goodsImg = (ImageView) convertView.findViewById(R.id.groupbuy_item_img);
			viewHolder.unifyPrice = (TextView) convertView.findViewById(R.id.groupbuy_item_sale_num);
			viewHolder.goodsName = (TextView) convertView.findViewById(R.id.groupbuy_item_name);
			viewHolder.curPrice = (TextView) convertView.findViewById(R.id.groupbuy_inventory_price);
			viewHolder.price = (TextView) convertView.findViewById(R.id.groupbuy_item_item_allprice);
			viewHolder.num = (TextView) convertView.findViewById(R.id.groupbuy_item_allprice_hint3_1);
			viewHolder.shoppingcar = (TextView) convertView.findViewById(R.id.groupbuy_item_addshoppingcar);
			viewHolder.noGoods = (RelativeLayout) convertView.findViewById(R.id.groupbuy_item_nogoods);
			viewHolder.priceLayout = (LinearLayout) convertView.findViewById(R.id.groupbuy_item_price_layout1);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The two branches differ only in the sold-out overlay; the text colour, button background
		// and price logic are identical.
		if(isNoGoods(items.get(position).getMin_buy_num(),items.get(position).getMax_buy_num())){
			viewHolder.noGoods.setVisibility(View.VISIBLE);
			viewHolder.shoppingcar.setTextColor(context.getResources().getColor(R.color.white));
			viewHolder.shoppingcar.setBackgroundResource(R.drawable.shoppingcar_but);
			// In mode "0" the second price row is shown, then hidden again when
			// StringUtils.isEmpty1 judges the branch price empty.
			if("0".equals(weidianIdentify)){
				viewHolder.priceLayout.setVisibility(View.VISIBLE);
				viewHolder.curPrice.setText("\uffe5"+Util.getIntNum(items.get(position).getBiz_price()));
				viewHolder.price.setText("\uffe5"+Util.getIntNum(items.get(position).getBranch_price()));
				if(StringUtils.isEmpty1(items.get(position).getBranch_price())){
					viewHolder.priceLayout.setVisibility(View.GONE);
				}
			}else{
				// Any other mode hides the second price row and puts the branch price in the main
				// price field.
				viewHolder.priceLayout.setVisibility(View.GONE);
				viewHolder.curPrice.setText("\uffe5"+Util.getIntNum(items.get(position).getBranch_price()));
			}
		}else{
			viewHolder.noGoods.setVisibility(View.GONE);
			viewHolder.shoppingcar.setTextColor(context.getResources().getColor(R.color.white));
			viewHolder.shoppingcar.setBackgroundResource(R.drawable.shoppingcar_but);
			if("0".equals(weidianIdentify)){
				viewHolder.priceLayout.setVisibility(View.VISIBLE);
				viewHolder.curPrice.setText("\uffe5"+Util.getIntNum(items.get(position).getBiz_price()));
				viewHolder.price.setText("\uffe5"+Util.getIntNum(items.get(position).getBranch_price()));
				if(StringUtils.isEmpty1(items.get(position).getBranch_price())){
					viewHolder.priceLayout.setVisibility(View.GONE);
				}
			}else{
				viewHolder.priceLayout.setVisibility(View.GONE);
				viewHolder.curPrice.setText("\uffe5"+Util.getIntNum(items.get(position).getBranch_price()));
			}
		}
		
		// The shop price is shown in every mode and, like the other prices, is prefixed with the
		// fullwidth currency sign U+FFE5.
		viewHolder.unifyPrice.setText("\uffe5"+Util.getIntNum(items.get(position).getShop_price()));
		viewHolder.goodsName.setText(items.get(position).getGoods_name());
		// The count text shows the raw max_buy_num string, the same value that isNoGoods treats as
		// inventory.
		viewHolder.num.setText(items.get(position).getMax_buy_num());
		loader.displayImage(items.get(position).getPic(), viewHolder.goodsImg, options);
		// The item is captured on each bind and the click listener is replaced each time, so a
		// recycled button reports the goods of its current row rather than an earlier one.
		final GroupBuyItem item = items.get(position);
		viewHolder.shoppingcar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a registered listener, the tap does nothing.
				if(listener != null){
					listener.addShoppingCar(item.getGoods_sn(), item.getId());
				}
			}
		});
		
		return convertView;
	}
	
	/**
	 * Returns true (sold out) when either string is empty or the literal "null", when inventory is
	 * zero or less, or when the minimum purchase exceeds inventory. For example, min "5" with
	 * inventory "3" gives true, and min "1" with inventory "3" gives false. Non-numeric text makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	public boolean isNoGoods(String minSaleNum,String inventory){
		if(StringUtils.isEmpty(minSaleNum)||"null".equals(minSaleNum)||StringUtils.isEmpty(inventory)||"null".equals(inventory)){
			return true;
		}
		if(Integer.parseInt(inventory)<=0){
			return true;
		}
		if(Integer.parseInt(minSaleNum)>Integer.parseInt(inventory)){
			return true;
		}
		return false;
	}

	public class ViewHolder {
		public ImageView goodsImg;
		public TextView unifyPrice;
		public TextView goodsName;
		public TextView price;
		public TextView curPrice;
		public TextView num;
		public TextView shoppingcar;
		public RelativeLayout noGoods;
		public LinearLayout priceLayout;
	}
	
	//加入购物车的点击事件
	public interface ClickListener{
		/**
		 * Callback taking the row's goods sn and group-buy id when its add-to-cart button is
		 * tapped; it is registered through setListener.
		 */
		public void addShoppingCar(String sn,String id);
	}
}
