/*
 * Binds a list of group-buy goods to list rows, reusing each row's views through a ViewHolder
 * stored as the row's tag. The adapter keeps the list reference it is given, so the caller edits
 * that same list and then calls notifyDataSetChanged. The identity string picks which price and
 * buy-count fields are shown, and a caller can change it between refreshes. Cover images load
 * asynchronously, and the shared loader is initialised with defaults if nothing else has done so.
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

public class GroupBuyListAdapter extends BaseAdapter{
	/**
	 * Process-wide loader singleton, also used by any other screen that shares it.
	 */
	ImageLoader loader ;
	/**
	 * One options object for all rows: the same default drawable is shown while loading, for an
	 * empty URI and on failure, and images are cached in memory and on disk.
	 */
	DisplayImageOptions options ;
	private  LayoutInflater li;	
	private ArrayList<GroupBuyItem1> items;
	private Context context;
	/**
	 * "1" selects the business price and maximum buy count, and any other value selects the branch
	 * price and minimum buy count.
	 */
	private  String identity;
	public GroupBuyListAdapter(Context con, ArrayList<GroupBuyItem1> list) {
		super();
		this.context = con;
		this.items = list;
		loader = ImageLoader.getInstance();
		li = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg_img)
				.showImageForEmptyUri(R.drawable.default_bg_img)
				.showImageOnFail(R.drawable.default_bg_img)						
				.cacheInMemory(true)												
				.cacheOnDisk(true)												
				.bitmapConfig(Bitmap.Config.RGB_565)							
				.build();
		// Calling displayImage on an uninitialised loader would fail, so the first adapter created
		// initialises it.
		if(loader.isInited() == false){
			loader.init(ImageLoaderConfiguration.createDefault(context));
		} 
		// Defaults to the branch-price view until setIdentity supplies another value.
		identity = "2";
	}
	
	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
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
		ViewHolder vh = null;
		// A recycled row already holds its looked-up views in its tag, so findViewById runs only
		// for newly inflated rows.
		if(convertView == null){
			vh = new ViewHolder();
			convertView = li.inflate(R.layout.group_buy_item1, null);
			vh.line =  convertView.findViewById(R.id.groupbuy_item_line);
			vh.goodsImg = (ImageView) convertView.findViewById(R.id.groupbuy_item_img);
			
			vh.num_state = (TextView) convertView.findViewById(R.id.groupbuy_item_sale_num);
			vh.unifyPrice = (TextView)convertView.findViewById(R.id.groupbuy_item_advice_price);
			vh.goodsName = (TextView) convertView.findViewById(R.id.groupbuy_item_name);
			vh.icon = (ImageView) convertView.findViewById(R.id.groupbuy_item_gain);
			
			vh.curPrice = (TextView) convertView.findViewById(R.id.groupbuy_inventory_price);
			vh.saleNum = (TextView) convertView.findViewById(R.id.groupbuy_item_allprice_hint3_1);
			vh.price = (TextView) convertView.findViewById(R.id.groupbuy_item_item_allprice);
			vh.priceLayout = (LinearLayout) convertView.findViewById(R.id.groupbuy_item_price_layout1);
			vh.noGoods = (RelativeLayout) convertView.findViewById(R.id.groupbuy_item_nogoods);
			
			convertView.setTag(vh);
		}else {
			vh = (ViewHolder) convertView.getTag();
		}
		int pos = position;
		// Recycled rows can come from any position, so the divider's visibility is set both ways
		// on every bind.
		if(pos == 0 ){ //第一个不画 线条 
			vh.line.setVisibility(View.GONE);
		}else {
			vh.line.setVisibility(View.VISIBLE);
		}
		loader.displayImage(items.get(position).getCover_pic(), vh.goodsImg, options);
		
		// The sold-out overlay is shown when no_goods is empty or "1", and hidden for any other
		// value.
		if(StringUtils.isEmpty1(items.get(position).getNo_goods())){
			vh.noGoods.setVisibility(View.VISIBLE);
		}else {
			if("1".equals(items.get(position).getNo_goods()) ) {
				vh.noGoods.setVisibility(View.VISIBLE);
			} else {
				vh.noGoods.setVisibility(View.GONE);
			}
		}
		
		
		// The price layout and gain icon are hidden on every bind, so a recycled row never shows
		// them.
		vh.priceLayout.setVisibility(View.GONE);
		// For example, identity "1" shows "￥" plus the two-decimal business price and the maximum
		// buy count, while "2" shows the branch price and the minimum buy count.
		if("1".equals(identity)){
			vh.curPrice.setText("￥"+ Util.getTwoDecimal(items.get(position).getBiz_price()));
			vh.num_state.setText(context.getResources().getString(R.string.groupbuy_item__str, items.get(pos).getMax_buy_num() ));
			vh.unifyPrice.setText(context.getResources().getString(R.string.groupbuy_item_advice_price_str, items.get(pos).getOriginal_price()));
		}else {
			vh.curPrice.setText("￥"+ Util.getTwoDecimal(items.get(position).getBranch_price()));
			vh.num_state.setText(context.getResources().getString(R.string.groupbuy_item__str, items.get(pos).getMin_buy_num() ));
			vh.unifyPrice.setText(context.getResources().getString(R.string.groupbuy_item_advice_price_str,items.get(pos).getOriginal_price()));
		}
		
		vh.icon.setVisibility(View.GONE);
		// Every group tag shows the same spu name.
		if("1".equals(items.get(pos).getGroup_tag())){
			vh.goodsName.setText(items.get(pos).getSpu_name());
		} else if("2".equals(items.get(pos).getGroup_tag())) {
			vh.goodsName.setText(items.get(pos).getSpu_name());
		} else {
			vh.goodsName.setText(items.get(pos).getSpu_name());
		}
		
		vh.saleNum.setText(context.getResources().getString(R.string.groupbuy_detail_salenum, items.get(pos).getSale_num()));
		
		return convertView;
	}
	public class ViewHolder{
		public View line;
		public ImageView goodsImg;
		public TextView num_state;
		public TextView unifyPrice;
		public TextView goodsName;
		public ImageView icon;
		public TextView curPrice;
		public TextView saleNum;
		public TextView price;
		public LinearLayout priceLayout;
		public RelativeLayout noGoods;
	}
}
