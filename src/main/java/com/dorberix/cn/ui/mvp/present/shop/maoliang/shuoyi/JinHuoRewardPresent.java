/*
 * Loads 进货 reward records for one key in a given month and opens the detail screen from the list.
 * reqJinHuoRewardData defaults an empty year or month to the current one and converts the pair
 * into the Unix second of the first day of that month. It posts that timestamp, the stored user id
 * and the key to the 猫粮 detail endpoint. A valid reply becomes an MWithDrawDetail in data and goes
 * to iView.setData. Failures go to requestError, and server rejections go to showHint. initParam
 * must set the activity before any request or navigation.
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
import com.dorberix.cn.ui.activity.shop.maoliang.shuoyi.JinHuoDetailActivity;
import com.dorberix.cn.ui.mvp.base.BasePresent;
import com.dorberix.cn.ui.mvp.iview.shop.maoliang.shuoyi.JinHuoRewardIView;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.CommonUtilJson;

import java.util.Calendar;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class JinHuoRewardPresent extends BasePresent<JinHuoRewardIView>
{
    /**
     * Activity used for the dialog, the preference read and starting JinHuoDetailActivity.
     */
    private Activity mActivity;
    /**
     * Last parsed reply, as fromJsonDate returned it; it is null until the first valid response.
     */
    private MWithDrawDetail data;
    /**
     * Resolved query year and month strings, reused from the most recent call.
     */
    private String year;
    private String month;

    public JinHuoRewardPresent(Context context ,JinHuoRewardIView  _iView) {
        super(context,_iView);
    }

    public void initParam(Activity activity)
    {
        mActivity = activity;
    }

    public void reqJinHuoRewardData(String _year , String _month , String key )
    {
        // The check keeps the wait dialog from opening twice for overlapping requests.
        if(!DialogUtils.isShowWaitDialog())
        {
            DialogUtils.showWaitDialog(mActivity, "加载中......");
        }
        if(!DialogUtils.isShowWaitDialog())
        {
            DialogUtils.showWaitDialog(mActivity, "加载中......");
        }

        // Empty strings fall back to the current year and month. Non-empty strings must be
        // integers, or parseInt throws before the request is sent.
        if(StringUtils.isNotEmpty(_year))
        {
            year = _year;
        }else if(StringUtils.isEmpty(_year))
        {
            year = ""+getYear();
        }

        if(StringUtils.isNotEmpty(_month))
        {
            month = _month;
        }else if(StringUtils.isEmpty(_month))
        {
            month = ""+getMonth();
        }

        // Example: month "1" sets Calendar.MONTH to 0 and the day to 1. The timestamp is that day
        // at the current time of day, in seconds.
        Calendar ca = Calendar.getInstance();
        ca.set(Calendar.YEAR,Integer.parseInt(year));
        ca.set(Calendar.MONTH,Integer.parseInt(month)-1);
        ca.set(Calendar.DAY_OF_MONTH,1);
        String showTime = ca.getTimeInMillis()/1000+"";

        AjaxParams params = new AjaxParams();
        params.put("user_id", SharePreferenceDataUtil.getSharedStringData(mActivity, "user_id"));
        params.put("time_stamp", showTime);
        // The caller's key is sent unchanged, together with user_id and time_stamp.
        params.put("key",key);
        String url = HttpClentLinkNet.getInstants().getMaoLiangDetail();
        TConstants.printLogD(MaoLiangMainActivity.class.getSimpleName(), "sendDataReq", "url = " + url + ", params = " + params.getParamString());
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                // The dialog is closed before any result handling, so each success branch leaves
                // it dismissed.
                if(DialogUtils.isShowWaitDialog())
                {
                    DialogUtils.dismissDialog();
                }
                if (o != null) {
                    String jsonString = o.toString();
                    LogUtil.printTagLuo(" onSuccess  : " + jsonString);
                    MResponseData mResponseData = CommonUtilJson.GetMResponse(jsonString);
                    if (mResponseData != null) {
                        // Validated replies are parsed. Rejected ones show the server's show_msg,
                        // and parse exceptions call requestError.
                        if (CommonUtilJson.ValidateResult(mResponseData)) {

                            try {
                                data = JsonFuncMgr.getInstance().fromJsonDate(mResponseData.getData(), MWithDrawDetail.class);
                                iView.setData(data);
                            } catch (Exception e) {
                                iView.requestError("");
                                e.printStackTrace();
                            }

                        } else {
                            iView.showHint(mResponseData.getStatus().getMerror().getShow_msg());
                        }

                    }else
                    {
                        iView.requestError("");
                    }
                } else {
                    iView.requestError("");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Transport failures are logged and reported to the view as an error.
                super.onFailure(t, errorNo, strMsg);
                TConstants.printLogD(ZhuanZhangMainActivity.class.getSimpleName(), "onFailure", "error = " + strMsg);
                iView.requestError("");
            }
        });
    }


    public int getYear()
    {
        return  Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * Converts the 0-based Calendar.MONTH to 1 to 12 by adding one.
     */
    public int getMonth()
    {
        return Calendar.getInstance().get(Calendar.MONTH)+1;
    }



    /**
     * Starts JinHuoDetailActivity from the host activity with no extras attached.
     */
    public void gotoJinHuoDetail(int pos)
    {
        Intent intent  = new Intent(mActivity, JinHuoDetailActivity.class) ;
        mActivity.startActivity(intent);
    }
}
