/*
 * Binds a list of MyStoreItem goods to rows of the store management list, showing stock, sales,
 * name, price, fanli, points and an image loaded through the shared Universal Image Loader.
 * getView inflates or recycles each row through a ViewHolder and attaches click handlers that pass
 * the row's goods id to a ShareClickListener. The adapter keeps the caller's list object, so
 * changes to that list show after the adapter is told its data changed.
 */
package com.dorberix.cn.mystore;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class MyStoreGoodsAdapter extends BaseAdapter {
    /**
     * Process-wide ImageLoader singleton, shared with any other code that uses it.
     */
    private ImageLoader loader = ImageLoader.getInstance();
    private Context context;
    private DisplayImageOptions options;
    private LayoutInflater inflater;
    /**
     * The caller's list itself, not a copy; a null list makes getCount throw.
     */
    private ArrayList<MyStoreItem> items;
    /**
     * Receives the row button clicks; while it is null those buttons do nothing.
     */
    private ShareClickListener shareListener;

    public MyStoreGoodsAdapter(Context con, ArrayList<MyStoreItem> list) {
        context = con;
        items = list;
        inflater = LayoutInflater.from(context);
        // The same default image shows while loading, for an empty URI and on failure; RGB_565
        // uses two bytes per pixel instead of four, halving bitmap memory and dropping alpha.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_bg_img)
                .showImageForEmptyUri(R.drawable.default_bg_img)
                .showImageOnFail(R.drawable.default_bg_img).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // Initializes the singleton with default settings only when nothing has done so yet, so an
        // existing configuration is kept.
        if (!loader.isInited())
            loader.init(ImageLoaderConfiguration.createDefault(context));
    }

    public ShareClickListener getShareListener() {
        return shareListener;
    }

    public void setShareListener(ShareClickListener shareListener) {
        this.shareListener = shareListener;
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
    public long getItemId(int i) {
        // Positions double as ids, so an id names a different goods once the list changes.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A null view means no recycled row: inflate it and cache its child views in a ViewHolder
        // stored as the tag; otherwise reuse the holder from the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.my_store_manager_item, null);
            viewHolder.img = (ImageView) view
                    .findViewById(R.id.mystore_item_img);
            viewHolder.saleNum = (TextView) view
                    .findViewById(R.id.mystore_item_sale_num);
            viewHolder.inventory = (TextView) view
                    .findViewById(R.id.mystore_item_stock_num);
            viewHolder.name = (TextView) view
                    .findViewById(R.id.mystore_item_name);
            viewHolder.price = (TextView) view
                    .findViewById(R.id.mystore_item_price);
            viewHolder.fanli = (TextView) view
                    .findViewById(R.id.mystore_item_fanli);
            viewHolder.integral = (TextView) view
                    .findViewById(R.id.mystore_item_integral);
            viewHolder.material = (RelativeLayout) view
                    .findViewById(R.id.my_store_manager_menu_item1);
            viewHolder.share = (RelativeLayout) view
                    .findViewById(R.id.my_store_manager_menu_item2);
            viewHolder.shangJia = (RelativeLayout) view
                    .findViewById(R.id.my_store_manager_menu_item3);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Captured for the click handlers; the handlers are replaced on every bind, so a recycled
        // row reports the goods at its current position.
        final int pos=position;
        // Stock and sales pass through StringUtils.showNull with true before the label is
        // prepended, unlike the other fields, which are set as they come.
        viewHolder.inventory.setText("库存:"
                + StringUtils.showNull(items.get(position).getGoods_stock(),
                        true));
        viewHolder.saleNum.setText("我的销量:"
                + StringUtils.showNull(items.get(position).getSale_num(), true));
        viewHolder.name.setText(items.get(position).getSku_name());
        viewHolder.price.setText("￥" + items.get(position).getShop_price());
        viewHolder.fanli.setText(items.get(position).getFanli());
        viewHolder.integral.setText(items.get(position).getWeidian_jifen());
        loader.displayImage(items.get(position).getPic(), viewHolder.img,
                options);
        // The first menu item sends the goods id to toMaterial and the second to share.
        viewHolder.material.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shareListener != null) {
                     shareListener.toMaterial(items.get(pos).getGoods_id());
                }
            }
        });
        viewHolder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shareListener != null) {
                    shareListener.share(items.get(pos).getGoods_id());
                }
            }
        });
        return view;
    }

    static class ViewHolder {
        public ImageView img;
        private TextView fanli;
        public TextView saleNum;
        public TextView inventory;
        public TextView name;
        public TextView price;
        public TextView integral;
        public RelativeLayout material;
        public RelativeLayout share;
        public RelativeLayout shangJia;
    }

    /**
     * Implemented by the hosting screen to act on a row's goods id from the material and share
     * buttons.
     */
    public interface ShareClickListener {
        public void toMaterial(String goodsId);

        public void share(String goodsId);
    }
}
