/*
 * Shows the goods a coupon applies to, one page at a time. sendDataReq posts coupon_id,
 * weidian_id, page and pageSize. GroupBuyDataParseUtil parses the response for initData, which
 * appends the rows and updates the paging state; a failure goes to requestError, which shows the
 * failure layout through handler. Pull-to-refresh clears the list and restarts at page 1, and
 * load-more moves pageIndex forward while canLoadMore allows it. items is shared with the adapter,
 * so changes appear after notifyDataSetChanged.
 */
package com.dorberix.cn.coupon.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.groupbuy.GroupBuyDataParseUtil;
import com.dorberix.cn.groupbuy.GroupBuyGoodsDetailActivity3;
import com.dorberix.cn.groupbuy.GroupBuyItem1;
import com.dorberix.cn.groupbuy.GroupBuyListAdapter;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.calretix.talk.view.XListView1;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * The goods a coupon can be used on (extras coupon_id and coupon_name), a page at a time. Each
 * page is appended to the list; tapping a goods opens its detail page.
 */
public class CouponSpuGoodsListActivity extends WActivity implements AdapterView.OnItemClickListener, XListView1.IXListViewListener {

    private XListView1 listView;
    private GroupBuyListAdapter adapter;
    private ArrayList<GroupBuyItem1> items;

    /**
     * Coupon id and name come from the launching Intent; when the name is empty, the title falls
     * back to a fixed default.
     */
    private String couponId;
    private String couponName;
    /**
     * weidian_id is read from shared preferences once, in LoadFram, and sent with every page.
     */
    private String weidianId;
    /**
     * 1-based number of the page last asked for; it is raised before a load-more request and
     * lowered again if that request fails.
     */
    private int pageIndex;
    private int pageSize = 12;
    /**
     * The page count the server reported; -1 until a page has arrived.
     */
    private int allPage;

    /**
     * Message 1000 swaps the list for the failure layout.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    if (mFailedLayout != null) {
                        mFailedLayout.setVisibility(View.VISIBLE);
                    }
                    listView.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    protected void LoadFram() {
        setContentView(R.layout.activity_coupon_spu_goods_list);
        couponId = getIntent().getStringExtra("coupon_id");
        couponName = getIntent().getStringExtra("coupon_name");
        weidianId = SharePreferenceDataUtil.getSharedStringData(this, "weidian_id");
        pageIndex = 1;
        allPage = -1;
        items = new ArrayList<GroupBuyItem1>();
        // The adapter holds this same items list, so appending to items and calling
        // notifyDataSetChanged is how the list updates; both must exist before InitView binds
        // them.
        adapter = new GroupBuyListAdapter(this, items);
    }

    @Override
    protected void InitView() {
        setTopViewTitle(StringUtils.isEmpty(couponName) ? "优惠券商品" : couponName);
        // The no-data view starts hidden and appears only once a successful load leaves items
        // empty.
        if (mNoDataStr != null) {
            mNoDataStr.setText("暂无可用商品");
        }
        if (mNoDataLayout != null) {
            mNoDataLayout.setVisibility(View.GONE);
        }
        listView = (XListView1) findViewById(R.id.coupon_spu_goods_listview);
        listView.setNoreset(false);
        listView.setPageNum(pageSize + 2);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this, 7);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Loads page 1 as soon as the views are ready.
        sendDataReq();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setId() {

    }

    @Override
    protected void onFaildedLayoutOnClick() {
        if (mFailedLayout != null) {
            mFailedLayout.setVisibility(View.GONE);
        }
        listView.setVisibility(View.VISIBLE);
        sendDataReq();
    }

    public void sendDataReq() {
        // The waiting dialog is closed in initData or in requestError, whichever one ends the
        // request.
        showWaitingDialog();
        String url = HttpClentLinkNet.getInstants().getCouponRelatedSpuGoodsUrl();
        AjaxParams params = new AjaxParams();
        params.put("coupon_id", couponId);
        params.put("weidian_id", weidianId);
        params.put("page", "" + pageIndex);
        params.put("pageSize", "" + pageSize);
        TConstants.printTag("优惠券商品Url : " + url + " coupon_id : " + couponId + " page : " + pageIndex);
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                // A null response is handled the same way as a failed request.
                if (t != null) {
                    initData(GroupBuyDataParseUtil.parseCouponGoodsData(String.valueOf(t)));
                } else {
                    requestError();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                requestError();
            }
        });
    }

    /**
     * On status 200 the page is appended. Otherwise the server's show_msg is shown, and a failed
     * load-more steps pageIndex back so a retry asks for the same page.
     */
    public void initData(JsonResult<GroupBuyItem1> result) {
        dismissDialog();
        HashMap<String, String> retMap = result.getRetMap();
        if (retMap != null && "200".equals(retMap.get("status_code"))) {
            if (result.getList() != null) {
                items.addAll(result.getList());
            }
            if (!StringUtils.isEmpty(retMap.get("totalpage"))) {
                // allPage changes only when totalpage is present, and that value must be numeric,
                // since parseInt throws on anything else.
                allPage = Integer.parseInt(retMap.get("totalpage"));
            }
            if (mNoDataLayout != null) {
                mNoDataLayout.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
            }
            // Pull-up loading and noreset are both set from the same check, so both list settings
            // follow whether more pages remain.
            boolean more = canLoadMore();
            listView.setPullLoadEnable(more);
            listView.setNoreset(!more);
            // The stored user_identity is passed to the adapter only when it is set; an empty
            // value leaves the adapter's current one in place.
            String identity = SharePreferenceDataUtil.getSharedStringData(this, "user_identity");
            if (!StringUtils.isEmpty(identity)) {
                adapter.setIdentity(identity);
            }
            adapter.notifyDataSetChanged();
        } else {
            if (retMap != null) {
                TConstants.printResponseError("CouponSpuGoodsListActivity: initData() : ", retMap);
                DialogShow.showMessage(this, retMap.get("show_msg"));
            }
            if (pageIndex > 1) {
                pageIndex--;
            }
        }
    }

    public void requestError() {
        dismissDialog();
        if (pageIndex > 1) {
            pageIndex--;
        }
        // Any failure, on page 1 or later, replaces the list with the failure layout, even when
        // earlier pages were already shown.
        handler.sendEmptyMessage(1000);
    }

    /**
     * True while pages remain after the current one.
     */
    public boolean canLoadMore() {
        // Example: after a reply with totalpage 3, pageIndex 2 gives true and pageIndex 3 gives
        // false; before any page arrives, allPage is -1 and the result is false.
        return allPage != -1 && pageIndex < allPage;
    }

    @Override
    public void onRefresh(int id) {
        // Refresh restarts at page 1 and empties the list before asking, so old rows do not mix
        // with the new first page; allPage keeps its last value until the reply arrives.
        pageIndex = 1;
        items.clear();
        adapter.notifyDataSetChanged();
        sendDataReq();
    }

    @Override
    public void onLoadMore(int id) {
        // pageIndex is raised only when more pages remain, and then that page is requested;
        // otherwise the pull does nothing.
        if (canLoadMore()) {
            pageIndex++;
            sendDataReq();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's first row is its header, so position 1 is items[0].
        int pos = position - 1;
        // Positions outside items, such as the header at position 0, are ignored.
        if (pos < 0 || pos >= items.size()) {
            return;
        }
        // Goods without an id do not open a detail page.
        if (!StringUtils.isEmpty(items.get(pos).getId())) {
            Intent intent = new Intent(this, GroupBuyGoodsDetailActivity3.class);
            intent.putExtra("group_id", items.get(pos).getId());
            intent.putExtra("goods_sn", items.get(pos).getGoods_sn());
            intent.putExtra("spu_id", items.get(pos).getSpu_id());
            startActivity(intent);
        }
    }
}
