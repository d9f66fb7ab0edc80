/*
 * Backs a list whose rows are storefront sections. Each row takes one MShangChengMain, turns it
 * into typed MCateData entries with ConvertToCateData.getJingxuan, and shows or hides six section
 * containers, binding each with a matching BaseViewHolder subclass. A one-second Timer posts to
 * mHandler on the thread that built the adapter. Each tick advances serverTimeTemp and publishes
 * the remaining countdown to RunTimeData; once the countdown runs out, the miaomi_spectial entries
 * are dropped from the shared items field. The banner part needs fillBannerViewHolder first;
 * handleBannerItem then builds dots and images, installs MyAdapter and starts a five-second
 * auto-scroll through ScrollTask and handler.
 */
package com.dorberix.cn.shangcheng;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorberix.cn.R;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.record.index.CollegeIndexGridViewAdapter;
import com.dorberix.cn.record.index.CourseMenuItem;
import com.dorberix.cn.record.index.PCourseTypeItem;
import com.dorberix.cn.shangcheng.listholder.BaseViewHolder;
import com.dorberix.cn.shangcheng.listholder.Holder2GridView;
import com.dorberix.cn.shangcheng.listholder.Holder8ViewFolwInfo;
import com.dorberix.cn.shangcheng.listholder.HolderBottom;
import com.dorberix.cn.shangcheng.listholder.HolderFolwInfoHolder;
import com.dorberix.cn.shangcheng.listholder.HolderHeng;
import com.dorberix.cn.shangcheng.listholder.HolderXuanChuan;
import com.dorberix.cn.shangcheng.model.ConvertToCateData;
import com.dorberix.cn.shangcheng.model.MCateData;
import com.dorberix.cn.shangcheng.model.MShangChengMain;
import com.dorberix.cn.shangcheng.model.MiaomiSpectialBean;
import com.dorberix.cn.shangcheng.model.PicsBean;
import com.dorberix.cn.talk.activity.RunTimeData;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.calretix.talk.model.miaomi.CHtmlData;
import com.calretix.talk.utils.BaseComFunc;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ShangChangListNewAdpter extends BaseAdapter {
    /**
     * 更换类型的VIEW个数
     */
    private static final int VIEW_TYPE_COUNT = 6;
    /**
     * 无效类型
     */
    public static final int COURSE_TYPE_INVALID = -1;
    /**
     * 服务器返回的数据
     */
    public static final int COURSE_TYPE_DATA = 1;
    /**
     * 二级导航
     */
    public static final int COURSE_TYPE_MENU = 0;
    /**
     * banner
     */
    public static final int COURSE_TYPE_BANNER = 2;
    // 声明CourseMenuClickListener接口的对象
    private CourseMenuClickListener menuListener;
    /**
     * Index of the banner page to show next. ScrollTask writes it on the executor thread and
     * onPageSelected writes it on the UI thread; handler reads it when message 1003 arrives.
     */
    private int currentItem = 0;

    /**
     * Callbacks for menu, button, more-class and share actions; within this class the listener is
     * only stored and returned.
     */
    public interface CourseMenuClickListener {
        /**
         * 点击功能按钮
         *
         * @param position
         */
        public void menuClick(int position);

        public void butClick(String menuName, int position);

        public void moreClass(PCourseTypeItem item);

        public void butShare(String shareUrl, int positon);
    }

    /**
     * Runs ScrollTask; startAd replaces it and shuts the previous one down first.
     */
    private ScheduledExecutorService scheduledExecutorService;
    private CollegeIndexGridViewAdapter gvAdapter;
    private LayoutInflater inflater;
    /**
     * Banner entries taken from pic data in handleBannerItem. MyAdapter, MyPageChangeListener and
     * addDynamicView all index into it, so it must keep the same length as imageViews and dots.
     */
    private List<PicsBean> bannerList;
    private ArrayList<CourseMenuItem> menus;
    /**
     * Typed sections of the most recently converted row. The constructor sets it from the first
     * list element and every getView call overwrites it, so the countdown handler works on
     * whichever row was bound last.
     */
    private ArrayList<MCateData> items;
    private Activity activity;
    /**
     * One pre-built ImageView per bannerList entry, in the same order; MyAdapter hands these out
     * by page position.
     */
    private List<ImageView> imageViews;
    /**
     * Pager that handler scrolls; set by fillBannerViewHolder, so auto-scroll messages need that
     * call to have happened first.
     */
    private ViewPager vp;
    private ImageLoader loader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    /**
     * Indicator dots, one per banner and index-aligned with bannerList; onPageSelected swaps the
     * focused and normal backgrounds by position.
     */
    private List<ImageView> dots;
    private ArrayList<ImageView> dotList;
    /**
     * True when the banner data was non-empty; gates real image loading in addDynamicView and
     * click handling in MyAdapter.
     */
    private boolean haveAction;

    /**
     * items is built only from the first element of list. With a null or empty list, items stays
     * null and no countdown starts. serverTimeTemp is still 0 here, because field initializers run
     * before the constructor body.
     */
    public ShangChangListNewAdpter(Activity act, ArrayList<MShangChengMain> list) {
        this.activity = act;
        this.list = list;
        inflater = LayoutInflater.from(activity);
        menus = new ArrayList<CourseMenuItem>();
        bannerList = new ArrayList<PicsBean>();
        // Loading, empty-URI and failure states all fall back to default_bg_img; RGB_565 uses two
        // bytes per pixel instead of the four of ARGB_8888.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_bg_img)
                .showImageForEmptyUri(R.drawable.default_bg_img).showImageOnFail(R.drawable.default_bg_img)
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // The loader is a shared singleton, so it is configured here only when nothing has
        // initialized it yet.
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(activity));
        }
        if (list != null && list.size() > 0) {
            MShangChengMain itemMain = list.get(0);
            items = ConvertToCateData.getJingxuan(itemMain, serverTimeTemp);
            // Needs items to be non-null, which holds only inside this non-empty branch.
            setDaoJiShi();

        }
    }

    /**
     * Replaces the rows and refreshes; items is rebuilt on the next getView, and the countdown is
     * neither reset nor restarted here.
     */
    public void updateListView(ArrayList<MShangChengMain> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    /**
     * Takes the start value from the miaomi_spectial entry in items; if several exist the last one
     * wins, and with none Surplus_time keeps its previous value. isTimerRun makes a second call
     * only refresh Surplus_time instead of scheduling another timer. items must be non-null.
     */
    public void setDaoJiShi() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getListType() == ConvertToCateData.miaomi_spectial) {
                MiaomiSpectialBean ms = (MiaomiSpectialBean) items.get(i).getListData();
                Surplus_time = ms.getSurplus_time();
            }
        }
        timerTime = Surplus_time;
        if (!isTimerRun) {
            timer = new Timer();
            timerTask = new TimerTask() {

                @Override
                public void run() {
                    // The TimerTask runs on the Timer's own thread, so it only posts a message and
                    // leaves items and the views to mHandler.
                    Message message = Message.obtain();
                    message.what = 1;
                    mHandler.sendMessage(message);
                }
            };
            // First tick after one second, then one every second.
            timer.schedule(timerTask, 1000, 1000);
            isTimerRun = true;
        }
    }

    /**
     * @return the menuListener
     */
    public CourseMenuClickListener getMenuListener() {
        return menuListener;
    }

    /**
     * @param menuListener the menuListener to set
     */
    public void setMenuListener(CourseMenuClickListener menuListener) {
        this.menuListener = menuListener;
    }

    /**
     * list must not be null here, even though the constructor accepts a null list.
     */
    @SuppressWarnings("unchecked")
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw MShangChengMain for the row, not its converted sections.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the six section containers of a row_shangchao_recycle view so findViewById runs once
     * per inflated row; kept as the view's tag.
     */
    private class ViewHolder {
        public View inLunbo;
        public View inPinpai;
        public View inHeng;
        public View inXuanChuan;
        public View inGoods;
        public View inBottom;
    }

    ;
    /**
     * Keeps setDaoJiShi from starting a second timer; cleared when the activity is finishing and
     * the timer is cancelled.
     */
    Boolean isTimerRun = false;
    private Timer timer = new Timer();
    private TimerTask timerTask;
    /**
     * Ticks counted by mHandler since the timer started; also handed to getJingxuan on each
     * conversion.
     */
    Double serverTimeTemp = 0d;
    /**
     * Countdown start value copied from MiaomiSpectialBean.getSurplus_time.
     */
    double Surplus_time = 0;
    /**
     * Remaining count, Surplus_time minus serverTimeTemp; for example 10 minus 4 after four ticks
     * gives 6.
     */
    double timerTime = 0;
    /**
     * Created in a field initializer, so it is bound to the Looper of the thread that constructs
     * the adapter; every tick is handled there.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Stops ticking once the hosting activity is finishing, so the timer no longer
                    // posts into a closing screen.
                    if (activity.isFinishing()) {
                        timer.cancel();
                        isTimerRun = false;
                        break;
                    }
                    if (serverTimeTemp != null) {
                        serverTimeTemp += 1;
                        timerTime = Surplus_time - serverTimeTemp;
                        // Example: with Surplus_time 10, the first tick stores 9 in RunTimeData.
                        // At tick 10 timerTime reaches 0, and the removal branch runs instead.
                        if (timerTime > 0) {
                            RunTimeData.getInstance().setZhengdianqiang_timer(timerTime);
                        } else {
                            // Removes every miaomi_spectial entry; i-- re-checks the index that
                            // the following element slides into, so two adjacent matches are not
                            // skipped.
                            for (int i = 0; i < items.size(); i++) {
                                if (items.get(i).getListType() == ConvertToCateData.miaomi_spectial) {
                                    items.remove(items.get(i));
                                    i--;
                                    notifyDataSetChanged();//移除miaomi_spectial后刷新
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Rows backing the adapter, one MShangChengMain per row.
     */
    private ArrayList<MShangChengMain> list;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflated without a parent, so the layout's root layout parameters are not applied.
            view = inflater.inflate(R.layout.row_shangchao_recycle, null);
        }
        // A recycled view already carries its ViewHolder as tag; only freshly inflated views build
        // one.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.inLunbo = view.findViewById(R.id.inLunbo);
            holder.inPinpai = view.findViewById(R.id.inPinpai);
            holder.inHeng = view.findViewById(R.id.inHeng);
            holder.inXuanChuan = view.findViewById(R.id.inXuanChuan);
            holder.inGoods = view.findViewById(R.id.inGoods);
            holder.inBottom = view.findViewById(R.id.inBottom);
            view.setTag(holder);
        }
        MShangChengMain itemMain = list.get(position);
        // Overwrites the shared items field, which the countdown handler also reads and edits.
        items = ConvertToCateData.getJingxuan(itemMain, serverTimeTemp);
        // All sections are hidden first, then those present in items are switched to VISIBLE. A
        // fresh BaseViewHolder is built on every bind.
        holder.inLunbo.setVisibility(View.GONE);
        holder.inPinpai.setVisibility(View.GONE);
        holder.inHeng.setVisibility(View.GONE);
        holder.inXuanChuan.setVisibility(View.GONE);
        holder.inGoods.setVisibility(View.GONE);
        holder.inBottom.setVisibility(View.GONE);
        // Each entry type selects one section. A type outside this chain makes nothing visible for
        // that entry, and a repeated type binds the same section again.
        for (MCateData item : items) {
            if (item.getListType() == ConvertToCateData.pic) {
                holder.inLunbo.setVisibility(View.VISIBLE);
                BaseViewHolder viewholder = new HolderFolwInfoHolder(holder.inLunbo, activity);
                viewholder.initData(item.getListData());
            } else if (item.getListType() == ConvertToCateData.miaomi_spectial) {
                holder.inHeng.setVisibility(View.VISIBLE);
                BaseViewHolder viewholder = new HolderHeng(holder.inHeng, activity);
                viewholder.initData(item.getListData());
            } else if (item.getListType() == ConvertToCateData.campaign) {
                holder.inXuanChuan.setVisibility(View.VISIBLE);
                BaseViewHolder viewholder = new HolderXuanChuan(holder.inXuanChuan, activity);
                viewholder.initData(item.getListData());
            } else if (item.getListType() == ConvertToCateData.brand) {
                holder.inPinpai.setVisibility(View.VISIBLE);
                BaseViewHolder viewholder = new Holder8ViewFolwInfo(holder.inPinpai, activity);
                viewholder.initData(item.getListData());
            } else if (item.getListType() == ConvertToCateData.guess_like) {
                holder.inGoods.setVisibility(View.VISIBLE);
                BaseViewHolder viewholder = new Holder2GridView(holder.inGoods, activity);
                viewholder.initData(item.getListData());
            } else if (item.getListType() == ConvertToCateData.bottom) {
                holder.inBottom.setVisibility(View.VISIBLE);
                BaseViewHolder viewholder = new HolderBottom(holder.inBottom, activity);
                viewholder.initData(item.getListData());
            }
        }
        return view;
    }

    /**
     * Returns false only when holder's class is the one getView pairs with the item's type, such
     * as pic with HolderFolwInfoHolder or brand with Holder8ViewFolwInfo. A null holder or any
     * mismatch gives true; for example, a bottom item with a HolderHeng gives true.
     */
    public Boolean isNeedNewHolder(MCateData item, BaseViewHolder holder) {
        Boolean isNeed = true;
        if (holder == null) {
            isNeed = true;
        } else if (item.getListType() == ConvertToCateData.pic && holder instanceof HolderFolwInfoHolder) {
            isNeed = false;
        } else if (item.getListType() == ConvertToCateData.brand && holder instanceof Holder8ViewFolwInfo) {
            isNeed = false;
        } else if (item.getListType() == ConvertToCateData.campaign && holder instanceof HolderXuanChuan) {
            isNeed = false;
        } else if (item.getListType() == ConvertToCateData.miaomi_spectial && holder instanceof HolderHeng) {
            isNeed = false;
        } else if (item.getListType() == ConvertToCateData.guess_like && holder instanceof Holder2GridView) {
            isNeed = false;
        } else if (item.getListType() == ConvertToCateData.bottom && holder instanceof HolderBottom) {
            isNeed = false;
        }
        return isNeed;
    }

    /**
     * Requires holder to be filled by fillBannerViewHolder. Dots are built first because
     * addDynamicView reads dots while creating the images; the pager adapter, page listener and
     * auto-scroll follow.
     */
    public void handleBannerItem(int position, BannerViewHolder holder, MCateData item) {

        // Assumes the item's data is a List<PicsBean>; any other type throws ClassCastException
        // here.
        bannerList = (List<PicsBean>) item.getListData();
        // Decided before the placeholder is added, so a banner holding only the placeholder keeps
        // haveAction false: it shows default_bg_img and ignores clicks.
        if (bannerList.size() == 0) {
            haveAction = false;
        } else {
            haveAction = true;
        }
        // An empty list gets one placeholder with empty URLs, so the pager, the dots and
        // ScrollTask's modulo all have at least one element; it is added to the very list object
        // returned by getListData.
        if (bannerList.size() < 1) {
            PicsBean bi = new PicsBean();
            bi.setAct_url("");
            bi.setImg_url("");
            bannerList.add(bi);
        }
        int num = bannerList.size();
        TConstants.printTag("banner个数：" + num);

        // New lists on each call, so images and dots from an earlier banner are not mixed in.
        imageViews = new ArrayList<ImageView>();
        dots = new ArrayList<ImageView>();
        dotList = new ArrayList<ImageView>();
        initDots(bannerList.size(), holder);
        addDynamicView();
        holder.adViewPager.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
        // 设置一个监听器，当ViewPager中的页面改变时调用
        holder.adViewPager.setOnPageChangeListener(new MyPageChangeListener());

        startAd();

    }

    /**
     * Clears the dot container and adds num dots, each 5dp square with 1.5dp margins on each side,
     * so neighbouring dots sit 3dp apart; dot 0 starts focused to match page 0.
     */
    public void initDots(int num, BannerViewHolder holder) {
        holder.dotLayout.removeAllViews();
        for (int i = 0; i < num; i++) {
            ImageView dotImg = new ImageView(activity);
            LinearLayout.LayoutParams params;
            params = new LinearLayout.LayoutParams(Util.dip2px(activity, 5), Util.dip2px(activity, 5));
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

    /**
     * Runs on the executor thread: it only advances currentItem and hands the page change to
     * handler, because the ViewPager must be changed on the thread that owns it. The modulo wraps:
     * with 3 images, item 2 becomes 0.
     */
    private class ScrollTask implements Runnable {

        public void run() {
            synchronized (this) {
                currentItem = (currentItem + 1) % imageViews.size();
                handler.sendEmptyMessage(1003);
            }
        }
    }

    /**
     * Bound to the constructing thread's Looper; message 1003 moves vp to currentItem.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1003:
                    vp.setCurrentItem(currentItem);
                    break;

                default:
                    break;
            }
        }

    };

    // 页面变化时的监听器
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Page whose dot is currently focused; starts at 0 like initDots.
         */
        private int oldPosition = 0;

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Syncing currentItem makes auto-scroll continue from a page the user swiped to: swipe to
         * page 2 of 4 and the next tick shows 3. The old dot is reset before the new one is
         * focused, which leaves one dot highlighted.
         */
        public void onPageSelected(int position) {
            currentItem = position;
            PicsBean bean = bannerList.get(position);
            dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
            dots.get(position).setBackgroundResource(R.drawable.dot_focused);
            oldPosition = position;
        }

        public void onPageScrollStateChanged(int arg0) {
        }
    }

    ;

    // 填充ViewPager页面的适配器
    private class MyAdapter extends PagerAdapter {
        /**
         * Page count follows bannerList, which is built in the same loop as imageViews, so both
         * lengths match.
         */
        @Override
        public int getCount() {
            return bannerList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reuses the pre-built view for this position. destroyItem removes it from the
            // container, so it can be added again later, since a view can have only one parent.
            ImageView iv = imageViews.get(position);
            container.addView(iv);
            final PicsBean adDomain = bannerList.get(position);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the HTML page only for real banner data with a non-empty act_url,
                    // using the banner name as title.
                    if (haveAction) {
                        if (!StringUtils.isEmpty2(adDomain.getAct_url())) {
                            String url = adDomain.getAct_url();

                            CHtmlData cHtmlData = new CHtmlData();
                            cHtmlData.setUrl(adDomain.getAct_url());
                            cHtmlData.setTitle(adDomain.getName());
                            BaseComFunc.goToMiaoMiHtml(activity, cHtmlData);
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
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return arg0 == arg1;
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public void finishUpdate(View arg0) {
        }
    }

    private void addDynamicView() {
        for (int i = 0; i < bannerList.size(); i++) {
            ImageView imageView = new ImageView(activity);
            TConstants.printTag("加载url：" + bannerList.get(i).getImg_url());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            if (haveAction) {
                loader.displayImage(bannerList.get(i).getImg_url(), imageView, options);
            } else {
                loader.displayImage("drawable://" + R.drawable.default_bg_img, imageView, options);
            }
            imageViews.add(imageView);
            if (i < dots.size()) {
                dots.get(i).setVisibility(View.VISIBLE);
                dotList.add(dots.get(i));
            }
        }
    }

    /**
     * Holds the banner pager and its dot container; fillBannerViewHolder fills both, not the
     * constructor.
     */
    private static class BannerViewHolder extends BaseViewHolder {
        public ViewPager adViewPager;
        public LinearLayout dotLayout;

        public BannerViewHolder(View view, Context context) {
            super(view, context);
        }

        ;
    }

    /**
     * Also records the pager in vp, the view handler scrolls, so this must run before startAd's
     * first tick five seconds later.
     */
    public void fillBannerViewHolder(BannerViewHolder holder, View convertView) {
        holder.adViewPager = (ViewPager) convertView.findViewById(R.id.groupbuy_images_vp);
        vp = holder.adViewPager;
        holder.dotLayout = (LinearLayout) convertView.findViewById(R.id.groupbuy_images_dot_layout);
    }

    /**
     * A previous executor is shut down before a new single-thread one is scheduled, which stops
     * its periodic task and keeps one auto-scroll running. The first advance comes after 5
     * seconds, then one every 5 seconds at a fixed rate.
     */
    private void startAd() {
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
        }
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 5, 5, TimeUnit.SECONDS);
    }
}
