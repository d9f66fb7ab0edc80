/*
 * Shows the goods of one order in a ListView, one inflated row per OrderGoodsItem. The constructor
 * prepares shared image display options and configures the singleton image loader only if it has
 * not been set up yet. getView recycles rows through a ViewHolder tag and fills in the name,
 * quantity, image and points for each item. Gift items show a gift icon in place of their price.
 */
package com.dorberix.cn.order;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class OrderDetailAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<OrderGoodsItem> items;
    private DisplayImageOptions options;
    /**
     * Singleton shared across the app, which is why the constructor checks isInited before
     * configuring it.
     */
    private ImageLoader loader = ImageLoader.getInstance();

    @Override
    public int getCount() {
        return items.size();
    }

    public OrderDetailAdapter(Context con, ArrayList<OrderGoodsItem> list) {
        context = con;
        // Holds the caller's list itself, so getCount and getView follow its current contents.
        items = list;
        inflater = LayoutInflater.from(context);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_bg_img)
                .showImageForEmptyUri(R.drawable.default_bg_img)
                .showImageOnFail(R.drawable.default_bg_img)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // Skips setup if another screen already configured the shared loader, leaving that
        // configuration in place.
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context));
        }
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and change if items are reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are inflated and searched only once; recycled rows reuse the holder stored in
        // their tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.order_detail_item, null);
            viewHolder.productImg = (ImageView) convertView
                    .findViewById(R.id.order_detail_product_img);
            viewHolder.productName = (TextView) convertView
                    .findViewById(R.id.order_detail_product_name);
            viewHolder.productNorms = (TextView) convertView
                    .findViewById(R.id.order_detail_product_norms);
            viewHolder.zpIcon = (ImageView) convertView.findViewById(R.id.order_detail_zp_icon);
            viewHolder.productPrice = (TextView) convertView
                    .findViewById(R.id.order_detail_product_price);
            viewHolder.productNum = (TextView) convertView
                    .findViewById(R.id.order_detail_product_num);
            viewHolder.jifen = (TextView) convertView
                    .findViewById(R.id.order_good_jifen);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.productName.setText(items.get(position).getGoods_name());
        // Only the exact string "1" marks a gift; any other value, including null, shows the
        // price. Both branches set both visibilities, because a recycled row keeps the state from
        // its last item.
        if ("1".equals(items.get(position).getIs_gift())) {
            viewHolder.productPrice.setVisibility(View.GONE);
            viewHolder.zpIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.productPrice.setVisibility(View.VISIBLE);
            viewHolder.zpIcon.setVisibility(View.GONE);
            viewHolder.productPrice.setText("￥" + items.get(position).getGoods_price());
        }
        // Quantity is shown after an "X " prefix, exactly as the item stores it.
        viewHolder.productNum.setText("X " + items.get(position).getGoods_number());
        // Loads asynchronously; the default drawable covers loading, an empty address and failure.
        loader.displayImage(items.get(position).getOriginal_img(),
                viewHolder.productImg, options);
        // An empty points value shows a zero label instead of a blank, so the row always shows a
        // points figure.
        if (!StringUtils.isEmpty(items.get(position).getWeidian_jifen())) {
            viewHolder.jifen.setText("积分:" + items.get(position).getWeidian_jifen());
        } else {
            viewHolder.jifen.setText("积分: 0");
        }
        return convertView;
    }

    private final class ViewHolder {
        public ImageView productImg;
        public TextView productName, productNorms, productPrice, productNum, jifen;
        public ImageView zpIcon;
    }
}
