/*
 * Backs a list that mixes three row kinds (a banner carousel, a five-slot category menu and titled
 * course grids), picking the kind from each PCourseItem's runtime class. getView inflates and tags
 * a holder for the row kind, then calls the bind method for that kind. getItemViewType runs the
 * same instanceof checks, so recycled views come back with a holder of the right class. Binding a
 * banner rebuilds the shared banner, image and dot lists, installs a pager adapter and page
 * listener over them, and restarts a scheduler that advances the pager through the main-thread
 * handler. Course taps are checked against the value given to setLiveness, while menu and "more"
 * taps go to the registered CourseMenuClickListener.
 */
package com.dorberix.cn.record.index;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.groupbuy.GroupBannerItem;
import com.dorberix.cn.html.HtmlPageActivity;
import com.dorberix.cn.html.HtmlPageWithShareActivity;
import com.dorberix.cn.mymaterial.MyMaterialGridView;
import com.dorberix.cn.record.model.BannerItems;
import com.dorberix.cn.talk.activity.RunTimeData;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.calretix.talk.utils.BaseComFunc;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Rows are drawn from the caller's list, which the constructor keeps by reference, so changes to
 * it show after the usual data-set-changed notification.
 */
public class CollegeIndexAdapter extends BaseAdapter {

    /**
     * Returned by getItemViewType for a position past the end, a null entry, or an entry that
     * matches none of the three row classes.
     */
    public static final int COURSE_TYPE_INVALID = -1;
    public static final int COURSE_TYPE_MENU = 0;
    public static final int COURSE_TYPE_DATA = 1;
    public static final int COURSE_TYPE_BANNER = 2;

    private final static int VIEW_TYPE_COUNT = 4;

    private LayoutInflater inflater;
    private Activity activity;
    private ArrayList<PCourseItem> items;
    /**
     * Refilled from the menu row on each bind, so it only ever holds the entries of the last bound
     * menu row.
     */
    private ArrayList<CourseMenuItem> menus;//一级级菜单目录

    //banner
    // ad grouppurchase images
    private ArrayList<GroupBannerItem> bannerList;

    /**
     * Replaced with a new grid adapter each time a data row is bound.
     */
    private CollegeIndexGridViewAdapter gvAdapter;

    private ImageLoader loader;
    private DisplayImageOptions options;

    private CourseMenuClickListener menuListener;

    /**
     * Rebuilt on each banner bind with one ImageView per banner entry. The pager reuses these same
     * views instead of creating pages on demand.
     */
    private List<ImageView> imageViews;// 滑动的图片集合
    private List<ImageView> dots;
    /**
     * Set when a banner holder is created and read by the handler to turn pages. It points at the
     * most recently inflated banner pager.
     */
    private ViewPager vp;

    /**
     * Shared by the handler and the page listener, so a manual swipe sets the base for the next
     * automatic step. For example, after a swipe to page 2 of 4, the next tick shows page 3.
     */
    private int currentItem = 0;

    /**
     * Holds at most one live scheduler, because startAd shuts down the previous one before it
     * creates another.
     */
    private ScheduledExecutorService scheduledExecutorService;
    private ArrayList<ImageView> dotList;

    /**
     * Created on the thread that builds the adapter, normally the UI thread, so pager changes
     * posted from the scheduler thread run where views may be touched.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1003:
                    // The modulo keeps the index within imageViews, which handleBannerItem
                    // rebuilds before it starts the scheduler.
                    currentItem = (currentItem + 1) % imageViews.size();
                    vp.setCurrentItem(currentItem);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Sets up the inflater and the empty menu and banner lists. It also prepares image options and
     * initialises the shared ImageLoader if no one has done so yet.
     */
    public CollegeIndexAdapter(Activity act, ArrayList<PCourseItem> _items) {
        activity = act;
        items = _items;
        inflater = LayoutInflater.from(activity);

        menus = new ArrayList<>();
        bannerList = new ArrayList<>(); //banner

        loader = ImageLoader.getInstance();
        // The same default drawable shows while loading, for an empty URI and on failure. Images
        // are cached in memory and on disk and decoded as RGB_565, which uses two bytes per pixel
        // instead of four.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_bg_img)
                .showImageForEmptyUri(R.drawable.default_bg_img)
                .showImageOnFail(R.drawable.default_bg_img)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // ImageLoader is a process-wide singleton that has to be initialised once before
        // displayImage is used. The check avoids initialising it again when several adapters are
        // created.
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(activity));
        }
    }

    public CourseMenuClickListener getMenuListener() {
        return menuListener;
    }

    public void setMenuListener(CourseMenuClickListener menuListener) {
        this.menuListener = menuListener;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        BaseViewHolder holder = null;
        if (convertView == null) {
            if (inflater != null) {

                holder = new BaseViewHolder();
                switch (type) {
                    case COURSE_TYPE_MENU:
                        // The menu and data rows are inflated without a parent, while the banner
                        // row is inflated against the parent with attachToRoot false so the layout
                        // params from its XML are kept.
                        convertView = inflater.inflate(R.layout.college_index_menu_item, null);
                        holder = new ClassifyViewHolder();
                        convertView.setTag(holder);
                        fillClassifyViewHolder((ClassifyViewHolder) holder, convertView);
                        break;

                    case COURSE_TYPE_DATA:
                        convertView = inflater.inflate(R.layout.college_index_data_grid_item, null);
                        holder = new DataViewHolder();
                        convertView.setTag(holder);
                        fillDataViewHolder((DataViewHolder) holder, convertView);
                        break;
                    case COURSE_TYPE_BANNER:
                        convertView = inflater.inflate(R.layout.group_buy_item_banner, parent,
                                false);
                        holder = new BannerViewHolder();
                        convertView.setTag(holder);
                        fillBannerViewHolder((BannerViewHolder) holder, convertView);
                        break;
                }
            }
        } else {
            // A recycled view already carries a holder of the matching subclass, because the list
            // only hands back views of the same view type.
            holder = (BaseViewHolder) convertView.getTag();
        }
        // Binding runs for both new and recycled views. An item that matches none of the three
        // classes is left unbound.
        PCourseItem item = items.get(position);
        if (item != null) {
            if (item instanceof BannerItems) {
                handleBannerItem(position, (BannerViewHolder) holder, item);
            } else if (item instanceof PCourseMenuType) {
                handlerMenuItem(position, (ClassifyViewHolder) holder, item);
            } else if (item instanceof PCourseTypeItem) {
                handlerDataItem(position, (DataViewHolder) holder, item);
            }
        }
        return convertView;
    }


    //轮播图
    public void handleBannerItem(int position, BannerViewHolder holder, PCourseItem item) {
        BannerItems bItems = (BannerItems) item;
        bannerList.clear();
        bannerList.addAll(bItems.getBanners());

        if(bannerList.size()==0){
            haveAction = false;
        }else{
            haveAction = true;
        }

        // With no banners, one placeholder with an empty id and image URL is added, so the pager
        // gets one page and one dot. haveAction is already false at this point, so that page shows
        // the local default image and ignores taps.
        if (bannerList.size() < 1) {
            GroupBannerItem bi = new GroupBannerItem();
            bi.setId("");
            bi.setImg_url("");
            bannerList.add(bi);
        }

        int num = bannerList.size();

        TConstants.printTag("banner个数：" + num);

        imageViews = new ArrayList<ImageView>();
        dots = new ArrayList<ImageView>();
        dotList = new ArrayList<>();

        initDots(bannerList.size(), holder);
        addDynamicView();

        //设置
        holder.adViewPager.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
        holder.adViewPager
                .setOnPageChangeListener(new MyPageChangeListener());

        // Each bind restarts the timer, so the first automatic page change comes five seconds
        // after the latest bind.
        startAd();
    }


    /**
     * Adds num dots, each 5 dp square with 1.5 dp margins on both sides, to a layout that has
     * first been cleared. Only the first dot starts focused, which matches the page listener's
     * starting oldPosition of 0.
     */
    public void initDots(int num, BannerViewHolder holder) {

        holder.dotLayout.removeAllViews();

        for (int i = 0; i < num; i++) {
            ImageView dotImg = new ImageView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    Util.dip2px(activity, 5),
                    Util.dip2px(activity, 5));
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

    // 动态添加图片
    private void addDynamicView() {
        for (int i = 0; i < bannerList.size(); i++) {
            ImageView imageView = new ImageView(activity);
            TConstants.printTag("加载url：" + bannerList.get(i).getImg_url());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            if (haveAction) {
                loader.displayImage(
                        bannerList.get(i).getImg_url(),
                        imageView, options);
            } else {
                // 无广告时显示本地占位图（资源id）
                loader.displayImage("drawable://" + R.drawable.default_bg_img, imageView, options);
            }
            imageViews.add(imageView);
            // Dots and banner entries are built from the same bannerList size, so each image has a
            // matching dot.
            if (i < dots.size()) {
                dots.get(i).setVisibility(View.VISIBLE);
                dotList.add(dots.get(i));
            }
        }
    }


    //fill items
    public void handlerMenuItem(int pos, final ClassifyViewHolder holder, PCourseItem item) {
        PCourseMenuType menu = (PCourseMenuType) item;
        menus.clear();
        if (menu.getMenuItems() != null) {
            menus.addAll(menu.getMenuItems());
        }

        for (int i = 0; i < menus.size(); i++) {
            CourseMenuItem cmi = menus.get(i);
            if (cmi != null) {
                if (i == 0) {
                    holder.categoryItem1Text.setText(cmi.getName());
                } else if (i == 1) {
                    holder.categoryItem2Text.setText(cmi.getName());
                } else if (i == 2) {
                    holder.categoryItem3Text.setText(cmi.getName());
                } else if (i == 3) {
                    holder.categoryItem4Text.setText(cmi.getName());
                } else if (i == 4) {
                    holder.categoryItem5Text.setText(cmi.getName());
                }
            }
        }

        // Each slot reports its fixed 1-based number (1 to 5) to the listener, whether or not a
        // menu entry filled that slot. A tap with no listener registered does nothing.
        holder.categoryItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuListener != null) {
                    menuListener.menuClick(1);
                }

            }
        });
        holder.categoryItem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuListener != null) {
                    menuListener.menuClick(2);
                }
            }
        });
        holder.categoryItem3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuListener != null) {
                    menuListener.menuClick(3);
                }
            }
        });
        holder.categoryItem4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuListener != null) {
                    menuListener.menuClick(4);
                }
            }
        });
        holder.categoryItem5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuListener != null) {
                    menuListener.menuClick(5);
                }
            }
        });
    }

    /**
     * Kept as a string and parsed as an integer each time a course is tapped. It starts at "0", so
     * with no setLiveness call any course whose grade point is above 0 is blocked.
     */
    String liveness = "0";

    public void setLiveness(String _liveness) {
        liveness = _liveness;
    }

    /**
     * Builds a new grid adapter over the row's courses and sets the title, the "more" tap and the
     * column count. Each grid tap then checks the tapped course before opening it.
     */
    public void handlerDataItem(int pos, DataViewHolder holder, PCourseItem item) {
        final PCourseTypeItem data = (PCourseTypeItem) item;
        gvAdapter = new CollegeIndexGridViewAdapter(activity, data.getCourse_info());
        holder.courseTypeName.setText(data.getTag_name());
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuListener != null) {
                    menuListener.moreClass(data);
                }
            }
        });

        // An empty tag id gives a three-column grid with a header that cannot be clicked. Any
        // other tag id gives two columns and a clickable header. In both cases the "more" text is
        // hidden.
        if (StringUtils.isEmpty1(data.getTag_id())) {
            holder.moreText.setVisibility(View.GONE);  //操作成我的收藏 要去掉title的“更多”
            holder.more.setClickable(false);
            holder.gridView.setNumColumns(3);
            gvAdapter.setNumColumn(3);
        } else {
            holder.moreText.setVisibility(View.GONE);
            holder.more.setClickable(true);
            holder.gridView.setNumColumns(2);
            gvAdapter.setNumColumn(2);
        }
        holder.gridView.setAdapter(gvAdapter);
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                TConstants.printTag("点击课程 ：" + data.getCourse_info().get(position).getCourseware_name());
                final CourseItem item = data.getCourse_info().get(position);
                // The course opens only if every check passes. With specify-permission "1" and
                // can-check "1", liveness must be at least the grade point; for example, liveness
                // "30" against grade point "50" is blocked with a dialog. With can-check set to
                // anything else, the course's tip text is shown. Without specify-permission, only
                // the grade point check applies.
                Boolean canClick = true;
                try {
                    if (item.getIs_specify_permission().equals("1")) {
                        if (item.getCan_check().equals("1")) {
                            if (Integer.parseInt(liveness) < Integer.parseInt(item.getGrade_point())) {
                                canClick = false;
                                BaseComFunc.ShowTipDialogMiaoMi("绩点未达标无法查看该课件\n您当前的活跃绩点：" + liveness, activity);
                            }
                        } else {
                            canClick = false;
                            BaseComFunc.ShowTipDialogMiaoMi(item.getTip_texts(), activity);
                        }
                    } else {
                        if (Integer.parseInt(liveness) < Integer.parseInt(item.getGrade_point())) {
                            BaseComFunc.ShowTipDialogMiaoMi("绩点未达标无法查看该课件\n您当前的活跃绩点：" + liveness, activity);
                            canClick = false;
                        }
                    }
                } catch (Exception e) {
                    canClick = false;
                }

                if (canClick) {
                    Intent intent = new Intent(activity,
                            HtmlPageWithShareActivity.class);
                    intent.putExtra("share_image_url", item.getCourseware_recommend_image());
                    intent.putExtra("share_text", item.getCourseware_name());
                    intent.putExtra("share_title", item.getCourseware_name());
                    intent.putExtra("course_id", item.getCoursewares_id());
                    // Only "1" and "2" set the is_collect extra. Any other value leaves it out of
                    // the intent.
                    if ("1".equals(item.getIs_collect())) {//已收藏
                        intent.putExtra("is_collect", true);
                    } else if ("2".equals(item.getIs_collect())) {//未收藏
                        intent.putExtra("is_collect", false);
                    }
                    intent.putExtra("is_course", true);
                    intent.putExtra("htmlurl", item.getCourseware_url());
                    intent.putExtra("pagetype", 7);
                    intent.putExtra("collect_num", item.getCollect_num());
                    activity.startActivity(intent);
                }
            }

        });


    }

    /**
     * Besides finding the views, this makes the new pager the one the handler scrolls. Its height
     * is the screen width scaled by 150/375; for example, a width of 1080 gives a height of 432.
     */
    public void fillBannerViewHolder(BannerViewHolder holder, View convertView) {
        holder.adViewPager = (ViewPager) convertView.findViewById(R.id.groupbuy_images_vp);
        vp = holder.adViewPager;
        holder.dotLayout = (LinearLayout) convertView.findViewById(R.id.groupbuy_images_dot_layout);

        int width = RunTimeData.getInstance().getmScreenWidth();
        int hei = width * 150 / 375;
        holder.adViewPager.setLayoutParams(new FrameLayout.LayoutParams(width, hei));

    }

    public void fillClassifyViewHolder(ClassifyViewHolder holder, View convertView) {
        holder.categoryItem1 = (RelativeLayout) convertView.findViewById(R.id.college_itemmenu_item1_layout);
        holder.categoryItem2 = (RelativeLayout) convertView.findViewById(R.id.college_itemmenu_item2_layout);
        holder.categoryItem3 = (RelativeLayout) convertView.findViewById(R.id.college_itemmenu_item3_layout);
        holder.categoryItem4 = (RelativeLayout) convertView.findViewById(R.id.college_itemmenu_item4_layout);
        holder.categoryItem5 = (RelativeLayout) convertView.findViewById(R.id.college_itemmenu_item5_layout);

        holder.categoryItem1Text = (TextView) convertView.findViewById(R.id.college_itemmenu_text1);
        holder.categoryItem2Text = (TextView) convertView.findViewById(R.id.college_itemmenu_text2);
        holder.categoryItem3Text = (TextView) convertView.findViewById(R.id.college_itemmenu_text3);
        holder.categoryItem4Text = (TextView) convertView.findViewById(R.id.college_itemmenu_text4);
        holder.categoryItem5Text = (TextView) convertView.findViewById(R.id.college_itemmenu_text5);

        holder.categoryItem1Img = (ImageView) convertView.findViewById(R.id.college_itemmenu_img1);
        holder.categoryItem2Img = (ImageView) convertView.findViewById(R.id.college_itemmenu_img2);
        holder.categoryItem3Img = (ImageView) convertView.findViewById(R.id.college_itemmenu_img3);
        holder.categoryItem4Img = (ImageView) convertView.findViewById(R.id.college_itemmenu_img4);
        holder.categoryItem5Img = (ImageView) convertView.findViewById(R.id.college_itemmenu_img5);

    }

    public void fillDataViewHolder(DataViewHolder holder, View convertView) {
        holder.courseTypeName = (TextView) convertView.findViewById(R.id.college_index_grid_item_name);
        holder.more = (RelativeLayout) convertView.findViewById(R.id.groupbuy_shoppingcar_type_title_layout);
        holder.gridView = (MyMaterialGridView) convertView.findViewById(R.id.college_index_girdview);
        holder.moreText = (TextView) convertView.findViewById(R.id.college_index_grid_item_more);

    }


    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    /**
     * Uses the same instanceof order as getView so recycled views match their holders. Anything
     * that matches no class yields COURSE_TYPE_INVALID.
     */
    @Override
    public int getItemViewType(int position) {
        int _type = COURSE_TYPE_INVALID;
        if (position < items.size()) {
            PCourseItem item = items.get(position);
            if (item != null) {
                if (item instanceof BannerItems) {
                    _type = COURSE_TYPE_BANNER;
                } else if (item instanceof PCourseMenuType) {
                    _type = COURSE_TYPE_MENU;
                } else if (item instanceof PCourseTypeItem) {
                    _type = COURSE_TYPE_DATA;
                }
            }
        }
        return _type;
    }


    /**
     * An empty common type, so one tag read can be cast to whichever holder the row type needs.
     */
    private static class BaseViewHolder {

    }

    /**
     * The adapter itself calls menuClick with the 1-based slot number and moreClass with the data
     * row whose header was tapped.
     */
    public interface CourseMenuClickListener {

        public void menuClick(int menuId);//点击分类菜单

        public void butClick(String courseName, int pos);//点击课程

        public void butShare(String courseName, int pos);//专门让点击分享的课程

        public void moreClass(PCourseTypeItem item);//点击更多课程
    }

    private static class ClassifyViewHolder extends BaseViewHolder {
        public RelativeLayout categoryItem1;
        public RelativeLayout categoryItem2;
        public RelativeLayout categoryItem3;
        public RelativeLayout categoryItem4;
        public RelativeLayout categoryItem5;


        public TextView categoryItem1Text;
        public TextView categoryItem2Text;
        public TextView categoryItem3Text;
        public TextView categoryItem4Text;
        public TextView categoryItem5Text;

        public ImageView categoryItem1Img;
        public ImageView categoryItem2Img;
        public ImageView categoryItem3Img;
        public ImageView categoryItem4Img;
        public ImageView categoryItem5Img;

        private ClassifyViewHolder() {
            super();
        }
    }

    private static class BannerViewHolder extends BaseViewHolder {
        public ViewPager adViewPager;
        public LinearLayout dotLayout;

        private BannerViewHolder() {
            super();
        }
    }

    private static class DataViewHolder extends BaseViewHolder {
        TextView courseTypeName;//课程类型名称
        android.widget.RelativeLayout more;//查看更多
        MyMaterialGridView gridView;
        TextView moreText;

        private DataViewHolder() {
            super();
        }
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Starts at 0 because initDots focuses the first dot, and is replaced on every page change
         * so that only one dot is ever focused.
         */
        private int oldPosition = 0;

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Keeps the auto-scroll index in step with the page the user chose, so the next tick
            // moves on from there.
            currentItem = arg0;

            GroupBannerItem item = bannerList.get(arg0);
            dots.get(oldPosition)
                    .setBackgroundResource(R.drawable.dot_normal);
            dots.get(arg0).setBackgroundResource(R.drawable.dot_focused);
            oldPosition = arg0;
        }

    }

    // 是否有广告跳转
    private boolean haveAction;
    /**
     * Pages are the prebuilt image views, added to the container when the pager asks for a page
     * and removed when it drops one.
     */
    private class MyAdapter extends PagerAdapter {// 填充ViewPager页面的适配器

        @Override
        public int getCount() {
            return bannerList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Attaches a tap handler that opens the banner's link. It acts only when real banners
         * exist and the action URL is non-empty.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = imageViews.get(position);
            ((ViewPager) container).addView(iv);
            final GroupBannerItem adDomain = bannerList.get(position);
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (haveAction && !StringUtils.isEmpty2(adDomain.getAct_url())) {
                        String url = adDomain.getAct_url();
                        // An empty or "0" is-course value opens a plain web page with the banner
                        // name as its title. Any other value opens the shareable course page with
                        // the course fields, and there only "1" marks the course as collected.
                        if (StringUtils.isEmpty1(adDomain.getIs_course()) || "0".equals(adDomain.getIs_course())) {
                            Intent intent = new Intent(activity,
                                    HtmlPageActivity.class);
                            intent.putExtra("pagetype", 8);
                            intent.putExtra("title", adDomain.getName());
                            intent.putExtra("htmlurl", url);
                            TConstants.printTag("团购轮播图： url : " + url);
                            activity.startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, HtmlPageWithShareActivity.class);
                            intent.putExtra("share_image_url", adDomain.getImg_url());
                            intent.putExtra("share_text", adDomain.getCourseware_name());
                            intent.putExtra("share_title", adDomain.getCourseware_name());
                            intent.putExtra("course_id", adDomain.getCoursewares_id());
                            intent.putExtra("is_course", true);
                            intent.putExtra("htmlurl", url);
                            intent.putExtra("pagetype", 7);
                            intent.putExtra("collect_num", adDomain.getCollect_num());
                            if ("1" .equals(adDomain.getIs_collect())) {//已收藏
                                intent.putExtra("is_collect", true);
                            } else {//未收藏
                                intent.putExtra("is_collect", false);
                            }
                            activity.startActivity(intent);
                        }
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
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        /**
         * Returning null means the pager keeps no state across saves, and the empty restoreState
         * matches that.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {

        }
    }

    /**
     * Shutting down the previous scheduler first keeps to one timer even when the banner row is
     * bound many times. The first run comes five seconds after scheduling, and then one every five
     * seconds.
     */
    private void startAd() {
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
        }
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // 每隔5秒钟切换一张图片
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 5, 5, TimeUnit.SECONDS);
    }


    /**
     * Runs on the scheduler thread. It stops its own scheduler once the activity is finishing, so
     * no page changes are posted after that.
     */
    private class ScrollTask implements Runnable {

        public void run() {
            synchronized (this) {
                if (activity.isFinishing()) {
                    scheduledExecutorService.shutdown();
                    return;
                }
                // The handler advances with wrap-around, e.g. with 3 banners 0→1→2→0, and with 1
                // banner it stays 0. imageViews is never empty there because handleBannerItem always
                // pads the list to at least one entry. This runs on the executor thread, so it
                // leaves both the index update and the page change to the handler.
                handler.sendEmptyMessage(1003);

            }
        }

    }


}
