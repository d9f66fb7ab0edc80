/*
 * Presenter that loads one month's detail record and passes the result to its view.
 * reqlingShouRewardData settles on a year and a month, using the current date when either is
 * missing. It turns the first day of that month into a timestamp in seconds and posts it to the
 * detail endpoint with the stored user id and the given key. The response callback closes the wait
 * dialog, reads the reply and calls setData, showHint or requestError on the view. initParam has
 * to run first, because the request and the navigation method both use the Activity it stores.
 */
package com.dorberix.cn.ui.mvp.present.shop.maoliang.shuoyi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.myincome.zhuanzhang.ZhuanZhangMainActivity;
import com.dorberix.cn.ui.activity.shop.maoliang.MaoLiangMainActivity;
import com.dorberix.cn.ui.activity.shop.maoliang.model.MWithDrawDetail;
import com.dorberix.cn.ui.mvp.base.BasePresent;
import com.dorberix.cn.ui.mvp.iview.shop.maoliang.shuoyi.LingShouRewardIView;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.calretix.talk.chat.group.CommonMyFriendDetailActivity;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.CommonUtilJson;

import java.util.Calendar;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class LingShouRewardPresent extends BasePresent<LingShouRewardIView> {

    /**
     * Set only by initParam; it owns the wait dialog, supplies the preferences context and starts
     * the next screen.
     */
    private Activity mActivity;

    /**
     * Holds the last successfully parsed response and is replaced on each later success.
     */
    private MWithDrawDetail data;

    public LingShouRewardPresent(Context mContext, LingShouRewardIView iv) {
        super(mContext, iv);
    }

    public void initParam(Activity activity) {
        mActivity = activity;
    }

    /**
     * year and month are decimal strings, with month counted from 1 to 12; null or empty values
     * fall back to the current date, and non-numeric text makes Integer.parseInt throw before any
     * request is sent.
     */
    public void reqlingShouRewardData(String year, String month, String type) {
        // A wait dialog opens only when none is already showing; onSuccess closes it.
        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(mActivity, "加载中......");
        }

        String time = "";
        if (StringUtils.isNotEmpty(year)) {
            // The resolved values go into fields, so they remain after the call returns.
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
        // Calendar.MONTH counts from zero, so "3" becomes 2 (March); hour, minute and second keep
        // the current time of day.
        calendar.set(Calendar.MONTH, Integer.parseInt(this.month) - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Integer division drops the milliseconds, so 1700000000123 ms is sent as "1700000000".
        time = calendar.getTimeInMillis() / 1000 + "";

        AjaxParams params = new AjaxParams();
        // The user id comes from shared preferences under the key "user_id".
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

                    // A null body or an unreadable reply ends in requestError with an empty
                    // message, as does any exception while mapping the data.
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
                            // A reply that fails validation shows the message the server supplied
                            // through showHint.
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
                // A transport failure is only logged here, and the view receives requestError with
                // an empty message.
                TConstants.printLogD(ZhuanZhangMainActivity.class.getSimpleName(), "onFailure", "error = " + strMsg);
                iView.requestError("");
            }
        });
    }


    private String year;

    /**
     * Returns the current calendar year, used when no year is given.
     */
    public int getYear() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR);
    }

    private String month;

    /**
     * Adds one to the zero-based Calendar.MONTH, so January gives 1.
     */
    public int getMonth() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * Starts the friend detail screen with friend_id and app_key both set to empty strings.
     */
    public void gotoPeopleDetail() {
        Intent it = new Intent(mActivity, CommonMyFriendDetailActivity.class);
        it.putExtra("friend_id", "");
        it.putExtra("app_key", "");
        mActivity.startActivity(it);
    }
}
