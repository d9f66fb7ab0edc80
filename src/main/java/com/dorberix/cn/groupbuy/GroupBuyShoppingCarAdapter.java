/*
 * Binds a list of group-buy cart items to list rows, choosing per row which price, stock and
 * availability views to show. The choice depends on the item's listing flag, its buy limits, and
 * the adapter's weidianIdentify and isEdit settings. getView reuses rows through a ViewHolder
 * stored as the view tag, fills text and images through the shared Universal Image Loader
 * instance, and routes clicks to an optional ShoppingCarClickListener, passing the cart id and,
 * for quantity actions, the current count as an int. The setters only change fields, and rows pick
 * up the new values the next time getView runs.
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

public class GroupBuyShoppingCarAdapter extends BaseAdapter {

	/**
	 * The library's singleton instance; the constructor initialises it with a default
	 * configuration only if nothing has initialised it yet.
	 */
	private ImageLoader loader = ImageLoader.getInstance();
	/**
	 * Shows the default placeholder while loading, for an empty URI and on failure, and caches in
	 * memory and on disk; RGB_565 uses 2 bytes per pixel instead of 4.
	 */
	private DisplayImageOptions options;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Held by reference, so any change the caller makes to this list shows up in getCount and
	 * getView on the next redraw.
	 */
	private ArrayList<GroupBuyItem> items;
	private ShoppingCarClickListener listener;
	/**
	 * When true, rows show the delete checkbox instead of the select checkbox.
	 */
	private boolean isEdit;
	/**
	 * "0" shows biz_price as the current price, with branch_price in priceLayout. Any other value
	 * hides priceLayout and shows branch_price as the current price.
	 */
	private String weidianIdentify;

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

	public GroupBuyShoppingCarAdapter(Context con,
			ArrayList<GroupBuyItem> list) {
		this.context = con;
		this.items = list;
		inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg_img)
				.showImageForEmptyUri(R.drawable.default_bg_img)
				.showImageOnFail(R.drawable.default_bg_img).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context));
		}
		// Rows start in select mode with weidianIdentify "1", so priceLayout is hidden until a
		// caller sets "0".
		isEdit = false;
		weidianIdentify = "1";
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
		// The position doubles as the id, so ids are stable only while the list order is
		// unchanged.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Only a newly inflated row does the findViewById lookups; a recycled row gets its holder
		// back from the tag, so every view state below must be set on each call or the old row's
		// state would carry over.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.group_buy_shoppingcar_item, null);
			viewHolder.goodsImg = (ImageView) convertView
					.findViewById(R.id.groupbuy_shoppingcar_item_img);
			viewHolder.unifyPrice = (TextView) convertView
					.findViewById(R.id.groupbuy_shoppingcar_item_sale_num);
			viewHolder.goodsName = (TextView) convertView
					.findViewById(R.id.groupbuy_shoppingcar_item_name);
			viewHolder.price = (TextView) convertView
					.findViewById(R.id.groupbuy_shoppingcar_item_item_allprice);
			viewHolder.priceLayout = (LinearLayout) convertView
					.findViewById(R.id.groupbuy_shoppingcar_item_price_layout1);
			viewHolder.curPrice = (TextView) convertView
					.findViewById(R.id.groupbuy_shoppingcar_inventory_price);//现在
			viewHolder.butLayout = (LinearLayout) convertView
					.findViewById(R.id.groupbuy_shoppingcar_item_but_layout);
			viewHolder.subBut = (ImageView) convertView
					.findViewById(R.id.groupbuy_shoppingcar_item_but_sub);
			viewHolder.goodsNum = (TextView) convertView
					.findViewById(R.id.groupbuy_shoppingcar_item_num);
			viewHolder.addBut = (ImageView) convertView
					.findViewById(R.id.groupbuy_shoppingcar_item_but_add);
			viewHolder.stockText = (TextView) convertView
					.findViewById(R.id.groupbuy_shoppingcar_item_allprice_hint3);
			viewHolder.num = (TextView) convertView
					.findViewById(R.id.groupbuy_shoppingcar_item_allprice_hint3_1);
			viewHolder.stockUnit = (TextView) convertView
					.findViewById(R.id.groupbuy_shoppingcar_item_item_allprice3);
			viewHolder.noGoods = (RelativeLayout) convertView
					.findViewById(R.id.groupbuy_shoppingcar_item_nogoods);
			viewHolder.removeGoods = (RelativeLayout) convertView
					.findViewById(R.id.groupbuy_shoppingcar_item_removegoods);
			viewHolder.selectImg = (ImageView) convertView
					.findViewById(R.id.mystore_shoppingcar_select_img);
			viewHolder.selectLayout = (RelativeLayout) convertView
					.findViewById(R.id.mystore_shoppingcar_select_layout);
			viewHolder.deleteImg = (ImageView) convertView
					.findViewById(R.id.mystore_shoppingcar_delete_img);
			viewHolder.deleteLayout = (RelativeLayout) convertView
					.findViewById(R.id.mystore_shoppingcar_delete_layout);
			viewHolder.storeNumLayout = (LinearLayout)convertView.findViewById(R.id.groupbuy_shoppingcar_item_price_layout3);//库存
			viewHolder.storeNoNumHint = (LinearLayout)convertView.findViewById(R.id.groupbuy_shoppingcar_item_price_layout4);//暂时无货
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The click listeners capture pos and read items.get(pos) when clicked, so they see the
		// item's values at click time rather than at bind time.
		int pos = position;
		// Items whose is_shangjia is "2" are delisted: they show the removed overlay, hide the
		// no-stock overlay and the quantity buttons whether or not stock remains, and keep the
		// stock count visible.
		if ("2".equals(items.get(position).getIs_shangjia())) {// 2：不上架 1：上架
			viewHolder.removeGoods.setVisibility(View.VISIBLE);
			viewHolder.noGoods.setVisibility(View.GONE);
			viewHolder.storeNumLayout.setVisibility(View.VISIBLE);
			viewHolder.storeNoNumHint.setVisibility(View.GONE);
			if (isNoGoods(items.get(position).getMin_buy_num(),
					items.get(position).getMax_buy_num())) {
				viewHolder.butLayout.setVisibility(View.INVISIBLE);

				if("0".equals(weidianIdentify)){
					viewHolder.priceLayout.setVisibility(View.VISIBLE);
					viewHolder.curPrice.setText("￥"
							+ Util.getIntNum(items.get(position).getBiz_price()));//价格
					viewHolder.price.setText("￥"
							+ Util.getIntNum(items.get(position).getBranch_price()));//原价
				}else{
					viewHolder.priceLayout.setVisibility(View.GONE);
					viewHolder.curPrice.setText("￥"
							+ Util.getIntNum(items.get(position).getBranch_price()));//价格
				}
			} else {
				viewHolder.butLayout.setVisibility(View.INVISIBLE);

				if("0".equals(weidianIdentify)){
					viewHolder.priceLayout.setVisibility(View.VISIBLE);
					viewHolder.curPrice.setText("￥"
							+ Util.getIntNum(items.get(position).getBiz_price()));//价格
					viewHolder.price.setText("￥"
							+ Util.getIntNum(items.get(position).getBranch_price()));//原价
				}else{
					viewHolder.priceLayout.setVisibility(View.GONE);
					viewHolder.curPrice.setText("￥"
							+ Util.getIntNum(items.get(position).getBranch_price()));//价格
				}
			}
		} else {
			viewHolder.removeGoods.setVisibility(View.GONE);
			// Listed but unavailable, for example min_buy_num 3 with max_buy_num 2: the no-stock
			// overlay and no-stock hint replace the quantity buttons and the stock count.
			if (isNoGoods(items.get(position).getMin_buy_num(),
					items.get(position).getMax_buy_num())) {
				viewHolder.noGoods.setVisibility(View.VISIBLE);
				viewHolder.butLayout.setVisibility(View.INVISIBLE);

				if("0".equals(weidianIdentify)){
					viewHolder.priceLayout.setVisibility(View.VISIBLE);
					viewHolder.curPrice.setText("￥"
							+ Util.getIntNum(items.get(position).getBiz_price()));//价格
					viewHolder.price.setText("￥"
							+ Util.getIntNum(items.get(position).getBranch_price()));//原价
				}else{
					viewHolder.priceLayout.setVisibility(View.GONE);
					viewHolder.curPrice.setText("￥"
							+ Util.getIntNum(items.get(position).getBranch_price()));//价格
				}

				viewHolder.storeNumLayout.setVisibility(View.GONE);
				viewHolder.storeNoNumHint.setVisibility(View.VISIBLE);
			} else {
				// Listed and available: quantity buttons and stock count visible, overlays hidden.
				viewHolder.noGoods.setVisibility(View.GONE);
				viewHolder.butLayout.setVisibility(View.VISIBLE);

				if("0".equals(weidianIdentify)){
					viewHolder.priceLayout.setVisibility(View.VISIBLE);
					viewHolder.curPrice.setText("￥"
							+ Util.getIntNum(items.get(position).getBiz_price()));//价格
					viewHolder.price.setText("￥"
							+ Util.getIntNum(items.get(position).getBranch_price()));//原价
				}else{
					viewHolder.priceLayout.setVisibility(View.GONE);
					viewHolder.curPrice.setText("￥"
							+ Util.getIntNum(items.get(position).getBranch_price()));//价格
				}

				viewHolder.storeNumLayout.setVisibility(View.VISIBLE);
				viewHolder.storeNoNumHint.setVisibility(View.GONE);
			}
		}
		viewHolder.unifyPrice.setText("￥"
				+ Util.getIntNum(items.get(position).getShop_price()));//销售价

		viewHolder.goodsName.setText(items.get(position).getGoods_name());//商品名
		// max_buy_num is the same value isNoGoods and isOutstripBuyNum treat as the inventory.
		viewHolder.num.setText(items.get(position).getMax_buy_num());//库存
		// Turns the stock text red when the cart count exceeds the stock, for example record_num 5
		// with max_buy_num 3; otherwise grey.
		if (isOutstripBuyNum(items.get(pos).getRecord_num(), items.get(pos)
				.getMax_buy_num())) {
			viewHolder.stockText.setTextColor(context.getResources().getColor(
					R.color.c_ef5e4f));
			viewHolder.num.setTextColor(context.getResources().getColor(
					R.color.c_ef5e4f));
			viewHolder.stockUnit.setTextColor(context.getResources().getColor(
					R.color.c_ef5e4f));
		} else {
			viewHolder.stockText.setTextColor(context.getResources().getColor(
					R.color.c_999999));
			viewHolder.num.setTextColor(context.getResources().getColor(
					R.color.c_999999));
			viewHolder.stockUnit.setTextColor(context.getResources().getColor(
					R.color.c_999999));
		}
		// "1" means checked; any other value, including null, shows the unchecked image.
		if ("1".equals(items.get(pos).getIsSelect())) {
			viewHolder.selectImg.setBackgroundResource(R.drawable.wx_dj);
		} else {
			viewHolder.selectImg.setBackgroundResource(R.drawable.wx);
		}

		if ("1".equals(items.get(pos).getDeleteSelect())) {
			viewHolder.deleteImg.setBackgroundResource(R.drawable.wx_dj);
		} else {
			viewHolder.deleteImg.setBackgroundResource(R.drawable.wx);
		}

		// Exactly one of the two checkbox layouts is visible, depending on the edit mode.
		if (isEdit) {
			viewHolder.selectLayout.setVisibility(View.GONE);
			viewHolder.deleteLayout.setVisibility(View.VISIBLE);
			viewHolder.selectLayout.setClickable(false);
			viewHolder.deleteLayout.setClickable(true);
		} else {
			viewHolder.selectLayout.setVisibility(View.VISIBLE);
			viewHolder.deleteLayout.setVisibility(View.GONE);
			viewHolder.selectLayout.setClickable(true);
			viewHolder.deleteLayout.setClickable(false);
		}

		// Selection is forwarded only for an item that is in stock, listed, and not over its
		// stock; otherwise the tap does nothing. For example, min_buy_num 1 with max_buy_num 0
		// makes isNoGoods true, so the tap is ignored.
		viewHolder.selectLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isNoGoods(items.get(pos).getMin_buy_num(), items.get(pos)
						.getMax_buy_num())
						&& !"2".equals(items.get(pos).getIs_shangjia())
						&& !isOutstripBuyNum(items.get(pos).getRecord_num(),
								items.get(pos).getMax_buy_num())) {
					if (listener != null) {
						listener.select(items.get(pos).getCart_id());
					}
				}
			}
		});

		// Marking for deletion is forwarded whatever the item's stock or listing state.
		viewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.deleteSelect(items.get(pos).getCart_id());
				}
			}
		});

		// The adapter never changes the count itself: it passes the current record_num to the
		// listener. A record_num that is not an integer throws NumberFormatException here.
		viewHolder.subBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.subNum(
							items.get(pos).getCart_id(),
							Integer.parseInt(items.get(pos).getRecord_num()));
				}
			}
		});

		viewHolder.addBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.addNum(
							items.get(pos).getCart_id(),
							Integer.parseInt(items.get(pos).getRecord_num()));
				}
			}
		});

		// Shows record_num as stored, with no parsing, so it displays even when the click handlers
		// below would fail to parse it.
		viewHolder.goodsNum.setText(items.get(pos).getRecord_num());
		viewHolder.goodsNum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.editNum(
							items.get(pos).getCart_id(),
							Integer.parseInt(items.get(pos).getRecord_num()));
				}
			}
		});

		// This has to come after the setOnClickListener calls, because setting a click listener on
		// an Android View makes it clickable again.
		if (isNoGoods(items.get(position).getMin_buy_num(), items
				.get(position).getMax_buy_num())) {// 无货时数量不可修改
			viewHolder.subBut.setClickable(false);
			viewHolder.addBut.setClickable(false);
			viewHolder.goodsNum.setClickable(false);
		} else {
			viewHolder.subBut.setClickable(true);
			viewHolder.addBut.setClickable(true);
			viewHolder.goodsNum.setClickable(true);
		}

		// For an empty picture URL, any pending load for this recycled ImageView is cancelled, so
		// an image from the row's previous item cannot arrive late and overwrite the placeholder.
		if (!StringUtils.isEmpty(items.get(position).getPic())) {
			loader.displayImage(items.get(position).getPic(),
					viewHolder.goodsImg, options);
		} else {
			loader.cancelDisplayTask(viewHolder.goodsImg);
			viewHolder.goodsImg.setImageResource(R.drawable.default_bg_img);
		}
		return convertView;
	}

	/**
	 * True when the stock is zero or negative, or when the minimum purchase exceeds the stock. For
	 * example, min 3 with stock 2 is true, and min 1 with stock 5 is false. Either argument being
	 * null or not an integer throws NumberFormatException.
	 */
	public boolean isNoGoods(String minSaleNum, String inventory) {
		return Integer.parseInt(inventory) <= 0
				|| Integer.parseInt(minSaleNum) > Integer.parseInt(inventory);
	}

	/**
	 * True only when the cart count is strictly greater than the stock; for example, 3 against 3
	 * is false.
	 */
	public boolean isOutstripBuyNum(String recordNum, String inventory) {
		return Integer.parseInt(recordNum) > Integer.parseInt(inventory);
	}

	/**
	 * Caches a row's view references so a recycled row skips the findViewById lookups.
	 */
	public class ViewHolder {
		public ImageView goodsImg;
		public TextView unifyPrice;
		public TextView goodsName;
		public TextView price;
		public LinearLayout priceLayout;
		public TextView curPrice;
		public LinearLayout butLayout;
		public ImageView subBut;
		public TextView goodsNum;
		public ImageView addBut;
		public TextView num;
		public TextView stockText;
		public TextView stockUnit;
		public RelativeLayout noGoods;
		public RelativeLayout removeGoods;
		public ImageView selectImg;
		public RelativeLayout selectLayout;
		public ImageView deleteImg;
		public RelativeLayout deleteLayout;
		public LinearLayout storeNumLayout;
		public LinearLayout storeNoNumHint;
	}

	/**
	 * Receives row actions keyed by cart_id. getView calls select, deleteSelect, subNum, addNum
	 * and editNum, the last three with the parsed current count.
	 */
	public interface ShoppingCarClickListener {
		public void changeNum(String cartId, int recordNum);

		public void subNum(String cartId, int recordNum);

		public void addNum(String cartId, int recordNum);

		public void editNum(String cartId, int recordNum);

		public void delete(String cartId);

		public void select(String cartId);

		public void deleteSelect(String cartId);

	}

}
