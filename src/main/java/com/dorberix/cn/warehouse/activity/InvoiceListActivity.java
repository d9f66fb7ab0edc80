/*
 * Shows the signed-in user's warehouse orders as a paged, pull-to-refresh list, split into two
 * tabs whose value is sent to the server as order_state. LoadFram prepares the paging state,
 * userId, the row list and the adapter, and InitView relies on that adapter and on titleName.
 * onResume, tab switches, pull-to-refresh and the retry layout clear items and call sendDataReq;
 * its response is parsed in initData, which appends rows and decides whether pull-up loading stays
 * enabled. Cancelling asks for confirmation, posts the cancel request and on success removes the
 * matching row locally. A failed list request swaps the list for a retry layout through the
 * handler.
 */
package com.dorberix.cn.warehouse.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.order.OrderExpressageActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.ICallBack;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.warehouse.adapter.InvoiceListAdapter;
import com.dorberix.cn.warehouse.bean.InvoiceListItem;
import com.dorberix.cn.warehouse.bean.WareHouseDataParseUtil;
import com.calretix.talk.activity.CommonBaseActivity;
import com.calretix.talk.utils.InjectView;
import com.calretix.talk.view.CommonSettingTopView;
import com.calretix.talk.view.XListView1;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class InvoiceListActivity extends WActivity implements View.OnClickListener,
        XListView1.IXListViewListener, InvoiceListAdapter.InvoiceButListener, AdapterView.OnItemClickListener {


    /**
     * order_state value for the first tab (item1); LoadFram makes it the starting tab.
     */
    public static final int ZHUAN_ZEN = 2;
    /**
     * order_state value for the second tab (item2).
     */
    public static final int TI_HUO = 1;
    @InjectView(id = R.id.invoice_list_topview)
    private CommonSettingTopView topView;
    @InjectView(id = R.id.invoice_list_listview)
    private XListView1 listView;
    @InjectView(id = R.id.invoice_item1)
    private LinearLayout item1;
    @InjectView(id = R.id.invoice_item2)
    private LinearLayout item2;
    @InjectView(id = R.id.all_load_fail_lly)
    private LinearLayout loadFail;
    @InjectView(id = R.id.all_no_data_layout)
    private RelativeLayout noDataLayout;
    @InjectView(id = R.id.no_data_str)
    private TextView noDataStr;
    @InjectView(id = R.id.invoice_list_menu1_name)
    private TextView zhuanZen;
    @InjectView(id = R.id.invoice_list_item1_line)
    private View zhuanZenLine;
    @InjectView(id = R.id.invoice_list_menu2_name)
    private TextView tiHuo;
    @InjectView(id = R.id.invoice_list_item2_line)
    private View tiHuoLine;
    /**
     * Set to -1 whenever the list restarts from page one and to 0 when a further page is
     * requested.
     */
    private byte upAction;
    /**
     * Rows per page, kept as a string and parsed wherever arithmetic is needed.
     */
    private String pageSize = "12";
    /**
     * One-based number of the last page requested; load-more increments it and every reset puts it
     * back to 1.
     */
    private int pageIndex;
    /**
     * Total row count reported by the server; canLoadMore returns false while it is empty.
     */
    private String totalNum;
    private String titleName;
    /**
     * Set when a load-more request starts and cleared once a response leaves at least one row in
     * the list.
     */
    private boolean pageUp;
    private JsonResult<InvoiceListItem> jr;
    private HashMap<String, String> retMap;
    private HashMap<String, String> cancelOrderRetMap;
    private ArrayList<InvoiceListItem> items;
    private InvoiceListAdapter adapter;
    private String userId;
    /**
     * True from confirming a cancel until its response or failure, so a second confirmation dialog
     * cannot open meanwhile.
     */
    private boolean isCanceling;
    /**
     * Currently selected tab, either ZHUAN_ZEN or TI_HUO; sent as order_state and as the search
     * screen's SearchType.
     */
    private int tabType;
    /**
     * Order id whose cancel was last confirmed; deleteOrder uses it to find the row to drop.
     */
    private String cancelOrderId;

    @Override
    protected void InitView() {
        noDataStr.setText("暂无订单数据");
        noDataLayout.setVisibility(View.GONE);
        // Title comes from the "title" intent extra, falling back to a fixed default when that
        // extra is empty.
        if (!StringUtils.isEmpty1(titleName)) {
            topView.setTitleStr(titleName);
        } else {
            topView.setTitleStr("发货单");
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
                finish();
            }
        });
        showRightImage(0);
        setRightImageResource(R.drawable.search_but);
        // The right-hand image acts as a search button and hands the current tab to the search
        // screen.
        setRightImgCallback(new CommonBaseActivity.RightImgCallback() {

            @Override
            public void onClick() {
                Intent intent = new Intent();
                intent.setClass(InvoiceListActivity.this, InvoiceListSearchActivity.class);
                intent.putExtra("SearchType", tabType);
                startActivity(intent);
            }
        });
        loadFail.setOnClickListener(this);
        item1.setOnClickListener(this);
        item2.setOnClickListener(this);

        listView.setNoreset(false);
        // With the default pageSize of 12 this passes 14.
        listView.setPageNum(Integer.parseInt(pageSize) + 2);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this, 6);
        listView.setAdapter(adapter);
        listView.setClickable(true);
        listView.setFocusable(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Colours the tabs for the starting tab chosen in LoadFram.
        updateTab();
    }

    @Override
    protected void LoadFram() {
        // Items is created once and handed to the adapter, and later code only clears or mutates
        // it before notifying the adapter; assigning a new list would leave the adapter showing
        // the old one.
        setContentView(R.layout.invoice_list_layout);
        upAction = -1;
        pageIndex = 1;
        isCanceling = false;
        pageUp = false;
        titleName = getIntent().getStringExtra("title");
        // Read from shared preferences and sent as user_id with every list request.
        userId = SharePreferenceDataUtil.getSharedStringData(InvoiceListActivity.this, "user_id");
        items = new ArrayList<InvoiceListItem>();
        adapter = new InvoiceListAdapter(InvoiceListActivity.this, items);
        adapter.setListener(this);
        tabType = ZHUAN_ZEN;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setId() {

    }

    /**
     * Message 1000, posted by reqError, hides the list and shows the retry layout; other message
     * codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 1000:
                    loadFail.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * True from onResume until the request it starts finishes, so that request fetches every row
     * loaded so far instead of one page.
     */
    Boolean isFromResume = false;

    @Override
    protected void onResume() {
        super.onResume();
        isFromResume = true;
        // The reload re-adds all rows through initData's addAll, so without clearing first the
        // list would hold duplicates.
        if (items != null) {
            items.clear();
        }
        sendDataReq();
    }

    public void sendDataReq() {
        // Only opens a wait dialog when none is showing; initData or reqError dismisses it.
        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(InvoiceListActivity.this, "加载中...");
        }
        String url = HttpClentLinkNet.getInstants().getWareHouseOrderListReqUrl();
        AjaxParams params = new AjaxParams();
        params.put("user_id", userId);
        params.put("order_state", "" + tabType);
        // Example: after loading three pages, pageIndex is 3, so this asks for page 1 with
        // pageSize 36 and the list comes back to the same depth.
        if (isFromResume) {
            // Reload every page loaded so far in a single request
            params.put("page", "1");
            params.put("pageSize", "" + Integer.parseInt(pageSize) * pageIndex);
        } else {
            params.put("page", "" + pageIndex);
            params.put("pageSize", "" + pageSize);
        }
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                if (null != t) {
                    String s = String.valueOf(t);
                    initData(s);
                } else {
                    reqError();
                }
                // Cleared after either outcome so later refresh and load-more requests go back to
                // one page per request.
                isFromResume = false;
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                reqError();
                isFromResume = false;
            }
        });
    }

    /**
     * Ends a failed list request: dismisses the wait dialog and posts message 1000 so the handler
     * shows the retry layout.
     */
    public void reqError() {
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
        handler.sendEmptyMessage(1000);
    }

    /**
     * Parses a list response; on status "200" it records total_num, appends the rows, toggles the
     * empty view, updates load-more and notifies the adapter. Any other status shows the server's
     * show_msg and leaves the list untouched. The wait dialog is dismissed in both branches.
     */
    public void initData(String jsStr) {

        jr = WareHouseDataParseUtil.parseOrderListData(jsStr);

        retMap = jr.getRetMap();

        if ("200".equals(retMap.get("status_code"))) {
            totalNum = retMap.get("total_num");
            if (items != null) {
                // Rows are appended because load-more keeps earlier pages; every caller that
                // restarts the list clears items before requesting.
                items.addAll(jr.getList());
            }
            if (items != null && items.size() == 0) {
                noDataLayout.setVisibility(View.VISIBLE);
            } else {
                noDataLayout.setVisibility(View.GONE);
            }
            setCanLoadMore();
            adapter.notifyDataSetChanged();
            if (items != null && items.size() > 0) {
                pageUp = false;
            }
        } else {
            TConstants.printResponseError("InvoiceListActivity: initData() : ", retMap);
            DialogShow.showMessage(InvoiceListActivity.this, retMap.get("show_msg"));
        }

        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
    }

    /**
     * Highlights the selected tab's label and underline and greys the other; a tabType other than
     * the two constants changes nothing.
     */
    public void updateTab() {
        if (tabType == ZHUAN_ZEN) {
            zhuanZen.setTextColor(this.getResources().getColor(R.color.c_68a3fb));
            zhuanZenLine.setVisibility(View.VISIBLE);
            tiHuo.setTextColor(this.getResources().getColor(R.color.c_333333));
            tiHuoLine.setVisibility(View.GONE);
        } else if (tabType == TI_HUO) {
            tiHuo.setTextColor(this.getResources().getColor(R.color.c_68a3fb));
            tiHuoLine.setVisibility(View.VISIBLE);
            zhuanZen.setTextColor(this.getResources().getColor(R.color.c_333333));
            zhuanZenLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry restarts from page one after hiding the retry layout.
            case R.id.all_load_fail_lly:
                loadFail.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                pageIndex = 1;
                upAction = -1;
                if (items != null) {
                    items.clear();
                }
                sendDataReq();
                break;
            case R.id.invoice_item1:
                // Tapping the tab that is already selected does nothing, so no reload is sent.
                if (tabType != ZHUAN_ZEN) {
                    tabType = ZHUAN_ZEN;
                    updateTab();
                    pageIndex = 1;
                    upAction = -1;
                    if (items != null) {
                        items.clear();
                    }
                    sendDataReq();
                }

                break;

            case R.id.invoice_item2:
                if (tabType != TI_HUO) {
                    tabType = TI_HUO;
                    updateTab();
                    pageIndex = 1;
                    upAction = -1;
                    if (items != null) {
                        items.clear();
                    }
                    sendDataReq();
                }

                break;
        }
    }

    @Override
    public void onRefresh(int id) {
        pageIndex = 1;
        upAction = -1;
        if (items != null) {
            items.clear();
        }
        sendDataReq();
    }

    @Override
    public void onLoadMore(int id) {
        // Loads the next page only when the list already has rows and canLoadMore says another
        // page exists; pageIndex is advanced before the request is built.
        if (items.size() > 0) {
            if (canLoadMore()) {
                pageIndex++;
                upAction = 0;
                pageUp = true;
                sendDataReq();
            }
        }
    }

    /**
     * Computes the page count by rounding totalNum / pageSize up and reports whether pageIndex is
     * below it. Example: 25 rows at 12 per page gives 2 plus 1 for the remainder, so 3 pages; true
     * at pageIndex 2, false at 3.
     */
    public boolean canLoadMore() {
        if (!StringUtils.isEmpty(totalNum)) {
            int num = Integer.parseInt(totalNum);
            int allPage = num / Integer.parseInt(pageSize) + ((num % Integer.parseInt(pageSize)) == 0 ? 0 : 1);
            TConstants.printTag("totalNum: " + totalNum + " pageIndex : " + pageIndex + " allPage : " + allPage);
            if (pageIndex < allPage) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }

    }

    @Override
    public void lookupOrder(String orderId, String orderSn) {
        TConstants.printTag("订单详情...  订单 id : " + orderId);
        Intent intent = new Intent();
        intent.setClass(InvoiceListActivity.this, CrmOrderDetailActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("order_sn", orderSn);
        intent.putExtra("pagetype", CrmOrderDetailActivity.PAGE_TYPE_ORDER_DETAIL);
        startActivity(intent);
    }

    @Override
    public void cancelOrder(final String orderid, int position) {
        if (!isCanceling) {
            DialogShow.dialogShow(InvoiceListActivity.this, "提示", "是否确认取消订单?",
                    new ICallBack() {
                        @Override
                        public boolean OnCallBackDispath(boolean bSucceed, Object value) {
                            isCanceling = true;
                            sendCancelOrderReq(orderid);
                            cancelOrderId = orderid;
                            return false;
                        }
                    });
        }
    }

    @Override
    public void payment(String orderId, String orderSn, String money, String vPaid,
                        String monPaid) {
        Intent intent = new Intent();
        intent.setClass(InvoiceListActivity.this, CrmOrderDetailActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("order_sn", orderSn);
        intent.putExtra("pagetype", CrmOrderDetailActivity.PAGE_TYPE_ORDER_DETAIL);
        startActivity(intent);
    }

    @Override
    public void lookWuLiu(String orderSn) {
        TConstants.printTag("点击查看物流...  订单sn : " + orderSn);
        Intent intent = new Intent();
        intent.setClass(InvoiceListActivity.this, OrderExpressageActivity.class);
        intent.putExtra("order_sn", orderSn);
        intent.putExtra("order_type", true);
        startActivity(intent);
    }

    @Override
    public void viewOrderDetail(int position) {
        TConstants.printTag("pos : " + position);
        Intent intent = new Intent();
        intent.setClass(InvoiceListActivity.this, CrmOrderDetailActivity.class);
        intent.putExtra("order_id", items.get(position).getOrder_id());
        intent.putExtra("order_sn", items.get(position).getOrder_sn());
        intent.putExtra("pagetype", CrmOrderDetailActivity.PAGE_TYPE_ORDER_DETAIL);
        intent.putExtra("crm_order", true);
        startActivity(intent);
    }

    /**
     * Posts the cancel request for one order; a non-null body goes to cancelResp, and a null body
     * or a failure goes to reqError1.
     */
    public void sendCancelOrderReq(String orderId) {
        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(InvoiceListActivity.this, "加载中...");
        }
        String url = HttpClentLinkNet.getInstants().getWareHouseOrderCancelReqUrl();
        AjaxParams params = new AjaxParams();
        params.put("order_id", orderId);
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                if (null != t) {
                    String s = String.valueOf(t);
                    cancelResp(s);
                } else {
                    reqError1();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                reqError1();
            }
        });
    }

    /**
     * Ends a failed cancel: dismisses the wait dialog, clears isCanceling so the user can try
     * again, and shows a failure message.
     */
    public void reqError1() {
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
        isCanceling = false;
        DialogShow.showMessage(InvoiceListActivity.this, "取消失败");
    }


    /**
     * On status "200" the cancelled row is removed locally instead of reloading the list, and the
     * server's msg is shown; otherwise show_msg is shown. isCanceling is cleared in both branches.
     */
    public void cancelResp(String jsStr) {

        cancelOrderRetMap = WareHouseDataParseUtil.parseCancelOrderData(jsStr);

        if ("200".equals(cancelOrderRetMap.get("status_code"))) {
            deleteOrder();
            adapter.notifyDataSetChanged();
            DialogShow.showMessage(InvoiceListActivity.this, cancelOrderRetMap.get("msg"));
        } else {
            TConstants.printResponseError("InvoiceListActivity: initData() : ", cancelOrderRetMap);
            DialogShow.showMessage(InvoiceListActivity.this, cancelOrderRetMap.get("show_msg"));
        }

        isCanceling = false;
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
    }

    /**
     * Removes the first row whose order_id equals cancelOrderId; breaking right after remove means
     * the index shift it causes never matters. An empty cancelOrderId removes nothing. The empty
     * view is then updated from the remaining size.
     */
    private void deleteOrder() {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (!StringUtils.isEmpty1(cancelOrderId)) {
                    if (cancelOrderId.equals(items.get(i).getOrder_id())) {
                        items.remove(i);
                        break;
                    }
                }
            }
        }
        if (items != null && items.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TConstants.printTag("pos : " + position);
        // The list view's position is shifted down by one before indexing items, so position 1
        // opens items.get(0).
        int pos = position - 1;
        Intent intent = new Intent();
        intent.setClass(InvoiceListActivity.this, CrmOrderDetailActivity.class);
        intent.putExtra("order_id", items.get(pos).getOrder_id());
        intent.putExtra("order_sn", items.get(pos).getOrder_sn());
        intent.putExtra("pagetype", CrmOrderDetailActivity.PAGE_TYPE_ORDER_DETAIL);
        intent.putExtra("crm_order", true);
        startActivity(intent);
    }

    /**
     * Keeps pull-up loading on while canLoadMore reports another page and turns it off once the
     * last page is loaded or totalNum is unknown.
     */
    private void setCanLoadMore() {
        if (canLoadMore()) {
            if (listView != null) {
                listView.setPullLoadEnable(true);
                listView.setNoreset(false);
            }
        } else {
            if (listView != null) {
                listView.setPullLoadEnable(false);
                listView.setNoreset(true);
            }
        }
    }
}
