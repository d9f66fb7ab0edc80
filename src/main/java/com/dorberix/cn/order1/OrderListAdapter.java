/*
 * Binds a list of OrderItem objects to the rows of an Android list, one row per order. The
 * constructor builds shared image options and initialises the ImageLoader singleton if needed.
 * getView then inflates or reuses a row, caches its child views in a ViewHolder tag, and copies
 * the order's status, number, time, item count, paid amount and first product into it. Both row
 * buttons forward clicks to a single ContactButListener, which callers supply through
 * setButListener.
 */
package com.dorberix.cn.order1;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class OrderListAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Held by reference, not copied. getCount and getView read it on every call, so changes made
	 * by the owner appear once the list is redrawn.
	 */
	private ArrayList<OrderItem> items;
	private ImageLoader loader=ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * Must be set before either row button is clicked, because both click handlers call it
	 * directly.
	 */
	private ContactButListener butListener;
	
	public ContactButListener getButListener() {
		return butListener;
	}

	public void setButListener(ContactButListener butListener) {
		this.butListener = butListener;
	}

	public OrderListAdapter(Context con,ArrayList<OrderItem> list){
		this.context=con;
		this.items=list;
		inflater=LayoutInflater.from(this.context);
		
		// Every row shares this one options object. The same default image covers loading, an
		// empty URI and failed loads, and RGB_565 stores two bytes per pixel instead of four.
		options=new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_bg_img)							//载入图片前稍图  
		.showImageForEmptyUri(R.drawable.default_bg_img)					//图片加载地址为空时的图片  
		.showImageOnFail(R.drawable.default_bg_img)							//图片加载失败的图片   
		.cacheInMemory(true)												//是否缓存在内存中  
		.cacheOnDisc(true)													//是否缓存在硬盘中  
		.bitmapConfig(Bitmap.Config.RGB_565) 							  
		.build();
		
		// ImageLoader is a process-wide singleton, so this check keeps a second adapter from
		// initialising it again.
		if(!loader.isInited()){
			loader.init(ImageLoaderConfiguration.createDefault(context));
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
		// The id is just the position, so it does not stay with an order if the list is reordered.
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Only a fresh row is inflated and searched; a recycled row brings back its ViewHolder
		// through its tag.
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=inflater.inflate(
					com.dorberix.cn.R.layout.order_list_item, null);
			viewHolder.orderNum=(TextView)convertView.findViewById(R.id.order_num);
			viewHolder.orderTime=(TextView)convertView.findViewById(R.id.order_time);
			viewHolder.productImg=(ImageView)convertView.findViewById(R.id.order_product_img);
			viewHolder.productName=(TextView)convertView.findViewById(R.id.order_product_name);
			viewHolder.productPrice=(TextView)convertView.findViewById(R.id.order_product_price);
			viewHolder.productNum=(TextView)convertView.findViewById(R.id.order_product_num);
			viewHolder.allPNum=(TextView)convertView.findViewById(R.id.order_product_num_hint1);
			viewHolder.allPrice=(TextView)convertView.findViewById(R.id.order_product_all_price1);
			viewHolder.orderState=(TextView)convertView.findViewById(R.id.order_product_state_str);
			viewHolder.contackBut=(Button)convertView.findViewById(R.id.order_contact);
			viewHolder.deliveryBut=(Button)convertView.findViewById(R.id.order_delivery);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		
		// Listeners are set on every bind, replacing those from the row's earlier use. They pass
		// no position or order, so the callback cannot tell which row was clicked.
		viewHolder.contackBut.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				butListener.contactClick();
			}
		});
		viewHolder.deliveryBut.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				butListener.deliveryClick();
			}
		});
		if(items!=null&&items.get(position)!=null){
			viewHolder.orderState.setText(items.get(position).getFinal_status_text());
			viewHolder.orderNum.setText(items.get(position).getOrder_sn());
			viewHolder.orderTime.setText(items.get(position).getAdd_time());
			// For example, a goods_num of "3" shows as 共3件商品.
			viewHolder.allPNum.setText("共"+items.get(position).getGoods_num()+"件商品");
			viewHolder.allPrice.setText(items.get(position).getMoney_paid());
			// Clear the goods views so a recycled row never keeps the previous order's product.
			loader.displayImage(null, viewHolder.productImg, options);
			// The text views are cleared for the same reason, so an order with no goods shows a
			// blank product area.
			viewHolder.productName.setText("");
			viewHolder.productPrice.setText("");
			viewHolder.productNum.setText("");
			
			// Only the first goods entry is shown. An order with three products shows the first
			// one's image, name, price and count, such as X 2.
			if(items.get(position).getOrder_goods()!=null&&items.get(position).getOrder_goods().size()>0){
				loader.displayImage(
						items.get(position).getOrder_goods().get(0).getSquare_img(),
						viewHolder.productImg, options);
				viewHolder.productName.setText(items.get(position).getOrder_goods().get(0).getGoods_name());
				viewHolder.productPrice.setText("￥: "+items.get(position).getOrder_goods().get(0).getGoods_price());
				viewHolder.productNum.setText("X "+items.get(position).getOrder_goods().get(0).getGoods_number());											
			}	
		}
		
		return convertView;
	}
	/**
	 * Caches the row's child views so findViewById runs once per inflated row rather than on every
	 * bind.
	 */
	private final class ViewHolder {
		public TextView orderNum;
		public TextView orderTime;
		public ImageView productImg;
		public TextView productName;
		public TextView productPrice;
		public TextView productNum;
		public TextView allPNum;
		public TextView allPrice;
		public TextView orderState;
		public Button contackBut;
		public Button deliveryBut;
	}
	/**
	 * Implemented by the owner of the list, which is told only which of the two buttons was
	 * pressed.
	 */
	public interface ContactButListener{
		void deliveryClick();
		void contactClick();
	}
	
}
