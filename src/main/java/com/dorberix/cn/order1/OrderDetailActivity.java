/*
 * Shows one order's details and lets the user confirm or cancel its delivery. LoadFram binds the
 * views, reads the user id and token from shared preferences and the order id from the launching
 * intent, then calls sendDataReq. The parsed reply reaches initData, which keeps the first order
 * in order, refills the items list shared with OrderDetailAdapter and writes the header text
 * views. The two action buttons post a delivery or cancel request only when an order is loaded
 * with status "10", and a "4000" reply calls sendDataReq again so the screen reloads. A failed
 * detail load goes through handler message 1001 to swap the list for a retry panel, whose tap
 * reloads.
 */
package com.dorberix.cn.order1;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.html.HtmlPageActivity;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.view.SettingTopView;
import com.dorberix.cn.view.pull.XListView1;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 订单详请
 *
 * */
public class OrderDetailActivity extends WActivity implements XListView1.IXListViewListener,
        AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Read once in LoadFram; userId and token are posted with the detail request, and userId is
     * also posted with the cancel request.
     */
    private String userId;
    private String token;
    private String orderId;
    private int perPageCount = 12;
    private OrderDetailAdapter adapter;

    private SettingTopView topView;
    private TextView orderState; // 订单状态
    private TextView orderPrice; // 订单金额
    private TextView ticket;
    private TextView receivePeople; // 收货人联系方式
    private TextView receiveAddr; // 收货人地址
    private TextView shopName; // 商店名字
    private TextView all_num;
    private TextView orderAllPrice;
    private TextView orderNum; // 订单号
    private TextView orderTime; // 下单时间
    private ImageView contactBut;
    private RelativeLayout modify_layout;
    private Button delivery;
    private Button contact;

    /**
     * The same list instance is handed to adapter, so initData changes it in place and then calls
     * notifyDataSetChanged instead of replacing it.
     */
    private ArrayList<OrderGoodsItem> items;
    /**
     * Last parsed detail reply; set to null at the start of each sendDataReq and replaced when
     * initData runs.
     */
    private JsonResult<OrderItem> jr;
    private ListView listView;
    private LinearLayout loadFail;
    /**
     * First order of the last non-empty reply; stays null until one arrives, and every click
     * action in onClick checks it first.
     */
    private OrderItem order;

    @Override
    protected void LoadFram() {
        setContentView(R.layout.order_detail_layout);

        // Credentials and order id are read before any view is bound because sendDataReq, called
        // at the end of this method, posts them.
        userId = SharePreferenceDataUtil.getSharedStringData(this, "user_id");
        token = SharePreferenceDataUtil.getSharedStringData(this, "token");
        orderId = getIntent().getStringExtra("order_id");

        topView = (SettingTopView) findViewById(R.id.order_detail_title);
        topView.setTitleStr("订单详情");
        // Only the back action does anything; onRefresh is left empty, so the title bar triggers
        // no reload here.
        topView.setCallBack(new SettingTopView.SetCallBack() {

            @Override
            public void onRefresh() {
            }

            @Override
            public void onBackClick() {
                finish();
            }
        });

        orderState = (TextView) findViewById(R.id.order_detail_msg1_test1);
        orderPrice = (TextView) findViewById(R.id.order_detail_msg1_test3);
        ticket = (TextView) findViewById(R.id.order_detail_msg1_test4);
        receivePeople = (TextView) findViewById(R.id.order_detail_msg2_text1_content);
        receiveAddr = (TextView) findViewById(R.id.order_detail_msg2_text2);
        modify_layout = (RelativeLayout) findViewById(R.id.order_detail_msg2_layout);
        modify_layout.setOnClickListener(this);
        shopName = (TextView) findViewById(R.id.order_detail_shopname);
        contactBut = (ImageView) findViewById(R.id.order_detail_contact_img);
        contactBut.setOnClickListener(this);

        items = new ArrayList<OrderGoodsItem>();
        listView = (ListView) findViewById(R.id.order_detail_listview);
        adapter = new OrderDetailAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        loadFail = (LinearLayout) findViewById(R.id.order_detail_load_fail_lly);
        loadFail.setOnClickListener(this);

        all_num = (TextView) findViewById(R.id.order_detail_goods_num);
        orderAllPrice = (TextView) findViewById(R.id.order_detail_goods_price);
        orderNum = (TextView) findViewById(R.id.order_detail_msg_hint1_content);
        orderTime = (TextView) findViewById(R.id.order_detail_msg_hint2_content);

        delivery = (Button) findViewById(R.id.order_detail_but1);
        contact = (Button) findViewById(R.id.order_detail_but2);
        delivery.setOnClickListener(this);
        contact.setOnClickListener(this);

        // The first load starts as soon as the layout is bound; later loads come from the retry
        // panel and from successful delivery or cancel replies.
        sendDataReq();
    }

    @Override
    protected void setId() {
    }

    public void sendDataReq() {
        // A wait dialog is opened only when DialogUtils reports none showing, so a reload started
        // from a reply handler, which has just dismissed its own dialog, opens a fresh one.
        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(this, "加载中...");
        }

        // Cleared before the request so that, once initData runs, jr holds only the reply of the
        // newest load.
        jr = null;

        String url = HttpClentLinkNet.getInstants().getOrderDetailPath();
        AjaxParams params = new AjaxParams();
        params.put("order_id", orderId);
        params.put("user_id", userId);
        params.put("token", token);

        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                // A non-null body is turned into a string and parsed; initData then closes the
                // wait dialog.
                if (t != null) {
                    String s = String.valueOf(t);
                    initData(OrderParseDataUtil.parseOrderDetailData(s));
                } else {
                    // With a null body initData is not called, so the dialog has to be closed here
                    // or it would stay on screen.
                    if (DialogUtils.isShowWaitDialog()) {
                        DialogUtils.dismissDialog();
                    }
                    TConstants.printTag("订单详情数据错误...");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                if (DialogUtils.isShowWaitDialog()) {
                    DialogUtils.dismissDialog();
                }
                // Message 1001 makes handler hide the list and show the retry panel; tapping that
                // panel in onClick reverses this and reloads.
                handler.sendEmptyMessage(1001);
                TConstants.printTag("订单详情数据失败...");
            }
        });
    }

    /**
     * Closes the wait dialog, takes the first order of the reply, copies its goods into items and
     * writes its fields into the views. Example: a reply with one order holding three goods leaves
     * items with 3 entries and all_num reading 共3件商品.
     */
    public void initData(JsonResult<OrderItem> result) {
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }

        jr = result;
        // A null or empty reply only shows a message; order is not cleared here, so an order from
        // an earlier load stays and the steps below fill the views from it again.
        if (jr == null || jr.getList().size() <= 0) {
            DialogShow.showMessage(this, "没有符合条件的订单");
            TConstants.printTag("订单详情返回0个订单...");
        } else {
            order = jr.getList().get(0);
        }
        // items is cleared on every call, so when the chosen order has no goods the list data ends
        // up empty.
        items.clear();
        if (order != null && order.getOrder_goods().size() > 0) {
            items.addAll(order.getOrder_goods());
        } else {
            TConstants.printTag("订单详情订单中0个商品...");
        }

        // With order null nothing is written to the views and the adapter is not notified.
        if (order == null) {
            TConstants.printTag("订单详情订单为空！！！");
        } else {

            orderState.setText(order.getFinal_status_text());
            orderPrice.setText(order.getMoney_paid());

            // Contact line joins consignee and mobile with a comma, e.g. a consignee and number
            // shown as "name, number".
            receivePeople.setText(order.getConsignee() + ", " + order.getMobile());
            receiveAddr.setText("收货地址：" + order.getAddress());

            shopName.setText(order.getWeidian_name());
            if (items != null)
                all_num.setText("共" + items.size() + "件商品");
            orderAllPrice.setText("￥" + order.getAll_goods_amount());

            orderNum.setText(order.getOrder_sn());
            orderTime.setText(order.getAdd_time());

            // Needed because items was changed in place; the adapter reads this same list.
            adapter.notifyDataSetChanged();
        }

    }

    //确认发货
    public void sendConfirmDeliveryReq() {

        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(this, "发货中...");
        }

        String url = HttpClentLinkNet.getInstants().getOrderDeliveryPath();
        AjaxParams params = new AjaxParams();
        // Only the order id is posted when confirming delivery.
        params.put("order_id", orderId);

        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                if (t != null) {
                    String s = String.valueOf(t);
                    // parseDeliveryResponse turns the body into a string map; deliveryResponse
                    // reads its "error" key.
                    deliveryResponse(OrderParseDataUtil.parseDeliveryResponse(s));
                } else {
                    if (DialogUtils.isShowWaitDialog()) {
                        DialogUtils.dismissDialog();
                    }
                    // Both a null body and a transport failure close the dialog and show the same
                    // failure text.
                    DialogShow.showMessage(OrderDetailActivity.this, "发货失败");
                    TConstants.printTag("订单详情确认发货错误...");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                if (DialogUtils.isShowWaitDialog()) {
                    DialogUtils.dismissDialog();
                }
                DialogShow.showMessage(OrderDetailActivity.this, "发货失败");
                TConstants.printTag("订单详情认发货失败...");
            }
        });
    }

    //确认发货
    public void deliveryResponse(HashMap<String, String> result) {
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }

        // Only the code "4000" counts as success and triggers sendDataReq, so the status shown and
        // the button checks use fresh data. Any other code, or a missing "error" key, shows the
        // failure message.
        if ("4000".equals(result.get("error"))) {
            DialogShow.showMessage(this, "发货成功");
            sendDataReq();
        } else {
            DialogShow.showMessage(this, "发货失败");
        }
    }

    //取消发货
    public void sendCancelDeliveryReq() {

        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(this, "取消发货中...");
        }

        String url = HttpClentLinkNet.getInstants().getOrderCancelDeliveryPath();
        AjaxParams params = new AjaxParams();
        params.put("order_id", orderId);
        // Cancel posts the order id and user id; the token is not part of this request.
        params.put("user_id", userId);

        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                if (t != null) {
                    String s = String.valueOf(t);
                    // Uses the same parser as delivery, so the reply is read through the same
                    // "error" key.
                    cancelDeliveryResponse(OrderParseDataUtil.parseDeliveryResponse(s));
                } else {
                    if (DialogUtils.isShowWaitDialog()) {
                        DialogUtils.dismissDialog();
                    }
                    DialogShow.showMessage(OrderDetailActivity.this, "取消发货失败");
                    TConstants.printTag("订单详情取消发货错误...");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                if (DialogUtils.isShowWaitDialog()) {
                    DialogUtils.dismissDialog();
                }
                DialogShow.showMessage(OrderDetailActivity.this, "取消发货失败");
                TConstants.printTag("订单详情取消发货失败...");
            }
        });
    }

    //取消发货
    public void cancelDeliveryResponse(HashMap<String, String> result) {
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }

        // Same success code as delivery; codes 4001 to 4005 each log their own text but show the
        // user the same failure message as an unknown code.
        if ("4000".equals(result.get("error"))) {
            DialogShow.showMessage(this, "取消成功");
            sendDataReq();
        } else if ("4001".equals(result.get("error"))) {
            DialogShow.showMessage(this, "取消发货失败");
            TConstants.printTag("订单ID有误或未传入");
        } else if ("4002".equals(result.get("error"))) {
            DialogShow.showMessage(this, "取消发货失败");
            TConstants.printTag("请输入用户ID");
        } else if ("4003".equals(result.get("error"))) {
            DialogShow.showMessage(this, "取消发货失败");
            TConstants.printTag("订单已打包，不可取消");
        } else if ("4004".equals(result.get("error"))) {
            DialogShow.showMessage(this, "取消发货失败");
            TConstants.printTag("错误msg（验证订单是否能取消）");
        } else if ("4005".equals(result.get("error"))) {
            DialogShow.showMessage(this, "取消发货失败");
            TConstants.printTag("订单能取消（服务器错误）");
        } else {
            DialogShow.showMessage(this, "取消发货失败");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_detail_msg2_layout:
                // Opens the address editor with the loaded order's own id rather than orderId from
                // the intent.
                if (order != null) {
                    Intent intent = new Intent();
                    intent.setClass(this, OrderModifyAddressActivity.class);
                    intent.putExtra("order_id", order.getOrder_id());
                    startActivity(intent);
                } else {
                    DialogShow.showMessage(this, "订单为空");
                }
                break;
            case R.id.order_detail_but1:
                //发货
                if (order == null) {
                    DialogShow.showMessage(this, "订单为空");
                    return;
                }
                // The delivery request is sent only for status "10"; "15" shows a stocking notice
                // and any other value is echoed back, e.g. status "20" displays 未知订单状态：20.
                if ("10".equals(order.getOrder_status())) {
                    sendConfirmDeliveryReq();
                } else if ("15".equals(order.getOrder_status())) {
                    DialogShow.showMessage(this, "订单备货中");
                } else {
                    DialogShow.showMessage(this, "未知订单状态：" + order.getOrder_status());
                }
                break;
            case R.id.order_detail_but2:
                //取消发货
                if (order == null) {
                    DialogShow.showMessage(this, "订单为空");
                    return;
                }
                // Cancel uses the same status check as delivery, so both buttons send requests
                // only for status "10".
                if ("10".equals(order.getOrder_status())) {
                    sendCancelDeliveryReq();
                } else if ("15".equals(order.getOrder_status())) {
                    DialogShow.showMessage(this, "订单备货中,无法取消");
                } else {
                    DialogShow.showMessage(this, "未知订单状态：" + order.getOrder_status());
                }
                break;
            case R.id.order_detail_contact_img:
                if (order != null) {
                    Intent intent = new Intent();
                    intent.setClass(OrderDetailActivity.this, ContactDialogActivity.class);
                    // Passes the loaded order's mobile number to ContactDialogActivity.
                    intent.putExtra("mobile", order.getMobile());
                    startActivity(intent);
                } else
                    DialogShow.showMessage(OrderDetailActivity.this, "订单为空");
                break;
            case R.id.order_detail_load_fail_lly:
                // Restores the list that handler message 1001 hid, then retries the detail load.
                loadFail.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                sendDataReq();
                break;
            default:
                break;
        }
    }

    public void delivery() {
    }

    public void contact() {
    }

    /**
     * Created on the thread that constructs the activity, so handleMessage runs there and can
     * touch views; message 1001 is sent from the detail request's onFailure.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    InputMethodManager inputManager = (InputMethodManager) OrderDetailActivity.this
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Message 1000 toggles the soft keyboard with HIDE_NOT_ALWAYS.
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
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

    @Override
    public void onRefresh(int id) {
    }

    @Override
    public void onLoadMore(int id) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        Intent intent = new Intent(this, HtmlPageActivity.class);
        // Indexes items at pos - 1, so a click reported at position 1 opens the first goods item's
        // page URL.
        intent.putExtra("htmlurl", items.get(pos - 1).getGood_url());
        intent.putExtra("pagetype", 3); //3商品
        startActivity(intent);
    }

    @Override
    protected void InitView() {

    }
}
