/*
 * Presenter that requests a single month's detail record and forwards the outcome to its view.
 * reqZhaoShangRewardData resolves year and month, using the present date for whichever is missing,
 * and derives a seconds timestamp for the first day of that month. That timestamp is posted with
 * the stored user id and a key to the detail endpoint. The callback closes the wait dialog, reads
 * the reply and calls setData, showHint or requestError. Both the request and gotoPeopleDetail
 * need the Activity set earlier by initParam.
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
import com.dorberix.cn.ui.mvp.iview.shop.maoliang.shuoyi.ZhaoShangRewardIView;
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

public class ZhaoShangRewardPresent extends BasePresent<ZhaoShangRewardIView> {

    /**
     * Only initParam sets this field; it hosts the dialog, provides the preferences context and
     * launches navigation.
     */
    private Activity mActivity;

    /**
     * The latest parsed response, overwritten whenever a reply maps successfully.
     */
    private MWithDrawDetail data;

    public ZhaoShangRewardPresent(Context mContext, ZhaoShangRewardIView iv) {
        super(mContext, iv);
    }

    public void initParam(Activity activity) {
        mActivity = activity;
    }

    /**
     * year and month are decimal strings, with month in 1..12; null or empty means the current
     * one, and a non-numeric value makes Integer.parseInt throw before anything is sent.
     */
    public void reqZhaoShangRewardData(String year, String month, String type) {
        // The wait dialog appears only when none is already up, and onSuccess closes it.
        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(mActivity, "加载中......");
        }

        String time = "";
        if (StringUtils.isNotEmpty(year)) {
            // The chosen year and month persist in fields after the method returns.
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
        // The one is subtracted because Calendar.MONTH starts at zero: "1" becomes 0 (January);
        // hour, minute and second remain those of the current moment.
        calendar.set(Calendar.MONTH, Integer.parseInt(this.month) - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Milliseconds are truncated away, so 1700000000500 ms is sent as "1700000000".
        time = calendar.getTimeInMillis() / 1000 + "";

        AjaxParams params = new AjaxParams();
        // Reads the user id saved in shared preferences under "user_id".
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

                    // requestError with an empty message covers three cases: a null body, a reply
                    // that cannot be read, and an exception while mapping the data.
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
                            // When validation fails, the server's show_msg text reaches the view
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
                // A request failure is logged and the view gets requestError with an empty
                // message.
                TConstants.printLogD(ZhuanZhangMainActivity.class.getSimpleName(), "onFailure", "error = " + strMsg);
                iView.requestError("");
            }
        });
    }


    private String year;

    /**
     * Gives the current year as the default.
     */
    public int getYear() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR);
    }

    private String month;

    /**
     * Converts the zero-based Calendar.MONTH to the 1–12 range, so June yields 6.
     */
    public int getMonth() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.MONTH) + 1;
    }


    public void parseData(MResponseData data) {

    }

    /**
     * Opens the friend detail screen; friend_id and app_key are both put as empty strings.
     */
    public void gotoPeopleDetail(String user_id) {
        Intent it = new Intent(mActivity, CommonMyFriendDetailActivity.class);
        it.putExtra("friend_id", "");
        it.putExtra("app_key", "");
        mActivity.startActivity(it);
    }

}
