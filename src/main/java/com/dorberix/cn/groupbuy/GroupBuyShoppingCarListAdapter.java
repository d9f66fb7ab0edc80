/*
 * Turns a flat list of shopping cart items into list rows, drawing a category header above the
 * first item of each diy_title_name. It switches between a normal view (price, state badge, select
 * box shown only for goods_type "1") and an edit view (quantity buttons, rows of type "3" or "4"
 * hidden). Each tap, long press or quantity press is passed to the ShoppingCarTypeClickListener
 * set by the caller; the adapter changes no cart data itself except in updateSelectAll. getView
 * reads isedit and weidianIdentify on every bind, so changing them through the setters only shows
 * once rows are rebound, for example after notifyDataSetChanged.
 */
package com.dorberix.cn.groupbuy;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class GroupBuyShoppingCarListAdapter extends BaseAdapter {

		/**
		 * The items list is held by reference, not copied, so the caller's changes to it appear on
		 * the next refresh.
		 */
		private Context context;
		private ArrayList<ShoppingCarItem> items;
		private LayoutInflater inflater;
		
		/**
		 * One options object is shared by every row: the default image stands in while loading and
		 * for empty or failed URIs, and RGB_565 uses two bytes per pixel instead of four, with no
		 * alpha.
		 */
		private DisplayImageOptions options;
		/**
		 * ImageLoader is a process-wide singleton, so this adapter and any other using it share
		 * one memory and disk cache.
		 */
		private ImageLoader loader = ImageLoader.getInstance();
		private ShoppingCarTypeClickListener listener;
		/**
		 * Holds the most recent inner adapter built by handlerListData; each call replaces it.
		 */
		private GroupBuyShoppingCarAdapter1 listAdapter;
		private boolean isedit;
		/**
		 * "1" picks the biz price for display; any other value picks the branch price.
		 */
		private String weidianIdentify;
		
		public GroupBuyShoppingCarListAdapter(Context con,ArrayList<ShoppingCarItem> list) {
			context = con;
			items = list;
			inflater = LayoutInflater.from(con);
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_bg_img)
			.showImageForEmptyUri(R.drawable.default_bg_img)
			.showImageOnFail(R.drawable.default_bg_img)
			.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
			
			// The shared loader must be initialised before displayImage is called; this uses a
			// default configuration only if nothing else has set one up yet.
			if (!loader.isInited()) {
				loader.init(ImageLoaderConfiguration.createDefault(context));
			}
			isedit = false;
			weidianIdentify = "1";
		}

		public String getWeidianIdentify() {
			return weidianIdentify;
		}

		public void setWeidianIdentify(String weidianIdentify) {
			this.weidianIdentify = weidianIdentify;
		}

		public boolean isEdit() {
			return isedit;
		}

		public void setEdit(boolean isEdit) {
			if (isEdit) {
				this.isedit = true;
			}else {
				this.isedit = false;
			}
		}

		public ShoppingCarTypeClickListener getListener() {
			return listener;
		}

		public void setListener(ShoppingCarTypeClickListener listener) {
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
			
			// Rows are recycled: a new row gets its child views looked up once and cached in a
			// ViewHolder1 tag, while a recycled row reuses that tag, so every visibility, text and
			// listener below must be set on each bind or the previous item's state would show
			// through.
			ViewHolder1 viewHolder = null;
			
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.group_buy_shoppingcar_item1, null);
				viewHolder = new ViewHolder1();
				viewHolder.divider = convertView.findViewById(R.id.groupbuy_shoppingcar_type_item_line);
				viewHolder.typeLayout = (LinearLayout) convertView.findViewById(R.id.groupbuy_shoppingcar_type_title_layout);
				viewHolder.typeName = (TextView) convertView.findViewById(R.id.groupbuy_shoppingcar_type_item_name);
				viewHolder.typeSelectImg = (ImageView) convertView.findViewById(R.id.mystore_shoppingcar_type_select_img);
				viewHolder.line = convertView.findViewById(R.id.groupbuy_shoppingcar_item_line);
				viewHolder.mainLayout = (RelativeLayout) convertView.findViewById(R.id.shoppingcar_main_item_layout);
				viewHolder.priceLayout = (LinearLayout) convertView.findViewById(R.id.groupbuy_showparam_layout);
				viewHolder.goodsImg = (ImageView) convertView.findViewById(R.id.groupbuy_shoppingcar_item_img);
				viewHolder.stateStr = (TextView) convertView.findViewById(R.id.groupbuy_shoppingcar_item_state_str);
				viewHolder.stateImg =(ImageView) convertView.findViewById(R.id.groupbuy_shoppingcar_item_state_img);
				viewHolder.stateLayout =(LinearLayout) convertView.findViewById(R.id.groupbuy_shoppingcar_item_all_price_layout);
				viewHolder.goodsName = (TextView) convertView.findViewById(R.id.groupbuy_shoppingcar_item_name);
				viewHolder.curPrice = (TextView) convertView.findViewById(R.id.groupbuy_shoppingcar_inventory_price);
				viewHolder.butLayout = (LinearLayout) convertView.findViewById(R.id.groupbuy_shoppingcar_item_but_layout);
				viewHolder.subBut = (ImageView) convertView.findViewById(R.id.groupbuy_shoppingcar_item_but_sub);
				viewHolder.goodsNum = (TextView) convertView.findViewById(R.id.groupbuy_shoppingcar_item_num);
				viewHolder.addBut = (ImageView) convertView.findViewById(R.id.groupbuy_shoppingcar_item_but_add);
				viewHolder.selectImg = (ImageView) convertView.findViewById(R.id.mystore_shoppingcar_select_img);
				viewHolder.selectLayout = (RelativeLayout) convertView.findViewById(R.id.mystore_shoppingcar_select_layout);
				viewHolder.num = (TextView) convertView.findViewById(R.id.groupbuy_shoppingcar_item_allprice_hint3_1);
				viewHolder.noNumStr = (TextView) convertView.findViewById(R.id.groupbuy_shoppingcar_item_allprice_hint4);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder1)convertView.getTag();
			}
			
			final int pos = position;
			
			// A header is shown only when this position is the first index in the whole list with
			// this title; for titles [A, A, B, A] headers appear at 0 and 2, and index 3 gets none
			// because A first occurs at 0. Items with an empty title never get a header.
			String section = getSectionForPosition(position);
			if (!StringUtils.isEmpty(section)) {
				if (position == getPositionForSection(section)) {
					// The top row needs no divider above its header; later headers get one to
					// separate them from the previous group.
					if (pos == 0) {
						viewHolder.divider.setVisibility(View.GONE);
					}else {
						viewHolder.divider.setVisibility(View.VISIBLE);
					}
					viewHolder.typeLayout.setVisibility(View.VISIBLE);
					if (StringUtils.isEmpty1(items.get(pos).getGroup_diy_id())) {
						viewHolder.typeName.setText(items.get(pos).getDiy_title_name());
					}else {
						
						if ("1".equals(weidianIdentify)) {
							viewHolder.typeName.setText(items.get(pos).getDiy_title_name());
						}else {
							viewHolder.typeName.setText(items.get(pos).getDiy_title_name());
						}
					}
					
				}else {
					viewHolder.typeLayout.setVisibility(View.GONE);
					viewHolder.divider.setVisibility(View.GONE);
				}
				
			}else {
				viewHolder.typeLayout.setVisibility(View.GONE);
				viewHolder.divider.setVisibility(View.GONE);
			}
		
		
			// In edit mode the goods_type check further down sets mainLayout again, so that later
			// setting is the one shown.
			if (isedit) {
				if (haveCanShowGoods(position)) {
					viewHolder.mainLayout.setVisibility(View.VISIBLE);
				}else {
					viewHolder.mainLayout.setVisibility(View.GONE);
				}
			}else {
				viewHolder.mainLayout.setVisibility(View.VISIBLE);
			}
			
			if (items.get(pos).isTypeSelect()) {
				viewHolder.typeSelectImg.setImageResource(R.drawable.wx_dj);
			}else {
				viewHolder.typeSelectImg.setImageResource(R.drawable.wx);
			}
			
			// Each bind replaces the listeners, so the captured pos and sci always belong to the
			// item now shown in this row.
			viewHolder.typeSelectImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (null != listener) {
						listener.typeClick(pos);
					}
				}
			});
			
			final ShoppingCarItem sci = items.get(position); 
			
			if (isedit) {
				viewHolder.priceLayout.setVisibility(View.GONE);
				
				if ("3".equals(sci.getGoods_type()) || "4".equals(sci.getGoods_type())) {
					viewHolder.butLayout.setVisibility(View.GONE);
					viewHolder.mainLayout.setVisibility(View.GONE);
				}else {
					viewHolder.butLayout.setVisibility(View.VISIBLE);
					viewHolder.mainLayout.setVisibility(View.VISIBLE);
				}
				
			}else {
				viewHolder.priceLayout.setVisibility(View.VISIBLE);
				viewHolder.butLayout.setVisibility(View.GONE);
				viewHolder.mainLayout.setVisibility(View.VISIBLE);
			}
			
			// Cancelling the pending task matters for recycled rows: without it, an image still
			// loading for the previous item could land in this row after the default image is set.
			if (!StringUtils.isEmpty( sci.getPic())) {
				loader.displayImage(sci.getPic(), viewHolder.goodsImg, options);
			} else {
				loader.cancelDisplayTask(viewHolder.goodsImg);
				viewHolder.goodsImg.setImageResource(R.drawable.default_bg_img);
			}
			/**
			 * 商品状态：3 暂无库存，4 已下架，其余不显示状态
			 */
			if ("1".equals(sci.getGoods_type())) {
				viewHolder.stateLayout.setVisibility(View.GONE);
				viewHolder.stateStr.setText("");
			}else if ("2".equals(sci.getGoods_type())) {
				viewHolder.stateLayout.setVisibility(View.GONE);
				viewHolder.stateStr.setText("");
			}else if ("3".equals(sci.getGoods_type())) {
				viewHolder.stateLayout.setVisibility(View.VISIBLE);
				viewHolder.stateStr.setText("暂无库存");
				viewHolder.stateImg.setBackgroundResource(R.drawable.no_goods_icon);
			}else if ("4".equals(sci.getGoods_type())) {
				viewHolder.stateLayout.setVisibility(View.VISIBLE);
				viewHolder.stateStr.setText("已下架");
				viewHolder.stateImg.setBackgroundResource(R.drawable.down_shelf_icon);
			}else {
				viewHolder.stateLayout.setVisibility(View.GONE);
				viewHolder.stateStr.setText("");
			}
			
			viewHolder.goodsName.setText(sci.getSku_name());
			if ("1".equals(weidianIdentify)) {
				viewHolder.curPrice.setText("￥" + sci.getBiz_price());
			}else {
				viewHolder.curPrice.setText("￥" + sci.getBranch_price());
			}
			
			// Both quantity labels are filled here and the goods_type check below decides which
			// one shows: "1" shows the "x" count, "2" shows the formatted shortage hint, any other
			// type shows neither.
			viewHolder.num.setText("x" + sci.getRecord_num());
			viewHolder.noNumStr.setText(context.getResources().getString(R.string.shoppingcar_no_goods, sci.getRecord_num()));
			
			if ("1".equals(sci.getGoods_type())) {
				viewHolder.num.setVisibility(View.VISIBLE);
				viewHolder.noNumStr.setVisibility(View.GONE);
			}else if ("2".equals(sci.getGoods_type())) {
				viewHolder.num.setVisibility(View.GONE);
				viewHolder.noNumStr.setVisibility(View.VISIBLE);
			}else {
				viewHolder.num.setVisibility(View.GONE);
				viewHolder.noNumStr.setVisibility(View.GONE);
			}
			
			viewHolder.mainLayout.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					if (listener != null) {
						listener.delete(sci);
					}
					// Returning true consumes the long press, so Android does not also deliver
					// the click to mainLayout when the press ends. A long press reports only
					// delete.
					return true;
				}
			});
			
			viewHolder.subBut.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (listener != null) {
						// The listener gets the cart id and the current count; record_num must
						// parse as an int, or Integer.parseInt throws NumberFormatException inside
						// the click.
						listener.subNum(sci.getCart_id(), Integer.parseInt(sci.getRecord_num()));
					}
				}
			});
		
			viewHolder.addBut.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (listener != null) {
						listener.addNum(sci.getCart_id(), Integer.parseInt(sci.getRecord_num()));
					}
				}
			});
			
			viewHolder.goodsNum.setText(sci.getRecord_num());
			viewHolder.goodsNum.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (listener != null) {
						listener.editNum(sci.getCart_id(), Integer.parseInt(sci.getRecord_num()));
					}
				}
			});
			
			// The tick image here is set as a background, while the category tick above uses
			// setImageResource.
			if (sci.isSelect()) {
				viewHolder.selectImg.setBackgroundResource(R.drawable.wx_dj);
			}else {
				viewHolder.selectImg.setBackgroundResource(R.drawable.wx);
			}
			
			viewHolder.selectLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					TConstants.printTag("商品类型：" + sci.getGoods_type());
					
					if (listener != null) {
						// The last argument is always false when called from a row.
						listener.select(pos,sci,sci.getGroup_diy_id(),false);
					}
				}
			});
			
			// Outside edit mode only goods_type "1" can be selected; other types keep their space
			// with INVISIBLE, go grey and lose the count. In edit mode the select box shows for
			// every visible row, so unavailable goods can be picked, for example for deletion.
			if (!isedit) {
				if (!"1".equals(sci.getGoods_type())) {
					viewHolder.selectLayout.setVisibility(View.INVISIBLE);
					viewHolder.goodsName.setTextColor(context.getResources().getColor(R.color.c_999999));
					viewHolder.curPrice.setTextColor(context.getResources().getColor(R.color.c_999999));
					viewHolder.num.setVisibility(View.GONE);
				}else {
					viewHolder.selectLayout.setVisibility(View.VISIBLE);
					viewHolder.goodsName.setTextColor(context.getResources().getColor(R.color.c_474747));
					viewHolder.curPrice.setTextColor(context.getResources().getColor(R.color.c_e05558));
					viewHolder.num.setVisibility(View.VISIBLE);
				}
			}else {
				
				viewHolder.selectLayout.setVisibility(View.VISIBLE);
			}
			
			
			viewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (listener != null) {
						listener.typeItemClick(sci);
					}
				}
			});
			
			return convertView;
		}
		
		
	    /**
	     * Builds a fresh GroupBuyShoppingCarAdapter1 on each call, copies the current edit flag
	     * into it and attaches it to the holder's inner list. A tap on any inner row reports the
	     * outer item at pos, not the inner row tapped.
	     */
	    public void handlerListData(final int pos,ViewHolder holder,ArrayList<ShoppingCarItem> goods){
	    	
	    	listAdapter = new GroupBuyShoppingCarAdapter1(context, goods);
	    	listAdapter.setEdit(isedit);
	    	holder.goodsList.setAdapter(listAdapter);
	    	
	    	holder.goodsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					TConstants.printTag("分类-Item点击：" + position);
					if (listener != null) {
						listener.typeItemClick(items.get(pos));
					}
				}
			});
	    }
		
		
		/**
		 * Returns true when buyNum is empty or below 1, false when stock is empty, and otherwise
		 * whether buyNum is no more than stock: "5" against "3" gives false, "3" against "3" gives
		 * true. Non-numeric input makes Integer.parseInt throw.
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
		 * Selects the item at pos and refreshes only when no item in the list is selected yet; if
		 * any item is already selected, nothing changes. pos must be a valid index.
		 */
		public void updateSelectAll(int pos)
		{
			ArrayList<ShoppingCarItem> goods = items;
			boolean allSelect = true;
			
			for(int i=0; i<goods.size(); i++)
			{
				if (goods.get(i).isSelect()) {
					allSelect = false;
					break;
				}
			}
			
			if (allSelect) {
				goods.get(pos).setSelect(true);
				notifyDataSetChanged();
			}
		}
		
		/**
		 * Returns the item's diy_title_name, or null when the title is empty or position is past
		 * the end.
		 */
		public String getSectionForPosition(int position) {
			
			if (position < items.size() && !StringUtils.isEmpty(items.get(position).getDiy_title_name())) {
				return items.get(position).getDiy_title_name();
			} else {
				return null;
			}
		}

		/**
		 * Linear scan for the first item with an equal, non-empty title; returns -1 when none
		 * matches, including for a null section.
		 */
		public int getPositionForSection(String section) {
			int count = items.size();
			for (int i = 0; i < count; i++) {
				String sortStr = items.get(i).getDiy_title_name();
				if (!StringUtils.isEmpty(sortStr) && sortStr.equals(section)) {
					return i;
				}
			}
			return -1;
		}
		
		/**
		 * 判断是否具有加载商品列表
		 */
		public boolean haveCanShowGoods(int position) {

			
			// Scans every item with the same title as position and returns true at the first one
			// whose goods_type is neither "3" nor "4". An item with no title always gives false,
			// as does a category whose items are all out of stock or off the shelf.
			String cur_section = getSectionForPosition(position);
			getPositionForSection(cur_section);
			boolean isVaild = false;
			
			for (int i = 0; i < items.size(); i++) {

				String section = getSectionForPosition(i);
				if (cur_section != null && cur_section.equals(section)) {

					if (!("3".equals(items.get(i).getGoods_type()) || "4".equals(items.get(i).getGoods_type()))) {
						isVaild = true;
						break;
					}
				}
			}
			return isVaild;
		}
		
		/**
		 * Cached child views of one group_buy_shoppingcar_item1 row, stored as the row's tag.
		 */
		public class ViewHolder1{
			public LinearLayout typeLayout;
			public TextView typeName;
			public ImageView typeSelectImg;
			public View line,divider;
			
			public RelativeLayout mainLayout;
			public LinearLayout priceLayout;
			public ImageView goodsImg,stateImg;
			public TextView stateStr;
			public LinearLayout stateLayout;
			public TextView goodsName;
			public TextView curPrice;
			public LinearLayout butLayout;
			public ImageView subBut,addBut;
			public TextView goodsNum;
	        public ImageView selectImg;
	        public RelativeLayout selectLayout;
	        public TextView num,noNumStr;
		}
		
		/**
		 * Holder for a row with its own inner ListView; handlerListData fills goodsList.
		 */
		public class ViewHolder{
			public LinearLayout goodsList1;
			public RelativeLayout mainLayout;
			public ImageView selectImg; 
			public ListView goodsList;
			public TextView typeName;
			public View devider;
		}
		
		
		/**
		 * Callbacks for every user action on a row; the adapter calls them only when a listener is
		 * set.
		 */
		public interface ShoppingCarTypeClickListener{

			public void typeClick(int pos);
			public void addNum(String cartId,int num);
			public void subNum(String cartId,int num);
			public void editNum(String cartId,int num);
			public void delete(ShoppingCarItem item);
			public void select(int pos,ShoppingCarItem res,String id,boolean even); 
			public void typeItemClick(ShoppingCarItem item);
		}
}
