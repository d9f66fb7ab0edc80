/*
 * Shows a paged list of orders for the shop id saved in shared preferences, filtered by one of
 * five status tabs and an optional keyword. LoadFram reads the tab type and title from the intent
 * and builds the views, then setDataType sets fromSetData so that onResume sends the first
 * request. Every list fetch goes through sendDataReq, whose success callback hands the response
 * text to initData; there rows are appended and the count label, paging state and tab marker are
 * updated, while a failure posts message 1001 so the handler shows the retry panel. The fields
 * pageIndex, upAction, searchState, clickSearch and keepPosition carry paging and search mode
 * between these callbacks, and most triggers reset pageIndex to 1 and clear orderList before
 * requesting. Rows open detail screens, and deleted orders are dropped locally by
 * removeOrderFromUI.
 */
package com.dorberix.cn.order;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.materialdetail.ScrollViewExtend;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.UtilJson;
import com.calretix.talk.view.CommonSettingTopView;
import com.calretix.talk.view.XListView1;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Acts as its own listener for the search, clear, tab and retry clicks, for row taps, for the
 * list's pull-to-refresh and pull-up callbacks, and for the adapter's per-row buttons, so all of
 * these share the paging and search fields below.
 */
public class OrderActivity extends WActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView1.IXListViewListener, OrderListAdapter.ContactButListener {

    /**
     * Used when the opened order has cancel status "2"; onActivityResult then removes the row at
     * selectPosition if the detail screen returns RESULT_OK with delete_order set to true.
     */
    private static final int REQUET_CODE_VIEW_ORDER_DETAIL_CAN_DELETE = 2000;
    private ScrollViewExtend scrollExtend;
    private CommonSettingTopView topView;

    private EditText searchWord;
    private TextView searchBut;
    private ImageView clearBut;

    private RelativeLayout menuItem1;
    private RelativeLayout menuItem2;
    private RelativeLayout menuItem3;
    private RelativeLayout menuItem4;
    private RelativeLayout menuItem5;

    private TextView orderNum;

    private ImageView imgTab1;
    private ImageView imgTab2;
    private ImageView imgTab3;
    private ImageView imgTab4;
    private ImageView imgTab5;

    private RelativeLayout noData;
    private LinearLayout loadFail;

    /**
     * Created once in LoadFram and handed to the adapter; afterwards it is only cleared, appended
     * to or shortened in place, followed by notifyDataSetChanged, and never reassigned.
     */
    private ArrayList<OrderItem> orderList;
    private OrderListAdapter listAdapter;
    private XListView1 listView;
    /**
     * One-based page number of the most recent list request; fresh loads reset it to 1 and
     * onLoadMore advances it before requesting.
     */
    private int pageIndex;
    /**
     * Rows per page. A reload from onResume asks for page 1 with pageSize * pageIndex rows, so
     * pages already loaded come back in one call; for example, pageIndex 3 gives pageSize 36.
     */
    private int pageSize = 12;
    /**
     * -1 marks a fresh load and 0 a load-more. onFailure reads it: 0 steps pageIndex back by one,
     * 1 steps it forward, and -1 leaves it unchanged.
     */
    private byte upAction;
    /**
     * Page count taken from the response's totalpage; -1 when the field is empty, which initData
     * treats as "more pages may follow".
     */
    private int allPage;
    private JsonResult<OrderItem> jr;
    private HashMap<String,String> retMap;
    private int itemCount;
    /**
     * Total order count as text, from the response's order_num. It starts as "0", feeds the count
     * label and canLoadMore, and is lowered by one in removeOrderFromUI.
     */
    private String nums;
    /**
     * Set by onLoadMore so that initData does not jump the list back to the top after appending;
     * initData clears it after every successful response.
     */
    private boolean keepPosition;

    /**
     * Set by setDataType and consumed by onResume, so the list loads once after setup rather than
     * on every return to this screen.
     */
    private boolean fromSetData;

    /**
     * Also picks the visible tab marker in updateSelectTab; a value outside 1–5 requests "all" and
     * leaves every marker hidden.
     */
    private int dataType = 1;// 1~5 对应 sendDataReq 中的请求类型

    /**
     * Keyword last read from the search box when a search was sent.
     */
    private String searchStr ="";
    private String weidianId;

    /**
     * Set to 1 only by updateSearchState, after a successful response to a search. The watcher on
     * an emptied box, the back button and setDataType set it back to 2.
     */
    private int searchState;
    /**
     * Marks the pending request as a keyword search, so initData shows the empty-result message
     * and switches to search mode. It is cleared after a successful response or on failure.
     */
    private boolean clickSearch;
    private String titleName;
    @Override
    protected void LoadFram() {
        setContentView(R.layout.order_layout);
        dataType = getIntent().getIntExtra("type",1);
        titleName = getIntent().getStringExtra("title");
        orderList = new ArrayList<OrderItem>();
        pageIndex = 1;

        upAction = -1;

        nums = "0";

        TConstants.printTag("fromSetData : " + fromSetData);

        searchState = 2; // 2,非搜索内容  ， 1：搜索内容
        clickSearch = false;

        // Read once here and sent as weidian_id with every list request.
        weidianId = SharePreferenceDataUtil.getSharedStringData(OrderActivity.this, "weidian_id");

        initView();

        setDataType(dataType);
    }

    @Override
    protected void InitView() {

    }

    @Override
    protected void initData() {
    }

    /**
     * Looks up the views and wires the listeners. It sends no request itself, because the box is
     * emptied before its text watcher is attached.
     */
    public void initView() {

        topView = (CommonSettingTopView) findViewById(R.id.order_topview);
        // With no "title" extra, the fixed default title is used.
        if(!StringUtils.isEmpty1(titleName)){
            topView.setTitleStr(titleName);
        }else {
            topView.setTitleStr("零售订单");
        }
        topView.setCallBack(new CommonSettingTopView.SetCallBack() {

            @Override
            public void onRefresh() {

            }

            @Override
            public void onMenu(View v) {

            }

            @Override
            public void onBackClick() {
                // In search mode, back leaves search instead of closing the screen. Emptying the
                // box fires afterTextChanged, which reloads the unfiltered list.
                if(searchState == 1){
                    searchState = 2;
                    upAction = -1;
                    pageIndex = 1;
                    searchWord.setText("");
                    searchStr = "";
                } else {
                    finish();
                }

            }
        });

        orderNum = (TextView) findViewById(R.id.ordercenter_num);

        searchWord = (EditText) findViewById(R.id.ordercenter_search_name);
        clearBut = (ImageView)findViewById(R.id.ordercenter_clear_but);
        clearBut.setOnClickListener(this);
        searchBut = (TextView)findViewById(R.id.ordercenter_search);
        searchBut.setOnClickListener(this);
        // 给定默认值
        if (searchWord != null) {
            searchWord.setText("");
        }

        searchWord.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text shows the clear button. Emptying the box, whether by typing, the clear
                // button or back, leaves search mode and reloads page 1 of the current tab with no
                // keyword.
                if (s.length() > 0) {
                    clearBut.setVisibility(View.VISIBLE);
                } else {
                    clearBut.setVisibility(View.GONE);
                    searchState = 2;
                    pageIndex = 1;
                    upAction = -1;
                    if(orderList != null){
                        orderList.clear();
                    }
                    sendDataReq(dataType, "");

                }
            }
        });


        menuItem1 = (RelativeLayout) findViewById(R.id.ordercenter_menu_item1);
        menuItem2 = (RelativeLayout) findViewById(R.id.ordercenter_menu_item2);
        menuItem3 = (RelativeLayout) findViewById(R.id.ordercenter_menu_item3);
        menuItem4 = (RelativeLayout) findViewById(R.id.ordercenter_menu_item4);
        menuItem5 = (RelativeLayout) findViewById(R.id.ordercenter_menu_item5);

        menuItem1.setOnClickListener(this);
        menuItem2.setOnClickListener(this);
        menuItem3.setOnClickListener(this);
        menuItem4.setOnClickListener(this);
        menuItem5.setOnClickListener(this);

        imgTab1 = (ImageView) findViewById(R.id.ordercenter_menu_tab_img_1);
        imgTab2 = (ImageView) findViewById(R.id.ordercenter_menu_tab_img_2);
        imgTab3 = (ImageView) findViewById(R.id.ordercenter_menu_tab_img_3);
        imgTab4 = (ImageView) findViewById(R.id.ordercenter_menu_tab_img_4);
        imgTab5 = (ImageView) findViewById(R.id.ordercenter_menu_tab_img_5);

        noData = (RelativeLayout) findViewById(R.id.order_no_data);
        loadFail = (LinearLayout) findViewById(R.id.ordercenter_load_fail_lly);

        loadFail.setOnClickListener(this);

        // Row buttons call back into deliveryClick, contactClick, deleteOrder and viewOrderDetail
        // on this activity.
        listAdapter = new OrderListAdapter(this, orderList);
        listAdapter.setButListener(this);

        listView = (XListView1) findViewById(R.id.ordercenter_listview);
        listView.setNoreset(false);
        // The list is given pageSize + 2, which is 14 with the default page size.
        listView.setPageNum(pageSize + 2);
        listView.setOnItemClickListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        // Pull-to-refresh arrives at onRefresh and pull-up at onLoadMore.
        listView.setXListViewListener(this,4);
        listView.setAdapter(listAdapter);
        listView.setClickable(true);
        listView.setFocusable(true);

    }

    /**
     * Posts one list request. A wait dialog is shown if none is up, and the response is handed to
     * initData or, on failure, to the retry panel. The tab filter comes from the dataType field,
     * and the caller must already have cleared orderList for a fresh load, because initData only
     * appends.
     */
    public void sendDataReq(int type, String searchStr) {
        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(this, "加载中...");
        }

        String url = HttpClentLinkNet.getInstants().getOrderPath();

        String dType = "all";// all, unpay, unshipped, shipped, appraisal
        // For example, dataType 3 sends type=unshipped; any other value falls back to "all".
        switch (dataType) {
            case 1:
                dType = "all";
                break;
            case 2:
                dType = "unpay";
                break;
            case 3:
                dType = "unshipped";
                break;
            case 4:
                dType = "shipped";
                break;
            case 5:
                dType = "appraisal";
                break;
            default:
                dType = "all";
                break;
        }

        AjaxParams params = new AjaxParams();
        params.put("type", dType);
        params.put("weidian_id", weidianId);

        // A reload after resume fetches every page loaded so far in one call. With pageIndex 2 and
        // pageSize 12, it sends page=1 and pageSize=24.
        if(isFromResume){
            params.put("page", "1");
            params.put("pageSize", ""+pageSize*pageIndex);
        } else {
            params.put("page", "" + pageIndex);
            params.put("pageSize",""+pageSize);
        }

        // The keyword is sent only when non-empty, so an empty string gets the unfiltered list.
        if (!StringUtils.isEmpty(searchStr)) {
            params.put("keyword", searchStr);
        }

        TConstants.printTag("普通订单请求Url：" + url);
        TConstants.printTag("普通订单请求参数：type: " + dType + " weidian_id : " + weidianId + " page : "+pageIndex + " pageSize : "+pageSize+ " keyword : " + searchStr);

        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
                new AjaxCallBack<Object>() {

                    @Override
                    public void onLoading(long count, long current) {
                        super.onLoading(count, current);
                    }

                    @Override
                    public void onSuccess(Object t) {
                        // A null body only dismisses the dialog and logs; the list is left as it
                        // was.
                        if (t != null) {
                            String s = String.valueOf(t);

                            initData(s);
                        }else{
                            if (DialogUtils.isShowWaitDialog()) {
                                DialogUtils.dismissDialog();
                            }
                            TConstants.printTag("订单返回数据为空...");
                        }
                        // Reset on every outcome so the next request uses normal paging.
                        isFromResume = false;
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        if (DialogUtils.isShowWaitDialog()) {
                            DialogUtils.dismissDialog();
                        }
                        isFromResume = false;
                        clickSearch = false;
                        TConstants.printTag("订单返回数据错误...");
                        // Message 1001 makes the handler hide the list and show the retry panel.
                        handler.sendEmptyMessage(1001);
                        // After a failed load-more (upAction 0), pageIndex goes back to the last
                        // page that actually loaded, so the next pull-up asks for the same page
                        // again.
                        if (upAction == 1) {
                            pageIndex++;
                        } else if (upAction == 0) {
                            pageIndex--;
                        } else if (upAction == -1) {

                        }
                    }
                });
    }

    /**
     * Parses the response and, on status_code "200", appends the rows to orderList and updates the
     * count label, the paging controls, the tab marker and the no-data view. On any other status
     * it shows show_msg and leaves the list alone. The wait dialog is dismissed in both cases.
     */
    public void initData(String jsStr){
        jr = OrderParseDataUtil.parseAllOrderData(jsStr);
        retMap = jr.getRetMap();
        if ("200".equals(retMap.get("status_code"))) {
            loadFail.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            orderList.addAll(jr.getList());

            TConstants.printTag("订单返回回的个数："+jr.getList().size());
            nums = retMap.get("order_num");

            // A non-numeric totalpage would throw NumberFormatException here.
            if (!StringUtils.isEmpty(retMap.get("totalpage")))
                allPage = Integer.parseInt(retMap.get("totalpage"));
            else
                allPage = -1;

            setProductMsg();

            // For example, pageIndex 2 with allPage 3 keeps pull-up enabled, while pageIndex 3
            // turns it off and marks the list as having no more pages.
            if (pageIndex < allPage || allPage == -1) {
                listView.setNoreset(false);
                listView.setPullLoadEnable(true);
            } else {
                listView.setNoreset(true);
                listView.setPullLoadEnable(false);

                listView.invalidate();
            }

            listAdapter.notifyDataSetChanged();
            // Fresh loads scroll to the first row; load-more keeps the current position because
            // keepPosition is set.
            if(orderList.size()>0&&!keepPosition)
                listView.setSelection(0);

            keepPosition = false;

            updateSelectTab(dataType);

            // Search mode is entered only after a search succeeds, so a failed search leaves
            // searchState unchanged.
            if (clickSearch) {
                if (jr.getList().size() == 0) {
                    DialogShow.showMessage(this, "您搜索的内容为空！");
                }
                updateSearchState();
                clickSearch = false;
            }

            // Decided from the whole accumulated list, not just this page.
            if (orderList.size() == 0) {
                noData.setVisibility(View.VISIBLE);
            } else {
                noData.setVisibility(View.GONE);
            }
        } else {
            // A non-200 status leaves orderList and the paging state unchanged.
            TConstants.printResponseError("OrderFragment: initData() : ", retMap);
            DialogShow.showMessage(this, retMap.get("show_msg"));
        }

        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
        LogUtil.getInstants(this).writePageLog(getClass().toString(), 3);
    }

    @Override
    protected void setId() {

    }

    /**
     * An empty count shows the zero label instead of an empty number.
     */
    public void setProductMsg(){

        if(!StringUtils.isEmpty(nums)){
            orderNum.setText("共" + nums + "个订单");
        }else{
            orderNum.setText("共0个订单");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        updateSelectTab(dataType);

        if (fromSetData) {
            // Makes sendDataReq request page 1 with pageSize * pageIndex rows; on the first load
            // pageIndex is 1, so that is 12 rows.
            isFromResume = true;
            if (orderList != null) {
                orderList.clear();
            }
            sendDataReq(dataType, "");

            fromSetData = false;
        }
    }

    @Override
    protected void onDestroy() {

        // Drops pending 1000 and 1001 messages so they do not touch views after the activity is
        // destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }

    @Override
    public void deliveryClick(String orderSn) {
        TConstants.printTag("点击查看物流...  订单sn : "+orderSn);
        Intent intent = new Intent();
        intent.setClass( this, OrderExpressageActivity.class);
        intent.putExtra("order_sn", orderSn);
        startActivity(intent);
    }

    @Override
    public void contactClick(String mobile) {
        TConstants.printTag("点击联系买家... mobile : "+mobile);
        Intent intent = new Intent();
        intent.setClass( this, ContactDialogActivity.class);
        intent.putExtra("mobile", mobile);
        startActivity(intent);

    }

    @Override
    public void deleteOrder(final int position, final String orderId) {
        sendDeleteOrderReq(position, orderId);
    }

    /**
     * Here the position is already an orderList index, unlike onItemClick. A cancel status of "2"
     * uses the delete-capable request code and remembers the row in selectPosition.
     */
    @Override
    public void viewOrderDetail(int position) {
        Intent intent = new Intent();
        intent.setClass( this, OrderDetailActivity.class);
        intent.putExtra("order_id", orderList.get(position).getOrder_id());

        intent.putExtra("order_sn", orderList.get(position).getOrder_sn());

        if("2".equals(orderList.get(position).getCancel_status())){
            selectPosition = position;
            startActivityForResult(intent, REQUET_CODE_VIEW_ORDER_DETAIL_CAN_DELETE );
        }else{
            startActivityForResult(intent, 1001);
        }
    }

    /**
     * Sends nothing itself. It resets paging and search mode and arms fromSetData, so the next
     * onResume performs the load.
     */
    public void setDataType(int dtype) {
        TConstants.printTag("设置订单Type...");
        searchState = 2;
        pageIndex = 1;
        upAction = -1;
        dataType = dtype;
        fromSetData = true;
    }

    /**
     * Set only by onResume and cleared by either request callback; it switches sendDataReq to the
     * reload-all-pages form.
     */
    Boolean isFromResume = false;

    @Override
    public void onRefresh(int id) {
        pageIndex = 1;
        upAction = -1;
        if (orderList != null) {
            orderList.clear();
        }
        if (searchState == 1) {
            if (checkSearchWord()) {
                clickSearch = true;

                searchStr = searchWord.getText().toString();
                sendDataReq(dataType, searchStr);
            }
        } else if (searchState == 2) {
            sendDataReq(dataType, "");
        }
    }

    /**
     * Works out the page count from the total in nums. For example, "25" orders at 12 per page
     * gives 25 / 12 = 2, plus 1 for the remainder, so 3 pages; pull-up then works while pageIndex
     * is 1 or 2. An empty count returns false, and a non-numeric one throws NumberFormatException.
     */
    public boolean canLoadMore() {

        if (!StringUtils.isEmpty(nums)) {
            int num = Integer.parseInt(nums);
            int allPage = (num / pageSize)
                    + (num % pageSize == 0 ? 0 : 1);
            if (pageIndex < allPage) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onLoadMore(int id) {
        // With nothing loaded, pull-up does nothing.
        if (orderList != null && orderList.size() == 0) {
            return;
        }

        if (canLoadMore()) {
            // The page is advanced before the request, and upAction 0 lets onFailure undo it.
            pageIndex++;
            upAction = 0;

            keepPosition = true;

            if (searchState == 1) {
                if (checkSearchWord()) {
                    clickSearch = true;

                    searchStr = searchWord.getText().toString();
                    sendDataReq(dataType, searchStr);
                }
            } else if (searchState == 2) {
                sendDataReq(dataType, "");
            }

        }

    }

    /**
     * orderList index of the delete-capable order last opened, read in onActivityResult when the
     * detail screen reports a deletion.
     */
    private int selectPosition;

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        TConstants.printTag("订单列表点击,订单id : "+orderList.get(position-1).getOrder_id());
        Intent intent = new Intent();
        intent.setClass( this, OrderDetailActivity.class);
        intent.putExtra("order_id", orderList.get(position-1).getOrder_id());

        intent.putExtra("order_sn", orderList.get(position-1).getOrder_sn());

        if("2".equals(orderList.get(position-1).getCancel_status())){
            selectPosition = position-1;
            startActivityForResult(intent, REQUET_CODE_VIEW_ORDER_DETAIL_CAN_DELETE );
        }else{
            startActivityForResult(intent, 1001);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001&&resultCode==1002) {
            refershData();
        } else if (requestCode == REQUET_CODE_VIEW_ORDER_DETAIL_CAN_DELETE
                && resultCode == RESULT_OK) {// 从可以删除的订单进入
            if (data != null) {
                boolean delete = data.getBooleanExtra("delete_order", false);
                if (delete) {
                    removeOrderFromUI(selectPosition);
                }
            }
        }
    }


    /**
     * Reloads page 1 of the current tab and keeps search mode; in search mode it requires a
     * non-empty box, as onRefresh does.
     */
    public void refershData() {
        if (searchState == 1) {
            if (checkSearchWord()) {
                clickSearch = true;

                searchStr = searchWord.getText().toString();

                upAction = -1;
                pageIndex = 1;
                if (orderList != null) {
                    orderList.clear();
                }
                sendDataReq(dataType, searchStr);
            }
        } else if (searchState == 2) {
            upAction = -1;
            pageIndex = 1;
            if (orderList != null) {
                orderList.clear();
            }
            sendDataReq(dataType, "");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The search button always starts a fresh page-1 search of the current tab, whatever
            // mode is active.
            case R.id.ordercenter_search:
                if (checkSearchWord()) {
                    clickSearch = true;

                    searchStr = searchWord.getText().toString();
                    upAction = -1;
                    pageIndex = 1;
                    if (orderList != null) {
                        orderList.clear();
                    }
                    sendDataReq(dataType, searchStr);

                }
                break;
            case R.id.ordercenter_clear_but:
                // Emptying the box triggers the watcher, which reloads the unfiltered list.
                searchWord.setText("");
                searchWord.requestFocus();
                break;
            case R.id.ordercenter_search_name:
                searchWord.requestFocus();
                break;
            // Tab cases 1–5 differ only in the dataType they set. In search mode they keep the
            // keyword and require a non-empty box, and otherwise they load the tab unfiltered.
            case R.id.ordercenter_menu_item1:
                if (searchState == 1) {
                    if (checkSearchWord()) {
                        clickSearch = true;

                        searchStr = searchWord.getText().toString();
                        dataType = 1;
                        upAction = -1;
                        pageIndex = 1;
                        if (orderList != null) {
                            orderList.clear();
                        }
                        sendDataReq(dataType, searchStr);
                    }
                } else if (searchState == 2) {
                    dataType = 1;
                    upAction = -1;
                    pageIndex = 1;
                    if (orderList != null) {
                        orderList.clear();
                    }
                    sendDataReq(dataType, "");
                }

                break;
            case R.id.ordercenter_menu_item2:
                if (searchState == 1) {
                    if (checkSearchWord()) {
                        clickSearch = true;

                        searchStr = searchWord.getText().toString();
                        dataType = 2;
                        upAction = -1;
                        pageIndex = 1;
                        if (orderList != null) {
                            orderList.clear();
                        }
                        sendDataReq(dataType, searchStr);
                    }

                } else if (searchState == 2) {
                    dataType = 2;
                    upAction = -1;
                    pageIndex = 1;
                    if (orderList != null) {
                        orderList.clear();
                    }
                    sendDataReq(dataType, "");
                }

                break;
            case R.id.ordercenter_menu_item3:
                if (searchState == 1) {
                    if (checkSearchWord()) {
                        clickSearch = true;

                        searchStr = searchWord.getText().toString();
                        dataType = 3;
                        upAction = -1;
                        pageIndex = 1;
                        if (orderList != null) {
                            orderList.clear();
                        }
                        sendDataReq(dataType, searchStr);
                    }
                } else if (searchState == 2) {
                    dataType = 3;
                    upAction = -1;
                    pageIndex = 1;
                    if (orderList != null) {
                        orderList.clear();
                    }
                    sendDataReq(dataType, "");
                }

                break;
            case R.id.ordercenter_menu_item4:
                if (searchState == 1) {
                    if (checkSearchWord()) {
                        clickSearch = true;

                        searchStr = searchWord.getText().toString();
                        dataType = 4;
                        upAction = -1;
                        pageIndex = 1;
                        if (orderList != null) {
                            orderList.clear();
                        }
                        sendDataReq(dataType, searchStr);
                    }
                } else if (searchState == 2) {
                    dataType = 4;
                    upAction = -1;
                    pageIndex = 1;
                    if (orderList != null) {
                        orderList.clear();
                    }
                    sendDataReq(dataType, "");
                }

                break;
            case R.id.ordercenter_menu_item5:
                if (searchState == 1) {
                    if (checkSearchWord()) {
                        clickSearch = true;

                        searchStr = searchWord.getText().toString();

                        dataType = 5;

                        upAction = -1;
                        pageIndex = 1;
                        if (orderList != null) {
                            orderList.clear();
                        }
                        sendDataReq(dataType, searchStr);
                    }
                } else if (searchState == 2) {
                    dataType = 5;
                    upAction = -1;
                    pageIndex = 1;
                    if (orderList != null) {
                        orderList.clear();
                    }
                    sendDataReq(dataType, "");
                }

                break;
            // Retry reloads the current tab and hides the panel at once; a further failure shows
            // it again through message 1001.
            case R.id.ordercenter_load_fail_lly:
                if (searchState == 1) {
                    if (checkSearchWord()) {
                        clickSearch = true;

                        searchStr = searchWord.getText().toString();

                        pageIndex = 1;
                        upAction = -1;
                        if (orderList != null) {
                            orderList.clear();
                        }
                        sendDataReq(dataType, searchStr);
                    }
                } else if (searchState == 2) {
                    pageIndex = 1;
                    upAction = -1;
                    if (orderList != null) {
                        orderList.clear();
                    }
                    sendDataReq(dataType, "");
                }

                loadFail.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    /**
     * Returns false and shows the prompt when the box text is null or empty, and true otherwise.
     */
    public boolean checkSearchWord() {
        boolean result = true;

        if (searchWord.getText() == null) {
            DialogShow
                    .showMessage(this, "请输入搜索内容！");
            result = false;
        } else {
            String s = searchWord.getText().toString();

            if (StringUtils.isEmpty(s)) {
                DialogShow.showMessage(this,
                        "请输入搜索内容！");
                result = false;
            }
        }

        return result;
    }

    /**
     * Called from initData only after a successful search response.
     */
    public void updateSearchState() {
        searchState = 1;
    }

    /**
     * Hides all five markers and then shows the one for index 1–5; any other index leaves all of
     * them hidden.
     */
    public void updateSelectTab(int index) {
        imgTab1.setVisibility(View.INVISIBLE);
        imgTab2.setVisibility(View.INVISIBLE);
        imgTab3.setVisibility(View.INVISIBLE);
        imgTab4.setVisibility(View.INVISIBLE);
        imgTab5.setVisibility(View.INVISIBLE);

        switch (index) {
            case 1:
                imgTab1.setVisibility(View.VISIBLE);
                break;
            case 2:
                imgTab2.setVisibility(View.VISIBLE);
                break;
            case 3:
                imgTab3.setVisibility(View.VISIBLE);
                break;
            case 4:
                imgTab4.setVisibility(View.VISIBLE);
                break;
            case 5:
                imgTab5.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Created during construction, so it handles messages on the main thread. Message 1000 toggles
     * the soft keyboard with HIDE_NOT_ALWAYS, and 1001 swaps the list for the retry panel.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    break;
                case 1001:
                    loadFail.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Posts the user_id from shared preferences and the order_id. On status "200" it removes the
     * row at position and shows the server's msg, or a default success text. Any other status
     * shows show_msg or a default failure text. A null body or a network failure dismisses the
     * dialog, and the failure case also shows the failure text.
     */
    private void sendDeleteOrderReq(final int position, final String orderId) {
        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(this, "");
        }
        String url = HttpClentLinkNet.getInstants().getDeleteOrderPath();

        AjaxParams params = new AjaxParams();
        String userId = SharePreferenceDataUtil.getSharedStringData(this,
                "user_id");
        params.put("user_id", userId);
        params.put("order_id", orderId);

        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
                new AjaxCallBack<Object>() {
                    @Override
                    public void onLoading(long count, long current) {
                        super.onLoading(count, current);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        super.onSuccess(o);
                        if (o != null) {
                            String jsonStr = o.toString();
                            HashMap<String, String> statusMap = new HashMap<String, String>();
                            UtilJson.parseJsonStatus(jsonStr, statusMap);
                            String msg = "";
                            if ("200".equals(statusMap
                                    .get("status_code"))) {
                                msg = statusMap.get("msg");
                                if (msg == null || StringUtils.isEmpty(msg)) {
                                    msg = "删除成功";
                                }

                                // Relies on position still pointing at the same order; the list
                                // must not have been reloaded while the request was pending.
                                removeOrderFromUI(position);

                            } else {
                                msg = statusMap
                                        .get("show_msg");
                                if (msg == null || StringUtils.isEmpty(msg)) {
                                    msg = "删除失败";
                                }
                            }

                            DialogShow.showMessage(OrderActivity.this, msg);
                            if (DialogUtils.isShowWaitDialog()) {
                                DialogUtils.dismissDialog();
                            }
                        } else {
                            requestError();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        requestError();
                        DialogShow.showMessage(OrderActivity.this, "删除失败");
                    }
                });
    }

    private void requestError() {
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
    }

    /**
     * Lowers the count and the label by one, then removes the row. position must be a valid
     * orderList index, or remove throws IndexOutOfBoundsException.
     */
    private void removeOrderFromUI(int position) {
        // 数据显示
        if (!StringUtils.isEmpty(nums)) {
            // For example, nums "1" gives 0, so nums becomes "0" and the zero label is shown; "0"
            // gives -1, which is clamped to "0".
            int numInt = Integer.parseInt(nums) - 1;
            TConstants.printLogD(OrderActivity.class.getSimpleName(),
                    "removeOrderFromUI", "numInt = " + numInt);
            nums = String.valueOf(Math.max(numInt, 0));
            if (numInt > 0) {
                orderNum.setText("共" + numInt + "个订单");
            } else {
                orderNum.setText("共0个订单");
            }
        } else {
            orderNum.setText("共0个订单");
        }
        orderList.remove(position);
        listAdapter.notifyDataSetChanged();
    }
}
