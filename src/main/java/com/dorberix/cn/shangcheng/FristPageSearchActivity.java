/*
 * Runs a paged goods search: sendDataReq posts the page number, page size and the search box text,
 * parses the reply into catedata, shows the total count and appends each returned page to items,
 * which the adapter displays. onRefresh and clearData reset the paging state and start a fresh
 * list, and onLoadMore advances pageIndex until the number of items listed equals the reported
 * total. Every failure path goes through errorReq, which winds pageIndex back when upAction is 0.
 * Tapping a row opens the detail screen for that item.
 */
package com.dorberix.cn.shangcheng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.groupbuy.GroupBuyGoodsDetailActivity3;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.search.activity.SearchBaseActivity;
import com.dorberix.cn.shangcheng.model.MShangChengCate;
import com.dorberix.cn.shangcheng.model.SpuListBean;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.StringUtils;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.view.XListView1;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 首页商品搜索Activity
 */
public class FristPageSearchActivity extends SearchBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, XListView1.IXListViewListener {

    /**
     * 本地历史记录搜索键
     */
    public final static String SEARCH_KEY_KISTORY = "fristpage_search_key";
    private Activity activity;
    private Context context;
    private ShangXinSearchAdapter adapter;
    /**
     * Collects the results of every page loaded so far; a refresh, clearData or a new search
     * replaces it with a new list rather than clearing it, so the adapter must be handed the
     * current list again.
     */
    private List<SpuListBean> items = new ArrayList<SpuListBean>();
    /**
     * Keeps the last parsed reply so onLoadMore can compare its total with items; it starts as an
     * empty instance so it is non-null before the first reply arrives.
     */
    MShangChengCate catedata = new MShangChengCate();

    @Override
    protected void setPram() {
        super.setPram();
        activity = this;
        context = this;
        nums = "0";
        items = new ArrayList<SpuListBean>();
        mXListView.setOnItemClickListener(this);

        // 设置搜索历史记录键
        setSearchHistoryKey(SEARCH_KEY_KISTORY);
        if (mNoDataStr != null) {
            mNoDataStr.setText("暂无此商品");
        }
        if (searchEditText != null) {
            searchEditText.setHint("搜索商品名称");
        }
    }

    @Override
    public void sendDataReq() {
        // The dialog is only shown if none is open, so a load-more fired during a running request
        // does not open a second one.
        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(activity, "加载中...");
        }
        String url = HttpClentLinkNet.getInstants().getShangChengCate();
        AjaxParams param = new AjaxParams();
        param.put("page", "" + pageIndex);
        param.put("pageSize", pageSize);
        // The keyword is read from the box on every page request, so later pages use whatever text
        // the box holds at that moment.
        param.put("spu_name", searchEditText.getText().toString());
        TConstants.printSend("接口：" + url);
        TConstants.printSend("参数： page: " + pageIndex + " pageSize: " + pageSize);

        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, param, new AjaxCallBack() {

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                if (t != null) {
                    if (DialogUtils.isShowWaitDialog()) {
                        DialogUtils.dismissDialog();
                    }
                    String jsonstr = String.valueOf(t);
                    MResponseData mRes = CommonUtilJson.GetMResponse(jsonstr);
                    // A reply that fails validation is treated like a network failure and goes to
                    // errorReq.
                    if (CommonUtilJson.ValidateResult(mRes)) {
                        try {
                            catedata = JsonFuncMgr.getInstance().fromJsonDate(mRes.getData(),
                                    MShangChengCate.class);
                            select_goods_search_goods_num_layout.setVisibility(View.VISIBLE);
                            myStoreNum.setVisibility(View.VISIBLE);
                            // total_num is a string; an empty value is shown as 0 goods.
                            if (!StringUtils.isEmpty(catedata.getTotal_num())) {
                                myStoreNum.setText("共" + catedata.getTotal_num() + "件商品");
                            } else {
                                myStoreNum.setText("共0件商品");
                            }
                            if (catedata.getSpu_list().size() > 0) {
                                // When searchAction is set, the first non-empty reply resets
                                // pageIndex to 1 and starts a new list, so results of the previous
                                // keyword are dropped before the new ones are appended.
                                if (searchAction) {
                                    searchAction = false;
                                    pageIndex = 1;
                                    items = new ArrayList<SpuListBean>();
                                }
                                mXListView.setVisibility(View.VISIBLE);
                                mFailedLayout.setVisibility(View.GONE);
                                mSearchResultDataLayout.setVisibility(View.VISIBLE);
                                mNoDataLayout.setVisibility(View.GONE);
                                items.addAll(catedata.getSpu_list());
                                // The adapter is created once; later replies pass it the current
                                // list, which may be a new object after a reset.
                                if (adapter == null) {
                                    adapter = new ShangXinSearchAdapter(context, items, activity);
                                    mXListView.setAdapter(adapter);
                                } else {
                                    adapter.updateListView(items);
                                }
                            } else {
                                // An empty page only shows the no-data layout when nothing has
                                // been collected yet; with items already listed, the list stays as
                                // it is.
                                if (items.size() == 0) {
                                    if (DialogUtils.isShowWaitDialog()) {
                                        DialogUtils.dismissDialog();
                                    }
                                    mSearchResultDataLayout.setVisibility(View.GONE);
                                    if (mNoDataLayout != null) {
                                        mNoDataLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Exceptions here are printed and handled by errorReq, which shows
                            // the retry layout for the same page.
                            e.printStackTrace();
                            errorReq();
                        }
                    } else {
                        errorReq();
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
     * Moves pageIndex according to upAction: 0 subtracts one, and any other value leaves it
     * unchanged, so the retry asks for the failed page again. It then sends message 100 to handler
     * and closes the wait dialog.
     */
    public void errorReq() {
        // Example: with upAction 0, a failed request for page 3 moves pageIndex back to 2, so the
        // next onLoadMore asks for page 3 again.
        if (upAction == 0) {
            pageIndex--;
        }
        handler.sendEmptyMessage(100);
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
    }

    @Override
    protected void clearData() {
        // Same reset as onRefresh, but without sending a request.
        pageIndex = 1;
        upAction = 1;
        mXListView.setNoreset(false);
        mXListView.setPullLoadEnable(true);
        items = new ArrayList<SpuListBean>();
    }

    @Override
    protected void gotoBack() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setId() {

    }

    @Override
    public void onRefresh(int id) {
        pageIndex = 1;
        upAction = 1;
        mXListView.setNoreset(false);
        mXListView.setPullLoadEnable(true);
        items = new ArrayList<SpuListBean>();
        sendDataReq();
    }

    @Override
    public void onLoadMore(int id) {
        // The item count is compared as a string with total_num: with 10 items and total "25",
        // pageIndex goes to 2 and another page is requested; with 25 items it stops, disables
        // pull-to-load and shows a message. A null total never matches, so loading continues.
        if (!String.valueOf(items.size()).equals(catedata.getTotal_num())) {
            pageIndex++;
            sendDataReq();
        } else {
            mXListView.setNoreset(true);
            mXListView.setPullLoadEnable(false);
            DialogShow.showMessage(context, "没有更多了");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
        // List positions are offset by one, so position 1 maps to items[0]; position 0 and
        // anything past the list end are ignored.
        int ps = pos - 1;
        TConstants.printTag("pos: " + ps);
        if (ps < 0 || ps >= items.size()) {
            return;
        }
        // Only items with a non-empty id open the detail screen; the id is sent under the group_id
        // extra together with goods_sn and spu_id.
        if (!StringUtils.isEmpty(items.get(ps).getId())) {
            Intent intent = new Intent(this, GroupBuyGoodsDetailActivity3.class);
            intent.putExtra("group_id", items.get(ps).getId());
            intent.putExtra("goods_sn", items.get(ps).getGoods_sn());
            intent.putExtra("spu_id", items.get(ps).getSpu_id());
            TConstants.printTag("点击团购商品： group_id: " + items.get(ps).getId() + " goods_sn: "
                    + items.get(ps).getGoods_sn() + items.get(ps).getSpu_id());
            startActivity(intent);
        }
    }

    /**
     * 设置当前是否可以加载更多
     */
    private void setCanLoadMore() {
        // Pull-to-load and the noreset flag are always set to opposite values, following
        // canLoadMore.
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
