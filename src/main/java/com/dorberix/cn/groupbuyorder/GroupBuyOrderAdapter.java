/*
 * Binds a list of group-buy order records to list rows. Each row shows a header, a formatted time,
 * up to five product slots with a "more" link, the totals, the status text and a set of action
 * buttons whose visibility depends on the record's status, type, category, virtual, outer and
 * receipt fields. getView reuses rows through a ViewHolder kept in the view's tag, so every branch
 * must set each view both shown and hidden. Button clicks pass order id or sn and the position to
 * the ContactButListener, or open the detail activity directly. The isXiaoMao flag is applied last
 * and overrides the button choices made before it.
 */
package com.dorberix.cn.groupbuyorder;

import android.app.Activity;
import android.content.Intent;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class GroupBuyOrderAdapter extends BaseAdapter{
	private final String TAG = getClass().getSimpleName();
	/**
	 * The shared ImageLoader singleton; the constructor gives it a default configuration only if
	 * nothing else has initialised it.
	 */
	private ImageLoader loader = ImageLoader.getInstance(); 
	private Activity activity;
	/**
	 * The caller's list is held directly rather than copied, so changes to it appear in rows the
	 * next time they are bound.
	 */
	private ArrayList<GroupBuyOrderListItem> items;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	/**
	 * When true, the header shows the consignee instead of the order number, every action button
	 * is hidden after binding, and the flag is passed on to the detail activity.
	 */
	private boolean isXiaoMao;
	
	/**
	 * Receives the button actions; only the confirm-receipt click checks it for null, so it has to
	 * be set before any other button can be clicked.
	 */
	private ContactButListener butListener;
	
	
	public boolean isXiaoMao() {
		return isXiaoMao;
	}

	public void setXiaoMao(boolean isXiaoMao) {
		this.isXiaoMao = isXiaoMao;
	}

	public ContactButListener getButListener() {
		return butListener;
	}

	public void setButListener(ContactButListener butListener) {
		this.butListener = butListener;
	}



	/**
	 * Builds one set of display options shared by every product image; loading, empty-URI and
	 * failure all show the same default drawable, and RGB_565 decoding uses two bytes per pixel
	 * instead of four.
	 */
	public GroupBuyOrderAdapter(Activity con,ArrayList<GroupBuyOrderListItem> list){
		activity = con;
		items = list;
		inflater = LayoutInflater.from(activity);
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_bg_img) //设置图片在下载期间显示的图片  
		.showImageForEmptyUri(R.drawable.default_bg_img)//设置图片Uri为空或是错误的时候显示的图片  
		.showImageOnFail(R.drawable.default_bg_img)  //设置图片加载/解码过程中错误时候显示的图片  
		.cacheInMemory(true)//设置下载的图片是否缓存在内存中   
		.cacheOnDisk(true)  //设置下载的图片是否缓存在SD卡中   
		.bitmapConfig(Bitmap.Config.RGB_565) //设置图片的解码类型
		.build();
		/**初始化图片加载器**/
		if (!loader.isInited()) {
			// init acts on the process-wide singleton, so it is skipped when another screen has
			// already configured it.
			loader.init(ImageLoaderConfiguration.createDefault(activity));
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
		// The id is just the position, so ids do not stay with an order when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null ;
		
		// A fresh row is inflated and every child view is looked up once here; the holder then
		// saves these lookups on later bindings.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.group_buy_order_item,null);

			viewHolder.orderNum = (TextView) convertView.findViewById(R.id.groupbuy_num);
			viewHolder.orderTime = (TextView) convertView.findViewById(R.id.groupbuy_time);

			viewHolder.goodList = (LinearLayout) convertView.findViewById(R.id.groupbuy_order_good_list_layout);
			viewHolder.goodItem1 = (RelativeLayout) convertView.findViewById(R.id.good_item_info1);
			viewHolder.goodItem2 = (RelativeLayout) convertView.findViewById(R.id.good_item_info2);
			viewHolder.goodItem3 = (RelativeLayout) convertView.findViewById(R.id.good_item_info3);
			viewHolder.goodItem4 = (RelativeLayout) convertView.findViewById(R.id.good_item_info4);
			viewHolder.goodItem5 = (RelativeLayout) convertView.findViewById(R.id.good_item_info5);

			viewHolder.goodHolder1 = new GoodViewHolder();
			// The five slot layouts reuse the same child ids, so each lookup is scoped to its own
			// slot container; searching convertView would return the first slot's views every
			// time.
			viewHolder.goodHolder1.productImg = (ImageView) viewHolder.goodItem1.findViewById(R.id.order_detail_product_img);
			viewHolder.goodHolder1.productName = (TextView) viewHolder.goodItem1.findViewById(R.id.order_detail_product_name);
			viewHolder.goodHolder1.productNorms = (TextView) viewHolder.goodItem1.findViewById(R.id.order_detail_product_norms);
			viewHolder.goodHolder1.productNum = (TextView) viewHolder.goodItem1.findViewById(R.id.order_detail_product_num);
			viewHolder.goodHolder1.productPrice = (TextView) viewHolder.goodItem1.findViewById(R.id.order_detail_product_price);

			viewHolder.goodHolder2 = new GoodViewHolder();
			viewHolder.goodHolder2.productImg = (ImageView) viewHolder.goodItem2.findViewById(R.id.order_detail_product_img);
			viewHolder.goodHolder2.productName = (TextView) viewHolder.goodItem2.findViewById(R.id.order_detail_product_name);
			viewHolder.goodHolder2.productNorms = (TextView) viewHolder.goodItem2.findViewById(R.id.order_detail_product_norms);
			viewHolder.goodHolder2.productNum = (TextView) viewHolder.goodItem2.findViewById(R.id.order_detail_product_num);
			viewHolder.goodHolder2.productPrice = (TextView) viewHolder.goodItem2.findViewById(R.id.order_detail_product_price);
			
			viewHolder.goodHolder3 = new GoodViewHolder();
			viewHolder.goodHolder3.productImg = (ImageView) viewHolder.goodItem3.findViewById(R.id.order_detail_product_img);
			viewHolder.goodHolder3.productName = (TextView) viewHolder.goodItem3.findViewById(R.id.order_detail_product_name);
			viewHolder.goodHolder3.productNorms = (TextView) viewHolder.goodItem3.findViewById(R.id.order_detail_product_norms);
			viewHolder.goodHolder3.productNum = (TextView) viewHolder.goodItem3.findViewById(R.id.order_detail_product_num);
			viewHolder.goodHolder3.productPrice = (TextView) viewHolder.goodItem3.findViewById(R.id.order_detail_product_price);
			
			viewHolder.goodHolder4 = new GoodViewHolder();
			viewHolder.goodHolder4.productImg = (ImageView) viewHolder.goodItem4.findViewById(R.id.order_detail_product_img);
			viewHolder.goodHolder4.productName = (TextView) viewHolder.goodItem4.findViewById(R.id.order_detail_product_name);
			viewHolder.goodHolder4.productNorms = (TextView) viewHolder.goodItem4.findViewById(R.id.order_detail_product_norms);
			viewHolder.goodHolder4.productNum = (TextView) viewHolder.goodItem4.findViewById(R.id.order_detail_product_num);
			viewHolder.goodHolder4.productPrice = (TextView) viewHolder.goodItem4.findViewById(R.id.order_detail_product_price);
			
			viewHolder.goodHolder5 = new GoodViewHolder();
			viewHolder.goodHolder5.productImg = (ImageView) viewHolder.goodItem5.findViewById(R.id.order_detail_product_img);
			viewHolder.goodHolder5.productName = (TextView) viewHolder.goodItem5.findViewById(R.id.order_detail_product_name);
			viewHolder.goodHolder5.productNorms = (TextView) viewHolder.goodItem5.findViewById(R.id.order_detail_product_norms);
			viewHolder.goodHolder5.productNum = (TextView) viewHolder.goodItem5.findViewById(R.id.order_detail_product_num);
			viewHolder.goodHolder5.productPrice = (TextView) viewHolder.goodItem5.findViewById(R.id.order_detail_product_price);
			
			
			viewHolder.moreGoodButLayout = (LinearLayout) convertView.findViewById(R.id.more_goods_but_layout);
			viewHolder.moreGoodBut = (TextView) convertView.findViewById(R.id.more_goods_but);
			
			viewHolder.allPNum = (TextView) convertView.findViewById(R.id.groupbuy_product_num_hint1);
			viewHolder.allPrice = (TextView) convertView.findViewById(R.id.groupbuy_product_all_price1);

			viewHolder.orderState = (TextView) convertView.findViewById(R.id.groupbuy_product_state_str);
			viewHolder.paymentBut = (TextView) convertView.findViewById(R.id.groupbuy_pay);
			viewHolder.wuLiu = (TextView) convertView.findViewById(R.id.groupbuy_wuliu);
			viewHolder.cancelOrderBut = (TextView) convertView.findViewById(R.id.groupbuy_cancel_order);
			viewHolder.delOrderBut = (TextView) convertView.findViewById(R.id.groupbuy_del_order);
			viewHolder.lookupBut = (TextView) convertView.findViewById(R.id.groupbuy_lookup);
			viewHolder.aftersaleProgress = (TextView) convertView.findViewById(R.id.groupbuy_aftersale_progress);
			viewHolder.verifyReceipt = (TextView) convertView.findViewById(R.id.groupbuy_verify_receipt);
			
			// Storing the holder in the tag lets a recycled row skip all of the findViewById calls
			// above.
			convertView.setTag(viewHolder);	

		}else{
			// A recycled row keeps the previous order's visibility and listeners, which is why
			// each check below sets both VISIBLE and GONE.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final int pos = position;
		String finalStatus = items.get(position).getFinal_status();
		
		// Pay appears only for status "0" when the order has at least one good.
		if("0".equals(items.get(pos).getFinal_status()) 
				&& items.get(pos).getOrder_goods() != null && items.get(pos).getOrder_goods().size() > 0) {
			viewHolder.paymentBut.setVisibility(View.VISIBLE);
			viewHolder.paymentBut.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The listener reads items.get(pos) at click time, so it uses whatever record
					// sits at that index when the click happens.
					butListener.payment(items.get(pos).getOrder_id(), items.get(pos).getOrder_sn(), position);
				}
			});
		}else {
			viewHolder.paymentBut.setVisibility(View.GONE);
		}
		
		/**
		 * 取消订单按钮，兑换订单和97类订单不显示
		 */
		if(!items.get(position).getOrder_type().equals(GroupBuyOrderConstants.TYPE_EXCHANGE_ORDER) && !items.get(position).getOrder_type().equals("97") 
				&& ("0".equals(finalStatus) || (!"7".equals(items.get(position).getCategory()) && "10".equals(finalStatus)) )){
			// Shown for status "0", or for status "10" when the category is not "7". For example,
			// type "1", status "10" and category "7" hides it. getOrder_type is dereferenced
			// directly, so it must not be null.
			viewHolder.cancelOrderBut.setVisibility(View.VISIBLE);
			viewHolder.cancelOrderBut.setOnClickListener( new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					butListener.cancelOrder(items.get(pos).getOrder_id(), pos);
				}
			});
		}else {
			viewHolder.cancelOrderBut.setVisibility(View.GONE);
		}
		
		// The lookup button's visibility is not set here; it is changed only by the isXiaoMao
		// block at the end.
		viewHolder.lookupBut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				butListener.lookupOrder(items.get(pos).getOrder_id(), items.get(pos).getOrder_sn(), position);
			}
		});
		
		/**
		 * 物流查看按钮，虚拟商品不显示
		 */
		if ( ("20".equals(finalStatus) || "25".equals(finalStatus) || "50".equals(finalStatus)) && !"1".equals(items.get(position).getGoods_virtual())){
			// Logistics also requires is_outer to be "0"; any other value hides the button even
			// for status 20, 25 or 50.
			if ("0".equals(items.get(pos).getIs_outer())) {
				viewHolder.wuLiu.setVisibility(View.VISIBLE);
				viewHolder.wuLiu.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						butListener.lookWuLiu(items.get(pos).getOrder_sn());
					}
				});

			}else {
				viewHolder.wuLiu.setVisibility(View.GONE);
			}

		}else {
			viewHolder.wuLiu.setVisibility(View.GONE);
		}
		
		/**
		 * 删除订单按钮
		 */
		if ("45".equals(items.get(position).getFinal_status()) || "40".equals(items.get(position).getFinal_status())) {
			// Delete is offered only for statuses "40" and "45".
			viewHolder.delOrderBut.setVisibility(View.VISIBLE);
			viewHolder.delOrderBut.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					butListener.delOrder(items.get(position).getOrder_id(), position);
				}
			});

		}else {
			viewHolder.delOrderBut.setVisibility(View.GONE);
		}
		
		// For status "45", a local string chosen by cancel_user ("0" versus anything else)
		// replaces the server text; every other status shows final_status_text as it was sent.
		if("45".equals(items.get(position).getFinal_status())){
			if("0".equals(items.get(position).getCancel_user())){
				viewHolder.orderState.setText(R.string.group_order_canceled_by_system);
			}else{
				viewHolder.orderState.setText(R.string.group_order_canceled_by_user);
			}
		}else{
			viewHolder.orderState.setText(items.get(position).getFinal_status_text());
		}
		
		if(!GroupBuyOrderConstants.DEFAULT_RECEIPT.equals(items.get(pos).getDefault_receipt())
				&& "20".equals(finalStatus)){
			// Confirm receipt needs status "20" and a default_receipt other than DEFAULT_RECEIPT;
			// a record with default_receipt "1" never shows it.
			viewHolder.verifyReceipt.setVisibility(View.VISIBLE);
			viewHolder.verifyReceipt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(butListener != null){
						butListener.confirmReceiptOrder(items.get(position).getOrder_id(), position);
					}
				}
			});
		}else{
			viewHolder.verifyReceipt.setVisibility(View.GONE);
		}
		
		// A null or empty goods list hides both the product block and the "more" link.
		if(items.get(position).getOrder_goods() == null || items.get(position).getOrder_goods().size() <= 0){
			viewHolder.goodList.setVisibility(View.GONE);
			viewHolder.moreGoodButLayout.setVisibility(View.GONE);
		}else{
			
			int goodsNum = items.get(position).getOrder_goods().size();
			
			// With 1 to 4 goods the first goodsNum slots are filled and the rest are hidden. The
			// "goodsNum < 2" branch only ever sees 1, because 0 was handled above, so each
			// setGoodInfo index stays below the list size.
			if(goodsNum < 5){
				viewHolder.moreGoodButLayout.setVisibility(View.GONE);
				if(goodsNum < 2){
					setGoodVisible(viewHolder.goodItem1,View.VISIBLE);
					setGoodVisible(viewHolder.goodItem2,View.GONE);
					setGoodVisible(viewHolder.goodItem3,View.GONE);
					setGoodVisible(viewHolder.goodItem4,View.GONE);
					setGoodVisible(viewHolder.goodItem5,View.GONE);
					setGoodInfo(position,0,viewHolder.goodHolder1);

				}else if(goodsNum < 3){
					setGoodVisible(viewHolder.goodItem1,View.VISIBLE);
					setGoodVisible(viewHolder.goodItem2,View.VISIBLE);
					setGoodVisible(viewHolder.goodItem3,View.GONE);
					setGoodVisible(viewHolder.goodItem4,View.GONE);
					setGoodVisible(viewHolder.goodItem5,View.GONE);
					setGoodInfo(position,0,viewHolder.goodHolder1);
					setGoodInfo(position,1,viewHolder.goodHolder2);
				}else if(goodsNum < 4){
					setGoodVisible(viewHolder.goodItem1,View.VISIBLE);
					setGoodVisible(viewHolder.goodItem2,View.VISIBLE);
					setGoodVisible(viewHolder.goodItem3,View.VISIBLE);
					setGoodVisible(viewHolder.goodItem4,View.GONE);
					setGoodVisible(viewHolder.goodItem5,View.GONE);
					setGoodInfo(position,0,viewHolder.goodHolder1);
					setGoodInfo(position,1,viewHolder.goodHolder2);
					setGoodInfo(position,2,viewHolder.goodHolder3);
				}else{
					setGoodVisible(viewHolder.goodItem1,View.VISIBLE);
					setGoodVisible(viewHolder.goodItem2,View.VISIBLE);
					setGoodVisible(viewHolder.goodItem3,View.VISIBLE);
					setGoodVisible(viewHolder.goodItem4,View.VISIBLE);
					setGoodVisible(viewHolder.goodItem5,View.GONE);
					setGoodInfo(position,0,viewHolder.goodHolder1);
					setGoodInfo(position,1,viewHolder.goodHolder2);
					setGoodInfo(position,2,viewHolder.goodHolder3);
					setGoodInfo(position,3,viewHolder.goodHolder4);
				}
			}else{
				// Five or more goods fill all five slots with indices 0 to 4.
				setGoodVisible(viewHolder.goodItem1,View.VISIBLE);
				setGoodVisible(viewHolder.goodItem2,View.VISIBLE);
				setGoodVisible(viewHolder.goodItem3,View.VISIBLE);
				setGoodVisible(viewHolder.goodItem4,View.VISIBLE);
				setGoodVisible(viewHolder.goodItem5,View.VISIBLE);
				setGoodInfo(position,0,viewHolder.goodHolder1);
				setGoodInfo(position,1,viewHolder.goodHolder2);
				setGoodInfo(position,2,viewHolder.goodHolder3);
				setGoodInfo(position,3,viewHolder.goodHolder4);
				setGoodInfo(position,4,viewHolder.goodHolder5);
				
				if(goodsNum == 5){
					viewHolder.moreGoodButLayout.setVisibility(View.GONE);
				}else{
					viewHolder.moreGoodButLayout.setVisibility(View.VISIBLE);
					// Shows the count of goods beyond the five displayed, e.g. 7 goods gives 7 - 5
					// = 2.
					viewHolder.moreGoodBut.setText("还有"+(goodsNum-5)+"件商品");
					viewHolder.moreGoodBut.setVisibility(View.VISIBLE);
					viewHolder.moreGoodBut.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {//跳详情
							Intent intent = new Intent();
							// Opens the detail activity with page type "2", the order id and sn,
							// the isXiaoMao flag and the logistic URL. Request code 1001 routes
							// the result back to the host activity's onActivityResult.
							intent.setClass(activity, GroupBuyDetailActivity.class);
							intent.putExtra(GroupBuyOrderConstants.KEY_PAGE_TYPE, "2");
							intent.putExtra(GroupBuyOrderConstants.KEY_ORDER_ID, items.get(position).getOrder_id());
							intent.putExtra(GroupBuyOrderConstants.KEY_ORDER_SN, items.get(position).getOrder_sn());
							intent.putExtra(GroupBuyOrderConstants.KEY_IS_XIAO_MAO, isXiaoMao);
							intent.putExtra("logistic_url", items.get(position).getLogistic_url());
							activity.startActivityForResult(intent,1001);
						}
					});
				}
			}
			// The list is shown again here because a recycled row may have hidden it for an order
			// with no goods.
			viewHolder.goodList.setVisibility(View.VISIBLE);
		}
		
		
		if(isXiaoMao){
			// An empty or null consignee leaves only the label, without "null".
			viewHolder.orderNum.setText("收货人："+(StringUtils.isEmpty(items.get(position).getConsignee()) ?"":items.get(position).getConsignee()));
		}else{
			viewHolder.orderNum.setText("订单号 " + items.get(position).getOrder_sn());
		}
		// add_time holds seconds since the epoch as text; it is multiplied by 1000 for Date's
		// milliseconds and formatted in the device's default time zone. Non-digit text makes
		// parseLong throw.
		String orderTime = items.get(position).getAdd_time();
		if(orderTime!=null && !orderTime.isEmpty()){
			 String pattern = "yyyy-MM-dd HH:mm:ss";
			Date date = new Date( Long.parseLong(orderTime)*1000L );
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			viewHolder.orderTime.setText(sdf.format(date));
		}else{
			viewHolder.orderTime.setText("");
		}
		// The count comes from the record's goods_num field, not from the size of order_goods.
		viewHolder.allPNum.setText("共"+items.get(position).getGoods_num()+"件商品");
		String realMoneyPay = items.get(position).getReal_money_pay();
		// An empty amount shows as "0.00" instead of leaving the price placeholder blank.
		if(StringUtils.isEmpty(realMoneyPay)){
			realMoneyPay = "0.00";
		}
		viewHolder.allPrice.setText(activity.getResources().getString(R.string.groupbuy_order_price_unit, realMoneyPay));

		//小猫订单列表去掉部分功能
		if(isXiaoMao){
			// Runs after all the checks above, so in this mode it hides every action button
			// whatever the status decided, including lookup and after-sale progress.
			viewHolder.lookupBut.setVisibility(View.GONE);
			viewHolder.paymentBut.setVisibility(View.GONE);
			viewHolder.wuLiu.setVisibility(View.GONE);
			viewHolder.cancelOrderBut.setVisibility(View.GONE);
			viewHolder.delOrderBut.setVisibility(View.GONE);
			viewHolder.aftersaleProgress.setVisibility(View.GONE);
			viewHolder.verifyReceipt.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	/**
	 * 初始化商品Item
	 * @param positionItem 子类属于父类的第几个item
	 * @param positionChild	在product item里面属于第几个子item
	 */
	private void setGoodInfo(int positionItem, int positionChild,GoodViewHolder viewHolder){

		// Each field is read again from items by both indices; the caller's branch ensures
		// positionChild is within order_goods.
		loader.displayImage(items.get(positionItem).getOrder_goods().get(positionChild).getOriginal_img(), viewHolder.productImg, options);
		viewHolder.productName.setText(items.get(positionItem).getOrder_goods().get(positionChild).getGoods_name());
		viewHolder.productPrice.setText("￥"+items.get(positionItem).getOrder_goods().get(positionChild).getGoods_price());
		viewHolder.productNum.setText("x "+items.get(positionItem).getOrder_goods().get(positionChild).getGoods_number());
	}
	private void setGoodVisible(View view,int visibility){
		view.setVisibility(visibility);
	}

	/**
	 * Holds one row's views so they are looked up once per inflated row; it is stored as the row
	 * view's tag.
	 */
	public final class ViewHolder{

		public TextView orderNum;
		public TextView orderTime;


		public LinearLayout goodList;
		
		/**
		 * Fixed slots mapped to good_item_info1 to 5; goodHolder1 to 5 hold the views inside the
		 * slot with the same number.
		 */
		public RelativeLayout goodItem1 ;
		public RelativeLayout goodItem2 ;
		public RelativeLayout goodItem3 ;
		public RelativeLayout goodItem4 ;
		public RelativeLayout goodItem5 ;
		public GoodViewHolder goodHolder1;
		public GoodViewHolder goodHolder2;
		public GoodViewHolder goodHolder3;
		public GoodViewHolder goodHolder4;
		public GoodViewHolder goodHolder5;
		
		public LinearLayout moreGoodButLayout;
		public TextView moreGoodBut;
		

		public TextView allPNum;
		public TextView allPrice;
		

		public TextView orderState;
		public TextView lookupBut;
		public TextView paymentBut;
		public TextView wuLiu;
		public TextView aftersaleProgress;
		public TextView cancelOrderBut;
		public TextView delOrderBut;
		public TextView verifyReceipt;
	}

	/**
	 * Callbacks for row actions; each receives the list index captured when the row was bound.
	 */
	public interface ContactButListener{
		public void cancelOrder(String  order_id, int positon);
		public void delOrder(String order_id, int postion);
		public void lookupOrder(String order_id, String order_sn,int position);
		public void payment(String order_id, String order_sn,int position);
		public void confirmReceiptOrder(String order_id, int postion);
		public void lookWuLiu(String orderSn);
	}
	
	/**
	 * Views inside one product slot, looked up within that slot's own container.
	 */
	public final class GoodViewHolder{
		public ImageView productImg ;
		public TextView productName ;
		public TextView productNorms;
		public TextView productNum ;
		public TextView productPrice;
	} 
	
}
