/*
 * Presenter that fetches one month's detail record for its view and offers navigation to a
 * transfer detail screen. reqShuoYiOtherData resolves a year and month, falling back to today's,
 * and converts the first day of that month into seconds. It posts that timestamp with the saved
 * user id and a key to the detail endpoint. The response handler closes the wait dialog, reads the
 * reply, then reports data, a server hint or an error to the view. initParam must be called
 * beforehand, because both the request and the navigation rely on the stored Activity.
 */
package com.dorberix.cn.ui.mvp.present.shop.maoliang.shuoyi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.myincome.zhuanzhang.ZhuanZhangDetailActivity;
import com.dorberix.cn.myincome.zhuanzhang.ZhuanZhangMainActivity;
import com.dorberix.cn.ui.activity.shop.maoliang.MaoLiangMainActivity;
import com.dorberix.cn.ui.activity.shop.maoliang.model.MWithDrawDetail;
import com.dorberix.cn.ui.mvp.base.BasePresent;
import com.dorberix.cn.ui.mvp.iview.shop.maoliang.shuoyi.ShuoYiOtherIView;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.CommonUtilJson;

import java.util.Calendar;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ShuoYiOtherPresent extends BasePresent<ShuoYiOtherIView> {

    /**
     * Assigned only in initParam; it serves as the dialog owner, the preferences context and the
     * origin for startActivity.
     */
    private Activity mActivity;

    /**
     * Keeps the most recent parsed response, replaced each time parsing succeeds.
     */
    private MWithDrawDetail data;

    public ShuoYiOtherPresent(Context mContext, ShuoYiOtherIView iv) {
        super(mContext, iv);
    }

    public void initParam(Activity activity) {
        mActivity = activity;
    }

    /**
     * year and month are decimal strings, with month running from 1 to 12; empty or null means the
     * current value, and text that is not a number throws from Integer.parseInt before the
     * request.
     */
    public void reqShuoYiOtherData(String year, String month, String type) {
        // Opens a wait dialog only if none is showing; the success path closes it.
        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(mActivity, "加载中......");
        }

        String time = "";
        if (StringUtils.isNotEmpty(year)) {
            // Resolved values are kept in fields, so they outlive the call.
            this.year = year;
        } else if (StringUtils.isEmpty(year)) {
            this.year = getYear() + "";
        }

        if (StringUtils.isNotEmpty(month)) {
            this.month = month;
        } else if (StringUtils.isEmpty(month)) {
            this.month = getMonth() + "";
        }

        // first day of the requested month, in seconds
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, Integer.parseInt(this.year));
        // Calendar.MONTH is zero-based, so "12" becomes 11 (December); the time of day stays at
        // the current clock.
        calendar.set(Calendar.MONTH, Integer.parseInt(this.month) - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Truncating division by 1000 gives whole seconds, e.g. 1700000000999 ms becomes
        // "1700000000".
        time = calendar.getTimeInMillis() / 1000 + "";

        AjaxParams params = new AjaxParams();
        // The user id is read from shared preferences under "user_id".
        params.put("user_id", SharePreferenceDataUtil.getSharedStringData(mActivity, "user_id"));
        params.put("time_stamp", time);
        params.put("key", type);

        String url = HttpClentLinkNet.getInstants().getMaoLiangDetail();
        TConstants.printLogD(MaoLiangMainActivity.class.getSimpleName(), "sendDataReq", "url = " + url + ", params = " + params.getParamString());
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
            @Override
            public void onSuccess(Object o) {
                if (DialogUtils.isShowWaitDialog()) {
                    DialogUtils.dismissDialog();
                }
                if (o != null) {
                    String result = o.toString();

                    LogUtil.printTagLuo(" onSuccess  : " + result);

                    // A null body, an unreadable reply or an exception while mapping the data each
                    // end in requestError with an empty message.
                    MResponseData mRes = CommonUtilJson.GetMResponse(result);
                    if (mRes != null) {
                        if (CommonUtilJson.ValidateResult(mRes)) {
                            try {
                                data = JsonFuncMgr.getInstance().fromJsonDate(
                                        mRes.getData(), MWithDrawDetail.class);

                                iView.setData(data);
                            } catch (Exception e) {
                                iView.requestError("");
                                e.printStackTrace();
                            }
                        } else {
                            // A reply that fails validation passes the server's message to the
                            // view through showHint.
                            iView.showHint(mRes.getStatus().getMerror().getShow_msg());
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
                super.onFailure(t, errorNo, strMsg);
                // A network failure is logged, then reported to the view as requestError with no
                // message.
                TConstants.printLogD(ZhuanZhangMainActivity.class.getSimpleName(), "onFailure", "error = " + strMsg);
                iView.requestError("");
            }
        });
    }


    private String year;

    /**
     * Supplies the current year when none is given.
     */
    public int getYear() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR);
    }

    private String month;

    /**
     * Shifts the zero-based Calendar.MONTH up by one, so December yields 12.
     */
    public int getMonth() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * Opens the transfer detail screen with an "id" extra set to an empty string.
     */
    public void gotoMaoLiangZhuanZhangDetail() {
        Intent intent = new Intent();
        intent.setClass(mActivity, ZhuanZhangDetailActivity.class);
        intent.putExtra("id", "");
        mActivity.startActivity(intent);
    }
}
