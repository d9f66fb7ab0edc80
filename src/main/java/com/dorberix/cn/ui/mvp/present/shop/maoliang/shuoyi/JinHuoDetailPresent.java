/*
 * Fetches one 进货 detail record and opens related screens from it. reqJinHuoDetailData posts the
 * stored user id, the caller's rewardNumber and a type of "my" or "group". It then parses a valid
 * reply into MJinHuoDetail and passes it to iView.setData. gotoPeopleDetail opens the friend
 * detail screen, and gotoOrderDetail picks a JumpOrderUtil order screen by order type. All of them
 * rely on mActivity, which initParam sets.
 */
package com.dorberix.cn.ui.mvp.present.shop.maoliang.shuoyi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.myincome.zhuanzhang.ZhuanZhangMainActivity;
import com.dorberix.cn.ui.activity.shop.maoliang.JumpOrderUtil;
import com.dorberix.cn.ui.activity.shop.maoliang.MaoLiangMainActivity;
import com.dorberix.cn.ui.activity.shop.maoliang.model.MJinHuoDetail;
import com.dorberix.cn.ui.mvp.base.BasePresent;
import com.dorberix.cn.ui.mvp.iview.shop.maoliang.shuoyi.JinHuoDetailIView;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.calretix.talk.chat.group.CommonMyFriendDetailActivity;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.CommonUtilJson;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class JinHuoDetailPresent extends BasePresent<JinHuoDetailIView>
{
    private Activity mActivity;
    /**
     * Last parsed detail, overwritten on each valid reply.
     */
    private MJinHuoDetail data;

    public JinHuoDetailPresent(Context context ,JinHuoDetailIView  _iView) {
        super(context,_iView);
    }

    public void initParam(Activity activity)
    {
        mActivity = activity;
    }

    /**
     * Unlike the reward presenters, no year or month is converted here: rewardNumber is sent
     * unchanged as time_stamp.
     */
    public void reqJinHuoDetailData(String rewardNumber , int flag)
    {
        if(!DialogUtils.isShowWaitDialog())
        {
            DialogUtils.showWaitDialog(mActivity, "加载中......");
        }
        AjaxParams params = new AjaxParams();
        params.put("user_id", SharePreferenceDataUtil.getSharedStringData(mActivity, "user_id"));
        params.put("time_stamp", rewardNumber);
        // A flag of 1 sends type "my"; every other value, including 0 and negatives, sends
        // "group".
        if(flag == 1)
        {
            params.put("type","my");
        }else
        {
            params.put("type","group");
        }
        String url = HttpClentLinkNet.getInstants().getJinHuoDetail();
        TConstants.printLogD(MaoLiangMainActivity.class.getSimpleName(), "sendDataReq", "url = " + url + ", params = " + params.getParamString());
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                // The dialog is closed first, so each success branch leaves it dismissed.
                if(DialogUtils.isShowWaitDialog())
                {
                    DialogUtils.dismissDialog();
                }
                if (o != null) {
                    String jsonString = o.toString();
                    LogUtil.printTagLuo(" onSuccess  : " + jsonString);
                    MResponseData mResponseData = CommonUtilJson.GetMResponse(jsonString);
                    if (mResponseData != null) {
                        // A reply that fails ValidateResult shows the server's show_msg. A parsing
                        // exception is reported through requestError.
                        if (CommonUtilJson.ValidateResult(mResponseData)) {
                            try {
                                data = JsonFuncMgr.getInstance().fromJsonDate(mResponseData.getData(), MJinHuoDetail.class);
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
                // Network or HTTP failures are logged and reported to the view as an error.
                super.onFailure(t, errorNo, strMsg);
                TConstants.printLogD(ZhuanZhangMainActivity.class.getSimpleName(), "onFailure", "error = " + strMsg);
                iView.requestError("");
            }
        });
    }

    public void gotoPeopleDetail()
    {
        // Opens CommonMyFriendDetailActivity, passing the friend_id and app_key extras.
        Intent intent = new Intent(mActivity, CommonMyFriendDetailActivity.class);
        intent.putExtra("friend_id","");
        intent.putExtra("app_key","");
        mActivity.startActivity(intent);
    }

    /**
     * Maps an order type to a JumpOrderUtil detail screen. Type 1 opens the LingShuo order with an
     * order id and source. Types 2 and 3 both open the YiXing detail with the child flag set to
     * true. Type 4 opens the MiaoHuoZhuan detail, and type 5 opens the ShuoHu detail.
     */
    public void gotoOrderDetail()
    {
        int orderType = 0;
        switch (orderType)
        {
            case 1:
                String order_id = "";
                String order_from = "";
                JumpOrderUtil.getInstants().gotoLingShuoOrderDetial(mActivity, order_id, order_from);
                break;
            case 2:

                String business_id = "";
                String package_id = "";
                String is_appoint = "";
                boolean ischild = true;
                JumpOrderUtil.getInstants().gotoYiXingOrderDetail(mActivity, business_id, package_id, is_appoint, ischild);
                break;
            case 3:
                String cbusiness_id = "";
                String cpackage_id = "";
                String cis_appoint = "";
                boolean cchild = true;
                JumpOrderUtil.getInstants().gotoYiXingOrderDetail(mActivity, cbusiness_id, cpackage_id, cis_appoint, cchild);
                break;
            case 4:
                String miao_id = "";
                String from_id = "";

                JumpOrderUtil.getInstants().gotoMiaoHuoZhuanOrderDetail(mActivity, miao_id, from_id);
                break;
            case 5:

                String order_id_shuo = "";
                String after_sale_id = "";
                // The arguments go in the order after_sale_id first, then the order id.
                JumpOrderUtil.getInstants().gotoShuoHuOrderDetail(mActivity, after_sale_id, order_id_shuo);
                break;
        }
    }
}
