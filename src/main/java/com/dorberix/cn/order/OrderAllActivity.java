/*
 * Shows all of the user's orders in a paged pull-to-refresh list with a search box and a
 * load-failure panel. LoadFram inflates the layout, sets the title bar and binds the order
 * adapter, which reports row button taps back through the ContactButListener callbacks. Paging is
 * tracked by pageIndex, perPageCount and the total itemCount; refresh steps one page back and
 * load-more one page forward before a data request is sent. A handler hides the soft keyboard on
 * message 1000 and, on message 1001, switches between the list and the failure panel depending on
 * whether the last result had any orders.
 */
package com.dorberix.cn.order;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.model.JsonResult;
import com.calretix.talk.view.CommonSettingTopView;
import com.calretix.talk.view.XListView1;

import java.util.ArrayList;

public class OrderAllActivity extends WActivity implements View.OnClickListener,
        XListView1.IXListViewListener, OrderListAdapter.ContactButListener {
    private XListView1 listView;
    private OrderListAdapter listAdapter;
    private ArrayList<OrderItem> orderList;// 列表
    private LinearLayout loadFail;
    /**
     * Last page result; the 1001 message checks its list to decide which view to show.
     */
    private JsonResult<OrderItem> jr;
    /**
     * Zero-based page number; refresh and load-more move it by one.
     */
    private int pageIndex;
    private int perPageCount = 20;
    /**
     * Total number of orders, used to work out how many pages exist.
     */
    private int itemCount;
    private CommonSettingTopView topView;
    private EditText searchWork;
    private ImageView searchBut;
    /**
     * Starts at -1; onRefresh sets 1 and onLoadMore sets 0, so the request handler can tell which
     * gesture asked for the page.
     */
    private byte upAction;// 刷新动作
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    break;
                case 1001:
                    // A null result and an empty list both show the failure panel and hide the
                    // list.
                    if (jr != null && jr.getList().size() > 0) {
                        loadFail.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    } else {
                        loadFail.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    @Override
    protected void InitView() {

    }

    @Override
    protected void LoadFram() {
        setContentView(R.layout.order_all_layout);
        this.orderList = new ArrayList<OrderItem>();
        this.pageIndex = 0;
        this.upAction = -1;
        orderList = new ArrayList<OrderItem>();
        topView = (CommonSettingTopView) findViewById(R.id.order_all_toptitle);
        topView.setTitleStr("全部订单");
        topView.setCallBack(new CommonSettingTopView.SetCallBack() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onMenu(View v) {
            }
        });
        searchWork = (EditText) findViewById(R.id.orderall_search_name);
        searchBut = (ImageView) findViewById(R.id.orderall_search_but);
        searchBut.setOnClickListener(this);

        loadFail = (LinearLayout) findViewById(R.id.orderall_load_fail_lly);
        loadFail.setOnClickListener(this);
        // The adapter shares orderList, so adding to that list and notifying the adapter updates
        // the rows.
        listAdapter = new OrderListAdapter(this, orderList);
        listAdapter.setButListener(this);
        listView = (XListView1) findViewById(R.id.orderall_listview);
        listView.setAdapter(listAdapter);
    }

    @Override
    protected void setId() {

    }

    public void sendDataReq() {
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onRefresh(int id) {
        // Refreshing on the first page does nothing, since the index cannot drop below zero.
        if (pageIndex > 0) {
            pageIndex--;
            upAction = 1;
            sendDataReq();
        }
    }

    @Override
    public void onLoadMore(int id) {
        // Pages are rounded up: 45 orders at 20 per page give 45 % 20 = 5, so pageCount is 45 / 20
        // + 1 = 3; 40 orders give exactly 2; 0 orders give 0, and nothing loads.
        int count = Integer.valueOf(itemCount);
        int pageCount;
        if (count % perPageCount == 0) {
            pageCount = (count / perPageCount);
        } else {
            pageCount = (count / perPageCount) + 1;
        }
        // pageIndex may advance while the next index is still below pageCount.
        if (pageIndex + 1 < pageCount) {
            pageIndex++;
            upAction = 0;
            sendDataReq();
        }
    }

    @Override
    public void contactClick(String mobile) {
    }


    @Override
    public void deleteOrder(int position, String orderId) {
    }

    @Override
    public void viewOrderDetail(int position) {
    }

    @Override
    public void deliveryClick(String orderid) {
    }
}
