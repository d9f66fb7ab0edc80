/*
 * Feeds a group-buy list with mixed rows: an auto-scrolling banner pager, a three-image strip, a
 * four-image strip, a bare spacer for section logos, and product rows with prices, stock state and
 * an optional section header. getItemViewType maps each GroupBuyParentItem subclass to a row type.
 * getView inflates or recycles the matching holder, then hands the row to a handle method that
 * binds data and click handlers. Banner binding rebuilds the dot and image lists, installs a pager
 * adapter and restarts a single-thread scheduler; its ticks reach the thread that built the
 * adapter through the handler, which advances vp. Taps go to the ClickListener set by the owner,
 * or open a web page for banners, and shutDownThread stops the five-second ticker.
 */
package com.dorberix.cn.groupbuy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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
import com.dorberix.cn.groupbuy.diy.DiyList;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.view.MyListView;
import com.calretix.talk.model.miaomi.CHtmlData;
import com.calretix.talk.utils.BaseComFunc;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class GroupBuyAdapter2 extends BaseAdapter {

    // 广告栏
    public static final int MESSAGE_TYPE_BANNER = 0;
    // 单品列表
    public static final int MESSAGE_TYPE_ITEM = 2;
    // 三宫格
    public static final int MESSAGE_TYPE_THREE_PIC = 3;
    // 机会超值
    public static final int MESSAGE_TYPE_BEST_SELLER = 4;
    // 专区标志
    public static final int MESSAGE_TYPE_ITEM_LOGO = 5;
    // 四个分类
    public static final int MESSAGE_TYPE_FOUR_PIC_LOGO = 6;
    // 非法item
    public static final int MESSAGE_TYPE_INVALID = -1;

    /**
     * Seven covers the type values 0 through 6 used by the MESSAGE_TYPE constants; ListView keeps
     * one recycle pool per type, so every type returned must stay below this count. Value 1 has no
     * row kind, and -1 equals AdapterView's ignore value, so such rows are never recycled.
     */
    private static final int VIEW_TYPE_COUNT = 7;
    private ArrayList<GroupBuyParentItem> items;
    private LayoutInflater inflater;
    private DisplayImageOptions options;
    private Context context;
    private Activity activity;
    private String identity;
    private Drawable tag;
    private String url_regular;
    private GroupBuyListAdapter hotAdapter;
    /**
     * Points at the pager of the most recently created banner row, because fillBannerViewHolder
     * overwrites it; the handler advances only this pager.
     */
    private ViewPager vp;
    private List<ImageView> dots;
    private ClickListener listener;
    private boolean haveAction;
    /**
     * Kept so startAd can shut down the previous ticker before starting a new one, and so
     * shutDownThread can stop it from outside.
     */
    private ScheduledExecutorService scheduledExecutorService;

    // 切换当前显示的图片
    private int currentItem = 0;


    /**
     * threePics, tabPics, hotGoods and bannerList are refilled on each bind; click handlers and
     * the pager read them when called, so they always reflect the row of that kind bound most
     * recently.
     */
    private ArrayList<PicInfoItem> threePics;
    private ArrayList<PicInfoItem> tabPics;
    private ArrayList<GroupBuyItem1> hotGoods;
    private ArrayList<GroupBannerItem> bannerList;

    /**
     * When true, product rows may show a section header above them; set through setShowType,
     * default false.
     */
    private boolean mShowType;

    private ImageLoader loader = ImageLoader.getInstance();

    /**
     * One ImageView per banner entry, rebuilt on every banner bind and handed out page by page by
     * MyAdapter.
     */
    private List<ImageView> imageViews;

    private ArrayList<ImageView> dotList;

    /**
     * Read only by banner taps, which attach the menu at index 2 to the opened page when at least
     * three menus exist.
     */
    private ArrayList<MenuItem> menus;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the adapter, so
     * message 1003 is handled there rather than on the scheduler thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1003:
                    // Wraps past the last page: with three banners the index runs 0, 1, 2, 0.
                    // handleBannerItem leaves at least one image and calls startAd only
                    // afterwards, so the modulus is never zero when ticks arrive.
                    currentItem = (currentItem + 1) % imageViews.size();
                    vp.setCurrentItem(currentItem);
                    break;
            }
        };
    };

    /**
     * Keeps the caller's list itself rather than a copy, so later changes the caller makes to it
     * appear once the list is refreshed; the activity supplies resources and is the context for
     * dots, banner images and started screens.
     */
    public GroupBuyAdapter2(Context con, Activity act, ArrayList<GroupBuyParentItem> list, String identity) {
        context = con;
        activity = act;
        items = list;

        bannerList = new ArrayList<GroupBannerItem>();
        menus = new ArrayList<MenuItem>();
        threePics = new ArrayList<PicInfoItem>();
        tabPics = new ArrayList<PicInfoItem>();
        hotGoods = new ArrayList<GroupBuyItem1>();

        inflater = LayoutInflater.from(context);

        // Loading, empty-URL and failed states all fall back to default_bg_img; images are cached
        // in memory and on disk, and RGB_565 stores two bytes per pixel instead of four, with no
        // alpha channel.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_bg_img)
                .showImageForEmptyUri(R.drawable.default_bg_img).showImageOnFail(R.drawable.default_bg_img).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        // ImageLoader is a process-wide singleton; init runs only when no configuration exists
        // yet, so one set elsewhere is kept.
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context));
        }

        tag = act.getResources().getDrawable(R.drawable.new_product_icon_bg);
        tag.setBounds(0, 0, tag.getMinimumWidth(), tag.getMinimumHeight());

        this.identity = identity;

    }

    public String getUrl_regular() {
        return url_regular;
    }

    public void setUrl_regular(String url_regular) {
        this.url_regular = url_regular;
    }

    /* 以下代码为处理广告和专区内容点击事件 */

    public interface ClickListener {

        public void jumpToDetail(String url);

        public void itemClick(GroupBuyItem1 item);

        public void ThreePicClick(PicInfoItem item);
    }

    public ClickListener getListener() {
        return listener;
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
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
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        int type = getItemViewType(position);
        final GroupBuyParentItem item = items.get(position);
        BaseViewHolder holder = null;

        // A row view is inflated only when ListView has nothing to recycle; otherwise the holder
        // stored in the view's tag is reused, which works because ListView passes back only views
        // created for the same view type.
        if (convertView == null && inflater != null) {
            holder = new BaseViewHolder();
            switch (type) {

                case MESSAGE_TYPE_BANNER:
                    // Passing the parent with attachToRoot false gives the row its layout
                    // parameters without adding it to the list here.
                    convertView = inflater.inflate(R.layout.group_buy_item_banner, parent, false);
                    holder = new BannerViewHolder();
                    convertView.setTag(holder);
                    fillBannerViewHolder((BannerViewHolder) holder, convertView);
                    break;

                case MESSAGE_TYPE_THREE_PIC:
                    convertView = inflater.inflate(R.layout.group_buy_item_three_pic, parent, false);
                    holder = new ThreePicViewHolder();
                    convertView.setTag(holder);
                    fillThreePicHolder((ThreePicViewHolder) holder, convertView);
                    break;

                case MESSAGE_TYPE_FOUR_PIC_LOGO:
                    convertView = inflater.inflate(R.layout.group_buy_item_four_pic, parent, false);
                    holder = new FourPicViewHolder();
                    convertView.setTag(holder);
                    fillFourPicHolder((FourPicViewHolder) holder, convertView);
                    break;

                case MESSAGE_TYPE_ITEM_LOGO:
                    // Logo rows are an empty plain View; no handle method binds them.
                    convertView = new View(context);
                    holder = new ItemLogoHolder();
                    convertView.setTag(holder);
                    break;

                // Best-seller rows share the product row layout and ItemViewHolder.
                case MESSAGE_TYPE_BEST_SELLER:
                case MESSAGE_TYPE_ITEM:
                    convertView = inflater.inflate(R.layout.group_buy_item1, parent, false);
                    holder = new ItemViewHolder();
                    convertView.setTag(holder);
                    fillItemViewHolder((ItemViewHolder) holder, convertView);
                    break;
            }
        } else {
            if (convertView != null) {
                holder = (BaseViewHolder) convertView.getTag();
            }
        }

        // Binding runs on every call, fresh or recycled, so each row is fully reset from its item.
        // Dispatch by the item's class mirrors getItemViewType, which keeps each cast matching the
        // holder created for that type.
        if (item != null && holder != null) {
            if (item instanceof BannerItems) {
                handleBannerItem(position, (BannerViewHolder) holder, item);
            } else if (item instanceof ThreePicItems) {
                handleThreePicItem(position, (ThreePicViewHolder) holder, item);
            } else if (item instanceof FourPicItems) {
                handleFourPicItem(position, (FourPicViewHolder) holder, item);
            } else if (!(item instanceof GroupBuyItemLogo) && item instanceof GroupBuyItem1) {
                handleItem(position, (ItemViewHolder) holder, item);
            }
        }
        return convertView;
    }

    /**
     * Rebuilds the whole banner from the item on each bind: copies the banner list, recreates dots
     * and page images, installs a new pager adapter and page listener, then restarts the ticker.
     */
    public void handleBannerItem(int position, BannerViewHolder holder, GroupBuyParentItem item) {
        BannerItems bItems = (BannerItems) item;

        bannerList.clear();
        bannerList.addAll(bItems.getBanners());
        // haveAction records whether real banners arrived, before a placeholder can be added; it
        // decides both which images load and whether taps do anything.
        if(bannerList.size() == 0){
            haveAction = false;
        }else{
            haveAction = true;
        }
        
        // An empty list gets one placeholder entry so the pager has one page and one dot; with
        // haveAction false that page shows the default drawable and ignores taps.
        if(bannerList.size()<1){
            GroupBannerItem bi = new GroupBannerItem();
            bi.setId("");
            bi.setImg_url("");
            bannerList.add(bi);
        }
        int num = bannerList.size();
        
        TConstants.printTag("banner个数："+num);

        // New lists on each bind, so the new pager never reuses views attached to an earlier
        // pager.
        imageViews = new ArrayList<ImageView>();
        dots = new ArrayList<ImageView>();
        dotList = new ArrayList<ImageView>();

        // initDots must run before addDynamicView, which makes the dots visible and copies them
        // into dotList by index.
        initDots(bannerList.size(), holder);
        addDynamicView();
        holder.adViewPager.setAdapter(new MyAdapter());
        holder.adViewPager.setOnPageChangeListener(new MyPageChangeListener());
        startAd();
    }
    
    

    /**
     * Builds one dot per banner, each 5 by 5 with 1.5 margins on both sides, all sized through
     * Util.dip2px; only the first starts focused, matching page 0 and the new listener's
     * oldPosition of 0.
     */
    public void initDots(int num, BannerViewHolder holder) {
        holder.dotLayout.removeAllViews();
        ImageView dotImg;
        for (int i = 0; i < num; i++) {
            dotImg = new ImageView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(activity, 5), Util.dip2px(activity, 5));
            params.leftMargin = Util.dip2px(activity, 1.5f);
            params.rightMargin = Util.dip2px(activity, 1.5f);
            if (i == 0) {
                dotImg.setBackgroundResource(R.drawable.dot_focused);
            } else {
                dotImg.setBackgroundResource(R.drawable.dot_normal);
            }

            dotImg.setLayoutParams(params);
            dots.add(dotImg);
            holder.dotLayout.addView(dotImg);
        }
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Remembers the focused dot so each page change repaints just two dots; a new listener is
         * created per bind, so it restarts at 0 together with the freshly built dots.
         */
        private int oldPosition = 0;

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeping currentItem in step with swipes lets the next tick move on from the page the
            // user chose.
            currentItem = position;

            final GroupBannerItem adDomain = bannerList.get(position);
            dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
            dots.get(position).setBackgroundResource(R.drawable.dot_focused);
            oldPosition = position;
        }

    }

    /**
     * Serves the prebuilt ImageViews from imageViews, one page per banner entry, and reads the
     * outer lists on every call instead of keeping its own state.
     */
    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return bannerList.size();
        }

        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page view is the prebuilt image, added to the pager here and removed again in
            // destroyItem.
            ImageView iv = imageViews.get(position);
            ((ViewPager) container).addView(iv);
            final GroupBannerItem adDomain = bannerList.get(position);
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 处理广告图片点击事件
                    if (haveAction && (!StringUtils.isEmpty2(adDomain.getAct_url()))) {
                        CHtmlData cHtmlData = new CHtmlData();

                        cHtmlData.setUrl(adDomain.getAct_url());
                        cHtmlData.setTitle(adDomain.getName());

                        // The menu key and name are attached only when the list holds at least
                        // three menus and the third is not null.
                        if (menus.size() > 2 && menus.get(2) != null) {
                            String key = menus.get(2).getMenu_key();
                            String menuName = menus.get(2).getMenu_name();

                            cHtmlData.setMenu_key(key);
                            cHtmlData.setMenu_name(menuName);
                        }

                        BaseComFunc.goToMiaoMiHtml(activity, cHtmlData);
                    }
                }
            });
            return iv;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View arg0) {
        }
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself, so a reference comparison is enough to
            // match a page to its key.
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

    }

    /**
     * 填充图片
     */
    private void addDynamicView() {

        for (int i = 0; i < bannerList.size(); i++) {

            ImageView imageView = new ImageView(activity);

            TConstants.printTag("加载url：" + bannerList.get(i).getImg_url());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            if(haveAction){
                loader.displayImage(bannerList.get(i).getImg_url(), imageView, options);
            }else{
                loader.displayImage("drawable://" + R.drawable.default_img, imageView, options);
            }
            
            imageViews.add(imageView);

            // The index check keeps this loop within the dots list if it holds fewer dots than
            // there are banners.
            if (i < dots.size()) {
                dots.get(i).setVisibility(View.VISIBLE);
                dotList.add(dots.get(i));
            }
        }
    }

    /**
     * Loads up to the first three entries into img1, img2 and img3 in order, skipping null
     * entries; entries past the third are ignored.
     */
    public void handleThreePicItem(int position, ThreePicViewHolder holder, GroupBuyParentItem item) {
        ThreePicItems mItems = (ThreePicItems) item;
        threePics.clear();
        threePics.addAll(mItems.getThreePicItems());

        for (int i = 0; i < threePics.size(); i++) {
            PicInfoItem mi = threePics.get(i);
            if (mi != null) {
                if (i == 0) {
                    loader.displayImage(mi.getImg_url(), holder.img1, options);
                } else if (i == 1) {
                    loader.displayImage(mi.getImg_url(), holder.img2, options);
                } else if (i == 2) {
                    loader.displayImage(mi.getImg_url(), holder.img3, options);
                }
            }
        }

        // Listeners are attached on each bind and read threePics when tapped; the size checks make
        // a slot with no entry do nothing, so with two entries a tap on img3 is ignored.
        holder.img1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null && threePics != null && threePics.size() > 0) {
                    listener.ThreePicClick(threePics.get(0));
                }

            }
        });

        holder.img2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null && threePics != null && threePics.size() > 1) {
                    listener.ThreePicClick(threePics.get(1));
                }
            }
        });

        holder.img3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null && threePics != null && threePics.size() > 2) {
                    listener.ThreePicClick(threePics.get(2));
                }
            }
        });
    }

    /**
     * Same scheme as the three-image strip with four slots; every tap is reported through
     * ThreePicClick.
     */
    public void handleFourPicItem(int position, FourPicViewHolder holder, GroupBuyParentItem item) {
        FourPicItems mItems = (FourPicItems) item;
        tabPics.clear();
        tabPics.addAll(mItems.getTabItems());

        for (int i = 0; i < tabPics.size(); i++) {
            PicInfoItem mi = tabPics.get(i);
            if (mi != null) {
                if (i == 0) {
                    loader.displayImage(mi.getImg_url(), holder.tab1, options);
                } else if (i == 1) {
                    loader.displayImage(mi.getImg_url(), holder.tab2, options);
                } else if (i == 2) {
                    loader.displayImage(mi.getImg_url(), holder.tab3, options);
                } else if (i == 3) {
                    loader.displayImage(mi.getImg_url(), holder.tab4, options);
                }
            }
        }

        holder.tab1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null && tabPics != null && tabPics.size() > 0) {
                    listener.ThreePicClick(tabPics.get(0));
                }

            }
        });

        holder.tab2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null && tabPics != null && tabPics.size() > 1) {
                    listener.ThreePicClick(tabPics.get(1));
                }
            }
        });

        holder.tab3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null && tabPics != null && tabPics.size() > 2) {
                    listener.ThreePicClick(tabPics.get(2));
                }
            }
        });

        holder.tab4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null && tabPics != null && tabPics.size() > 3) {
                    listener.ThreePicClick(tabPics.get(3));
                }
            }
        });
    }

    /**
     * Builds a new inner adapter over hotGoods, passes on identity, then gives the inner list a
     * fixed height covering all its rows through setListViewHeight.
     */
    public void handleHotItem(int position, HotViewHolder holder, GroupBuyParentItem item) {
        HotSaleItems mItems = (HotSaleItems) item;
        hotGoods.clear();
        hotGoods.addAll(mItems.getHotItems());

        hotAdapter = new GroupBuyListAdapter(context, hotGoods);
        hotAdapter.setIdentity(identity);
        holder.hotList.setSetCountH(true);
        holder.hotList.setAdapter(hotAdapter);
        setListViewHeight(holder.hotList);

        holder.hotList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The inner position indexes hotGoods directly because the inner adapter was
                    // built over that same list.
                    listener.itemClick(hotGoods.get(position));
                }
            }
        });
    }

    public void handleItem(int position, ItemViewHolder holder, GroupBuyParentItem item) {
        GroupBuyItem1 iItem = (GroupBuyItem1) item;

        // Only row 0 hides its divider line; the line is reset both ways because recycled views
        // may carry the other state.
        if ( position == 0 ) {
            holder.line.setVisibility(View.GONE);
            TConstants.printTag("第一条线不显示！！！！");
        }else{
            holder.line.setVisibility(View.VISIBLE);
        }

        loader.displayImage(iItem.getCover_pic(), holder.goodsImg, options);

        // A no_goods value of "1" shows the out-of-stock overlay; any other value, null included,
        // hides it.
        if ("1".equals(iItem.getNo_goods())) {
            holder.noGoods.setVisibility(View.VISIBLE);
        } else {
            holder.noGoods.setVisibility(View.GONE);
        }

        // With identity "1" the row shows biz_price as the current price, branch_price in the
        // extra price block and max_buy_num; any other identity shows branch_price, hides the
        // block and uses min_buy_num. Prices pass through Util.getTwoDecimal after a fullwidth
        // currency sign, and an empty price clears the text so a recycled row keeps no old value.
        if ("1".equals(identity)) {
            if (!StringUtils.isEmpty1(iItem.getBiz_price())) {
                holder.curPrice.setText("\uffe5" + Util.getTwoDecimal(iItem.getBiz_price()));
            } else {
                holder.curPrice.setText("");
            }
            holder.priceLayout.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty1(iItem.getBranch_price())) {
                holder.price.setText("\uffe5" + Util.getTwoDecimal(iItem.getBranch_price()));
            } else {
                holder.price.setText("");
            }
            holder.num_state.setText(context.getResources().getString(R.string.groupbuy_item__str, iItem.getMax_buy_num()));
            holder.unifyPrice.setText(context.getResources().getString(R.string.groupbuy_item_advice_price_str,
                    iItem.getOriginal_price()));

        } else {
            if (!StringUtils.isEmpty1(iItem.getBranch_price())) {
                holder.curPrice.setText("\uffe5" + Util.getTwoDecimal(iItem.getBranch_price()));
            } else {
                holder.curPrice.setText("");
            }
            holder.priceLayout.setVisibility(View.GONE);
            holder.num_state.setText(context.getResources().getString(R.string.groupbuy_item__str, iItem.getMin_buy_num()));
            holder.unifyPrice.setText(context.getResources().getString(R.string.groupbuy_item_advice_price_str,
                    iItem.getOriginal_price()));

        }

        // 判断是羔和仔
        if ("1".equals(iItem.getGroup_tag()) || "2".equals(iItem.getGroup_tag())) {
            holder.icon.setVisibility(View.VISIBLE);
            if ("1".equals(iItem.getGroup_tag())) {
                holder.goodsName.setText(iItem.getSpu_name());
                holder.icon.setImageResource(R.drawable.yl_icon);
            } else if ("2".equals(iItem.getGroup_tag())) {
                holder.goodsName.setText(iItem.getSpu_name());
                holder.icon.setImageResource(R.drawable.xft_icon);
            }
        } else {
            holder.goodsName.setText(iItem.getSpu_name());
            holder.icon.setVisibility(View.GONE);
        }

        holder.saleNum.setText(context.getResources().getString(R.string.groupbuy_detail_salenum, iItem.getSale_num()));

        String isHot = iItem.getIs_hot();

        // The header appears only on the first row of its section: if rows 3 and 4 have is_hot "1"
        // and row 5 has "0", row 3 shows "热卖", row 5 shows "全部商品" and row 4 shows none.
        if (mShowType) {
            if (!StringUtils.isEmpty(isHot)) {
                if (position == getPositionForHot(isHot)) {
                    holder.typeLayout.setVisibility(View.VISIBLE);
                    if("1".equals(isHot)){
                        holder.typeName.setText("热卖");
                    }else{
                        holder.typeName.setText("全部商品");
                    }
                } else {
                    holder.typeLayout.setVisibility(View.GONE);
                }
            } else {
                holder.typeLayout.setVisibility(View.GONE);
            }
        } else {
            holder.typeLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Besides filling the holder, stores the pager in vp so the handler advances the newest banner
     * row.
     */
    public void fillBannerViewHolder(BannerViewHolder holder, View convertView) {
        holder.adViewPager = (ViewPager) convertView.findViewById(R.id.groupbuy_images_vp);
        vp = holder.adViewPager;

        holder.dotLayout = (LinearLayout) convertView.findViewById(R.id.groupbuy_images_dot_layout);

    }

    public void fillThreePicHolder(ThreePicViewHolder holder, View convertView) {
        holder.img1 = (ImageView) convertView.findViewById(R.id.group_buy_pic1);
        holder.img2 = (ImageView) convertView.findViewById(R.id.group_buy_pic2);
        holder.img3 = (ImageView) convertView.findViewById(R.id.group_buy_pic3);
    }

    public void fillFourPicHolder(FourPicViewHolder holder, View convertView) {
        holder.tab1 = (ImageView) convertView.findViewById(R.id.groupbuy_best_seller_pic1);
        holder.tab2 = (ImageView) convertView.findViewById(R.id.groupbuy_best_seller_pic2);
        holder.tab3 = (ImageView) convertView.findViewById(R.id.groupbuy_best_seller_pic3);
        holder.tab4 = (ImageView) convertView.findViewById(R.id.groupbuy_best_seller_pic4);
    }

    public void fillHotHolder(HotViewHolder holder, View convertView) {
        holder.hotList = (MyListView) convertView.findViewById(R.id.groupbuy_best_seller_listview);
    }

    public void fillItemViewHolder(ItemViewHolder holder, View convertView) {
        holder.typeLayout = (LinearLayout) convertView.findViewById(R.id.type_layout);
        holder.typeName = (TextView) convertView.findViewById(R.id.type_name);
        holder.line = convertView.findViewById(R.id.groupbuy_item_line);
        holder.goodsImg = (ImageView) convertView.findViewById(R.id.groupbuy_item_img);
        holder.num_state = (TextView) convertView.findViewById(R.id.groupbuy_item_sale_num);
        holder.unifyPrice = (TextView) convertView.findViewById(R.id.groupbuy_item_advice_price);
        holder.goodsName = (TextView) convertView.findViewById(R.id.groupbuy_item_name);
        holder.icon = (ImageView) convertView.findViewById(R.id.groupbuy_item_gain);
        holder.curPrice = (TextView) convertView.findViewById(R.id.groupbuy_inventory_price);
        holder.saleNum = (TextView) convertView.findViewById(R.id.groupbuy_item_allprice_hint3_1);
        holder.price = (TextView) convertView.findViewById(R.id.groupbuy_item_item_allprice);

        holder.priceLayout = (LinearLayout) convertView.findViewById(R.id.groupbuy_item_price_layout1);

        holder.noGoods = (RelativeLayout) convertView.findViewById(R.id.groupbuy_item_nogoods);
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    /**
     * Order matters: GroupBuyItemLogo is tested before GroupBuyItem1, so a logo that is also
     * GroupBuyItem1 gets type 5. Null items and positions past the end give -1.
     */
    @Override
    public int getItemViewType(int position) {
        int type = MESSAGE_TYPE_INVALID;
        if (position < items.size()) {
            GroupBuyParentItem item = items.get(position);
            if (item != null) {
                if (item instanceof BannerItems) {
                    type = MESSAGE_TYPE_BANNER;
                } else if (item instanceof ThreePicItems) {
                    type = MESSAGE_TYPE_THREE_PIC;
                } else if (item instanceof FourPicItems) {
                    type = MESSAGE_TYPE_FOUR_PIC_LOGO;
                } else if (item instanceof HotSaleItems) {
                    type = MESSAGE_TYPE_BEST_SELLER;
                } else if (item instanceof GroupBuyItemLogo) {
                    type = MESSAGE_TYPE_ITEM_LOGO;
                } else if (item instanceof GroupBuyItem1) {
                    type = MESSAGE_TYPE_ITEM;
                }
            }
        }
        return type;
    }

    /**
     * Common supertype so getView can keep one holder variable and cast it per row kind.
     */
    private static class BaseViewHolder {
    }

    private static class BannerViewHolder extends BaseViewHolder {
        public ViewPager adViewPager;
        public LinearLayout dotLayout;
    }

    private static class ThreePicViewHolder extends BaseViewHolder {
        public ImageView img1;
        public ImageView img2;
        public ImageView img3;
    }

    private static class FourPicViewHolder extends BaseViewHolder {
        public ImageView tab1;
        public ImageView tab2;
        public ImageView tab3;
        public ImageView tab4;
    }

    private static class HotViewHolder extends BaseViewHolder {
        public MyListView hotList;
    }

    private static class ItemViewHolder extends BaseViewHolder {
        public LinearLayout typeLayout;
        public TextView typeName;
        public View line;
        public ImageView goodsImg;
        public ImageView icon;
        public TextView num_state;
        public TextView unifyPrice;
        public TextView goodsName;
        public TextView curPrice;
        public TextView saleNum;
        public TextView price;
        public RelativeLayout noGoods;

        public LinearLayout priceLayout;

    }

    private static class ItemLogoHolder extends BaseViewHolder {

    }

    /**
     * Opens DiyList when the URL contains "groupdiy" or "promotion" and its query names an id; for
     * "a/groupdiy?diyid=12&x=1" the query splits into "diyid=12" and "x=1", extra diyid becomes
     * "12" and true is returned. Only the text after the first "?" is read, and null or id-less
     * URLs return false without starting anything.
     */
    private Boolean gotoDiy(String url) {
        Boolean isDiyList = false;

        if (url == null) {
            isDiyList = false;
        } else if (url.indexOf("groupdiy") > -1 || url.indexOf("promotion") > -1) {
            Intent intent = new Intent(activity, DiyList.class);
            String[] canshu = url.split("\\?");
            if (canshu != null && canshu.length > 1) {
                String[] ids = canshu[1].split("&");
                for (String item : ids) {
                    if (item.indexOf("diyid=") > -1) {
                        isDiyList = true;
                        intent.putExtra("diyid", item.replace("diyid=", ""));
                    } else if (item.indexOf("rationid=") > -1) {
                        isDiyList = true;
                        intent.putExtra("rationid", item.replace("rationid=", ""));
                    }
                }
            }
            if (isDiyList) {
                // REORDER_TO_FRONT brings an existing DiyList instance forward instead of stacking
                // another one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(intent);
            }
        }
        return isDiyList;
    }

    /**
     * Shuts down any earlier scheduler before creating a new one, so repeated banner binds leave
     * one ticker; the first tick comes five seconds after the call, then every five seconds.
     */
    private void startAd() {
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
        }
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // 每五秒钟切换一次图片显示
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 5, 5, TimeUnit.SECONDS);
    }

    /**
     * ScheduledThreadPoolExecutor drops pending periodic runs on shutdown by default, so no
     * further ticks are posted after this call; calling it twice does no harm.
     */
    public void shutDownThread() {
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
        }
    }

    private class ScrollTask implements Runnable {

        /**
         * Runs on the scheduler thread and only posts message 1003; the page change itself happens
         * in the handler.
         */
        public void run() {
            synchronized (this) {
                // The page index is advanced on the UI thread, where the banner fields are bound.
                handler.sendEmptyMessage(1003);
            }
        }

    }

    public class ViewHolder {
        public ImageView goodsImg;
        public TextView shoppingcar;
        public TextView goodsName;
        public TextView num;
        public TextView unifyPrice;
        public TextView price;
        public TextView curPrice;

        public LinearLayout priceLayout;

        public RelativeLayout noGoods;
    }

    /**
     * Sums the measured height of every inner row plus the dividers between them and passes the
     * total to setCurheight; three rows of 100 pixels with a 2-pixel divider give 300 + 2 × 2 =
     * 304.
     */
    public void setListViewHeight(MyListView listView) {
        // 获取ListView对应的Adapter
        GroupBuyListAdapter listAdapter = (GroupBuyListAdapter) listView.getAdapter();
        int totalHeight = 0;

        int len = listAdapter.getCount();

        for (int i = 0; i < len; i++) {
            // Passing null as the recycled view makes the inner adapter build a fresh row for
            // measuring; rows returned as null are logged and skipped.
            View listItem = listAdapter.getView(i, null, listView);
            if (listItem == null) {
                TConstants.printTag("索引：" + i + " 为空...");
            } else {
                // measure(0, 0) passes MeasureSpec UNSPECIFIED for both dimensions, so each row
                // reports its natural height.
                listItem.measure(0, 0); // 计算子项View的宽高
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }

        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listView.getCount() - 1));
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setCurheight(params.height);
    }

    /**
     * Returns true when either value is empty or the text "null", when inventory is 0 or less, or
     * when the minimum sale exceeds inventory: ("5", "3") gives true, ("2", "3") gives false.
     * Non-numeric text makes Integer.parseInt throw NumberFormatException.
     */
    public boolean isNoGoods(String minSaleNum, String inventory) {
        if (StringUtils.isEmpty(minSaleNum) || "null".equals(minSaleNum)) {
            return true;
        }

        if (StringUtils.isEmpty(inventory) || "null".equals(inventory)) {
            return true;
        }

        if (Integer.parseInt(inventory) <= 0) {
            return true;
        }

        if (Integer.parseInt(minSaleNum) > Integer.parseInt(inventory)) {
            return true;
        }
        return false;
    }

    public void setShowType(boolean mShowType) {
        this.mShowType = mShowType;
    }

    /**
     * Scans from index 3 and returns the first index whose is_hot equals section, or -1 when none
     * does; each item from index 3 onward is cast to GroupBuyItem1, so that range must hold only
     * product items.
     */
    public int getPositionForHot(String section) {

        for (int i = 3; i < getCount(); i++) {
            String isHot = ((GroupBuyItem1) items.get(i)).getIs_hot();
            if (!StringUtils.isEmpty(isHot)) {
                if (isHot.equals(section)) {
                    return i;
                }
            }
        }
        return -1;
    }

}
