/*
 * Shows the details of an upgrade package order: it loads the package, delivery address, goods
 * list, total price and shipping fee from the server, and it submits the order before handing off
 * to payment. getUpgradeDataReq posts the current order_id, libao_key and addressId. The response
 * is parsed into main, fills the views and writes libao_key and addressId back. The address
 * screens and the gift screen return their picks through onActivityResult, which updates those two
 * fields and reloads. sendCommitOrderReq sends the same libao_key and addressId, opens
 * LibaoPayActivity with the new order and closes this screen. The handler field runs UI changes
 * posted from callbacks and dialogs.
 */
package com.dorberix.cn.xiaomaoupdate.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dorberix.cn.R;
import com.dorberix.cn.address.MyAddressActivity;
import com.dorberix.cn.address.MyAddressAddAndModifyActivity;
import com.dorberix.cn.address.MyAddressItem;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.Constants;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.groupbuy.temporder.GroupBuyTempOrderGoodsItem;
import com.dorberix.cn.groupbuyorder.CountDownTimerCallback;
import com.dorberix.cn.groupbuyorder.GroupBuyDetailNoSupportAdapter;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.login.AdvertisementActivity;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.orderpay.TicketPayActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.ICallBack;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.xiaomaoupdate.model.GoodsInfoBean;
import com.dorberix.cn.xiaomaoupdate.model.MUpgradeCommit;
import com.dorberix.cn.xiaomaoupdate.model.Mupgrade;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.miaomi.MResStatusError;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.utils.InjectView;
import com.calretix.talk.view.XListView1;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 升級订单详情
 */
public class UpgradeLiBaoActivity extends WActivity implements XListView1.IXListViewListener, AdapterView.OnItemClickListener, View.OnClickListener, CountDownTimerCallback {

    /**
     * 确认订单
     */
    public static final String PAGE_TYPE_CONFIRM_ORDER = "1";
    /**
     * 订单详情
     */
    public static final String PAGE_TYPE_ORDER_DETAIL = "2";
    /**
     * Request code shared by the add-address screen and the address list. Either screen is
     * expected to return an "address_id" extra with RESULT_OK, which becomes addressId before a
     * reload.
     */
    public static final int REQUEST_CODE_SELECT_ADDRESS = 1;
    /**
     * Request code for SelectMyGiftActivity. On RESULT_OK the returned "libao_key" extra replaces
     * the field, so the following reload asks for the package with the replaced gift.
     */
    public static final int REPLACE_GIFT_REQUEST_CODE = 1000;
    /**
     * Assigned to this activity when the instance is built. It is used wherever a Context is
     * needed for dialogs, intents and preferences.
     */
    private Context context = this;


    // 头部View
    private RelativeLayout changeAddr;
    private RelativeLayout backModify;
    private TextView add_addr_hint;
    private TextView receivePeople; // 收货人
    private TextView receiveAddr; // 收货地址
    private RelativeLayout modify_layout;
    private ListView listView; // 订单详情里的 ListView
    private RelativeLayout allParentLayout; // layout - 为了判断页面的显示与隐藏
    private LinearLayout loadFail; // layout 加载失败
    private TextView all_num; // 共几件商品
    private TextView packageWeight; // 总重量
    private TextView freight; // 运费
    private TextView userTicket; // 使用云票
    private TextView confirmOrPayOrder; // 确认下单 || 付款
    private ToggleButton useTicket; // 抵用云票 按钮
    private RelativeLayout add_addr_layout;
    private LinearLayout mOrderButtonLayout;
    private LinearLayout specialTipLayout;
    private TextView specialTipTV;
    private ArrayList<GroupBuyTempOrderGoodsItem> noSupportItems;
    private ListView noSupportListView;


    // data
    private GroupBuyDetailNoSupportAdapter noSupportAdapter;
    private boolean havaAddr;
    private int perPageCount = 12;

    /**
     * Both values are read from shared preferences in LoadFram. userId is sent with the commit
     * request, while getUpgradeDataReq reads "user_id" from preferences again on each call.
     */
    private String token, userId;
    /**
     * 提交订单中的地址
     */
    private String addressId;
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    /**
     * Starts null and is sent only once it is non-blank. Each successful load overwrites it with
     * the server's libao_key, and the gift screen can replace it. It is echoed on every reload and
     * on commit so that all of them refer to the same package.
     */
    private String libao_key;
    /**
     * The last parsed load response, or null until a load succeeds. The submit button checks it
     * for null before reading package_exist.
     */
    private Mupgrade main;
    @InjectView(id = R.id.groupbuy_goods_price)
    private TextView mGoodsTotalPriceTV;
    /**
     * The order id comes from the launching intent. It is sent with each load when non-blank and
     * is also the key for the one-time tip in LoadFram.
     */
    private String order_id;
    private Dialog mNoShippingDialog;
    @InjectView(id = R.id.groupbuy_order_detail_shipping)
    private TextView groupbuy_order_detail_shipping;
    @InjectView(id = R.id.groupbuy_detail_bargin_msg2_test3)
    private TextView mBarginTV;
    @InjectView(id = R.id.groupbuy_detail_bargin_layout)
    private View mBarginLayout;
    @InjectView(id = R.id.groupbuy_detail_replace_gift_layout, click = "onClick")
    private View mReplaceGiftLayout;
    @InjectView(id = R.id.groupbuy_detail_shopname, click = "onClick")
    private TextView groupbuy_detail_shopname;
    /**
     * rlAddressNull and rlAddress are switched as a pair after each load, so exactly one of them
     * is visible. The empty prompt leads to the add screen and the filled card leads to the
     * address list.
     */
    @InjectView(id = R.id.rlAddressNull, click = "onClick")
    private LinearLayout rlAddressNull;
    @InjectView(id = R.id.rlAddress, click = "onClick")
    private RelativeLayout rlAddress;
    @InjectView(id = R.id.txtNullGoods)
    private TextView txtNullGoods;


    @Override
    protected void setId() {

    }

    /**
     * The title-bar back button sets RESULT_OK before finishing, the same result that onKeyDown
     * gives for the hardware back key.
     */
    @Override
    protected void InitView() {
        setTopViewTitle("升级大猫");
        setTopViewBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void LoadFram() {

        setContentView(R.layout.xiaomao_update_order_detail_layout);
        havaAddr = false;
        userId = SharePreferenceDataUtil.getSharedStringData(this, "user_id");
        token = SharePreferenceDataUtil.getSharedStringData(this, "token");
        order_id = getIntent().getStringExtra("order_id");
        String type_text = getIntent().getStringExtra("type_text");

        // The preference "upgradeCancelTip" holds the order id that was last tipped. If it holds
        // "A" and order_id is "A", no dialog appears. If order_id is "B" and type_text is
        // non-blank, the dialog shows and the preference becomes "B". A blank type_text shows
        // nothing and leaves the preference unchanged.
        String isTipBefore = SharePreferenceDataUtil.getSharedStringData(context, "upgradeCancelTip");
        if (BaseComFunc.isNull(isTipBefore) || !isTipBefore.equals(order_id)) {
            if (!BaseComFunc.isNull(type_text)) {
                BaseComFunc.ShowTipDialogMiaoMi(type_text, context);
                SharePreferenceDataUtil.setSharedStringData(context, "upgradeCancelTip", order_id);
            }
        }

        receivePeople = (TextView) findViewById(R.id.groupbuy_detail_msg2_text1_content);
        receiveAddr = (TextView) findViewById(R.id.groupbuy_detail_msg2_text2);
        modify_layout = (RelativeLayout) findViewById(R.id.groupbuy_detail_msg2_layout);
        modify_layout.setOnClickListener(this);
        add_addr_layout = (RelativeLayout) findViewById(R.id.groupbuy_detail_addr_layout);
        add_addr_hint = (TextView) findViewById(R.id.groupbuy_detail_add_addr);
        specialTipLayout = (LinearLayout) findViewById(R.id.groupbuy_detail_special_tip_layout);
        specialTipTV = (TextView) findViewById(R.id.groupbuy_detail_special_tip_text);

        noSupportItems = new ArrayList<GroupBuyTempOrderGoodsItem>();
        listView = (ListView) findViewById(R.id.groupbuy_detail_listview);
        listView.setOnItemClickListener(this);

        // The adapter is built over noSupportItems and is attached later, to the list inside the
        // dialog built by showNoSupportGoodsDialog.
        noSupportAdapter = new GroupBuyDetailNoSupportAdapter(this, noSupportItems);

        allParentLayout = (RelativeLayout) findViewById(R.id.groupbuy_detail_content);
        loadFail = (LinearLayout) findViewById(R.id.groupbuy_detail_load_fail_lly);
        loadFail.setOnClickListener(this);
        all_num = (TextView) findViewById(R.id.groupbuy_detail_goods_num);
        packageWeight = (TextView) findViewById(R.id.groupbuy_order_package_weight);
        freight = (TextView) findViewById(R.id.groupbuy_detail_msg1_test4);
        userTicket = (TextView) findViewById(R.id.groupbuy_detail_ticket);
        useTicket = (ToggleButton) findViewById(R.id.groupbuy_detail_use_ticket);
        mOrderButtonLayout = (LinearLayout) findViewById(R.id.groupbuy_detail_but_layout);

        confirmOrPayOrder = (TextView) findViewById(R.id.groupbuy_detail_but1);
        confirmOrPayOrder.setOnClickListener(this);

    }

    /**
     * Runs the first load once the views are bound, because the success callback writes into them.
     */
    @Override
    protected void initData() {

        getUpgradeDataReq();

    }


    /**
     * Each optional parameter is put only when non-blank. The first load therefore sends user_id
     * plus order_id. After a gift or address change it also carries libao_key and address_id. When
     * ValidateResult rejects the response, only the wait dialog is dismissed and the views keep
     * their previous content.
     */
    public void getUpgradeDataReq() {
        // Shows the wait dialog only if none is already showing, so back-to-back reloads, such as
        // one from onActivityResult, do not stack dialogs.
        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(context, "加载中...");
        }
        final AjaxParams params = new AjaxParams();
        params.put("user_id", SharePreferenceDataUtil.getSharedStringData(this, "user_id"));
        if (!BaseComFunc.isNull(order_id)) {
            params.put("order_id", order_id);
        }
        if (!BaseComFunc.isNull(libao_key)) {
            params.put("libao_key", libao_key);
        }
        //地址ID
        if (!BaseComFunc.isNull(addressId)) {
            params.put("address_id", addressId);
        }

        String url = HttpClentLinkNet.getInstants().getUpGradeUrl();
        // The log tag borrows AdvertisementActivity's simple name for both the request and the
        // callback lines.
        TConstants.printLogD(AdvertisementActivity.class.getSimpleName(), "sendDataReq", "url = " + url + ", params = " + params.getParamString());
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
            @Override
            public void onSuccess(Object o) {
                // The wait dialog is dismissed before parsing, so it also goes away when parsing
                // throws into the catch below.
                if (DialogUtils.isShowWaitDialog()) {
                    DialogUtils.dismissDialog();
                }

                if (o != null) {
                    String js = o.toString();
                    TConstants.printLogD(AdvertisementActivity.class.getSimpleName(), "onSuccess", js);
                    MResponseData mRes = CommonUtilJson.GetMResponse(js);
                    if (CommonUtilJson.ValidateResult(mRes)) {
                        try {
                            // Parsing and all view updates share one try block. An exception
                            // prints a stack trace and leaves whatever views were already updated
                            // in their new state.
                            main = JsonFuncMgr.getInstance().fromJsonDate(mRes.getData(), Mupgrade.class);
                            loadFail.setVisibility(View.GONE);
                            allParentLayout.setVisibility(View.VISIBLE);
                            // Keeps the server's key so the next reload and the commit both refer
                            // to this package.
                            libao_key = main.getLibao_key();

                            // An address counts as present only when both address_info and its
                            // address_id are non-null. addressId is then replaced with the
                            // server's id, so the commit uses the address the server resolved.
                            if (main.getAddress_info() != null && main.getAddress_info().getAddress_id() != null) {
                                rlAddress.setVisibility(View.VISIBLE);
                                rlAddressNull.setVisibility(View.GONE);
                                addressId = main.getAddress_info().getAddress_id();
                                String cc = main.getAddress_info().getConsignee();
                                String cphone = main.getAddress_info().getMobile();
                                // The phone is appended after three spaces only when both parts
                                // are non-empty. Consignee "A" with mobile "B" gives "A   B",
                                // while an empty mobile leaves just "A".
                                if (cc != null && !StringUtils.isEmpty(cc) && cphone != null && !StringUtils.isEmpty(cphone))
                                    cc = cc + "   " + cphone;
                                receivePeople.setText(cc);
                                String province_name = main.getAddress_info().getProvince_name();
                                String city_name = main.getAddress_info().getCity_name();
                                String district_name = main.getAddress_info().getDistrict_name();
                                String address = main.getAddress_info().getAddress();
                                // Province, city, district and street are joined with no separator
                                // into one line.
                                String sum = province_name + city_name + district_name + address;
                                receiveAddr.setText(sum);
                            } else {
                                rlAddress.setVisibility(View.GONE);
                                rlAddressNull.setVisibility(View.VISIBLE);
                            }

                            // Goods are listed only when package_exist is 1 and goods_info has at
                            // least one entry. Otherwise no_package_text is shown and the button
                            // is greyed. The grey color is only visual, because onClick checks
                            // package_exist separately.
                            if (main.getPackage_exist() == 1 && main.getGoods_info() != null && main.getGoods_info().size() > 0) {
                                listView.setVisibility(View.VISIBLE);
                                txtNullGoods.setVisibility(View.GONE);
                                AllHistoryAdapter adapter = new AllHistoryAdapter(context, main.getGoods_info());
                                listView.setAdapter(adapter);
                                BaseComFunc.fixListViewHeight(listView);

                                // The gift-replace entry is shown only alongside a real goods
                                // list, so its tap handler runs only when main has been loaded.
                                groupbuy_detail_shopname.setVisibility(View.VISIBLE);
                                confirmOrPayOrder.setBackgroundColor(getResources().getColor(R.color.title_bg_color));
                            } else {
                                listView.setVisibility(View.GONE);
                                txtNullGoods.setVisibility(View.VISIBLE);
                                txtNullGoods.setText(main.getNo_package_text());

                                groupbuy_detail_shopname.setVisibility(View.GONE);
                                confirmOrPayOrder.setBackgroundColor(getResources().getColor(R.color.gray2));


                            }
                            mGoodsTotalPriceTV.setText("￥ " + main.getTotal_money());
                            // The value is compared as a string. A null value or exactly "0" shows
                            // 包邮, while "0.00" would show "￥ 0.00".
                            if (main.getShipping_fee() != null && !main.getShipping_fee().equals("0")) {
                                groupbuy_order_detail_shipping.setText("￥ " + main.getShipping_fee());
                            } else {
                                groupbuy_order_detail_shipping.setText("包邮");
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }

                }
            }

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            // Only dismisses the wait dialog, logs, and warns when the network is down. Unlike a
            // failed commit, it does not switch to the load-fail layout.
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (DialogUtils.isShowWaitDialog()) {
                    DialogUtils.dismissDialog();
                }
                TConstants.printLogD(AdvertisementActivity.class.getSimpleName(), "onFailure", "error = " + strMsg);

                if (!Util.isNetworkConnected(UpgradeLiBaoActivity.this)) {
                    DialogShow.showMessage(UpgradeLiBaoActivity.this, "网络已断开，请检查您的网络");
                }


            }
        });
    }

    /**
     * Builds the dialog from an inflated layout that lists noSupportAdapter. Its two buttons post
     * message codes to handler instead of acting directly. The dialog is kept in a field so that
     * case 1003 and timerDone can dismiss it.
     */
    private void showNoSupportGoodsDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_no_support_layout, null);
        changeAddr = (RelativeLayout) view.findViewById(R.id.no_support_but1_layout);
        backModify = (RelativeLayout) view.findViewById(R.id.no_support_but2_layout);
        noSupportListView = (ListView) view.findViewById(R.id.no_support_listview);
        noSupportListView.setAdapter(noSupportAdapter);

        changeAddr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(1003);
            }
        });
        backModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(1004);
            }
        });
        // Both builder and dialog are replaced on each call, so only the latest dialog can be
        // dismissed through the field.
        builder = new AlertDialog.Builder(this);
        dialog = builder.create();
        dialog.setView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Sends user_id, libao_key and addressId, all three put even when null. onClick only calls
     * this after main is loaded with package_exist 1 and addressId is non-blank.
     */
    private void sendCommitOrderReq() {

        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(this, "提交订单中...");
        }
        String url = HttpClentLinkNet.getInstants().getConfirmLiBaoUrl();
        AjaxParams params = new AjaxParams();
        params.put("user_id", userId);
        params.put("libao_key", libao_key);
        params.put("address_id", addressId);
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                if (t != null) {
                    String js = t.toString();
                    TConstants.printLogD(AdvertisementActivity.class.getSimpleName(), "onSuccess", js);
                    if (DialogUtils.isShowWaitDialog()) {
                        DialogUtils.dismissDialog();
                    }

                    MResponseData mRes = CommonUtilJson.GetMResponse(js);
                    if (CommonUtilJson.ValidateResult(mRes)) {
                        try {
                            // The response's order id, amount and vquan_pay are passed on to
                            // LibaoPayActivity, with need_to_detail set to true.
                            MUpgradeCommit order = JsonFuncMgr.getInstance().fromJsonDate(mRes.getData(),
                                    MUpgradeCommit.class);
                            Intent intent = new Intent();
                            intent.setClass(context, LibaoPayActivity.class);
                            intent.putExtra("order_id", order.getOrder_id());
                            intent.putExtra("order_amount", order.getOrder_amount());
                            intent.putExtra("vquan_pay", order.getVquan_pay());
                            intent.putExtra("need_to_detail", true);
                            startActivity(intent);
                            // Finishing after startActivity removes this screen, so backing out of
                            // payment does not return to a package that was already submitted.
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {

                            // On a rejected commit, the error object inside the response status is
                            // parsed and its show_msg is shown to the user. A parse failure only
                            // prints a stack trace.
                            MResStatusError error = JsonFuncMgr.getInstance().fromJsonDate(mRes.getStatus().getError(), MResStatusError.class);

                            DialogShow.showMessage(context, error.getShow_msg());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Dismisses the wait dialog and posts 1001, which swaps the content for the
                // load-fail layout. Tapping that layout calls getUpgradeDataReq again.
                requestError(2);
                if (!Util.isNetworkConnected(UpgradeLiBaoActivity.this)) {
                    DialogShow.showMessage(UpgradeLiBaoActivity.this, "网络已断开，请检查您的网络");
                }
            }
        });

    }

    /**
     * The id argument is used only in the log text. Every call dismisses the wait dialog and posts
     * 1001 to show the load-fail layout.
     */
    public void requestError(int id) {
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
        TConstants.printTag("升级订单详情数据失败... " + id);
        handler.sendEmptyMessage(1001);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public boolean checkNoSupportGoods() {
        return false;
    }

    public void modifyAddress() {
    }

    /**
     * The Handler is created while the activity is constructed on the main thread, so
     * handleMessage runs on the UI thread. Code 1000 toggles the soft keyboard, 1001 shows the
     * load-fail layout, and 1003 closes the dialog and calls modifyAddress. Any other code reaches
     * default and does nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    break;
                case 1001:
                    loadFail.setVisibility(View.VISIBLE);
                    allParentLayout.setVisibility(View.GONE);
                    break;
                case 1003:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    modifyAddress();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.groupbuy_detail_load_fail_lly:
                getUpgradeDataReq();
                break;
            case R.id.groupbuy_detail_but1: {
                // Submitting does nothing until main is loaded with package_exist 1. If no address
                // is known, it asks the user to pick one instead of sending the request.
                if (main != null && main.getPackage_exist() == 1) {
                    if (BaseComFunc.isNull(addressId)) {
                        DialogShow.showMessage(this, "请选择收货地址");
                        return;
                    }
                    sendCommitOrderReq();
                }
                break;
                }
            case R.id.groupbuy_detail_msg2_layout: {

                modifyAddress();
              }
                break;
            case R.id.groupbuy_detail_shopname: {
                Intent intent = new Intent(this, SelectMyGiftActivity.class);
                // The package goods are cast to Serializable to pass them as an extra, together
                // with the current libao_key. The gift screen's result comes back under
                // REPLACE_GIFT_REQUEST_CODE.
                intent.putExtra("pageage", (Serializable) main.getPackage_goods());
                intent.putExtra("libao_key", libao_key);
                startActivityForResult(intent, REPLACE_GIFT_REQUEST_CODE);

                }
                break;
            // With no address, the add screen opens with "tuangou" set to true and "showtype" set
            // to 1. It uses the same request code as selecting, so both paths end in one branch of
            // onActivityResult.
            case R.id.rlAddressNull: {
                Intent intent = new Intent();
                intent.setClass(context, MyAddressAddAndModifyActivity.class);
                intent.putExtra("tuangou", true);
                intent.putExtra("showtype", 1);
                startActivityForResult(intent, REQUEST_CODE_SELECT_ADDRESS);

                }
                break;
            // With an address, the list opens with the current addressId under
            // "selected_address_id" so that it can mark the current choice.
            case R.id.rlAddress: {
                Intent intent = new Intent();
                intent.setClass(this, MyAddressActivity.class);
                intent.putExtra("supposition", String.valueOf(1));
                intent.putExtra("address_type", 2);
                intent.putExtra("selected_address_id", addressId);

                startActivityForResult(intent, REQUEST_CODE_SELECT_ADDRESS);

                    }
                break;
        }
    }

    @Override
    public void onRefresh(int id) {

    }

    @Override
    public void onLoadMore(int id) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

    }

    /**
     * Wraps the remaining time in a Bundle under "overtime" and posts it as message 1002. Posting
     * through the handler puts the work on the UI thread.
     */
    @Override
    public void refreshCountDownTextView(String time) {
        Message msg = Message.obtain();
        msg.what = 1002;
        Bundle bundle = new Bundle();
        bundle.putString("overtime", time);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Sets the countdown to "00:00" and closes the DialogShow dialog and the dialog built by
     * showNoSupportGoodsDialog. It then shows an expiry dialog whose callback finishes the
     * activity.
     */
    @Override
    public void timerDone() {
        refreshCountDownTextView("00:00");
        DialogShow.dismissDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        DialogShow.dialogShow2(UpgradeLiBaoActivity.this, getResources().getString(R.string.commit_order_had_over_time), getResources().getString(R.string.please_recommit_order), new ICallBack() {
            @Override
            public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
                finish();
                return true;
            }
        });
    }

    /**
     * Dismisses the wait dialog before pausing. Later callbacks check isShowWaitDialog before
     * dismissing, so there is no double dismissal.
     */
    @Override
    protected void onPause() {
        if (DialogUtils.isShowWaitDialog())
            DialogUtils.dismissDialog();
        super.onPause();
    }

    /**
     * 跳转去支付
     */
    private void goToPay() {
        // Opens TicketPayActivity with no extras and does not finish this screen.
        Intent intent = new Intent();
        intent.setClass(this, TicketPayActivity.class);
        startActivity(intent);
    }


    /**
     * Only RESULT_OK triggers work, and data is expected to carry extras in that case. Example:
     * the gift screen returns libao_key "K2", the field becomes "K2", and the reload sends "K2".
     * An address pick works the same way through address_id.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REPLACE_GIFT_REQUEST_CODE) {
            switch (resultCode) {
                case RESULT_OK:
                    libao_key = data.getExtras().getString("libao_key");
                    getUpgradeDataReq();
                    break;
                default:
                    break;
            }
        } else if (requestCode == REQUEST_CODE_SELECT_ADDRESS) {
            switch (resultCode) {
                case RESULT_OK:
                    addressId = data.getExtras().getString("address_id");
                    getUpgradeDataReq();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The back key sets RESULT_OK and finishes, and the event is still passed on to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true only when the list holds an item whose address_id equals addressId, skipping
     * null items. A null list or a null id gives false. With ids "3" and "7", looking up "7"
     * returns true.
     */
    private boolean judgeAddressExist(JsonResult<MyAddressItem> result, String addressId) {
        boolean exist = false;
        ArrayList<MyAddressItem> list = result.getList();
        if (list == null || addressId == null) return exist;
        for (MyAddressItem item : list) {
            if (item == null) continue;
            if (addressId.equals(item.getAddress_id())) {
                exist = true;
                break;
            }
        }
        return exist;
    }

    /**
     * Formats with DecimalFormat's default HALF_EVEN rounding. For example, 1.5f with pattern
     * "0.00" gives "1.50".
     */
    private String formatFloatData(float data, String pattern) {
        DecimalFormat df = new DecimalFormat(pattern);
        return df.format(data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDetachedFromWindow() {
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * 请求失败
     */
    private void requestError() {
        // Unlike requestError(int), this overload only dismisses the wait dialog and leaves the
        // layout as it is.
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
    }

    /**
     * Keeps its own reference to the goods list, and getCount and getItem read that reference.
     * updateListView therefore swaps the list and then calls notifyDataSetChanged to redraw the
     * rows.
     */
    public class AllHistoryAdapter extends ArrayAdapter<GoodsInfoBean> {
        private ImageLoader loader;
        private List<GoodsInfoBean> list;
        private LayoutInflater inflater;

        public AllHistoryAdapter(Context context, List<GoodsInfoBean> objects) {
            // The resource argument to super is not used by the overridden getView, which inflates
            // its own row layout.
            super(context, 1, objects);
            loader = ImageLoader.getInstance();
            list = objects;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        public void updateListView(List<GoodsInfoBean> list) {
            this.list = list;
            this.notifyDataSetChanged();
        }

        @Override
        public GoodsInfoBean getItem(int position) {
            return list.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled row views are reused. The ViewHolder stored in the tag means findViewById
            // runs only once per row view rather than on every bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_update_xiaomao_goodsinfo, null);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.productImg = (ImageView) convertView.findViewById(R.id.order_detail_product_img);
                holder.productName = (TextView) convertView.findViewById(R.id.order_detail_product_name);
                holder.productNum = (TextView) convertView.findViewById(R.id.order_detail_product_num);
                convertView.setTag(holder);
            }

            GoodsInfoBean item = list.get(position);
            holder.productName.setText(item.getGoods_name());
            // The quantity is prefixed with "X ", so a goods_number of 2 shows "X 2".
            holder.productNum.setText("X " + item.getGoods_number());

            // The image is loaded by the shared ImageLoader with the shared display options from
            // Constants.
            loader.displayImage(item.getPic(), holder.productImg, Constants.mOptions);

            return convertView;
        }

        /**
         * Holds the three child views of one row, cached in the row's tag.
         */
        private class ViewHolder {
            public ImageView productImg;
            public TextView productName;
            public TextView productNum;
        }
    }

}
