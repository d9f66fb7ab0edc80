/*
 * Binds a list of MaterialDetailItem rows into list-view rows, reusing each inflated row through a
 * ViewHolder stored as its tag. Each bind fills the avatar through the shared ImageLoader, then
 * the shop name, time, description, counters and like icon. It gives the nested grid a fresh
 * MaterialDetailGridViewAdapter holding that item's images. Tapping a grid cell opens
 * ImagePreviewActivity with every image link and the tapped index. Tapping the description opens
 * ShowDescriptActivity with the description plus goodsUrl. Share, like and download taps are
 * forwarded, with the material id and row position, to whatever MenuCallBack the host has set.
 */
package com.dorberix.cn.materialdetail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.image_preview.ImagePreviewActivity;
import com.dorberix.cn.mymaterial.mymaterialcomfun.SetImageLayout;
import com.dorberix.cn.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class MaterialDetailAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private Activity context;
    private MenuClickListener menuListener;
    private GridViewItemClickListener gridViewListener;
    /**
     * Reassigned on every getView call, so it only ever refers to the grid adapter of the row
     * bound most recently.
     */
    private MaterialDetailGridViewAdapter gridViewAdapter;
    private ArrayList<MaterialDetailItem> items;
    /**
     * One value shared by all rows: it is shown in every row's allText and appended to the text
     * sent to ShowDescriptActivity.
     */
    private String goodsUrl;
    private ImageLoader loader = ImageLoader.getInstance();
    private MenuCallBack menuCallBack;

    private DisplayImageOptions options;

    public MaterialDetailAdapter(Activity con, ArrayList<MaterialDetailItem> list) {
        this.context = con;
        this.items = list;
        inflater = LayoutInflater.from(context);
        menuListener = new MenuClickListener();
        gridViewListener = new GridViewItemClickListener();
        // The same placeholder drawable covers loading, an empty URI and a failed load. Images are
        // cached in memory and on disk, and RGB_565 decodes at 2 bytes per pixel instead of the 4
        // used by ARGB_8888.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_bg_img).showImageForEmptyUri(R.drawable.default_bg_img)
                .showImageOnFail(R.drawable.default_bg_img).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        // ImageLoader is a process-wide singleton that must be initialised before displayImage is
        // called. The default configuration is applied only when none exists yet, so a
        // configuration set up earlier elsewhere is kept.
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context));
        }
    }

    public String getGoodsUrl() {
        return goodsUrl;
    }

    /**
     * Only stores the value. Rows that are already bound keep their old text until they are
     * rebound, for example after notifyDataSetChanged.
     */
    public void setGoodsUrl(String goodsUrl) {
        this.goodsUrl = goodsUrl;
    }

    public MenuCallBack getMenuCallBack() {
        return menuCallBack;
    }

    /**
     * May stay null. Each of the three menu click handlers checks for null and then does nothing.
     */
    public void setMenuCallBack(MenuCallBack menuCallBack) {
        this.menuCallBack = menuCallBack;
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
        // The id is simply the position, so ids shift whenever the list is changed in the middle.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its views are looked up once and cached in the holder. A
        // recycled row reuses the holder from its tag, so every field below must be rebound on
        // each call.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.material_center_detail_item, null);
            holder.peopleImg = (ImageView) convertView.findViewById(R.id.mcdi_people_icon);
            holder.peopleName = (TextView) convertView.findViewById(R.id.mcdi_people_name);
            holder.time = (TextView) convertView.findViewById(R.id.mcdi_time_text);
            holder.desLayout = (LinearLayout) convertView.findViewById(R.id.mcdi_des_layout);
            holder.describe = (TextView) convertView.findViewById(R.id.mcdi_describe);
            holder.allText = (TextView) convertView.findViewById(R.id.mcdi_op_tv);
            holder.gridView = (MaterialDetailGridView) convertView.findViewById(R.id.mcdi_girdview);

            holder.goodImg = (ImageView) convertView.findViewById(R.id.mcdi_menu_item2_img);

            holder.shareLayout = (RelativeLayout) convertView.findViewById(R.id.mcdi_menu_item1_lauout);
            holder.goodLayout = (RelativeLayout) convertView.findViewById(R.id.mcdi_menu_item2_lauout);
            holder.downLayout = (RelativeLayout) convertView.findViewById(R.id.mcdi_menu_item3_lauout);

            holder.shareNum = (TextView) convertView.findViewById(R.id.mcdi_menu_item1_text);
            holder.goodNum = (TextView) convertView.findViewById(R.id.mcdi_menu_item2_text);
            holder.downNum = (TextView) convertView.findViewById(R.id.mcdi_menu_item3_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The material id and row position are captured per bind. The listeners are replaced each
        // time, so a recycled row never reports the item it showed before.
        final String materialId = items.get(position).getMaterial_id();
        holder.shareLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (menuCallBack != null) {
                    menuCallBack.shareBut(materialId, position);
                }
            }
        });
        holder.goodLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (menuCallBack != null) {
                    menuCallBack.goodBut(materialId, position);
                }
            }
        });

        holder.downLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (menuCallBack != null) {
                    menuCallBack.downBut(materialId, position);
                }
            }
        });

        // The grid is sized only when images is non-null. The loop below walks the list with no
        // such check, so items must carry a non-null images list; the parse helpers always supply
        // one, empty when the data has none.
        if (items.get(position).getImages() != null) {
            SetImageLayout.setGridViewLayoutint(items.get(position).getImages().size(), holder.gridView, context);
        }
        gridViewAdapter = new MaterialDetailGridViewAdapter(context, items.get(position).getImages());
        holder.gridView.setAdapter(gridViewAdapter);
        gridViewAdapter.notifyDataSetChanged();


        //这里需要制作看大图后面的跳转链接
        final ArrayList<String> imgUrls = new ArrayList<>();
        // Link URLs are collected in grid order, so index i in the preview list matches cell i.
        // For example, with three images, tapping the second cell sends index 1 with all three
        // URLs.
        ArrayList<MaterialDetailGridViewItem> mdgvi = items.get(position).getImages();
        for (int i = 0; i < mdgvi.size(); i++) {
            imgUrls.add(mdgvi.get(i).getLink_url());
        }

        // Inside this listener, position is the tapped cell's index within the grid and shadows
        // the row position.
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                TConstants.printTag("素材图片个数：" + imgUrls.size());
                Intent intent = new Intent(context, ImagePreviewActivity.class);
                intent.putStringArrayListExtra("images", imgUrls);
                intent.putExtra("index", position);
                context.startActivity(intent);// 跳转到查看大图
            }
        });

        // The avatar comes from top_img. The placeholder covers a recycled row while the new image
        // loads or if it fails.
        loader.displayImage(items.get(position).getTop_img(), holder.peopleImg, options);
        // The name is cleared explicitly when empty so that a recycled row does not keep the
        // previous row's shop name.
        if (StringUtils.isEmpty(items.get(position).getShop_name())) {
            holder.peopleName.setText("");
        } else {
            holder.peopleName.setText(items.get(position).getShop_name());
        }
        holder.time.setText(items.get(position).getCreate_time());
        holder.describe.setText("商品描述: " + items.get(position).getDescription());

        // This is only written when goodsUrl is non-empty. Otherwise a recycled row keeps whatever
        // text its view already held.
        if (!StringUtils.isEmpty(goodsUrl)) {
            holder.allText.setText(goodsUrl);
        }

        holder.desLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, ShowDescriptActivity.class);
                // The row's description is read at click time and joined to goodsUrl with a
                // newline; a null goodsUrl becomes "". For a description "abc" with no URL, the
                // extra is "abc\n".
                intent.putExtra("des", items.get(position).getDescription() + "\n" + (goodsUrl == null ? "" : goodsUrl));
                context.startActivity(intent);
            }
        });
        // The counters are Strings, so setText(CharSequence) is used. An int here would pick the
        // setText(int) overload and be treated as a resource id.
        holder.shareNum.setText(items.get(position).getTranspond_times());
        holder.goodNum.setText(items.get(position).getPraise_times());
        holder.downNum.setText(items.get(position).getDownloads_times());
        // Only the exact string "1" shows the filled icon. Any other value, null included, shows
        // the unfilled one, and calling equals on the literal avoids a null dereference.
        if ("1".equals(items.get(position).getApraise_status())) {
            holder.goodImg.setBackgroundResource(R.drawable.img_fav_xin);
        } else {
            holder.goodImg.setBackgroundResource(R.drawable.img_fav_unxin);
        }


        return convertView;
    }


    private class GridViewItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }

    }

    private class MenuClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

        }

    }

    /**
     * Implemented by the host to act on the three menu buttons, given the material id and the row
     * position of the tapped row.
     */
    public interface MenuCallBack {
        public void shareBut(String materialId, int pos);

        public void goodBut(String materialId, int pos);

        public void downBut(String materialId, int pos);
    }

    /**
     * Caches each row's view lookups so that findViewById runs only once per inflated row.
     */
    private final class ViewHolder {
        public ImageView peopleImg;
        public TextView peopleName;
        public TextView time;
        public TextView describe;
        public TextView allText;
        public MaterialDetailGridView gridView;
        public ImageView goodImg;
        public RelativeLayout shareLayout;
        public RelativeLayout goodLayout;
        public RelativeLayout downLayout;
        public TextView shareNum;
        public TextView goodNum;
        public TextView downNum;
        public LinearLayout desLayout;
    }

}
