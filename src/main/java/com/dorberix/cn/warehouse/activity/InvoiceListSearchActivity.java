/*
 * Searches a user's warehouse shipping orders by consignee name, filtered by one of two order
 * states chosen from a drop-down layer, and shows them in a paged, pull-to-refresh list. setPram
 * wires the views and the adapter. sendDataReq posts a query built from userId, SearchType, the
 * search text and the paging fields, and initData appends the parsed rows into the shared items
 * list that the adapter displays. Returning from a screen started for result, or a successful
 * cancel, clears items and sets isFromResume, so the next request fetches every already-loaded
 * page in one call from page 1. Cancelling goes through a confirm dialog, sendCancelOrderReq and
 * cancelResp, guarded by isCanceling.
 */
package com.dorberix.cn.warehouse.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.order.OrderExpressageActivity;
import com.dorberix.cn.search.activity.SearchBaseActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.ICallBack;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.warehouse.adapter.InvoiceListAdapter;
import com.dorberix.cn.warehouse.bean.InvoiceListItem;
import com.dorberix.cn.warehouse.bean.WareHouseDataParseUtil;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Receives list row clicks and, through InvoiceListAdapter.InvoiceButListener, the per-row button
 * actions of the adapter.
 */
public class InvoiceListSearchActivity extends SearchBaseActivity implements AdapterView.OnItemClickListener, InvoiceListAdapter.InvoiceButListener {

    private InvoiceListAdapter adapter;
    /**
     * Latest parsed list response; its retMap supplies status_code, total_num and show_msg to
     * initData.
     */
    private JsonResult<InvoiceListItem> jr;
    private HashMap<String, String> retMap;
    /**
     * Backing list shared with the adapter; it is assigned only in setPram and afterwards cleared
     * and refilled in place, so the adapter keeps the same instance.
     */
    private ArrayList<InvoiceListItem> items;
    private Context context;
    private String userId;

    /**
     * 搜索类型 标识
     *
     * 1：提货 2：转赠
     * */
    private int SearchType = 2;

    /**
     * Shows the current type label and toggles the filter layer when tapped.
     */
    private TextView txtType;

    // 存储 提货 关键字 的key
    public static final String SEARCH_KEY_KISTORY_TIHUO = "invoice_tihuo_history_search_key";
    // 存储 转增 关键字 的key
    public static final String SEARCH_KEY_KISTORY_ZHUANZENG = "invoice_zhuanzeng_history_search_key";

    /**
     * 是否取消 订单
     */
    private boolean isCanceling = false;
    /**
     * Options in the filter layer; each sets SearchType, relabels txtType and switches the history
     * key.
     */
    private LinearLayout linTihuo, linZhuanZeng;
    private HashMap<String, String> cancelOrderRetMap;
    /**
     * Order id remembered after the user confirms a cancel, so deleteOrder can later remove the
     * matching row.
     */
    private String cancelOrderId;

    /**
     * Backdrop shown and hidden together with inToastTitle by doesShowToastTalk.
     */
    private View home_more_toast_bg_top;
    private View inToastTitle;
    // 为 true 时按已加载的全部数据量从第一页重新请求
    Boolean isFromResume = false;
    /**
     * Mirrors the layer's visibility so a txtType tap can toggle it.
     */
    private boolean doesShowToastLayer = false;

    /**设置搜索参数*/
    protected void setPram() {
        super.setPram();
        // Paging always starts from the first page on setup.
        pageIndex = 1;
        // Kept for the intents and message dialogs built inside callbacks.
        context = this;

        items = new ArrayList<>();
        adapter = new InvoiceListAdapter(this, items);
        // Routes the adapter's button callbacks (lookupOrder, cancelOrder, payment, lookWuLiu) to
        // this activity.
        adapter.setListener(this);
        mXListView.setAdapter(adapter);

        userId = SharePreferenceDataUtil.getSharedStringData(this, "user_id");
        // Defaults to 2 (转赠) when the launching intent carries no SearchType extra.
        SearchType = getIntent().getIntExtra("SearchType", 2);

        home_more_toast_bg_top = findViewById(R.id.home_more_toast_bg_top);
        inToastTitle = findViewById(R.id.inToastTitle);
        inToastTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the layer title only closes the layer; the type stays unchanged.
                doesShowToastTalk(false);
            }
        });
        linZhuanZeng = (LinearLayout) findViewById(R.id.linZhuanZeng);
        linZhuanZeng.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switching type updates only the label and history key; no request is sent until
                // the next search.
                SearchType = 2;
                setSearchType();
                doesShowToastTalk(false);
            }
        });
        linTihuo = (LinearLayout) findViewById(R.id.linTihuo);
        linTihuo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SearchType = 1;
                setSearchType();
                doesShowToastTalk(false);
            }
        });

        txtType = (TextView) findViewById(R.id.txtType);
        txtType.setVisibility(View.VISIBLE);
        txtType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (doesShowToastLayer) {
                    doesShowToastTalk(false);
                } else {
                    doesShowToastTalk(true);
                }
            }
        });

        // Applies the type read from the intent, so label and history key match it from the start.
        setSearchType();

        // 无数据 提示语
        if (mNoDataStr != null) {
            mNoDataStr.setText("暂无发货单");
        }

        // 搜索框 提示语
        if (searchEditText != null) {
            searchEditText.setHint("搜索收货人姓名");
        }

        if (mXListView != null) {
            // Row clicks open the order detail through onItemClick.
            mXListView.setOnItemClickListener(this);
        }
    }

    @Override
    public void sendDataReq() {
        // A new search restarts at page 1 and empties the list before the request, so the response
        // replaces the old rows instead of being appended.
        if (searchAction) {
            pageIndex = 1;
            upAction = -1;
            if (items != null) {
                items.clear();
            }
            searchAction = false;
        }

        // Avoids stacking a second wait dialog when one is already up.
        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(InvoiceListSearchActivity.this,
                    "加载中...");
        }

        String url = HttpClentLinkNet.getInstants()
                .getWareHouseOrderListReqUrl();
        AjaxParams params = new AjaxParams();
        params.put("user_id", userId);
        // The numeric SearchType is sent as the order_state value.
        params.put("order_state", "" + SearchType);
        // Sends the raw text, an empty string when nothing has been typed.
        params.put("consignee", searchEditText.getText().toString());
        // After the list was cleared, this reloads everything shown before in one call: with
        // pageSize "10" and pageIndex 3 it sends page=1 and pageSize=30. Integer.parseInt throws
        // if pageSize is not numeric.
        if (isFromResume) {
            params.put("page", "1");
            params.put("pageSize", "" + (Integer.parseInt(pageSize) * pageIndex));
        } else {
            params.put("page", pageIndex + "");
            params.put("pageSize", pageSize + "");
        }

        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
                new AjaxCallBack<Object>() {

                    @Override
                    public void onLoading(long count, long current) {
                        super.onLoading(count, current);
                        }

                        @Override
                        public void onSuccess(Object t) {
                            // A null body is handled like a network failure.
                            if (t != null) {
                                String s = String.valueOf(t);
                                initData(s);
                            } else {
                                requestError();
                            }
                            // Reset after either outcome, so the next load-more uses the normal
                            // page and pageSize.
                            isFromResume = false;
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
                            requestError();
                            isFromResume = false;
                        }
                    });
        }

    /**
     * 设置缓存 关键字 类型
     */
    private void setSearchType() {
        // Values other than 1 and 2 leave the label and history key as they were, but the history
        // is still reloaded.
        if (SearchType == 2) {
            txtType.setText("转赠 ");
            setSearchHistoryKey(SEARCH_KEY_KISTORY_ZHUANZENG);
        } else if (SearchType == 1) {
            txtType.setText("提货 ");
            setSearchHistoryKey(SEARCH_KEY_KISTORY_TIHUO);
        }
        // 初始化缓存数据
        initSearchHistoryData();
    }

    /*
     * 在顶部显示筛选条件
     */
    private void doesShowToastTalk(boolean isShow) {
        // The flag is updated together with both views so the txtType toggle stays in step.
        if (isShow) {
            doesShowToastLayer = true;
            inToastTitle.setVisibility(View.VISIBLE);
            home_more_toast_bg_top.setVisibility(View.VISIBLE);
        } else {
            doesShowToastLayer = false;
            inToastTitle.setVisibility(View.GONE);
            home_more_toast_bg_top.setVisibility(View.GONE);
        }
    }

    @Override
    protected void clearData() {
    }

    @Override
    protected void gotoBack() {
        finish();
    }

    /**
     * On status "200" it appends the page to items and refreshes the adapter; any other status
     * shows the server's show_msg. In both cases it then dismisses the wait dialog.
     */
    public void initData(String jsStr) {
        jr = WareHouseDataParseUtil.parseOrderListData(jsStr);
        retMap = jr.getRetMap();
        if ("200".equals(retMap.get("status_code"))) {

            // Success first shows the results layout and hides the failure and no-data layouts;
            // the empty case is rechecked below.
            mFailedLayout.setVisibility(View.GONE);
            mSearchResultDataLayout.setVisibility(View.VISIBLE);
            mNoDataLayout.setVisibility(View.GONE);

            // A missing total_num keeps the previous count; a non-numeric one is swallowed by the
            // catch. nums is updated before setCanLoadMore runs.
            if (!StringUtils.isEmpty1(retMap.get("total_num"))) {
                nums = retMap.get("total_num");
                try {
                    adapter.setOrderNum(Integer.parseInt(nums));
                } catch (Exception e) {
                }
            }
            setCanLoadMore();

            if (items != null) {
                // Appends, so correct results depend on the list having been cleared before a
                // fresh query.
                items.addAll(jr.getList());
            }

            // When nothing was loaded at all, the no-data layout replaces the results layout.
            if (items.size() == 0) {
                mSearchResultDataLayout.setVisibility(View.GONE);
                if (mNoDataLayout != null)
                    mNoDataLayout.setVisibility(View.VISIBLE);
            }

            adapter.notifyDataSetChanged();
        } else {
            TConstants.printResponseError("InvoiceListActivity: initData() : ",
                    retMap);
            DialogShow.showMessage(this, retMap.get("show_msg"));
        }

        // Closes the dialog opened by sendDataReq.
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
    }

    /**
     * ListView 各 Item 点击事件
     * */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        TConstants.printTag("pos : " + position);

        // Rows start at list position 1, so position 1 maps to items.get(0).
        int pos = position - 1;
        Intent intent = new Intent();
        intent.setClass(context, CrmOrderDetailActivity.class);
        intent.putExtra("order_id", items.get(pos).getOrder_id());
        intent.putExtra("order_sn", items.get(pos).getOrder_sn());
        intent.putExtra("pagetype", CrmOrderDetailActivity.PAGE_TYPE_ORDER_DETAIL);
        intent.putExtra("crm_order", true);
        // Started for result so that returning triggers onActivityResult and a reload.
        startActivityForResult(intent, 0);
    }

    @Override
    public void onRefresh(int id) {
        // Pull-to-refresh drops the rows and restarts at page 1 so the response replaces the list.
        pageIndex = 1;
        upAction = -1;
        if (items != null) {
            items.clear();
        }
        sendDataReq();
    }

    @Override
    public void onLoadMore(int id) {
        // Paging only happens when rows exist and canLoadMore allows it; pageIndex is advanced
        // before the request.
        if (items.size() > 0) {
            if (canLoadMore()) {
                pageIndex++;
                upAction = 0;
                sendDataReq();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request and result codes are not checked: returning from any screen started for result
        // reloads all loaded pages from page 1.
        isFromResume = true;
        if (items != null) {
            items.clear();
        }
        // 重新请求数据
        sendDataReq();
    }

    protected void initData() {
    }

    // 查询订单
    @Override
    public void lookupOrder(String order_id, String order_sn) {
        TConstants.printTag("订单详情...  订单 id : " + order_id);
        Intent intent = new Intent();
        intent.setClass(context, CrmOrderDetailActivity.class);
        intent.putExtra("order_id", order_id);
        intent.putExtra("order_sn", order_sn);
        intent.putExtra("pagetype", CrmOrderDetailActivity.PAGE_TYPE_ORDER_DETAIL);
        // Started without a result, so returning from here does not reload, and no crm_order extra
        // is passed, unlike onItemClick.
        startActivity(intent);
    }

    // 取消订单
    @Override
    public void cancelOrder(final String orderid, final int pos) {
        // While a cancel is in flight, further cancel taps are ignored.
        if (!isCanceling) {
            DialogShow.dialogShow(this, "提示", "是否确认取消订单?",
                    new ICallBack() {

                        @Override
                        public boolean OnCallBackDispath(boolean bSucceed,
                                                         Object obj) {
                            // Set before sending so repeat taps stay blocked until reqError1 or
                            // cancelResp clears it.
                            isCanceling = true;
                            sendCancelOrderReq(orderid);
                            // Stored after the request is sent; it is read only when cancelResp
                            // runs asynchronously later.
                            cancelOrderId = orderid;
                            return false;
                        }
                    });
        }
    }

    // 付款
    @Override
    public void payment(String order_id, String order_sn, String money,
                        String vPaid, String monPaid) {
        Intent intent = new Intent();
        intent.setClass(context, CrmOrderDetailActivity.class);
        intent.putExtra("order_id", order_id);
        intent.putExtra("order_sn", order_sn);
        intent.putExtra("pagetype", CrmOrderDetailActivity.PAGE_TYPE_ORDER_DETAIL);
        // Opens the detail page for result, so the list reloads on return.
        startActivityForResult(intent, 0);
    }

    // 物流
    @Override
    public void lookWuLiu(String order_sn) {
        TConstants.printTag("点击查看物流...  订单sn : " + order_sn);

        Intent intent = new Intent();
        intent.setClass(context, OrderExpressageActivity.class);
        intent.putExtra("order_sn", order_sn);
        intent.putExtra("order_type", true);
        startActivity(intent);

    }

    /**
     * Takes an index into items directly, without the minus-one shift that onItemClick applies.
     */
    public void viewOrderDetail(int pos) {
        TConstants.printTag("pos : " + pos);
        Intent intent = new Intent();
        intent.setClass(context, CrmOrderDetailActivity.class);
        intent.putExtra("order_id", items.get(pos).getOrder_id());
        intent.putExtra("order_sn", items.get(pos).getOrder_sn());
        intent.putExtra("pagetype", CrmOrderDetailActivity.PAGE_TYPE_ORDER_DETAIL);
        intent.putExtra("crm_order", true);
        startActivityForResult(intent, 0);
    }

    public void sendCancelOrderReq(String order_id) {
        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(this, "加载中...");
        }
        String url = HttpClentLinkNet.getInstants()
                .getWareHouseOrderCancelReqUrl();

        AjaxParams params = new AjaxParams();
        // Only the order id is sent to the cancel endpoint.
        params.put("order_id", order_id);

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
                            cancelResp(s);
                        } else {
                            reqError1();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        reqError1();
                    }
                });
    }

    public void reqError1() {
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
        // Clears the guard so the user can retry the cancel.
        isCanceling = false;
        DialogShow.showMessage(context, "取消失败");
    }

    public void cancelResp(String jsStr) {
        cancelOrderRetMap = WareHouseDataParseUtil.parseCancelOrderData(jsStr);
        if ("200".equals(cancelOrderRetMap.get("status_code"))) {
            // Removes the row locally and refreshes the adapter before the server message is
            // shown.
            deleteOrder();
            adapter.notifyDataSetChanged();
            DialogShow.showMessage(context, cancelOrderRetMap.get("msg"));
        } else {
            TConstants.printResponseError("InvoiceListActivity: initData() : ",
                    cancelOrderRetMap);
            DialogShow.showMessage(context, cancelOrderRetMap.get("show_msg"));
        }
        // The guard is cleared whether or not the server accepted the cancel.
        isCanceling = false;
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }

        // Then reloads every loaded page from page 1, so the local removal is replaced by the
        // server's current list.
        isFromResume = true;
        if (items != null) {
            items.clear();
        }
        // 重新请求数据
        sendDataReq();
    }

    /**
     * 删除 取消的订单
     */
    private void deleteOrder() {
        if (items != null) {
            // Removes only the first row whose order_id matches; nothing happens when
            // cancelOrderId is empty or no row matches.
            for (int i = 0; i < items.size(); i++) {
                if (!StringUtils.isEmpty1(cancelOrderId)
                        && cancelOrderId.equals(items.get(i).getOrder_id())) {
                    items.remove(i);
                    break;
                }
            }
        }
        // The no-data layout tracks whether any rows are left after the removal.
        if (items != null && items.size() == 0) {
            mNoDataLayout.setVisibility(View.VISIBLE);
        } else {
            mNoDataLayout.setVisibility(View.GONE);
        }

    }

    private void setCanLoadMore() {
        // Pull-up loading is enabled while canLoadMore holds; setNoreset is always set to the
        // opposite value.
        if (canLoadMore()) {
            if (mXListView != null) {
                mXListView.setPullLoadEnable(true);
                mXListView.setNoreset(false);
            }
        } else {
            if (mXListView != null) {
                mXListView.setPullLoadEnable(false);
                mXListView.setNoreset(true);
            }
        }
    }
}
