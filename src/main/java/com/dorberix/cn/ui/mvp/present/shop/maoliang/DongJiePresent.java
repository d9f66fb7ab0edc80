/*
 * Presenter that loads data for a DongJieIView screen from the endpoint returned by
 * HttpClentLinkNet.getClearedNew, posting the user_id stored in shared preferences. initParam must
 * supply the Activity before any other call, since the wait dialog, the preference lookup and the
 * screen launches all use it. A successful, validated response is parsed into MDongJie, kept in
 * data and handed to the view via setData. A rejected status goes to showHint, and every other
 * failure goes to requestError with an empty message. The two goto methods start the friend detail
 * and order detail screens from that Activity.
 */
package com.dorberix.cn.ui.mvp.present.shop.maoliang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.myincome.zhuanzhang.ZhuanZhangMainActivity;
import com.dorberix.cn.ui.activity.shop.maoliang.JumpOrderUtil;
import com.dorberix.cn.ui.activity.shop.maoliang.MaoLiangMainActivity;
import com.dorberix.cn.ui.activity.shop.maoliang.model.MDongJie;
import com.dorberix.cn.ui.mvp.base.BasePresent;
import com.dorberix.cn.ui.mvp.iview.shop.maoliang.DongJieIView;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.calretix.talk.chat.group.CommonMyFriendDetailActivity;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.CommonUtilJson;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class DongJiePresent extends BasePresent<DongJieIView> {

    /**
     * Last successfully parsed response, overwritten on each load.
     */
    private MDongJie data;
    /**
     * Set by initParam and null until then.
     */
    private Activity mActivity;

    public DongJiePresent(Context context, DongJieIView iView) {
        super(context, iView);
    }

    public void initParam(Activity activity) {
        mActivity = activity;
    }

    /**
     * Sends the POST asynchronously; results reach the view only through setData, showHint or
     * requestError inside the callback.
     */
    public void reqDongJieData() {
        // Skips opening a second wait dialog when one is already showing, e.g. during a repeated
        // load.
        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(mActivity, "加载中......");
        }
        AjaxParams ajaxParams = new AjaxParams();
        String mUserID = SharePreferenceDataUtil.getSharedStringData(mActivity, "user_id");
        ajaxParams.put("user_id", mUserID);
        String url = HttpClentLinkNet.getInstants().getClearedNew();
        TConstants.printLogD(MaoLiangMainActivity.class.getSimpleName(), "sendDataReq", "url = " + url + ", params = " + ajaxParams.getParamString());
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, ajaxParams, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                // Closes the wait dialog before any branch runs, so it does not stay on screen
                // whatever the parsing outcome.
                if (DialogUtils.isShowWaitDialog()) {
                    DialogUtils.dismissDialog();
                }
                if (o != null) {
                    String js = o.toString();
                    LogUtil.printTagLuo(" onSuccess  : " + js);
                    MResponseData responseData = CommonUtilJson.GetMResponse(js);
                    // Null when the body could not be read as a response envelope; otherwise
                    // ValidateResult decides between the data path and the error status.
                    if (responseData != null) {
                        boolean result = CommonUtilJson.ValidateResult(responseData);
                        if (result) {
                            // Errors while parsing the data payload are caught, so a malformed
                            // body becomes requestError instead of escaping the callback.
                            try {
                                data = JsonFuncMgr.getInstance().fromJsonDate(responseData.getData(), MDongJie.class);
                                iView.setData(data);
                            } catch (Exception e) {
                                iView.requestError("");
                                e.printStackTrace();
                            }

                        } else {
                            // Passes the server-supplied message from the error status to the view
                            // instead of a generic error.
                            iView.showHint(responseData.getStatus().getMerror().getShow_msg());
                        }
                    } else {
                        iView.requestError("");
                    }
                } else {
                    iView.requestError("");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Runs the afinal base handler first, then logs the message and reports an empty
                // error message to the view.
                super.onFailure(t, errorNo, strMsg);
                TConstants.printLogD(ZhuanZhangMainActivity.class.getSimpleName(), "onFailure", "error = " + strMsg);
                iView.requestError("");
            }
        });
    }


    /**
     * Opens the friend detail screen with the friend_id and app_key extras set to empty strings.
     */
    public void gotoPeopleDetail() {
        Intent intent = new Intent(mActivity, CommonMyFriendDetailActivity.class);
        intent.putExtra("friend_id", "");
        intent.putExtra("app_key", "");
        mActivity.startActivity(intent);
    }


    /**
     * Chooses an order detail screen by order state through JumpOrderUtil: 1 calls
     * gotoLingShuoOrderDetial, 2 and 3 both call gotoYiXingOrderDetail with the same arguments, 4
     * calls gotoMiaoHuoZhuanOrderDetail and 5 calls gotoShuoHuOrderDetail, each with empty id and
     * serial strings.
     */
    public void gotoOrderDetail() {
        int orderState = 0;
        switch (orderState) {
            case 1:
                String ids_lingshuo = "";
                String sn_lingshuo = "";
                JumpOrderUtil.getInstants().gotoLingShuoOrderDetial(mActivity, ids_lingshuo, sn_lingshuo);
                break;
            case 2:
                String ids_ol = "";
                String sn_ol = "";
                JumpOrderUtil.getInstants().gotoYiXingOrderDetail(mActivity, "", ids_ol, sn_ol, true);
                break;
            case 3:
                String ids_off = "";
                String sn_off = "";
                JumpOrderUtil.getInstants().gotoYiXingOrderDetail(mActivity, "", ids_off, sn_off, true);
                break;
            case 4:
                String ids_miao = "";
                String sn_miao = "";
                JumpOrderUtil.getInstants().gotoMiaoHuoZhuanOrderDetail(mActivity, ids_miao, sn_miao);
                break;
            //售后
            case 5:
                String ids_sh = "";
                String id_sh = "";
                JumpOrderUtil.getInstants().gotoShuoHuOrderDetail(mActivity, id_sh, ids_sh);
                break;
        }

    }

}
