/*
 * Shows a paged product list for one goods type under a row of category tags, loaded from the
 * first-page category endpoint. sendDataReq posts weidian_id, page, pageSize, goods_type and, once
 * one is known, cat_id; a valid reply is parsed into catedata, the tag row is rebuilt and the
 * page's products are appended to items for the adapter. Pull-to-refresh, a tag click and a
 * "shengji" broadcast all go through onRefresh, which restarts at page 1. Pull-up loads the next
 * page until the item count equals total_num. Network failures swap the list for a retry view, and
 * the "AllGoods" variant also refreshes a cart badge on every resume.
 */
package com.dorberix.cn.shangcheng;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WFragment;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.groupbuy.GroupBuyShoppingCarActivity1;
import com.dorberix.cn.homepage.ShangchengFragment;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.login.AdvertisementActivity;
import com.dorberix.cn.shangcheng.model.MCartNum;
import com.dorberix.cn.shangcheng.model.MFristCate;
import com.dorberix.cn.talk.activity.RunTimeData;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.utils.InjectView;
import com.calretix.talk.utils.InjectViewManager;
import com.calretix.talk.view.XListView1;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Also serves as the FristPageCateListener handed to the adapter, so a category chosen inside the
 * list comes back through onItemClick.
 */
public class FristPageCateFragment extends WFragment implements
        XListView1.IXListViewListener, View.OnClickListener, FristPageCateListener {

    protected View mNoDataLayout;

    protected TextView mNoDataStr;

    String cate_id;

    @InjectView(id = R.id.linTop)
    LinearLayout container;

    /**
     * Bundle key for the interface name; the value "AllGoods" makes onResume fetch the cart count
     * and lets loadDatas send a request without the visibility check.
     */
    private static final String ARG_INTERFACE = "interfaceName";
    /**
     * Bundle key for the value sent as goods_type in every list request.
     */
    private static final String ARG_POSITION = "param";
    private static final String ARG_ARRAY = "LIST_EX";

    private Activity activity;
    private String identify, totalNum;
    /**
     * One-based page number sent as "page"; onRefresh resets it to 1, onLoadMore raises it, and a
     * rejected reply lowers it again.
     */
    private int pageIndex;

    /**
     * Kept as a string because it goes straight into the request parameters; initView parses it
     * and gives the list 12 + 2 = 14 as its page number.
     */
    private String pageSize = "12";
    private XListView1 listView;
    private NewMessageBroadcastReceiver receiver;

    private RelativeLayout listLayout;
    @InjectView(id = R.id.inTitle)
    View inTitle;
    private LinearLayout loadFail;

    @InjectView(id = R.id.top_car_text)
    private TextView top_car_text;
    private View view;
    private Context context;
    /**
     * Set to -1 at creation and on refresh; errorReq only moves pageIndex when this is 0 or 1.
     */
    private byte upAction;
    /**
     * Products gathered across pages; onRefresh swaps in a new empty list before page 1 is
     * requested again.
     */
    private List<MFristCate.SpuListBean> items = new ArrayList<MFristCate.SpuListBean>();
    /**
     * Lazy-load gate: true once the views exist, cleared after loadDatas sends its request.
     */
    private boolean isPrepared;
    private FristGoodsAdapter adapter;
    private HashMap<String, String> retMap;
    /**
     * Selected category id; while empty, no cat_id is sent and the first category of the next
     * successful reply is adopted.
     */
    String cat_id = "";
    /**
     * Runs on the thread that created the fragment; message 100 replaces the list with the
     * load-failure view, 1004 closes the wait dialog, and 1002 shows a message.
     */
    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case 100:
                    listLayout.setVisibility(View.GONE);
                    loadFail.setVisibility(View.VISIBLE);
                    break;
                case 1004:

                    if (DialogUtils.isShowWaitDialog())
                        DialogUtils.dismissDialog();
                    break;
                case 1002:
                    DialogShow.showMessage(context, "请先安装微博客户端！");
                    break;
            }
        }
    };
    @InjectView(click = "btnClick", id = R.id.imgbtn_back)
    ImageView imgbtn_back;
    @InjectView(click = "btnClick", id = R.id.select_goods_search_name)
    TextView select_goods_search_name;
    @InjectView(click = "btnClick", id = R.id.ivCart)
    ImageView ivCart;
    @InjectView(id = R.id.linTopTag)
    LinearLayout linTopTag;

    /**
     * Declared as an instance method, so it is called on an existing fragment and returns a
     * separate one carrying the position and interface name as arguments.
     */
    public FristPageCateFragment newInstance(String pos,String _interfaceName, ArrayList<String> _exJson) {
        FristPageCateFragment f = new FristPageCateFragment();
        Bundle b = new Bundle();
        b.putString(ARG_POSITION, pos);
        b.putString(ARG_INTERFACE, _interfaceName);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCurrentFragment = this.getClass().toString();
        this.context = activity;
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept in view because injection and initView look up child views from it later, in
        // onActivityCreated.
        view = inflater.inflate(R.layout.view_fristpage_cate_layout, null);
        return view;
    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        InjectViewManager.initInjectedView(this, view);
        upAction = -1;
        pageIndex = 1;
        items = new ArrayList<>();
        identify = SharePreferenceDataUtil.getSharedStringData(activity.getApplicationContext(), "user_identity");
        initView();
        isPrepared = true;
        loadDatas();
        // Uses the default image while loading, for empty URIs and on failure, caches in memory
        // and on disk, and decodes as RGB_565, two bytes per pixel instead of four.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_bg_img) // resource
                .showImageForEmptyUri(R.drawable.default_bg_img) // 设置图片Uri
                .showImageOnFail(R.drawable.default_bg_img) // 下载失败
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565).build(); // 创建配置过得DisplayImageOptions对象

        // The shared ImageLoader singleton must be initialised before use; the check keeps an
        // existing configuration.
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context));
        }

        // Registered once per instance for the "shengji" action, and each such broadcast reloads
        // from page 1; onDestroy unregisters it.
        if (receiver == null) {
            receiver = new NewMessageBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter(
                    "shengji");
            intentFilter.setPriority(5);
            context.registerReceiver(receiver, intentFilter);
        }
    }

    public void initView() {

        mNoDataLayout = view.findViewById(R.id.all_no_data_layout);
        mNoDataStr = (TextView) view.findViewById(R.id.no_data_str);
        imgbtn_back.setVisibility(View.VISIBLE);
        listLayout = (RelativeLayout) view.findViewById(R.id.zhuanchang_list_layout);
        listView = (XListView1) view.findViewById(R.id.zhuanchang_fragment_listview);
        listView.setNoreset(false);
        listView.setPageNum(Integer.parseInt(pageSize) + 2);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this, 6);
        listView.setClickable(true);
        listView.setFocusable(true);

        loadFail = (LinearLayout) view.findViewById(R.id.zhuanchang_fragment_load_fail_lly);
        loadFail.setOnClickListener(this);
        inTitle.setVisibility(View.GONE);
        RunTimeData.getInstance().getmScreenWidth();
    }


    /**
     * Bound through the click attribute of the injected views: search opens the search screen, the
     * cart icon opens the group-buy cart, and back finishes the host activity.
     */
    public void btnClick(View v) {
        if (v.getId() == R.id.select_goods_search_name) {
            Intent intent5 = new Intent();
            intent5.setClass(activity,
                    ShangChengSearchActivity.class);
            startActivity(intent5);
        } else if (v.getId() == R.id.ivCart) {
            Intent intent = new Intent();
            intent.setClass(activity,
                    GroupBuyShoppingCarActivity1.class);
            startActivity(intent);

        } else if (v.getId() == R.id.imgbtn_back) {
            activity.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TConstants.printTest("进入商城类目 onResume()...");
        // Needs the arguments set by newInstance; only the "AllGoods" variant refreshes the cart
        // badge, and it does so on every resume.
        if (getArguments().getString(ARG_INTERFACE).equals("AllGoods"))
            getCartNum();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // 懒加载
    @Override
    protected void loadData() {
        super.loadData();
        loadDatas();
    }

    public void loadDatas() {
        System.out.println("isPrepared--->" + (!isPrepared || !isVisible));
        String goods_type = getArguments().getString(ARG_POSITION);
        // && binds tighter than ||, so "AllGoods" bypasses both isPrepared and isVisible, while
        // other variants need the views ready and the fragment visible.
        if (getArguments().getString(ARG_INTERFACE).equals("AllGoods") || isPrepared && isVisible) {

            sendDataReq();
            // 装载完再装载标识恢复到false
            isPrepared = false;
        }
    }

    @Override
    protected void disData() {
        super.disData();
    }

    @Override
    public void onItemClick(String cateid) {
        cat_id = cateid;
        onRefresh(0);
    }

    @Override
    public void onDestroy() {
        if (items != null) {
            items.clear();
        }
        // Dropping pending messages keeps message 100 or 1004 from touching views after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        if (receiver != null)
            context.unregisterReceiver(receiver);
        super.onDestroy();
    }

    private DisplayImageOptions options;

    private ImageLoader loader = ImageLoader.getInstance();

    @Override
    public void onDetach() {
        // Clears the support Fragment's private child fragment manager by reflection before
        // detaching; any failure, such as the field not existing, is only printed.
        try {
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDetach();
    }


    /**
     * Shows the wait dialog unless one is already up, then posts the page request; e.g. the first
     * load sends page=1, pageSize=12, the goods_type argument and no cat_id.
     */
    public void sendDataReq() {
        if (!DialogUtils.isShowWaitDialog())
            DialogUtils.showWaitDialog(activity, "加载中...");
        String goods_type = getArguments().getString(ARG_POSITION);
        String url = HttpClentLinkNet.getInstants().getFirstPageCate();
        String interfacename = getArguments().getString(ARG_INTERFACE);
        AjaxParams param = new AjaxParams();
        param.put("weidian_id",
                SharePreferenceDataUtil.getSharedStringData(context,
                        "weidian_id"));
        param.put("page", pageIndex + "");

        param.put("pageSize", pageSize);

        param.put("goods_type", goods_type);

        // Left out while empty; the first successful reply then fills cat_id, and later requests
        // filter by it.
        if (cat_id != null && !cat_id.equals(""))
            param.put("cat_id", cat_id);


        TConstants.printSend("接口：" + url);
        TConstants.printSend("参数： page: " + pageIndex + " pageSize: " + pageSize);
        TConstants.printLogD(TAG, "sendDataReq",
                "url = " + url + "params = " + param);
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, param, new AjaxCallBack() {

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object o) {
                // A null body is treated like a network failure.
                if (o != null) {
                    if (DialogUtils.isShowWaitDialog())
                        DialogUtils.dismissDialog();
                    String s = String.valueOf(o);
                    MResponseData mRes = CommonUtilJson.GetMResponse(s);
                    // An invalid result only closes the dialog and steps pageIndex back; the list is
                    // left as it was.
                    if (CommonUtilJson.ValidateResult(mRes)) {

                        try {
                            catedata = JsonFuncMgr
                                    .getInstance().fromJsonDate(mRes.getData(), MFristCate.class);
                            inTitle.setVisibility(View.GONE);
                            // On the first load, the first category becomes the selection so its
                            // tag is highlighted and later pages filter by it; an empty category
                            // list throws here and the catch below leaves the list as it was.
                            if (BaseComFunc.isNull(cat_id))
                                cat_id= catedata.getCategory_info().get(0).getId();
                            // The tag row is rebuilt on each valid reply so the highlight follows
                            // cat_id.
                            SetTags(linTopTag,activity);
                            // A non-empty page is appended; an empty page after page 1 changes
                            // nothing, so the items already shown stay.
                            if (catedata.getSpu_list().size() > 0) {
                                loadFail.setVisibility(View.GONE);
                                mNoDataLayout.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                items.addAll(catedata.getSpu_list());
                                // The first data creates the adapter with the category list and
                                // this fragment as listener; later pages and refreshes pass the
                                // current items and cat_id to updateListView.
                                if (adapter == null) {
                                    adapter = new FristGoodsAdapter(context, items, activity, catedata.getCategory_info(),FristPageCateFragment.this);
                                    listView.setAdapter(adapter);
                                } else {
                                    adapter.updateListView(items, cat_id);
                                }
                            } else if (items.size() == 0
                                    && pageIndex == 1) {
                                if (DialogUtils.isShowWaitDialog()) {
                                    DialogUtils.dismissDialog();
                                }
                                mNoDataLayout.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                                mNoDataStr.setText("暂无商品");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (pageIndex > 1) {
                        // Example: a rejected page 3 leaves pageIndex at 2, so the next pull-up
                        // asks for page 3 again.
                        pageIndex--;
                    }
                } else {
                    errorReq();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                errorReq();
            }
        });
    }

    /**
     * Shared by network failures and null replies; message 100 shows the retry view, and the
     * dialog is closed.
     */
    public void errorReq() {
        if (upAction == 1) {
            pageIndex++;
        } else if (upAction == 0) {
            pageIndex--;
        }
        handler.sendEmptyMessage(100);
        if (DialogUtils.isShowWaitDialog())
            DialogUtils.dismissDialog();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Retry restores the list and resends with the same pageIndex and cat_id.
            case R.id.zhuanchang_fragment_load_fail_lly:
                listLayout.setVisibility(View.VISIBLE);
                loadFail.setVisibility(View.GONE);
                sendDataReq();
                break;

            default:
                break;
        }

    }

    /**
     * Latest parsed reply; starts as an empty model, and SetTags reads its category list while
     * onLoadMore reads total_num.
     */
    MFristCate catedata=new MFristCate();

    /**
     * 设置标签
     */
    private void SetTags(LinearLayout container, Activity activity) {
        container.setVisibility(View.VISIBLE);
        container.removeAllViews();
        /**
         * 定义线性布局---》支持横向显示
         */
        LayoutInflater inflater = activity.getLayoutInflater();
        LinearLayout layout1 = new LinearLayout(context);
        layout1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout1.setOrientation(LinearLayout.HORIZONTAL);
        container.addView(layout1);
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        for (int i = 0; i < catedata.getCategory_info().size(); i++) {
            addItemView(inflater, layout1, tvParams, catedata.getCategory_info().get(i),i);
        }
    }


    final int itemMargins = 30;
    final int lineMargins = 20;

    /**
     * Inflates one category tag, colours it by selection, and on click selects that category and
     * reloads from page 1.
     */
    private void addItemView(LayoutInflater inflater, ViewGroup viewGroup, LinearLayout.LayoutParams params, final MFristCate.CategoryInfoBean info, int index) {
        View view = inflater.inflate(R.layout.item_textview_cate, null);
        TextView tvItem = (TextView) view.findViewById(R.id.txtName);
        tvItem.setText(info.getName());
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.linText);
        // 高亮当前选中的类目
        if ((BaseComFunc.isNull(cat_id) && index == 0) || cat_id.equals(info.getId())) {
            tvItem.setTextColor(context.getResources().getColor(
                    R.color.c_68a3fb));
        } else {
            tvItem.setTextColor(context.getResources().getColor(
                    R.color.c_666666));
        }
        tvItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cat_id = info.getId();
                onItemClick(cat_id);
            }
        });
        viewGroup.addView(view, params);
    }

    /**
     * Posts weidian_id to the cart-count endpoint and sets the badge: 7 shows "7", 150 shows
     * "99+", while zero, a missing value or a failed request hides it.
     */
    private void getCartNum() {
        String weidianId = SharePreferenceDataUtil.getSharedStringData(context,
                "weidian_id");
        AjaxParams params = new AjaxParams();
        params.put("weidian_id", weidianId);
        String url = HttpClentLinkNet.getInstants().getCartNumUrl();
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
                new AjaxCallBack() {

                    @Override
                    public void onSuccess(Object o) {
                        if (DialogUtils.isShowWaitDialog()) {
                            DialogUtils.dismissDialog();
                        }
                        if (null != o) {
                            String js = o.toString();
                            com.calretix.talk.log.TConstants.printLogD(AdvertisementActivity.class.getSimpleName(), "onSuccess", js);
                            MResponseData mRes = CommonUtilJson.GetMResponse(js);
                            if (CommonUtilJson.ValidateResult(mRes)) {
                                try {
                                    MCartNum mCartNum = JsonFuncMgr.getInstance().fromJsonDate(mRes.getData(),
                                            MCartNum.class);
                                    // A non-numeric count throws NumberFormatException, which the
                                    // catch below turns into a hidden badge.
                                    if ((mCartNum.getCart_num() != null) && (Integer.parseInt(mCartNum.getCart_num()) > 0)) {
                                        top_car_text.setVisibility(View.VISIBLE);
                                        if (Integer.parseInt(mCartNum.getCart_num()) <= 99) {
                                            top_car_text.setText(mCartNum.getCart_num());
                                        } else {
                                            top_car_text.setText("99+");
                                        }
                                    } else {
                                        top_car_text.setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    top_car_text.setVisibility(View.GONE);
                                }
                            } else {
                                top_car_text.setVisibility(View.GONE);
                                // Shows the server's message when present; a missing part of the
                                // error chain is ignored by the empty catch.
                                try {
                                    DialogShow.showMessage(context, mRes.getStatus().getMerror().getShow_msg());
                                } catch (Exception e) {
                                }
                            }
                        } else {
                            top_car_text.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onLoading(long count, long current) {
                        super.onLoading(count, current);
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);

                        com.calretix.talk.log.TConstants.printLogD(ShangchengFragment.class.getSimpleName(), "onFailure", "error = " + strMsg);
                        top_car_text.setVisibility(View.GONE);
                    }
                });
    }


    @Override
    public void onRefresh(int id) {
        upAction = -1;
        pageIndex = 1;
        items = new ArrayList<>();
        listView.setNoreset(false);
        listView.setPullLoadEnable(true);
        sendDataReq();
    }

    @Override
    public void onLoadMore(int id) {

        // The check is textual: with 24 items loaded and total_num "30", page 3 is requested; once
        // the loaded count reads "30", pull-up is turned off and "no more" is shown. Paging only
        // stops when total_num is exactly the decimal count.
        if (!String.valueOf(items.size()).equals(catedata.getTotal_num())) {
            pageIndex++;
            sendDataReq();
        } else {
            listView.setNoreset(true);
            listView.setPullLoadEnable(false);
            DialogShow.showMessage(context, "没有更多了");
        }
    }

    /**
     * Always reports false.
     */
    public boolean canLoadMore() {
        return false;
    }


    /**
     * 消息广播接收者
     */
    private class NewMessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("sendMessage", "NewMessageBroadcastReceiver---界面收到广播-------");
            try {
                // Any exception from the refresh is swallowed.
                onRefresh(0);
            } catch (Exception e) {

            }
        }
    }
}
