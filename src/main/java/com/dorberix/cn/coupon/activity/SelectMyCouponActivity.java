/*
 * Lets the user pick coupons for one order and returns the picks to the calling activity. LoadFram
 * reads the order id, the already-chosen coupon ids and the not_use value from the intent. Every
 * onResume posts them, and initData flattens the coupon groups found in the reply's order_info
 * into one list. Taps toggle selection under the rules in updateSelectedItems. The 完成 title button
 * gathers the selected ids into a JSON array string, sets it as the result and finishes. Failures
 * show the load-fail layout, and tapping it retries the request.
 */
package com.dorberix.cn.coupon.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.coupon.adapter.SelectMyCouponAdapter;
import com.dorberix.cn.coupon.bean.MyCouponData;
import com.dorberix.cn.coupon.bean.OrderPayData;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.Util;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.miaomi.MResStatusError;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.utils.InjectView;
import com.calretix.talk.utils.StringUtils;
import com.calretix.talk.view.CommonSettingTopView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectMyCouponActivity extends WActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    @InjectView(id = R.id.coupon_list_topview)
    private CommonSettingTopView topView;
    @InjectView(id = R.id.coupon_list_listview)
    private ListView listView;
    /**
     * Shown by requestError through the handler; hidden again by a successful reply or by a tap on
     * it, which retries.
     */
    @InjectView(id = R.id.all_load_fail_lly)
    private LinearLayout loadFail;
    @InjectView(id = R.id.all_no_data_layout)
    private RelativeLayout noDataLayout;
    @InjectView(id = R.id.no_data_str)
    private TextView noDataStr;

    private SelectMyCouponAdapter adapter;

    /**
     * All coupons of all groups, in reply order; rebuilt on each reply, and list positions index
     * it directly.
     */
    private ArrayList<MyCouponData.CouponListBean> items;
    /**
     * Filled only when 完成 is pressed, from the items whose selected field is SELECTED_COUPON.
     */
    private ArrayList<MyCouponData.CouponListBean> mSelectedItems;

    private String mOrderId;
    private String mNotUse;
    /**
     * Groups from the latest reply; each one adds its coupon_list to items.
     */
    private List<OrderPayData.CouponsBean> mGroupCoupons;

    /**
     * Message 1000 comes from requestError and swaps the list for the load-fail layout.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    loadFail.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Ids the caller passes under selected_coupon_id; sent to the server as coupon_ids on every
     * load.
     */
    private String mSelectedCouponIds;

    /**
     * Hides the base failed layout and reloads; the list's visibility is left unchanged.
     */
    @Override
    protected void onFaildedLayoutOnClick() {
        if (mFailedLayout != null) {
            mFailedLayout.setVisibility(View.GONE);
        }
        sendDataReq();
    }

    @Override
    protected void InitView() {

        noDataStr.setText("没有优惠券");
        noDataLayout.setVisibility(View.GONE);
        topView.setCallBack(new CommonSettingTopView.SetCallBack() {
            @Override
            public void onBackClick() {
                SelectMyCouponActivity.this.finish();
            }

            @Override
            public void onRefresh() {
            }

            @Override
            public void onMenu(View v) {

            }
        });

        // Taps on the load-fail layout go to onClick, which retries.
        loadFail.setOnClickListener(this);

        listView.setAdapter(adapter);
        listView.setClickable(true);
        listView.setFocusable(true);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Builds the result from the ids of the selected coupons, in list order, as a JSON array
        // string. With none selected, the extra is an empty string. The result goes back with
        // RESULT_OK under the same key selected_coupon_id that LoadFram reads.
        setRightTitleButtonVisiable(true, "完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String sendId = "";
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getSelected() == SELECTED_COUPON) {
                        mSelectedItems.add(items.get(i));
                    }
                }

                TConstants.printLogD(TAG, "OnClick", "selected size = " + mSelectedItems.size());

                JSONArray jsArray = new JSONArray();
                for (int j = 0; j < mSelectedItems.size(); j++) {
                    try {
                        // Filling index j in step with the loop keeps the array in the order of
                        // mSelectedItems.
                        jsArray.put(j, mSelectedItems.get(j).getId());
                        TConstants.printLogD(TAG, "OnClick", "coupon's id = "+ mSelectedItems.get(j).getId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        TConstants.printLogD(TAG, "OnClick", "error = "+ e.getMessage());
                    }
                }

                if (jsArray.length() > 0) {
                    sendId = jsArray.toString();
                }

                Intent intent = new Intent();
                intent.putExtra("selected_coupon_id", sendId);
                SelectMyCouponActivity.this.setResult(RESULT_OK, intent);
                SelectMyCouponActivity.this.finish();
            }
        });


    }

    @Override
    protected void LoadFram() {

        setContentView(R.layout.select_my_coupon_layout);
        mOrderId = getIntent().getStringExtra("order_id");
        mSelectedCouponIds = getIntent().getStringExtra("selected_coupon_id");
        mNotUse = getIntent().getStringExtra("not_use");

        items = new ArrayList<MyCouponData.CouponListBean>();
        mSelectedItems = new ArrayList<MyCouponData.CouponListBean>();
        adapter = new SelectMyCouponAdapter(this, items, true);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setId() {

    }

    /**
     * Reloads on every resume, including the first, so returning to this screen fetches the
     * order's coupons again.
     */
    protected void onResume() {
        super.onResume();
        sendDataReq();
    }

    public void sendDataReq() {
        showWaitingDialog();

        String url = HttpClentLinkNet.getInstants().getGroupBuyVquanPayUrl();
        AjaxParams params = new AjaxParams();
        params.put("order_id", mOrderId);
        params.put("coupon_ids", mSelectedCouponIds);
        // String.valueOf turns a missing not_use extra into the text "null".
        params.put("not_use", String.valueOf(mNotUse));
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {

                if (t != null) {
                    String s = String.valueOf(t);
                    initData(s);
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
     * Reads order_info from the reply's data, decodes it as OrderPayData and rebuilds items from
     * every group's coupon_list. Any exception, such as a missing order_info or a group whose
     * coupon_list is null, ends in requestError.
     */
    public void initData(String jsStr) {
        MResponseData response = CommonUtilJson.GetMResponse(jsStr);
        if (response != null) {
            if (CommonUtilJson.ValidateResult(response)) {
                try {

                    JSONObject responseData = new JSONObject(response.getData());
                    String orderInfo = Util.getString(responseData, "order_info");

                    OrderPayData myCouponData = JsonFuncMgr.getInstance().fromJsonDate(orderInfo, OrderPayData.class);
                    if (items != null) {
                        // Cleared first, so each reply replaces the list instead of adding to it.
                        items.clear();
                        mGroupCoupons = myCouponData.getCoupons();
                        if (mGroupCoupons != null && mGroupCoupons.size() > 0) {
                            for (int i = 0; i < mGroupCoupons.size(); i++) {
                                items.addAll(mGroupCoupons.get(i).getCoupon_list());
                            }
                        }
                        adapter.setCouponList(items);
                    }
                    if (items != null && items.size() == 0) {
                        noDataLayout.setVisibility(View.VISIBLE);
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                    }
                    if (items != null && items.size() > 0) {
                        // Scrolls back to the first row after a reload.
                        listView.setSelection(0);
                    }
                    loadFail.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);

                    dismissDialog();

                } catch (Exception e) {
                    e.printStackTrace();
                    requestError();
                }
            } else {
                // Failed status: the server's show_msg is shown in a dialog if it can be decoded,
                // and the failure path runs either way.
                try {
                    MResStatusError error = JsonFuncMgr.getInstance().fromJsonDate(response.getStatus().getError(), MResStatusError.class);
                    DialogShow.showMessage(this, error.getShow_msg());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                requestError();
            }
        } else {
            requestError();
        }
    }

    /**
     * There is no page state to undo here; this only hides the dialog and shows the load-fail
     * layout through message 1000.
     */
    public void requestError() {
        dismissDialog();
        handler.sendEmptyMessage(1000);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.all_load_fail_lly:
                loadFail.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                sendDataReq();
                break;
        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The position indexes items directly, with no offset.
        TConstants.printTag("pos : " + position);

        //更新item选择状态
        updateSelectedItems(position);

    }

    /**
     * Values of a coupon's type: a QUANCHANG coupon excludes every other coupon, and an OTHER
     * coupon excludes the others in its group.
     */
    public static final int TYPE_COUPON_OTHER = 0;
    public static final int TYPE_COUPON_QUANCHANG = 1;
    /**
     * Values stored in a coupon's selected field.
     */
    public static final int SELECTED_COUPON = 1;
    public static final int UNSELECTED_COUPON = 0;


    private void initSelectedItems() {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setCanSelected(true);
        }

        for (int position = 0; position < items.size(); position++) {
            int couponType = items.get(position).getType();
            int selected = items.get(position).getSelected();
            if (selected == SELECTED_COUPON) {
                if (couponType == TYPE_COUPON_QUANCHANG) {
                    for (int i = 0; i < items.size(); i++) {
                        if (position == i) {
                            items.get(i).setCanSelected(true);

                        } else {
                            items.get(i).setCanSelected(false);
                        }
                    }
                    break;
                } else {
                    String selectedSection = getSectionForPosition(position);
                    for (int i = 0; i < items.size(); i++) {
                        int type = items.get(i).getType();
                        if (type == TYPE_COUPON_QUANCHANG) {
                            items.get(i).setCanSelected(false);
                            items.get(i).setSelected(UNSELECTED_COUPON);
                        } else {
                            if (type == TYPE_COUPON_OTHER) {
                                String section = getSectionForPosition(i);
                                if (selectedSection != null && selectedSection.equals(section) && !(position == i)) {
                                    items.get(i).setCanSelected(false);
                                    items.get(i).setSelected(UNSELECTED_COUPON);
                                } else {
                                    items.get(i).setCanSelected(true);
                                }
                            }
                        }
                    }
                }
            }
            TConstants.printLogD(TAG, "initSelectedItems", "item = " + items.get(position).toString());
        }

        adapter.setCouponList(items);
    }


    /**
     * Tapping a selected coupon only clears it. Tapping an unselected QUANCHANG coupon selects it
     * and clears every other coupon. Tapping any other unselected coupon clears every QUANCHANG
     * coupon and every OTHER coupon with the same group name, then selects it; an empty group name
     * clears no group. Example: A and B are OTHER in group X and C is QUANCHANG. Selecting A
     * clears B and C, and selecting C afterwards clears A.
     */
    private void updateSelectedItems(int position) {
        int couponType = items.get(position).getType();
        int selected = items.get(position).getSelected();
        if (selected == UNSELECTED_COUPON) {
            if (couponType == TYPE_COUPON_QUANCHANG) {
                for (int i = 0; i < items.size(); i++) {
                    if (position == i) {
                        items.get(position).setSelected(SELECTED_COUPON);
                    } else {
                        items.get(i).setSelected(UNSELECTED_COUPON);
                    }
                }
            } else {
                String selectedSection = getSectionForPosition(position);
                for (int i = 0; i < items.size(); i++) {
                    int type = items.get(i).getType();
                    if (type == TYPE_COUPON_QUANCHANG) {
                        items.get(i).setSelected(UNSELECTED_COUPON);
                    } else {
                        if (type == TYPE_COUPON_OTHER) {
                            String section = getSectionForPosition(i);
                            if (selectedSection != null && selectedSection.equals(section) && !(i == position)) {
                                items.get(i).setSelected(UNSELECTED_COUPON);
                            }
                        }
                    }
                }
                items.get(position).setSelected(SELECTED_COUPON);
            }
        } else {
            items.get(position).setSelected(UNSELECTED_COUPON);
        }

        // Hands the changed list back to the adapter after every tap.
        adapter.setCouponList(items);
    }


    /**
     * Returns the coupon's group name, or null when the position is past the end or the name is
     * empty; updateSelectedItems compares these values to find coupons in the same group.
     */
    public String getSectionForPosition(int position) {
        return (position < items.size() && !StringUtils.isEmpty(items.get(position).getGroup_name()))
                ? items.get(position).getGroup_name() : null;
    }

    /**
     * Returns the index of the first coupon whose non-empty group name equals section, or -1 when
     * there is none, which includes a null section.
     */
    public int getPositionForSection(String section) {
        for (int i = 0; i < items.size(); i++) {
            String sortStr = items.get(i).getGroup_name();
            if (!StringUtils.isEmpty(sortStr) && sortStr.equals(section)) {
                return i;
            }
        }

        return -1;
    }
}
