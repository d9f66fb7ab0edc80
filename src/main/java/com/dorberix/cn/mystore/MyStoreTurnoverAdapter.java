/*
 * Binds each MyStoreItem to a row showing its picture, goods name, trade count and trade amount.
 * It keeps the list it is given rather than a copy, so the owner fills or clears that list and
 * then calls notifyDataSetChanged. Rows are reused through a ViewHolder, and pictures load through
 * the shared Universal Image Loader instance using one set of display options.
 */
package com.dorberix.cn.mystore;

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

public class MyStoreTurnoverAdapter extends BaseAdapter{

    private Context context;
    private LayoutInflater  inflater;
    private  ArrayList<MyStoreItem> items ;
    /**
     * The process-wide ImageLoader singleton, initialised below with a default configuration only
     * if nothing has initialised it yet.
     */
    private ImageLoader loader = ImageLoader.getInstance();
    private DisplayImageOptions options ;
    
    public MyStoreTurnoverAdapter(Context ctx, ArrayList<MyStoreItem> list){
        context = ctx;
        items = list;
        inflater =LayoutInflater.from(context);
        // The same placeholder is used while loading, for an empty URI and on failure. Images are
        // cached in memory and on disk and decoded as RGB_565, which uses two bytes per pixel
        // instead of four for ARGB_8888.
        options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_bg_img)
            .showImageForEmptyUri(R.drawable.default_bg_img)
            .showImageOnFail(R.drawable.default_bg_img)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
        if (!loader.isInited()) loader.init(ImageLoaderConfiguration.createDefault(context));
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
        // The position doubles as the id, so ids are not stable when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its holder stored in its tag only when no recycled view is
        // supplied; otherwise the stored holder is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.my_store_turnover_item, null); 
            viewHolder.img = (ImageView)convertView.findViewById(R.id.mystore_turnover_item_img);
            viewHolder.name =(TextView)convertView.findViewById(R.id.mystore_turnover_item_name);
            viewHolder.sales =(TextView)convertView.findViewById(R.id.mystore_turnover_item_goods_num);
            viewHolder.allPrice =(TextView)convertView.findViewById(R.id.mystore_turnover_item_allprice);
            convertView.setTag(viewHolder);  
        } else {  
            viewHolder = (ViewHolder) convertView.getTag();  
        }
        // An empty name shows as blank, and an empty trade count or amount shows as "0".
        viewHolder.name.setText(StringUtils.isEmpty(items.get(position).getGoods_name())?"":items.get(position).getGoods_name());
        viewHolder.sales.setText(StringUtils.isEmpty(items.get(position).getTrade_num())?"0":items.get(position).getTrade_num());
        viewHolder.allPrice.setText(StringUtils.isEmpty(items.get(position).getTrade_price())?"0":items.get(position).getTrade_price());
        // Called on every bind, so a recycled row shows the placeholder and then this item's
        // picture.
        loader.displayImage(items.get(position).getPic(), viewHolder.img, options);
        return convertView;
    }
    
    public class ViewHolder {
        public ImageView img;
        public TextView  name;
        public TextView  sales;
        public TextView allPrice;
    }

}
