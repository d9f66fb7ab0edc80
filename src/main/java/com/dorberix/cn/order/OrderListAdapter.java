/*
 * Binds a list of orders to rows built from one layout, reusing recycled rows through a cached
 * holder of their child views. For each row, getView sets badge and button visibility from the
 * order's status strings, fills up to five inline goods slots through setGoodInfo, and writes the
 * totals text. Row buttons report back through the ContactButListener set by setButListener, so
 * that listener must be installed before the list can be clicked. Product images load through the
 * shared image loader, which the constructor initializes if nothing else has.
 */
package com.dorberix.cn.order;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.ICallBack;
import com.dorberix.cn.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * This is ADT class to manage the order list view.
 */
public class OrderListAdapter extends BaseAdapter {
    /**
     * Context from the constructor's Activity; it drives the inflater, the image loader's default
     * configuration and the delete confirmation dialog.
     */
    private Context mActivity= null;
    /**
     * Backing list held by reference, not copied, so getView always reads the caller's current
     * contents by position; changes need notifyDataSetChanged to show.
     */
    private ArrayList<OrderItem> items;
    private LayoutInflater inflater;
    /**
     * Process-wide singleton, so the configuration and the memory and disk caches are shared with
     * any other user of the library in the app.
     */
    private ImageLoader loader = ImageLoader.getInstance();
    /**
     * Every product image uses these options: the same placeholder while loading, for an empty URI
     * and on failure, with caching in memory and on disk.
     */
    private DisplayImageOptions options;
    /**
     * Receives the row actions: contact, delivery, delete and view detail. It starts null until
     * setButListener is called.
     */
    private ContactButListener butListener;

    public OrderListAdapter(Activity a, ArrayList<OrderItem> list) {
        mActivity = a;
        items = list;
        inflater = LayoutInflater.from(mActivity);
        // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, which halves bitmap
        // memory at the cost of alpha and colour depth.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_bg_img)
                .showImageForEmptyUri(R.drawable.default_bg_img)
                .showImageOnFail(R.drawable.default_bg_img)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // displayImage needs an initialized loader, so a default configuration is applied only
        // when no earlier caller has configured the singleton.
        if(!loader.isInited()){
            loader.init(ImageLoaderConfiguration.createDefault(mActivity));
        }
    }

    public ContactButListener getButListener() {
        return butListener;
    }

    public void setButListener(ContactButListener butListener) {
        this.butListener = butListener;
    }

    /**
     * Callbacks from a row. Phone and order number come from the order's mobile and order_sn
     * fields, and deleteOrder receives the row position together with order_id.
     */
    public interface ContactButListener{
        void contactClick(String phone);
        void deliveryClick(String order_num);
        void deleteOrder(int position, String order_id);
        void viewOrderDetail(int position);
    }

    /**
     * Row count is the list size; an empty list gives zero rows, and getView is then never called.
     */
    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) { return items.get(position); }

    /**
     * The position doubles as the id, so ids shift when orders are inserted or removed and are not
     * stable across data changes.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Sets every visibility in both directions on each call, because a recycled convertView still
     * carries the state of the order it last showed.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The child lookups run only when a new row is inflated; recycled rows take their views
        // from the holder stored in the tag.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.order_list_item, null);
            holder.haotaoImg = (ImageView) convertView.findViewById(R.id.haitao_mark);
            holder.orderNum = (TextView) convertView.findViewById(R.id.order_num);
            holder.orderTime = (TextView) convertView.findViewById(R.id.order_time);
            holder.allPNum = (TextView) convertView.findViewById(R.id.order_product_num_hint1);
            holder.allPrice = (TextView) convertView.findViewById(R.id.order_product_all_price1);
            holder.orderState = (TextView) convertView.findViewById(R.id.order_product_state_str);
            holder.contackBut = (TextView) convertView.findViewById(R.id.order_contact);
            holder.deliveryBut = (TextView) convertView.findViewById(R.id.order_delivery);
            holder.deleteBut = (TextView) convertView.findViewById(R.id.order_delete);
            holder.spellMark = (ImageView) convertView.findViewById(R.id.spell_mark);
            holder.fare = (TextView)convertView.findViewById(R.id.order_product_fare);
            holder.goodList = (LinearLayout)convertView.findViewById(R.id.order_good_list_layout);

            // The five goods slots share child IDs, so each slot's children must be looked up
            // inside that slot's own layout rather than from convertView.
            holder.goodItem1 = (RelativeLayout)convertView.findViewById(R.id.good_item_info1);
            holder.goodItem2 = (RelativeLayout)convertView.findViewById(R.id.good_item_info2);
            holder.goodItem3 = (RelativeLayout)convertView.findViewById(R.id.good_item_info3);
            holder.goodItem4 = (RelativeLayout)convertView.findViewById(R.id.good_item_info4);
            holder.goodItem5 = (RelativeLayout)convertView.findViewById(R.id.good_item_info5);

            // Scoping each lookup to goodItemN gives goodHolderN the views of slot N; a lookup on
            // convertView would return the first slot's views every time.
            holder.goodHolder1 = new GoodViewHolder();
            holder.goodHolder1.productImg = (ImageView) holder.goodItem1.findViewById(R.id.order_detail_product_img);
            holder.goodHolder1.productName = (TextView) holder.goodItem1.findViewById(R.id.order_detail_product_name);
            holder.goodHolder1.productNorms = (TextView) holder.goodItem1.findViewById(R.id.order_detail_product_norms);
            holder.goodHolder1.productNum = (TextView) holder.goodItem1.findViewById(R.id.order_detail_product_num);
            holder.goodHolder1.productPrice = (TextView) holder.goodItem1.findViewById(R.id.order_detail_product_price);

            holder.goodHolder2 = new GoodViewHolder();
            holder.goodHolder2.productImg = (ImageView) holder.goodItem2.findViewById(R.id.order_detail_product_img);
            holder.goodHolder2.productName = (TextView) holder.goodItem2.findViewById(R.id.order_detail_product_name);
            holder.goodHolder2.productNorms = (TextView) holder.goodItem2.findViewById(R.id.order_detail_product_norms);
            holder.goodHolder2.productNum = (TextView) holder.goodItem2.findViewById(R.id.order_detail_product_num);
            holder.goodHolder2.productPrice = (TextView) holder.goodItem2.findViewById(R.id.order_detail_product_price);

            holder.goodHolder3 = new GoodViewHolder();
            holder.goodHolder3.productImg = (ImageView) holder.goodItem3.findViewById(R.id.order_detail_product_img);
            holder.goodHolder3.productName = (TextView) holder.goodItem3.findViewById(R.id.order_detail_product_name);
            holder.goodHolder3.productNorms = (TextView) holder.goodItem3.findViewById(R.id.order_detail_product_norms);
            holder.goodHolder3.productNum = (TextView) holder.goodItem3.findViewById(R.id.order_detail_product_num);
            holder.goodHolder3.productPrice = (TextView) holder.goodItem3.findViewById(R.id.order_detail_product_price);

            holder.goodHolder4 = new GoodViewHolder();
            holder.goodHolder4.productImg = (ImageView) holder.goodItem4.findViewById(R.id.order_detail_product_img);
            holder.goodHolder4.productName = (TextView) holder.goodItem4.findViewById(R.id.order_detail_product_name);
            holder.goodHolder4.productNorms = (TextView) holder.goodItem4.findViewById(R.id.order_detail_product_norms);
            holder.goodHolder4.productNum = (TextView) holder.goodItem4.findViewById(R.id.order_detail_product_num);
            holder.goodHolder4.productPrice = (TextView) holder.goodItem4.findViewById(R.id.order_detail_product_price);

            holder.goodHolder5 = new GoodViewHolder();
            holder.goodHolder5.productImg = (ImageView) holder.goodItem5.findViewById(R.id.order_detail_product_img);
            holder.goodHolder5.productName = (TextView) holder.goodItem5.findViewById(R.id.order_detail_product_name);
            holder.goodHolder5.productNorms = (TextView) holder.goodItem5.findViewById(R.id.order_detail_product_norms);
            holder.goodHolder5.productNum = (TextView) holder.goodItem5.findViewById(R.id.order_detail_product_num);
            holder.goodHolder5.productPrice = (TextView) holder.goodItem5.findViewById(R.id.order_detail_product_price);

            // The overflow row that holds the button linking to the remaining goods.
            holder.moreGoodButLayout = (LinearLayout) convertView.findViewById(R.id.more_goods_but_layout);
            holder.moreGoodBut = (TextView) convertView.findViewById(R.id.more_goods_but);

            // The tag stores the holder so the else branch can get it back without searching the
            // views again.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The mark shows only for the category strings "1" and "2"; null or any other value hides
        // it.
        String category = items.get(position).getCategory();
        if("1".equals(category) || "2".equals(category)) {
            holder.haotaoImg.setVisibility(View.VISIBLE);
        }else{
            holder.haotaoImg.setVisibility(View.GONE);
        }

        // Any value other than "0", including null, makes the spell mark visible.
        String spell_status = items.get(position).getSpell_status();
        if(!"0".equals(spell_status)) {
            holder.spellMark.setVisibility(View.VISIBLE);
        }else {
            holder.spellMark.setVisibility(View.GONE);
        }

        // The listeners are replaced on every bind so their captured position matches the order
        // now shown, and not the row's earlier occupant.
        holder.contackBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                butListener.contactClick(items.get(position).getMobile());
            }
        });

        holder.deliveryBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                butListener.deliveryClick(items.get(position).getOrder_sn());
            }
        });

        // The delivery button appears only when the final status is exactly "20", "25" or "50".
        if("20".equals(items.get(position).getFinal_status())
            ||"25".equals(items.get(position).getFinal_status())
            ||"50".equals(items.get(position).getFinal_status())) {
            holder.deliveryBut.setVisibility(View.VISIBLE);
        }else {
            holder.deliveryBut.setVisibility(View.GONE);
        }

        holder.deleteBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping delete first opens a confirmation dialog; when its callback runs, the
                // listener gets this row's position and order_id.
                DialogShow.dialogShow4(mActivity, "是否确认删除这笔订单！", "取消", "删除", "订单删除后不可恢复", new ICallBack() {
                    @Override
                    public boolean OnCallBackDispath(boolean bSucceed, Object result) {
                        butListener.deleteOrder(position, items.get(position).getOrder_id());
                        return true;
                    }
                });
            }
        });

        // 用于控制删除按钮是否显示
        if("2".equals(items.get(position).getCancel_status())) {
            holder.deleteBut.setVisibility(View.VISIBLE);
        }else {
            holder.deleteBut.setVisibility(View.GONE);
        }

        // Up to five goods are shown inline; more are reached through the order detail
        int goodsNum = 0;
        // A null or empty goods list falls to the else branch, which hides both the goods area and
        // the overflow row.
        if(items.get(position).getOrder_goods() != null && items.get(position).getOrder_goods().size() > 0) {
            goodsNum = items.get(position).getOrder_goods().size();

            // Fewer than five goods: the overflow row is hidden and the first goodsNum slots are
            // shown. For example, 3 goods fail the <2 and <3 tests, pass <4, and show slots 1 to
            // 3.
            if(goodsNum < 5) {
                holder.moreGoodButLayout.setVisibility(View.GONE);

                if(goodsNum < 2) {
                    setGoodVisible(holder.goodItem1, View.VISIBLE);
                    setGoodVisible(holder.goodItem2, View.GONE);
                    setGoodVisible(holder.goodItem3, View.GONE);
                    setGoodVisible(holder.goodItem4, View.GONE);
                    setGoodVisible(holder.goodItem5, View.GONE);

                    setGoodInfo(position, 0, holder.goodHolder1);
                } else if(goodsNum < 3) {
                    setGoodVisible(holder.goodItem1, View.VISIBLE);
                    setGoodVisible(holder.goodItem2, View.VISIBLE);
                    setGoodVisible(holder.goodItem3, View.GONE);
                    setGoodVisible(holder.goodItem4, View.GONE);
                    setGoodVisible(holder.goodItem5, View.GONE);

                    setGoodInfo(position, 0, holder.goodHolder1);
                    setGoodInfo(position, 1, holder.goodHolder2);
                } else if(goodsNum < 4) {
                    setGoodVisible(holder.goodItem1, View.VISIBLE);
                    setGoodVisible(holder.goodItem2, View.VISIBLE);
                    setGoodVisible(holder.goodItem3, View.VISIBLE);
                    setGoodVisible(holder.goodItem4, View.GONE);
                    setGoodVisible(holder.goodItem5, View.GONE);

                    setGoodInfo(position, 0, holder.goodHolder1);
                    setGoodInfo(position, 1, holder.goodHolder2);
                    setGoodInfo(position, 2, holder.goodHolder3);
                } else {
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
                // Five or more goods: all five slots are filled from indexes 0 to 4, and anything
                // past that is left to the order detail.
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

                // Exactly five goods need no overflow. For 7 goods the button text becomes
                // "还有2件商品", where 2 is 7 minus 5.
                if(goodsNum == 5) {
                    holder.moreGoodButLayout.setVisibility(View.GONE);
                } else {
                    holder.moreGoodButLayout.setVisibility(View.VISIBLE);
                    holder.moreGoodBut.setText("还有"+(goodsNum-5)+"件商品");
                    holder.moreGoodBut.setVisibility(View.VISIBLE);
                    // This listener is set only when the overflow row is visible; in the other
                    // cases that row is hidden, so a stale listener from a recycled row cannot be
                    // clicked.
                    holder.moreGoodBut.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(butListener != null)
                                butListener.viewOrderDetail(position);
                        }
                    });
                }
            }

            // The goods area is shown again here because a recycled row may have hidden it for an
            // order with no goods.
            holder.goodList.setVisibility(View.VISIBLE);
        } else {
            // Both are hidden so that a recycled row cannot show goods or an overflow button left
            // over from another order.
            holder.goodList.setVisibility(View.GONE);
            holder.moreGoodButLayout.setVisibility(View.GONE);
        }

        // The status text, consignee, add time, item total, amount paid and shipping fee are
        // rewritten on every bind.
        if(items != null && items.get(position) != null) {
            holder.orderState.setText(items.get(position).getFinal_status_text());
            // An empty or null consignee is shown as the bare "收货人：" label, never as the text
            // "null".
            holder.orderNum.setText("收货人："+(StringUtils.isEmpty(items.get(position).getConsignee()) ? "" : items.get(position).getConsignee()));
            Log.d("tracer", "getView(), addTime = "+items.get(position).getAdd_time() + ", consignee = "+items.get(position).getConsignee());
            holder.orderTime.setText(items.get(position).getAdd_time());
            // The total item count comes from the order's goods_num field, not from the size of
            // the goods list, so it can exceed the five slots shown.
            holder.allPNum.setText("共" + items.get(position).getGoods_num() + "件商品");
            holder.allPrice.setText("￥" + items.get(position).getMoney_paid());
            holder.fare.setText("（含运费：￥"+items.get(position).getShipping_fee()+"）");
        }

        return convertView;
    }

    /**
     * Fills one goods slot from the goodPosition-th entry of the order at itemPosition; the caller
     * must ensure that index exists in the order's goods list.
     */
    private void setGoodInfo (int itemPosition, int goodPosition, GoodViewHolder viewHolder) {
        // The image loads asynchronously into the slot's ImageView; the placeholder in options
        // shows until the load ends, and on failure or an empty URI.
        loader.displayImage(items.get(itemPosition).getOrder_goods().get(goodPosition).getOriginal_img(), viewHolder.productImg, options);

        viewHolder.productName.setText(items.get(itemPosition).getOrder_goods().get(goodPosition).getGoods_name());
        // The price gets a "￥" prefix and the quantity an "x " prefix; both are appended as the
        // model returns them.
        viewHolder.productPrice.setText("￥"+items.get(itemPosition).getOrder_goods().get(goodPosition).getGoods_price());
        viewHolder.productNum.setText("x "+items.get(itemPosition).getOrder_goods().get(goodPosition).getGoods_number());
    }

    /**
     * Toggles one goods slot; getView calls it for all five slots on each bind so that no slot
     * keeps an earlier visibility.
     */
    private void setGoodVisible (View view, int visibility) {
        view.setVisibility(visibility);
    }

    /**
     * Caches the row's child views so a recycled row needs no fresh findViewById calls; one
     * instance lives in each row's tag.
     */
    private final class ViewHolder{
        public ImageView haotaoImg;
        public TextView orderNum;
        public TextView orderTime;
        public TextView allPNum;
        public TextView allPrice;
        public TextView orderState;
        public TextView contackBut;
        public TextView deliveryBut;
        public TextView deleteBut;
        public ImageView spellMark;
        public TextView fare;
        public LinearLayout goodList;
        public RelativeLayout goodItem1;
        public RelativeLayout goodItem2;
        public RelativeLayout goodItem3;
        public RelativeLayout goodItem4;
        public RelativeLayout goodItem5;
        public GoodViewHolder goodHolder1;
        public GoodViewHolder goodHolder2;
        public GoodViewHolder goodHolder3;
        public GoodViewHolder goodHolder4;
        public GoodViewHolder goodHolder5;
        public LinearLayout moreGoodButLayout;
        public TextView moreGoodBut;
    }

    /**
     * Child views of one goods slot, filled by setGoodInfo; each ViewHolder holds five of these,
     * one for each slot.
     */
    public final class GoodViewHolder {
        public ImageView productImg;
        public TextView productName;
        public TextView productNorms;
        public TextView productNum;
        public TextView productPrice;
    }
}
