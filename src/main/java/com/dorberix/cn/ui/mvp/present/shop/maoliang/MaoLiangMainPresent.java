/*
 * Loads the user's monthly 猫粮 summary for a chosen year and month, and routes taps on that summary
 * to follow-up screens. reqGetMyMaoliang turns the year and month into a Unix-second timestamp for
 * the first day of that month and posts it with the stored user id. On a valid reply it parses the
 * payload into data and hands it to the view along with the resolved year and month. The click and
 * goto methods read the same data field and start activities from mActivity, so initParam must run
 * before any of them. Transport failures and empty or unparseable replies reach the view through
 * requestError, while replies that fail validation show the server's show_msg through showHint.
 */
package com.dorberix.cn.ui.mvp.present.shop.maoliang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dorberix.cn.bean.shop.maoliang.IncomeDataItemBean;
import com.dorberix.cn.bean.shop.maoliang.MaoLiangMainBean;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.myincome.MyIncomeExtractActivity;
import com.dorberix.cn.myincome.zhuanzhang.ZhuanZhangMainActivity;
import com.dorberix.cn.myincome.zhuanzhang.ZhuanZhangRecordDetailList;
import com.dorberix.cn.ui.activity.shop.maoliang.DongJieActivity;
import com.dorberix.cn.ui.activity.shop.maoliang.MaoLiangMainActivity;
import com.dorberix.cn.ui.mvp.base.BasePresent;
import com.dorberix.cn.ui.mvp.iview.shop.maoliang.MaoLiangMainIView;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.calretix.library.utils.BaseComFunc;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.CommonUtilJson;

import java.util.Calendar;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

//用户的猫粮首页
public class MaoLiangMainPresent extends BasePresent<MaoLiangMainIView>
{
    /**
     * Host activity used for the wait dialog, the user_id preference read and every startActivity
     * call; it stays null until initParam is called.
     */
    private Activity mActivity;
    /**
     * Holds the latest parsed summary. It starts as an empty bean, so getData and gotoZhuanVJuan
     * have an object before the first reply arrives.
     */
    private MaoLiangMainBean data = new MaoLiangMainBean();

    /**
     * Resolved query year and month as decimal strings, kept so the reply can be shown with the
     * period it was requested for.
     */
    private String year;
    private String month;
    public MaoLiangMainPresent(Context context ,MaoLiangMainIView  _iView) {
        super(context,_iView);
    }

    public void initParam(Activity activity)
    {
        mActivity = activity;
    }

    /**
     * Never returns null: if the field has been cleared, it is recreated as an empty bean.
     */
    public MaoLiangMainBean getData()
    {
        if(data == null)
            data = new MaoLiangMainBean();
        return data;
    }

    /**
     * An empty year or month falls back to the current one, so two empty strings load the current
     * month. Both values then go through Integer.parseInt, so a non-numeric string throws
     * NumberFormatException before any request is built.
     */
    public void reqGetMyMaoliang(String _year, String _month)
    {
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

        // The month string is 1-based and Calendar.MONTH is 0-based, hence the minus one: "3"
        // becomes 2, which is March. Only year, month and day are set, so the current hour, minute
        // and second carry over into the timestamp.
        Calendar ca = Calendar.getInstance();
        ca.set(Calendar.YEAR,Integer.parseInt(year));
        ca.set(Calendar.MONTH,Integer.parseInt(month)-1);
        ca.set(Calendar.DAY_OF_MONTH,1);
        // Dividing milliseconds by 1000 gives Unix seconds, which are sent as the time_stamp
        // parameter.
        String showTime = ca.getTimeInMillis()/1000+"";
        System.out.println("请求时间："+showTime);
        System.out.println(BaseComFunc.transferLongToDate("yyyy-MM-dd", (ca.getTimeInMillis() / 1000)));

        // The check keeps a second wait dialog from opening while one is already showing.
        if(!DialogUtils.isShowWaitDialog())
        {
            DialogUtils.showWaitDialog(mActivity, "加载中......");
        }
        AjaxParams params = new AjaxParams();
        params.put("user_id", SharePreferenceDataUtil.getSharedStringData(mActivity, "user_id"));
        params.put("time_stamp", showTime);
        String url = HttpClentLinkNet.getInstants().reqMaoLiangData();
        TConstants.printLogD(MaoLiangMainActivity.class.getSimpleName(), "sendDataReq", "url = " + url + ", params = " + params.getParamString());

        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                // The dialog is closed before any outcome is handled, so every branch of onSuccess
                // leaves it dismissed.
                if(DialogUtils.isShowWaitDialog())
                {
                    DialogUtils.dismissDialog();
                }

                if (o != null) {
                    String jsonString = o.toString();
                    LogUtil.printTagLuo("猫粮首页返回 onSuccess  : " + jsonString);
                    MResponseData mResponseData = CommonUtilJson.GetMResponse(jsonString);
                    if (mResponseData != null) {
                        // A reply that fails ValidateResult is a server-side rejection; its
                        // show_msg is shown as a hint rather than as an error.
                        if (CommonUtilJson.ValidateResult(mResponseData)) {

                            try {
                                data = JsonFuncMgr.getInstance().fromJsonDate(mResponseData.getData(), MaoLiangMainBean.class);
                                // A null parse result is replaced with an empty bean, so getData
                                // and the later click handlers never see null from this path.
                                if(data == null)
                                    data = new MaoLiangMainBean();

                                iView.setData(data,year,month);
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
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            // Network or HTTP failures report an error to the view and close the wait dialog if it
            // is still open.
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                TConstants.printLogD(MaoLiangMainActivity.class.getSimpleName(), "onFailure", "error = " + strMsg);
                iView.requestError("");
                if(DialogUtils.isShowWaitDialog())
                {
                    DialogUtils.dismissDialog();
                }
            }
        });
    }

    public void inClick(int pos)
    {
        if(data != null && data.getWithdraw_list().getIn().getList() != null)
        {
            IncomeDataItemBean itemBean = data.getWithdraw_list().getIn().getList().get(pos);
        }
    }

    public void outClick(int pos)
    {
        // Opens the transfer record list. The item at pos is read first, so a pos outside the list
        // throws IndexOutOfBoundsException.
        if(data != null && data.getWithdraw_list().getOut().getList() != null)
        {
            IncomeDataItemBean itemBean = data.getWithdraw_list().getOut().getList().get(pos);
            Intent intent = new Intent();
            intent.setClass(mActivity, ZhuanZhangRecordDetailList.class);

            mActivity.startActivity(intent);
        }
    }

    public void payClick(int pos)
    {
        if(data != null && data.getWithdraw_list().getPay().getList() != null)
        {
            IncomeDataItemBean itemBean = data.getWithdraw_list().getPay().getList().get(pos);
        }
    }

    public void gotoSeeDongjie()
    {
        Intent intent = new Intent();
        intent.setClass(mActivity, DongJieActivity.class);
        mActivity.startActivity(intent);
    }

    //转账
    public void gotoZhuanZhuang() {

        LogUtil.printTagLuo("转账...");
        Intent intent = new Intent();
        intent.setClass(mActivity, ZhuanZhangMainActivity.class);
        mActivity.startActivity(intent);
    }

    //转V券
    public void gotoZhuanVJuan() {

        LogUtil.printTagLuo("转V券...");
        Intent intent = new Intent();
        intent.setClass(mActivity, MyIncomeExtractActivity.class);

        // The withdraw value from the current summary is passed to the extract screen under the
        // "ticket" extra.
        intent.putExtra("ticket",data.getWithdraw());
        mActivity.startActivity(intent);
    }

    /**
     * Returns the current year from the device calendar, in the default time zone.
     */
    public int getYear()
    {
        return Calendar.getInstance().get(Calendar.YEAR);

    }

    /**
     * Calendar.MONTH runs from 0 to 11, so adding one gives 1 to 12, the form reqGetMyMaoliang
     * expects.
     */
    public int getMonth()
    {
        return Calendar.getInstance().get(Calendar.MONTH)+1;

    }

}
