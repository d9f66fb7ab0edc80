/*
 * Fills a list with one row per goods item of a group-buy order, showing name, price, quantity and
 * image, plus after-sale buttons when the order allows them. getView reads the status, order
 * number, order id and category fields on every row. It uses them to choose which buttons appear
 * and which extras the launched screens receive. An unset status matches none of the accepted
 * codes, so every row hides its after-sale block. The progress and apply screens report back to
 * the hosting activity with request codes 0 and 1.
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
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.aftersale.activity.AfterSaleProgressActivity;
import com.dorberix.cn.aftersale.activity.AftersaleOrderListActivity;
import com.dorberix.cn.aftersale.activity.ApplyAftersaleActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.ICallBack;
import com.dorberix.cn.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class GroupBuyDetailAdapter extends BaseAdapter{
	private Activity activity;
	private LayoutInflater inflater;
	private ArrayList<GroupBuyOrderGoodsItem> items;
	private ImageLoader loader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private String orderFinalStatus;
	private String orderSn, orderId, category;

	public GroupBuyDetailAdapter(Activity activity, ArrayList<GroupBuyOrderGoodsItem> list){
		this.activity = activity;
		items = list;
		inflater = LayoutInflater.from(activity);
		// The same placeholder covers loading, an empty URL and a failed load. RGB_565 uses 2
		// bytes per pixel instead of 4, which halves the memory of each cached bitmap.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_bg_img)
		.showImageForEmptyUri(R.drawable.default_bg_img)
		.showImageOnFail(R.drawable.default_bg_img)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		// The loader is a process-wide singleton, so it gets the default configuration only if
		// nothing else has initialised it.
		if(!loader.isInited()){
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
		// The id is the list position, not a goods id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled, and the holder in the tag saves repeated view lookups. Every state
		// set below must be set again on each call, or a reused row would keep the previous item's
		// buttons.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.group_buy_order_detail_item, null);
			holder.productImg = (ImageView)convertView.findViewById(R.id.order_detail_product_img);
			holder.productName = (TextView)convertView.findViewById(R.id.order_detail_product_name);
			holder.productNorms = (TextView)convertView.findViewById(R.id.order_detail_product_norms);
			holder.productPrice = (TextView)convertView.findViewById(R.id.order_detail_product_price);
			holder.productNum = (TextView)convertView.findViewById(R.id.order_detail_product_num);
			holder.aftersaleOperateLayout = (LinearLayout)convertView.findViewById(R.id.aftersale_operate_layout);
			holder.aftersaleProgressBut = (TextView)convertView.findViewById(R.id.aftersale_progress_but);
			holder.applayAftersaleBut = (TextView)convertView.findViewById(R.id.apply_aftersale_but);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.productName.setText(items.get(position).getGoods_name());
		// The price string is shown as received after the currency sign, with no number
		// formatting.
		holder.productPrice.setText("￥"+items.get(position).getGoods_price());
		holder.productNum.setText("X "+items.get(position).getGoods_number());
		loader.displayImage(items.get(position).getPic() , holder.productImg,options);
		final String canApply = items.get(position).getCan_apply();		
		// After-sale controls need status 20, 25 or 50, a can_apply that is neither empty nor "0",
		// and a category other than "7". For example, status "25", can_apply "1" and category "3"
		// show them, while can_apply "0" hides them.
		if(("20".equals(orderFinalStatus)||
				"25".equals(orderFinalStatus)||
				"50".equals(orderFinalStatus))&&(
				!"0".equals(canApply)&&!StringUtils.isEmpty(canApply))&&(
				!"7".equals(category))){
			holder.aftersaleOperateLayout.setVisibility(View.VISIBLE);					
			//显示售后订单
			int afterSaleCount = items.get(position).getAfter_sale_count();
			// A count of one opens that single case's progress screen, and it needs an after-sale
			// id. A count above one opens a list filtered by goods and order number. Zero or a
			// negative count hides the button.
			if(afterSaleCount==1){
				final String aftersaleId = items.get(position).getAfter_sale_id();
				if(!StringUtils.isEmpty(aftersaleId)){
					holder.aftersaleProgressBut.setVisibility(View.VISIBLE);
					// The listener is replaced on each bind, and it reads the item at click time
					// through the captured position.
					holder.aftersaleProgressBut.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(activity,AfterSaleProgressActivity.class);
							intent.putExtra("after_sale_id", items.get(position).getAfter_sale_id());
							intent.putExtra("order_id", orderId);
							activity.startActivityForResult(intent, 0);		
						}
					});	
				}else{
					holder.aftersaleProgressBut.setVisibility(View.GONE);
				}
			}else if(afterSaleCount>1){
				holder.aftersaleProgressBut.setVisibility(View.VISIBLE);
				holder.aftersaleProgressBut.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity,AftersaleOrderListActivity.class);					
						intent.putExtra("goods_sn", items.get(position).getGoods_sn());
						intent.putExtra("order_sn", orderSn);						
						activity.startActivity(intent);
					}		
				});
			}else{
				holder.aftersaleProgressBut.setVisibility(View.GONE);
			}				
			//显示申请售后	
			if("2".equals(canApply)){
				holder.applayAftersaleBut.setVisibility(View.GONE);
			}else{
				holder.applayAftersaleBut.setVisibility(View.VISIBLE);
			}
			// The listener is set even when the button is hidden. can_apply "3" shows an
			// expired-period notice instead of opening the form.
			holder.applayAftersaleBut.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if("3".equals(canApply)){
						DialogShow.dialogShow6(activity, "", "已超过售后期限，不可进行售后，请联系示例商城客服进行协商", "", "知道了", new ICallBack() {
							@Override
							public boolean OnCallBackDispath(boolean bSucceed, Object info) {							
								return false;
							}
						},null);
					}else{
						Intent intent = new Intent(activity,ApplyAftersaleActivity.class);
						intent.putExtra("good_id",items.get(position).getGoods_id());
						intent.putExtra("good_name", items.get(position).getGoods_name()); 
						// A goods_number that is empty or not a plain integer throws
						// NumberFormatException here on click.
						intent.putExtra("buy_num", Integer.parseInt(items.get(position).getGoods_number()));
						intent.putExtra("img_url",items.get(position).getPic());
						intent.putExtra("order_sn",orderSn);
						intent.putExtra("order_id",orderId);
						intent.putExtra("goods_sn",items.get(position).getGoods_sn());
						activity.startActivityForResult(intent,1);
					}
				}
			});
		}else{
			// The whole block is hidden so a recycled row cannot show buttons from an eligible
			// item.
			holder.aftersaleOperateLayout.setVisibility(View.GONE);
		}
		return convertView;
	}
	private final class ViewHolder{
		public ImageView productImg;
		public TextView productName;
		public TextView productNorms;
		public TextView productPrice;
		public TextView productNum;
		public LinearLayout aftersaleOperateLayout;
		public TextView aftersaleProgressBut;
		public TextView applayAftersaleBut;
	}
	/**
	 * Rows already on screen keep their old buttons until the adapter redraws them.
	 */
	public void  setOrderFinalStatus(String orderFinalStatus ){
		this.orderFinalStatus = orderFinalStatus;
	}
	
	public void setOrderSn(String orderSn){
		this.orderSn = orderSn;
	}
	public void setOrderId(String orderId){
		this.orderId = orderId;
	}
	public void setCategory(String category){
		this.category = category;
	}
	

}
