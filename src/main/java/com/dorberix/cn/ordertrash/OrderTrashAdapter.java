/*
 * Binds each OrderTrashListItem into a row inflated from order_trash_item for a ListView-style
 * adapter, showing up to five goods, an order state line, the order number or consignee, a
 * deletion time, the goods total and the paid amount. Rows are recycled through a ViewHolder
 * stored as the view's tag, so getView either builds the holder once or reads it back. Goods
 * images come from the shared Universal Image Loader singleton, which the constructor configures
 * if no one has yet. Tapping "buy again" passes the row's order id to a listener registered
 * through setButListener, and the "more goods" text opens GroupBuyDetailActivity for a result.
 */
package com.dorberix.cn.ordertrash;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.groupbuyorder.GroupBuyDetailActivity;
import com.dorberix.cn.groupbuyorder.OrderTrashListItem;
import com.dorberix.cn.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * 订单回收站适配器
 */
public class OrderTrashAdapter extends BaseAdapter {
	/**
	 * Passed as the log tag to TConstants.printLogD in getView.
	 */
	private final String TAG = getClass().getSimpleName();
	
	/**
	 * The caller's list is stored by reference, not copied, so every position used by getCount,
	 * getItem and getView indexes straight into it.
	 */
	private ArrayList<OrderTrashListItem> items;
	private LayoutInflater inflater;
	private Activity activity;
	/**
	 * Process-wide singleton, so its configuration and caches are shared with any other code that
	 * uses ImageLoader.
	 */
	private ImageLoader loader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * Sent as the is_xiao_mao extra when the detail screen is opened.
	 */
	private boolean isXiaoMao;

	// 再来一单监听
	public interface ContactButListener {
		/**
		 * Receives the order id of the row whose button was tapped.
		 */
		public void buyAgain(String orderId);

	}

	/**
	 * Stays null until setButListener is called; taps on "buy again" do nothing while it is null.
	 */
	private ContactButListener butListener;

	public void setButListener(ContactButListener butListener) {
		this.butListener = butListener;
	}

	/**
	 * Every display state (loading, empty URI, failure) falls back to default_bg_img, and RGB_565
	 * uses two bytes per pixel instead of four.
	 */
	public OrderTrashAdapter(Activity con,
							 ArrayList<OrderTrashListItem> list) {
		activity = con;
		items = list;
		inflater = LayoutInflater.from(activity);

		// ImageLoader初始化
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg_img)
				.showImageForEmptyUri(R.drawable.default_bg_img)
				.showImageOnFail(R.drawable.default_bg_img).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// Initialise only when the singleton has no configuration yet, so a configuration set up
		// elsewhere is kept.
		if (!loader.isInited()) {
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
		// The id is just the position, so it does not follow an item if the list is reordered.
		return position;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		TConstants.printLogD(TAG, "getView", "convertView = "+convertView);
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent means the layout_* attributes on the row's root element
			// are not applied.
			convertView = inflater.inflate(R.layout.order_trash_item, null);
			holder.orderNum = (TextView) convertView
					.findViewById(R.id.groupbuy_num);
			holder.goodList = ((LinearLayout) convertView.findViewById(R.id.groupbuy_order_good_list_layout));
			holder.goodItem1 = ((RelativeLayout) convertView.findViewById(R.id.good_item_info1));
			holder.goodItem2 = ((RelativeLayout) convertView.findViewById(R.id.good_item_info2));
			holder.goodItem3 = ((RelativeLayout) convertView.findViewById(R.id.good_item_info3));
			holder.goodItem4 = ((RelativeLayout) convertView.findViewById(R.id.good_item_info4));
			holder.goodItem5 = ((RelativeLayout) convertView.findViewById(R.id.good_item_info5));
			// 一个商品信息部分
			holder.goodHolder1 = new GoodViewHolder();
			// All five slots reuse the same child ids, so each lookup is scoped to its slot's
			// RelativeLayout; searching from convertView would return the first slot's views every
			// time.
			holder.goodHolder1.productImg = ((ImageView) holder.goodItem1.findViewById(R.id.order_detail_product_img));
			holder.goodHolder1.productName = ((TextView) holder.goodItem1.findViewById(R.id.order_detail_product_name));
			holder.goodHolder1.productNorms = ((TextView) holder.goodItem1.findViewById(R.id.order_detail_product_norms));
			holder.goodHolder1.productNum = ((TextView) holder.goodItem1.findViewById(R.id.order_detail_product_num));
			holder.goodHolder1.productPrice = ((TextView) holder.goodItem1.findViewById(R.id.order_detail_product_price));
			holder.goodHolder2 = new GoodViewHolder();
			holder.goodHolder2.productImg = ((ImageView) holder.goodItem2.findViewById(R.id.order_detail_product_img));
			holder.goodHolder2.productName = ((TextView) holder.goodItem2.findViewById(R.id.order_detail_product_name));
			holder.goodHolder2.productNorms = ((TextView) holder.goodItem2.findViewById(R.id.order_detail_product_norms));
			holder.goodHolder2.productNum = ((TextView) holder.goodItem2.findViewById(R.id.order_detail_product_num));
			holder.goodHolder2.productPrice = ((TextView) holder.goodItem2.findViewById(R.id.order_detail_product_price));
			holder.goodHolder3 = new GoodViewHolder();
			holder.goodHolder3.productImg = ((ImageView) holder.goodItem3.findViewById(R.id.order_detail_product_img));
			holder.goodHolder3.productName = ((TextView) holder.goodItem3.findViewById(R.id.order_detail_product_name));
			holder.goodHolder3.productNorms = ((TextView) holder.goodItem3.findViewById(R.id.order_detail_product_norms));
			holder.goodHolder3.productNum = ((TextView) holder.goodItem3.findViewById(R.id.order_detail_product_num));
			holder.goodHolder3.productPrice = ((TextView) holder.goodItem3.findViewById(R.id.order_detail_product_price));
			holder.goodHolder4 = new GoodViewHolder();
			holder.goodHolder4.productImg = ((ImageView) holder.goodItem4.findViewById(R.id.order_detail_product_img));
			holder.goodHolder4.productName = ((TextView) holder.goodItem4.findViewById(R.id.order_detail_product_name));
			holder.goodHolder4.productNorms = ((TextView) holder.goodItem4.findViewById(R.id.order_detail_product_norms));
			holder.goodHolder4.productNum = ((TextView) holder.goodItem4.findViewById(R.id.order_detail_product_num));
			holder.goodHolder4.productPrice = ((TextView) holder.goodItem4.findViewById(R.id.order_detail_product_price));
			holder.goodHolder5 = new GoodViewHolder();
			holder.goodHolder5.productImg = ((ImageView) holder.goodItem5.findViewById(R.id.order_detail_product_img));
			holder.goodHolder5.productName = ((TextView) holder.goodItem5.findViewById(R.id.order_detail_product_name));
			holder.goodHolder5.productNorms = ((TextView) holder.goodItem5.findViewById(R.id.order_detail_product_norms));
			holder.goodHolder5.productNum = ((TextView) holder.goodItem5.findViewById(R.id.order_detail_product_num));
			holder.goodHolder5.productPrice = ((TextView) holder.goodItem5.findViewById(R.id.order_detail_product_price));
			// 更多商品按钮
			holder.moreGoodButLayout = ((LinearLayout) convertView.findViewById(R.id.more_goods_but_layout));
			holder.moreGoodBut = ((TextView) convertView.findViewById(R.id.more_goods_but));
			holder.allPNum = (TextView) convertView
				.findViewById(R.id.groupbuy_product_num_hint1);
			holder.allPrice = (TextView) convertView
				.findViewById(R.id.groupbuy_product_all_price1);
			holder.orderState = (TextView) convertView
				.findViewById(R.id.groupbuy_product_state_str);
			holder.buyAgain = (Button) convertView.findViewById(R.id.buy_again);
			holder.deleteOrderTime = (TextView) convertView.findViewById(R.id.delete_order_time);
			// Storing the holder lets a recycled row skip every findViewById call above.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 再来一单监听
		holder.buyAgain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (butListener != null) {
					butListener.buyAgain(items.get(position).getOrder_id());

				}
			}
		});
		// 绑定数据
		if (items.get(position).getOrder_goods() != null
				&& items.get(position).getOrder_goods().size() > 0) {
			// Slots are filled from index 0 in order, so a count of 3 shows slots one to three and
			// hides four and five, and a count of 7 shows all five slots plus "还有2件商品".
			int goodsNum = items.get(position).getOrder_goods().size();//获取商品数目
			if(goodsNum < 5) {
				// 商品个数小于5个，不需要更多商品按钮
				holder.moreGoodButLayout.setVisibility(View.GONE);
				if(goodsNum < 2) {
					// 一个商品
					setGoodVisible(holder.goodItem1, View.VISIBLE);
					setGoodVisible(holder.goodItem2, View.GONE);
					setGoodVisible(holder.goodItem3, View.GONE);
					setGoodVisible(holder.goodItem4, View.GONE);
					setGoodVisible(holder.goodItem5, View.GONE);
					
					setGoodInfo(position, 0, holder.goodHolder1);
				} else if (goodsNum < 3) {
					// 两个商品
					setGoodVisible(holder.goodItem1, View.VISIBLE);
					setGoodVisible(holder.goodItem2, View.VISIBLE);
					setGoodVisible(holder.goodItem3, View.GONE);
					setGoodVisible(holder.goodItem4, View.GONE);
					setGoodVisible(holder.goodItem5, View.GONE);
					
					setGoodInfo(position, 0, holder.goodHolder1);
					setGoodInfo(position, 1, holder.goodHolder2);
				} else if (goodsNum < 4){
					// 三个商品
					setGoodVisible(holder.goodItem1, View.VISIBLE);
					setGoodVisible(holder.goodItem2, View.VISIBLE);
					setGoodVisible(holder.goodItem3, View.VISIBLE);
					setGoodVisible(holder.goodItem4, View.GONE);
					setGoodVisible(holder.goodItem5, View.GONE);
					
					setGoodInfo(position, 0, holder.goodHolder1);
					setGoodInfo(position, 1, holder.goodHolder2);
					setGoodInfo(position, 2, holder.goodHolder3);
				} else {
					// 四个商品
					setGoodVisible(holder.goodItem1, View.VISIBLE);
					setGoodVisible(holder.goodItem2, View.VISIBLE);
					setGoodVisible(holder.goodItem3, View.VISIBLE);
					setGoodVisible(holder.goodItem4, View.VISIBLE);
					setGoodVisible(holder.goodItem5, View.GONE);
					
					setGoodInfo(position, 0, holder.goodHolder1);
					setGoodInfo(position, 1, holder.goodHolder2);
					setGoodInfo(position, 2, holder.goodHolder3);
					setGoodInfo(position, 3, holder.goodHolder4);
				}
			} else {
				// 商品数量不少于5个, 显示前五个商品
				setGoodVisible(holder.goodItem1, View.VISIBLE);
				setGoodVisible(holder.goodItem2, View.VISIBLE);
				setGoodVisible(holder.goodItem3, View.VISIBLE);
				setGoodVisible(holder.goodItem4, View.VISIBLE);
				setGoodVisible(holder.goodItem5, View.VISIBLE);
				
				setGoodInfo(position, 0, holder.goodHolder1);
				setGoodInfo(position, 1, holder.goodHolder2);
				setGoodInfo(position, 2, holder.goodHolder3);
				setGoodInfo(position, 3, holder.goodHolder4);
				setGoodInfo(position, 4, holder.goodHolder5);
				// Exactly five goods fit the five slots, so nothing is left to link to.
				if(goodsNum == 5) {
					// 5个产品，不显示更多商品展示
					holder.moreGoodButLayout.setVisibility(View.GONE);
				} else {
					// 其他情况，显示更多商品展示
					holder.moreGoodButLayout.setVisibility(View.VISIBLE);
					holder.moreGoodBut.setText("还有"+ (goodsNum - 5) +"件商品");
					holder.moreGoodBut.setVisibility(View.VISIBLE);
					// This listener is only attached when there are more than five goods; in other
					// cases the enclosing layout is GONE, so an older listener left on a recycled
					// row cannot be tapped.
					holder.moreGoodBut.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(activity, GroupBuyDetailActivity.class);
							intent.putExtra("pagetype", "2");
							intent.putExtra("order_id",items.get(position).getOrder_id());
							intent.putExtra("order_sn",items.get(position).getOrder_sn());
							intent.putExtra("is_xiao_mao", isXiaoMao);
							// The result comes back to the hosting activity's onActivityResult
							// with request code 1001.
							activity.startActivityForResult(intent, 1001);
						}
					});
				}
			}
			
			holder.goodList.setVisibility(View.VISIBLE);	
		} else {
			// 商品为0，什么都不显示
			holder.goodList.setVisibility(View.GONE);
			holder.moreGoodButLayout.setVisibility(View.GONE);
		}

		// String.valueOf turns the getter's value into text before comparing it with "45",
		// whatever type the getter returns. For that status, a cancel_user of "0" picks the
		// system-cancelled text, and any other value, null included, picks the user-cancelled
		// text.
		if (("45").equals(String.valueOf(items.get(position).getFinal_status()))) {
			if (("0").equals(items.get(position).getCancel_user())) {
				holder.orderState
						.setText(R.string.group_order_canceled_by_system);
			} else {
				holder.orderState
						.setText(R.string.group_order_canceled_by_user);
			}
		}
		else{
			holder.orderState.setText(items.get(position).getFinal_status_text());
		}
		// 订单号或收货人
		String orderType = items.get(position).getOrder_type();
		// Order type "1" shows the order number; any other type, null included, shows the
		// consignee, or an empty name when StringUtils.isEmpty is true.
		if("1".equals(orderType)) {
			holder.orderNum.setText("订单号 " + items.get(position).getOrder_sn());
		}else{
			holder.orderNum.setText("收货人："+ (StringUtils.isEmpty(items.get(position).getConsignee()) ? "": items.get(position).getConsignee()));
		}

		String show_time = items.get(position).getShow_time();
		// The text is cleared when there is no time, because a recycled row may still show the
		// previous item's time.
		if(show_time != null && !"".equals(show_time)){
			holder.deleteOrderTime.setText("删除时间："+show_time);
		}else{
			holder.deleteOrderTime.setText("");
		}
		holder.allPNum.setText("共"+items.get(position).getGoods_total_num()+"件");
		// The paid amount is formatted into the groupbuy_order_price_unit string resource.
		holder.allPrice.setText(activity.getResources().getString(
				R.string.groupbuy_order_price_unit, items.get(position)
						.getReal_pay()));

		return convertView;
	}

	/** 设置商品信息 */
	private void setGoodInfo(int position, int goodPosition, GoodViewHolder goodHolder) {
		loader.displayImage(items.get(position).getOrder_goods().get(goodPosition).getPic(),
				goodHolder.productImg, options);
		goodHolder.productName.setText(items.get(position).getOrder_goods().get(goodPosition).getGoods_name());
		goodHolder.productPrice.setText("￥" + items.get(position).getOrder_goods().get(goodPosition).getGoods_price());
		goodHolder.productNum.setText("x "+ items.get(position).getOrder_goods().get(goodPosition).getGoods_number());
	}

	/** 设置商品Item组件的可见性 */
	private void setGoodVisible(View view, int visibility) {
		view.setVisibility(visibility);
	}

	/**
	 * Holds the views of one row so that recycling can rebind them without searching again; the
	 * goods area always has five fixed slots.
	 */
	public final class ViewHolder {
		public TextView orderNum;
		public LinearLayout goodList,moreGoodButLayout;
		public RelativeLayout goodItem1,goodItem2,goodItem3,goodItem4,goodItem5;
		public GoodViewHolder goodHolder1,goodHolder2,goodHolder3,goodHolder4,goodHolder5;
		public TextView moreGoodBut;
		public TextView allPNum, allPrice, orderState,deleteOrderTime;
		public Button buyAgain;
	}

	/**
	 * The views of a single goods slot, each found inside that slot's own layout.
	 */
	public final class GoodViewHolder {
		public ImageView productImg;
		public TextView productName, productPrice, productNorms, productNum;
	}

}
