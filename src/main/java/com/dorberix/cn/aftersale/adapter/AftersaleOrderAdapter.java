/*
 * Binds a list of after-sale order records to list rows, one inflated item layout per record. The
 * constructor keeps the caller's list and prepares the shared image loader and its display
 * options. getView reuses recycled rows through a ViewHolder stored in the view's tag, fills in
 * order, price, refund and product fields, and shows at most one of two status buttons. Button
 * taps pass the row position to an optional listener; the click handlers read the listener field
 * at tap time, so it can be set or replaced after rows are bound.
 */
package com.dorberix.cn.aftersale.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.aftersale.bean.AftersaleOrderListItem;
import com.dorberix.cn.constants.TConstants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class AftersaleOrderAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Activity activity;
    /**
     * Held by reference, not copied: changes the caller makes to this list appear after the
     * adapter is told the data changed.
     */
    private ArrayList<AftersaleOrderListItem> items;
    private final String TAG = getClass().getSimpleName();
    private ImageLoader loader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    /**
     * May stay null; every click handler checks for null before calling it.
     */
    private AftersaleOrderListener butListener;
    private boolean isXiaoMao;

    public AftersaleOrderAdapter(Activity con, ArrayList<AftersaleOrderListItem> list) {
        this.activity = con;
        this.items = list;
        inflater = LayoutInflater.from(activity);
        // Uses one placeholder drawable for loading, empty URI and failure, caches in memory and
        // on disk, and decodes as RGB_565 (2 bytes per pixel instead of 4) to save memory.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_bg_img)
                .showImageForEmptyUri(R.drawable.default_bg_img).showImageOnFail(R.drawable.default_bg_img)
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // The loader is a process-wide singleton, so it is configured with defaults only when
        // nothing else has already initialized it, keeping any existing configuration.
        if (!loader.isInited())
            loader.init(ImageLoaderConfiguration.createDefault(activity));
    }

    public boolean isXiaoMao() {
        return isXiaoMao;
    }

    public void setXiaoMao(boolean xiaoMao) {
        isXiaoMao = xiaoMao;
    }

    public AftersaleOrderListener getButListener() {
        return butListener;
    }

    public void setButListener(AftersaleOrderListener butListener) {
        this.butListener = butListener;
    }

    @Override
    public int getCount() {
        // Requires a non-null list; the row count is read straight from it on every call.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        TConstants.printLogD(TAG, "getView", "convertView = " + convertView);
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views are looked up once and cached in a holder in the tag; recycled rows skip the
        // lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.aftersale_order_item, null);
            viewHolder.orderNum = (TextView) convertView.findViewById(R.id.groupbuy_num);
            viewHolder.dealPrice = (TextView) convertView.findViewById(R.id.groupbuy_product_deal_price);
            viewHolder.refundPricelable = (TextView) convertView.findViewById(R.id.groupbuy_product_refound_price_lable);
            viewHolder.refundPrice = (TextView) convertView.findViewById(R.id.groupbuy_product_refund_price);
            viewHolder.orderState = (TextView) convertView.findViewById(R.id.groupbuy_product_state_str);
            viewHolder.aftersaleProgressBut = (TextView) convertView.findViewById(R.id.groupbuy_aftersale_progress);
            viewHolder.aftersaleDetailBut = (TextView) convertView.findViewById(R.id.groupbuy_aftersale_detail);
            viewHolder.productImg = (ImageView) convertView.findViewById(R.id.groupbuy_product_img);
            viewHolder.productName = (TextView) convertView.findViewById(R.id.groupbuy_product_name);
            viewHolder.productPrice = (TextView) convertView.findViewById(R.id.groupbuy_product_price);
            viewHolder.productNum = (TextView) convertView.findViewById(R.id.groupbuy_product_num);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.orderNum.setText(items.get(position).getOrder_sn());
        int afterStatus = items.get(position).getAfter_status();
        viewHolder.orderState.setText(items.get(position).getAfter_status_memo());
        // The status is compared as text, which matches only when afterStatus is exactly 0. Both
        // branches set visibility because a recycled row may still show the button from the record
        // it last displayed.
        if("0".equals(String.valueOf(afterStatus))){
            viewHolder.aftersaleProgressBut.setVisibility(View.VISIBLE);
            // A new listener is attached on each bind so the captured position matches the record
            // now in this row.
            viewHolder.aftersaleProgressBut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(butListener != null){
                        butListener.gotoAftersaleProgress(position);
                    }
                }
            });
        }else{
            viewHolder.aftersaleProgressBut.setVisibility(View.GONE);
        }
        // Status 1 shows the detail button instead. Its tap also calls gotoAftersaleProgress with
        // the row position. Any other status hides both buttons.
        if("1".equals(String.valueOf(afterStatus))){
            viewHolder.aftersaleDetailBut.setVisibility(View.VISIBLE);
            viewHolder.aftersaleDetailBut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(butListener != null){
                        butListener.gotoAftersaleProgress(position);
                    }
                }
            });
        }else{
            viewHolder.aftersaleDetailBut.setVisibility(View.GONE);
        }

        viewHolder.dealPrice.setText("交易金额￥" + items.get(position).getAfter_price());
        Float refundMoney = 0f;
        // If the text is null or not a number, parsing throws and refundMoney stays 0, so the
        // refund views are hidden. For example, "12.50" parses to 12.5 and is shown; "0.00" or
        // "abc" hides them.
        try{
            refundMoney = Float.parseFloat(items.get(position).getRefund_money());
        }catch (Exception e){
            e.printStackTrace();
            TConstants.printLogD(TAG, "getView", "exception = " + e.getMessage());
        }
        TConstants.printLogD(TAG, "getView", "refundMoney = " + refundMoney);
        if (refundMoney > 0) {
            // Displays the original string, not the parsed float, so "12.50" keeps its two
            // decimals.
            viewHolder.refundPrice.setText(String.valueOf("￥ " + items.get(position).getRefund_money()));
            viewHolder.refundPricelable.setVisibility(View.VISIBLE);
            viewHolder.refundPrice.setVisibility(View.VISIBLE);
        }else{
            viewHolder.refundPrice.setVisibility(View.GONE);
            viewHolder.refundPricelable.setVisibility(View.GONE);
        }
        // Called on every bind, so a recycled ImageView is reset to the placeholder and then
        // loaded with this row's picture, not left showing the previous one.
        loader.displayImage(items.get(position).getPic(), viewHolder.productImg, options);
        viewHolder.productName.setText(items.get(position).getGoods_name());
        viewHolder.productPrice.setText("￥" + items.get(position).getGoods_price());
        viewHolder.productNum.setText("x " + items.get(position).getGoods_num());
        return convertView;
    }

    /**
     * Caches the row's child views so getView can bind data without searching the layout again.
     */
    public final class ViewHolder {
        public TextView orderNum;
        public TextView dealPrice;
        public TextView refundPricelable;
        public TextView refundPrice;
        public TextView orderState;
        public TextView aftersaleProgressBut;
        public TextView aftersaleDetailBut;
        public ImageView productImg;
        public TextView productName;
        public TextView productPrice;
        public TextView productNum;
    }

    private final class GoodListViewHolder {

        public ImageView productImg;
        public TextView productName;
        public TextView productNorms;
        public TextView productPrice;
        public TextView productNum;
    }

    /**
     * Implemented by the host to react to either status button; it receives the adapter position,
     * which the host can use with getItem.
     */
    public interface AftersaleOrderListener {

        void gotoAftersaleProgress(int position);
    }
}
