/*
 * Shows one member's profile (name, phone, total and rebate amounts, registration time and avatar)
 * from the bean passed in the launching intent. LoadFram binds the views and calls setData once,
 * so the screen first shows the passed bean without any request. A request runs only when the user
 * taps the load-failure layout. On success, the response goes to initData, which closes the wait
 * dialog. On failure, it goes to requestError, which posts message 100 so the handler shows the
 * load-failure layout again.
 */
package com.calretix.talk.chat;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.talk.R;
import com.calretix.talk.activity.CommonBaseActivity;
import com.calretix.talk.http.CommonHttpClentLinkNet;
import com.calretix.talk.log.TConstants;
import com.calretix.talk.model.CommonJsonResult;
import com.calretix.talk.utils.CommonDialogUtils;
import com.calretix.talk.utils.CommonUser;
import com.calretix.talk.utils.SharePreferenceDataUtil;
import com.calretix.talk.utils.StringUtils;
import com.calretix.talk.view.CommonSettingTopView;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class CommonMyStoreVipDetailActivity extends CommonBaseActivity implements View.OnClickListener {

    private CommonSettingTopView topView;
    private SimpleDraweeView img;
    private TextView name;
    private TextView phone;
    private TextView businessMoney;

    private TextView rebate;
    private TextView registerTime;

    private CommonMyStoreVipBean item;

    private LinearLayout loadFail;

    @Override
    public int getLayoutId() {
        // Returns 0; this screen sets its own layout at the start of LoadFram.
        return 0;
    }

    @Override
    protected void LoadFram() {
        setContentView(R.layout.common_my_store_vip_detail_layout);
        // The caller must put a Bundle under "item" that holds the bean under "data", as the
        // search screen does. If the extra is absent, getBundleExtra returns null and this line
        // throws. A Bundle without "data" gives a null item, and setData then leaves the views
        // empty.
        item = (CommonMyStoreVipBean) getIntent().getBundleExtra("item").get("data");
        TConstants.printLogD(CommonMyStoreVipDetailActivity.class.getSimpleName(), "loadFram", "item = " + item);
        topView = (CommonSettingTopView) findViewById(R.id.my_store_vip_detail_topview);
        topView.setTitleStr("猫客资料");
        topView.setCallBack(new CommonSettingTopView.SetCallBack() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onMenu(View view) {

            }
        });

        img = (SimpleDraweeView) findViewById(R.id.my_store_vip_detail_img);
        name = (TextView) findViewById(R.id.my_store_vip_detail_name);
        phone = (TextView) findViewById(R.id.my_store_vip_detail_phone);
        // Row ids follow layout position, not the field they show: item3 holds the registration
        // time, item4 the total amount and item5 the rebate.
        businessMoney = (TextView) findViewById(R.id.my_store_vip_detail_item4_content);
        rebate = (TextView) findViewById(R.id.my_store_vip_detail_item5_content);
        registerTime = (TextView) findViewById(R.id.my_store_vip_detail_item3_content);

        loadFail = (LinearLayout) findViewById(R.id.load_fail_lly);
        loadFail.setOnClickListener(this);

        setData();
    }

    @Override
    protected void InitView() {

    }

    /**
     * Shows the wait dialog unless one is already up, then posts an empty parameter set to the
     * member detail URL. The callback runs initData on success and requestError on failure.
     */
    public void sendDataReq() {
        if (!CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.showWaitDialog(this, "加载中...");
        }
        String url = CommonHttpClentLinkNet.getInstants().getMyStoreVipDetailUrl();

        AjaxParams params = new AjaxParams();
        CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url,
                params, new AjaxCallBack<Object>() {
                    @Override
                    public void onLoading(long count, long current) {
                        super.onLoading(count, current);
                    }

                    @Override
                    public void onSuccess(Object t) {
                        String str = String.valueOf(t);
                        if (str != null) {
                            initData(CommonVipDataParseUtil
                                    .parseMyStoreVipDetailData(str));
                        } else {
                            requestError();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        requestError();
                    }
                });
    }

    /**
     * Closes the wait dialog if shown and sends message 100, so the load-failure layout becomes
     * visible and can be tapped to retry.
     */
    public void requestError() {
        if (CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.dismissDialog();
        }
        TConstants.printError("我的店铺-我的会员-会员资料返回 : onFailure()");
        handler.sendEmptyMessage(100);
    }

    /**
     * Only closes the wait dialog and does not read the parsed result, so the views keep the
     * values setData took from the passed bean.
     */
    public void initData(CommonJsonResult<CommonMyStoreVipBean> commonJsonResult) {
        if (CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.dismissDialog();
        }
    }

    /**
     * Does nothing when no bean was passed. Each text falls back to an empty string when
     * StringUtils.isEmpty reports the field empty.
     */
    public void setData() {
        if (item != null) {
            name.setText(StringUtils.isEmpty(item.getReal_name()) ? "" : item.getReal_name());
            phone.setText(StringUtils.isEmpty(item.getUser_mobile()) ? "" : item.getUser_mobile());
            businessMoney.setText(StringUtils.isEmpty(item.getTotal_amount()) ? "" : item.getTotal_amount());
            rebate.setText(StringUtils.isEmpty(item.getRebates_amount()) ? "" : item.getRebates_amount());
            registerTime.setText(StringUtils.isEmpty(item.getRegister_time()) ? "" : item.getRegister_time());

            // When the id stored under "user_id" in shared preferences equals the bean's user_id,
            // the avatar comes from CommonUser instead of the bean. For example, a stored "42" and
            // a bean user_id "42" take the CommonUser image. If the chosen URL is empty, the image
            // view keeps whatever the layout gave it.
            String userId = SharePreferenceDataUtil.getSharedStringData(this, "user_id");
            if (userId != null && userId.equals(item.getUser_id())) {
                if (!StringUtils.isEmpty1(CommonUser.getInstance().getImg_url(this))) {
                    Uri uri = Uri.parse(CommonUser.getInstance().getImg_url(this));
                    img.setImageURI(uri);
                }
            } else {
                if (!StringUtils.isEmpty1(item.getImg())) {
                    Uri uri = Uri.parse(item.getImg());
                    img.setImageURI(uri);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Hides the failure layout before retrying, so it reappears only if this request also
        // fails.
        if (id == R.id.load_fail_lly) {
            loadFail.setVisibility(View.GONE);
            sendDataReq();
        }
    }

    @Override
    protected void onFaildedLayoutOnClick() {

    }

    /**
     * Created on the thread that constructs the activity, so handleMessage runs there. Only
     * message 100, sent by requestError, is handled; other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    loadFail.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
}
