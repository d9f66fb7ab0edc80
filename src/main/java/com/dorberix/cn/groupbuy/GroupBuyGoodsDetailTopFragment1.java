/*
 * Drives the upper page of a goods detail screen. The constructor inflates one layout and at once
 * requests either a special-event record or a group-buy goods record. It then fills a square image
 * pager, price rows, attribute stock flags and, for specials, a once-a-second countdown. Results
 * reach the host through ISetData, read when each response arrives. Attribute choice is state
 * shared with GroupBuyGoodsDetailPopupWindow: flags inside attr, param1Select/param2Select and
 * attr1Id/attr2Id, matched against skuList keys before a cart add or order. Download and share
 * flows report back through two receivers registered in onResume and unregistered in onDestroy.
 */
package com.dorberix.cn.groupbuy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.dorberix.cn.R;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.groupbuy.detail.ErWeiMa;
import com.dorberix.cn.groupbuy.detail_bean.AttributeItem;
import com.dorberix.cn.groupbuy.detail_bean.GroupBuyDetailNewItem;
import com.dorberix.cn.groupbuy.detail_bean.GroupbuyDetailBannerItem;
import com.dorberix.cn.groupbuy.detail_bean.InfoItem;
import com.dorberix.cn.groupbuy.detail_bean.MSpecial;
import com.dorberix.cn.groupbuy.detail_bean.MainAttrPicItem;
import com.dorberix.cn.groupbuy.detail_bean.PicItem;
import com.dorberix.cn.groupbuy.detail_bean.SkuListItem;
import com.dorberix.cn.html.HtmlPageActivity;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.materialdetail.MaterialDetailActivity1;
import com.dorberix.cn.materialdetail.MaterialDetailParseUtil;
import com.dorberix.cn.materialdetail.downimg.DownService;
import com.dorberix.cn.materialdetail.downimg.DownService1;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.share.RichShareItem;
import com.dorberix.cn.share.ShareMainActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.view.custom.SnapPageLayout;
import com.dorberix.cn.view.custom.SnapScrollView;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.share_menu.ShareModel;
import com.calretix.talk.share_menu.SharePopupWindow;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.utils.CommonDialogShow;
import com.calretix.talk.utils.CommonUtilJson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as a SnapPageLayout page through getRootView, isAtTop and isAtBottom, and as the click
 * listener for its own views. It is also the popup's callback for attribute picks and buy actions,
 * and the listener for share results and share-platform picks. It is a plain object, not an
 * Android Fragment, so the host must call onResume, onStop and onDestroy itself.
 */
public class GroupBuyGoodsDetailTopFragment1 implements SnapPageLayout.McoySnapPage, View.OnClickListener, GroupBuyGoodsDetailPopupWindow.DetailPopupWindowCallBack, PlatformActionListener, SharePopupWindow.SharePlatformListener {
    private View rootView = null;
    private SnapScrollView mcoyScrollView = null;

    /**
     * Display options for every banner image, built in initView; one placeholder covers loading,
     * empty-URI and failed loads.
     */
    private DisplayImageOptions options;
    /**
     * Process-wide ImageLoader singleton; initView gives it a default configuration only when
     * nothing else has initialized it.
     */
    private ImageLoader loader = ImageLoader.getInstance();
    private Activity activity;
    private LayoutInflater inflater;

    /**
     * 商品图片轮播
     */
    private ArrayList<GroupbuyDetailBannerItem> bannerItems;
    /**
     * Banner image views, one per entry of bannerItems, rebuilt by initBannerData; MyAdapter
     * serves position i from index i.
     */
    private List<ImageView> imageViews;
    /**
     * Indicator dots in page order; onPageSelected switches the focused drawable between entries
     * by page index.
     */
    private List<ImageView> dots;
    private ArrayList<ImageView> dotList;
    private DownImageReceiver downImageReceiver;
    private DownSuccessReceiver shareDownReceiver;
    /**
     * Assigned in initBannerData, which runs from handler message 1002, so message 1003 and
     * ScrollTask expect a banner to have been built first.
     */
    private ViewPager adViewPager;
    /**
     * Page index of the banner, written by onPageSelected and ScrollTask and read by message 1003
     * and by the scroll-state check that allows the jump to the next page.
     */
    private int currentItem = 0;
    /**
     * Attribute popup; showSelectDialog builds a new one whenever the previous one is absent or
     * not showing, and the cart and order responses dismiss it.
     */
    private GroupBuyGoodsDetailPopupWindow selectDialog;
    private TextView moreHint;
    public TextView txtZhuanchangTitle;

    /**
     * Dispatcher for UI work requested from network callbacks and the banner scroll task, bound to
     * the looper of the thread that constructs this object; each case below is one message code
     * posted elsewhere in this class.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000://显示软键盘
                    InputMethodManager m = (InputMethodManager) activity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    break;
                case 1001://加载失败
                    // 1001 reveals the load-failure layout.
                    loadFail.setVisibility(View.VISIBLE);
                    break;
                case 1002:// 商品轮播图
                    // 1002 is posted by both loaders once their record is parsed; setPicData must
                    // run first because initBannerData builds its views from the bannerItems that
                    // setPicData fills.
                    setPicData();
                    initBannerData();
                    break;
                case 1003:
                    // 1003 comes from ScrollTask, which runs on an executor thread, so the pager
                    // is moved here instead of there.
                    adViewPager.setCurrentItem(currentItem);
                    break;
                case 1004:
                    // 1004 is sent when the user drags past the last banner image; setData may
                    // still be unset, hence the check.
                    if (setData != null) {
                        setData.toNextPage();
                    }
                    break;
                // 1008 is posted from the share onError path so the message dialog is shown from
                // this handler's thread.
                case 1008:
                    DialogShow.showMessage(activity, "请先安装微博客户端！");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Attributes of the goods; the stock logic uses at most the first two. Each PicItem value
     * carries select, no-goods and stock fields that this class and the popup both read.
     */
    private ArrayList<AttributeItem> attr;
    /**
     * SKU rows whose sku_attr_id is one attribute key such as 2-7, or two keys joined by a colon
     * such as 2-7:5-9, matched against keys built from attr.
     */
    private ArrayList<SkuListItem> skuList;
    /**
     * Holds one image URL per value of one attribute; clickParam and setDefaultParam read its
     * value list at the same index as the selected attribute value, so both lists must line up.
     */
    private MainAttrPicItem mainAttrPic;
    /**
     * Parsed group-buy record; null until a status-200 response with a non-empty list, and not
     * cleared by later empty responses.
     */
    private GroupBuyDetailNewItem dataItem;
    /**
     * SKU shown before any attribute is chosen; source of the default price, buy count and limits.
     */
    private InfoItem firstPgeSku;
    /* 在用，专场相关 */
    private ISetData setData;
    public TextView txtCopy, describe;
    TextView txtMoney, txtSaleInfo, txtOldMoney, txtKaituanSoon, txtTimeHour1, txtTimeHour2, txtTimeBegin,
            txtTimeMinute1, txtTimeMinute2, txtTimeBody, txtTimeSecond1, txtTimeSecond2, txtTimeEnd;
    LinearLayout llMoney, linTime, llKaiTuanAtOnce, linBoby;
    private LinearLayout loadFail;
    private ImageView ylIcon;
    private ImageView hpIcon;
    private RelativeLayout selectLayout;
    private RelativeLayout viewPagerLayout;

    private RelativeLayout hyLayout;
    private LinearLayout mXiaoMaoPriceLayout;
    private TextView selectText;
    private TextView storeNum;
    private TextView goodsName, goodsPrice, goodsIntegral, origin, teacher;
    private RelativeLayout groupbuy_detail_param_layout;
    private LinearLayout linZhuanchang;
    private String group_id;
    private String goods_sn;
    private String spu_id;
    private LinearLayout dotLayout;
    private TextView scrollHint, unifyPrice, fenxiaoPrice;
    private LinearLayout allLayout;
    private RelativeLayout integralLayout;
    public boolean sendAddOrSubIng;
    private String buyNum, price;
    /**
     * Why the popup is open: 1 from the parameter row, 2 from the cart action, 3 from the buy
     * action; clickCommit branches on it.
     */
    private int showState;
    private TimerTask timerTask;
    private String user_id, weidianId;
    /**
     * 0 lets downBut1 start a download; downBut1 sets 1, and DownSuccessReceiver sets it back to 0
     * on every broadcast it receives.
     */
    private int uploadLock;
    /**
     * When equal to "1", biz_price is used for display and totals, otherwise branch_price; it is
     * also sent as weidian_status with an order.
     */
    private String identify;
    /**
     * Created only by startAd; onStop shuts it down, which ends the automatic banner rotation.
     */
    private ScheduledExecutorService scheduledExecutorService;

    /**
     * Special-event constructor: the id is sent as special_id, and the attribute parameter row is
     * hidden because no attribute selection happens for specials here.
     */
    public GroupBuyGoodsDetailTopFragment1(Activity activity, String id) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        special_id = id;
        // Must be set before initView, which chooses the request to send from this flag.
        isSpecial = true;
        param1Text = "";
        param2Text = "";
        // -1 means no value chosen for the first or second attribute; clickParam and
        // setDefaultParam branch on it.
        param1Select = -1;
        param2Select = -1;
        initView();
        groupbuy_detail_param_layout.setVisibility(View.GONE);
        // "-1" is the unselected marker that toNextCheck and clickCommit test for each attribute
        // slot.
        attr1Id = "-1";
        attr2Id = "-1";
        finalAttr = "";
    }

    String special_id;

    /**
     * Group-buy constructor: spu_id drives the detail request, identify chooses the price tier,
     * and the special-event section is hidden.
     */
    public GroupBuyGoodsDetailTopFragment1(Activity activity, String group_id, String goods_sn, String spu_id, String identify) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.group_id = group_id;
        this.goods_sn = goods_sn;
        this.spu_id = spu_id;
        this.identify = identify;

        TConstants.printTag("topFragment得到参数：group_id : " + group_id + " goods_sn : " + goods_sn + " spu_id : " + spu_id);
        param1Text = "";
        param2Text = "";
        param1Select = -1;
        param2Select = -1;
        initView();
        groupbuy_detail_param_layout.setVisibility(View.VISIBLE);
        linZhuanchang.setVisibility(View.GONE);
        attr1Id = "-1";
        attr2Id = "-1";
        finalAttr = "";
    }

    public ISetData getSetData() {
        return setData;
    }

    /**
     * Should be called right after construction, since the request started by the constructor
     * reads this callback when its response arrives.
     */
    public void setSetData(ISetData setData) {
        this.setData = setData;
    }

    /**
     * Inflates with no parent, so the root view carries no parent layout params until the host
     * attaches it through getRootView.
     */
    public void initView() {
        rootView = inflater.inflate(R.layout.group_buy_goods_detail_top_layout1, null);
        initView(rootView);
    }

    /**
     * Reads the shop and user ids from shared preferences, resets the attribute and SKU lists,
     * binds every view, makes the pager square, and finally starts one of the two requests.
     */
    public void initView(View rootView) {
        weidianId = SharePreferenceDataUtil.getSharedStringData(activity, "weidian_id");
        user_id = SharePreferenceDataUtil.getSharedStringData(activity, "user_id");
        bannerItems = new ArrayList<GroupbuyDetailBannerItem>();
        attr = new ArrayList<AttributeItem>();
        skuList = new ArrayList<SkuListItem>();
        sendAddOrSubIng = false;

        txtZhuanchangTitle= (TextView)rootView.findViewById(R.id.txtZhuanchangTitle);
        describe = (TextView) rootView.findViewById(R.id.zhuanchang_describe);
        txtCopy = (TextView) rootView.findViewById(R.id.txtCopy);
        txtCopy.setOnClickListener(this);
        llMoney = (LinearLayout) rootView.findViewById(R.id.llMoney);
        txtMoney = (TextView) rootView.findViewById(R.id.txtMoney);
        txtSaleInfo = (TextView) rootView.findViewById(R.id.txtSaleInfo);
        txtOldMoney = (TextView) rootView.findViewById(R.id.txtOldMoney);
        linTime = (LinearLayout) rootView.findViewById(R.id.linTime);
        llKaiTuanAtOnce = (LinearLayout) rootView.findViewById(R.id.llKaiTuanAtOnce);
        txtKaituanSoon = (TextView) rootView.findViewById(R.id.txtKaituanSoon);
        txtTimeHour1 = (TextView) rootView.findViewById(R.id.txtTimeHour1);
        txtTimeHour2 = (TextView) rootView.findViewById(R.id.txtTimeHour2);
        txtTimeBegin = (TextView) rootView.findViewById(R.id.txtTimeBegin);
        txtTimeMinute1 = (TextView) rootView.findViewById(R.id.txtTimeMinute1);
        txtTimeMinute2 = (TextView) rootView.findViewById(R.id.txtTimeMinute2);
        txtTimeBody = (TextView) rootView.findViewById(R.id.txtTimeBody);
        txtTimeSecond1 = (TextView) rootView.findViewById(R.id.txtTimeSecond1);
        txtTimeSecond2 = (TextView) rootView.findViewById(R.id.txtTimeSecond2);
        txtTimeEnd = (TextView) rootView.findViewById(R.id.txtTimeEnd);


        mcoyScrollView = (SnapScrollView) rootView.findViewById(R.id.product_scrollview);
        groupbuy_detail_param_layout = (RelativeLayout) rootView.findViewById(R.id.groupbuy_detail_param_layout);
        linZhuanchang = (LinearLayout) rootView.findViewById(R.id.linZhuanchang);
        allLayout = (LinearLayout) rootView.findViewById(R.id.groupbuy_all_layout);
        goodsName = (TextView) rootView.findViewById(R.id.groupbuy_detail_goods_name);
        goodsPrice = (TextView) rootView.findViewById(R.id.groupbuy_detail_price);
        integralLayout = (RelativeLayout) rootView.findViewById(R.id.groupbuy_detail_integral_layout);
        ylIcon = (ImageView) rootView.findViewById(R.id.groupbuy_detail_yl_icon);
        hpIcon = (ImageView) rootView.findViewById(R.id.groupbuy_detail_zg_icon);
        goodsIntegral = (TextView) rootView.findViewById(R.id.groupbuy_detail_integral);
        unifyPrice = (TextView) rootView.findViewById(R.id.groupbuy_detail_price_ty);
        mXiaoMaoPriceLayout = (LinearLayout) rootView.findViewById(R.id.linXiaoMao);
        fenxiaoPrice = (TextView) rootView.findViewById(R.id.groupbuy_detail_price_fx);
        storeNum = (TextView) rootView.findViewById(R.id.groupbuy_detail_store_num);
        hyLayout = (RelativeLayout) rootView.findViewById(R.id.groupbuy_detail_price_layout1);
        origin = (TextView) rootView.findViewById(R.id.groupbuy_detail_origin_tx);
        teacher = (TextView) rootView.findViewById(R.id.groupbuy_detail_teacher_tx);
        loadFail = (LinearLayout) rootView.findViewById(R.id.groupbuy_detail_load_fail_lly);
        loadFail.setOnClickListener(this);
        selectLayout = (RelativeLayout) rootView.findViewById(R.id.groupbuy_detail_select_param);
        selectLayout.setOnClickListener(this);
        selectText = (TextView) rootView.findViewById(R.id.groupbuy_detail_select_hint);
        dotLayout = (LinearLayout) rootView.findViewById(R.id.groupbuy_detail_dot_layout);
        scrollHint = (TextView) rootView.findViewById(R.id.groupbuy_lookmore);
        // Measuring with UNSPECIFIED specs yields the hint's natural height before layout; the
        // value is only logged below.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        scrollHint.measure(w, h);
        int height = scrollHint.getMeasuredHeight();
        scrollHint.getMeasuredWidth();

        viewPagerLayout = (RelativeLayout) rootView.findViewById(R.id.groupbuy_detail_images_slide_lly);
        // The pager container's height is set to the screen width in pixels so images show in a
        // square; for example a 1080-pixel-wide screen gets a 1080-pixel-tall pager.
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = viewPagerLayout.getLayoutParams();
        lp.height = dm.widthPixels;
        viewPagerLayout.setLayoutParams(lp);
        viewPagerLayout.invalidate();

        TConstants.printTag("滑动提示高度：" + height);
        // One placeholder drawable covers loading, an empty URI and failure; images are cached in
        // memory and on disk, and RGB_565 uses two bytes per pixel instead of four.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_bg_img).showImageForEmptyUri(R.drawable.default_bg_img)
                .showImageOnFail(R.drawable.default_bg_img).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // ImageLoader is a singleton, so this only configures it when no other screen has already
        // done so.
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(activity));
        }
        // The request depends on which constructor ran; both post message 1002 on success to build
        // the banner.
        if (isSpecial) {
            sendDataZhuanchang();
        } else
            sendDataReq();

    }

    /**
     * Redraws the special section from mSpecial on each timer tick. start_diff_time and
     * end_diff_time are compared with timerTime, the seconds counted since the timer started, so
     * the differences shrink by one each tick. Up to four states are shown, upcoming, in progress,
     * counting down or ended, and setZhuanchangBuyType tells the host whether buying is allowed.
     */
    private void setTimer() {


        describe.setText(mSpecial.getActivity_copywriter());
        txtZhuanchangTitle.setText(mSpecial.getSpu_name());
        llMoney.setVisibility(View.VISIBLE);
        // goods_scope "1" shows the VIP price, the struck-through original price and the maoliang
        // count; "2" hides the whole price row.
        if (mSpecial.getGoods_scope().equals("1")) {
            txtMoney.setText(mSpecial.getVip_price());
            txtOldMoney.setText("￥" + mSpecial.getOriginal_price());
            // setFlags replaces every paint flag, so anti-aliasing is passed again together with
            // the strike-through.
            txtOldMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            txtSaleInfo.setText(mSpecial.getMaoliang() + " 猫粮");
        } else if (mSpecial.getGoods_scope().equals("2")) {
            llMoney.setVisibility(View.GONE);
        }


        // Both rows are made visible first because each branch below hides one of them and
        // setTimer runs every second, so the previous tick's hiding is undone before this tick
        // decides.
        linTime.setVisibility(View.VISIBLE);
        llKaiTuanAtOnce.setVisibility(View.VISIBLE);

        // Seconds still left before the end; for example end_diff_time 3700 after 100 ticks gives
        // 3600.
        Double fixTimeDouble = mSpecial.getEnd_diff_time() - timerTime;
        // Start still ahead: the upcoming label replaces the countdown and the host is told buying
        // is not allowed yet.
        if (mSpecial.getStart_diff_time() - timerTime > 0) {
            linTime.setVisibility(View.INVISIBLE);
            txtKaituanSoon.setText("即将开始");
            txtKaituanSoon.setTextColor(activity.getResources().getColor(R.color.c_5C954F));
            setData.setZhuanchangBuyType(false);
        } else if (fixTimeDouble > 0
                && mSpecial.getStatus_display().equals("2")) {
            // Started, not ended, and status_display "2": the in-progress label shows with no
            // countdown and buying is allowed. If status_display is neither "1" nor "2" while time
            // remains, no branch runs and the views keep what the last tick set.
            linTime.setVisibility(View.INVISIBLE);
            txtKaituanSoon.setText("进行中");
            txtKaituanSoon.setTextColor(activity.getResources().getColor(R.color.c_FF3535));
            setData.setZhuanchangBuyType(true);
        } else if (fixTimeDouble > 0
                && mSpecial.getStatus_display().equals("1")) {//可以购买
            // Started, not ended, and status_display "1": buying is allowed and the digit
            // countdown replaces the label row.
            setData.setZhuanchangBuyType(true);
            llKaiTuanAtOnce.setVisibility(View.INVISIBLE);
            // Splits the remaining seconds; for example 90061 gives 1 day, 1 hour, 1 minute and 1
            // second, and the casts drop any fraction.
            int fixDay = (int) (fixTimeDouble / 24 / 60 / 60);
            int fixHour = (int) (fixTimeDouble % (24 * 60 * 60) / 3600);
            int fixMinute = (int) (fixTimeDouble % (60 * 60) / 60);
            int fixSecond = (int) (fixTimeDouble % (60));


            // Restored on each tick because the under-ten-days case below hides the leading day
            // digit.
            txtTimeHour1.setVisibility(View.VISIBLE);
            // More than a day left: the three digit pairs show days, hours and minutes, and the
            // labels are switched to match; for example 3 days 4 hours 5 minutes shows a single
            // day digit 3, then 04 and 05.
            if (fixTimeDouble > 86400) {
                txtTimeMinute1.setText(String.valueOf(fixHour / 10));
                txtTimeMinute2.setText(String.valueOf(fixHour % 10));
                txtTimeSecond1.setText(String.valueOf(fixMinute / 10));
                txtTimeSecond2.setText(String.valueOf(fixMinute % 10));
                // A day count up to 99 shows with one or two digits; at 100 or more the display is
                // held at 99 days 23 hours 59 minutes.
                if (fixDay < 100) {
                    if(fixDay>=10){
                        txtTimeHour1.setText(String.valueOf(fixDay / 10));
                    }else{
                        txtTimeHour1.setVisibility(View.GONE);
                    }
                    txtTimeHour2.setText(String.valueOf(fixDay % 10));
                } else {//最大为99天
                    txtTimeHour1.setText(String.valueOf(9));
                    txtTimeHour2.setText(String.valueOf(9));

                    txtTimeMinute1.setText(String.valueOf(2));
                    txtTimeMinute2.setText(String.valueOf(3));
                    txtTimeSecond1.setText(String.valueOf(5));
                    txtTimeSecond2.setText(String.valueOf(9));
                }

                txtTimeBegin.setText("天");
                txtTimeBody.setText("时");
                txtTimeEnd.setText("分");

            } else if (fixTimeDouble >= 0) {

                // A day or less left: the pairs show hours, minutes and seconds; for example 3725
                // seconds shows 01, 02 and 05.
                txtTimeHour1.setVisibility(View.VISIBLE);
                txtTimeHour2.setVisibility(View.VISIBLE);
                txtTimeMinute1.setVisibility(View.VISIBLE);
                if (fixHour < 100) {
                    txtTimeHour1.setText(String.valueOf(fixHour / 10));
                    txtTimeHour2.setText(String.valueOf(fixHour % 10));
                    txtTimeBegin.setText("时");

                    txtTimeMinute1.setText(String.valueOf(fixMinute / 10));
                    txtTimeMinute2.setText(String.valueOf(fixMinute % 10));
                    txtTimeBody.setText("分");
                    txtTimeSecond1.setText(String.valueOf(fixSecond / 10));
                    txtTimeSecond2.setText(String.valueOf(fixSecond % 10));
                    txtTimeEnd.setText("秒");

                }

            }

        } else if (fixTimeDouble <= 0) {
            // Time has run out: the ended label replaces the countdown and buying is not allowed.
            setData.setZhuanchangBuyType(false);
            linTime.setVisibility(View.INVISIBLE);
            txtKaituanSoon.setText("已结束");
            txtKaituanSoon.setTextColor(activity.getResources().getColor(R.color.c_666666));
        }


    }

    /**
     * Loads the special-event record by special_id. On a valid response it stores mSpecial, posts
     * 1002 to build the banner, reports the content URL through loadOver and starts the countdown
     * timer once; every failure path goes to requestError.
     */
    public void sendDataZhuanchang() {
        // The wait dialog is shared, so it is only shown when none is up; each response path
        // dismisses it.
        if (DialogUtils.isShowWaitDialog() == false) {
            DialogUtils.showWaitDialog(activity, "加载中...");
        }
        String url = HttpClentLinkNet.getInstants().getSpecialDetailUrl();
        AjaxParams params = new AjaxParams();
        params.put("weidian_id", weidianId);
        params.put("special_id", special_id);
        TConstants.printTag("购物商品详情url: " + url);
        TConstants.printTag("购物商品详情参数: " + "weidian_id：" + weidianId + " spu_id：" + spu_id);
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);

            }

            @Override
            public void onSuccess(Object t) {
                if (DialogUtils.isShowWaitDialog()) {
                    DialogUtils.dismissDialog();
                }
                if (t != null) {
                    String js = String.valueOf(t);
                    // The body is wrapped into a response object and checked before any field is
                    // read; a failed check is handled like a network failure.
                    MResponseData mRes = CommonUtilJson.GetMResponse(js);
                    if (CommonUtilJson.ValidateResult(mRes)) {
                        groupbuy_detail_param_layout.setVisibility(View.GONE);
                        try {
                            // If parsing throws, the catch reports it through requestError, and
                            // neither loadOver nor the timer start run for this response.
                            mSpecial = JsonFuncMgr.getInstance().fromJsonDate(mRes.getData(),
                                    MSpecial.class);
                            handler.sendEmptyMessage(1002);
                            if (setData != null) {

                                // A valid response can still carry no record, and then the host is
                                // told the load ended with no goods.
                                if (mSpecial == null) {
                                    setData.loadOver(null, null);
                                    setData.noGoods(true);
                                } else {
                                    setData.loadOver(mSpecial.getContent_url(), "");
                                }
                            }

                            // isTimerRun keeps a second successful load from scheduling another
                            // task on the same Timer.
                            if (isTimerRun == false && mSpecial != null) {
                                // A TimerTask runs on the Timer's own thread, so it only posts
                                // message 1 to mHandler, which redraws on the handler's thread.
                                timerTask = new TimerTask() {

                                    @Override
                                    public void run() {
                                        Message message = Message.obtain();
                                        message.what = 1;
                                        mHandler.sendMessage(message);
                                    }
                                };
                                // First tick after one second, then one every second; each tick
                                // adds one to timerTime.
                                timer.schedule(timerTask, 1000, 1000);
                                isTimerRun = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            requestError(true);
                        }
                    } else {
                        requestError(true);
                    }

                } else {
                    requestError(true);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {

                requestError(true);
            }
        });


    }

    /**
     * Loads the group-buy record by spu_id and hands the parsed result to initData, which also
     * dismisses the wait dialog; a null body or a network failure goes to requestError.
     */
    public void sendDataReq() {
        if (DialogUtils.isShowWaitDialog() == false) {
            DialogUtils.showWaitDialog(activity, "加载中...");
        }
        String url = HttpClentLinkNet.getInstants().getGroupBuyGoodsDetailUrlNew();
        AjaxParams params = new AjaxParams();
        params.put("weidian_id", weidianId);
        params.put("spu_id", spu_id);
        TConstants.printTag("购物商品详情url: " + url);
        TConstants.printTag("购物商品详情参数: " + "weidian_id：" + weidianId + " spu_id：" + spu_id);
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);

            }

            @Override
            public void onSuccess(Object t) {
                if (t != null) {
                    String s = String.valueOf(t);
                    initData(GroupBuyDataParseUtil.parseGroupBuyDetialNewData(s));
                } else {
                    requestError(true);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {

                requestError(true);
            }
        });
    }

    /**
     * Common failure path for both loaders: closes the wait dialog and lets the host decide what
     * to show.
     */
    public void requestError(boolean requestError) {
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
        TConstants.printError("购物商品详情返回: onFailure()");

        if (setData != null) {
            setData.reqError();
        }
    }

    /**
     * Failure path for the cart request: closes the wait dialog and shows a constant failure
     * message instead of telling the host.
     */
    public void requestError1(boolean in) {
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
        TConstants.printError("加入购物车返回: onFailure()");
        DialogShow.showMessage(activity, "加入购物车失败");

    }

    /**
     * Applies a parsed group-buy response. On status 200 it keeps the first list entry with its
     * attribute, picture and SKU data, queues the banner build, and fills the text views and total
     * price. Otherwise it shows the server's show_msg, asks the host to finish and runs the error
     * path. Either way the host then gets loadOver, plus noGoods(true) when no record is held.
     */
    public void initData(JsonResult<GroupBuyDetailNewItem> jsonResult) {
        if ("200".equals(jsonResult.getRetMap().get("status_code"))) {
            if (jsonResult.getList() != null && jsonResult.getList().size() > 0) {
                // Only the first list entry is used; an empty list leaves any earlier dataItem in
                // place.
                dataItem = jsonResult.getList().get(0);
                attr = dataItem.getAttr();
                mainAttrPic = dataItem.getMain_attr_pic();
                skuList = dataItem.getSku_list();
                firstPgeSku = dataItem.getFirst_page_sku();
            }
            // Posted rather than run directly, so the banner is built from the handler's thread
            // using the fields just set.
            handler.sendEmptyMessage(1002); // 设置轮播图
            setData();
            if (dataItem != null) {
                // Needs first_page_sku, which setData above has already read.
                updatePrice();
            }
        } else {
            TConstants.printResponseError("GroupBuyGoodsDetailActivity1: initData() : ", jsonResult.getRetMap());
            String msg = jsonResult.getRetMap().get("show_msg");
            if (StringUtils.isEmpty(msg) == false) {
                DialogShow.showMessage(activity, msg);
            }

            if (setData != null) {
                setData.activityFinish();
            }
            requestError(false);
        }
        // loadOver receives the record's content URL and its is_shopping_cart flag.
        if (setData != null) {
            if (dataItem == null) {
                setData.loadOver(null, null);
                setData.noGoods(true);
            } else {
                setData.loadOver(dataItem.getContent_url(), dataItem.getIs_shopping_cart());
            }
        }
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
        // Logs a page view under the class name after every response, success or not.
        LogUtil.getInstants(activity).writePageLog(this.getClass().toString(), 3);
    }

    /**
     * Fills the name, price, stock and selection rows from dataItem and reports stock and shelf
     * state to the host. It then stores the default buy count and price and recomputes attribute
     * stock. With no record it only reports no goods.
     */
    public void setData() {
        if (dataItem == null) {
            if (setData != null) {
                setData.noGoods(true);
            }
        } else {
            goodsName.setText(dataItem.getSpu_name());
            // identify "1" shows biz_price and any other value branch_price; both branches hide
            // the member price and the secondary price rows.
            if ("1".equals(identify)) {
                goodsPrice.setText("￥" + firstPgeSku.getBiz_price());
                hyLayout.setVisibility(View.GONE);
                mXiaoMaoPriceLayout.setVisibility(View.GONE);
            } else {
                goodsPrice.setText("￥" + firstPgeSku.getBranch_price());
                mXiaoMaoPriceLayout.setVisibility(View.GONE);
                hyLayout.setVisibility(View.GONE);
            }
            integralLayout.setVisibility(View.GONE);
            unifyPrice.setText(activity.getResources().getString(R.string.groupbuy_detail_tongyiprice, firstPgeSku.getOriginal_price()));
            storeNum.setText(activity.getResources().getString(R.string.groupbuy_detail_salenum, firstPgeSku.getSale_num()));

            // has_attr "1" is the only value that shows the attribute selection row.
            if ("1".equals(dataItem.getHas_attr())) {
                selectLayout.setVisibility(View.VISIBLE);
            } else {
                selectLayout.setVisibility(View.GONE);
            }

            // no_goods "1" is reported as out of stock, any other value as in stock.
            if ("1".equals(dataItem.getNo_goods())) {
                if (setData != null) {
                    setData.noGoods(true);
                }
            } else {
                if (setData != null) {
                    setData.noGoods(false);
                }
            }
            // down_shelf "0" is reported as off-shelf and any other value as on-shelf, matching
            // the onClick check that needs down_shelf "1" to open the popup.
            if ("0".equals(dataItem.getDown_shelf())) {
                if (setData != null) {
                    setData.downShelf(true);
                }
            } else {
                if (setData != null) {
                    setData.downShelf(false);
                }
            }

            // buyNum and price start from first_page_sku and are later overwritten by the popup
            // callbacks, setDefaultParam and clickParam.
            buyNum = dataItem.getFirst_page_sku().getSku_buy_num();

            if ("1".equals(identify)) {
                price = dataItem.getFirst_page_sku().getBiz_price();
            } else {
                price = dataItem.getFirst_page_sku().getBranch_price();
            }

            // The selection row names the attribute that mainAttrPic describes, when it has a
            // name.
            if (dataItem.getMain_attr_pic() != null && StringUtils.isEmpty1(dataItem.getMain_attr_pic().getName()) == false) {
                selectText.setText("选择  " + dataItem.getMain_attr_pic().getName());
            }
            // Marks which attribute values can be chosen before the popup opens.
            setStock();
        }


    }

    /**
     * Sets each attribute value's no-goods flag from skuList and auto-selects values that have no
     * alternative. With two or more attributes only the first two are checked, and both are picked
     * when each has exactly one value. With one attribute repeatList does the work; with none
     * nothing happens.
     */
    public void setStock() {
        if (attr != null) {
            if (attr.size() > 1) {// 有多个属性的时候
                repeatMoreAttr1();
                if (attr.size() >= 2) {
                    // clickParam runs for slot 0 first, so the slot 1 call already sees
                    // param1Select and can build the full two-part key.
                    if (attr.get(0).getValueList().size() == 1 && attr.get(1).getValueList().size() == 1) {
                        clickParam(0, attr.get(0).getId(), 0);
                        clickParam(1, attr.get(1).getId(), 0);
                    }
                }
            } else if (attr.size() == 1) {
                if (attr.get(0).getValueList() != null) {
                    repeatList(attr.get(0).getId(), attr.get(0).getValueList());
                    if (attr.get(0).getValueList().size() == 1) {
                        clickParam(0, attr.get(0).getId(), 0);
                    }
                }
            }
        }
    }

    /**
     * Shows the plain prompt while param1Text counts as empty by both StringUtils checks;
     * otherwise shows both chosen value texts separated by a space.
     */
    public void updateSelectText() {
        if (selectText != null) {
            if (StringUtils.isEmpty1(param1Text) && StringUtils.isEmpty2(param1Text)) {
                selectText.setText("选择");
            } else {
                selectText.setText("已选：" + param1Text + " " + param2Text);
            }

        }
    }

    /**
     * Stock check for a single attribute. For each value it sums goods_stock over every SKU whose
     * sku_attr_id contains id-valueId and keeps the buy count, limit and is_hunpi of the last such
     * SKU. The value is marked sold out when the stock falls short; for example key 3-4 with SKU
     * stocks 2 and 5 gives 7.
     */
    private void repeatList(String id, ArrayList<PicItem> list) {
        TConstants.printTag("只有一个属性!!!");
        ArrayList<SkuListItem> listItems;
        if (dataItem == null || dataItem.getSku_list() == null) {
            listItems = new ArrayList<SkuListItem>();
        } else {
            listItems = dataItem.getSku_list();
        }
        for (int i = 0; i < list.size(); i++) {
            String key = id + "-" + list.get(i).getId();
            int stockNum = 0;
            int sku_buy_num = 0;
            // When no SKU matches, is_hunpi stays empty, so stock 0 is compared with buy count 0
            // and the value stays selectable.
            int limit_num = 1;
            String isHunPi = "";
            for (int j = 0; j < listItems.size(); j++) { // 判断库存 对应sku_attr_id
                if (listItems.get(j).getSku_attr_id().contains(key)) {
                    TConstants.printTag("属性" + j + " 的库存: " + listItems.get(j).getGoods_stock());
                    stockNum = stockNum + Integer.parseInt(listItems.get(j).getGoods_stock());
                    sku_buy_num = Integer.parseInt(listItems.get(j).getSku_buy_num());
                    limit_num = Integer.parseInt(listItems.get(j).getLimit_buy_num());
                    isHunPi = listItems.get(j).getIs_hunpi();
                }
            }
            list.get(i).setStockNum(stockNum + "");
            list.get(i).setSkuBuyNum(sku_buy_num + "");
            // is_hunpi "1" compares stock with limit_buy_num, otherwise with sku_buy_num; for
            // example stock 3 against buy count 5 marks the value sold out.
            if ("1".equals(isHunPi)) {
                if (stockNum >= limit_num) {
                    list.get(i).setNoGoods(false);
                } else {
                    list.get(i).setNoGoods(true);
                }
            } else {
                if (stockNum >= sku_buy_num) {
                    list.get(i).setNoGoods(false);
                } else {
                    list.get(i).setNoGoods(true);
                }
            }
        }

        // A lone value is selected right away.
        if (dataItem.getAttr().get(0).getValueList().size() == 1) {
            clickParam(0, dataItem.getAttr().get(0).getId(), 0);
        }

    }

    /**
     * Marks the value at index as selected and every other value of the attribute with this id as
     * unselected; attributes after the first match are not visited.
     */
    public void setSelected(String id, int index) {

        for (int i = 0; i < attr.size(); i++) {

            if (id.equals(attr.get(i).getId())) {// 找到属性id
                for (int j = 0; j < attr.get(i).getValueList().size(); j++) {
                    if (index == j) {
                        TConstants.printTag("更新选中: id : " + id + " index : " + index);
                        attr.get(i).getValueList().get(j).setSelect(true);
                    } else {
                        attr.get(i).getValueList().get(j).setSelect(false);
                    }
                }
                break;
            } else {
                continue;
            }
        }

    }

    /**
     * Runs repeatValueList for one attribute with an empty prefix and substring matching, so each
     * value's stock becomes the sum over every SKU whose key contains id-valueId.
     */
    private void repeatPreNameList(int index, String id, ArrayList<PicItem> list) {
        String preKey = "";
        ArrayList<SkuListItem> listItems;
        if (dataItem == null || dataItem.getSku_list() == null) {
            listItems = new ArrayList<SkuListItem>();
        } else {
            listItems = dataItem.getSku_list();
        }

        repeatValueList(preKey, id, list, true);

    }

    /**
     * Writes a summed stock into each value. With contain true, any SKU whose sku_attr_id contains
     * preName+id-valueId counts; with false only an exact match does. For example an empty preName
     * with id 5 and value 9 gives key 5-9, which matches 2-7:5-9 by substring but not exactly.
     */
    private void repeatValueList(String preName, String id, ArrayList<PicItem> list, boolean contain) {
        for (int i = 0; i < list.size(); i++) {// 判断第二个属性
            String key = preName + id + "-" + list.get(i).getId();
            int stockNum = 0;
            if (skuList != null) {
                for (int j = 0; j < skuList.size(); j++) {// 判断库存
                    if (contain) {
                        if (skuList.get(j).getSku_attr_id().contains(key)) {
                            stockNum = stockNum + Integer.parseInt(skuList.get(j).getGoods_stock());
                        }
                    } else {
                        if (skuList.get(j).getSku_attr_id().equals(key)) {
                            stockNum = stockNum + Integer.parseInt(skuList.get(j).getGoods_stock());
                        }
                    }

                }
            }
            TConstants.printTag("设置库存：" + key + " : " + stockNum);
            list.get(i).setStockNum(stockNum + "");
        }
    }

    /**
     * Initial two-attribute stock pass. Each first-attribute value is selectable when some
     * second-attribute value forms a buyable SKU with it, and each second-attribute value likewise
     * against every first-attribute value. setCanClick also writes the summed stock into the
     * value.
     */
    private void repeatMoreAttr1() {

        int i = 0;
        String preStr = attr.get(i).getId() + "-";
        String compareStr = null;
        if (attr.get(i).getValueList() != null && attr.get(i).getValueList().size() > 0) {
            for (int j = 0; j < attr.get(i).getValueList().size(); j++) {
                compareStr = preStr + attr.get(i).getValueList().get(j).getId();
                // With attribute ids 2 and 5, value 7 of the first attribute is checked against
                // 2-7:5-8, 2-7:5-9 and so on for every second-attribute value.
                if (setCanClick(1, compareStr, attr.get(i).getValueList().get(j))) {
                    attr.get(i).getValueList().get(j).setNoGoods(false);
                } else {
                    attr.get(i).getValueList().get(j).setNoGoods(true);
                }
            }
        }
        i = 1;
        preStr = attr.get(i).getId() + "-";
        if (attr.get(i).getValueList() != null && attr.get(i).getValueList().size() > 0) {
            for (int j = 0; j < attr.get(i).getValueList().size(); j++) {
                compareStr = preStr + attr.get(i).getValueList().get(j).getId();
                if (setCanClick(0, compareStr, attr.get(i).getValueList().get(j))) {
                    attr.get(i).getValueList().get(j).setNoGoods(false);
                } else {
                    attr.get(i).getValueList().get(j).setNoGoods(true);
                }
            }

        }
    }

    /**
     * After a pick, rechecks the other attribute against only the chosen value. A first-attribute
     * pick re-flags every second-attribute value and returns "1"; a second-attribute pick re-flags
     * the first and returns "2"; otherwise "0" is returned. The result goes to the popup as
     * updateParam.
     */
    private String updateStock(int paramIndex) {

        String result = "0";

        if (attr != null && attr.size() > 1 && (param1Select != -1 || param2Select != -1)) {

            if ((param1Select != -1) && (0 == paramIndex)) {
                int i = 1;
                String preStr = attr.get(i).getId() + "-";

                if (attr.get(i).getValueList() != null && attr.get(i).getValueList().size() > 0) {
                    String compareStr = null;
                    for (int j = 0; j < attr.get(i).getValueList().size(); j++) {
                        compareStr = preStr + attr.get(i).getValueList().get(j).getId();
                        // Index 0 builds keys in first:second order, using only the first
                        // attribute's value at param1Select.
                        if (setSinaglCanClick(0, compareStr, attr.get(i).getValueList().get(j), param1Select)) {
                            attr.get(i).getValueList().get(j).setNoGoods(false);
                        } else {
                            attr.get(i).getValueList().get(j).setNoGoods(true);
                        }
                    }
                }
                result = "1";
            }

            if ((param2Select != -1) && (1 == paramIndex)) {
                int i = 0;
                String preStr = attr.get(i).getId() + "-";
                if (attr.get(i).getValueList() != null && attr.get(i).getValueList().size() > 0) {
                    String compareStr = null;
                    for (int j = 0; j < attr.get(i).getValueList().size(); j++) {
                        compareStr = preStr + attr.get(i).getValueList().get(j).getId();

                        // Index 1 builds this-value:second-value keys, with the second attribute's
                        // value at param2Select.
                        if (setSinaglCanClick(1, compareStr, attr.get(i).getValueList().get(j), param2Select)) {
                            attr.get(i).getValueList().get(j).setNoGoods(false);
                        } else {
                            attr.get(i).getValueList().get(j).setNoGoods(true);
                        }
                    }
                }
                result = "2";
            }
        }

        return result;

    }

    /**
     * Checks a single SKU: pStr is one attribute's id-valueId, and the key is completed with the
     * other attribute's value at paramIndex, in first:second order. The last exactly matching SKU
     * with a stock supplies stock, buy count, limit and is_hunpi, and countCanClick decides. The
     * stock found is written into pi even when the value is not buyable.
     */
    private boolean setSinaglCanClick(int index, String pStr, PicItem pi, int paramIndex) {
        boolean result = false;
        String preStr = "";
        String hunPi;
        String compareStr = "";

        int stockNum = 0;
        // Defaults for no match: stock 0 against a buy count of 1 always fails, so an absent SKU
        // is never selectable.
        String skuNum = "1";
        String limiNum = "1";
        hunPi = "2";

        // Index 1 means pStr is the first-attribute part and goes in front; index 0 puts it after
        // the colon.
        if (index == 1) {
            preStr = pStr + ":";
        }
        if (attr.get(index).getValueList() != null && attr.get(index).getValueList().size() > 0) {
            preStr = preStr + attr.get(index).getId() + "-";// 1:2-1

            for (int j = 0; j < attr.get(index).getValueList().size(); j++) {

                if (j == paramIndex) {

                    if (index == 1) {
                        compareStr = preStr + attr.get(index).getValueList().get(j).getId();
                    } else {
                        compareStr = preStr + attr.get(index).getValueList().get(j).getId();
                        compareStr = compareStr + ":" + pStr;
                    }
                    if (skuList != null) {
                        for (int i = 0; i < skuList.size(); i++) {

                            if (compareStr.equals(skuList.get(i).getSku_attr_id()) && StringUtils.isEmpty1(skuList.get(i).getGoods_stock()) == false) {
                                stockNum = Integer.parseInt(skuList.get(i).getGoods_stock());
                                skuNum = skuList.get(i).getSku_buy_num();
                                limiNum = skuList.get(i).getLimit_buy_num();
                                hunPi = skuList.get(i).getIs_hunpi();
                            }

                        }
                    }
                    TConstants.printTag("更新库存preStr>>>　: " + compareStr + " 库存：" + stockNum);
                }

            }

            // Only the SKU at paramIndex feeds this check; the loop passes over the other values
            // without using them.
            if (countCanClick(stockNum + "", limiNum, skuNum, hunPi)) {
                result = true;
            }
            pi.setStockNum(stockNum + "");
            TConstants.printTag("preStr　: " + compareStr + " 可点：" + result + " stockNum : " + stockNum);
            TConstants.printTag("==========");
        }

        return result;

    }

    /**
     * Buyable when the stock reaches the needed count: limit_buy_num if hunpi is "1", otherwise
     * sku_buy_num. An empty stock or count gives false. For example stock 4 with limit 2 under
     * hunpi "1" is true, and stock 1 with buy count 2 otherwise is false.
     */
    private boolean countCanClick(String stock, String limit_buy_num, String sku_buy_num, String hunpi) {

        boolean result = false;

        if ("1".equals(hunpi)) {
            if (StringUtils.isEmpty1(stock) == false && StringUtils.isEmpty1(limit_buy_num) == false) {
                if (Integer.parseInt(stock) >= Integer.parseInt(limit_buy_num)) {
                    result = true;
                }
            }
        } else {
            if (StringUtils.isEmpty1(stock) == false && StringUtils.isEmpty1(sku_buy_num) == false) {
                if (Integer.parseInt(stock) >= Integer.parseInt(sku_buy_num)) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Like setSinaglCanClick but over every value of attr[index]: it counts exactly matching SKUs
     * that pass countCanClick and sums the stock of all matches, passing or not. pi is buyable
     * when any combination passes, and its stock becomes the sum. For example 2-7:5-8 with stock 0
     * and 2-7:5-9 with stock 3 and buy count 1 give true and stock 3.
     */
    private boolean setCanClick(int index, String pStr, PicItem pi) {
        boolean result = false;
        String preStr = "";
        String compareStr = "";

        int stockNum = 0;

        if (index == 1) {
            preStr = pStr + ":";
        }
        if (attr.get(index).getValueList() != null && attr.get(index).getValueList().size() > 0) {
            preStr = preStr + attr.get(index).getId() + "-";// 1:2-1
            int sr = 0;
            for (int j = 0; j < attr.get(index).getValueList().size(); j++) {

                if (index == 1) {
                    compareStr = preStr + attr.get(index).getValueList().get(j).getId();
                } else {
                    compareStr = preStr + attr.get(index).getValueList().get(j).getId();
                    compareStr = compareStr + ":" + pStr;
                }


                boolean clickable = false;
                if (skuList != null) {
                    for (int i = 0; i < skuList.size(); i++) {
                        // SKUs with an empty stock or buy count are skipped entirely, neither
                        // counted nor summed.
                        if (compareStr.equals(skuList.get(i).getSku_attr_id())
                                && StringUtils.isEmpty1(skuList.get(i).getGoods_stock()) == false
                                && StringUtils.isEmpty1(skuList.get(i).getSku_buy_num()) == false) {

                            TConstants.printTag("compareStr : " + compareStr + " stock: " + skuList.get(i).getGoods_stock() + " Limit_buy_num: " + skuList.get(i).getLimit_buy_num() + " Sku_buy_num: " + skuList.get(i).getSku_buy_num() + " Is_hunpi: " + skuList.get(i).getIs_hunpi());
                            if (countCanClick(skuList.get(i).getGoods_stock(), skuList.get(i).getLimit_buy_num(), skuList.get(i).getSku_buy_num(), skuList.get(i).getIs_hunpi())) {
                                sr++;
                                clickable = true;
                            }
                            stockNum = stockNum + Integer.parseInt(skuList.get(i).getGoods_stock());
                        }

                    }
                }
                TConstants.printTag("preStr>>>　: " + compareStr + " 可点：" + clickable + " 库存：" + stockNum);
            }

            if (sr > 0) {
                result = true;
            }
            pi.setStockNum(stockNum + "");
            TConstants.printTag("preStr　: " + compareStr + " 可点：" + result + " stockNum : " + stockNum);
            TConstants.printTag("==========");
        }

        return result;

    }

    /**
     * Runs repeatPreNameList for each attribute in turn, giving every value its summed stock by
     * substring match.
     */
    private void repeatMoreAttr() {

        for (int i = 0; i < attr.size(); i++) {
            String key = attr.get(i).getId();
            TConstants.printTag("================================");
            TConstants.printTag("多个属性：" + "id: " + attr.get(i).getId() + " 值 ：" + attr.get(i).getName());
            repeatPreNameList(i, key, attr.get(i).getValueList());
        }

    }

    /**
     * Total shown to the host: the tier price from first_page_sku times the current buy count,
     * where an empty price is replaced by "0" in the record itself. For example price 12.5 and
     * count 3 sends "37.5".
     */
    public void updatePrice() {
        if (StringUtils.isEmpty1(dataItem.getFirst_page_sku().getBranch_price())) {
            dataItem.getFirst_page_sku().setBranch_price("0");
        }
        if (StringUtils.isEmpty1(dataItem.getFirst_page_sku().getBiz_price())) {
            dataItem.getFirst_page_sku().setBiz_price("0");
        }
        double price;
        if ("1".equals(identify)) {
            price = Double.parseDouble(dataItem.getFirst_page_sku().getBiz_price());
        } else {
            price = Double.parseDouble(dataItem.getFirst_page_sku().getBranch_price());
        }
        int num = getCurrentBuyNum();
        double allP = price * num;
        if (setData != null) {
            setData.setAllPrice(String.valueOf(allP));
        }
    }

    /**
     * Rebuilds bannerItems from the loaded record: detail image URLs with empty ids for a special,
     * cycle_pic for a group-buy record; nothing is added when the source is missing.
     */
    public void setPicData() {
        if (bannerItems == null) {
            bannerItems = new ArrayList<GroupbuyDetailBannerItem>();
        } else {
            bannerItems.clear();
        }
        if (isSpecial) {
            if (mSpecial == null || mSpecial.getDetail_imgs() == null || mSpecial.getDetail_imgs().size() == 0) {// 当商品详情为空时，显示默认图片
                TConstants.printTag("商品详情论播图为null...");
            } else {
                for (int i = 0; i < mSpecial.getDetail_imgs().size(); i++) {
                    GroupbuyDetailBannerItem item = new GroupbuyDetailBannerItem();
                    item.setId("");
                    item.setUrl(mSpecial.getDetail_imgs().get(i));
                    bannerItems.add(item);
                }
            }
        } else {
            if (dataItem == null || dataItem.getCycle_pic() == null) {// 当商品详情为空时，显示默认图片
                TConstants.printTag("商品详情论播图为null...");
            } else {
                bannerItems.addAll(dataItem.getCycle_pic());
            }
        }
    }

    /**
     * Builds the dots, image views, adapter and page listener from bannerItems. An empty list gets
     * one placeholder item, so the pager always has at least one image page plus the trailing hint
     * page.
     */
    public void initBannerData() {
        if (bannerItems.size() < 1) {
            TConstants.printTag("商品详情论播图为0...");
            GroupbuyDetailBannerItem bi = new GroupbuyDetailBannerItem();
            bi.setId("");
            bi.setUrl("");
            bannerItems.add(bi);
        }
        int num = bannerItems.size();
        TConstants.printTag("banner个数：" + num);

        imageViews = new ArrayList<ImageView>();
        dots = new ArrayList<ImageView>();
        dotList = new ArrayList<ImageView>();
        // Dots are created before the image views because addDynamicView reads dots.size().
        initDots(bannerItems.size());
        addDynamicView();

        adViewPager = (ViewPager) rootView.findViewById(R.id.vp);
        adViewPager.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
        // lastIndex is the last real image; for 3 images it is 2 and the hint page is 3.
        adViewPager.setOnPageChangeListener(new MyPageChangeListener(bannerItems.size() - 1, new Runnable() {

            @Override
            public void run() {
                // Asks the host to go to the next page, then returns the pager to the last image
                // so the hint page is not left showing.
                handler.sendEmptyMessage(1004);
                adViewPager.setCurrentItem(bannerItems.size() - 1);
            }
        }));// 设置页面滑动监听器

    }

    /**
     * Adds num dots of 5dp with 1.5dp side margins to dotLayout, the first one focused.
     */
    public void initDots(int num) {
        for (int i = 0; i < num; i++) {
            ImageView dotImg = new ImageView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(activity, 5), Util.dip2px(activity, 5));
            params.leftMargin = Util.dip2px(activity, 1.5f);
            params.rightMargin = Util.dip2px(activity, 1.5f);
            // 默认都为第一个图片
            if (i == 0) {
                dotImg.setBackgroundResource(R.drawable.dot_focused);
            } else {
                dotImg.setBackgroundResource(R.drawable.dot_normal);
            }
            dotImg.setLayoutParams(params);
            dots.add(dotImg);
            dotLayout.addView(dotImg);
        }
    }

    /**
     * viewpager的Adapter
     */
    private class MyAdapter extends PagerAdapter {
        /**
         * One page per banner image plus a trailing hint page; for 3 images the count is 4.
         */
        @Override
        public int getCount() {
            return bannerItems.size() + 1;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            View view;
            TConstants.printTag("index : " + position);
            // Positions below the image count reuse the prebuilt image views; the remaining
            // position inflates the hint layout and keeps its text view in moreHint for
            // onPageScrolled.
            if (position < imageViews.size()) {
                ImageView im = imageViews.get(position);
                ((ViewPager) container).addView(im);
                view = im;
                final GroupbuyDetailBannerItem item = bannerItems.get(position);
                im.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } else {
                view = LayoutInflater.from(activity).inflate(R.layout.more_hint_layout, null);
                moreHint = (TextView) view.findViewById(R.id.tv_hint);
                container.addView(view);
            }
            return view;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        /**
         * No state is saved, so the pager starts from its defaults after a restore.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }
    }

    /**
     * 当ViewPager中页面的状态发生改变时调用
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Dot index currently focused, so the next selection can reset it.
         */
        private int oldPosition = 0;
        /**
         * Index of the last real image; lastIndex + 1 is the hint page.
         */
        private int lastIndex;
        private Runnable command;

        public MyPageChangeListener() {
        }

        public MyPageChangeListener(int index, Runnable command) {
            this.command = command;
            this.lastIndex = index;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

            // Jumping is allowed only while the pager is settling with the last real image
            // current, so a fling off that page triggers the next-page command.
            canJump = (arg0 == ViewPager.SCROLL_STATE_SETTLING && currentItem == lastIndex);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

            // Dragging the last image more than 30% toward the hint page changes the hint text;
            // for example offset 0.4 qualifies and 0.2 does not.
            if (arg0 == bannerItems.size() - 1 && arg1 > 0.3) {
                if (moreHint != null) {
                    moreHint.setText("释放查看图文详情");
                }
                // canJump is cleared after use so the command runs once per gesture.
                if (canJump) {
                    command.run();
                    canJump = false;
                }
            }
        }

        private boolean canJump = false;

        @Override
        public void onPageSelected(int arg0) {
            // Real pages move the focused dot; selecting the hint page instead runs the command,
            // which returns to the last image.
            currentItem = arg0;
            if (currentItem < bannerItems.size()) {
                GroupbuyDetailBannerItem item = bannerItems.get(arg0);
                dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
                dots.get(arg0).setBackgroundResource(R.drawable.dot_focused);
                oldPosition = arg0;
            } else if (arg0 == lastIndex + 1) {
                command.run();
                canJump = false;
            }
        }
    }

    /**
     * Creates one FIT_XY image view per banner item, starts its load through the loader, and
     * copies the matching dots into dotList.
     */
    private void addDynamicView() {
        // 动态添加图片和下面指示的圆点
        // 初始化图片资源
        for (int i = 0; i < bannerItems.size(); i++) {
            ImageView imageView = new ImageView(activity);
            TConstants.printTag("加载url：" + bannerItems.get(i).getUrl());
            loader.displayImage(bannerItems.get(i).getUrl(), imageView, options);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageViews.add(imageView);

            if (i < dots.size()) {
                dots.get(i).setVisibility(View.VISIBLE);
                dotList.add(dots.get(i));
            }

        }

    }

    /**
     * 执行轮播图切换任务
     */
    private class ScrollTask implements Runnable {

        /**
         * Advances the banner one page, wrapping around the image count, and lets the handler move
         * the pager on its thread; only startAd schedules it.
         */
        @Override
        public void run() {
            synchronized (adViewPager) {
                // For 3 images the index runs 0, 1, 2, 0, so the hint page is never reached this
                // way.
                currentItem = (currentItem + 1) % imageViews.size();
                handler.sendEmptyMessage(1003);
            }
        }

    }

    /**
     * Closes any open selection popup and registers the two broadcast receivers on the first
     * resume; onDestroy unregisters them.
     */
    public void onResume() {
        if (selectDialog != null) {
            selectDialog.dismiss();
        }
        TConstants.printTest("进入专场 onResume()...");
        if (shareDownReceiver == null) {
            shareDownReceiver = new DownSuccessReceiver();
            IntentFilter filter = new IntentFilter("com.dorberix.cn.zhuanchang");
            activity.registerReceiver(shareDownReceiver, filter);
        }

        if (downImageReceiver == null) {
            downImageReceiver = new DownImageReceiver();
            IntentFilter filter1 = new IntentFilter("com.dorberix.cn.downimg");
            activity.registerReceiver(downImageReceiver, filter1);
        }

    }

    /**
     * Stops the countdown Timer for good, since a cancelled Timer cannot schedule again, and
     * unregisters whichever receivers onResume registered.
     */
    public void onDestroy() {
        timer.cancel();
        if (shareDownReceiver != null) {
            activity.unregisterReceiver(shareDownReceiver);
        }
        if (downImageReceiver != null) {
            activity.unregisterReceiver(downImageReceiver);
        }
    }

    /**
     * Shutting down the executor stops further periodic banner scrolls.
     */
    public void onStop() {
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
        }
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    /**
     * Always true, whatever the scroll position.
     */
    @Override
    public boolean isAtTop() {
        return true;
    }

    /**
     * At the bottom when the visible bottom edge reaches the content height; for example scrollY
     * 800 plus height 1200 against content 2000 is true.
     */
    @Override
    public boolean isAtBottom() {
        int scrollY = mcoyScrollView.getScrollY();
        int height = mcoyScrollView.getHeight();
        int scrollViewMeasuredHeight = mcoyScrollView.getChildAt(0).getMeasuredHeight();

        if ((scrollY + height) >= scrollViewMeasuredHeight) {
            return true;
        }
        return false;
    }

    /**
     * Handles the copy button and the attribute row; the other cases do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.groupbuy_detail_num:
                if (setData != null) {

                }
                break;
            case R.id.txtCopy:
                clickCopy();
                break;
            case R.id.groupbuy_detail_select_param:
                // The popup opens only for goods in stock (no_goods "0") and on shelf (down_shelf
                // "1"); otherwise the message says sold out when no_goods is "1" and off-shelf in
                // any other case.
                if ("0".equals(dataItem.getNo_goods()) && "1".equals(dataItem.getDown_shelf())) {
                    showState = 1;
                    showSelectDialog();

                } else {
                    if ("1".equals(dataItem.getNo_goods())) {
                        DialogShow.showMessage(activity, "此商品暂无库存");
                    } else {
                        DialogShow.showMessage(activity, "此商品已下架");
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Builds and shows a new popup when none is showing: it gets the attribute list, the reason in
     * showState, a button mode from is_shopping_cart and this object as listener. setDefaultParam
     * runs after selectDialog is assigned, because it pushes prices and stock into the popup.
     */
    public void showSelectDialog() {
        if (selectDialog == null || !selectDialog.isShowing()) {
            selectDialog = new GroupBuyGoodsDetailPopupWindow(activity);
            selectDialog.setAttr(attr);
            selectDialog.setState(showState);
            // is_shopping_cart "1" gives button state 0, anything else 2.
            if (StringUtils.isEmpty1(dataItem.getIs_shopping_cart()) == false && "1".equals(dataItem.getIs_shopping_cart())) {
                selectDialog.setButState(0);
            } else {
                selectDialog.setButState(2);
            }
            selectDialog.setListener(this);
            setDefaultParam();

            // A non-null background with focusable set is the usual PopupWindow setup for closing
            // on outside touches and the back key.
            selectDialog.setBackgroundDrawable(new BitmapDrawable());
            selectDialog.setFocusable(true);
            selectDialog.showAtLocation(mcoyScrollView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * toNextCheck(false) cannot return true, so this opens the popup in cart mode (showState 2),
     * and the cart request is sent later from clickCommit or addShopping.
     */
    public void clickAddShoppingCar() {
        if (toNextCheck(false)) {
            addShoppingCar();
        } else {
            showState = 2;
            showSelectDialog();
        }
    }

    /**
     * Same as the cart action but in buy mode (showState 3), with makeOrder reached later from
     * clickCommit or buyGoodsNow.
     */
    public void clickBuyGoods() {
        if (toNextCheck(false)) {
            makeOrder();
        } else {
            showState = 3;
            showSelectDialog();
        }
    }

    /**
     * SKU key assembled by toNextCheck, such as 2-7 or 2-7:5-9, used to look up goods_id and
     * goods_sn.
     */
    private String finalAttr;

    /**
     * Builds finalAttr from attr1Id and attr2Id when the goods has attributes, returning false if
     * a needed one is still "-1". It returns true only when in is true and buyNum is non-empty and
     * not "0", so callers pass true once the popup has supplied a count.
     */
    public boolean toNextCheck(boolean in) {
        boolean result = false;

        if (!"0".equals(dataItem.getHas_attr()) && attr != null && attr.size() > 0) {
            if (attr.size() == 1) {
                if ("-1".equals(attr1Id)) {
                    return result;
                }
                finalAttr = attr1Id;
            } else if (attr.size() == 2) {
                if ("-1".equals(attr1Id) || "-1".equals(attr2Id)) {
                    return result;
                }
                // Two attributes give first:second, for example 2-7 and 5-9 give 2-7:5-9; more
                // than two use the same two ids.
                finalAttr = attr1Id + ":" + attr2Id;
            } else {
                if ("-1".equals(attr1Id) || "-1".equals(attr2Id)) {
                    return result;
                }
                finalAttr = attr1Id + ":" + attr2Id;
            }
        }


        if (in && StringUtils.isEmpty1(buyNum) == false && "0".equals(buyNum) == false) {
            result = true;
        }

        return result;
    }

    /**
     * Finds the SKU whose sku_attr_id equals finalAttr, the last match winning, or uses
     * first_page_sku for goods without attributes, then sends the cart request with an empty group
     * id. With no match the ids stay empty and are still sent.
     */
    public void addShoppingCar() {
        String goods_id = "";
        String goods_sn = "";
        if (!"0".equals(dataItem.getHas_attr())) {// 有属性
            if (dataItem != null && dataItem.getSku_list() != null && StringUtils.isEmpty1(finalAttr) == false) {
                for (int i = 0; i < dataItem.getSku_list().size(); i++) {
                    if (finalAttr.equals(dataItem.getSku_list().get(i).getSku_attr_id())) {
                        goods_id = dataItem.getSku_list().get(i).getGoods_id();
                        goods_sn = dataItem.getSku_list().get(i).getGoods_sn();
                    }
                }
            }
        } else {
            goods_id = dataItem.getFirst_page_sku().getGoods_id();
            goods_sn = dataItem.getFirst_page_sku().getGoods_sn();
        }
        sendAddShoppingCarReq(goods_id, goods_sn, "");
    }

    /**
     * Resolves the SKU the same way as addShoppingCar, wraps it with buyNum into a JSON array and
     * submits it as an order.
     */
    public void makeOrder() {// 提交订单

        String goods_id = "";
        String goods_sn = "";
        if (!"0".equals(dataItem.getHas_attr())) {// 有属性
            if (dataItem != null && dataItem.getSku_list() != null && StringUtils.isEmpty1(finalAttr) == false) {
                for (int i = 0; i < dataItem.getSku_list().size(); i++) {
                    if (finalAttr.equals(dataItem.getSku_list().get(i).getSku_attr_id())) {
                        goods_id = dataItem.getSku_list().get(i).getGoods_id();
                        goods_sn = dataItem.getSku_list().get(i).getGoods_sn();
                    }
                }
            }
        } else {
            goods_id = dataItem.getFirst_page_sku().getGoods_id();
            goods_sn = dataItem.getFirst_page_sku().getGoods_sn();
        }

        String goods = petToJson(dataItem, goods_id, goods_sn);
        TConstants.printTag("商品详情物品：" + goods);

        sendCommitShoppingOrder(goods);
    }

    public void sendSubOrAddReq() {


    }

    /**
     * Stores a typed buy count on first_page_sku and refreshes the total.
     */
    public void updateEditNum(String nums) {
        dataItem.getFirst_page_sku().setSku_buy_num(nums);
        updatePrice();
    }

    /**
     * Empty counts read as 0; a non-numeric count throws NumberFormatException.
     */
    private int getCurrentBuyNum() {
        String nums = dataItem.getFirst_page_sku().getSku_buy_num();
        return StringUtils.isEmpty1(nums) ? 0 : Integer.parseInt(nums);
    }

    /**
     * Steps the stored count by one, so 2 becomes 3 or 1, and refreshes the total.
     */
    public void changeBuyNum(boolean in) {
        int num = getCurrentBuyNum();
        if (in) {
            num = num + 1;
            dataItem.getFirst_page_sku().setSku_buy_num(String.valueOf(num));
        } else {
            num = num - 1;
            dataItem.getFirst_page_sku().setSku_buy_num(String.valueOf(num));
        }
        updatePrice();
    }


    /**
     * Posts the cart request for goodId with the current buyNum as record_num; nothing happens
     * when no record is loaded. The response goes to addShoppingCarResp, and a null body or a
     * failure to requestError1.
     */
    public void sendAddShoppingCarReq(final String goodId, String goods_sn, final String id) {
        if (dataItem != null) {

            if (DialogUtils.isShowWaitDialog() == false) {
                DialogUtils.showWaitDialog(activity, "加入中...");
            }

            String url = HttpClentLinkNet.getInstants().getGroupBuyAddShoppingCarUrl();
            AjaxParams params = new AjaxParams();
            params.put("weidian_id", weidianId);
            params.put("user_id", user_id);
            params.put("goods_id", goodId);
            params.put("record_num", buyNum);
            params.put("goods_sn", goods_sn);
            params.put("group_id", id);
            TConstants.printTag("加入购物车Url : " + url);
            TConstants.printTag("加入购物车参数 :  " + "weidian_id：" + weidianId + " goods_id：" + goodId + " group_id：" + id + " record_num：" + dataItem.getFirst_page_sku().getSku_buy_num()
                    + " user_id: " + user_id + " goods_sn: " + goods_sn);
            HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
                @Override
                public void onLoading(long count, long current) {
                    super.onLoading(count, current);

                }

                @Override
                public void onSuccess(Object t) {
                    if (t != null) {
                        String s = String.valueOf(t);
                        addShoppingCarResp(goodId, id, GroupBuyDataParseUtil.parseAddShoppingCarResponse(s));
                    } else {
                        requestError1(false);
                    }

                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {

                    requestError1(false);
                }
            });

        }
    }

    /**
     * Shows the server's msg on status 200 and show_msg otherwise, and closes the popup in both
     * cases.
     */
    public void addShoppingCarResp(String goodId, String id, HashMap<String, String> resp) {
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
        if ("200".equals(resp.get("status_code"))) {


            DialogShow.showMessage(activity, resp.get("msg"));
        } else {
            TConstants.printResponseError("GroupBuyGoodsDetailActivity1: addShoppingCarResp() : ", resp);
            DialogShow.showMessage(activity, resp.get("show_msg"));
        }
        if (selectDialog != null) {
            selectDialog.dismiss();
        }
    }


    /**
     * Submits the goods JSON with the user id, identify as weidian_status and request_source "1";
     * the reply is parsed into a map and handled by reponseCommitOrder.
     */
    public void sendCommitShoppingOrder(String goods) {
        if (DialogUtils.isShowWaitDialog() == false) {
            DialogUtils.showWaitDialog(activity, "提交中...");
        }
        String url = HttpClentLinkNet.getInstants().getGroupBuyShoppingCarCommitDataUrl();
        AjaxParams params = new AjaxParams();
        params.put("user_id", user_id);
        params.put("weidian_status", identify);
        params.put("goods", goods);
        params.put("request_source", "1");

        TConstants.printTag("结算url: " + url);
        TConstants.printTag("结算参数: " + "user_id : " + user_id + " goods : " + goods);
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);

            }

            @Override
            public void onSuccess(Object t) {
                if (t != null) {
                    String s = String.valueOf(t);
                    // URLDecoder throws IllegalArgumentException on malformed escapes, and then
                    // the raw body is logged instead.
                    try {
                        TConstants.printTag("结算返回: " + URLDecoder.decode(s));
                    } catch (IllegalArgumentException e) {
                        TConstants.printTag("结算返回: " + s);
                    }
                    reponseCommitOrder(GroupBuyDataParseUtil.parseAddShoppingCarResponse(s));
                } else {
                    requestCommitError();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                requestCommitError();
            }
        });
    }

    public void requestCommitError() {
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
        TConstants.printError("团购商品详情结算返回: onFailure()");
        DialogShow.showMessage(activity, "提交失败");
    }

    /**
     * Status 200 closes the popup and hands tem_order_id to the host with type "1"; any other
     * status shows show_msg.
     */
    public void reponseCommitOrder(HashMap<String, String> retMap) {
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
        if ("200".equals(retMap.get("status_code"))) {
            selectDialog.dismiss();

            if (setData != null) {
                setData.commitOrder(retMap.get("tem_order_id"), "1");
            }
        } else {
            TConstants.printResponseError("GroupBuyGoodsDetailActivity1: reponseCommitOrder() : ", retMap);
            DialogShow.showMessage(activity, retMap.get("show_msg"));
        }
    }

    /**
     * Builds a one-element JSON array holding goods_id, goods_sn, buyNum under goods_stock and an
     * empty diy_id; if building the JSON fails, the empty string is returned.
     */
    public String petToJson(GroupBuyDetailNewItem pet, String goods_id, String goods_sn) {
        String jsonresult = "";
        JSONObject mainobject = new JSONObject();
        JSONArray jsonarray = new JSONArray();
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("goods_id", goods_id);
            jsonObj.put("goods_sn", goods_sn);
            jsonObj.put("goods_stock", buyNum);
            jsonObj.put("diy_id", "");
            jsonarray.put(jsonObj);
            jsonresult = jsonarray.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonresult;
    }

    /**
     * Pushes the prices, limits, stock and picture for the current selection into the popup before
     * it shows. With nothing selected it uses first_page_sku, the main picture and the sum of all
     * SKU stocks. Otherwise it looks up the SKU whose key equals the selected values and falls
     * back to first_page_sku when none matches. buyNum and price are reset to the chosen values.
     */
    public void setDefaultParam() {
        boolean firstIn = false;
        String original_price = "";
        String limit_buy_num = "";
        String sku_buy_num = "";
        String branch_price = "";
        String biz_price = "";
        String is_hunpi = "";
        String weidian_jifen = "";
        String goods_stock = "";
        String imgUrl = "";


        if (param1Select == -1 && param2Select == -1) {
            original_price = dataItem.getFirst_page_sku().getOriginal_price();
            limit_buy_num = dataItem.getFirst_page_sku().getLimit_buy_num();
            sku_buy_num = dataItem.getFirst_page_sku().getSku_buy_num();
            branch_price = dataItem.getFirst_page_sku().getBranch_price();
            biz_price = dataItem.getFirst_page_sku().getBiz_price();
            is_hunpi = dataItem.getFirst_page_sku().getIs_hunpi();
            weidian_jifen = dataItem.getFirst_page_sku().getWeidian_jifen();
            imgUrl = dataItem.getMain_pic();
            if (param1Select == -1 && param1Select == -1) {
                // 未选属性时库存为所有sku库存之和
                int skuGoodStock = 0;
                // Stock with nothing chosen is the total over all SKUs; for example stocks 3, 5
                // and 0 give 8.
                for (int i = 0; i < dataItem.getSku_list().size(); i++) {
                    TConstants.printTag("sku_attr_id :" + dataItem.getSku_list().get(i).getSku_attr_id());
                    skuGoodStock = skuGoodStock + Integer.parseInt(dataItem.getSku_list().get(i).getGoods_stock());
                }
                goods_stock = String.valueOf(skuGoodStock);
            }
        } else {

            // The picture follows the selected value of the attribute named by mainAttrPic, read
            // from mainAttrPic's list at the same index; an empty result falls back to the main
            // picture.
            for (int i = 0; i < attr.size(); i++) {
                if (mainAttrPic.getId().equals(attr.get(i).getId())) {
                    for (int j = 0; j < attr.get(i).getValueList().size(); j++) {
                        if (attr.get(i).getValueList().get(j).isSelect()) {
                            imgUrl = mainAttrPic.getValueList().get(j).getUrl();
                        }
                    }
                }
            }
            if (StringUtils.isEmpty1(imgUrl)) {
                imgUrl = dataItem.getMain_pic();
            }

            String key = "";
            // Key assembly: a selected first value of a two-attribute goods starts the key with a
            // trailing colon and a selected second value is appended, giving 2-7:5-9, while a
            // single-attribute goods gives 2-7. With only the first value chosen the key is 2-7:,
            // which matches no SKU and leads to the fallback.
            for (int i = 0; i < attr.size(); i++) {
                for (int j = 0; j < attr.get(i).getValueList().size(); j++) {
                    if (attr.get(i).getValueList().get(j).isSelect()) {
                        if (i == 0 && attr.size() > 1) {
                            key = attr.get(i).getId() + "-" + attr.get(i).getValueList().get(j).getId() + ":";
                        } else {
                            key = key + attr.get(i).getId() + "-" + attr.get(i).getValueList().get(j).getId();
                        }
                    }
                }
            }

            if (StringUtils.isEmpty1(key)) {
                original_price = dataItem.getFirst_page_sku().getOriginal_price();
                limit_buy_num = dataItem.getFirst_page_sku().getLimit_buy_num();
                sku_buy_num = dataItem.getFirst_page_sku().getSku_buy_num();
                branch_price = dataItem.getFirst_page_sku().getBranch_price();
                biz_price = dataItem.getFirst_page_sku().getBiz_price();
                is_hunpi = dataItem.getFirst_page_sku().getIs_hunpi();
                weidian_jifen = dataItem.getFirst_page_sku().getWeidian_jifen();
                if (param1Select == -1 && param1Select == -1) {
                    goods_stock = dataItem.getFirst_page_sku().getGoods_stock();
                }
            } else {
                boolean find = false;
                for (int i = 0; i < dataItem.getSku_list().size(); i++) {
                    TConstants.printTag("key:" + key + " sku_attr_id :" + dataItem.getSku_list().get(i).getSku_attr_id());
                    if (key.equals(dataItem.getSku_list().get(i).getSku_attr_id())) {
                        find = true;
                        original_price = dataItem.getSku_list().get(i).getOriginal_price();
                        limit_buy_num = dataItem.getSku_list().get(i).getLimit_buy_num();
                        sku_buy_num = dataItem.getSku_list().get(i).getSku_buy_num();
                        branch_price = dataItem.getSku_list().get(i).getBranch_price();
                        biz_price = dataItem.getSku_list().get(i).getBiz_price();
                        goods_stock = dataItem.getSku_list().get(i).getGoods_stock();
                        is_hunpi = dataItem.getSku_list().get(i).getIs_hunpi();
                        weidian_jifen = dataItem.getSku_list().get(i).getWeidian_jifen();
                    }
                }

                if (find == false) {
                    original_price = dataItem.getFirst_page_sku().getOriginal_price();
                    limit_buy_num = dataItem.getFirst_page_sku().getLimit_buy_num();
                    sku_buy_num = dataItem.getFirst_page_sku().getSku_buy_num();
                    branch_price = dataItem.getFirst_page_sku().getBranch_price();
                    biz_price = dataItem.getFirst_page_sku().getBiz_price();
                    is_hunpi = dataItem.getFirst_page_sku().getIs_hunpi();
                    weidian_jifen = dataItem.getFirst_page_sku().getWeidian_jifen();
                    if (param1Select == -1 && param1Select == -1) {
                        goods_stock = dataItem.getFirst_page_sku().getGoods_stock();
                    }
                }
            }
        }

        boolean hint;

        // hint is true once any value is chosen, or when the goods has no attributes.
        if (param1Select == -1 && param2Select == -1) {
            if ("0".equals(dataItem.getHas_attr())) {
                hint = true;
            } else {
                hint = false;
            }
        } else {
            hint = true;
        }
        buyNum = sku_buy_num;


        if ("1".equals(identify)) {
            price = biz_price;
        } else {
            price = branch_price;
        }

        if (selectDialog != null) {
            // firstIn is false here, while clickParam passes true, and updateParam is "0".
            selectDialog.updateData(identify, imgUrl, biz_price, branch_price, weidian_jifen, original_price, is_hunpi, param1Select, param2Select, limit_buy_num, sku_buy_num, goods_stock, hint, firstIn, showState, "0");
        }


    }


    /**
     * Selected value index per attribute slot, -1 when none.
     */
    private int param1Select, param2Select;
    /**
     * Selected value texts shown by updateSelectText.
     */
    private String param1Text, param2Text;

    /**
     * Chosen keys per slot such as 2-7, "-1" when none; the popup callbacks also overwrite them.
     */
    private String attr1Id, attr2Id;

    /**
     * Popup callback for a value tap: index is the attribute slot (0 or 1), id the attribute id
     * and pos the value index, with -1 meaning cleared. A clear unselects every value of that
     * attribute and stops there. Otherwise it selects the value unless it is sold out, rechecks
     * the other attribute, finds the matching SKU and pushes its data to the popup.
     */
    @Override
    public void clickParam(int index, String id, int pos) {
        // pos -1 resets the slot index but leaves the slot's text and key as they were.
        if (index == 0 && pos == -1) {
            param1Select = -1;
        }
        if (index == 1 && pos == -1) {
            param2Select = -1;
        }
        if (pos == -1) {
            for (int i = 0; i < attr.size(); i++) {
                if (id.equals(attr.get(i).getId())) {// 找到属性id
                    for (int j = 0; j < attr.get(i).getValueList().size(); j++) {
                        attr.get(i).getValueList().get(j).setSelect(false);
                    }
                }
            }

        } else {

            String original_price = "";
            String limit_buy_num = "";
            String sku_buy_num = "";
            String branch_price = "";
            String biz_price = "";
            String is_hunpi = "";
            String weidian_jifen = "";
            String goods_stock = "";
            String updateParam = "0";

            for (int i = 0; i < attr.size(); i++) {

                if (id.equals(attr.get(i).getId())) {// 找到属性id
                    for (int j = 0; j < attr.get(i).getValueList().size(); j++) {
                        if (pos == j) {
                            // A sold-out value is not selected and the slot's index, text and key
                            // stay as before, while the other values of the attribute are still
                            // unselected.
                            if (attr.get(i).getValueList().get(j).isNoGoods() == false) {
                                attr.get(i).getValueList().get(j).setSelect(true);
                                goods_stock = attr.get(i).getValueList().get(j).getStockNum();

                                if (index == 0) {
                                    param1Select = j;
                                    param1Text = attr.get(i).getValueList().get(j).getValue();
                                    // Slot keys take the form attributeId-valueId, for example
                                    // 2-7.
                                    attr1Id = id + "-" + attr.get(i).getValueList().get(j).getId();
                                } else if (1 == index) {
                                    param2Select = j;
                                    param2Text = attr.get(i).getValueList().get(j).getValue();
                                    attr2Id = id + "-" + attr.get(i).getValueList().get(j).getId();
                                }
                            }
                        } else {
                            attr.get(i).getValueList().get(j).setSelect(false);
                        }
                    }
                }
            }

            String imgUrl = "";
            // Only slot 0 changes the picture, and only when this attribute is the one mainAttrPic
            // describes; a slot-0 pick without a picture falls back to the main picture, while a
            // slot-1 pick sends an empty URL.
            if (index == 0 && id.equals(mainAttrPic.getId())) {
                for (int i = 0; i < attr.size(); i++) {
                    if (id.equals(attr.get(i).getId())) {// 找到属性id
                        for (int j = 0; j < attr.get(i).getValueList().size(); j++) { // 更新图片
                            if (attr.get(i).getValueList().get(j).isSelect()) {
                                imgUrl = mainAttrPic.getValueList().get(j).getUrl();
                            }
                        }
                    }
                }
            }

            if (index == 0 && StringUtils.isEmpty1(imgUrl)) {
                imgUrl = dataItem.getMain_pic();
            }

            updateSelectText();
            TConstants.printTag("点击属性时goods_stock : " + goods_stock);

            // With nothing selected the defaults come from first_page_sku, as in setDefaultParam.
            if ((param1Select == -1) && (param2Select == -1)) {
                original_price = dataItem.getFirst_page_sku().getOriginal_price();
                limit_buy_num = dataItem.getFirst_page_sku().getLimit_buy_num();
                sku_buy_num = dataItem.getFirst_page_sku().getSku_buy_num();
                branch_price = dataItem.getFirst_page_sku().getBranch_price();
                biz_price = dataItem.getFirst_page_sku().getBiz_price();
                is_hunpi = dataItem.getFirst_page_sku().getIs_hunpi();
                weidian_jifen = dataItem.getFirst_page_sku().getWeidian_jifen();
                if (param1Select == -1 && param1Select == -1) {
                    goods_stock = dataItem.getFirst_page_sku().getGoods_stock();
                }
            } else {
                // The other attribute is re-flagged against this pick before the key is built.
                updateParam = updateStock(index);
                String key = "";
                for (int i = 0; i < attr.size(); i++) {
                    for (int j = 0; j < attr.get(i).getValueList().size(); j++) {
                        if (attr.get(i).getValueList().get(j).isSelect()) {
                            // Same key rule as setDefaultParam: the first value plus a colon, then
                            // the second value, so a partial two-attribute choice matches no SKU.
                            if (i == 0 && attr.size() > 1) {
                                key = attr.get(i).getId() + "-" + attr.get(i).getValueList().get(j).getId() + ":";
                            } else {
                                key = key + attr.get(i).getId() + "-" + attr.get(i).getValueList().get(j).getId();
                            }
                            attr.get(i).getValueList().get(j).getStockNum();

                        }
                    }
                }

                if (StringUtils.isEmpty1(key)) {
                    original_price = dataItem.getFirst_page_sku().getOriginal_price();
                    limit_buy_num = dataItem.getFirst_page_sku().getLimit_buy_num();
                    sku_buy_num = dataItem.getFirst_page_sku().getSku_buy_num();
                    branch_price = dataItem.getFirst_page_sku().getBranch_price();
                    biz_price = dataItem.getFirst_page_sku().getBiz_price();
                    is_hunpi = dataItem.getFirst_page_sku().getIs_hunpi();
                    weidian_jifen = dataItem.getFirst_page_sku().getWeidian_jifen();
                    if (param1Select == -1 && param2Select == -1) {
                        goods_stock = dataItem.getFirst_page_sku().getGoods_stock();
                    }
                } else {

                    boolean find = false;
                    for (int i = 0; i < dataItem.getSku_list().size(); i++) {
                        TConstants.printTag("key:" + key + " sku_attr_id :" + dataItem.getSku_list().get(i).getSku_attr_id());
                        // Exact match; the last matching SKU wins.
                        if (key.equals(dataItem.getSku_list().get(i).getSku_attr_id())) {
                            find = true;
                            original_price = dataItem.getSku_list().get(i).getOriginal_price();
                            limit_buy_num = dataItem.getSku_list().get(i).getLimit_buy_num();
                            sku_buy_num = dataItem.getSku_list().get(i).getSku_buy_num();
                            branch_price = dataItem.getSku_list().get(i).getBranch_price();
                            biz_price = dataItem.getSku_list().get(i).getBiz_price();
                            goods_stock = dataItem.getSku_list().get(i).getGoods_stock();
                            is_hunpi = dataItem.getSku_list().get(i).getIs_hunpi();
                            weidian_jifen = dataItem.getSku_list().get(i).getWeidian_jifen();
                        }
                    }

                    if (find == false) {
                        original_price = dataItem.getFirst_page_sku().getOriginal_price();
                        limit_buy_num = dataItem.getFirst_page_sku().getLimit_buy_num();
                        sku_buy_num = dataItem.getFirst_page_sku().getSku_buy_num();
                        branch_price = dataItem.getFirst_page_sku().getBranch_price();
                        biz_price = dataItem.getFirst_page_sku().getBiz_price();
                        is_hunpi = dataItem.getFirst_page_sku().getIs_hunpi();
                        weidian_jifen = dataItem.getFirst_page_sku().getWeidian_jifen();
                        if (param1Select == -1 && param2Select == -1) {
                            goods_stock = dataItem.getFirst_page_sku().getGoods_stock();
                        }
                    }
                }
            }

            boolean hint;

            // hint is true with both slots chosen or for a single-attribute goods.
            if (param1Select != -1 && param2Select != -1) {
                hint = true;
            } else {
                if (attr.size() == 1) {
                    hint = true;

                } else {
                    hint = false;
                }

            }

            // The chosen SKU's buy count and tier price become the values sent with a later cart
            // or order request, until a popup callback overwrites them.
            buyNum = sku_buy_num;


            if ("1".equals(identify)) {
                price = biz_price;
            } else {
                price = branch_price;
            }
            if (selectDialog != null) {
                selectDialog.updateData(identify, imgUrl, biz_price, branch_price, weidian_jifen, original_price, is_hunpi, param1Select, param2Select, limit_buy_num,
                        sku_buy_num, goods_stock, hint, true, showState, updateParam);
            }
        }

    }

    /**
     * Popup confirm: stores the popup's ids, count and price, then requires a value for each
     * attribute and a non-zero count, showing a message and returning at the first gap. One or two
     * attributes are checked by name, more than two need both slots. It then acts by showState: 1
     * only closes, 2 adds to cart, 3 places an order.
     */
    @Override
    public void clickCommit(String attr1Id, String attr2Id, String buyNum, String price) {
        this.buyNum = buyNum;
        this.price = price;
        this.attr1Id = attr1Id;
        this.attr2Id = attr2Id;
        if (attr != null && attr.size() > 0) {
            if (attr.size() == 1) {
                if ("-1".equals(attr1Id)) {
                    DialogShow.showMessage(activity, "请选择 " + attr.get(0).getName() + " 属性！");
                    return;
                }
            } else if (attr.size() == 2) {
                if ("-1".equals(attr1Id)) {
                    DialogShow.showMessage(activity, "请选择 " + attr.get(0).getName() + " 属性！");
                    return;
                }
                if ("-1".equals(attr2Id)) {
                    DialogShow.showMessage(activity, "请选择 " + attr.get(1).getName() + " 属性！");
                    return;
                }
            } else {
                if ("-1".equals(attr1Id) || "-1".equals(attr2Id)) {
                    DialogShow.showMessage(activity, "请先选择购买属性！");
                    return;
                }
            }
        }

        if (StringUtils.isEmpty1(buyNum) || "0".equals(buyNum)) {
            DialogShow.showMessage(activity, "请选择购买数量！");
            return;
        }

        if (showState == 1) {
            selectDialog.dismiss();
        } else if (showState == 2) {
            if (toNextCheck(true)) {
                addShoppingCar();
            }
        } else if (showState == 3) {
            if (toNextCheck(true)) {
                makeOrder();
            }
        }
    }

    /**
     * Direct cart action from the popup: the values are stored and toNextCheck(true) gates the
     * request; a missing attribute or count shows one combined message.
     */
    @Override
    public void addShopping(String attr1Id, String attr2Id,
                            String buyNum, String price) {
        this.buyNum = buyNum;
        this.price = price;
        this.attr1Id = attr1Id;
        this.attr2Id = attr2Id;
        if (toNextCheck(true)) {
            addShoppingCar();
        } else {
            DialogShow.showMessage(activity, "请选择购买属性及数量!");
        }
    }

    /**
     * Direct buy action from the popup, gated the same way as addShopping.
     */
    @Override
    public void buyGoodsNow(String attr1Id, String attr2Id,
                            String buyNum, String price) {
        this.buyNum = buyNum;
        this.price = price;
        this.attr1Id = attr1Id;
        this.attr2Id = attr2Id;
        if (toNextCheck(true)) {
            makeOrder();
        } else {
            DialogShow.showMessage(activity, "请选择购买属性及数量!");
        }
    }

    /**
     * Forwards the popup's buy-button state to the host.
     */
    @Override
    public void updateBuyBut(String state) {
        if (setData != null) {
            setData.updateBuyBut(state);
        }
    }

    /**
     * Callbacks the host implements so this page can report load results, errors, totals, order
     * ids, stock and shelf state and button state.
     */
    public interface ISetData {
        /**
         * Called after each detail load with the content URL and a flag string (is_shopping_cart
         * for group-buy, empty for a special), or with nulls when no record exists.
         */
        void loadOver(String conText, String flag);

        /**
         * Called when a detail request fails or returns an invalid response.
         */
        void reqError();

        /**
         * Receives the total from updatePrice as a decimal string.
         */
        void setAllPrice(String price);

        /**
         * Called when the group-buy detail response carries a status other than 200.
         */
        void activityFinish();

        /**
         * Receives tem_order_id and type "1" after a successful order submit.
         */
        void commitOrder(String orderId, String type);

        void editBuyNum(String moduleId, String skuId, final String num);

        public void updateBuyBut(String key);

        /**
         * true when no record was loaded or no_goods is "1", false otherwise.
         */
        void noGoods(boolean no);

        /**
         * true when down_shelf is "0", false otherwise.
         */
        void downShelf(boolean no);

        void mainPause();

        void mainResume();

        void toNextPage();

        /**
         * true while the special is buyable (in progress or counting down), false when upcoming or
         * ended.
         */
        void setZhuanchangBuyType(Boolean t);
    }

    /**
     * Sends button state "0" when the buy count exceeds the stock. The comparison uses the last
     * SKU's values, since each loop pass overwrites them; for example buy count 4 with stock 2
     * sends "0", while buy count 1 with stock 2 sends nothing.
     */
    public void setClickAble(String nums) {
        String sku_buy_num = "";
        String goods_stock = "";
        if (skuList != null) {
            for (int i = 0; i < skuList.size(); i++) {
                SkuListItem sli = skuList.get(i);
                sku_buy_num = sli.getSku_buy_num();
                goods_stock = sli.getGoods_stock();
            }
        }
        if (StringUtils.isEmpty1(sku_buy_num) == false && StringUtils.isEmpty1(goods_stock) == false) {
            if (Integer.parseInt(sku_buy_num) > Integer.parseInt(goods_stock)) {
                if (setData != null) {
                    setData.updateBuyBut("0");
                }
            }
        }
    }


    /**
     * Starts automatic banner rotation: ScrollTask runs first after one second, then every two
     * seconds on one background thread until onStop shuts it down.
     */
    private void startAd() {
        // 通过定时器，不断滚动（切换轮播图）
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1L, 2L, TimeUnit.SECONDS);
    }

    /**
     * Copies the special's copywriter text to the clipboard as plain text with no label.
     */
    public void clickCopy() {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setPrimaryClip(ClipData.newPlainText(null, mSpecial.getActivity_copywriter()));
        DialogShow.showMessage(activity, "复制成功");
    }

    /**
     * Opens ErWeiMa with the whole special record as the goodsInfo extra.
     */
    public void clickErWeiMa() {
        Intent intent = new Intent(activity, ErWeiMa.class);
        intent.putExtra("goodsInfo", mSpecial);
        activity.startActivity(intent);
    }

    /**
     * Opens MaterialDetailActivity1 for the special's goods id.
     */
    public void clickMaoxiu() {
        Intent intent = new Intent(activity, MaterialDetailActivity1.class);
        intent.putExtra("goodid", mSpecial.getGoods_id());
        activity.startActivity(intent);
    }

    /**
     * Any broadcast with the downimg action ends the current save, so clickDownLoad accepts a new
     * one.
     */
    public class DownImageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            mIsDownIng = false;
        }

    }

    private boolean mIsDownIng = false;

    /**
     * mIsDownIng blocks a second save until DownImageReceiver hears the "com.dorberix.cn.downimg"
     * broadcast. The URLs are copied into a fresh list for the bundle.
     */
    public void clickDownLoad() {
        if (mIsDownIng) {
            DialogShow.showMessage(activity, "下载中...");
        } else {
            // A null image list shows a nothing-to-save message and leaves the flag clear.
            if (mSpecial.getDetail_imgs() != null) {
                mIsDownIng = true;
                ArrayList<String> urlList = new ArrayList<String>();
                urlList.addAll(mSpecial.getDetail_imgs());

                Intent intent = new Intent(activity, DownService.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("urllist", urlList);
                intent.putExtra("downbundle", bundle);
                intent.putExtra("downtype", 2);
                activity.startService(intent);
            } else
                DialogShow.showMessage(activity, "没有要保存的图片");

        }
    }


    /**
     * Opens the share popup with the first detail image, the activity name, the copywriter text
     * and the goods URL; an empty image list shows a message instead.
     */
    public void clickGoToSale() {

        if (mSpecial.getDetail_imgs() == null || mSpecial.getDetail_imgs().size() == 0) {
            CommonDialogShow.showMessage(activity, "图片为空");

        } else {
            showPopWindow(mSpecial.getDetail_imgs().get(0), mSpecial.getActivity_name(), mSpecial.getActivity_copywriter(),
                    mSpecial.getGoods_url());
        }

    }

    /**
     * If the other app package named here is installed, it is launched at its loading screen with
     * the spu_id taken from content_url; otherwise the goods URL opens in HtmlPageActivity with
     * the special's name as title.
     */
    public void clickGoToBuy() {
        if (BaseComFunc.isAppInstalled(activity, "com.calretix.thalassa")) {

            // 从链接参数中取出spu_id
            String[] canshu = mSpecial.getContent_url().split("\\?");
            String spu_id = "";
            // The query after the first ? is split on &, and the last part containing spu_id= has
            // that text removed; for example page?a=1&spu_id=42 gives 42. Without a query spu_id
            // stays empty.
            if (canshu.length > 1) {
                String[] ids = canshu[1].split("&");
                for (String item : ids) {
                    if (item.indexOf("spu_id=") > -1) {
                        spu_id = item.replace("spu_id=", "");
                    }
                }
            }
            Intent intent = new Intent("android.intent.action.VIEW");
            ComponentName cn = new ComponentName("com.calretix.thalassa", "com.calretix.thalassa.ui.LoadingActivity");
            intent.setComponent(cn);
            intent.putExtra("miaomi_spuid", spu_id);
            activity.startActivity(intent);

        } else {
            Intent intent = new Intent(activity, HtmlPageActivity.class);
            intent.putExtra("pagetype", 8);
            intent.putExtra("title", mSpecial.getSpu_name());
            intent.putExtra("htmlurl", mSpecial.getGoods_url());
            activity.startActivity(intent);
        }
    }

    /**
     * ShareSDK callback for a finished share: clears the sharing flag and shows a success message.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        TConstants.printTag1(" 分享：onComplete()");
        isShareing = false;
        DialogShow.showMessage(activity, "分享成功");
    }

    /**
     * On error the flag is cleared; for platform index 3 the error text is checked by
     * MaterialDetailParseUtil, and a positive result posts 1008 so the handler shows its install
     * prompt.
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        TConstants.printTag1(" 分享：onError()" + throwable.getMessage());
        isShareing = false;
        if (platformIndex == 1) {
        } else if (platformIndex == 3) {

            boolean b = MaterialDetailParseUtil.parseShareSinaData(throwable.getMessage());

            if (b) {
                handler.sendEmptyMessage(1008);
            }
        }

    }

    /**
     * A cancelled share only clears the flag.
     */
    @Override
    public void onCancel(Platform platform, int i) {
        TConstants.printTag1(" 分享：onCancel()");
        isShareing = false;
    }

    /**
     * Reported to the share popup as false regardless of isShareing.
     */
    @Override
    public boolean isShareing() {
        return false;
    }

    /**
     * Stores the chosen platform index and description text; index 6 goes straight to shareMaoyou,
     * and textDes is later sent with the multi-image share.
     */
    @Override
    public void clickPlatform(int index, String des) {
        platformIndex = index;
        textDes = des;
        if (platformIndex == 6) {
            shareMaoyou();
        }
    }

    private boolean isShareing = false;

    /**
     * Starts DownService1 to fetch every detail image into the external cache directory for
     * sharing; uploadLock blocks another start until DownSuccessReceiver resets it. When the
     * platform gives no external cache directory nothing starts and the lock stays open.
     */
    public void downBut1() {
        if (uploadLock == 0) {
            TConstants.printTest("朋友圈分享下载... 打到素材id");
            ArrayList<String> urlList = new ArrayList<String>();
            urlList.addAll(mSpecial.getDetail_imgs());

            if (activity.getExternalCacheDir() != null) {

                if (DialogUtils.isShowWaitDialog() == false) {
                    DialogUtils.showWaitDialog(activity, "加载资源中...");
                }

                Intent intent = new Intent(activity, DownService1.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("urllist", urlList);
                intent.putExtra("downbundle", bundle);
                intent.putExtra("share_type", 1);

                intent.putExtra("user_id", "");
                intent.putExtra("goods_id", "");
                intent.putExtra("material_id", "");
                intent.putExtra("path", activity.getExternalCacheDir().toString());
                TConstants.printTag("传递到下载服务中的参数： " + "user_id : " + " goods_id : " + " material_id : " + " path : " + activity.getExternalCacheDir());
                activity.startService(intent);
                uploadLock = 1;
            }
        } else {
            DialogShow.showMessage(activity, "正在下载中");
        }
    }

    /**
     * Share popup, created once by showPopWindow and reused afterwards.
     */
    private SharePopupWindow share;


    /**
     * Platform index from the last clickPlatform call, read by onError and shareMaoyou.
     */
    private int platformIndex;

    /**
     * Shows the share popup at the bottom of the page, filled with one ShareModel; this object
     * receives both share results and platform picks.
     */
    public void showPopWindow(String imageUrl, String title, String text, String url) {

        ShareSDK.stopSDK(activity);
        if (share == null) {
            share = new SharePopupWindow(activity, activity);
            share.addMaoyouShareItem(true);
        }
        // 设置分享事件回调
        share.setPlatformActionListener(this);
        // 一键分享，分享框点击事件处理
        ShareModel model = new ShareModel();
        model.setImageUrl(imageUrl);
        model.setText(text);
        model.setTitle(title);
        model.setUrl(url);
        share.initShareParams(model);
        share.showShareWindow();
        share.setPlatformListener(this);
        share.setShareType(4);
        share.showAtLocation((View) rootView.findViewById(R.id.groupbuy_all_layout), Gravity.BOTTOM
                | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Set only by the special-event constructor; initView and setPicData branch on it.
     */
    Boolean isSpecial = false;
    /**
     * Starts as an empty record and is replaced by sendDataZhuanchang, with null when the response
     * holds no record.
     */
    MSpecial mSpecial = new MSpecial();


    /**
     * Runs each countdown tick posted from the Timer thread: adds one second, redraws through
     * setTimer and shows the special section.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                if (timerTime != null) {
                    timerTime += 1.0;
                    setTimer();
                    linZhuanchang.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Guards against scheduling a second countdown task.
     */
    Boolean isTimerRun = false;
    /**
     * One Timer for the countdown; onDestroy cancels it.
     */
    private Timer timer = new Timer();
    /**
     * Seconds counted since the countdown started, subtracted from the record's start and end
     * differences.
     */
    Double timerTime = 0.0;

    /**
     * Needs the share popup to exist; starts ShareMainActivity with one rich item (name,
     * copywriter, first image, goods URL) plus the platform index, and an empty image list shows a
     * message instead.
     */
    private void shareMaoyou() {
        if (share != null) {
            if (mSpecial.getDetail_imgs() == null || mSpecial.getDetail_imgs().size() == 0) {

                CommonDialogShow.showMessage(activity, "图片为空");
            } else {

                Intent intent = new Intent();
                intent.setClass(activity, ShareMainActivity.class);

                RichShareItem richItem = new RichShareItem(mSpecial.getActivity_name(), mSpecial.getActivity_copywriter(),
                        mSpecial.getDetail_imgs().get(0), mSpecial.getGoods_url());

                ArrayList<RichShareItem> richItems = new ArrayList<RichShareItem>();
                richItems.add(richItem);
                intent.putParcelableArrayListExtra("share_items", richItems);
                intent.putExtra("platform_index", platformIndex);
                intent.putExtra("share_type", 4);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * File names reported by the last download broadcast, in the order files are picked for
     * sharing.
     */
    private ArrayList<String> shareNames = new ArrayList<String>();
    private String textDes;
    private String downDir;
    /**
     * Files chosen for the multi-image share, cleared by DownSuccessReceiver before each pick.
     */
    private ArrayList<File> files = new ArrayList<File>();

    /**
     * Collects the files in path whose names appear in shareNames, walking the names in order and
     * stopping at 9 files, then launches the share when at least one was found; for example 12
     * matching names yield the first 9.
     */
    public void shareDownloadedFiles(String path) {
        File file = new File(path);
        if (file.isDirectory()) {
            File[] fileList = file.listFiles();
            TConstants.printTag1("缓存中的文件数：" + fileList.length);

            for (int j = 0; j < shareNames.size(); j++) {
                for (int i = 0; i < fileList.length; i++) {
                    if (shareNames.get(j).equals(fileList[i].getName())) {
                        // The break only leaves the inner loop, but each later match hits this
                        // check again, so the list does not grow past 9.
                        if (files.size() >= 9) {
                            break;
                        }
                        TConstants.printTag("添加分享的图片： " + "shareName : " + shareNames.get(j) + " fileName: " + fileList[i]);
                        files.add(fileList[i]);
                    }
                }
            }
            TConstants.printTag1("分享图片个数：" + files.size());
            if (files.size() > 0) {
                shareToWechatMoments();
            }
        } else {
            TConstants.printTag("分享朋友圈错误...");
        }
    }

    /**
     * True only when path resolves, after canonicalization, to the external cache directory itself
     * or to something beneath it. Comparing against the base plus a separator keeps a sibling such
     * as /a/cache2 from passing for /a/cache, and canonical paths resolve .. segments and links
     * first. A missing cache directory, a null path or an IOException gives false.
     */
    private boolean isInShareCacheDir(String path) {
        File base = activity.getExternalCacheDir();
        if (base == null || path == null) {
            return false;
        }
        try {
            String basePath = base.getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(basePath) || target.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Sends the collected files with ACTION_SEND_MULTIPLE to an explicit component of another app,
     * with textDes under the Kdescription extra and each file as a file Uri.
     */
    public void shareToWechatMoments() {

        TConstants.printTest("素材中心-朋友圈启动");
        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putExtra("Kdescription", textDes);
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        for (File f : files) {
            imageUris.add(Uri.fromFile(f));
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        activity.startActivity(intent);
    }


    /**
     * Handles the download-finished broadcast: for operate_num 1 it closes the wait dialog,
     * refreshes shareNames from down_file_list, and shares the files only when save_dir lies
     * within the external cache directory. Every broadcast releases uploadLock.
     */
    public class DownSuccessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            TConstants.printTag("收到下载完成广播...");
            intent.getStringExtra("material_id");
            downDir = intent.getStringExtra("save_dir");

            if (1 == intent.getIntExtra("operate_num", 0)) {
                TConstants.printTag("进入分享通道...");
                if (DialogUtils.isShowWaitDialog()) {
                    DialogUtils.dismissDialog();
                }
                files.clear();
                shareNames.clear();
                shareNames.addAll(intent.getStringArrayListExtra("down_file_list"));
                TConstants.printTag("分享的图片：" + shareNames.toString());
                // The directory comes from the broadcast, so it is checked before any file in it
                // is listed or shared.
                if (isInShareCacheDir(downDir)) {
                    shareDownloadedFiles(downDir);
                } else {
                    TConstants.printTag("分享朋友圈错误...");
                }
                isShareing = false;
            }

            uploadLock = 0;
        }

    }
}
