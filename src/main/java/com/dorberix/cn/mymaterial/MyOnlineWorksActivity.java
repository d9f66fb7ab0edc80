/*
 * Shows the signed-in user's works in a paged, searchable list and lets each row be shared, liked,
 * downloaded or deleted. LoadFram reads the user id, token, status and title and wires the views,
 * and InitView sends the first page request. Every list request goes through sendMyOpusDataReq or
 * sendOtherThreeTabDataReq, and their callbacks feed initData, which appends rows and refreshes
 * the adapter. Paging state lives in pageIndex and upAction, and search state in searchWord,
 * searchAction and searchState; the refresh, load-more, retry and back handlers all read both. Row
 * actions post through sendMenuButReq or sendDeleteReq and patch counts in items in place, while
 * downloads run in a service whose completion broadcast, caught by DownSuccessReceiver, clears
 * uploadLock and finishes any image share.
 */
package com.dorberix.cn.mymaterial;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.materialdetail.MaterialDetailGridViewItem;
import com.dorberix.cn.materialdetail.MaterialDetailItem;
import com.dorberix.cn.materialdetail.MaterialDetailParseUtil;
import com.dorberix.cn.materialdetail.ShowDescriptActivity;
import com.dorberix.cn.materialdetail.downimg.DownService;
import com.dorberix.cn.materialdetail.downimg.DownService1;
import com.dorberix.cn.materialdetail.downimg.ImageDownloadUtil;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.share.RichShareItem;
import com.dorberix.cn.share.ShareMainActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.view.CollapsibleTextView1;
import com.dorberix.cn.view.PullToRefreshView;
import com.calretix.talk.share_menu.ShareModel;
import com.calretix.talk.share_menu.SharePopupWindow;
import com.calretix.talk.view.XListView1;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Implements the adapter, list, popup and share callbacks itself, so LoadFram and showPopWindow
 * pass this same instance as the listener to each of them.
 */
public class MyOnlineWorksActivity extends WActivity implements View.OnClickListener, XListView1.ListViewHandleEvent, MyOnlineWorksAdapter.MenuCallBack,
        PlatformActionListener, Handler.Callback, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
        SharePopupWindow.SharePlatformListener, SpinerPopWindow.ClickListener, CollapsibleTextView1.DescOpClickListener, XListView1.IXListViewListener {

    private View view;
    private ArrayList<MaterialDetailItem> items;
    private MyOnlineWorksAdapter detailAdapter;
    private XListView1 listView;
    private RelativeLayout noData;
    private RelativeLayout topView;
    private LinearLayout loadFail;
    private TextView titleTV;
    private View backBut;
    private ImageView menuBut;

    /**
     * Holds the last parsed response map; initData replaces it with each list response and reads
     * status_code, good_num and good_url from it.
     */
    private HashMap<String, String> retMap;

    private TextView materialNumTV;

    /**
     * 菜单弹出代表参数
     */
    private int menuType;


    private SharePopupWindow share;
    /**
     * True from clickPlatform until a share callback, the download broadcast or onResume clears
     * it; the popup reads it through isShareing().
     */
    private boolean isShareing;

    private ImageView clearBut;
    private EditText searchEdit;
    private TextView searchBut;
    private String searchWord;
    /**
     * Set by searchContent before a keyword request and cleared when that request's response or
     * failure arrives, so initData knows to switch searchState to 1.
     */
    private boolean searchAction;

    /**
     * 代表搜索的当前状态（完成后的状态）
     * 1、代表搜索后的状态
     * 2、代表非搜索的状态
     */
    private int searchState;

    /**
     * 当前商品Id，跨页面传递参数用
     */
    private String goodId;
    /**
     * 当前商品所拥有的素材数量
     */
    private String materialNum;

    /**
     * Holds the local image files that shareDownloadedFiles gathers for a multi-image share; the
     * receiver clears it before each share download is matched, and it never grows past 9.
     */
    private ArrayList<File> files;

    /**
     * 用户Id
     */
    private String userId;
    /**
     * token
     */
    private String token;

    /**
     * Is 0 when no download service run is pending and 1 after downBut or downBut1 starts one;
     * only DownSuccessReceiver sets it back to 0, so a second tap in the meantime only shows a
     * message.
     */
    private int uploadLock;
    /**
     * Guards the like button while its request is in flight; sendMenuButReq's failure callback and
     * handlerMenuPressMsg reset it.
     */
    private boolean pressGood;
    private ImageDownloadUtil downUtil;

    /**
     * 下载后保存的路径
     */
    private String downDir;
    /**
     * Holds the material id chosen in deleteBut, which delete() reads when the popup calls back.
     */
    private String deleteItemId;

    /**
     * Popup anchored under topView by deleteBut; its ClickListener callback is this activity's
     * delete().
     */
    private SpinerPopWindow popWindow;
    private String textDes;

    /**
     * Page size sent to the server as text; canLoadMore parses it, so it must stay a positive
     * decimal integer, and LoadFram gives the list view this value plus two, which is 14.
     */
    private String pageSize = "12";
    private int perPageCount = 20;
    /**
     * 1-based page number sent as page; load-more and header refresh step it, and a failed request
     * steps it back.
     */
    private int pageIndex;

    /**
     * 按钮操作类型
     */
    private byte upAction;

    /**
     * Application context kept in a static field so the static createStableImageFile can reach the
     * external cache directory; it is null until LoadFram runs.
     */
    private static Context context;
    private ImageLoader loader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    private boolean haveLoad = false;

    //分享使用
    private DownSuccessReceiver downReceiver;
    /**
     * Index of the platform picked in the share popup; it is sent as transpond_status and decides
     * the branches in clickPlatform and onError.
     */
    private int platformIndex;
    /**
     * True when the next like request adds a like and false when it removes one; goodBut sets it
     * from the row's current status, and sendMenuButReq and updateNum read it.
     */
    private boolean praise;
    /**
     * Material and goods ids of the row being shared, kept until a share callback, the result of
     * ShareMainActivity or the download broadcast reports the share.
     */
    private String shareMaterialId;
    private String shareGoodsId;

    /**
     * Status filter taken from the launching intent and sent with every sendMyOpusDataReq.
     */
    private String mStatus;
    @Override
    protected void setId() {

    }

    /**
     * Builds all state and views; sendMyOpusDataReq reads userId, token, mStatus and pageIndex, so
     * they must be set here before the first request goes out.
     */
    @Override
    protected void LoadFram() {
        setContentView(R.layout.my_online_works_layout);
        // ShareSDK is started here and stopped in onDestroy, and it is also stopped before each
        // share popup in showPopWindow.
        ShareSDK.initSDK(this);

        items = new ArrayList<>();
        retMap = new HashMap<>();
        // Paging starts at page 1 with upAction -1, which means no page step is pending that a
        // failure would need to undo.
        pageIndex = 1;
        upAction = -1;
        menuType = 1;
        // Fills the static context used by createStableImageFile and downBut1.
        context = getApplicationContext();
        files = new ArrayList<>();
        // shareNames is created here and not at its declaration, so LoadFram must run before
        // DownSuccessReceiver fills it.
        shareNames = new ArrayList<>();
        searchWord = "";
        searchAction = false;
        // Search state 2 means the list shows unfiltered rows.
        searchState = 2;
        uploadLock = 0;
        pressGood = false;
        downUtil = ImageDownloadUtil.getInstants();
        popWindow = new SpinerPopWindow(MyOnlineWorksActivity.this, MyOnlineWorksActivity.this);
        popWindow.setClickLintener(MyOnlineWorksActivity.this);

        // user_id and token come from shared preferences and go into every list request.
        userId = SharePreferenceDataUtil.getSharedStringData(MyOnlineWorksActivity.this,
                "user_id");
        goodId = getIntent().getStringExtra("goodid");
        materialNum = getIntent().getStringExtra("materialnum");

        token = SharePreferenceDataUtil.getSharedStringData(MyOnlineWorksActivity.this,
                "token");

        materialNumTV = (TextView) findViewById(R.id.mymaterial_goods_num);
        topView = (RelativeLayout) findViewById(R.id.materialdetail_top_view);

        titleTV = (TextView) findViewById(R.id.mymaterial_title);
        if(getIntent() != null){
            titleTV.setText(getIntent().getStringExtra("title"));
        }

        backBut = findViewById(R.id.mymaterial_back_img);
        menuBut = (ImageView) findViewById(R.id.mymaterial_menu_btn);

        detailAdapter = new MyOnlineWorksAdapter(MyOnlineWorksActivity.this, items);
        detailAdapter.setMenuCallBack(this);
        listView = (XListView1) findViewById(R.id.mymaterial_listview);

        listView.setNoreset(false);
        listView.setPageNum(Integer.parseInt(pageSize) + 2);

        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        // Registers this activity for the list's onRefresh and onLoadMore callbacks.
        listView.setXListViewListener(this, 5);

        listView.setAdapter(detailAdapter);
        listView.setClickable(true);
        listView.setFocusable(true);

        noData = (RelativeLayout) findViewById(R.id.no_data_hint_layout);
        loadFail = (LinearLayout) findViewById(R.id.mymaterial_load_fail_lly);

        backBut.setOnClickListener(MyOnlineWorksActivity.this);
        menuBut.setOnClickListener(MyOnlineWorksActivity.this);
        loadFail.setOnClickListener(MyOnlineWorksActivity.this);

        clearBut = (ImageView) findViewById(R.id.my_material_clear_but);
        clearBut.setOnClickListener(MyOnlineWorksActivity.this);

        searchEdit = (EditText) findViewById(R.id.materialcenter_search_name);
        // Shows the clear button only while the search box holds text, checked after each edit.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    clearBut.setVisibility(View.VISIBLE);
                } else {
                    clearBut.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        searchBut = (TextView) findViewById(R.id.materialcenter_search_but);
        searchBut.setOnClickListener(MyOnlineWorksActivity.this);

        // The default background image shows while loading, for empty URIs and on failure; images
        // are cached in memory and on disk, and RGB_565 uses two bytes per pixel where ARGB_8888
        // uses four.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_bg_img)
                .showImageForEmptyUri(R.drawable.default_bg_img)
                .showImageOnFail(R.drawable.default_bg_img)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // ImageLoader is a process-wide singleton, so it is set up with the default configuration
        // only once.
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(this));
        }

        // sendMyOpusDataReq sends this value as the status parameter.
        mStatus = getIntent().getStringExtra("status");
    }

    /**
     * Loads page pageIndex of the unfiltered works list as soon as the views exist.
     */
    @Override
    protected void InitView() {
        //获取商品素材数据
        sendMyOpusDataReq("");

    }

    @Override
    protected void initData() {


    }

    /**
     * Only sets haveLoad and logs; the paging itself runs through onLoadMore and onFooterRefresh.
     */
    public void loadMore() {
        haveLoad = true;
        TConstants.printTag("加载更多...");
    }

    /**
     * 关闭页面触发的方法
     */
    public void finish() {
        super.finish();

    }

    /**
     * 素材请求
     */
    public void sendMyOpusDataReq(String searchKey) {
        // Posts user, token, page, page size, status and an optional keyword; a success goes to
        // initData, and a failure shows the load-fail layout and undoes the last page step.
        String url = HttpClentLinkNet.getInstants().getMyOpusUrl();

        // Shows the wait dialog only if none is up, so overlapping requests share one dialog;
        // initData or the failure callback dismisses it.
        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(MyOnlineWorksActivity.this, "加载中...");
        }

        AjaxParams params = new AjaxParams();
        params.put("user_id", userId);
        params.put("token", token);
        // An empty or null key sends no keyword, which gives the unfiltered list.
        if (!StringUtils.isEmpty(searchKey)) {
            params.put("keyword", searchKey);
        }
        params.put("page", "" + pageIndex);
        params.put("pageSize", pageSize);
        params.put("status", mStatus);
        TConstants.printTag("我的素材请求地址：" + url);
        TConstants.printTag("userId = " + userId + ",status = " + mStatus + ", pageIndex = " + pageIndex + ", pageSize =  " + pageSize);
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                // A null body is not parsed: searchAction is cleared and the dialog closed, but
                // the list and page index stay as they were.
                if (t != null) {
                    String s = String.valueOf(t);
                    TConstants.printTag("我的素材返回: " + s);
                    JsonResult<MaterialDetailItem> jr = MaterialDetailParseUtil.parseMyMaterialData(s);
                    initData(jr);
                } else {
                    TConstants.printError("我的素材详情返回为空...");
                    searchAction = false;
                    if (DialogUtils.isShowWaitDialog()) {
                        DialogUtils.dismissDialog();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                if(DialogUtils.isShowWaitDialog()){
                    DialogUtils.dismissDialog();
                }
                TConstants.printTag("我的素材返回: onFailure()");
                // Message 1001 swaps the list for the load-fail layout, and tapping that layout
                // retries.
                handler.sendEmptyMessage(1001);
                searchAction = false;
                // Reverses the step made before the request: upAction 1 came from a header refresh
                // that went back a page, 0 from a load-more that went forward, and -1 means page 1
                // was requested fresh, so nothing is reversed. For example, a load-more that moved
                // pageIndex from 2 to 3 and failed sets it back to 2.
                if (upAction == 1) {
                    pageIndex += 1;
                } else if (upAction == 0) {
                    pageIndex -= 1;
                } else if (upAction == -1) {
                }
            }
        });

    }

    /**
     * 非素材的其他请求
     */
    public void sendOtherThreeTabDataReq(int type, String searchKey) {
        // Works like sendMyOpusDataReq but posts to the other-list URL, with a param naming the
        // list and no status; types 2, 3 and 4 select praise, transpond and download.
        String url = HttpClentLinkNet.getInstants().getMyMaterialOtherUrl();
        // Any other type leaves param empty.
        String typeStr = "";
        if (type == 2) {
            typeStr = "praise";
        } else if (type == 3) {
            typeStr = "transpond";
        } else if (type == 4) {
            typeStr = "download";
        }

        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(MyOnlineWorksActivity.this, "加载中...");
        }
        AjaxParams params = new AjaxParams();
        params.put("user_id", userId);
        params.put("token", token);
        params.put("param", typeStr);
        if (!StringUtils.isEmpty(searchKey)) {
            params.put("keyword", searchKey);
        }
        params.put("page", "" + pageIndex);
        params.put("pageSize", pageSize);

        TConstants.printTag("发送请求》》 " + type + " user_id: " + userId + " , param : " + typeStr + " , keyword : " + searchKey);
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                if (t != null) {
                    String s = String.valueOf(t);
                    JsonResult<MaterialDetailItem> jr = MaterialDetailParseUtil.parseMyMaterialData(s);
                    initData(jr);
                } else {
                    TConstants.printError("我的素材详情返回为空...");
                    searchAction = false;
                    if (DialogUtils.isShowWaitDialog()) {
                        DialogUtils.dismissDialog();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                searchAction = false;
                if(DialogUtils.isShowWaitDialog()){
                    DialogUtils.dismissDialog();
                }
                handler.sendEmptyMessage(1001);
                TConstants.printError("我的素材 请求错误...");
                if (upAction == 1) {
                    pageIndex += 1;
                } else if (upAction == 0) {
                    pageIndex -= 1;
                } else if (upAction == -1) {
                }
            }
        });

    }

    /**
     * On status_code 200 it appends the rows and updates the search state, total count, empty hint
     * and goods URL; otherwise it logs, reverses the page step and shows the load-fail layout. In
     * both cases it closes the wait dialog and writes a page log entry for this class.
     */
    public void initData(JsonResult<MaterialDetailItem> jr) {

        if (retMap != null) {
            retMap.clear();
        }
        // The earlier map was cleared just above, and retMap now refers to this response's map.
        retMap = jr.getRetMap();

        if ("200".equals(retMap.get("status_code"))) {

            // Keeps the last successful response in the jr field.
            this.jr = jr;
            // Results are appended, not replaced. onRefresh, a new search and leaving the search
            // empty items before they send a request, so only a load-more page is added below the
            // rows already shown.
            items.addAll(jr.getList());
            retMap = jr.getRetMap();
            // Only the first response after searchContent sets searchState to 1, and an empty
            // result also shows a not-found message.
            if (searchAction) {
                if (items.size() == 0) {
                    DialogShow.showMessage(MyOnlineWorksActivity.this,
                            "亲，您搜索的相关内容不存在！");
                }
                searchState = 1;
                searchAction = false;
            }
            // good_num is the server's total count; canLoadMore divides it by the page size to
            // find the last page.
            materialNum = retMap.get("good_num");
            setProductMsg();
            // The empty hint follows the whole accumulated list, not just this page.
            if(items.size() == 0){
                noData.setVisibility(View.VISIBLE);
            }else{
                noData.setVisibility(View.GONE);
            }
            detailAdapter.setGoodsUrl(retMap.get("good_url"));
            // Re-attaches the adapter only if the list has none.
            if (listView.getAdapter() == null) {
                listView.setAdapter(detailAdapter);
            }
            detailAdapter.notifyDataSetChanged();
        } else {
            TConstants.printResponseError("MyMaterialActivity: initData() : ", retMap);
            // Undoes the page step as onFailure does, so a retry steps to the same page again.
            if (upAction == 1) {
                pageIndex += 1;
            } else if (upAction == 0) {
                pageIndex -= 1;
            }
            handler.sendEmptyMessage(1001);
        }

        if(DialogUtils.isShowWaitDialog()){
            DialogUtils.dismissDialog();
        }

        LogUtil.getInstants(MyOnlineWorksActivity.this).writePageLog(getClass().toString(), 3);
    }

    /**
     * Last successful list response; only initData sets it.
     */
    private JsonResult<MaterialDetailItem> jr;

    /**
     * 设置商品素材数量
     */
    public void setProductMsg() {
        // An empty or null count shows zero.
        if (!StringUtils.isEmpty(materialNum)) {
            materialNumTV.setText("共" + materialNum + "个猫秀");
        } else {
            materialNumTV.setText("共0个猫秀");
        }
    }

    /**
     * Built on the activity's thread, so it runs there; callbacks and the timeout post numbered
     * messages to change views. 1000 toggles the soft keyboard, 1001 shows the load-fail layout,
     * 1002 and 1003 show messages, and 1004 closes the wait dialog.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1000:
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput hides the keyboard when it is shown and shows it when it is
                    // hidden.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    break;

                case 1001:
                    loadFail.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    break;

                case 1002:
                    DialogShow.showMessage(MyOnlineWorksActivity.this, "请先安装微博客户端！");
                    break;

                case 1003:
                    DialogShow.showMessage(MyOnlineWorksActivity.this, "图片已保存至：" + downDir);
                    break;

                case 1004:
                    if(DialogUtils.isShowWaitDialog()){
                        DialogUtils.dismissDialog();
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Each click first copies the search box into searchWord, so the search and retry branches
        // below use the current text.
        searchWord = "";
        if (searchEdit.getText() != null) {
            searchWord = searchEdit.getText().toString();
        }

        switch (v.getId()) {
            case R.id.mymaterial_back_img:
                // In search results, back clears the search and reloads page 1 of the unfiltered
                // list instead of leaving; otherwise it closes the activity.
                if (searchState == 1) {
                    searchState = 2;
                    searchEdit.setText("");
                    searchWord = "";
                    pageIndex = 1;
                    // Rows are cleared first because initData appends.
                    items.clear();
                    detailAdapter.notifyDataSetChanged();
                    upAction = -1;
                    if (menuType == 1) {
                        sendMyOpusDataReq("");
                    } else {
                        sendOtherThreeTabDataReq(menuType, "");
                    }
                } else {
                    finish();
                }
                break;

            case R.id.materialcenter_search_but:
                searchContent();
                break;

            case R.id.mymaterial_load_fail_lly:
                if(!DialogUtils.isShowWaitDialog()){
                    // The dialog has a 15000 ms timeout; if nothing answers in time,
                    // LoadingTimeOutImpl shows the load-fail layout again.
                    DialogUtils.showWaitDialog(MyOnlineWorksActivity.this, "加载中...", 15000L);
                    DialogUtils.ltt = new LoadingTimeOutImpl();
                    // Re-applies the page step that the failure handler reversed, so the retry
                    // asks for the page that failed: a failed load-more moves forward again, and a
                    // failed header refresh moves back again.
                    if (upAction == 0) {
                        pageIndex += 1;
                    } else if (upAction == 1) {
                        pageIndex -= 1;
                    }
                    if (searchState == 1) {
                        if (menuType == 1) {
                            sendMyOpusDataReq(searchWord);
                        } else {
                            sendOtherThreeTabDataReq(menuType, searchWord);
                        }
                    } else if (searchState == 2) {
                        if (menuType == 1) {
                            sendMyOpusDataReq("");
                        } else {
                            sendOtherThreeTabDataReq(menuType, "");
                        }
                    }
                    // Shows the list again at once; if the request fails, message 1001 hides it
                    // again.
                    loadFail.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.my_material_clear_but:
                // Clears the box, and its text watcher then hides this button.
                searchEdit.setText("");
                searchEdit.requestFocus();
                searchWord = "";
                break;

            case R.id.my_material_tab_rly_1:
                // In search state the tab reloads with the box's text only when checkSearchWord
                // accepts it; otherwise it only shows a message and sends nothing.
                if (searchState == 1) {
                    if (checkSearchWord()) {
                        searchWord = searchEdit.getText().toString();
                        sendMyOpusDataReq(searchWord);
                    }
                } else if (searchState == 2) {
                    sendMyOpusDataReq("");
                }
                break;

            case R.id.my_material_tab_rly_2:
                if (searchState == 1) {
                    if (checkSearchWord()) {
                        searchWord = searchEdit.getText().toString();
                        sendOtherThreeTabDataReq(menuType, searchWord);
                    }
                } else if (searchState == 2) {
                    sendOtherThreeTabDataReq(menuType, "");
                }
                break;

            case R.id.my_material_tab_rly_3:
                if (searchState == 1) {
                    if (checkSearchWord()) {
                        searchWord = searchEdit.getText().toString();
                        sendOtherThreeTabDataReq(menuType, searchWord);
                    }
                } else if (searchState == 2) {
                    sendOtherThreeTabDataReq(menuType, "");
                }
                break;

            case R.id.my_material_tab_rly_4:
                if (searchState == 1) {
                    if (checkSearchWord()) {
                        searchWord = searchEdit.getText().toString();
                        sendOtherThreeTabDataReq(menuType, searchWord);
                    }
                } else if (searchState == 2) {
                    sendOtherThreeTabDataReq(menuType, "");
                }
                break;
        }
    }

    /**
     * Starts a new keyword search from page 1: it clears the rows, sets searchAction so initData
     * marks the search state, and picks the request by menuType. An empty searchWord only shows a
     * prompt.
     */
    public void searchContent() {
        pageIndex = 1;
        upAction = -1;
        if (!StringUtils.isEmpty(searchWord)) {
            searchAction = true;
            items.clear();
            detailAdapter.notifyDataSetChanged();
            if (menuType == 1) {
                sendMyOpusDataReq(searchWord);
            } else {
                sendOtherThreeTabDataReq(menuType, searchWord);
            }
        } else {
            DialogShow.showMessage(MyOnlineWorksActivity.this, "亲，请输入搜索关键字！");
        }
    }

    /**
     * Returns true only for non-empty text that Util.matchPatternStr accepts; each kind of
     * rejection shows its own message.
     */
    public boolean checkSearchWord() {
        boolean b = false;
        if (searchEdit.getText() == null) {
            DialogShow.showMessage(MyOnlineWorksActivity.this, "请输入搜索内容！");
        } else if (StringUtils.isEmpty(searchEdit.getText().toString())) {
            DialogShow.showMessage(MyOnlineWorksActivity.this, "请输入搜索内容！");
        } else if (!Util.matchPatternStr(searchEdit.getText().toString())) {
            DialogShow.showMessage(MyOnlineWorksActivity.this, "搜索内容只能为数字和字母！");
        } else {
            b = true;
        }
        return b;
    }

    @Override
    public void handleTouchEvent(MotionEvent ev) {

    }

    /**
     * 刷新操作
     *
     * @param id
     */
    @Override
    public void onRefresh(int id) {
        // Empties items before requesting, so the response fills a fresh list from page 1.
        pageIndex = 1;
        // With upAction -1, a failure leaves pageIndex at 1.
        upAction = -1;

        if (items != null) {
            items.clear();
        }
        // Keeps the keyword while the list shows search results.
        if (searchState == 1) {
            if (menuType == 1) {
                sendMyOpusDataReq(searchWord);
            } else {
                sendOtherThreeTabDataReq(menuType, searchWord);
            }
        } else {
            if (menuType == 1) {
                sendMyOpusDataReq("");
            } else {
                sendOtherThreeTabDataReq(menuType, "");
            }
        }

    }

    /**
     * 加载更多
     *
     * @param id
     */
    @Override
    public void onLoadMore(int id) {
        // Steps forward only while rows exist and canLoadMore reports a page left; upAction 0 lets
        // a failure step back.
        if (items.size() > 0 && canLoadMore()) {
            pageIndex += 1;
            upAction = 0;
            if (searchState == 1) {
                if (menuType == 1) {
                    sendMyOpusDataReq(searchWord);
                } else {
                    sendOtherThreeTabDataReq(menuType, searchWord);
                }
            } else {
                if (menuType == 1) {
                    sendMyOpusDataReq("");
                } else {
                    sendOtherThreeTabDataReq(menuType, "");
                }
            }

        }
    }


    @Override
    protected void onResume() {
        // Registers the broadcast receiver only once, while downReceiver is still null; onDestroy
        // unregisters it.
        if (downReceiver == null) {
            downReceiver = new DownSuccessReceiver();
            IntentFilter filter = new IntentFilter("com.dorberix.cn.maoshow.my.show");
            MyOnlineWorksActivity.this.registerReceiver(downReceiver, filter);
        }
        // Each resume closes the share popup and clears the sharing flag.
        if (share != null) {
            share.dismiss();
        }
        if (isShareing) {
            isShareing = false;
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops ShareSDK after the activity is destroyed and releases the receiver registered in
        // onResume.
        ShareSDK.stopSDK(this);
        if (downReceiver != null) {
            MyOnlineWorksActivity.this.unregisterReceiver(downReceiver);
        }
    }

    /**
     * 分享图片链接
     */
    String imgPath = "";
    /**
     * Share content of the last row picked by shareBut; both showPopWindow and shareMaoyou read
     * these fields.
     */
    String title = "";
    String text = "";
    String url = "";

    @Override
    public void shareBut(String materialId) {
        // Reset so that a tap with no matching row leaves no old goods id; the other share fields
        // keep their last values.
        shareGoodsId = "";
        for (int i = 0; i < items.size(); i++) {
            MaterialDetailItem mdi = items.get(i);
            if (materialId.equals(mdi.getMaterial_id())) {
                // Status "0" or "2" blocks sharing with a dialog and no popup.
                if ("0".equals(mdi.getStatus()) || "2".equals(mdi.getStatus())) {
                    DialogShow.dialogShow3(MyOnlineWorksActivity.this, "提示",
                            "审核通过的素材才能分享", null);
                    return;
                }
                // The first image's link becomes the share picture, and a row with no images
                // shares an empty path.
                if (mdi.getImages().size() > 0) {
                    imgPath = mdi.getImages().get(0).getLink_url();
                } else {
                    imgPath = "";
                }
                title = mdi.getTitle();
                text = mdi.getDescription();
                url = mdi.getGood_url();
                shareGoodsId = mdi.getGoods_id();
                break;
            }
        }
        // Recorded even if no row matched; the share callbacks and the receiver read it later.
        shareMaterialId = materialId;
        showPopWindow(imgPath, title, text, url);
        TConstants.printTag("分享按钮... " + materialId);
    }

    @Override
    public void goodBut(String materialId) {
        // A tap while a like request is pending is only logged.
        if(pressGood){
            TConstants.printTag("不要重复点击点赞按钮... " + materialId);
        }else{
            TConstants.printTag("点赞按钮... " + materialId);
            String goodsIdStr = "";
            for(int i = 0; i < items.size(); i++){
                if(materialId.equals(items.get(i).getMaterial_id())){
                    // Status "0" or "2" stops here with a dialog, before pressGood is set.
                    if ("0".equals(items.get(i).getStatus()) || "2".equals(items.get(i).getStatus())) {
                        DialogShow.dialogShow3(MyOnlineWorksActivity.this, "提示",
                                "审核通过的素材才能收藏", null);
                        return;
                    }
                    TConstants.printTag("点击菜单参数praise ："+items.get(i).getApraise_status());
                    goodsIdStr = items.get(i).getGoods_id();
                    TConstants.printTag("点击菜单参数goodsIdStr ："+items.get(i).getGoods_id());
                    // A row whose apraise_status is "1" is already liked, so this request removes
                    // the like; any other value adds one. If no row matches, goodsIdStr stays
                    // empty and praise keeps its last value.
                    if("1".equals(items.get(i).getApraise_status())){
                        TConstants.printTag("点击菜单参数praise ："+ "1");
                        praise = false;
                    }else{
                        TConstants.printTag("点击菜单参数praise ："+ "2");
                        praise = true;
                    }
                }
            }
            // Set before sending, so repeated taps are ignored until the response or a failure
            // resets it.
            pressGood = true;
            sendMenuButReq(2, materialId, goodsIdStr, "" + platformIndex);
        }

    }

    @Override
    public void downBut(String materialId) {
        if(uploadLock == 0){
            TConstants.printTag("下载按钮... " + materialId);
            for(int i = 0; i < items.size(); i++){
                if(materialId.equals(items.get(i).getMaterial_id())){
                    ArrayList<MaterialDetailGridViewItem> imgs = items.get(i).getImages();
                    ArrayList<String> urlList = new ArrayList<>();
                    for(int j = 0; j < imgs.size(); j++){
                        urlList.add(imgs.get(j).getLink_url());
                    }
                    TConstants.printTag("下载图片个数： " + urlList.size());
                    String goodsIdStr = items.get(i).getGoods_id();

                    // Passes the image URLs in a bundle, together with the user, goods and
                    // material ids, to DownService with share_type 4.
                    Intent intent = new Intent(MyOnlineWorksActivity.this, DownService.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("urllist", urlList);
                    intent.putExtra("share_type", 4);
                    intent.putExtra("downbundle", bundle);
                    intent.putExtra("user_id", userId);
                    intent.putExtra("goods_id", goodsIdStr);
                    intent.putExtra("material_id", materialId);
                    MyOnlineWorksActivity.this.startService(intent);
                    // Stays locked until DownSuccessReceiver reports; if no row matches, nothing
                    // starts and the lock stays 0.
                    uploadLock = 1;
                    return;
                }
            }
        }else{
            DialogShow.showMessage(MyOnlineWorksActivity.this, "正在下载中");
        }


    }

    @Override
    public void deleteBut(String materialId) {
        // Remembered for delete(), which the popup's click listener calls.
        deleteItemId = materialId;
        popWindow.showAsDropDown(topView);
    }

    /**
     * Deletes one row on the server, and deleteResponse then removes it locally.
     */
    public void sendDeleteReq(String materialId) {
        if(!DialogUtils.isShowWaitDialog()){
            DialogUtils.showWaitDialog(MyOnlineWorksActivity.this, "删除中...");
        }

        String url = HttpClentLinkNet.getInstants().getMaterialDeleteItemPath();
        String material_id = materialId;
        String type = "";
        String id = "";
        for (int i = 0; i < items.size(); i++) {
            if (materialId.equals(items.get(i).getMaterial_id())) {
                // Rows of type product are deleted by material id, and all others as type oprater
                // by operate_id; with no matching row, both params are empty.
                if ("product".equals(items.get(i).getType())) {
                    type = "product";
                    id = items.get(i).getMaterial_id();
                } else {
                    type = "oprater";
                    id = items.get(i).getOperate_id();
                }
            }
        }

        AjaxParams params = new AjaxParams();
        params.put("type", type);
        params.put("type_id", id);
        TConstants.printTag("删除参数：type : " + type + " type_id : " + id);
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                if (t != null) {
                    String s = String.valueOf(t);
                    HashMap<String, String> result = MaterialDetailParseUtil.parseMenuItemPressData(s);
                    deleteResponse(result, material_id);
                } else {
                    if(DialogUtils.isShowWaitDialog()){
                        DialogUtils.dismissDialog();
                    }
                    DialogShow.showMessage(MyOnlineWorksActivity.this, "删除失败");
                    TConstants.printTag("素材删除失败");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                if(DialogUtils.isShowWaitDialog()){
                    DialogUtils.dismissDialog();
                }
                DialogShow.showMessage(MyOnlineWorksActivity.this, "删除失败");
                TConstants.printTag("素材删除失败");
            }
        });
    }

    /**
     * On status 200 it removes the row from items and updates the count; otherwise it shows the
     * server's show_msg.
     */
    public void deleteResponse(HashMap<String, String> result, String materialId) {
        if(DialogUtils.isShowWaitDialog()){
            DialogUtils.dismissDialog();
        }
        if ("200".equals(result.get("status_code"))) {
            for(int i = 0; i < items.size(); i++){
                if(materialId.equals(items.get(i).getMaterial_id())){
                    items.remove(i);
                }
            }
            detailAdapter.notifyDataSetChanged();
            updateGoodsNum();
            TConstants.printTag("素材删除成功");
        } else {
            TConstants.printResponseError("MyMaterialActivity: deleteResponse() : ", result);
            DialogShow.showMessage(MyOnlineWorksActivity.this, result.get("show_msg"));
        }
    }

    /**
     * Lowers the shown count by one, so "7" becomes "6"; with no known count it reloads the
     * current list instead. parseInt throws if materialNum is not a decimal integer.
     */
    public void updateGoodsNum(){
        if(!StringUtils.isEmpty(materialNum)){
            String num = "" + (Integer.parseInt(materialNum) - 1);
            materialNum = num;
            materialNumTV.setText("共" + materialNum + "个商品素材");
        }else{
            if (searchState == 1) {
                if (menuType == 1) {
                    sendMyOpusDataReq(searchWord);
                } else {
                    sendOtherThreeTabDataReq(menuType, searchWord);
                }
            } else if (searchState == 2) {
                if (menuType == 1) {
                    sendMyOpusDataReq("");
                } else {
                    sendOtherThreeTabDataReq(menuType, "");
                }
            }
        }
    }

    /**
     * Posts a row action: type 1 is transpond with transpond_status, 2 is praise with praise_type,
     * 3 is download, and any other type falls back to praise. The response goes to
     * handlerMenuPressMsg with the captured type and id.
     */
    public void sendMenuButReq(int type, String materialId, String goodsIdStr, String platformnum) {
        String url = HttpClentLinkNet.getInstants().getMaterialDetailItemMenuPath();
        String param = "praise";
        int butType = type;
        String mId = materialId;
        if (type == 1) {
            param = "transpond";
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
        // If praise is true it sends praise_type "1", the adding case, and if false it sends "2",
        // the removing case.
        if(type == 2){
            if(praise){
                TConstants.printTag("点击菜单参数praise_type ："+ "1");
                params.put("praise_type", "1");
            }else{
                TConstants.printTag("点击菜单参数praise_type ："+ "2");
                params.put("praise_type", "2");
            }
        }
        if (type == 1) {
            params.put("transpond_status", platformnum);
        }
        TConstants.printTag("点击菜单参数：material_id: " + materialId + " param: " + param + " user_id: " + userId + " goods_id: " + goodsIdStr + ", praise_type = " + (praise?"1":"2"));
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                // A null body is only logged.
                if (t != null) {
                    String s = String.valueOf(t);
                    TConstants.printTag("收藏返回：" + s);
                    HashMap<String, String> result = MaterialDetailParseUtil.parseMenuItemPressData(s);
                    handlerMenuPressMsg(butType, mId, result);
                } else {
                    TConstants.printTag("失败");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Only a failed like resets pressGood and shows a message.
                if(butType == 2){
                    pressGood = false;
                    DialogShow.showMessage(MyOnlineWorksActivity.this, "收藏失败");
                }
                TConstants.printTag("失败");
            }
        });
    }

    /**
     * Shows the server's msg, releases the like guard, and when isaddnum is "1" or "0" patches the
     * row's count through updateNum.
     */
    public void handlerMenuPressMsg(int type, String materialId, HashMap<String, String> retMap) {
        if ("200".equals(retMap.get("status_code"))) {
            switch (type) {
                case 1:
                    DialogShow.showMessage(context, retMap.get("msg"));
                    break;
                case 2:
                    pressGood = false;
                    if(praise){
                        DialogShow.showMessage(MyOnlineWorksActivity.this, retMap.get("msg"));
                    }else{
                        DialogShow.showMessage(MyOnlineWorksActivity.this, retMap.get("msg"));
                        // After a like is removed while menuType is 2, the list is requested again
                        // with the current keyword.
                        if(menuType == 2){
                            if(!StringUtils.isEmpty(searchWord)){
                                sendOtherThreeTabDataReq(menuType, searchWord);
                            }else{
                                sendOtherThreeTabDataReq(menuType, "");
                            }
                        }
                    }

                    break;
                case 3:
                    DialogShow.showMessage(MyOnlineWorksActivity.this, "图片已保存至：" + downDir);
                    break;
            }
            if ("1".equals(retMap.get("isaddnum")) || "0".equals(retMap.get("isaddnum"))) {
                updateNum(type, materialId);
            }
        } else {
            // Any reply other than 200 releases the like guard before showing show_msg.
            if (type == 2) {
                pressGood = false;
            }
            TConstants.printResponseError("MyMaterialActivity: handlerMenuPressMsg() : ", retMap);
            DialogShow.showMessage(MyOnlineWorksActivity.this, retMap.get("show_msg"));
        }
    }

    /**
     * Changes the counters in place for every row with this id: type 1 adds a transpond, 2 adds or
     * removes a like by praise and sets apraise_status to "1" or "0", and 3 adds a download. For
     * example, praise_times "5" becomes "6" on a like; the counters must parse as integers.
     */
    public void updateNum(int type, String materialId) {
        for(int i = 0; i < items.size(); i++){
            if(materialId.equals(items.get(i).getMaterial_id())){
                int num;
                if(type == 1){
                    num = Integer.parseInt(items.get(i).getTranspond_times());
                    num = num + 1;
                    items.get(i).setTranspond_times("" + num);
                }else if(type == 2){
                    if(praise){
                        num = Integer.parseInt(items.get(i).getPraise_times());
                        num = num + 1;
                        items.get(i).setApraise_status("1");
                    }else{
                        num = Integer.parseInt(items.get(i).getPraise_times());
                        num = num - 1;
                        items.get(i).setApraise_status("0");
                    }

                    items.get(i).setPraise_times("" + num);
                }else if(type == 3){
                    num = Integer.parseInt(items.get(i).getDownloads_times());
                    num = num + 1;
                    items.get(i).setDownloads_times("" + num);
                }
            }
        }
        detailAdapter.notifyDataSetChanged();
    }

    /**
     * 显示分享框
     */
    public void showPopWindow(String imgPath, String title, String text, String url) {
        // Stops ShareSDK before each popup; the popup is built once, with the extra share item,
        // and reused.
        ShareSDK.stopSDK(this);
        if (share == null) {
            share = new SharePopupWindow(MyOnlineWorksActivity.this, MyOnlineWorksActivity.this);
            share.addMaoyouShareItem(true);
        }
        share.setPlatformActionListener(this); // 设置分享事件回调
        // 设置分享内容
        ShareModel model = new ShareModel();
        model.setImageUrl(imgPath);
        model.setText(text);
        model.setTitle(title);
        model.setUrl(url);

        // Builds fresh share content each time from the arguments that shareBut passes.
        share.initShareParams(model);
        share.showShareWindow();
        share.setPlatformListener(this);
        // 显示窗口 (设置layout在PopupWindow中显示的位置)
        share.showAtLocation(MyOnlineWorksActivity.this.findViewById(R.id.main),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // As the Handler.Callback, this class declines every message; the handler field does the
        // work.
        return false;
    }

    @Override
    public void onCancel(Platform platform, int action) {
        TConstants.printTag1(" 分享：onCancel()");
        isShareing = false;
    }

    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> map) {
        TConstants.printTag1(" 分享：onComplete()");
        isShareing = false;
        // A finished share reports a transpond for the stored row.
        sendMenuButReq(1, shareMaterialId, shareGoodsId, "" + platformIndex);
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        TConstants.printTag1(" 分享：onError()" + throwable.getMessage());
        isShareing = false;
        // Platform 1 reports the transpond even on error; platform 3 shows an install prompt when
        // parseShareSinaData recognizes the error message.
        if (platformIndex == 1) {
            sendMenuButReq(1, shareMaterialId, shareGoodsId, "" + platformIndex);
        } else if (platformIndex == 3) {
            boolean b = MaterialDetailParseUtil.parseShareSinaData(throwable.getMessage());
            if (b) {
                handler.sendEmptyMessage(1002);
            }
        }
    }

    private ArrayList<String> shareNames;

    /**
     * 刷新加载
     *
     * @param view
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Takes the same paging step as onLoadMore, for the PullToRefreshView footer.
        TConstants.printTag("我的素材加载更多...");
        if (items.size() > 0 && canLoadMore()) {
            pageIndex += 1;
            upAction = 0;
            if (searchState == 1) {
                if (menuType == 1) {
                    sendMyOpusDataReq(searchWord);
                } else {
                    sendOtherThreeTabDataReq(menuType, searchWord);
                }
            } else {
                if (menuType == 1) {
                    sendMyOpusDataReq("");
                } else {
                    sendOtherThreeTabDataReq(menuType, "");
                }
            }

        }

    }

    /**
     * Total pages is good_num divided by the page size, rounded up: 25 rows at 12 a page give
     * 25/12 = 2 plus 1 for the remainder, so 3 pages. Pages 1 and 2 can then load more and page 3
     * cannot; an empty count returns false.
     */
    public boolean canLoadMore() {
        int num = 0;
        if (!StringUtils.isEmpty(materialNum)) {
            num = Integer.parseInt(materialNum);
        } else {
            return false;
        }

        int allPage = num / Integer.parseInt(pageSize) + (num % Integer.parseInt(pageSize) == 0 ? 0 : 1);
        return pageIndex < allPage;
    }

    /**
     * 刷新
     *
     * @param view
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        TConstants.printTag("我的素材刷新...");
        // Steps back a page only when past page 1, and upAction 1 lets a failure step forward
        // again; initData appends the returned page like any other.
        if (pageIndex > 1) {
            pageIndex -= 1;
            upAction = 1;
            if (searchState == 1) {
                if (menuType == 1) {
                    sendMyOpusDataReq(searchWord);
                } else {
                    sendOtherThreeTabDataReq(menuType, searchWord);
                }
            } else {
                if (menuType == 1) {
                    sendMyOpusDataReq("");
                } else {
                    sendOtherThreeTabDataReq(menuType, "");
                }
            }

        }

    }

    /**
     * Collects up to 9 files from the directory whose names appear in shareNames, then starts the
     * multi-image share if any were found; a path that is not a directory is only logged.
     */
    public void shareDownloadedFiles(final String path) {
        File file = new File(path);
        if(file.isDirectory()){
            File[] fileList = file.listFiles();
            TConstants.printTag1("缓存中的文件数：" + fileList.length);
            for(int i = 0; i < fileList.length; i++){
                for(int j = 0; j < shareNames.size(); j++){
                    if(shareNames.get(j).equals(fileList[i].getName())){
                        // The break leaves only the inner name loop, so later files are still
                        // checked, but files never grows past 9: 12 matches give 9.
                        if(files.size() >= 9){
                            break;
                        }
                        files.add(fileList[i]);
                    }
                }
            }
            TConstants.printTag1("分享图片个数：" + files.size());
            if(files.size() > 0){
                shareToWechatMoments();
            }

        }else{
            TConstants.printTag("分享朋友圈错误...");
        }
    }

    @Override
    public void clickPlatform(int index, String des) {
        // Marks a share in progress and stores the platform and text. Platform 1 first downloads
        // the row's images through downBut1, whose broadcast starts the image share; platform 6
        // opens ShareMainActivity; other platforms only store state here.
        isShareing = true;
        platformIndex = index;
        this.textDes = des;
        if (platformIndex == 1) {
            downBut1(shareMaterialId);
        }
        if(platformIndex == 6){
            shareMaoyou();
        }
    }

    @Override
    public boolean isShareing() {
        return isShareing;
    }

    /**
     * The load-fail retry installs this as DialogUtils.ltt, so a timed-out wait dialog shows the
     * failure layout again.
     */
    public class LoadingTimeOutImpl implements DialogUtils.LoadingTimeOut{
        @Override
        public void loadTimeout() {
            loadFail();
        }
    }

    private void loadFail(){
        // Posts through the handler so the view change runs on the handler's thread.
        handler.sendEmptyMessage(1001);
    }


    @Override
    public void delete() {
        // Popup callback; deletes the row stored by deleteBut.
        sendDeleteReq(deleteItemId);
    }

    @Override
    public void descOp(String des) {
        TConstants.printTag("点击扩展...");
        // Opens ShowDescriptActivity with the full description text in the des extra.
        Intent intent = new Intent();
        intent.setClass(MyOnlineWorksActivity.this, ShowDescriptActivity.class);
        intent.putExtra("des", des);
        startActivity(intent);
    }

    /**
     * 将多张图片分享到微信朋友圈
     */
    public void shareToWechatMoments() {
        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm",
                "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putExtra("Kdescription", textDes);
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        for (File f : files) {
            // Each file becomes a file URI through Uri.fromFile.
            imageUris.add(Uri.fromFile(f));
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        startActivity(intent);
    }

    /**
     * 图片文件名序号
     */
    private static int IMAGE_NAME = 0;

    /**
     * Writes the ImageView's bitmap as PNG into a new numbered file in the external cache and
     * returns it, or null when writing fails. The drawable must be a BitmapDrawable, and
     * createStableImageFile needs LoadFram to have set context.
     */
    public static final File saveImageToSdCard(final ImageView image) {
        boolean state = false;
        File file = null;
        try {
            file = createStableImageFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        final BitmapDrawable drawable = (BitmapDrawable) image.getDrawable();
        final Bitmap bitmap = drawable.getBitmap();
        // 保存图片
        FileOutputStream outStream;
        try {
            outStream = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
            outStream.close();
            state = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure returns null, including a null file, which makes the FileOutputStream
        // constructor throw into the catch above.
        if (!state) {
            file = null;
        }
        return file;
    }

    /**
     * 创建磁盘缓存文件
     *
     * @return
     * @throws IOException
     */
    public static File createStableImageFile() throws IOException {
        // A static counter shared by all callers in the process: the first call gives 1.jpg and
        // the next 2.jpg. The count starts over when the process restarts, so names repeat and
        // later writes overwrite them. Only the path is built here; nothing is created on disk.
        IMAGE_NAME++;
        String imageFileName = Integer.toString(IMAGE_NAME) + ".jpg";
        File storageDir = context.getExternalCacheDir();
        if(storageDir != null ){
            TConstants.printTag1("缓冲地址：" + storageDir.toString() );
        }
        // With no external cache directory, the null parent makes this a relative path of just the
        // name.
        File image = new File(storageDir, imageFileName);
        return image;
    }

    /**
     * Compares canonical paths, which resolve .. and links first; the separator check keeps a
     * sibling such as cache2 from matching cache. A null or an IOException returns false.
     */
    private boolean isInExternalCacheDir(String path) {
        File base = getExternalCacheDir();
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
     * Works like downBut but for sharing: it sends the URLs to DownService1 with the external
     * cache as the path, shows a wait dialog and locks uploadLock, and the receiver's share branch
     * finishes the work. With no external cache directory it returns without starting anything.
     */
    public void downBut1(String materialId) {
        if(uploadLock == 0){
            TConstants.printTag("朋友圈分享下载... " + materialId);
            for(int i = 0; i < items.size(); i++){
                if(materialId.equals(items.get(i).getMaterial_id())){
                    ArrayList<MaterialDetailGridViewItem> imgs = items.get(i).getImages();
                    ArrayList<String> urlList = new ArrayList<>();
                    for(int j = 0; j < imgs.size(); j++){
                        urlList.add(imgs.get(j).getLink_url());
                    }

                    if(context.getExternalCacheDir() != null){
                        if(!DialogUtils.isShowWaitDialog()){
                            DialogUtils.showWaitDialog(MyOnlineWorksActivity.this, "加载资源中...");
                        }
                        Intent intent = new Intent(MyOnlineWorksActivity.this, DownService1.class);
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("urllist", urlList);
                        intent.putExtra("share_type", DownService1.MAOSHOW_MY_SHOW);
                        intent.putExtra("downbundle", bundle);
                        intent.putExtra("user_id", userId);
                        // Sends the item's own goods id, as downBut does.
                        intent.putExtra("goods_id", items.get(i).getGoods_id());
                        intent.putExtra("material_id", materialId);
                        intent.putExtra("path", context.getExternalCacheDir().toString());
                        TConstants.printTag("传递到下载服务中的参数： user_id : " + userId + " goods_id : " + goodId + " material_id : " + materialId);
                        MyOnlineWorksActivity.this.startService(intent);
                        uploadLock = 1;
                    }
                    return;
                }
            }
        }else{
            DialogShow.showMessage(MyOnlineWorksActivity.this, "正在下载中");
        }


    }

    /**
     * Request code that onActivityResult matches.
     */
    private static final int REQUEST_CODE_SHARE_MAOYOU = 1;

    private void shareMaoyou() {
        // Needs the popup from showPopWindow, and reuses the title, text, image and url fields
        // that shareBut filled.
        if (share != null) {

            Intent intent = new Intent();
            intent.setClass(context, ShareMainActivity.class);
            RichShareItem richItem = new RichShareItem(title, text, imgPath, url);
            ArrayList<RichShareItem> richItems = new ArrayList<>();
            richItems.add(richItem);
            intent.putParcelableArrayListExtra("share_items", richItems);
            intent.putExtra("material_id", shareMaterialId);
            intent.putExtra("goods_id", shareGoodsId);
            intent.putExtra("platform_index", platformIndex);
            intent.putExtra("share_type", ShareMainActivity.TYPE_SHARE_MATERIAL);
            startActivityForResult(intent, REQUEST_CODE_SHARE_MAOYOU);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK, adds one transpond to the shared row locally, with no server call here.
        if( requestCode == REQUEST_CODE_SHARE_MAOYOU){
            if(resultCode == Activity.RESULT_OK){
                TConstants.printTag1(" 分享：onActivityResult()");
                updateNum(1, shareMaterialId);
            }
        }
    }

    /**
     * Handles the completion broadcast of a download; operate_num 0 means a plain download, and
     * any other value means a share download.
     */
    public class DownSuccessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            TConstants.printTag("收到下载完成广播...");
            String material_id = intent.getStringExtra("material_id");
            // save_dir replaces downDir in both branches, and message 1003 shows it.
            downDir = intent.getStringExtra("save_dir");
            if(intent.getIntExtra("operate_num", 0) == 0){
                TConstants.printTag("进入下载通道...");
                // The download count rises only when isaddnum is "1".
                if("1".equals(intent.getStringExtra("isaddnum"))){
                    updateNum(3, material_id);
                }
                handler.sendEmptyMessage(1003);
            }else{
                TConstants.printTag("进入分享通道...");
                // Closes the wait dialog that downBut1 showed.
                handler.sendEmptyMessage(1004);
                files.clear();
                shareNames.clear();
                // down_file_list names the files fetched for this share, and shareDownloadedFiles
                // matches against it.
                shareNames.addAll(intent.getStringArrayListExtra("down_file_list"));
                // Reports the transpond before the local share starts.
                sendMenuButReq(1, shareMaterialId, shareGoodsId, "" + platformIndex);
                // Shares only when save_dir resolves to a path inside the external cache
                // directory.
                if (isInExternalCacheDir(downDir)) {
                    shareDownloadedFiles(downDir);
                } else {
                    TConstants.printTag("分享朋友圈错误...");
                }
                isShareing = false;
            }
            // Runs in both branches and unlocks downBut and downBut1.
            uploadLock = 0;
        }
    }
}
