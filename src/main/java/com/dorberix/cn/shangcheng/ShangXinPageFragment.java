/*
 * Drives a shop home screen with two lists: a wholesale "park" tab (intTabIndex 0) and a selection
 * tab (intTabIndex 1), under a carousel and a search bar that fades in on scroll. A pull refresh
 * or a lazy load calls onRefresh, which runs getHomePageIndex. That request stores the index in
 * mIndex, fills the carousel, works out the server clock offset, and chains into getJingXuan,
 * which fills listView. Picking a park through onGridItemClick sets wholesaleSelectID and calls
 * getShangXin for that park's goods; if the server reports a newer max park id, it reloads the
 * index instead. The three requests share one wait dialog, and whichever callback finishes last
 * dismisses it.
 */
package com.dorberix.cn.shangcheng;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;
import com.dorberix.cn.R;
import com.dorberix.cn.common.WFragment;
import com.dorberix.cn.groupbuy.GroupBuyShoppingCarActivity1;
import com.dorberix.cn.homepage.ShangchengFragment;
import com.dorberix.cn.homepage.bean.MShangXin;
import com.dorberix.cn.homepage.iShangXingListen;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.login.AdvertisementActivity;
import com.dorberix.cn.shangcheng.model.ConvertToCateData;
import com.dorberix.cn.shangcheng.model.MCateData;
import com.dorberix.cn.shangcheng.model.MShangChengMain;
import com.dorberix.cn.shangcheng.model.MShangXingIndex;
import com.dorberix.cn.talk.activity.RunTimeData;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.calretix.library.refresh.SuperSwipeRefreshLayout;
import com.calretix.library.utils.BaseComFunc;
import com.calretix.library.utils.ScreenUtil;
import com.calretix.talk.init.LoginHelper;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.log.TConstants;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.CommonUser;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.utils.InjectView;
import com.calretix.talk.utils.InjectViewManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Implements iShangXingListen for park selection, and the refresh layout's listener interfaces,
 * where only pull refresh does any work.
 */
public class ShangXinPageFragment extends WFragment implements iShangXingListen, SuperSwipeRefreshLayout.OnPushLoadMoreListener, SuperSwipeRefreshLayout.OnPullRefreshListener {

    @InjectView(click = "btnClick", id = R.id.ivCart)
    private ImageView ivCart;
    @InjectView(id = R.id.home_top_layout_bg)
    private View home_top_layout_bg;
    @InjectView(id = R.id.ivTouMing)
    private ImageView ivTouMing;
    @InjectView(click = "btnClick", id = R.id.select_goods_search_name)
    private TextView select_goods_search_name;
    @InjectView(id = R.id.no_data_str)
    private TextView mNoDataStr; //提示文字
    @InjectView(id = R.id.all_no_data_img)
    private ImageView all_no_data_img; //无数据时提示图片
    @InjectView(id = R.id.all_no_data_layout)
    private View mNoDataLayout;
    @InjectView(id = R.id.inLunbo)
    View inLunbo;
    @InjectView(id = R.id.hScrollView)
    private HorizontalScrollView hScrollView;
    @InjectView(id = R.id.linTab)
    private LinearLayout linTab;
    @InjectView(id = R.id.gridview)
    private GridView gridView;
    @InjectView(id = R.id.sxListView)
    private ListView sxListView;
    @InjectView(id = R.id.home_page_list)
    private ListView listView;
    @InjectView(click = "btnClick", id = R.id.txtPF)
    TextView txtPF;
    @InjectView(click = "btnClick", id = R.id.txtJingXuan)
    TextView txtJingXuan;
    @InjectView(id = R.id.txtTimeCountDown)
    TextView txtTimeCountDown;
    @InjectView(id = R.id.txtXianGouTip)
    TextView txtXianGouTip;
    @InjectView(id = R.id.title_layout)
    RelativeLayout title_layout;
    @InjectView(id = R.id.slView)
    private NestedScrollView slView;
    @InjectView(id = R.id.ssLayout)
    SuperSwipeRefreshLayout mRefreshLayout;
    @InjectView(id = R.id.linBar)
    LinearLayout linBar;
    @InjectView(id = R.id.linTabBottom)
    private LinearLayout linTabBottom;
    @InjectView(id = R.id.rlMain)
    private RelativeLayout rlMain;

    /**
     * Last translation applied to linTab by the scroll listener, so the tab row stays pinned below
     * the title bar.
     */
    float topY = 0;
    /**
     * Bound to the same view id as mRefreshLayout, so both fields name one refresh layout.
     */
    @InjectView(id = R.id.ssLayout)
    private SuperSwipeRefreshLayout ssLayout;
    /**
     * Current vertical scroll of slView in pixels, written by the scroll listener and read by
     * showTopLayout, showTopState and getShangXin.
     */
    private int totalDy = 0;
    /**
     * Scroll distance in pixels over which the top bar goes from clear to solid; scrolls beyond it
     * count as full.
     */
    private int fadingHeight = 600;
    private int START_ALPHA = 0;
    private int END_ALPHA = 255;

    @InjectView(click = "btnClick", id = R.id.zhuanchang_fragment_load_fail_lly)
    private LinearLayout mLoadFailedLayout;

    private Activity activity;
    private ShangChangListAdpter jpAdapter; // 精选参增
    private View view;
    private Context context;
    private boolean isPrepared;

    private YWIMKit mIMKit;
    private IYWConversationUnreadChangeListener mConversationUnreadChangeListener;
    private boolean mIsLoginBaichun;

    /**
     * Timer ticks since the last forced reload; used to throttle the reloads that StartTimer
     * triggers.
     */
    int intTimerSum = 0;
    Timer timer;

    /**
     * Starts as an empty index object, so reads before the first response reach an object rather
     * than null; getHomePageIndex replaces it on each successful load.
     */
    MShangXingIndex mIndex = new MShangXingIndex();
    ShangXingTitleAdapter titleAdapter=null;
    /**
     * 0 means the park tab is shown and 1 the selection tab; it starts on the selection tab.
     */
    int intTabIndex = 1;
    /**
     * Id of the chosen park; empty means none is chosen, and then getShangXin only hides the park
     * list.
     */
    String wholesaleSelectID = "";
    ShangXingFolwInfoHolder viewholder = null;
    /**
     * Server time minus device time, in seconds, set after each index load; for example, server
     * 1000 and device 990 give 10.
     */
    Long xiuzhengTime = 0l;
    MShangChengMain scMain = null;
    Double Surplus_time = 0.0;
    private ArrayList<MCateData> mCateDatas = new ArrayList<>();
    Double serverTimeTemp = 0.0;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Context is kept here because the request callbacks and the dialogs use it after
        // attachment.
        mCurrentFragment = getClass().toString();
        this.context = activity;
        this.activity = activity;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops loadDatas from refreshing while no view exists; onCreateView sets it back to true.
        isPrepared = false;
        // Cancelling stops the countdown task, whose ticks touch views that are being torn down.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // init() registers it again when the view is created anew.
        getContext().unregisterReceiver(myReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { // 创建视图

        // Inflated with no parent, so the root layout params come from the layout alone; the view
        // fields are filled by InjectViewManager on the next line.
        view = inflater.inflate(R.layout.view_homepage_layout, null);
        InjectViewManager.initInjectedView(this, view);

        // Set before init and before any loadData call, so a refresh can only start once the
        // injected views exist.
        isPrepared = true;
        init();
        return view;
    }

    @Override
    protected void loadData() {
        super.loadData();
        loadDatas();
    }

    public void loadDatas() {
        // A load requested before the view is built is dropped, not queued.
        if (isPrepared) {
            onRefresh();
        }

    }

    @Override
    @SuppressLint("NewApi")
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Click target named in the InjectView annotations; one method dispatches by view id.
     */
    public void btnClick(View v) {
        if (v.getId() == R.id.select_goods_search_name) {
            Intent intent5 = new Intent();
            intent5.setClass(activity, FristPageSearchActivity.class);
            startActivity(intent5);

        } else if (v.getId() == R.id.zhuanchang_fragment_load_fail_lly) {
           // Re-runs the whole view setup, including the listeners and the receiver registration.
           init();
        }else if(v.getId()==R.id.txtPF){
            // setTab first resets both tab buttons to unchecked, then this branch marks the park
            // tab checked.
            setTab();
            intTabIndex=0;
            txtPF.setBackgroundResource(R.drawable.corners_bg_while_left_checked);
            txtPF.setTextColor(getResources().getColor(R.color.white));
            // The park selector row below the tabs shows only when the index holds at least one
            // park.
            if(mIndex.getWholesale_list()!=null&&mIndex.getWholesale_list().size()>0)
                linTabBottom.setVisibility(View.VISIBLE);
            sxListView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            if(mIndex.getWholesale_list()==null||mIndex.getWholesale_list().size()==0)
                mNoDataLayout.setVisibility(View.VISIBLE);
            // With no park chosen, the index is reloaded instead of the goods list.
            if(BaseComFunc.isNull(wholesaleSelectID))
                onRefresh();
            else
                getShangXin();
        }else if(v.getId()==R.id.txtJingXuan){
            setTab();
            intTabIndex=1;
            txtJingXuan.setBackgroundResource(R.drawable.corners_bg_while_right_checked);
            txtJingXuan.setTextColor(getResources().getColor(R.color.white));
            linTabBottom.setVisibility(View.GONE);
            sxListView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            getJingXuan();
        } else if(v.getId()==R.id.ivCart){
            Intent intent = new Intent(getContext(),GroupBuyShoppingCarActivity1.class);
            startActivity(intent);
        }
    }

    /**
     * 初始化
     */
    private void init() {
        // IM features are set up only when the shared user reports the IM login done; otherwise
        // mIMKit stays null and no unread listener is added.
        mIsLoginBaichun = CommonUser.getInstance().ismBaichuanLogined();
        if (mIsLoginBaichun) {
            mIMKit = LoginHelper.getInstance().getIMKit();
        }
        initConversationServiceAndListener();
        // Passing null turns off push-to-load-more; only pull refresh stays active.
        mRefreshLayout.setOnPushLoadMoreListener(null);
        // Wraps the included carousel view; getHomePageIndex later feeds it mIndex.getPics().
        viewholder=new ShangXingFolwInfoHolder(inLunbo,activity);
        linTabBottom.setVisibility(View.GONE);
        all_no_data_img.setVisibility(View.INVISIBLE);
        // Lets the content draw under the status bar, which is why showTopState can make the bar
        // transparent over the carousel.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        slView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                totalDy = scrollY;
                showTopLayout();

                // Keeps the tab row just below the title bar once the scroll passes it. For
                // example, with linTab top 800, title height 150 and linBar height 100: scrollY
                // 300 gives max(800, 450) - 100 = 700, and scrollY 1000 gives max(800, 1150) - 100
                // = 1050.
                topY = Math.max(linTab.getTop(), (title_layout.getHeight() + scrollY)) - (linBar.getHeight());
                linTab.setTranslationY(topY);

            }
        });
        // Applies the unscrolled look once before any scroll event arrives.
        this.showTopLayout();
        mRefreshLayout.setOnPullRefreshListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("getheight");
        // Maximum priority only affects ordering when the broadcast is sent as an ordered
        // broadcast.
        filter.setPriority(Integer.MAX_VALUE);
        // Listens for the "getheight" broadcast whose extra enlarges listView; onDestroyView
        // unregisters it.
        getContext().registerReceiver(myReceiver, filter);
    }

    /**
     * 初始化通讯服务和监听器
     */
    private void initConversationServiceAndListener() {
        // 配置会话列表未读监听器
        mConversationUnreadChangeListener = new IYWConversationUnreadChangeListener() {
            @Override
            public void onUnreadChange() {    // 所有的消息未读数变化回调
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mIMKit != null) {
                        }
                    }
                });
            }
        };
        // The listener is added only when an IM kit was obtained in init.
        if (mIMKit != null) {
            mIMKit.getConversationService().addTotalUnreadChangeListener(mConversationUnreadChangeListener);
        }
    }

    /**
     * Dismisses the shared wait dialog before showing the failure toast, so the toast is not left
     * under a spinner.
     */
    private void requestError() {
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
        DialogShow.showMessage(context, "请求数据失败");
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * 风格栏颜色
     */
    private void showTopLayout() {
        // Clamps the scroll to the range 0 to fadingHeight, so overscroll and long scrolls both
        // map into the fade range.
        int moveDy = totalDy;
        if (totalDy <= 0) {
            moveDy = 0;
        } else if (totalDy > fadingHeight) {
            moveDy = fadingHeight;
        }
        showTopState(); //状态栏色值设置
        // 顶部渐变
        float alpha = (END_ALPHA - START_ALPHA) * moveDy / fadingHeight + START_ALPHA;
        // The integer product is divided first and then scaled to 0..1. For example, totalDy 90
        // gives 255*90/600 = 38 and 38/255 ≈ 0.15, so the light style applies; totalDy 150 gives
        // 63, ≈ 0.25, so the solid style applies.
        alpha = alpha / 255;
        // Only two looks exist: near the top, a translucent search box, a black cart and a clear
        // background; otherwise an opaque box, a white cart and a visible background.
        if (alpha <= 0.2) {
            select_goods_search_name.setBackgroundResource(R.drawable.corners_bg_3a_yuanjiao_homepage_while);
            select_goods_search_name.setAlpha(0.8f);
            ivCart.setImageResource(R.drawable.img_cart_black);
            home_top_layout_bg.setAlpha(0);
            ivTouMing.setVisibility(View.VISIBLE);
        } else {
            select_goods_search_name.setBackgroundResource(R.drawable.corners_bg_3a_yuanjiao_homepage);
            select_goods_search_name.setAlpha(1);
            ivCart.setImageResource(R.drawable.img_cart_white);
            home_top_layout_bg.setAlpha(1);
            ivTouMing.setVisibility(View.GONE);
        }
    }

    private void showTopState() {
        // Guards the scroll callback, which can fire while the fragment is detached from its
        // activity.
        if (getActivity() == null || getActivity().getWindow() == null) return;
        if (totalDy <= 0) { // 设置透明
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                showTopBarColorWithKITKAT(R.color.touming);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                showTopBarColorWithKITKAT(R.color.touming);
            }
        }
    }

    private void setTab(){
        mNoDataLayout.setVisibility(View.GONE);
        txtPF.setBackgroundResource(R.drawable.corners_bg_white_left);
        txtPF.setTextColor(getResources().getColor(R.color.c_3b88fb));
        txtJingXuan.setBackgroundResource(R.drawable.corners_bg_while_right);
        txtJingXuan.setTextColor(getResources().getColor(R.color.c_3b88fb));
    }

    /**
     * On KitKat the status bar colour cannot be set directly, so a view the height of the status
     * bar is laid over the top of the decor view and recoloured.
     */
    private void showTopBarColorWithKITKAT(int color) {
        Window window = getActivity().getWindow();
        ViewGroup decorViewGroup = (ViewGroup) window.getDecorView();
        // The overlay view is created and added once, then reused on later calls.
        if (statusBarView == null) {
            statusBarView = new View(window.getContext());
            int statusBarHeight = ScreenUtil.getStatusBarHeight(window.getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
            params.gravity = Gravity.TOP;
            statusBarView.setLayoutParams(params);
            decorViewGroup.addView(statusBarView);
        }
        statusBarView.setBackgroundColor(getResources().getColor(color));


    }

    private View statusBarView;
    /**
     * Starts a one-second UI tick that writes the countdown of the chosen park into
     * txtTimeCountDown.
     */
    private void StartTimer() {
        timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Counts ticks since the last forced reload; it is reset only when a
                        // reload fires.
                        intTimerSum = intTimerSum + 1;
                        for (int i = 0; i < mIndex.getWholesale_list().size(); i++) {
                            MShangXingIndex.WholesaleListBean wsInfo = mIndex.getWholesale_list().get(i);
                            String overtimeType="";
                            long miao=0L;
                            if(wsInfo.getPark_status()==0){
                                overtimeType = "距离开始 ";
                                // Seconds left, measured against the estimated server time (device
                                // time plus xiuzhengTime). A park with status 0 counts down to its
                                // start; any other status counts down to its end.
                                miao = Long.parseLong(wsInfo.getStart_time()) - (System.currentTimeMillis() / 1000) - xiuzhengTime;
                            }else{
                                overtimeType = "距离结束 ";
                                miao = Long.parseLong(wsInfo.getEnd_time()) - (System.currentTimeMillis() / 1000) - xiuzhengTime;
                            }
                            // The text updates only for the chosen park; other parks in the list
                            // are checked only for expiry.
                            if (miao > 0) {
                                if (wsInfo.getId().equals(wholesaleSelectID)) {
                                    String stringTime = "";
                                    // For example, 3725 seconds gives 1 hour, (3725 % 3600) / 60 =
                                    // 2 minutes and 5 seconds; the hour part is left out when it
                                    // is 0.
                                    int hour = (int) (miao / 3600);
                                    int min = (int) ((miao % 3600) / 60);
                                    int fixSecond = (int) (miao % 60);
                                    if (hour > 0) {
                                        stringTime = BaseComFunc.get2Date("" + hour) + " : ";
                                    }
                                    stringTime += BaseComFunc.get2Date("" + min) + " : " + BaseComFunc.get2Date("" + fixSecond);
                                    txtTimeCountDown.setText(overtimeType + stringTime);

                                    // The limit tip comes from the last goods response and is
                                    // hidden when it is absent or empty.
                                    if(sxMain!=null&&sxMain.getPark_info()!=null&&!BaseComFunc.isNull(sxMain.getPark_info().getTips())) {
                                        txtXianGouTip.setVisibility(View.VISIBLE);
                                        txtXianGouTip.setText(sxMain.getPark_info().getTips());
                                    }else{
                                        txtXianGouTip.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                // When a park has ended or started, the index reloads at most once
                                // every six ticks. The tick then returns, so later parks are
                                // skipped until the next second.
                                if (intTimerSum > 5) {
                                    onRefresh();
                                    intTimerSum = 0;
                                }
                                return;
                            }
                        }
                    }
                });
            }
        };
        // The first run is immediate, then one run each 1000 ms.
        timer.schedule(task, 0, 1000);
    }
    /**
     * 获取详情信息
     */
    private void getHomePageIndex() {
        // Captured for the elapsed-time log lines in both callbacks.
        final long beginTime = System.currentTimeMillis();
        // Cleared before the request and set again only after the index parses, so a failed load
        // leaves the flag false.
        RunTimeData.getInstance().setStartHwtViewFlow(false);
        mNoDataLayout.setVisibility(View.GONE);
        // This dialog stays open on success; getJingXuan finds it already showing and dismisses it
        // when its own request completes.
        DialogUtils.showWaitDialog(getContext(),"加载中...",-1L);
        AjaxParams params = new AjaxParams();
        String url = HttpClentLinkNet.getInstants().getHomeIndexUrl();
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {

            @Override
            public void onSuccess(Object o) {
                System.out.println("请求时间："+(System.currentTimeMillis()-beginTime));
                // Both indicators are stopped before parsing, so the spinner ends even when the
                // body fails to parse.
                if (ShangXinPageFragment.this.mRefreshLayout.isRefreshing()){
                    ShangXinPageFragment.this.mRefreshLayout.setRefreshing(false);
                }
                if (ShangXinPageFragment.this.mRefreshLayout.isLoadMore()){
                    ShangXinPageFragment.this.mRefreshLayout.setLoadMore(false);
                }
                if (o != null) {
                    String js = o.toString();
                    TConstants.printLogD(AdvertisementActivity.class.getSimpleName(),"onSuccess",js);
                    MResponseData mRes = CommonUtilJson.GetMResponse(js);
                    if (CommonUtilJson.ValidateResult(mRes)) {
                        try {
                            // Replaces mIndex only on a valid response; on any parse error the
                            // previous index stays and the dialog is closed.
                            mIndex = JsonFuncMgr.getInstance().fromJsonDate(mRes.getData(), MShangXingIndex.class);
                            RunTimeData.getInstance().setStartHwtViewFlow(true);
                            viewholder.initData(mIndex.getPics());
                            getJingXuan();
                            // Computed after getJingXuan is started; that request is asynchronous,
                            // so the offset is set before its reply arrives.
                            xiuzhengTime = Long.parseLong(mIndex.getSystem_time()) - (System.currentTimeMillis() / 1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (DialogUtils.isShowWaitDialog()) {
                                DialogUtils.dismissDialog();
                            }
                        }
                    } else {
                        if (DialogUtils.isShowWaitDialog()) {
                            DialogUtils.dismissDialog();
                        }
                        // The nested getters can fail on a sparse error body; any failure only
                        // skips the message.
                        try {
                            DialogShow.showMessage(context, mRes.getStatus().getMerror().getShow_msg());
                        } catch (Exception e) {
                        }
                    }
                } else {
                    requestError();
                }

            }

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);

            }


            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                System.out.println("请求错误，时间："+(System.currentTimeMillis()-beginTime));
                if (ShangXinPageFragment.this.mRefreshLayout.isRefreshing()){
                    ShangXinPageFragment.this.mRefreshLayout.setRefreshing(false);
                }
                if (ShangXinPageFragment.this.mRefreshLayout.isLoadMore()){
                    ShangXinPageFragment.this.mRefreshLayout.setLoadMore(false);
                }
                requestError();
            }
        });
    }
    /**
     * 获取精选信息
     */
    private void getJingXuan() {
        // Reuses the index request's dialog when it is still open, so only one spinner shows.
        if(!DialogUtils.isShowWaitDialog())
            DialogUtils.showWaitDialog(getContext(), "加载中...");
        // An index reload on the park tab refreshes the selection too, but leaves the park tab shown.
        if (intTabIndex == 1) {
            mNoDataLayout.setVisibility(View.GONE);
            sxListView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        // Requests the selection for the shop id kept in shared preferences under "weidian_id".
        String weidianId = SharePreferenceDataUtil.getSharedStringData(getContext(), "weidian_id");
        AjaxParams params = new AjaxParams();
        params.put("weidian_id", weidianId);
        String url = HttpClentLinkNet.getInstants().getShangChengMain();
        com.dorberix.cn.constants.TConstants.printLogD(TAG, "sendDataReq", "url = " + url + ", params = " + params.getParamString());

        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
            @Override
            public void onSuccess(Object o) {
                if (o != null) {
                    String js = o.toString();
                    com.dorberix.cn.constants.TConstants.printLogD(TAG, "onSuccess", js);
                    MResponseData mRes = CommonUtilJson.GetMResponse(js);
                    if (CommonUtilJson.ValidateResult(mRes)) {
                        try {
                            // The list is rebuilt only when the response has categories; an empty
                            // category list leaves the old list on screen.
                            scMain = JsonFuncMgr.getInstance().fromJsonDate(mRes.getData(), MShangChengMain.class);
                            if (scMain.getCategory_info() != null
                                    && scMain.getCategory_info().size() != 0) {
                                mCateDatas = ConvertToCateData.getJingxuan(scMain, serverTimeTemp);
                                // The adapter is created once and later fed new data, so the list
                                // keeps its adapter between loads.
                                if (jpAdapter == null) {
                                    jpAdapter = new ShangChangListAdpter(getActivity(), mCateDatas);
                                    listView.setAdapter(jpAdapter);
                                } else {
                                    jpAdapter.updateListView(mCateDatas);
                                }
                                // Reset after each load, so the next "getheight" broadcast is
                                // applied even when it repeats the previous height.
                                broadcastHeight=0;
                                // Sizes listView to its full content height, since it sits inside
                                // the scroll view.
                                BaseComFunc.fixListViewHeight(listView);
                                // Surplus_time changes only when show_finish_time is the string
                                // "1"; otherwise the earlier value is kept.
                                if (scMain.getMiaomi_spectial() != null
                                        && scMain.getMiaomi_spectial().getShow_finish_time() != null
                                        && scMain.getMiaomi_spectial().getShow_finish_time().equals("1")) {
                                    Surplus_time = scMain.getMiaomi_spectial().getSurplus_time();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (DialogUtils.isShowWaitDialog()) {
                            DialogUtils.dismissDialog();
                        }
                        try {
                            DialogShow.showMessage(getContext(), mRes.getStatus().getMerror().getShow_msg());
                        } catch (Exception e) {
                        }
                    }
                } else {
                    requestError();
                }
                // Runs on every success path, so the dialog opened by the index or by this request
                // is always closed here.
                if (DialogUtils.isShowWaitDialog()) {
                    DialogUtils.dismissDialog();
                }
            }

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                com.dorberix.cn.constants.TConstants.printLogD(ShangchengFragment.class.getSimpleName(), "onFailure", "error = " + strMsg);
                requestError();
            }
        });
    }
    /**
     * 商星公用请求方法
     */
    MShangXin sxMain=null;
    ShangXinGoodsAdapter sxAdapter=null;
    public void getShangXin() {
        // With no park chosen, no request is sent and only the park list is hidden.
        if(BaseComFunc.isNull(wholesaleSelectID)){
            sxListView.setVisibility(View.GONE);
        }else{
            if(!DialogUtils.isShowWaitDialog())
                DialogUtils.showWaitDialog(activity, "加载中...");
            mNoDataLayout.setVisibility(View.GONE);
            String url = HttpClentLinkNet.getInstants().getWholesaleList();
            AjaxParams param = new AjaxParams();
            param.put("park_id",wholesaleSelectID);
            com.dorberix.cn.constants.TConstants.printLogD(TAG, "sendDataReq", "url = " + url + "params = "+param);
            // Sends the chosen park id and, on success, shows the park list in place of the
            // selection list.
            HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, param, new AjaxCallBack() {
                public void onLoading(long count, long current) {
                    super.onLoading(count, current);
                }
                public void onSuccess(Object o) {
                    if (o != null) {
                    	sxListView.setVisibility(View.VISIBLE);
                    	listView.setVisibility(View.GONE);
                        String s = String.valueOf(o);
                        MResponseData mRes = CommonUtilJson.GetMResponse(s);
                        if (CommonUtilJson.ValidateResult(mRes)) {
                            try {
                                sxMain = JsonFuncMgr.getInstance().fromJsonDate(mRes.getData(), MShangXin.class);
                                // A different max park id means the index is stale, so it reloads
                                // and this response is dropped.
                                if(!sxMain.getMax_park_id().equals(mIndex.getMax_park_id())) {
                                    onRefresh();
                                    return;
                                } else {
                                    // Scroll target kept after the list is replaced. For example,
                                    // with the tab top at 900 px and 60 dp equal to 180 px: a
                                    // scroll of 1200 gives 720, and a scroll of 400 stays 400.
                                    int tempH = linTab.getTop();
                                    int topY =0;
                                    if(totalDy>tempH)
                                        topY=tempH - BaseComFunc.DipToPixels(getContext(), 60) ;
                                    else
                                        topY=totalDy ;
                                    // A non-empty list is shown through a single adapter; an empty
                                    // list shows the no-data layout instead.
                                    if(sxMain.getGoods_list().size()>0){
                                        sxListView.setVisibility(View.VISIBLE);
                                        if (sxAdapter == null) {
                                            sxAdapter = new ShangXinGoodsAdapter(context, sxMain.getGoods_list(),activity,sxMain.getPark_info());
                                            sxListView.setAdapter(sxAdapter);
                                        } else {
                                            sxAdapter.updateListView(sxMain.getGoods_list(),sxMain.getPark_info());
                                            // Applied only when the adapter already existed, to
                                            // hold the scroll near the tab row after new goods
                                            // arrive.
                                            slView.scrollTo(0,Integer.parseInt(topY + ""));
                                        }
                                        BaseComFunc.fixListViewHeight(sxListView);
                                    }else if(sxMain.getGoods_list().size()==0){
                                    	if(DialogUtils.isShowWaitDialog())
                                            DialogUtils.dismissDialog();
                                    	mNoDataLayout.setVisibility(View.VISIBLE);
                                    	sxListView.setVisibility(View.GONE);
                                    	mNoDataStr.setText("暂无抢购商品哦");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if(DialogUtils.isShowWaitDialog())
                                    DialogUtils.dismissDialog();
                            }
                        }
                    } else {
                        errorReq();
                    }
                    if(DialogUtils.isShowWaitDialog())
                        DialogUtils.dismissDialog();

                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    errorReq();
                }
            });
        }
    }
    public void errorReq() {
        if(DialogUtils.isShowWaitDialog())
            DialogUtils.dismissDialog();
    }
    /**
     * Adds the height carried in the "height" extra to the measured full height of listView.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("myReceiver receive--" + broadcastHeight);
            // A missing extra reads as 0, and the layout is changed only when the value differs
            // from the last one applied. For example, with content 2000 px and extra 300, the
            // height becomes 2300.
            if (broadcastHeight != intent.getIntExtra("height", 0)) {
                broadcastHeight = intent.getIntExtra("height", 0);
                int listviewHeight = BaseComFunc.getfixListViewHeight(listView);
                ViewGroup.LayoutParams params = listView.getLayoutParams();
                params.height = broadcastHeight + listviewHeight;
                listView.setLayoutParams(params);
            }
        }
    };
    /**
     * Last extra height applied by myReceiver; getJingXuan resets it to 0 after resizing the list.
     */
    int broadcastHeight = 0;
    @Override
    public void onGridItemClick(String id) {
        // Records the chosen park before the reload, so getShangXin and the timer both use the new
        // id.
        wholesaleSelectID = id;
        // The title list is re-highlighted only when a title adapter has been set.
        if(titleAdapter!=null)
            titleAdapter.updateList(mIndex.getWholesale_list(),wholesaleSelectID);
        getShangXin();
    }

    @Override
    public void onRefresh() {
        getHomePageIndex();
    }

    @Override
    public void onRefreshPullDistance(int i) {

    }

    @Override
    public void onRefreshPullEnable(boolean b) {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onLoadMorePushDistance(int i) {

    }

    @Override
    public void onLoadMorePushEnable(boolean b) {

    }

    /**
     * 修改是否能加载更多的标志位
     */
    private void setDoesCanLoadMore(){
        // Only re-registers this fragment as the pull refresh listener; push-to-load-more stays
        // turned off.
        mRefreshLayout.setOnPullRefreshListener(this);
    }
}
