/*
 * Shows a paged, sortable and searchable list of material items loaded from the server, and
 * handles the share, like and download actions on each item. sendSort2DataReq posts the page, sort
 * order and keyword, and its callback passes the parsed result to setData1, which replaces the
 * list and rebuilds the adapter. On failure, upAction is used to undo the page change and the
 * retry panel is shown. Like, share and download results go through sendMenuButReq and
 * handlerMenuPressMsg, which update local counters with updateNum. Downloads run in a started
 * service and report back through DownSuccessReceiver, which clears uploadLock and, on the share
 * path, sends up to nine downloaded images in one multi-image intent.
 */
package com.dorberix.cn.materialcenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WFragment;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.materialdetail.MaterialDetailParseUtil;
import com.dorberix.cn.materialdetail.ScrollViewExtend;
import com.dorberix.cn.materialdetail.downimg.DownService;
import com.dorberix.cn.materialdetail.downimg.DownService1;
import com.dorberix.cn.materialupload.MaterialUploadActivity;
import com.dorberix.cn.model.CategoryItem;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.share_menu.ShareModel;
import com.dorberix.cn.share_menu.SharePopupWindow;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.view.MyListView;
import com.dorberix.cn.view.PullToRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 素材中心
 */
public class MaterialCenterFragment extends WFragment implements MaterialCenterSort2Adapter.MaterailCenterMenuCallBack, View.OnClickListener, TypeSpinerAdapter.IOnItemSelectListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener, PlatformActionListener, SharePopupWindow.SharePlatformListener {
    /**
     * Both are set in onAttach and used by every dialog, request and service start, so they must
     * be set before onCreateView runs.
     */
    private Context context;
    private Activity activity;
    private View view;

    private ImageView backImg;
    private ImageView mcMenuBut;
    private TextView searchBut;
    private ImageView clearBut;
    private EditText searchWord;
    private TextView selectType;
    private TextView materialNum;
    private View typeLayout;

    private PullToRefreshView sort2PullRefresh;
    private ScrollViewExtend sort2ScrollExtend;
    private MyListView listView;
    private MaterialCenterSort2Adapter sort2Adapter;
    private LinearLayout loadFail;
    /**
     * Each index here is also the sort id: initSortingData turns it into a cat_id, and
     * sendSort2DataReq maps 0 to 3 onto pass_time, praise_times, transpond_times and
     * downloads_times in that order.
     */
    private String[] sortingStr = {"更新时间", "点赞最多", "分享最多", "下载最多"};
    /**
     * Index of the current sort, changed only by onItemClick and passed as catId on every list
     * request.
     */
    private int sortId;
    private TypePopWindow mSpinerPopWindow;
    private TypeSpinerAdapter mAdapter1;
    private ArrayList<CategoryItem> sortCategory;
    /**
     * The keyword that is sent. Back navigation and the unfiltered refresh paths send an empty
     * string instead.
     */
    private String searchWordStr;
    /**
     * True while a submitted search is waiting for its reply. setData1 reads it to show the
     * "nothing found" message when the reply list is empty.
     */
    private boolean searchAction;
    /**
     * Status and paging fields of the last list reply. setData1 clears the old map, then replaces
     * it.
     */
    private HashMap<String, String> sort2RetMap;
    private ArrayList<MaterialSort2Item> sort2Item; // 数据集

    /**
     * Total item count as a string from the reply's "totalnum". canLoadMore parses it to decide
     * whether a next page exists.
     */
    private String totalNum;
    /**
     * Kept as a string because it is sent as a request parameter. canLoadMore parses it back to
     * 12.
     */
    private String pageSize = "12";
    private String totalPage;
    /**
     * One-based page number. The refresh handlers change it before the request, and the failure
     * paths undo that change.
     */
    private int pageIndex;
    /**
     * Records which refresh moved the page: -1 for none, 1 after a header refresh moved back a
     * page, 0 after a footer refresh moved forward. The failure callbacks apply the opposite step.
     */
    private byte upAction;

    private static final int LOAD_DATA_FAIL = 100;

    /**
     * Runs UI work from message codes: LOAD_DATA_FAIL shows the retry panel, 1002 asks the user to
     * install the client after a share error on platform 3, 1003 reports the download folder, and
     * 1004 closes the wait dialog opened for a share download.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case LOAD_DATA_FAIL:
                    loadFail.setVisibility(View.VISIBLE);
                    break;
                case 1002:
                    DialogShow.showMessage(context, "请先安装微博客户端！");
                    break;
                case 1003:
                    // downDir is set by DownSuccessReceiver just before it posts this message.
                    DialogShow.showMessage(context, "图片已保存至：" + downDir);
                    break;
                case 1004:
                    if (DialogUtils.isShowWaitDialog()) {
                        DialogUtils.dismissDialog();
                    }
                    break;
            }
        }
    };

    /**
     * 1 means search results are shown and the back icon is visible; 2 means the plain list is
     * shown. onCreateView starts it at 2.
     */
    private int searchState;

    /**
     * Downloaded image files picked for sharing. DownSuccessReceiver clears it, and
     * shareDownloadedFiles refills it with at most nine files.
     */
    private ArrayList<File> files;
    /**
     * Read once when the view is created, then sent with every list, menu and download request.
     */
    private String userId;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TConstants.printTag1("进入分享...");
        // Inflated without a parent; the fragment system attaches the returned view.
        view = inflater.inflate(R.layout.material_center_fragment_layout, null);
        searchWordStr = "";
        searchAction = false;
        searchState = 2;
        userId = SharePreferenceDataUtil.getSharedStringData(context, "user_id");

        files = new ArrayList<>();

        shareNames = new ArrayList<>();
        sort2Item = new ArrayList<>();
        sortCategory = new ArrayList<CategoryItem>();
        // Starts at -1 so that a failed first load leaves pageIndex at 1.
        upAction = -1;
        pageIndex = 1;
        // Must run before initView, because initView gives sortCategory to the spinner adapter and
        // expects it to be filled.
        initSortingData();
        initView(view);
        // searchState is 2 here, so the back icon starts out invisible.
        setBackVisible();
        return view;
    }

    public void initView(View view) {
        backImg = (ImageView) view.findViewById(R.id.materialcenter_fragment_back_img);
        mcMenuBut = (ImageView) view.findViewById(R.id.materialcenter_fragment_menu_btn);
        backImg.setOnClickListener(this);
        mcMenuBut.setOnClickListener(this);

        searchBut = (TextView) view.findViewById(R.id.materialcenter_fragment_search_but);
        searchBut.setOnClickListener(this);
        clearBut = (ImageView) view.findViewById(R.id.materialcenter_fragment_clear_but);
        clearBut.setOnClickListener(this);
        searchWord = (EditText) view.findViewById(R.id.materialcenter_fragment_search_name);
        searchWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the box holds text, so it hides again after
                // clearing or after onClick empties the box.
                if (s.length() > 0) {
                    clearBut.setVisibility(View.VISIBLE);
                } else {
                    clearBut.setVisibility(View.GONE);
                }
            }
        });

        selectType = (TextView) view.findViewById(R.id.materialcenter_fragment_selecttype);
        selectType.setOnClickListener(this);

        mAdapter1 = new TypeSpinerAdapter(context);
        // Selects the first entry, which matches sortId 0 set by initSortingData.
        mAdapter1.refreshData(sortCategory, 0);
        mSpinerPopWindow = new TypePopWindow(context);
        mSpinerPopWindow.setAdatper(mAdapter1);
        // Picking an entry calls back into onItemClick, which re-sorts and reloads.
        mSpinerPopWindow.setItemListener(this);

        typeLayout = view.findViewById(R.id.type_layout);

        sort2PullRefresh = (PullToRefreshView) view.findViewById(R.id.materialcenter_fragment_sort2_pullview);
        sort2PullRefresh.setOnFooterRefreshListener(this);
        sort2PullRefresh.setOnHeaderRefreshListener(this);
        sort2ScrollExtend = (ScrollViewExtend) view.findViewById(R.id.materialcenter_fragment_scroll_extend);
        listView = (MyListView) view.findViewById(R.id.materialcenter_fragment_listview);
        // This adapter is never put on the list view. setData1 builds a fresh adapter over
        // sort2Item and attaches it once a non-empty page arrives.
        sort2Adapter = new MaterialCenterSort2Adapter(context, activity, sort2Item);
        sort2Adapter.setMenuCallBack(this);
        listView.setSetCountH(true);
        listView.setClickable(true);
        listView.setFocusable(true);

        materialNum = (TextView) view.findViewById(R.id.materialcenter_fragment_goods_num);
        loadFail = (LinearLayout) view.findViewById(R.id.materialcenter_fragment_load_fail_lly);
        loadFail.setOnClickListener(this);
    }

    /**
     * Builds one CategoryItem per label, with cat_id "0" to "3", and marks only the first as
     * selected, so the default order is update time.
     */
    public void initSortingData() {
        for (int i = 0; i < sortingStr.length; i++) {
            CategoryItem temp = new CategoryItem();
            temp.setCat_id(i + "");
            temp.setCat_name(sortingStr[i]);
            if (i == 0) {
                temp.setSelect(true);
            }
            sortCategory.add(temp);
        }
        sortId = 0;
    }

    private DownSuccessReceiver downReceiver;

    @Override
    public void onResume() {
        super.onResume();
        TConstants.printTag1("进入分享 onResume()...");
        MobclickAgent.onPageStart("share page");
        // Registers the download-finished receiver only once. onDestroy unregisters it and sets it
        // to null, so a later onResume registers it again.
        if (downReceiver == null) {
            downReceiver = new DownSuccessReceiver();
            IntentFilter filter = new IntentFilter("com.dorberix.cn.down");
            activity.registerReceiver(downReceiver, filter);
        }

        // Loads only while the list is empty, so coming back to this screen keeps the page that is
        // already shown.
        if (0 == sort2Item.size()) {
            sendSort2DataReq(sortId, searchWordStr);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("share page");
    }

    @Override
    public void onDestroy() {
        if (downReceiver != null) {
            activity.unregisterReceiver(downReceiver);
            downReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Sends one list request for the current pageIndex; callers set pageIndex and upAction first.
     * An unknown catId leaves order_type empty. For example, catId 2 sends order_type
     * "transpond_times".
     */
    public void sendSort2DataReq(int catId, String word) {

        // Skips a second wait dialog when a caller such as the retry click has already shown one.
        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(context, "加载中...");

        }

        String order_type = "";
        switch (catId) {
            case 0:
                order_type = "pass_time";
                break;
            case 1:
                order_type = "praise_times";
                break;
            case 2:
                order_type = "transpond_times";
                break;
            case 3:
                order_type = "downloads_times";
                break;
            default:
                break;
        }

        String url = HttpClentLinkNet.getInstants().getMaterialCenterPath2();
        AjaxParams params = new AjaxParams();
        params.put("page", pageIndex + "");
        params.put("pageSize", pageSize);
        params.put("order_type", order_type);
        params.put("material_des", word);
        params.put("user_id", userId);
        TConstants.printSend("接口57，素材中心：" + url);
        TConstants.printSend("参数： page: " + pageIndex + " pageSize: " + pageSize + " order_type: " + order_type + " title: " + word + " user_id: " + userId);
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                // A null reply is handled the same way as a network failure below.
                if (t != null) {
                    String s = String.valueOf(t);
                    setData1(MaterialCenterDataParseUtil.parseMaterialCenterData1(s));
                } else {
                    searchAction = false;
                    // Undoes the page move from the refresh handlers. If a footer refresh moved
                    // from page 3 to 4 (upAction 0), failure brings pageIndex back to 3. If a
                    // header refresh moved from 3 to 2 (upAction 1), failure brings it back to 3.
                    if (upAction == 1) {
                        pageIndex++;
                    } else if (upAction == 0) {
                        pageIndex--;
                    }
                    handler.sendEmptyMessage(LOAD_DATA_FAIL);
                    // Both pull indicators are stopped, since either refresh may have started this
                    // request.
                    sort2PullRefresh.onHeaderRefreshComplete("");
                    sort2PullRefresh.onFooterRefreshComplete();
                    if (DialogUtils.isShowWaitDialog()) {
                        DialogUtils.dismissDialog();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                searchAction = false;
                if (upAction == 1) {
                    pageIndex++;
                } else if (upAction == 0) {
                    pageIndex--;
                }
                handler.sendEmptyMessage(LOAD_DATA_FAIL);
                sort2PullRefresh.onHeaderRefreshComplete("");
                sort2PullRefresh.onFooterRefreshComplete();
                if (DialogUtils.isShowWaitDialog()) {
                    DialogUtils.dismissDialog();
                }

            }
        });
    }


    /**
     * Handles a parsed list reply. It closes the wait dialog, stores the reply map and, when the
     * status is "200", updates the total label and replaces the list with the new page. Any other
     * status shows the retry panel.
     */
    public void setData1(JsonResult<MaterialSort2Item> jr) {
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
        if (sort2RetMap != null) {
            sort2RetMap.clear();
        }

        sort2RetMap = jr.getRetMap();
        if ("200".equals(sort2RetMap.get("status_code"))) {
            if (sort2RetMap != null) {
                totalNum = sort2RetMap.get("totalnum");
                totalPage = sort2RetMap.get("totalpage");
            }
            materialNum.setText("共" + totalNum + "个商品素材");
            if (searchAction) {
                // An empty search result clears the list and returns at once, before searchState
                // is set and before searchAction is reset.
                if (jr.getList().size() == 0) {

                    sort2Item.clear();
                    sort2Adapter.notifyDataSetChanged();
                    TConstants.printTag("setData1 搜索...");
                    DialogShow.showMessage(context, "亲，您搜索的相关内容不存在！");
                    sort2PullRefresh.onHeaderRefreshComplete("");
                    sort2PullRefresh.onFooterRefreshComplete();
                    return;
                }
                // The first non-empty search result turns on search mode, which makes the back
                // icon leave the search.
                searchState = 1;
                searchAction = false;
            }
            if (jr.getList().size() == 0) {
                sort2Item.clear();
                sort2Adapter.notifyDataSetChanged();
                sort2PullRefresh.onHeaderRefreshComplete("");
                sort2PullRefresh.onFooterRefreshComplete();
            } else {

                TConstants.printTag("素材个数：" + jr.getList().size());
                // Each page replaces the previous one rather than adding to it, so the list holds
                // one page at a time.
                sort2Item.clear();
                sort2Item.addAll(jr.getList());
                // A new adapter is built each time, and the menu callback must be set again so the
                // item buttons still call shareBut, goodBut and downBut here.
                sort2Adapter = new MaterialCenterSort2Adapter(context, activity, sort2Item);
                sort2Adapter.setMenuCallBack(this);
                // Sets the height before the adapter because the list sits inside a scroll view
                // and needs its full height. For example, 3 rows of 100 px with a 2 px divider
                // give 300 + 2*3 = 306 px.
                setListViewHeight1(listView, sort2Adapter, sort2Item.size());
                listView.setAdapter(sort2Adapter);
                // Scrolls back to the top so the new page starts at its first item.
                sort2ScrollExtend.smoothScrollTo(0, 0);
                sort2PullRefresh.onFooterRefreshComplete();
                sort2PullRefresh.onHeaderRefreshComplete("");
            }
        } else {
            TConstants.printResponseError("MaterialCenterFragment: setData1() : ", sort2RetMap);
            sort2PullRefresh.onHeaderRefreshComplete("");
            sort2PullRefresh.onFooterRefreshComplete();
            handler.sendEmptyMessage(LOAD_DATA_FAIL);

        }
    }

    /**
     * Logs the thumbnail URL of every image with its material index and image index. The image
     * total is counted only locally.
     */
    public void testCountNum(ArrayList<MaterialSort2Item> list) {
        int imgs = 0;
        for (int i = 0; i < list.size(); i++) {
            ArrayList<MaterialSort2ImgItem> img = list.get(i).getImages();
            imgs = imgs + img.size();
            for (int z = 0; z < img.size(); z++) {
                TConstants.printTag("素材id: " + i + " 缩阅图索引：" + z + "  : " + img.get(z).getThumb_url());
            }
        }
    }

    /**
     * Measures each row of the attached adapter without size limits and adds up the heights, then
     * adds a divider between each pair of rows and passes the result through Util.dip2px to
     * setCurheight. For example, 3 rows of 100 with divider 2 give 300 + 2*2 = 304 before
     * conversion.
     */
    public void setListViewHeight(MyListView listView) {

        MaterialCenterSort2Adapter adapter = (MaterialCenterSort2Adapter) listView.getAdapter();
        if (adapter != null) {
            TConstants.printTag("商品素材详情列表个数：" + adapter.getCount());
        }

        int totalHeight = 0;
        int len = adapter.getCount();
        for (int i = 0; i < len; i++) {
            View view = adapter.getView(i, null, listView);
            if (view == null) {
                TConstants.printTag("索引：" + i + " 为空...");
            }
            view.measure(0, 0);
            TConstants.printTag("高度：" + i + " : " + view.getMeasuredHeight());
            totalHeight += view.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();

        TConstants.printTag(" 总高度： " + totalHeight + " listView间隔：" + listView.getDividerHeight() + " listview count :  " + listView.getCount());
        int allH = totalHeight + (listView.getDividerHeight() * (listView.getCount() - 1));
        params.height = Util.dip2px(context, allH);
        TConstants.printTag(" 加上间隔后的总高度： " + params.height);
        listView.setCurheight(params.height);
    }

    /**
     * Adds up the measured heights of the first count rows of the given adapter, plus one divider
     * per row, and sets the result as a pixel height with no unit conversion.
     */
    public void setListViewHeight1(MyListView listView, BaseAdapter adapter, int count) {
        int totalHeight = 0;

        for (int i = 0; i < count; i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * count;
        listView.setLayoutParams(params);
    }

    /**
     * Set by clickPlatform. Value 1 starts the download-then-share path, value 3 is checked in
     * onError, and the value is sent as transpond_status when a share is reported.
     */
    private int platformIndex;
    /**
     * Blocks repeated like taps until the like request answers or fails.
     */
    private boolean pressGood;
    /**
     * Set by shareBut and read again after the share finishes, when the share is reported and the
     * images are downloaded.
     */
    private String shareMaterialId;
    private String goodId;
    /**
     * True means the next like request adds a like (praise_type "1"); false means it removes one
     * (praise_type "2").
     */
    private boolean praise;
    private ArrayList<String> shareNames;
    private String shareGoodsId;

    /**
     * Finds the item with this material_id and collects its share content: the first image's link
     * URL, the title, the description and the short goods URL. Items with status "0" or "2" are
     * refused with a notice. If no item matches, the popup still opens, with empty fields.
     */
    @Override
    public void shareBut(String material_id) {
        TConstants.printTag("素材中心-点击分享");
        String imgPath = "", title = "", text = "", url = "";
        shareGoodsId = "";
        for (int i = 0; i < sort2Item.size(); i++) {
            MaterialSort2Item mdi = sort2Item.get(i);
            if (material_id.equals(mdi.getMaterial_id())) {
                if ("0".equals(mdi.getStatus()) || "2".equals(mdi.getStatus())) {
                    DialogShow.dialogShow3(context, "提示", "审核通过的素材才能分享", null);
                    return;
                }
                if (mdi.getImages().size() > 0) {
                    imgPath = mdi.getImages().get(0).getLink_url();
                }
                title = mdi.getTitle();
                text = mdi.getDescription();
                url = mdi.getGood_short_url();
                shareGoodsId = mdi.getGoods_id();
                break;
            }
        }
        shareMaterialId = material_id;
        TConstants.printTag1("分享参数： imgPath : " + imgPath + " title : " + title + " text : " + text + " url : " + url);
        showPopWindow(imgPath, title, text, url);
        TConstants.printTag("分享按钮... " + material_id);
    }

    /**
     * Sends a like toggle unless one is already waiting. An item whose apraise_status is "1" sets
     * praise to false, so the request removes the like; any other value adds a like. If no item
     * matches, the request is still sent, with an empty goods id and the previous praise value.
     */
    @Override
    public void goodBut(String material_id) {

        if (!pressGood) {
            TConstants.printTag("点赞按钮... " + material_id);
            String goodsIdStr = "";
            for (int i = 0; i < sort2Item.size(); i++) {
                if (material_id.equals(sort2Item.get(i).getMaterial_id())) {
                    if ("0".equals(sort2Item.get(i).getStatus()) || "2".equals(sort2Item.get(i).getStatus())) {
                        DialogShow.dialogShow3(context, "提示", "审核通过的素材才能收藏", null);
                        return;
                    }

                    TConstants.printTag("点击菜单参数praise ：" + sort2Item.get(i).getApraise_status());
                    goodsIdStr = sort2Item.get(i).getGoods_id();
                    TConstants.printTag("点击菜单参数goodsIdStr ：" + sort2Item.get(i).getGoods_id());
                    if ("1".equals(sort2Item.get(i).getApraise_status())) {
                        TConstants.printTag("点击菜单参数praise ：1");
                        praise = false;
                    } else {
                        TConstants.printTag("点击菜单参数praise ：2");
                        praise = true;
                    }

                }
            }
            pressGood = true;
            // Type 2 is the like action. platformIndex is passed along, but sendMenuButReq only
            // uses it for type 1.
            sendMenuButReq(2, material_id, goodsIdStr, platformIndex + "");
        } else {
            TConstants.printTag("不要重复点击点赞按钮... " + material_id);
        }
    }

    /**
     * Starts DownService with every image link of the item, but only while uploadLock is 0. The
     * lock is set to 1 right after the service starts, and DownSuccessReceiver sets it back to 0,
     * so only one download runs at a time.
     */
    @Override
    public void downBut(String material_id) {
        if (0 == uploadLock) {
            TConstants.printTag("下载按钮... " + material_id);
            for (int i = 0; i < sort2Item.size(); i++) {
                if (material_id.equals(sort2Item.get(i).getMaterial_id())) {
                    ArrayList<MaterialSort2ImgItem> imgs = sort2Item.get(i).getImages();
                    ArrayList<String> urlList = new ArrayList<>();

                    for (int j = 0; j < imgs.size(); j++) {
                        urlList.add(imgs.get(j).getLink_url());
                    }
                    TConstants.printTag("下载图片个数： " + urlList.size());
                    String goodsIdStr = sort2Item.get(i).getGoods_id();

                    Intent intent = new Intent(activity, DownService.class);

                    Bundle bundle = new Bundle();

                    // The URL list goes inside a nested Bundle under "downbundle"; the ids are
                    // plain extras.
                    bundle.putStringArrayList("urllist", urlList);
                    intent.putExtra("downbundle", bundle);
                    intent.putExtra("user_id", userId);
                    intent.putExtra("goods_id", goodsIdStr);
                    intent.putExtra("material_id", material_id);

                    activity.startService(intent);
                    uploadLock = 1;
                    break;
                }
            }
        } else {
            DialogShow.showMessage(context, "正在下载中");
        }
    }

    private String downDir;

    /**
     * Lists the download folder and keeps the files whose names appear in shareNames, up to nine.
     * The break only leaves the inner loop, but the size check stops further adds. For example, 12
     * matching files give 9. Nothing is sent when no file matches.
     */
    public void shareDownloadedFiles(String path) {
        File file = new File(path);
        if (file.isDirectory()) {
            File[] fileList = file.listFiles();
            TConstants.printTag1("缓存中的文件数：" + fileList.length);
            for (int i = 0; i < fileList.length; i++) {
                for (int j = 0; j < shareNames.size(); j++) {
                    if (shareNames.get(j).equals(fileList[i].getName())) {
                        if (files.size() >= 9) {
                            break;
                        }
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
     * Starts a fixed external activity, named by component, with ACTION_SEND_MULTIPLE. It sends
     * the chosen files as image URIs and the text chosen in the share popup under "Kdescription".
     */
    public void shareToWechatMoments() {
        TConstants.printTest("素材中心-朋友圈启动");
        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putExtra("Kdescription", textDes);
        ArrayList<Uri> imageUris = new ArrayList<>();

        for (File f : files) {
            imageUris.add(Uri.fromFile(f));
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        startActivity(intent);
    }

    /**
     * Created lazily once and reused for later shares. Its listeners are set again on every show.
     */
    private SharePopupWindow share;
    private boolean isShareing;
    /**
     * 0 when no download service is running, 1 while one is running. Both downBut and downBut1
     * check it, and DownSuccessReceiver resets it.
     */
    private int uploadLock;

    public void showPopWindow(String imageUrl, String title, String text, String url) {

        // Stops ShareSDK before opening the popup.
        ShareSDK.stopSDK(context);
        if (share == null) {
            share = new SharePopupWindow(context);
        }
        share.setPlatformActionListener(this);


        ShareModel model = new ShareModel();

        model.setImageUrl(imageUrl);
        model.setText(text);
        model.setTitle(title);
        model.setUrl(url);

        share.initShareParams(model);
        share.showShareWindow();
        share.setPlatformListener(this);
        // Shows the popup at the bottom centre of the fragment's root layout.
        share.showAtLocation((View) view.findViewById(R.id.material_center_fragment_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /*
   *  菜单按钮请求
   *  param : transpond,praise,download
   * */
    public void sendMenuButReq(final int type, final String materialId, String goodsIdStr, String platformnum) {
        // Reports a menu action for one material: type 1 sends "transpond", 2 sends "praise", 3
        // sends "download", and any other type falls back to "praise".
        String url = HttpClentLinkNet.getInstants().getMaterialDetailItemMenuPath();
        String param = "praise";
        if (type == 1) {
            param = "transpond"; //transpond，praise，download
        } else if (type == 2) {
            param = "praise";
        } else if (type == 3) {
            param = "download";
        }

        AjaxParams params = new AjaxParams();
        params.put("material_id", materialId);
        params.put("param", param);
        params.put("user_id", userId);
        params.put("goods_id", goodsIdStr);
        // For likes, the praise flag set in goodBut selects adding (1) or removing (2).
        if (type == 2) {
            if (praise) {
                TConstants.printTag("点击菜单参数praise_type ：1");
                params.put("praise_type", "1");
            } else {
                TConstants.printTag("点击菜单参数praise_type ：2");
                params.put("praise_type", "2");
            }
        }

        // Only share reports carry the chosen platform index.
        if (type == 1) {
            params.put("transpond_status", platformnum);
        }
        TConstants.printTag("点击菜单参数url: " + url);
        TConstants.printTag("点击菜单参数：material_id: " + materialId + " param: " + param + " user_id: " + userId + " user_id: " + goodsIdStr);
        // Final copies so the callback can pass the action type and id on to handlerMenuPressMsg.
        final int butType = type;
        final String mId = materialId;
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                if (t != null) {
                    String s = String.valueOf(t);
                    TConstants.printTag("收藏返回：" + s);
                    handlerMenuPressMsg(butType, mId, MaterialDetailParseUtil.parseMenuItemPressData(s));
                } else {
                    TConstants.printTag("失败");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // For likes, a failed request frees pressGood so the user can tap again.
                if (type == 2) {
                    pressGood = false;
                    DialogShow.showMessage(context, "收藏失败");
                }
                TConstants.printTag("失败");
            }
        });
    }

    /**
     * Handles a menu reply. On status "200", a like frees pressGood and shows the server's msg,
     * and a download shows the save folder. Counters change only when isaddnum is "1" or "0". Any
     * other status frees pressGood for likes and shows the server's show_msg.
     */
    public void handlerMenuPressMsg(int type, String materialid, HashMap<String, String> retMap) {
        if ("200".equals(retMap.get("status_code"))) {
            switch (type) {
                case 2:
                    pressGood = false;
                    if (praise) {
                        DialogShow.showMessage(context, retMap.get("msg"));
                    } else {
                        DialogShow.showMessage(context, retMap.get("msg"));
                    }
                    break;
                case 3:
                    DialogShow.showMessage(context, "图片已保存至：" + downDir);
                    break;
                default:
                    break;
            }

            if ("1".equals(retMap.get("isaddnum")) || "0".equals(retMap.get("isaddnum"))) {
                updateNum(type, materialid);
            }


        } else {
            TConstants.printResponseError("MaterialCenterFragment: handlerMenuPressMsg() : ", retMap);
            if (type == 2) {
                pressGood = false;
            }
            DialogShow.showMessage(context, retMap.get("show_msg"));
        }
    }

    /**
     * Changes the counter for every list item with this id: shares +1, downloads +1, likes +1 or
     * -1 depending on praise, with apraise_status set to "1" or "0" to match. For example,
     * praise_times "5" with praise true becomes "6".
     */
    public void updateNum(int type, String materialid) {
        for (int i = 0; i < sort2Item.size(); i++) {
            if (materialid.equals(sort2Item.get(i).getMaterial_id())) {
                int num;
                if (type == 1) {
                    num = Integer.parseInt(sort2Item.get(i).getTranspond_times()) + 1;
                    sort2Item.get(i).setTranspond_times(String.valueOf(num));
                } else if (type == 2) {
                    if (praise) {
                        num = Integer.parseInt(sort2Item.get(i).getPraise_times()) + 1;
                        sort2Item.get(i).setApraise_status("1");
                    } else {
                        num = Integer.parseInt(sort2Item.get(i).getPraise_times()) - 1;
                        sort2Item.get(i).setApraise_status("0");
                    }
                    sort2Item.get(i).setPraise_times(String.valueOf(num));
                } else if (type == 3) {
                    num = Integer.parseInt(sort2Item.get(i).getDownloads_times()) + 1;
                    sort2Item.get(i).setDownloads_times(String.valueOf(num));
                }
            }
        }

        // sort2Adapter is the adapter attached in setData1 and shares the sort2Item list, so the
        // changed counters show at once.
        sort2Adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.materialcenter_fragment_back_img:
                // The back icon acts only in search mode: it leaves the search, empties the box
                // and the keyword, and reloads the unfiltered list with the current sort.
                if (searchState == 1) {
                    searchState = 2;
                    setBackVisible();
                    searchWord.setText("");
                    searchWordStr = "";
                    sendSort2DataReq(sortId, "");
                }
                break;
            case R.id.materialcenter_fragment_menu_btn:
                Intent intent = new Intent();
                intent.setClass(activity, MaterialUploadActivity.class);
                // Opens the upload screen with intype "1".
                intent.putExtra("intype", "1");
                startActivity(intent);
                break;
            case R.id.materialcenter_fragment_search_but:
                searchProduct();
                break;
            case R.id.materialcenter_fragment_clear_but:
                searchWord.setText("");
                searchWord.requestFocus();
                break;
            case R.id.materialcenter_fragment_selecttype:
                showSpinWindow(typeLayout);
                break;
            case R.id.materialcenter_fragment_load_fail_lly:
                // The retry click is ignored while a wait dialog is showing. It shows the dialog
                // itself, and sendSort2DataReq then skips its own. A retry in search mode sets
                // searchAction again so that empty results still show the "nothing found" message.
                if (!DialogUtils.isShowWaitDialog()) {
                    loadFail.setVisibility(View.GONE);
                    DialogUtils.showWaitDialog(activity, "加载中...");

                    if (searchState == 1) {
                        searchAction = true;
                        sendSort2DataReq(sortId, searchWordStr);
                    } else {
                        sendSort2DataReq(sortId, "");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示下拉框
     */
    private void showSpinWindow(View view) {
        // Makes the drop-down as wide as the type bar it hangs from.
        mSpinerPopWindow.setWidth(view.getWidth());
        mSpinerPopWindow.showAsDropDown(view);
    }

    /**
     * Starts a new search from page 1 with no page move recorded. An empty keyword shows a prompt
     * and sends nothing, but the page reset has already happened.
     */
    public void searchProduct() {
        searchWordStr = "";
        pageIndex = 1;
        upAction = -1;
        if (searchWord.getText() != null) {
            searchWordStr = searchWord.getText().toString();
            if (StringUtils.isEmpty(searchWordStr)) {
                DialogShow.showMessage(context, "亲，请输入搜索关键字");
            } else {
                searchState = 1;
                searchAction = true;
                setBackVisible();
                sendSort2DataReq(sortId, searchWordStr);
            }
        } else {
            DialogShow.showMessage(context, "亲，请输入搜索关键字");
        }
    }

    /**
     * The back icon stays in the layout but is invisible outside search mode, so the header keeps
     * its spacing.
     */
    public void setBackVisible() {
        if (1 == searchState) {
            backImg.setVisibility(View.VISIBLE);
        } else {
            backImg.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onItemClick(int pos) {
        TConstants.printTag("点击分类：  index : " + pos + " name : " + sortCategory.get(pos).toString());

        sortId = pos;
        searchWordStr = "";
        pageIndex = 1;
        if (searchWord.getText() != null) {
            searchWordStr = searchWord.getText().toString();
        }
        selectType.setText(sortCategory.get(pos).getCat_name());

        updateSelectType1(pos);

        sendSort2DataReq(sortId, searchWordStr);
    }

    /**
     * Marks only the chosen entry as selected and refreshes the drop-down so the highlight moves.
     */
    public void updateSelectType1(int pos) {
        for (int i = 0; i < sortCategory.size(); i++) {
            if (pos == i) {
                sortCategory.get(pos).setSelect(true);
            } else {
                sortCategory.get(i).setSelect(false);
            }
        }
        mAdapter1.notifyDataSetChanged();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (pageIndex > 1) {
            pageIndex--;
            upAction = 1;
            if (searchState == 1) {
                sendSort2DataReq(sortId, searchWordStr);
            } else {
                sendSort2DataReq(sortId, "");
            }
        } else {
            sort2PullRefresh.onHeaderRefreshComplete("");
        }

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        if (sort2Item.size() > 0) {
            if (!canLoadMore()) {
                sort2PullRefresh.onFooterRefreshComplete();
            } else {
                pageIndex++;
                upAction = 0;
                if (searchState == 1) {
                    sendSort2DataReq(sortId, searchWordStr);
                } else {
                    sendSort2DataReq(sortId, "");
                }
            }
        } else {
            sort2PullRefresh.onFooterRefreshComplete();
        }
    }

    /**
     * Works out the page count as the ceiling of totalNum divided by pageSize. For example, "30"
     * with 12 gives 2 full pages plus a remainder of 6, so 3 pages: pageIndex 2 returns true and 3
     * returns false. An empty totalNum returns false.
     */
    public boolean canLoadMore() {

        if (!StringUtils.isEmpty(totalNum)) {
            int num = Integer.parseInt(totalNum);
            int allPage = (num / Integer.parseInt(pageSize)) + ((num % Integer.parseInt(pageSize)) == 0 ? 0 : 1);
            TConstants.printTag("totalNum: " + totalNum + " pageIndex : " + pageIndex + " allPage : " + allPage);
            if (pageIndex < allPage) {
                return true;
            }
            return false;
        } else {
            return false;
        }

    }


    @Override
    public void onCancel(Platform platform, int i) {
        TConstants.printTag1(" 分享：onCancel()");
        isShareing = false;
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        TConstants.printTag1(" 分享：onComplete()");
        isShareing = false;
        // A finished share is reported to the server with the stored material, goods id and
        // platform.
        sendMenuButReq(1, shareMaterialId, shareGoodsId, platformIndex + "");
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        TConstants.printTag1(" 分享：onError()" + throwable.getMessage());
        isShareing = false;
        // Platform 1 reports the share even on error. For platform 3, the error text is parsed,
        // and if the parse returns true, message 1002 asks the user to install the client.
        if (platformIndex == 1) {
            sendMenuButReq(1, shareMaterialId, shareGoodsId, platformIndex + "");
        } else if (platformIndex == 3) {
            boolean b = MaterialDetailParseUtil.parseShareSinaData(throwable.getMessage());
            if (b) {
                handler.sendEmptyMessage(1002);
            }
        }

    }

    /**
     * The description chosen in the share popup. shareToWechatMoments sends it with the images.
     */
    private String textDes;

    @Override
    public void clickPlatform(int index, String des) {
        isShareing = true;
        platformIndex = index;
        textDes = des;
        if (platformIndex == 1) {
            downBut1(shareMaterialId);
        }
    }

    /**
     * Works like downBut but starts DownService1 with a wait dialog. It sends shareGoodsId and the
     * external cache folder as "path", so the finished broadcast takes the share branch of the
     * receiver.
     */
    public void downBut1(String material_id) {
        if (0 == uploadLock) {
            TConstants.printTest("朋友圈分享下载... " + material_id);
            for (int i = 0; i < sort2Item.size(); i++) {
                if (material_id.equals(sort2Item.get(i).getMaterial_id())) {
                    TConstants.printTest("朋友圈分享下载... 打到素材id");
                    ArrayList<MaterialSort2ImgItem> imgs = sort2Item.get(i).getImages();
                    ArrayList<String> urlList = new ArrayList<>();

                    for (int j = 0; j < imgs.size(); j++) {
                        urlList.add(imgs.get(j).getLink_url());
                    }

                    if (!DialogUtils.isShowWaitDialog()) {
                        DialogUtils.showWaitDialog(context, "加载资源中...");
                    }

                    Intent intent = new Intent(context, DownService1.class);

                    Bundle bundle = new Bundle();

                    bundle.putStringArrayList("urllist", urlList);
                    intent.putExtra("downbundle", bundle);
                    intent.putExtra("user_id", userId);
                    intent.putExtra("goods_id", shareGoodsId);
                    intent.putExtra("material_id", material_id);
                    intent.putExtra("path", activity.getExternalCacheDir().toString());
                    // goodId is logged here, but the extra that is sent is shareGoodsId.
                    TConstants.printTag("传递到下载服务中的参数： user_id : " + userId + " goods_id : " + goodId + " material_id : " + material_id);
                    activity.startService(intent);
                    uploadLock = 1;
                    break;
                }
            }
        } else {
            DialogShow.showMessage(context, "正在下载中");
        }
    }

    @Override
    public boolean isShareing() {
        return false;
    }

    /**
     * Receives the "com.dorberix.cn.down" broadcast from the download services. An operate_num of
     * 0 (the default) means a plain download; any other value means a download made for sharing.
     */
    public class DownSuccessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            TConstants.printTag("收到下载完成广播...");
            String material_id = intent.getStringExtra("material_id");
            // Stored before the branch because message 1003 and shareDownloadedFiles both read
            // downDir.
            downDir = intent.getStringExtra("save_dir");
            if (0 == intent.getIntExtra("operate_num", 0)) {
                TConstants.printTag("进入下载通道..." + " isaddnum: " + intent.getStringExtra("isaddnum"));
                // The download counter goes up only when the service reports isaddnum "1".
                if ("1".equals(intent.getStringExtra("isaddnum"))) {
                    updateNum(3, material_id);
                }
                handler.sendEmptyMessage(1003); //保存图片
            } else {
                TConstants.printTag("进入分享通道...");
                // Closes the wait dialog that downBut1 opened.
                handler.sendEmptyMessage(1004);
                // Clears the chosen files and the name list before filling them from
                // down_file_list, so files from a previous share are not sent again.
                files.clear();
                shareNames.clear();
                shareNames.addAll(intent.getStringArrayListExtra("down_file_list"));
                // The share is reported to the server before the share activity is started.
                sendMenuButReq(1, shareMaterialId, shareGoodsId, platformIndex + "");
                shareDownloadedFiles(downDir);
                isShareing = false;
            }
            // Clearing the lock in both branches lets the next download or share download start.
            uploadLock = 0;
        }
    }
}
