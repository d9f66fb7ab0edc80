/*
 * Shows the goods of a temporary group-buy order as list rows, one row per
 * GroupBuyTempOrderGoodsItem. The constructor stores the caller's list and builds shared image
 * options, and it sets up the ImageLoader singleton with defaults if nothing has done so yet.
 * getCount and getItem read that list directly. getView reuses recycled rows through a ViewHolder
 * kept in the view tag, then fills in the name, price and quantity and starts an asynchronous
 * image load.
 */
package com.dorberix.cn.groupbuy.temporder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class GroupBuyTempDetailAdapter extends BaseAdapter {


    private Context context;
    /**
     * The caller's list is kept by reference, not copied, so it must be non-null before getCount
     * runs.
     */
    private ArrayList<GroupBuyTempOrderGoodsItem> items;
    private LayoutInflater inflater;
    private ImageLoader loader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    public GroupBuyTempDetailAdapter(Context con, ArrayList<GroupBuyTempOrderGoodsItem> list) {
        context = con;
        items = list;
        inflater = LayoutInflater.from(context);

        // The same placeholder covers loading, an empty URI and a failed load, so a row never
        // shows a blank image. RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha
        // channel.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_bg_img)
                .showImageForEmptyUri(R.drawable.default_bg_img)
                .showImageOnFail(R.drawable.default_bg_img)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // ImageLoader is a process-wide singleton, so only the first adapter that finds it
        // uninitialised configures it, and any configuration set elsewhere is kept.
        if (!loader.isInited()) {
            ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(context);
            loader.init(configuration);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int arg0) {
        return items.get(arg0);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id names a different item once the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {

            holder = new ViewHolder();
            // The parent is null here, so the layout_* attributes on the root of the item layout
            // are ignored.
            convertView = inflater.inflate(R.layout.group_buy_order_detail_item, null);

            holder.productImg = (ImageView) convertView.findViewById(R.id.order_detail_product_img);
            holder.productName = (TextView) convertView.findViewById(R.id.order_detail_product_name);
            holder.productNorms = (TextView) convertView.findViewById(R.id.order_detail_product_norms);
            holder.productPrice = (TextView) convertView.findViewById(R.id.order_detail_product_price);
            holder.productNum = (TextView) convertView.findViewById(R.id.order_detail_product_num);

            convertView.setTag(holder); //绑定ViewHolder对象
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each field is rewritten on every call because a recycled row still holds the previous
        // item's values. A price of "12.5" shows as "￥12.5" and a count of "3" as "X 3", and a
        // null value prints as the text "null".
        holder.productName.setText(items.get(position).getSku_name());
        holder.productPrice.setText("￥" + items.get(position).getReal_price());
        holder.productNum.setText("X " + items.get(position).getGoods_number());
        // A null or empty pic shows the placeholder image.
        loader.displayImage(items.get(position).getPic(), holder.productImg, options);
        return convertView;
    }

    /**
     * Caches the child lookups so that findViewById runs only once, when a row is first inflated.
     */
    private final class ViewHolder {
        public ImageView productImg;
        public TextView productName;
        public TextView productNorms;
        public TextView productPrice;
        public TextView productNum;
    }
}
