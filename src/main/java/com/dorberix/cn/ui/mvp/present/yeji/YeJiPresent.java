/*
 * Loads performance figures for one month. reqYeJiData opens the wait dialog, resolves the year
 * and month, posts them to the address from HttpClentLinkNet, and decodes the reply into an MYeji
 * that is passed to the view. Because the dialog needs the Activity, initParam must be called
 * first. The year and month fields keep the last requested values, and data keeps the last decoded
 * result.
 */
package com.dorberix.cn.ui.mvp.present.yeji;

import android.app.Activity;
import android.content.Context;

import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.myincome.zhuanzhang.ZhuanZhangMainActivity;
import com.dorberix.cn.ui.activity.shop.maoliang.MaoLiangMainActivity;
import com.dorberix.cn.ui.activity.yeji.model.MYeji;
import com.dorberix.cn.ui.mvp.base.BasePresent;
import com.dorberix.cn.ui.mvp.iview.yeji.YeJiIView;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.StringUtils;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.CommonUtilJson;

import java.util.Calendar;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class YeJiPresent extends BasePresent<YeJiIView> {
    private String year;
    private String month;
    private MYeji data;
    private Activity mActivity;

    public YeJiPresent(Context context, YeJiIView iView) {
        super(context, iView);
    }

    public void initParam(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * The dialog opens before the arguments are resolved, and only the success callback closes it.
     */
    public void reqYeJiData(String year, String month) {
        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(mActivity, "加载中......");
        }
        // An empty argument falls back to the current calendar value, so an empty month while
        // Calendar.MONTH reads 4 becomes "5".
        if (StringUtils.isNotEmpty(year)) {
            this.year = year;
        } else if (StringUtils.isEmpty(year)) {
            this.year = getYear() + "";
        }

        if (StringUtils.isNotEmpty(month)) {
            this.month = month;
        } else if (StringUtils.isEmpty(month)) {
            this.month = getMonth() + "";
        }

        Calendar start = Calendar.getInstance();
        // Integer.parseInt throws NumberFormatException for non-numeric text, so callers must pass
        // digits or empty strings.
        start.set(Calendar.YEAR, Integer.parseInt(this.year));
        start.set(Calendar.MONTH, Integer.parseInt(this.month)-1);
        start.set(Calendar.DAY_OF_MONTH, 1);
        String begin_date =  start.getTimeInMillis()/1000+"";

        AjaxParams params = new AjaxParams();
        params.put("year", this.year);
        // Parsing and re-printing drop leading zeros, so "03" is sent as "3". The year is sent as
        // given.
        params.put("month", String.valueOf(Integer.parseInt(this.month)));

        final String url = HttpClentLinkNet.getInstants().getYeJiDetail();
        TConstants.printLogD(MaoLiangMainActivity.class.getSimpleName(), "sendDataReq", "url = " + url + ", params = " + params.getParamString());
        // The callbacks run after the request completes, and the method returns straight away.
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
            @Override
            public void onSuccess(Object o) {
                // Closing first means every branch below ends with the dialog closed.
                if (DialogUtils.isShowWaitDialog()) DialogUtils.dismissDialog();
                if (o != null) {
                    String content = o.toString();
                    LogUtil.printTagLuo(" onSuccess  : " + content);
                    // GetMResponse turns the raw text into a response object, and a null result is
                    // handled like a missing reply.
                    MResponseData responseData = CommonUtilJson.GetMResponse(content);
                    if (responseData != null) {
                        if (CommonUtilJson.ValidateResult(responseData)) {
                            try {
                                data = JsonFuncMgr.getInstance().fromJsonDate(responseData.getData(), MYeji.class);
                                // Unlike parseData in the other presenters, the decoded object is
                                // handed to the view directly.
                                iView.setData(data);
                            } catch (Exception e) {
                                iView.requestError("");
                                e.printStackTrace();
                            }
                        } else {
                            // A reply that fails ValidateResult shows the server's show_msg
                            // instead of an error.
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
                // Runs the AjaxCallBack default handling, then logs strMsg and reports an
                // empty-message error.
                super.onFailure(t, errorNo, strMsg);
                TConstants.printLogD(ZhuanZhangMainActivity.class.getSimpleName(), "onFailure", "error = " + strMsg);
                iView.requestError("");
            }
        });
    }

    /**
     * 得到当前年份
     *
     * @return
     */
    public int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 得到当前月份
     *
     * @return
     */
    public int getMonth() {
        // Calendar.MONTH is zero-based, so adding 1 turns 0 into 1 for January.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }
}
