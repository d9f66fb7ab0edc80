/*
 * Feeds a list view with one row per MyWorksItem from the list passed in, showing the item's
 * image, its name and its count in parentheses. The constructor builds the image display options
 * and sets up the shared ImageLoader singleton if nothing has yet, so images can load on the first
 * getView call. Rows are recycled through a ViewHolder kept as each row view's tag.
 */
package com.dorberix.cn.materialcenter;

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

public class MyWorksAdapter extends BaseAdapter {

    /**
     * Kept as passed in; the adapter has no update method, so any change has to be made on this
     * same list by its owner.
     */
    private ArrayList<MyWorksItem> items;
    private LayoutInflater inflater;
    private ImageLoader loader = ImageLoader.getInstance();
    private Context context;
    private DisplayImageOptions options;

    public MyWorksAdapter(Context context, ArrayList<MyWorksItem> lists) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = lists;
        // One placeholder drawable covers loading, an empty URI and a failed load; RGB_565 uses
        // two bytes per pixel instead of four, which halves bitmap memory, and images are cached
        // both in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_bg_img)
                .showImageForEmptyUri(R.drawable.default_bg_img)
                .showImageOnFail(R.drawable.default_bg_img)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // The loader is a process-wide singleton, so init runs only when no earlier caller has
        // configured it.
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context));
        }
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list changes.
        return position;
    }

    private final class ViewHolder {
        public ImageView img;
        public TextView name;
        public TextView count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A null convertView means there is no row to recycle: one is inflated and its child views
        // are cached in a holder so later binds skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.my_words_item_layout, null);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.my_works_img);
            viewHolder.name = (TextView) convertView.findViewById(R.id.my_works_name);
            viewHolder.count = (TextView) convertView.findViewById(R.id.my_works_num);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        loader.displayImage(items.get(position).getImg(), viewHolder.img, options);
        viewHolder.name.setText(items.get(position).getName());
        // A count of 3 shows as "(3)".
        viewHolder.count.setText("("+items.get(position).getCounts()+")");
        return convertView;
    }
}
