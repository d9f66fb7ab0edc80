/*
 * Lists a user's transfer records for a month named in the starting Intent, page by page, in a
 * pull-to-refresh XListView1. InitView reads the year, month and key extras, sets up the list and
 * calls recordlistReq. That method posts them with the user id and page number and appends the
 * returned rows to datalist. onRefresh resets datalist, hashMonth and pageIndex before requesting
 * page 1, onLoadMore advances pageIndex, and requestError steps it back when a later page fails.
 * AllHistoryAdapter draws each row, shows a month header only on the first row of each month and
 * opens a detail screen on tap.
 */
package com.dorberix.cn.ui.activity.shop.maoliang.zhuanchu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.myincome.zhuanzhang.ZhuanZhangDetailActivity;
import com.dorberix.cn.myincome.zhuanzhang.ZhuanZhangMainActivity;
import com.dorberix.cn.ui.activity.shop.maoliang.model.MWithDrawDetail;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.utils.InjectView;
import com.calretix.talk.view.XListView1;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ZhuanChuRecord extends WActivity implements XListView1.IXListViewListener {

    @InjectView(id = R.id.top_title)
    private TextView top_title;
    @InjectView(click = "btnClick", id = R.id.imgbtn_back )
    private View imgbtn_back ;
    @InjectView(click = "btnClick", id = R.id.top_car_img )
    private ImageView top_car_img;


    /**
     * Looked up with findViewById in InitView rather than injected, so it is null until InitView
     * runs.
     */
    private XListView1 listView;
    @InjectView(id = R.id.load_fail_lly)
    private LinearLayout load_fail_lly;
    /**
     * Last successfully parsed response; onLoadMore reads its row count to decide whether another
     * page exists.
     */
    private MWithDrawDetail detail;
    private String key;
    String year;
    String month;

    Context context = this;
    /**
     * One-based page number sent as "page". onLoadMore raises it, onRefresh resets it, and
     * requestError lowers it again when a page after the first fails.
     */
    private int pageIndex =1;
    /**
     * Kept as a String because it is sent as a request parameter and compared as text with the
     * response row count in onLoadMore.
     */
    private String pageSize = "12";
    AllHistoryAdapter adapter;
    /**
     * Every row loaded since the last refresh; each new page is appended and the whole list is
     * handed to the adapter.
     */
    List<MWithDrawDetail.DetailBean> datalist = new ArrayList<MWithDrawDetail.DetailBean>();
    /**
     * show_month values that already have a header; rebuilt on every response.
     */
    HashMap<String,String> hashMonth = new HashMap<String,String>();
    private ImageLoader mLoader;

    @Override
    protected void LoadFram() {
        setContentView(R.layout.view_zhuanzhang_record_detail);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void InitView() {
        top_title.setText("");

        // Year and month must be numeric strings, because recordlistReq parses them with
        // Integer.parseInt and throws on a missing or non-numeric extra.
        year = getIntent().getStringExtra("year");
        month = getIntent().getStringExtra("month");
        key = getIntent().getStringExtra("key");

        top_car_img.setVisibility(View.GONE);
        listView  = (XListView1) findViewById(R.id.zhuanchang_fragment_listview);
        listView.setNoreset(false);
        listView.setPageNum(Integer.parseInt(pageSize) + 2);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this, 6);
        listView.setClickable(true);
        listView.setFocusable(true);
        // The retry in requestError calls InitView again, so the extras are re-read and these list
        // settings are applied again before each first-page request.
        recordlistReq();

    }

    /**
     * 转账记录
     */
    private void recordlistReq() {

        // A wait dialog is shown only if none is already up, so a request started while one is
        // visible reuses it.
        if(!DialogUtils.isShowWaitDialog())
        {
            DialogUtils.showWaitDialog(context, "加载中......");
        }
        // Starts from the current time and overrides year and month, with the day set to 1. Hour,
        // minute and second stay at their current values.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR,Integer.parseInt(year));
        cal.set(Calendar.MONTH,Integer.parseInt(month));
        cal.set(Calendar.DAY_OF_MONTH, 1);
        // Calendar.MONTH is zero-based, so the month extra is used as that index. The milliseconds
        // are cut to whole seconds, e.g. 1700000000123 becomes "1700000000".
        String time = String.valueOf(cal.getTimeInMillis()/1000);

        AjaxParams params = new AjaxParams();
        params.put("user_id", SharePreferenceDataUtil.getSharedStringData(ZhuanChuRecord.this,
                "user_id"));
        params.put("time_stamp", time);
        params.put("key", key);
        params.put("page", ""+pageIndex);
        params.put("page_size", pageSize);

        String url = HttpClentLinkNet.getInstants().getMaoLiangDetail();
        TConstants.printLogD(
                ZhuanZhangMainActivity.class.getSimpleName(),
                "sendDataReq", "url = " + url + ", params = "
                        + params.getParamString());
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
                new AjaxCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        if (DialogUtils.isShowWaitDialog()) {
                            DialogUtils.dismissDialog();
                        }
                        // The failure panel is hidden as soon as any response arrives;
                        // requestError shows it again if the body proves unusable and this is page
                        // 1.
                        load_fail_lly.setVisibility(View.GONE);
                        if (o == null) {
                            requestError();
                            return;
                        }

                        String orgStr = o.toString();
                        TConstants.printLogD(
                                ZhuanZhangMainActivity.class.getSimpleName(),
                                "onSuccess", orgStr);

                        MResponseData mRes = CommonUtilJson
                                .GetMResponse(orgStr);

                        // Only a result that CommonUtilJson.ValidateResult accepts is parsed.
                        // Anything else goes to requestError, which on page 1 shows the retry
                        // panel and on later pages undoes the page step.
                        if (CommonUtilJson.ValidateResult(mRes)) {
                            try {

                                detail = JsonFuncMgr.getInstance().fromJsonDate(mRes.getData(), MWithDrawDetail.class);
                                // The title comes from the response and replaces the empty text
                                // set in InitView.
                                top_title.setText(detail.getTitle());
                                if (detail.getDetail().size() > 0) {
                                    load_fail_lly.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);
                                    // New rows are appended to those from earlier pages, so
                                    // datalist grows until onRefresh replaces it.
                                    datalist.addAll(detail.getDetail());
                                    hashMonth = new HashMap<String, String>();
                                    // Header flags are recomputed over the whole accumulated list,
                                    // not only the new page, so a month that spans two pages still
                                    // gets one header; e.g. months A, A, B give true, false, true.
                                    for (int i = 0; i < datalist.size(); i++) {
                                      MWithDrawDetail.DetailBean bean = datalist.get(i);
                                        if (hashMonth.containsKey(
                                                bean.getShow_month())) {
                                            datalist.get(i).setIsshowtitle(
                                                    false);
                                        } else {
                                            datalist.get(i).setIsshowtitle(
                                                    true);
                                            hashMonth.put(
                                                    bean.getShow_month(), bean.getShow_month());
                                        }
                                    }
                                    // The adapter is created once. Later responses pass the
                                    // current datalist to updateListView, and after onRefresh that
                                    // is a new list object.
                                    if (adapter == null) {
                                        adapter = new AllHistoryAdapter(context,
                                                datalist);
                                        listView.setAdapter(adapter);
                                    } else {
                                        adapter.updateListView(datalist);
                                    }
                                } else {
                                    // An empty page after the first leaves the list as it was;
                                    // only an empty first page switches to the no-data layout.
                                    if (pageIndex == 1) {
                                        if (DialogUtils.isShowWaitDialog()) {
                                            DialogUtils.dismissDialog();
                                        }
                                        mNoDataLayout.setVisibility(View.VISIBLE);
                                        listView.setVisibility(View.GONE);
                                        mNoDataStr.setText("暂无转账记录");
                                    }
                                }
                            } catch (Exception e) {
                                // Parse or binding errors are logged and handled like a failed
                                // request.
                                e.printStackTrace();
                                requestError();
                            }

                        } else {
                            requestError();
                        }
                    }

                    @Override
                    public void onLoading(long count, long current) {
                        super.onLoading(count, current);
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        TConstants.printLogD(
                                ZhuanZhangMainActivity.class.getSimpleName(),
                                "onFailure", "error = " + strMsg);
                        requestError();
                    }
                });

    }
    /**
     * Handles every failure path of recordlistReq. It closes the wait dialog, then either offers a
     * retry panel for the first page or steps pageIndex back so the next load-more asks for the
     * same page again.
     */
    public void requestError(){

        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }

        if(pageIndex == 1){
            load_fail_lly.setVisibility(View.VISIBLE);
            load_fail_lly.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    load_fail_lly.setVisibility(View.GONE);
                    // Retrying through InitView re-reads the Intent extras and sets up the list
                    // again before requesting with pageIndex still at 1.
                    InitView();
                }
            });

        }else{
            // Undoes the increment made in onLoadMore; e.g. a failed page 3 leaves pageIndex at 2.
            pageIndex = pageIndex - 1;
            DialogShow.showMessage(context, "获取数据失败");
        }

        TConstants.printError("我的猫粮: onFailure()");
    }
    public void btnClick(View v)
    {
        if(v.getId() == R.id.imgbtn_back)
        {
            finish();
        }
    }

    @Override
    public void onRefresh(int id) {
        // New collections are created rather than cleared, so the adapter keeps showing the old
        // rows until the new first page arrives and updateListView swaps in the new list.
        hashMonth = new HashMap<String,String>();
        datalist =  new ArrayList<MWithDrawDetail.DetailBean>();
        pageIndex = 1;
        // Turns pull-up loading back on; onLoadMore turns it off when a short page marks the end
        // of the list.
        listView.setNoreset(false);
        listView.setPullLoadEnable(true);
        recordlistReq();
    }

    @Override
    public void onLoadMore(int id) {
        // Another page is requested only when the last response returned exactly pageSize rows. A
        // shorter page means the end of the list. Without an earlier successful response the list
        // is loaded again from page 1.
        if(detail == null){
            onRefresh(id);
        }else if(String.valueOf(detail.getDetail().size()).equals(pageSize)){
            // With pageSize "12", a last response of 12 rows requests the next page, while 7 rows
            // ends paging below.
            pageIndex = pageIndex+1;
            recordlistReq();
        }else{
            listView.setNoreset(true);
            listView.setPullLoadEnable(false);
            DialogShow.showMessage(context, "没有更多了");
        }
    }

    /**
     * Row adapter over a list it holds itself. getCount and getItem read that list, and
     * updateListView replaces it with another list before notifying the view.
     */
    public class AllHistoryAdapter extends ArrayAdapter<MWithDrawDetail.DetailBean> {
        private LayoutInflater inflater;
        private List<MWithDrawDetail.DetailBean> list;
        public AllHistoryAdapter(Context context, List<MWithDrawDetail.DetailBean> objects) {
            super(context, 1, objects);
            this.list = objects;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        public void updateListView(List<MWithDrawDetail.DetailBean> objects) {
            this.list = objects;
            notifyDataSetChanged();
        }

        @Override
        public MWithDrawDetail.DetailBean getItem(int position) {
            return list.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A recycled row keeps its ViewHolder in the view tag, so findViewById runs only once
            // per inflated row.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(
                        R.layout.row_zhuanzhang_record, null);
            }
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.searchItem_rly = (RelativeLayout) view
                        .findViewById(R.id.groupchat_search_item);
                holder.my_store_vip_item_catalog = (TextView) view
                        .findViewById(R.id.my_store_vip_item_catalog);
                holder.group_chat_vip_search_avatar_iv = (SimpleDraweeView) view.findViewById(R.id.vip_item_img);
                holder.group_chat_vip_search_name_tv = (TextView) view
                        .findViewById(R.id.my_store_vip_item_title);
                holder.my_store_vip_item_identity = (TextView) view.findViewById(R.id.my_store_vip_item_identity);
                holder.txtFen = (TextView) view.findViewById(R.id.txtFen);
                view.setTag(holder);
            }

            final MWithDrawDetail.DetailBean bean = list.get(position);
            // recordlistReq set isshowtitle on the first row of each show_month, so only those
            // rows show the month header.
            if (!bean.getIsshowtitle()) {
                holder.my_store_vip_item_catalog.setVisibility(View.GONE);
            } else {
                holder.my_store_vip_item_catalog.setVisibility(View.VISIBLE);
                holder.my_store_vip_item_catalog.setText(bean.getShow_month());
            }
            holder.group_chat_vip_search_name_tv.setText(bean.getThis_user_name());
            holder.my_store_vip_item_identity.setText(bean.getShow_time_str());

            Uri uri = Uri.parse(bean.getTop_img());
            holder.group_chat_vip_search_avatar_iv.setImageURI(uri);

            try {
                // is_out 1 shows the amount in red with a plus sign; 2 and every other value show
                // it in blue with a minus sign.
                if (bean.getIs_out() == 1){
                    holder.txtFen.setTextColor(context.getResources().getColor(R.color.txt_red));
                    holder.txtFen.setText("+" + bean.getAmount());
                }
                else if(bean.getIs_out() == 2) {
                    holder.txtFen.setTextColor(context.getResources().getColor(R.color.txt_blue));
                    holder.txtFen.setText("-" + bean.getAmount());
                }
                else {
                    holder.txtFen.setTextColor(context.getResources().getColor(R.color.txt_blue));
                    holder.txtFen.setText("-" + bean.getAmount());
                }
            } catch (Exception e) {

            }

            // A new listener is set on every bind, so a recycled row opens the record it now
            // shows; the bean is final so the listener can capture it.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, ZhuanZhangDetailActivity.class);
                    // The detail screen receives the record's withdraw id under the "id" extra.
                    intent.putExtra("id", bean.getWithdraw_id());
                    startActivity(intent);
                }
            });

            return view;
        }

        /**
         * Caches a row's child views; getView stores it as the row's tag.
         */
        private class ViewHolder {
            RelativeLayout searchItem_rly;
            TextView my_store_vip_item_catalog;
            SimpleDraweeView group_chat_vip_search_avatar_iv;
            TextView group_chat_vip_search_name_tv;
            TextView my_store_vip_item_identity;
            TextView txtFen;
        }
    }
}
