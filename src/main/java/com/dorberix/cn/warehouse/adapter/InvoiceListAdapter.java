/*
 * Binds a list of InvoiceListItem records to rows of the invoice_list_item layout for an Android
 * list. getView reuses recycled rows through a ViewHolder kept in the view's tag. Each row shows
 * consignee, state text, goods count, amount and time, and picks which action buttons appear from
 * the item's final status code. Button clicks are passed to an optional InvoiceButListener. Up to
 * five goods are drawn in fixed slots, and a "more goods" button covers the rest. An optional
 * total from setOrderNum is shown as a header on the first row only.
 */
package com.dorberix.cn.warehouse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.warehouse.bean.InvoiceListItem;

import java.util.ArrayList;

public class InvoiceListAdapter extends BaseAdapter {

    /**
     * Total invoice count shown above row 0; with the default 0, or any negative value, the header
     * stays hidden.
     */
    private int orderNum = 0;
    
    private Context context;

    /**
     * The caller's list itself is stored and read on every getCount, getItem, getView and click,
     * so later changes to it affect what is drawn and which item a click reports.
     */
    private ArrayList<InvoiceListItem> items;

    private LayoutInflater inflater;

    /**
     * May stay null; every click handler checks it when the click happens and does nothing if it
     * is null.
     */
    private InvoiceButListener listener;

    public InvoiceListAdapter(Context con, ArrayList<InvoiceListItem> list) {
        context = con;
        items = list;
        inflater = LayoutInflater.from(context);
    }

    public InvoiceButListener getListener() {
        return listener;
    }

    public void setListener(InvoiceButListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the value; rows already on screen show it after they are next bound.
     */
    public void setOrderNum(int _orderNum) {
        orderNum = _orderNum;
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
        // The id is simply the row position, so it changes when items shift within the list.
        return position;
    }

    /**
     * Receives the row actions; getView calls each method only after checking that a listener is
     * set.
     */
    public interface InvoiceButListener {
        public void payment(String order_id, String order_sn, String goods_allfees,
                             String dis_fees, String actual_allfees);

        public void lookupOrder(String orderid, String order_sn);

        public void cancelOrder(String orderid, int position);

        public void lookWuLiu(String order_sn);
        
        /**
         * Receives the adapter row position of the invoice whose goods overflowed the five slots.
         */
        public void viewOrderDetail(int storePosition);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so the layout's root layout parameters are not resolved
            // against the list.
            convertView = inflater.inflate(R.layout.invoice_list_item, null);
            viewHolder.orderConsignee = (TextView) convertView.findViewById(R.id.invoicelist_consignee);
            viewHolder.orderState = (TextView) convertView.findViewById(R.id.invoicelist_product_state_str);
            viewHolder.allPNum = (TextView) convertView.findViewById(R.id.invoicelist_product_num_hint1);
            viewHolder.fare = (TextView) convertView.findViewById(R.id.invoicelist_product_all_price1);
            viewHolder.orderTime = (TextView) convertView.findViewById(R.id.invoicelist_time);
            viewHolder.paymentBut = (TextView) convertView.findViewById(R.id.invoicelist_pay);
            viewHolder.cancelOrderBut = (TextView) convertView.findViewById(R.id.invoicelist_cancel_order);
            viewHolder.lookupBut = (TextView) convertView.findViewById(R.id.invoicelist_lookup);
            viewHolder.wuLiu = (TextView) convertView.findViewById(R.id.invoicelist_wuliu);
            viewHolder.txtNum = (TextView) convertView.findViewById(R.id.txtNum);
            
            
            viewHolder.goodList = (LinearLayout) convertView.findViewById(R.id.order_good_list_layout);
    		// The five slots are fixed views in the layout; how many show depends on the goods
    		// count set later in getView.
    		viewHolder.goodItem1 = (RelativeLayout) convertView.findViewById(R.id.good_item_info1);
    		viewHolder.goodItem2 = (RelativeLayout) convertView.findViewById(R.id.good_item_info2);
    		viewHolder.goodItem3 = (RelativeLayout) convertView.findViewById(R.id.good_item_info3);
    		viewHolder.goodItem4 = (RelativeLayout) convertView.findViewById(R.id.good_item_info4);
    		viewHolder.goodItem5 = (RelativeLayout) convertView.findViewById(R.id.good_item_info5);
    		
    		// Every slot contains children with the same ids, so each lookup is scoped to its own
    		// slot layout; searching convertView instead would return the first slot's views each
    		// time.
    		viewHolder.goodHolder1 = new GoodViewHolder();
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
			
			
            // The holder is stored on the view so a recycled row skips all the findViewById calls
            // in the else branch.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.orderConsignee.setText("收货人: " + items.get(position).getConsignee());
        viewHolder.orderState.setText(items.get(position).getOrder_final_text());
        
        // Reset to GONE on every bind because a recycled row may carry the header from row 0;
        // without this, the header would appear on other rows.
        viewHolder.txtNum.setVisibility(View.GONE);
        if(position==0 && orderNum>0){
        	viewHolder.txtNum.setVisibility(View.VISIBLE);
        	// For example, orderNum 4 gives "共4个发货单".
        	viewHolder.txtNum.setText("共"+orderNum+"个发货单");
        }
        viewHolder.allPNum.setText("共" + items.get(position).getGoods_total_num() + "件商品");
        viewHolder.fare.setText("￥"+ items.get(position).getOrder_amount());
        viewHolder.orderTime.setText(items.get(position).getShow_time());

        // The status is compared as literals, so a null status behaves like any unknown code:
        // look-up shown, pay, cancel and logistics hidden.
        final String finalStatus = items.get(position).getOrder_final_status(); 
        // Status "0" shows the pay button in place of the look-up button; every other value shows
        // look-up.
        if("0".equals(finalStatus)){
        	 viewHolder.lookupBut.setVisibility(View.GONE);
        	 viewHolder.paymentBut.setVisibility(View.VISIBLE);
        }else{
        	viewHolder.paymentBut.setVisibility(View.GONE);
        	viewHolder.lookupBut.setVisibility(View.VISIBLE);
        }
        
        // Cancel is offered only for statuses "0" and "10".
        if ("0".equals(finalStatus) || "10".equals(finalStatus)) {
            viewHolder.cancelOrderBut.setVisibility(View.VISIBLE);
        } else {
            viewHolder.cancelOrderBut.setVisibility(View.GONE);
        }
        
        //状态为20或50时显示物流信息
        if ("20".equals(finalStatus) || "50".equals(finalStatus)) {
        	viewHolder.wuLiu.setVisibility(View.VISIBLE);
        } else {
        	viewHolder.wuLiu.setVisibility(View.GONE);
        }
        
        // Handlers are reattached on every bind so a recycled row's buttons act on the row
        // currently shown, not the one it was first created for.
        final int pos = position;
        viewHolder.paymentBut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (listener != null) {
                    // The callback gets the order id and order sn, then the item's
                    // getShipping_fee, getVquan_paid and getMoney_paid values in that order. They
                    // are read from the list at click time.
                    listener.payment(items.get(pos).getOrder_id(), items.get(pos).getOrder_sn(),
                            items.get(pos).getShipping_fee(), items.get(pos).getVquan_paid(),
                            items.get(pos).getMoney_paid());
                }
            }
        });

        viewHolder.cancelOrderBut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (listener != null) {
                    // The row position goes along with the order id, so the listener knows which
                    // entry the cancel refers to.
                    listener.cancelOrder(items.get(pos).getOrder_id(), pos);
                }
            }
        });

        viewHolder.lookupBut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (listener != null) {
                    listener.lookupOrder(items.get(pos).getOrder_id(), items.get(pos).getOrder_sn());
                }
            }
        });

        viewHolder.wuLiu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (listener != null) {
                    listener.lookWuLiu(items.get(pos).getOrder_sn());
                }
            }
        });

        // A null or empty goods list hides both the slot container and the "more" bar, so no slot
        // keeps stale content from a recycled row.
        if(items.get(position).getGoods_info()!=null && items.get(position).getGoods_info().size()>0){
        	int goodsNum = items.get(position).getGoods_info().size();
        	// The outer check ensures at least one good, so the first branch means exactly one.
        	// For example, 3 goods fall into the goodsNum < 4 branch: slots 1–3 are shown and
        	// filled from indexes 0–2, and slots 4–5 are hidden.
        	if(goodsNum < 5){
			    // Hidden for fewer than five goods, because every good fits in a slot.
			    viewHolder.moreGoodButLayout.setVisibility(View.GONE);
			    if(goodsNum < 2){
			    	setGoodVisible(viewHolder.goodItem1,View.VISIBLE);
			    	setGoodVisible(viewHolder.goodItem2,View.GONE);
			    	setGoodVisible(viewHolder.goodItem3,View.GONE);
			    	setGoodVisible(viewHolder.goodItem4,View.GONE);
			    	setGoodVisible(viewHolder.goodItem5,View.GONE);
			    	 
			    	setGoodInfo(position, 0,viewHolder.goodHolder1);
			    }else if(goodsNum < 3){
			    	setGoodVisible(viewHolder.goodItem1,View.VISIBLE);
			    	setGoodVisible(viewHolder.goodItem2,View.VISIBLE);
			    	setGoodVisible(viewHolder.goodItem3,View.GONE);
			    	setGoodVisible(viewHolder.goodItem4,View.GONE);
			    	setGoodVisible(viewHolder.goodItem5,View.GONE);
			    	 
			    	setGoodInfo(position, 0,viewHolder.goodHolder1);
		        	setGoodInfo(position, 1,viewHolder.goodHolder2);
			    }else if(goodsNum < 4){
			    	setGoodVisible(viewHolder.goodItem1,View.VISIBLE);
			    	setGoodVisible(viewHolder.goodItem2,View.VISIBLE);
			    	setGoodVisible(viewHolder.goodItem3,View.VISIBLE);
			    	setGoodVisible(viewHolder.goodItem4,View.GONE);
			    	setGoodVisible(viewHolder.goodItem5,View.GONE);
			    	 
			    	setGoodInfo(position, 0,viewHolder.goodHolder1);
		        	setGoodInfo(position, 1,viewHolder.goodHolder2);
		        	setGoodInfo(position, 2,viewHolder.goodHolder3);
			    }else{
			    	setGoodVisible(viewHolder.goodItem1,View.VISIBLE);
			    	setGoodVisible(viewHolder.goodItem2,View.VISIBLE);
			    	setGoodVisible(viewHolder.goodItem3,View.VISIBLE);
			    	setGoodVisible(viewHolder.goodItem4,View.VISIBLE);
			    	setGoodVisible(viewHolder.goodItem5,View.GONE);
			    	 
			    	setGoodInfo(position, 0,viewHolder.goodHolder1);
		        	setGoodInfo(position, 1,viewHolder.goodHolder2);
		        	setGoodInfo(position, 2,viewHolder.goodHolder3);
		        	setGoodInfo(position, 3,viewHolder.goodHolder4);
			    }
        	}else{
        		// Five or more goods fill all five slots with indexes 0–4; any goods beyond those
        		// are only counted.
        		setGoodVisible(viewHolder.goodItem1,View.VISIBLE);
    	    	setGoodVisible(viewHolder.goodItem2,View.VISIBLE);
    	    	setGoodVisible(viewHolder.goodItem3,View.VISIBLE);
    	    	setGoodVisible(viewHolder.goodItem4,View.VISIBLE);
    	    	setGoodVisible(viewHolder.goodItem5,View.VISIBLE);
    	    	 
    	    	setGoodInfo(position, 0,viewHolder.goodHolder1);
	        	setGoodInfo(position, 1,viewHolder.goodHolder2);
	        	setGoodInfo(position, 2,viewHolder.goodHolder3);
	        	setGoodInfo(position, 3,viewHolder.goodHolder4);
	        	setGoodInfo(position, 4,viewHolder.goodHolder5);
	        	
			    // Exactly five fit with nothing left over, so the bar stays hidden.
			    if(goodsNum == 5){
			    	viewHolder.moreGoodButLayout.setVisibility(View.GONE);
			    }else{
			    	viewHolder.moreGoodButLayout.setVisibility(View.VISIBLE);
			    	// For example, 7 goods gives 7 - 5 = 2, shown as "还有2件商品".
			    	viewHolder.moreGoodBut.setText("还有" + (goodsNum-5) + "件商品");
			    	viewHolder.moreGoodBut.setVisibility(View.VISIBLE);
			    	// Attached only when there is overflow; in other cases the bar is hidden, so a
			    	// handler left from an earlier binding cannot be reached.
			    	viewHolder.moreGoodBut.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(listener != null){
								// Uses the final position parameter directly, which has the same
								// value as pos.
								listener.viewOrderDetail(position);
							}
						}
					});
			    }
        	}
        	viewHolder.goodList.setVisibility(View.VISIBLE);
	    }else{
	    	viewHolder.goodList.setVisibility(View.GONE);
	    	viewHolder.moreGoodButLayout.setVisibility(View.GONE);
	    }
        
        return convertView;
    }

/**
 * position selects the row and position1 selects the good within it. Callers only pass indexes
 * below the goods list size, because getView picks the slot count from that size.
 */
private void setGoodInfo(int position,int position1,GoodViewHolder holder){
    	
		// The picture URL is handed to the image loader returned by Util, together with Util's
		// shared display options, for the slot's ImageView.
		Util.getImageLoader(context).displayImage(items.get(position).getGoods_info().get(position1).getGoods_pic(), 
				holder.productImg, Util.getDisplayImageOptions());
		holder.productName.setText(items.get(position).getGoods_info().get(position1).getGoods_name());
		// The price view is always hidden in this list. The norms view is never written here, so
		// it keeps whatever the layout defines.
		holder.productPrice.setVisibility(View.GONE);
		// For example, a goods number of 2 shows "x 2".
		holder.productNum.setText("x "+items.get(position).getGoods_info().get(position1).getGoods_number());
    }
    
    /**
     * Sets the visibility of one slot view; getView calls it for all five slots on each bind, so
     * every slot is set explicitly.
     */
    private void setGoodVisible(View view,int visible){
    	view.setVisibility(visible);
    }
    
    /**
     * Holds the child views of one goods slot, so binding a good needs no further lookups.
     */
    public final class GoodViewHolder{
		public ImageView productImg;
		public TextView productName;
		public TextView productNorms;
		public TextView productNum;
		public TextView productPrice;
	    }
    
    /**
     * Cached views for one invoice row, filled once when the row is inflated and read back from
     * the view tag on reuse.
     */
    public static class ViewHolder {

        public TextView orderConsignee;

        public TextView txtNum;
        
        //订单状态
        public TextView orderState;

        //共3件商品
        public TextView allPNum;

        //总金额
        public TextView allPrice;

        //订单金额
        public TextView fare;

        //下单时间
        public TextView orderTime;

        //查看按钮
        public TextView lookupBut;

        //付款按钮
        public TextView paymentBut;

        //取消订单
        public TextView cancelOrderBut;

        //物流信息
        public TextView wuLiu;
        
        //商品图片的布局和控件
        public LinearLayout goodList;
		
	    /**
	     * The five goods slot layouts, in display order; slot n shows the good at index n - 1.
	     */
	    public RelativeLayout goodItem1;
	    public RelativeLayout goodItem2;
	    public RelativeLayout goodItem3;
	    public RelativeLayout goodItem4;
	    public RelativeLayout goodItem5;
	    
	    /**
	     * Holders for the children of goodItem1 to goodItem5, in the same order.
	     */
	    public GoodViewHolder goodHolder1;
	    public GoodViewHolder goodHolder2;
	    public GoodViewHolder goodHolder3;
	    public GoodViewHolder goodHolder4;
	    public GoodViewHolder goodHolder5;

	    /**
	     * Container and label for the overflow count; the label's click opens the invoice detail
	     * through the listener.
	     */
	    public LinearLayout moreGoodButLayout;
	    public TextView moreGoodBut;
    }
}
