/*
 * Feeds a list of material-center rows in which each entry of the shared list is either a tab row
 * (MaterialSort2TabItems) or a material post (MaterialSort2Item), and picks the row's layout from
 * that runtime class. getView inflates a layout and fills a holder only when no recycled view is
 * given; otherwise it reuses the holder stored as the view's tag. It then hands the row to
 * handTabItem or handDataItem, which bind the data and click listeners. Tab clicks open a column
 * screen, image clicks open a preview of all the post's image links, and the share, like and
 * download areas forward the material id and row position to the callback set by setMenuCallBack,
 * if one is set.
 */
package com.dorberix.cn.materialcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.image_preview.ImagePreviewActivity;
import com.dorberix.cn.materialdetail.ShowDescriptActivity;
import com.dorberix.cn.mymaterial.MyMaterialGridView;
import com.dorberix.cn.mymaterial.mymaterialcomfun.SetImageLayout;
import com.dorberix.cn.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

/**
 * 素材头部分类adapter
 *
 */
public class MaterialCenterSort2Adapter1 extends BaseAdapter {

    /**
     * Row type codes returned by getItemViewType; MENU and DATA also decide which layout and
     * holder getView builds.
     */
    public static final int MATERIALCENTER_TYPE_MENU = 0;// 菜单类型
    public static final int MATERIALCENTER_TYPE_DATA = 1;// 数据类型
    /**
     * Marks a null entry, an entry of neither known row class, or a position at or past the list
     * end; getView gives such rows a plain View.
     */
    public static final int MATERIALCENTER_TYPE_INVALID = -1;// 无效类型

    /**
     * Process-wide loader singleton; the constructor initializes it if needed, and fillViewHolder
     * passes it to each grid's scroll listener.
     */
    private ImageLoader loader = ImageLoader.getInstance();

    private Context context;
    private Activity mmActivity;
    /**
     * Held by reference, not copied: getCount, getItem and the description click all read the list
     * as it is at the moment they run.
     */
    private ArrayList<MaterialSort2ParentItem> allItems;

    private LayoutInflater inflater;
    /**
     * Built once in the constructor: one placeholder drawable for loading, empty URI and failure,
     * memory and disk caching, EXIF handling and RGB_565 bitmaps.
     */
    private DisplayImageOptions options;

    /**
     * 商品链接地址
     */
    private String goodsUrl;

    public String getGoodsUrl() {
        return goodsUrl;
    }

    public void setGoodsUrl(String goodsUrl) {
        this.goodsUrl = goodsUrl;
    }

    /**
     * Each bind of a data row or tab row creates a fresh adapter and stores it here, so these
     * fields keep only the most recently bound one.
     */
    private MaterialSort2GridViewAdapter gridViewAdapter;
    private MaterialCenterSort2Adapter1GVAdapter tabAdapter;

    public MaterialCenterSort2Adapter1(Context con, Activity activity,
                                      ArrayList<MaterialSort2ParentItem> list) {

        this.context = con;
        this.mmActivity = activity;
        this.allItems = list;

        inflater = LayoutInflater.from(this.context);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_bg_img)
                .showImageForEmptyUri(R.drawable.default_bg_img)
                .showImageOnFail(R.drawable.default_bg_img).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // init runs only when the loader has no configuration yet, so a configuration set earlier
        // is kept; otherwise the default configuration for this context is used.
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context));
        }

        // Cached bitmaps held in memory are dropped each time a new adapter is built.
        loader.clearMemoryCache();
    }

    /**
     * Receiver for share, like and download taps; it may stay null, and then those taps do
     * nothing.
     */
    private MaterailCenterMenuCallBack menuCallBack;

    public MaterailCenterMenuCallBack getMenuCallBack() {
        return menuCallBack;
    }

    public void setMenuCallBack(MaterailCenterMenuCallBack menuCallBack) {
        this.menuCallBack = menuCallBack;
    }

    @Override
    public int getCount() {
        return allItems.size();
    }

    @Override
    public Object getItem(int position) {
        return allItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes whenever the list is reordered.
        return position;
    }

    /**
     * Declared number of row layouts the framework may keep separate pools for when recycling
     * views.
     */
    private static final int VIEW_TYPE_COUNT = 3; // 列表中Item的类型的总数

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        int type = MATERIALCENTER_TYPE_INVALID;

        // Example: with 4 entries, position 4 skips the lookup and stays -1, while a
        // MaterialSort2Item at position 2 gives 1.
        if (position < allItems.size()) {// 取得item不为空才设置item的类型
            MaterialSort2ParentItem item = allItems.get(position);
            if (item != null) {
                if (item instanceof MaterialSort2TabItems) {// 列表tab按钮
                    type = MATERIALCENTER_TYPE_MENU;
                } else if (item instanceof MaterialSort2Item) {// 列表item数据
                    type = MATERIALCENTER_TYPE_DATA;
                }
            }
        }
        return type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);

        BaseViewHolder holder = null;

        // A view and holder are built only when nothing is recycled; a recycled view instead
        // yields the holder that was stored as its tag when it was first inflated.
        if (convertView == null && inflater != null) {

            holder = new BaseViewHolder();

            switch (type) {
                case MATERIALCENTER_TYPE_MENU:// TAB头部
                    convertView = inflater.inflate(R.layout.material_center_sort2_tab_item, null);
                    holder = new TabViewHolder();
                    // Storing the holder as the tag lets later recycled calls skip the
                    // findViewById lookups.
                    convertView.setTag(holder);
                    fillTabViewHolder((TabViewHolder) holder, convertView);
                    break;
                case MATERIALCENTER_TYPE_DATA:// 数据item
                    holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.material_center_sort2_item, null);
                    convertView.setTag(holder);
                    fillViewHolder((ViewHolder) holder, convertView);
                    break;
                default:
                    // Unknown type gets an empty View with no tag; the holder stays a bare
                    // BaseViewHolder, and the instanceof checks below bind nothing for such an
                    // entry.
                    convertView = new View(context);
                    break;
            }
        } else if (convertView != null) {
            // Depends on the framework returning a view inflated for this position's type, so the
            // casts to TabViewHolder or ViewHolder below match.
            holder = (BaseViewHolder) convertView.getTag();
        }

        final MaterialSort2ParentItem item = allItems.get(position);

        // A null entry is returned unbound.
        if (holder == null || item == null) {
            return convertView;
        }

        // The dispatch on the entry class mirrors getItemViewType, so each cast matches the holder
        // built for that type.
        if (item instanceof MaterialSort2TabItems) {// 列表tab按钮
            handTabItem(position, (TabViewHolder) holder, item);
        } else if (item instanceof MaterialSort2Item) {// 列表item数据
            handDataItem(position, (ViewHolder) holder, item);
        }

        return convertView;
    }

    public void fillTabViewHolder(TabViewHolder holder, View contentView) {
        holder.nameGV = (GridView) contentView.findViewById(R.id.material_center_tab_item_gridview);
        holder.rl = (RelativeLayout) contentView.findViewById(R.id.material_center_tab_layout);
    }

    public void fillViewHolder(ViewHolder holder, View convertView) {
        holder.peopleImg = (SimpleDraweeView) convertView.findViewById(R.id.material_center_sort2_people_icon);
        holder.peopleName = (TextView) convertView.findViewById(R.id.material_center_sort2_people_name);
        holder.time = (TextView) convertView.findViewById(R.id.material_center_sort2_time_text);
        holder.desLayout = (LinearLayout) convertView.findViewById(R.id.material_center_sort2_des_layout);
        holder.goodsName = (TextView) convertView.findViewById(R.id.material_center_sort2_goodsName);// 商品名
        holder.describe = (TextView) convertView.findViewById(R.id.material_center_sort2_describe);// 描述
        holder.allText = (TextView) convertView
                .findViewById(R.id.material_center_sort2_op_tv);
        // The full-text view is always hidden here, although handDataItem still sets its text.
        holder.allText.setVisibility(View.GONE);

        holder.gridView = (MyMaterialGridView) convertView.findViewById(R.id.material_center_sort2_girdview);
        // Loading of this grid's images pauses while it scrolls or flings, through
        // universal-image-loader's PauseOnScrollListener.
        holder.gridView.setOnScrollListener(new PauseOnScrollListener(loader, true, true));

        holder.goodImg = (ImageView) convertView.findViewById(
                R.id.material_center_sort2_menu_item2_img);// 喜欢按钮背景
        holder.menuLayout = (LinearLayout) convertView.findViewById(R.id.material_center_sort2_menu);// 菜单layout
        holder.shareLayout = (RelativeLayout) convertView
                .findViewById(R.id.material_center_sort2_menu_item1_lauout);// 转发按钮layout
        holder.goodLayout = (RelativeLayout) convertView
                .findViewById(R.id.material_center_sort2_menu_item2_lauout);// 喜欢按钮layout
        holder.downLayout = (RelativeLayout) convertView
                .findViewById(R.id.material_center_sort2_menu_item3_lauout);// 下载按钮layout
        holder.shareNum = (TextView) convertView.findViewById(R.id.material_center_sort2_menu_item1_text);// 转发个数
        holder.goodNum = (TextView) convertView.findViewById(R.id.material_center_sort2_menu_item2_text);// 喜欢个数
        holder.downNum = (TextView) convertView.findViewById(R.id.material_center_sort2_menu_item3_text);// 下载个数
    }

    public void handTabItem(int position, TabViewHolder holder, final MaterialSort2ParentItem item) {

        final MaterialSort2TabItems ti = (MaterialSort2TabItems) item;

        holder.rl.getLayoutParams();

        // A null or empty tab list hides the whole tab area; otherwise a new grid adapter and
        // click listener are attached on every bind.
        if (ti.getTabItems() == null) {
            holder.rl.setVisibility(View.GONE);
        } else {
            if (ti.getTabItems().size() == 0) {
                holder.rl.setVisibility(View.GONE);
            } else {
                holder.rl.setVisibility(View.VISIBLE);
                tabAdapter = new MaterialCenterSort2Adapter1GVAdapter(context, ti.getTabItems());
                holder.nameGV.setAdapter(tabAdapter);
                holder.nameGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int pos, long id) {
                        Intent intent = new Intent(context, MaterialSpecialColumnActivity.class);
                        // The tab list is read at click time through the captured entry, so pos
                        // indexes the same list that was given to the grid adapter.
                        intent.putExtra("special_column_title",ti.getTabItems().get(pos).getColumn_name());
                        intent.putExtra("column_id",ti.getTabItems().get(pos).getId());
                        context.startActivity(intent);
                        TConstants.printTag("点击猫秀中Tab : " + pos);
                    }
                });
            }
        }
    }

    public void handDataItem(final int position, final ViewHolder holder,
                             final MaterialSort2ParentItem item) {
        MaterialSort2Item itemTag = (MaterialSort2Item) item;

        // Grid sizing is only adjusted for a non-null image list, while the grid adapter below is
        // given the list either way.
        if (itemTag.getImages() != null) {
            SetImageLayout.setGridViewLayoutint(itemTag.getImages().size(),
                    holder.gridView, context);
        }
        gridViewAdapter = new MaterialSort2GridViewAdapter(context,
                itemTag.getImages());
        holder.gridView.setAdapter(gridViewAdapter);
        // Image link URLs are collected in display order, so the tapped grid index matches the
        // same index in the preview list. Example: with three images, tapping the second opens the
        // preview with 3 URLs and index 1.
        final ArrayList<String> imgUrls = new ArrayList<String>();
        // Get Img Urls
        ArrayList<MaterialSort2ImgItem> mdgvi = itemTag.getImages();
        for (int i = 0; mdgvi != null && i < mdgvi.size(); i++) {
            imgUrls.add(mdgvi.get(i).getLink_url());
        }

        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                TConstants.printTag("素材图片个数：" + imgUrls.size());
                System.out.println("素材地址：" + imgUrls.get(position));
                Intent intent = new Intent(context, ImagePreviewActivity.class);
                intent.putStringArrayListExtra("images", imgUrls);
                intent.putExtra("index", position);
                context.startActivity(intent);
            }
        });

        Uri uri = Uri.parse(itemTag.getTop_img());

        // The shop avatar is loaded by Fresco's SimpleDraweeView from the parsed top image URL.
        holder.peopleImg.setImageURI(uri);

        TConstants.printLogD(MaterialCenterSort2Adapter1.class.getSimpleName(),
                "getView", "drawable = " + holder.peopleImg.getDrawable());

        // An empty shop name clears the text explicitly, so a recycled row does not keep the
        // previous post's name.
        if (StringUtils.isEmpty(itemTag.getShop_name())) {
            holder.peopleName.setText("");
        } else {
            holder.peopleName.setText(itemTag.getShop_name());
        }

        holder.time.setText(itemTag.getCreate_time());
        // The goods-name check uses isEmpty1, unlike isEmpty for the shop name; when a name is
        // present, it is shown with a fixed label prefix, otherwise the view is hidden.
        if (!StringUtils.isEmpty1(itemTag.getGoods_name())) {
            holder.goodsName.setVisibility(View.VISIBLE);
            holder.goodsName.setText("商品名称: " + itemTag.getGoods_name());
        } else {
            holder.goodsName.setVisibility(View.GONE);
        }
        holder.describe.setText(itemTag.getDescription());
        holder.allText.setText(itemTag.getGood_url());
        // Opens the full description screen with the description and, on a second line, the goods
        // URL, where a null URL becomes an empty string. The entry is re-read from allItems when
        // clicked, using the position captured at bind time.
        holder.desLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mmActivity, ShowDescriptActivity.class);
                intent.putExtra("des",
                        ((MaterialSort2Item) allItems.get(position)).getDescription()
                                + "\n"
                                + (((MaterialSort2Item) allItems.get(position)).getGood_url() == null ? ""
                                : ((MaterialSort2Item) allItems.get(position)).getGood_url()));
                mmActivity.startActivity(intent);
            }
        });

        // Read once per bind, so each menu listener reports the id of the post this row showed
        // when it was bound, together with that row's position.
        final String materialId = itemTag.getMaterial_id();
        holder.shareLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (menuCallBack != null)
                    menuCallBack.shareBut(materialId, position);
            }
        });
        holder.goodLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (menuCallBack != null)
                    menuCallBack.goodBut(materialId, position);
            }
        });
        holder.downLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (menuCallBack != null)
                    menuCallBack.downBut(materialId, position);
            }
        });

        // The share, like and download counts are passed straight to setText exactly as the item
        // returns them.
        holder.shareNum.setText(itemTag.getTranspond_times());
        holder.goodNum.setText(itemTag.getPraise_times());
        holder.downNum.setText(itemTag.getDownloads_times());
        // Only an apraise status of exactly "1" shows the filled heart; any other value, including
        // null, shows the empty one. Both branches set the background because the row may be
        // recycled.
        if ("1".equals(itemTag.getApraise_status())) {
            holder.goodImg.setBackgroundResource(R.drawable.img_fav_xin);
        } else {
            holder.goodImg.setBackgroundResource(R.drawable.img_fav_unxin);
        }
    }

    /**
     * Empty common supertype, so getView can hold either holder kind in one variable and keep it
     * as the view's tag.
     */
    private static class BaseViewHolder {
    }

    private static class TabViewHolder extends BaseViewHolder {
        public GridView nameGV;
        public RelativeLayout rl;
    }

    private static class ViewHolder extends MaterialCenterSort2Adapter1.BaseViewHolder {
        public SimpleDraweeView peopleImg;// 商家头像
        public TextView peopleName;// 商家名称
        public TextView time;// 素材发表时间
        public LinearLayout desLayout;// 描述文字的布局
        public TextView goodsName;// 商品名称
        public TextView describe;// 描述内容
        public TextView allText;// 全文
        public MyMaterialGridView gridView;// 显示图片的gridView
        public LinearLayout menuLayout;// 显示分享。点赞。下载的layout
        public ImageView goodImg;// 喜欢的图标
        public RelativeLayout shareLayout,// 分享素材的layout
                goodLayout,// 喜欢的layout
                downLayout;// 下载素材的layout
        public TextView shareNum,// 分享数量
                goodNum,// 喜欢数量
                downNum;// 下载数量

    }

    /**
     * Implemented by whoever owns the adapter; each method receives the tapped post's material id
     * and its row position.
     */
    public interface MaterailCenterMenuCallBack {
        void shareBut(String meterialId, int position);

        void goodBut(String meterialId, int position);

        void downBut(String meterialId, int position);
    }
}
