/*
 * Shows a paged list of group-buy goods topped by a banner carousel, a row of shortcut menus and a
 * horizontal category strip with a drop-down category grid. sendDataReq posts weidian_id, token,
 * page, pageSize and cat_id. On success the reply is parsed and handed to initData1, which fills
 * items, category, bannerList and menus and then calls setAllItemData to assemble pItems (banner
 * block, menu block, then goods) for GroupBuyAdapter1. The flags haveSetCategoryData,
 * haveSetBanner and haveSetMenu decide which parts of a reply are taken again; category taps,
 * onResume, pull refresh and load-more set pageIndex, upAction and these flags before each new
 * request. Taps on banners, menu tiles, goods and header buttons start other activities, and
 * initBannerData() builds the carousel and starts a five-second scheduled executor.
 */
package com.dorberix.cn.groupbuy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.aftersale.SaleExplainActivity;
import com.dorberix.cn.common.WFragment;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.groupbuyorder.GroupBuyOrderActivity;
import com.dorberix.cn.html.HtmlPageActivity;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.materialdetail.ScrollViewExtend;
import com.dorberix.cn.model.CategoryItem;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.newproduct.BannerItem;
import com.dorberix.cn.talk.utils.Util;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.view.MyListView;
import com.dorberix.cn.view.PullToRefreshView;
import com.dorberix.cn.view.pull.XListView1;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Of the listener interfaces, only the XListView1 callbacks (onRefresh and onLoadMore) drive
 * paging. The two PullToRefreshView callbacks have empty bodies, and
 * GroupBuyAdapter1.ClickListener sends goods and menu taps from inside the list rows back to this
 * fragment.
 */
@SuppressLint("NewApi")
public class GroupBuyFragment1 extends WFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, XListView1.IXListViewListener,GroupBuyAdapter1.ClickListener,
        PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{

    /**
     * Page number sent as "page", starting at 1. onCreateView and every category tap reset it to
     * 1, onRefresh lowers it and onLoadMore raises it.
     */
    private int pageIndex;
    /**
     * Goods per request. canLoadMore also uses it to derive the page count, and the list gets
     * pageSize + 2 (14) as its page number.
     */
    private int pageSize = 12;
    private XListView1 listView;
    private GroupBuyAdapter1 adapter;
    private String weidianId;
    private String token;
    /**
     * Taken from "totalpage", or -1 when that key is empty. canLoadMore works out its own page
     * count from nums and does not read this field.
     */
    private int allPage;
    /**
     * Goods from the latest successful reply only. initData1 clears it before each fill, so it
     * never holds more than one page.
     */
    private ArrayList<GroupBuyItem> items;
    private BannerItems bis;
    private MenuItems mis;
    /**
     * The list the adapter renders, shared by reference. After setAllItemData it holds the banner
     * block, then the menu block, then the goods; either block is left out when its flag was
     * already set.
     */
    private ArrayList<GroupBuyParentItem> pItems;
    private RelativeLayout noData;
    private ImageView searchImg;
    private RelativeLayout carLayout;
    private TextView menuText1;
    private TextView menuText2;
    private TextView menuText3;
    private HashMap<String,String> retMap;
    /**
     * -1 after a reset, 0 for load-more, 1 for pull refresh. Only initData reads it: value 0
     * appends the reply's goods and any other value replaces them.
     */
    private byte upAction;
    private PullToRefreshView pullRefresh;
    private LinearLayout loadFail;
    /**
     * Total goods count as a string, from "totalnum". It starts as "0", so canLoadMore returns
     * false until a reply arrives.
     */
    private String nums;
    private String weidianStutus;
    private LinearLayout categoryLayout;
    private GridView categoryMenuGV;
    private GroupBuyCategoryMenuGridViewAdapter categoryMenuGVAdapter;
    private GroupBuyCategoryGridViewAdapter categoryGVAdapter;
    private ArrayList<CategoryItem> category;
    private GridView categoryGV;
    private ImageView categoryBut;
    /**
     * Category id sent as cat_id. It starts empty and is set from the tapped category's
     * getCat_id() before each request.
     */
    private String curCategoryId;
    /**
     * When false, the next successful reply replaces the category list. onResume clears it and
     * initData1 sets it after the first reply.
     */
    private boolean haveSetCategoryData;
    private RelativeLayout bannerAndItemLayout;

    private ViewPager adViewPager;
    private LinearLayout dotLayout;
    private List<ImageView> dots;

    /**
     * Index of the banner page on show. The page listener and ScrollTask both write it.
     */
    private int currentItem = 0;

    private ScheduledExecutorService scheduledExecutorService;
    private ArrayList<ImageView> dotList;
    private ScrollViewExtend scrollView;
    /**
     * When false, the next setAllItemData call adds the banner block to pItems. It is cleared for
     * the first category and set for all others and after every assembly.
     */
    private boolean haveSetBanner;
    private boolean haveSetMenu;
    private int shoppingCarNum;
    private int orderNum;
    private RelativeLayout categoryItem1;
    private RelativeLayout categoryItem2;
    private RelativeLayout categoryItem3;
    private RelativeLayout categoryItem4;
    private ImageView categoryItem1Img;
    private ImageView categoryItem2Img;
    private ImageView categoryItem3Img;
    private ImageView categoryItem4Img;
    private TextView categoryItem1Text;
    private TextView categoryItem2Text;
    private TextView categoryItem3Text;
    private TextView categoryItem4Text;
    private View view;
    /**
     * Starts true each time the view is created and becomes false once a reply carries no "acts".
     * While false, banners show a local drawable and taps on them do nothing.
     */
    private boolean haveAction;
    private ArrayList<GroupBannerItem> bannerList;
    private ArrayList<MenuItem> menus;
    private RelativeLayout menuItem1;
    private RelativeLayout menuItem2;
    private RelativeLayout menuItem3;
    private ImageLoader loader;
    private DisplayImageOptions options;
    private Activity activity;
    /**
     * Set by onRefresh and cleared by onLoadMore. When true, setAllItemData cuts pItems back to
     * its first two entries before adding the new page.
     */
    private boolean isRefresh;
    private ImageView redDian;
    private JsonResult<BannerItem> bannerJr;
    private List<ImageView> imageViews;
    private ImageView backImg;
    private int itemCount;
    private MyRecyclerView recyclerView;
    private MyRecyclerViewAdapter recyclerViewAdapter;

    /**
     * This Handler has no explicit Looper, so it runs messages on the thread that builds the
     * fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 1000 toggles the soft keyboard, 1001 shows the load-failure panel in place of the
            // list, and 1002 rebuilds the banner carousel from bannerList.
            switch (msg.what) {
                case 1000:
                    ((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE))
                            .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    break;
                case 1001:
                    loadFail.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    break;
                case 1002:
                    initBannerData();
                    break;
                default:
                    break;
            }
        }
    };

    public GroupBuyFragment1() {
        // Only the ImageLoader singleton is fetched here. It is initialised in onCreateView, once
        // an Activity is available as a Context.
        loader = ImageLoader.getInstance();
    }


    @Override
    public void onAttach(Activity activity) {
        // Saved before anything else runs, because every request, dialog and Intent in this class
        // uses this Activity as its Context.
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.group_buy_fragment_layout,null);
        // Every new view starts over: page 1, no category, empty lists and all flags cleared. A
        // recreated view therefore reloads from the first page of the first category.
        pageIndex = 1;
        upAction = -1;
        nums = "0";
        curCategoryId = "";
        haveSetCategoryData = false;
        haveSetBanner = false;
        haveSetMenu = false;
        isRefresh = false;
        shoppingCarNum = 0;
        orderNum = 0;
        items = new ArrayList<GroupBuyItem>();
        category = new ArrayList<CategoryItem>();
        pItems = new ArrayList<GroupBuyParentItem>();
        items.clear();
        category.clear();
        pItems.clear();
        bis = new BannerItems();
        mis = new MenuItems();
        // Read once per view creation and sent with every list request.
        weidianId = SharePreferenceDataUtil.getSharedStringData(activity,
                "weidian_id");
        token =  SharePreferenceDataUtil.getSharedStringData(activity, "token");
        // Shows the same default image while loading, for an empty URI and on failure, and caches
        // in memory and on disk. RGB_565 uses 2 bytes per pixel instead of 4.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_bg_img)
                .showImageForEmptyUri(R.drawable.default_bg_img)
                .showImageOnFail(R.drawable.default_bg_img).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // The singleton can only be set up once, so a configuration is applied only when no
        // earlier screen has done it.
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(activity));
        }
        bannerList = new ArrayList<GroupBannerItem>();
        menus = new ArrayList<MenuItem>();
        bannerList.clear();
        menus.clear();
        haveAction = true;

        // initView runs last because the adapters it creates take pItems and category by
        // reference, so those lists must already exist.
        initView(view);
        return view;
    }

    /**
     * Finds the views and wires their listeners. Every adapter shares a list object (pItems or
     * category), so a later clear or add on that list followed by a notify updates the screen.
     */
    public void initView(View view){
        backImg = (ImageView) view.findViewById(R.id.groupbuy_back_img);
        searchImg = (ImageView) view.findViewById(R.id.groupbuy_search_btn);
        backImg.setOnClickListener(this);
        searchImg.setOnClickListener(this);
        // The adapter keeps the pItems reference; setAllItemData changes that list and initData1
        // then notifies the adapter.
        adapter = new GroupBuyAdapter1(activity,activity,pItems);
        adapter.setListener(this);
        listView = (XListView1) view.findViewById(R.id.groupbuy_listview);
        listView.setNoreset(false);
        listView.setPageNum(pageSize+2);
        listView.setOnItemClickListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this,5);
        listView.setAdapter(adapter);
        listView.setClickable(true);
        listView.setFocusable(true);

        noData = (RelativeLayout) view.findViewById(R.id.groupbuy_no_data);
        menuItem1 = (RelativeLayout) view.findViewById(R.id.groupbuy_menu_item1_layout);
        menuItem2 = (RelativeLayout) view.findViewById(R.id.groupbuy_menu_item2_layout);
        menuItem3 = (RelativeLayout) view.findViewById(R.id.groupbuy_menu_item3_layout);
        menuText1 = (TextView) view.findViewById(R.id.groupbuy_car_text1);
        menuText2 = (TextView) view.findViewById(R.id.groupbuy_menu_text2);
        menuText3 = (TextView) view.findViewById(R.id.groupbuy_menu_text3);
        loadFail = (LinearLayout) view.findViewById(R.id.groupbuy_load_fail_lly);
        loadFail.setOnClickListener(this);

        categoryBut = (ImageView) view.findViewById(R.id.groupbuy_all_menu_item);
        categoryBut.setOnClickListener(this);


        // The category-menu, category-grid and recycler adapters all wrap the same category list.
        // setSelectItem flips each CategoryItem's select flag and notifies the menu and recycler
        // adapters.
        categoryMenuGVAdapter = new GroupBuyCategoryMenuGridViewAdapter(activity,category);
        categoryGVAdapter = new GroupBuyCategoryGridViewAdapter(activity,category);
        categoryLayout = (LinearLayout) view.findViewById(R.id.groupbuy_category_layout);


        categoryGV = (GridView) view.findViewById(R.id.groupbuy_category_gridview);
        categoryGV.setAdapter(categoryGVAdapter);
        categoryGV.setVisibility(View.GONE);
        // Tap in the drop-down grid. It sets the same state as a strip tap, also scrolls the strip
        // to the tapped index, and closes the grid.
        categoryGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                setSelectItem(index);
                pageIndex = 1;
                upAction = -1;
                curCategoryId = category.get(index).getCat_id();
                // pItems is emptied before the request, so the list shows nothing until the reply
                // has been assembled.
                if (pItems != null) {
                    pItems.clear();
                }
                // Index 0 counts as the first category, so the banner and menu blocks are added
                // again. For index 2, haveSetBanner and haveSetMenu become true and setAllItemData
                // adds goods only.
                if(index == 0){
                    haveSetBanner = false;
                    haveSetMenu = false;
                }else{
                    haveSetBanner = true;
                    haveSetMenu = true;
                }
                recyclerView.smoothScrollToPosition(index);
                sendDataReq();
                updateCategoryBut(false);
            }
        });


        recyclerView = (MyRecyclerView) view.findViewById(R.id.groupbuy_recycleview);
        LinearLayoutManager llManager = new LinearLayoutManager(activity);
        llManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(llManager);
        recyclerViewAdapter = new MyRecyclerViewAdapter(activity,category);
        recyclerView.setAdapter(recyclerViewAdapter);
        // Tap in the horizontal strip. It resets paging and the flags exactly as the grid does,
        // but does not scroll.
        recyclerViewAdapter.setOnItemClickLitener(new MyRecyclerViewAdapter.OnItemClickLitener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                setSelectItem(position);
                pageIndex = 1;
                upAction = -1;
                curCategoryId = category.get(position).getCat_id();
                if (pItems != null) {
                    pItems.clear();
                }
                if(position == 0){
                    haveSetBanner = false;
                    haveSetMenu = false;
                }else{
                    haveSetBanner = true;
                    haveSetMenu = true;
                }
                sendDataReq();
                updateCategoryBut(false);
            }

        });

        adViewPager = (ViewPager) view.findViewById(R.id.groupbuy_images_vp);
        dotLayout = (LinearLayout) view.findViewById(R.id.groupbuy_images_dot_layout);
        carLayout = (RelativeLayout) view.findViewById(R.id.groupbuy_car_layout);
        carLayout.setOnClickListener(this);
        bannerAndItemLayout = (RelativeLayout) view.findViewById(R.id.groupbuy_banner_and_itemmenu);
        categoryItem1 = (RelativeLayout) view.findViewById(R.id.groupbuy_itemmenu_item1_layout);
        categoryItem2 = (RelativeLayout) view.findViewById(R.id.groupbuy_itemmenu_item2_layout);
        categoryItem3 = (RelativeLayout) view.findViewById(R.id.groupbuy_itemmenu_item3_layout);
        categoryItem4 = (RelativeLayout) view.findViewById(R.id.groupbuy_itemmenu_item4_layout);
        categoryItem1Text = (TextView) view.findViewById(R.id.groupbuy_itemmenu_text1);
        categoryItem2Text = (TextView) view.findViewById(R.id.groupbuy_itemmenu_text2);
        categoryItem3Text = (TextView) view.findViewById(R.id.groupbuy_itemmenu_text3);
        categoryItem4Text = (TextView) view.findViewById(R.id.groupbuy_itemmenu_text4);
        categoryItem1Img = (ImageView) view.findViewById(R.id.groupbuy_itemmenu_img1);
        categoryItem2Img = (ImageView) view.findViewById(R.id.groupbuy_itemmenu_img2);
        categoryItem3Img = (ImageView) view.findViewById(R.id.groupbuy_itemmenu_img3);
        categoryItem4Img = (ImageView) view.findViewById(R.id.groupbuy_itemmenu_img4);
        redDian = (ImageView) view.findViewById(R.id.groupbuy_itemmenu_img4_reddian);


        // Tiles 1–3 open the category page for menus entries 0–2, and tile 4 opens the order list
        // (see onClick).
        categoryItem1.setOnClickListener(this);
        categoryItem2.setOnClickListener(this);
        categoryItem3.setOnClickListener(this);
        categoryItem4.setOnClickListener(this);


    }

    /**
     * Each return to the page rebuilds the whole list. The flags are reset so the categories, and
     * for the first category the banner and menu, are taken again from the response. pageIndex
     * and curCategoryId are kept, so the same page of the same category is fetched.
     */
    public void onResume(){
        super.onResume();
        // Example: on the first resume, curCategoryId is "", so firstCategory is true. Both flags
        // become false and the banner and menu blocks are added again.
        boolean firstCategory = category.isEmpty() || StringUtils.isEmpty(curCategoryId)
                || curCategoryId.equals(category.get(0).getCat_id());
        haveSetBanner = !firstCategory;
        haveSetMenu = !firstCategory;
        haveSetCategoryData = false;
        // Cleared because setAllItemData only appends. Otherwise the rebuilt page would be added
        // after the old one.
        if(pItems != null){
            pItems.clear();
        }
        sendDataReq();
    }

    public void onPause(){
        super.onPause();
        if (adapter != null) {
            // Asks the list adapter to stop its background work while the page is hidden.
            adapter.shutDownThread();
        }
    }

    /**
     * Passing false always closes the grid and shows the down arrow. Passing true toggles the grid
     * between shown and hidden and swaps the arrow to match.
     */
    public void updateCategoryBut(boolean visible){
        if(!visible){
            categoryGV.setVisibility(View.GONE);
            categoryBut.setImageResource(R.drawable.down_arrow1);
        }else{
            if(View.GONE == categoryGV.getVisibility()){
                categoryGV.setVisibility(View.VISIBLE);
                categoryBut.setImageResource(R.drawable.up_allow1);
            }else{
                categoryGV.setVisibility(View.GONE);
                categoryBut.setImageResource(R.drawable.down_arrow1);
            }
        }
    }

    public void sendDataReq() {
        // A wait dialog is opened only if none is showing, so back-to-back requests share one
        // dialog.
        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(activity, "加载中...");
        }
        String url = HttpClentLinkNet.getInstants().getGroupBuyDataUrl();
        AjaxParams params = new AjaxParams();
        params.put("weidian_id", weidianId);
        params.put("token", token);
        params.put("page", pageIndex + "");
        params.put("pageSize", pageSize + "");
        params.put("cat_id", curCategoryId);
        TConstants.printTag("购物车首页url: " + url);

        TConstants.printTag("购物车首页参数: weidian_id：" + weidianId
                + "page：" + pageIndex + "pageSize：" + pageSize
                + " cat_id: " + curCategoryId);

        // A non-null body is parsed and sent to initData1. A null body or a failure goes to
        // requestError(true), which replaces the list with the load-failure panel.
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
                new AjaxCallBack<Object>() {
                    @Override
                    public void onLoading(long count, long current) {
                        super.onLoading(count, current);
                    }

                    @Override
                    public void onSuccess(Object t) {
                        if (t != null) {
                            String s = String.valueOf(t);
                            initData1(GroupBuyDataParseUtil.parseGroupBuyData(s));
                        } else {
                            requestError(true);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        requestError(true);
                    }
                });

    }


    /**
     * Closes any wait dialog. notify is true for list requests, so the failure panel appears
     * (message 1001), and false for add-to-cart, so the list stays on screen.
     */
    public void requestError(boolean notify){
        if(DialogUtils.isShowWaitDialog()){
            DialogUtils.dismissDialog();
        }
        TConstants.printError("团购首页返回: onFailure()");
        clearLoading();
        if(notify){
            handler.sendEmptyMessage(1001);
        }
    }


    /**
     * Has no body; callers still invoke it after every outcome.
     */
    public void clearLoading() {
    }

    /**
     * Unlike initData1, this keeps earlier goods when upAction is 0, always takes banners and
     * menus, does not rebuild pItems and does not reselect the current category.
     */
    public void initData(JsonResult<GroupBuyItem> jr) {
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }

        retMap = jr.getRetMap();
        // Only a status_code of "200" counts as success. Anything else shows the reply's show_msg
        // to the user.
        if ("200".equals(retMap.get("status_code"))) {

            if (upAction == 0) {
                items.addAll(jr.getList());
            } else {
                items.clear();
                items.addAll(jr.getList());
            }
            if(!haveSetCategoryData){
                category.clear();
                category.addAll(jr.getTypes());
                initMenuData();
                haveSetCategoryData = true;
            }
            // An empty "totalpage" gives -1. A non-numeric value throws from Integer.parseInt.
            if (!StringUtils.isEmpty(retMap.get("totalpage"))) {
                allPage = Integer.parseInt(retMap.get("totalpage"));
            } else {
                allPage = -1;
            }
            nums = retMap.get("totalnum");
            weidianStutus = retMap.get("weidian_status");
            TConstants.printTag("购物车商品数："+(String)retMap.get("cart_goods_num"));
            // cart_goods_num is trimmed before parsing, but total_order is not. A value with
            // spaces in total_order would therefore throw.
            if(!StringUtils.isEmpty1(retMap.get("cart_goods_num")))shoppingCarNum = Integer.parseInt(retMap.get("cart_goods_num").trim());
            if(!StringUtils.isEmpty(retMap.get("total_order")))orderNum = Integer
                    .parseInt(retMap.get("total_order"));

            clearLoading();
            initBannerData(jr);
            initMenuData(jr);
            setVisible();
            setIdentity();
            adapter.notifyDataSetChanged();

        } else {
            TConstants.printResponseError("GroupBuyActivity: initData() : ", retMap);

            // Even on an error status, bannerList is refreshed from the reply before the message
            // is shown.
            initBannerData(jr);
            clearLoading();
            DialogShow.showMessage(activity, retMap.get("show_msg"));
        }

    }

    /**
     * Always replaces items with the reply's goods. Whether pages pile up or replace each other on
     * screen is decided later, in setAllItemData.
     */
    public void initData1(JsonResult<GroupBuyItem> jr) {
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }

        retMap = jr.getRetMap();
        if ("200".equals(retMap.get("status_code"))) {

            items.clear();
            items.addAll(jr.getList());
            // Categories are taken only from the first response after a reset. Taking them also
            // reselects the current category, so later pages keep the user's choice.
            if(!haveSetCategoryData){
                category.clear();
                category.addAll(jr.getTypes());
                // initMenuData() first selects index 0. When curCategoryId is empty or matches no
                // entry, index 0 stays selected.
                initMenuData();
                for(int i=0;i<category.size();i++){
                    if(!StringUtils.isEmpty(curCategoryId) && curCategoryId.equals(category.get(i).getCat_id())){
                        setSelectItem(i);
                        break;
                    }
                }
                haveSetCategoryData = true;
            }
            if (!StringUtils.isEmpty(retMap.get("totalpage"))) {
                allPage = Integer.parseInt(retMap.get("totalpage"));
            } else {
                allPage = -1;
            }
            nums = retMap.get("totalnum");
            weidianStutus = retMap.get("weidian_status");
            TConstants.printTag("购物车商品数："+(String)retMap.get("cart_goods_num"));
            if(!StringUtils.isEmpty1(retMap.get("cart_goods_num")))shoppingCarNum = Integer.parseInt(retMap.get("cart_goods_num").trim());
            if(!StringUtils.isEmpty(retMap.get("total_order")))orderNum = Integer
                    .parseInt(retMap.get("total_order"));

            clearLoading();
            // Banners are re-read only while the banner block is still to be added. Menus are
            // re-read on every success.
            if(!haveSetBanner)initBannerData(jr);
            initMenuData(jr);

            // Must run after items, bannerList and menus are filled, because it packs them into
            // pItems.
            setAllItemData();

            setVisible();
            setIdentity();
            // Notified only after pItems has been rebuilt, so the list never draws a half-built
            // page.
            adapter.notifyDataSetChanged();

        } else {
            TConstants.printResponseError("GroupBuyActivity: initData() : ", retMap);

            initBannerData(jr);
            clearLoading();
            DialogShow.showMessage(activity, retMap.get("show_msg"));
        }

    }

    /**
     * Appends to pItems without clearing it. Callers that want a fresh page (category taps,
     * onResume) clear pItems before the request.
     */
    public void setAllItemData(){
        bis.setBanners(bannerList);
        mis.setMenuItems(menus);
        // Each block is added only while its flag is false, so it lands at the head of an empty
        // pItems: banner at index 0, menu at index 1.
        if(!haveSetBanner)pItems.add(bis);
        if(!haveSetMenu)pItems.add(mis);
        else{
            // When the menu block is already at index 1 and goods follow it, the entry is removed
            // and mis is put back in the same slot.
            if(pItems.size() > 2 && pItems.get(1) instanceof MenuItems){
                pItems.remove(1);
                pItems.add(1,mis);
            }
        }
        // Refresh trimming: with pItems = [bis, mis, page-1 goods, page-2 goods], only [bis, mis]
        // survive, and the goods for the new pageIndex are added after them.
        if(isRefresh){
            int i= 0;
            Iterator<GroupBuyParentItem> iterator = pItems.iterator();
            while (iterator.hasNext()) {
                iterator.next();
                i++;
                if(i > 2){
                    iterator.remove();
                }
            }
        }
        // On load-more, isRefresh is false, so page 2's goods are added after page 1's and the
        // list grows.
        pItems.addAll(items);
        // Both flags are set after each assembly, so later pages never add the blocks again until
        // a category tap or onResume clears them.
        haveSetMenu = true;
        haveSetBanner = true;

    }

    /**
     * Fixes a MyListView's height to fit all rows. Each row is measured with unspecified specs (0,
     * 0), and dividers are added between rows: three 100px rows with a 2px divider give 304.
     */
    public void setListViewHeight(MyListView listView){
        GroupBuyAdapter adapter = (GroupBuyAdapter)listView.getAdapter();
        int totalHeight = 0;
        int len=adapter.getCount();
        for (int i = 0; i<len; i++) {
            View view = adapter.getView(i, null, listView);
            if(view == null){
                TConstants.printTag("索引："+i+" 为空...");
            }
            view.measure(0, 0);
            totalHeight+=view.getMeasuredHeight();

        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The height is passed through setCurheight; params.height is only used to carry the sum.
        params.height = totalHeight+(listView.getDividerHeight()*(listView.getCount()-1));
        listView.setCurheight(params.height);
    }

    /**
     * The empty-state panel follows the latest page's goods. Each count badge is hidden at zero,
     * and the category bar is hidden when the reply had no categories.
     */
    public void setVisible() {
        if (items.size() == 0) {
            noData.setVisibility(View.VISIBLE);
        } else {
            noData.setVisibility(View.GONE);
        }
        if(shoppingCarNum == 0)menuText1.setVisibility(View.GONE);
        else menuText1.setVisibility(View.VISIBLE);
        if(orderNum == 0)menuText2.setVisibility(View.GONE);
        else menuText2.setVisibility(View.VISIBLE);

        if(category.size() == 0){
            categoryLayout.setVisibility(View.GONE);
        }else{
            categoryLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Passes the shop status on only when it is non-empty, so the adapter keeps its previous value
     * otherwise.
     */
    public void setIdentity() {
        if (!StringUtils.isEmpty(weidianStutus))
            adapter.setWeidianIdentify(weidianStutus);
        // Badges are capped at "99+": 150 shows "99+", 7 shows "7".
        if(shoppingCarNum > 99){
            menuText1.setText("99+");
        }else{
            menuText1.setText(shoppingCarNum+"");
        }
        if(orderNum > 99){
            menuText2.setText("99+");
        }else{
            menuText2.setText(orderNum+"");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The list position is one ahead of the pItems index, so position 1 maps to pItems[0].
        position--;
        // Only goods rows open the detail page. Rows for the banner or menu block, and goods with
        // an empty id, are ignored.
        if (pItems.get(position) instanceof GroupBuyItem) {
            GroupBuyItem it = (GroupBuyItem) pItems.get(position);
            if (!StringUtils.isEmpty(it.getId())) {
                Intent intent = new Intent(activity,
                        GroupBuyGoodsDetailActivity2.class);
                intent.putExtra("group_id", it.getId());
                intent.putExtra("goods_sn", it.getGoods_sn());
                TConstants.printTag("点击团购商品： group_id: "+it.getId()+" goods_sn: "+it.getGoods_sn());
                startActivity(intent);
            }
        }
    }



    @Override
    public void onClick(View v) {

        Intent intent = null;
        // Dispatches on the tapped view's id. Ids not listed fall through to default and do
        // nothing.
        switch (v.getId()) {

            case R.id.groupbuy_search_btn:
                intent = new Intent();
                intent.setClass(activity, GroupBuySearchActivity.class);
                startActivity(intent);
                break;

            case R.id.groupbuy_car_layout:
                intent = new Intent();
                intent.setClass(activity, GroupBuyShoppingCarActivity.class);
                startActivity(intent);
                break;

            case R.id.groupbuy_search_but:
                intent = new Intent();
                intent.setClass(activity, GroupBuySearchActivity.class);
                startActivity(intent);
                break;

            case R.id.groupbuy_all_menu_item:
                updateCategoryBut(true);
                break;

            case R.id.groupbuy_menu_item3_layout:
                intent = new Intent();
                intent.setClass(activity, SaleExplainActivity.class);
                startActivity(intent);
                break;

            // Tiles 1–3 read menus 0–2. When the entry is missing or null, the category page opens
            // with an empty id and name, and an empty key or name from the server is also passed
            // as "".
            case R.id.groupbuy_itemmenu_item1_layout:
                if (menus.size() > 0 && menus.get(0) != null) {
                    String key = menus.get(0).getMenu_key();
                    String menuName = menus.get(0).getMenu_name();
                    if (StringUtils.isEmpty1(key))
                        key = "";
                    if (StringUtils.isEmpty1(menuName))
                        menuName = "";
                    jumptoCategory(key, menuName);
                } else {
                    jumptoCategory("", "");
                }
                break;
            case R.id.groupbuy_itemmenu_item2_layout:
                if (menus.size() > 1 && menus.get(1) != null) {
                    String key = menus.get(1).getMenu_key();
                    String menuName = menus.get(1).getMenu_name();
                    if (StringUtils.isEmpty1(key))
                        key = "";
                    if (StringUtils.isEmpty1(menuName))
                        menuName = "";
                    jumptoCategory(key, menuName);
                } else {
                    jumptoCategory("", "");
                }
                break;
            case R.id.groupbuy_itemmenu_item3_layout:
                if (menus.size() > 2 && menus.get(2) != null) {
                    String key = menus.get(2).getMenu_key();
                    String menuName = menus.get(2).getMenu_name();
                    if (StringUtils.isEmpty1(key))
                        key = "";
                    if (StringUtils.isEmpty1(menuName))
                        menuName = "";
                    jumptoCategory(key, menuName);
                } else {
                    jumptoCategory("", "");
                }
                break;
            case R.id.groupbuy_itemmenu_item4_layout:
                intent = new Intent();
                intent.setClass(activity, GroupBuyOrderActivity.class);
                startActivity(intent);
                break;
            // Retry hides the failure panel and resends the same page, category and flags.
            case R.id.groupbuy_load_fail_lly:
                loadFail.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                sendDataReq();
                break;
            default:
                break;
        }

    }

    /**
     * Opens the category page with the menu key as category_id and its display name as menu_name.
     */
    public void jumptoCategory(String cate, String name) {
        Intent intent = new Intent(activity, GroupBuyCategoryActivity.class);
        intent.putExtra("category_id", cate);
        intent.putExtra("menu_name", name);
        startActivity(intent);
    }

    /**
     * The adapter's add-to-cart callback opens the goods detail page with the same extras as a row
     * tap; it does not post anything itself.
     */
    @Override
    public void addShoppingCar(String goodsSn, String id) {
        Intent intent = new Intent(activity, GroupBuyGoodsDetailActivity2.class);
        intent.putExtra("group_id", id);
        intent.putExtra("goods_sn", goodsSn);
        startActivity(intent);
    }

    /**
     * Same mapping as the shortcut tiles: 1–3 open the category page for menus 0–2, 4 opens the
     * order list, and any other value does nothing.
     */
    @Override
    public void menuClickListener(int menu) {

        if (menu == 1) {
            if (menus.size() > 0 && menus.get(0) != null) {
                String key = menus.get(0).getMenu_key();
                String menuName = menus.get(0).getMenu_name();
                if (StringUtils.isEmpty1(key))
                    key = "";
                if (StringUtils.isEmpty1(menuName))
                    menuName = "";
                jumptoCategory(key, menuName);
            } else {
                jumptoCategory("", "");
            }
        } else if (menu == 2) {
            if (menus.size() > 1 && menus.get(1) != null) {
                String key = menus.get(1).getMenu_key();
                String menuName = menus.get(1).getMenu_name();
                if (StringUtils.isEmpty1(key))
                    key = "";
                if (StringUtils.isEmpty1(menuName))
                    menuName = "";
                jumptoCategory(key, menuName);
            } else {
                jumptoCategory("", "");
            }
        } else if (menu == 3) {
            if (menus.size() > 2 && menus.get(2) != null) {
                String key = menus.get(2).getMenu_key();
                String menuName = menus.get(2).getMenu_name();
                if (StringUtils.isEmpty1(key))
                    key = "";
                if (StringUtils.isEmpty1(menuName))
                    menuName = "";
                jumptoCategory(key, menuName);
            } else {
                jumptoCategory("", "");
            }
        } else if (menu == 4) {
            Intent intent = new Intent();
            intent.setClass(activity, GroupBuyOrderActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Posts the goods and group ids to the add-to-cart URL. Both outcomes end in
     * requestError(false), so the list stays visible on failure.
     */
    public void sendAddShoppingCarReq(final String goodId, final String id) {
        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(activity, "加入中...");
        }
        String url = HttpClentLinkNet.getInstants()
                .getGroupBuyAddShoppingCarUrl();
        AjaxParams params = new AjaxParams();
        params.put("weidian_id", weidianId);
        params.put("goods_id", goodId);
        params.put("group_id", id);

        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
                new AjaxCallBack<Object>() {
                    @Override
                    public void onLoading(long count, long current) {
                        super.onLoading(count, current);
                    }

                    @Override
                    public void onSuccess(Object t) {
                        if (t != null) {
                            String s = String.valueOf(t);
                            addShoppingCarResp(goodId, id,
                                    GroupBuyDataParseUtil.parseAddShoppingCarResponse(s));
                        } else {
                            requestError(false);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        requestError(false);
                    }
                });

    }

    /**
     * On "200", every goods row in items whose goods_id matches is marked as in the cart ("1").
     * Rows from earlier pages that are still in pItems but not in items are left unchanged.
     */
    public void addShoppingCarResp(String goodId, String id,
                                   HashMap<String, String> retMap) {
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
        if ("200".equals(retMap.get("status_code"))) {
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    if (goodId.equals(items.get(i).getGoods_id())) {
                        items.get(i).setIs_incart("1");
                    }
                }
            }
            // The badge goes up by one per successful add. The next list reply overwrites it with
            // cart_goods_num.
            updateShoppingCarNum();
            // Success shows the reply's "msg", while failure shows "show_msg".
            DialogShow.showMessage(activity, retMap.get("msg"));
        } else {
            TConstants.printResponseError(
                    "GroupBuyActivity: addShoppingCarResp() : ", retMap);
            DialogShow.showMessage(activity, retMap.get("show_msg"));
        }
    }

    public void updateShoppingCarNum() {
        shoppingCarNum++;
        menuText1.setText(shoppingCarNum + "");
    }

    /**
     * Returns true when either value is empty or the text "null", when inventory is zero or less,
     * or when the minimum sale exceeds stock. Example: min "5" with inventory "3" gives true; "2"
     * with "3" gives false.
     */
    public boolean isNoGoods(String minSaleNum, String inventory) {
        // The empty and "null" checks come first, so parsing only happens on present values. A
        // non-numeric value still throws NumberFormatException.
        if (StringUtils.isEmpty(minSaleNum)
                || "null".equals(minSaleNum)
                || StringUtils.isEmpty(inventory)
                || "null".equals(inventory)
                || Integer.parseInt(inventory) <= 0
                || Integer.parseInt(minSaleNum) > Integer.parseInt(inventory)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Selects the first category. initData1 may move the selection right after this call.
     */
    public void initMenuData() {
        setSelectItem(0);
    }

    public void setGridViewW() {
        int size = categoryMenuGV.getAdapter().getCount();
        View v = categoryMenuGV.getAdapter().getView(0, null, categoryMenuGV);
        v.measure(0, 0);
        // Width is 80dp per item plus 3px gaps between items. If 80dp converts to 240px, four
        // items give 4×240 + 3×3 = 969px.
        int w = Util.dpToPx(getResources(), 80) * size + (size - 1) * 3;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                w, LinearLayout.LayoutParams.WRAP_CONTENT);
        categoryMenuGV.setLayoutParams(params);
    }

    /**
     * Marks exactly index num as selected and clears the rest. An out-of-range num leaves nothing
     * selected.
     */
    public void setSelectItem(int num){
        for(int i=0;i<category.size();i++){
            if(i == num){
                category.get(i).setSelect(true);
            }else{
                category.get(i).setSelect(false);
            }
        }
        categoryMenuGVAdapter.notifyDataSetChanged();
        recyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Posts with no parameters to the new-product banner URL and only logs the result; nothing is
     * stored or shown.
     */
    public void sendBannerDataReq(){
        String url = HttpClentLinkNet.getInstants().getProductNewBannerUrl();
        AjaxParams params = new AjaxParams();

        TConstants.printTag("61,banner Url : "+url);

        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
                new AjaxCallBack<Object>(){
                    @Override
                    public void onLoading(long count, long current) {
                        super.onLoading(count, current);
                    }

                    @Override
                    public void onSuccess(Object t) {
                        if (t != null) {
                            String s = String.valueOf(t);
                            TConstants.printTag("新品banner返回: "+s);
                        } else {
                            TConstants.printTag("新品banner数据返回为空");
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        TConstants.printTag("新品banner数据返回错误");
                    }
                });
    }



    /**
     * Replaces bannerList with the reply's "acts" list. An empty list sets haveAction to false,
     * and only onCreateView sets it back to true.
     */
    public void initBannerData(JsonResult<GroupBuyItem> jr){
        bannerList.clear();
        bannerList.addAll((ArrayList<GroupBannerItem>) jr.getRetMap1().get(
                "acts"));
        if (bannerList.size() == 0)
            haveAction = false;

    }

    /**
     * Replaces menus with the reply's "menus" list. Tiles and menuClickListener read the new
     * entries on their next tap.
     */
    public void initMenuData(JsonResult<GroupBuyItem> jr) {
        menus.clear();
        menus.addAll((ArrayList<MenuItem>) jr.getRetMap1().get("menus"));
    }



    /*
     * 构造广告页面
     */
    public void initBannerData() {

        // The placeholder keeps the carousel at one page. Because haveAction is false in that
        // case, it shows the local drawable and does not react to taps.
        if(bannerList.size() < 1){					// 没有活动时加入一个空的占位banner
            GroupBannerItem bi = new GroupBannerItem();
            bi.setId("");
            bi.setImg_url("");
            bannerList.add(bi);
        }
        int num = bannerList.size();
        TConstants.printTag("banner个数：" + num);

        // New lists on each call, so a rebuild does not keep views or dots from an earlier
        // carousel.
        imageViews = new ArrayList<ImageView>();
        dots = new ArrayList<ImageView>();

        dotList = new ArrayList<ImageView>();

        // Dots must be created before addDynamicView, which copies dots into dotList by index.
        initDots(bannerList.size());

        addDynamicView();
        // A new adapter and page listener replace any earlier ones. The listener's oldPosition
        // starts again at 0, which matches the dot initDots focuses.
        adViewPager.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
        // 设置一个监听器，当ViewPager中的页面改变时调用
        adViewPager.setOnPageChangeListener(new MyPageChangeListener());

        // Each call creates a new executor and schedules a new ScrollTask.
        startAd();
    }

    /**
     * Removes the old dots, then adds num dots, each 5dp square with 1.5dp margins on both sides.
     * Only the first dot starts as focused.
     */
    public void initDots(int num){
        dotLayout.removeAllViews();
        for(int i=0;i<num;i++){
            ImageView dotImg = new ImageView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    Util.dip2px(activity, 5), Util.dip2px(activity, 5));
            params.leftMargin = Util.dip2px(activity, 1.5f);
            params.rightMargin = Util.dip2px(activity, 1.5f);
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

    /***
     * 动态添加View
     */
    private void addDynamicView() {
        // 动态添加图片和下面指示的圆点
        // 初始化图片资源
        for (int i = 0; i < bannerList.size(); i++) {
            // One ImageView per banner, in banner order. MyAdapter later fetches it by the same
            // index.
            ImageView imageView = new ImageView(activity);
            TConstants.printTag("加载url："+bannerList.get(i).getImg_url());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // While there are no real activities, the local drawable is shown instead of loading
            // the placeholder's empty URL.
            if (haveAction) {
                loader.displayImage(bannerList.get(i).getImg_url(), imageView, options);
            } else {
                imageView.setImageResource(R.drawable.new_pro1);
            }
            imageViews.add(imageView);
            // The guard keeps dot lookups within range if dots is shorter than bannerList.
            if (i < dots.size()) {
                dots.get(i).setVisibility(View.VISIBLE);
                dotList.add(dots.get(i));
            }
        }
    }

    /**
     * 开始轮播图切换
     */
    private void startAd() {
        // ScrollTask runs on this executor's thread, not the UI thread. The first tick comes 5
        // seconds after start, then one every 5 seconds.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // 每五秒钟切换一次图片显示
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 5, 5, TimeUnit.SECONDS);
    }

    /**
     * 轮播图切换任务
     */
    private class ScrollTask implements Runnable {
        @Override
        public void run() {
            // Locks on adViewPager and wraps the index: with 3 images, index 2 goes to 0. It then
            // posts message 1003 to the handler.
            synchronized (adViewPager) {
                currentItem = (currentItem + 1) % imageViews.size();
                handler.sendEmptyMessage(1003);
            }
        }
    }

    /**
     * ViewPager的监听器
     * 当ViewPager中页面的状态发生改变时调用
     *
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Dot currently focused. It starts at 0 to match initDots.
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
            // Keeps currentItem in step with swipes, so the next automatic step continues from the
            // page the user chose.
            GroupBuyFragment1.this.currentItem = position;
            GroupBannerItem item = bannerList.get(position);
            // Unfocuses the previous dot before focusing the new one, so exactly one dot is
            // highlighted.
            dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
            dots.get(position).setBackgroundResource(R.drawable.dot_focused);
            oldPosition = position;

        }
    }
    /**
     * 填充ViewPager页面的适配器
     *
     */
    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // One page per banner. addDynamicView builds one ImageView per banner, so imageViews
            // has the same size.
            return bannerList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reuses the prebuilt ImageView for this position instead of creating one. destroyItem
            // removes it, and it can be added back later.
            ImageView iv = imageViews.get(position);
            ((ViewPager) container).addView(iv);
            final GroupBannerItem adDomain = bannerList.get(position);
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent;
                    // A banner tap opens the web page only when real activities exist and act_url
                    // is not empty (per isEmpty2). It passes pagetype 6, the banner name and the
                    // URL.
                    if (haveAction && !StringUtils.isEmpty2(adDomain.getAct_url())) {
                        intent = new Intent(activity, HtmlPageActivity.class);
                        intent.putExtra("pagetype", 6);
                        intent.putExtra("title", adDomain.getName());
                        intent.putExtra("htmlurl", adDomain.getAct_url());
                        TConstants.printTag("活动参数： url : " + adDomain.getAct_url());
                        startActivity(intent);
                    }
                }
            });
            return iv;
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView((View) arg2);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The page views serve as their own keys, because instantiateItem returns the view
            // itself.
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved; the carousel is rebuilt from bannerList instead.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public void finishUpdate(View arg0) {
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {

    }


    @Override
    public void onHeaderRefresh(PullToRefreshView view) {

    }

    @Override
    public void onRefresh(int id) {
        // Pull-down steps back one page instead of reloading page 1. At page 1 it does nothing.
        // Example: page 3 becomes 2, and setAllItemData then keeps the first two pItems entries
        // and adds page 2's goods.
        if (pageIndex > 1) {
            pageIndex--;
            upAction = 1;
            isRefresh = true;
            sendDataReq();
        }
    }

    @Override
    public void onLoadMore(int id) {
        // No further pages are requested once a reply has come back with no goods.
        if(items != null && items.size() == 0)return;
        if (canLoadMore()) {
            // Page moves forward, and with isRefresh false the new goods are added after the
            // existing ones in pItems.
            pageIndex++;
            upAction = 0;
            isRefresh = false;
            sendDataReq();
        }
    }

    /**
     * Page count is totalnum divided by pageSize, rounded up. With nums "25" and pageSize 12 that
     * is 2 + 1 = 3, so load-more works on pages 1 and 2 but not on 3.
     */
    public boolean canLoadMore(){
        if (!StringUtils.isEmpty(nums)) {
            // An empty nums returns false. A non-numeric value throws from Integer.parseInt.
            int num = Integer.parseInt(nums);
            int allPage = num / pageSize + (num % pageSize == 0 ? 0 : 1);
            if (pageIndex < allPage) {
                return true;
            }
        }
        return false;
    }

}
