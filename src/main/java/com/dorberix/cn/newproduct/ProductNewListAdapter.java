/*
 * Feeds a list of new products into a ListView, one inflated row per ProductNewItem. The
 * constructor builds shared image display options and configures the singleton image loader.
 * getView then recycles row views through a ViewHolder tag and fills the picture, name, price and
 * time for each row. The adapter reads the caller's list directly, so later changes to that list
 * appear after the view is told the data changed.
 */
package com.dorberix.cn.newproduct;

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

public class ProductNewListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<ProductNewItem> items;
    private DisplayImageOptions options;
    /**
     * Singleton shared with every other user of the image loader in the app, so its configuration
     * is global.
     */
    private ImageLoader loader = ImageLoader.getInstance();
    private String tempStr;

    @Override
    public int getCount() {
        return items.size();
    }

    public ProductNewListAdapter(Context con, ArrayList<ProductNewItem> list) {
        context = con;
        // Keeps the caller's list reference rather than a copy, so getCount and getView always
        // reflect its current contents.
        items = list;
        inflater = LayoutInflater.from(context);
        // The same default drawable covers loading, empty address and failure, so a row never
        // shows a blank image; RGB_565 halves bitmap memory compared with ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_bg_img)
                .showImageForEmptyUri(R.drawable.default_bg_img)
                .showImageOnFail(R.drawable.default_bg_img)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // Configures the shared loader from this context before any row asks for an image.
        loader.init(ImageLoaderConfiguration.createDefault(context));
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a fresh view is inflated and searched for children; recycled views reuse the holder
        // stored in their tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.product_new_list_item, null);
            viewHolder.productImg = (ImageView) convertView
                    .findViewById(R.id.product_new_img);
            viewHolder.productName = (TextView) convertView
                    .findViewById(R.id.product_new_name);
            viewHolder.productPrice = (TextView) convertView
                    .findViewById(R.id.product_new_price);
            viewHolder.publishTime = (TextView) convertView
                    .findViewById(R.id.product_new_insert_time);
            viewHolder.line = convertView.findViewById(R.id.msg_item_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both branches are needed because a recycled view keeps the visibility set for its
        // previous position; only the first row hides the divider.
        if (position == 0) {
            viewHolder.line.setVisibility(View.GONE);
        } else {
            viewHolder.line.setVisibility(View.VISIBLE);
        }
        // Loads asynchronously, and the shared options put the placeholder in the view until the
        // bitmap arrives.
        loader.displayImage(items.get(position).getOriginal_img(),
                viewHolder.productImg, options);
        viewHolder.productName.setText(items.get(position).getGoods_name());
        viewHolder.productPrice.setText("￥" + items.get(position).getShop_price());
        viewHolder.publishTime.setText(items.get(position).getInsert_time());
        return convertView;
    }

    private final class ViewHolder {
        public ImageView productImg;
        public TextView productName, productPrice, publishTime;
        public View line;
    }
}
