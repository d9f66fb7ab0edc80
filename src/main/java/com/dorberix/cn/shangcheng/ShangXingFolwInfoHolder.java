/*
 * Drives an auto-rotating banner: a ViewPager sized from the screen width pages through ImageViews
 * loaded from a list of pictures, with a row of indicator images marking the current one. initData
 * stores the list and calls initViewFlow, which builds the image and indicator arrays, resets the
 * position to 0 and posts a Handler message that advances the pager every 5000 ms. The adapter
 * reports an effectively unbounded page count and maps each position onto the image array by
 * modulo, so paging keeps going round. onPageSelected keeps index and the indicators in step with
 * the pager. Slide messages pause while a RunTimeData flag is off, and they are cancelled when the
 * pager leaves the window or stopFlowInfo is called.
 */
package com.dorberix.cn.shangcheng;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorberix.cn.R;
import com.dorberix.cn.shangcheng.listholder.BaseViewHolder;
import com.dorberix.cn.shangcheng.model.MShangXingIndex;
import com.dorberix.cn.talk.activity.RunTimeData;
import com.dorberix.cn.view.CustomViewPager;
import com.calretix.talk.model.miaomi.CHtmlData;
import com.calretix.talk.utils.BaseComFunc;

import java.util.List;

/**
 *
 * 类说明: 轮转
 *
 */
public class ShangXingFolwInfoHolder extends BaseViewHolder implements ViewPager.OnPageChangeListener {
    /**
     * Pages shown by the pager; padded to four entries when there are only one or two pictures, so
     * its length can differ from homePic and tips.
     */
    private ImageView[] mImageViews;
    private CustomViewPager mViewPager;
    private LinearLayout viewPagerLinLayer;
    /**
     * Indicator images, one per real picture (not per padded page), recoloured by
     * setImageBackground.
     */
    private ImageView[] tips;
    /**
     * chosePosition and index both hold the pager's current position; index is the one AUTO_MSG
     * pre-increments and passes to setCurrentItem.
     */
    private int chosePosition = 0;
    private MyAdapter adapter;
    private Context context;
    /**
     * Set by initData; while true, initViewFlow starts the slide timer and reattaching the pager
     * to the window restarts it.
     */
    private boolean refresh;
    /**
     * One-shot flag: set when the data is reloaded and cleared by the next instantiateItem, which
     * then also adds the neighbouring pages.
     */
    private boolean resumeResult = false;
    private static final int PHOTO_CHANGE_TIME = 5000;
    /**
     * AUTO_MSG moves one page and re-posts itself; AUTO_MSG_STOP polls every PHOTO_CHANGE_TIME
     * while the RunTimeData flag is off and hands back to AUTO_MSG once it turns on.
     */
    private final int AUTO_MSG = 1;
    private final int AUTO_MSG_STOP = 2;
    private Handler mHandler;
    private int index = 0;
    /**
     * Same list as focusItems after initData; used for building views and for the indicator
     * modulo, while click handlers read focusItems.
     */
    List<MShangXingIndex.PicsBean> homePic;
    private int width;
    private int hei;
    private List<MShangXingIndex.PicsBean> focusItems;
    public ShangXingFolwInfoHolder(View view, Context context) {
        super(view, context);
        this.context = context;
        // Created without a Looper argument, so messages run on the looper of the thread that runs
        // this constructor.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case AUTO_MSG:
                        // Returning without re-posting ends the chain when there are no pages or
                        // RunTimeData has no instance.
                        if (mImageViews.length < 1 || RunTimeData.getInstance() == null) {
                            return;
                        }
                        // With sliding switched off globally, switch at once to the polling
                        // message instead of moving the page.
                        if (!RunTimeData.getInstance().isStartHwtViewFlow()) {
                            mHandler.sendEmptyMessageDelayed(AUTO_MSG_STOP, 0);
                            return;
                        }
                        // Moves to the page after the current one; onPageSelected then writes the
                        // same value back into index.
                        mViewPager.setCurrentItem(++index);
                        mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
                        break;
                    case AUTO_MSG_STOP:
                        if (!RunTimeData.getInstance().isStartHwtViewFlow()) {
                            mHandler.sendEmptyMessageDelayed(AUTO_MSG_STOP, PHOTO_CHANGE_TIME);
                            return;
                        }
                        mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
                        break;
                    default:
                        break;
                }
            }
        };
        mViewPager = (CustomViewPager) view.findViewById(R.id.view_home_viewflow_pager);
        viewPagerLinLayer = (LinearLayout) view.findViewById(R.id.view_home_viewflow_pager_layer);
        width = RunTimeData.getInstance().getmScreenWidth();
        // Keeps a 752:430 aspect ratio; e.g. a 1080 px wide screen gives 1080 * 430 / 752 = 617 px
        // after integer division.
        hei = width * 430 / 752;
        mViewPager.setLayoutParams(new RelativeLayout.LayoutParams(width, hei));
        // The self-rescheduling slide messages stop when the banner leaves the window (its screen
        // closes) and start again when it comes back, unless the bind stopped the slide.
        mViewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (refresh && mImageViews != null && mImageViews.length >= 1) {
                    mHandler.removeMessages(AUTO_MSG);
                    mHandler.removeMessages(AUTO_MSG_STOP);
                    mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                mHandler.removeCallbacksAndMessages(null);
            }
        });
        System.out.println("holder heith--" + hei);
        // The whole item gets the same computed size as the pager.
        view.setLayoutParams(new LinearLayout.LayoutParams(width, hei));
    }

    @Override
    public void initData(Object data) {
        try {
            // The catch only prints the trace; if data is not a List, focusItems keeps its
            // previous value and initViewFlow runs on that.
            focusItems = (List<MShangXingIndex.PicsBean>) data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        refresh = true;
        initViewFlow(focusItems);
    }

    public void stopFlowInfo() {
        // Removes both AUTO_MSG and a queued AUTO_MSG_STOP, so nothing re-arms AUTO_MSG.
        mHandler.removeMessages(AUTO_MSG);
        mHandler.removeMessages(AUTO_MSG_STOP);
    }

    private void initViewFlow(final List<MShangXingIndex.PicsBean> _homePic) {
        // An empty list leaves the previous pages, indicators and timer as they were.
        if (_homePic.size() == 0) {
            return;
        }
        homePic = _homePic;
        // One or two pictures are padded to four slots so the current page and its two neighbours,
        // which the pager holds at once, are always different ImageView objects, since an Android
        // View can have only one parent.
        if (homePic.size() == 2) {
            mImageViews = new ImageView[4];
        } else if (homePic.size() == 1) {
            mImageViews = new ImageView[4];
        } else {
            mImageViews = new ImageView[homePic.size()];
        }

        for (int i = 0; i < homePic.size(); i++) {
            ImageView imageView = new ImageView(context);

            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            mImageViews[i] = imageView;

            imageLoader.showImageAsyn(mImageViews[i], homePic.get(i).getImg_url(), R.drawable.default_bg_img);
        }
        // Two pictures become a, b, a, b: slots 2 and 3 are fresh copies of the first two.
        if (homePic.size() == 2) {
            for (int i = 0; i < homePic.size(); i++) {
                ImageView imageView = new ImageView(context);

                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                mImageViews[2 + i] = imageView;
                imageLoader.showImageAsyn(mImageViews[2 + i], homePic.get(i).getImg_url(), R.drawable.default_bg_img);
            }
        } else if (homePic.size() == 1) {
            // One picture fills all four slots with copies of it, replacing the view made for slot
            // 0 above.
            for (int i = 0; i < 4; i++) {
                ImageView imageView = new ImageView(context);

                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                mImageViews[i] = imageView;
                imageLoader.showImageAsyn(mImageViews[i], homePic.get(0).getImg_url(), R.drawable.default_bg_img);
            }
        }

        // Indicators follow the real picture count, not the padded page count.
        tips = new ImageView[homePic.size()];
        viewPagerLinLayer.removeAllViews();
        int lineWidth = RunTimeData.getInstance().getmScreenWidth();
        lineWidth = lineWidth / (tips.length + 2);
        for (int i = 0; i < homePic.size(); i++) {
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(lineWidth, 5));
            tips[i] = imageView;
            if (i == 0) {
                tips[i].setBackgroundResource(R.drawable.img_flowinfo_selected);
            } else {
                tips[i].setBackgroundResource(R.drawable.img_flowinfo_while);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            // 设置左右间隙
            layoutParams.leftMargin = 5;
            layoutParams.rightMargin = 5;
            viewPagerLinLayer.addView(imageView, layoutParams);
        }
        viewPagerLinLayer.setVisibility(View.VISIBLE);
        // Restarts from page 0 with the first indicator lit; the first slide comes
        // PHOTO_CHANGE_TIME (5 s) after binding.
        if (refresh) {
            resumeResult = true;
            chosePosition = 0;
            index = chosePosition;
            setImageBackground(chosePosition % homePic.size());
            // Clears a pending AUTO_MSG or AUTO_MSG_STOP first so repeated initData calls never
            // leave two timers running.
            mHandler.removeMessages(AUTO_MSG);
            mHandler.removeMessages(AUTO_MSG_STOP);
            mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
        } else {
            resumeResult = false;
            mHandler.removeMessages(AUTO_MSG);
        }
        // The adapter is created once and reused; setAdapter makes the pager populate its pages
        // again from the new arrays.
        if (adapter == null) {
            adapter = new MyAdapter();
        }
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // Runs for swipes and for AUTO_MSG moves alike; with two pictures, page 3 shows the padded
        // copy of the second picture and lights indicator 3 % 2 = 1.
        chosePosition = arg0;
        index = arg0;
        setImageBackground(arg0 % homePic.size());
    }

    public class MyAdapter extends PagerAdapter {

        /**
         * Integer.MAX_VALUE pages give the effect of endless paging; every position is mapped onto
         * mImageViews by modulo.
         */
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            try {
                // On the first page built after a reload, the neighbours on both sides are added
                // too; any add that throws, such as adding a view that already has a parent
                // (IllegalStateException), is swallowed by the empty catch.
                if (resumeResult) {
                    resumeResult = false;
                    if (position > 0) {
                        ((ViewPager) container)
                                .addView(
                                        mImageViews[(position - 1)
                                                % mImageViews.length], 0);
                    }
                    ((ViewPager) container)
                            .addView(
                                    mImageViews[(position + 1)
                                            % mImageViews.length], 0);
                }
                ((ViewPager) container).addView(
                        mImageViews[position % mImageViews.length], 0);
            } catch (Exception e) {

            }

            // Shadows the outer index field; this is the slot in mImageViews for the position.
            final int index = position % mImageViews.length;
            // Padded copies in slots 2 and 3 map back to pictures 0 and 1; slots 0 and 1 fall
            // through to the last branch and use their own slot number.
            if(homePic.size()==2&&index>1){
                mImageViews[index].setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        MShangXingIndex.PicsBean picsBean=focusItems.get(index-2);
                        // Opens the picture's act_url in the in-app HTML page, titled with its
                        // name; the listener is replaced each time the slot is instantiated.
                        CHtmlData html = new CHtmlData();
                        html.setUrl(picsBean.getAct_url());
                        html.setTitle(picsBean.getName());
                        BaseComFunc.goToMiaoMiHtml(context, html);
                    }
                });
            }else if(homePic.size()==1){
                mImageViews[index].setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        MShangXingIndex.PicsBean picsBean=focusItems.get(0);
                        CHtmlData html = new CHtmlData();
                        html.setUrl(picsBean.getAct_url());
                        html.setTitle(picsBean.getName());
                        BaseComFunc.goToMiaoMiHtml(context, html);
                    }
                });
            }else{
                // Without padding, the slot number equals the picture's position in focusItems.
                mImageViews[index].setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        MShangXingIndex.PicsBean picsBean=focusItems.get(index);
                        CHtmlData html = new CHtmlData();
                        html.setUrl(picsBean.getAct_url());
                        html.setTitle(picsBean.getName());
                        BaseComFunc.goToMiaoMiHtml(context, html);
                    }
                });
            }



            return mImageViews[index];
        }
    }

    /**
     *
     * 设置选中的tip的背景
     *
     * @param selectItems
     */
    private void setImageBackground(int selectItems) {
        // Lights only the tip at selectItems and resets the rest; callers pass a position already
        // reduced modulo the picture count.
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItems) {
                tips[i].setBackgroundResource(R.drawable.img_flowinfo_selected);
            } else {
                tips[i].setBackgroundResource(R.drawable.img_flowinfo_while);
            }
        }
    }
}
