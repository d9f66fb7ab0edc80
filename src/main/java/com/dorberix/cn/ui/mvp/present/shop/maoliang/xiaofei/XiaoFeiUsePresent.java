/*
 * Presents a monthly data screen. reqXiaoFeiUseData stores the year and month, replacing an empty
 * value with the current one, and opens the shared wait dialog. parseData validates a response
 * delivered from elsewhere, decodes it into a DongJieBean and then tells the view to refresh, show
 * the server hint or report an error. Call initParam before anything else, because the dialog and
 * the order navigation need its Activity.
 */
package com.dorberix.cn.ui.mvp.present.shop.maoliang.xiaofei;

import android.app.Activity;
import android.content.Context;

import com.dorberix.cn.bean.shop.maoliang.DongJieBean;
import com.dorberix.cn.ui.activity.shop.maoliang.JumpOrderUtil;
import com.dorberix.cn.ui.mvp.base.BasePresent;
import com.dorberix.cn.ui.mvp.iview.shop.maoliang.xiaofei.XiaoFeiUseIView;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.StringUtils;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.CommonUtilJson;

import java.util.Calendar;

public class XiaoFeiUsePresent extends BasePresent<XiaoFeiUseIView> {
    private String year;
    private String month;
    private DongJieBean data;
    /**
     * Held for the dialog and for JumpOrderUtil calls; it is null before initParam.
     */
    private Activity mActivity;

    public XiaoFeiUsePresent(Context context, XiaoFeiUseIView iView) {
        super(context, iView);
    }

    public void initParam(Activity mActivity){
        this.mActivity = mActivity;
    }

    /**
     * An empty year or month is replaced with today's value as text, so an empty year while
     * Calendar.YEAR reads 2030 stores "2030". Non-empty input is stored without validation.
     */
    public void reqXiaoFeiUseData(String year,String month){
        if (StringUtils.isNotEmpty(year)) {
            this.year = year;
        } else if(StringUtils.isEmpty(year)) {
            this.year = getYear()+"";
        }

        if (StringUtils.isNotEmpty(month)) {
            this.month = month;
        } else if(StringUtils.isEmpty(month)) {
            this.month = getMonth()+"";
        }

        // The isShowWaitDialog guard prevents a second dialog when a request is already showing
        // one.
        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(mActivity, "加载中......");
        }
    }

    /**
     * 解析最外层请求数据
     * @param responseData
     */
    public void parseData(MResponseData responseData) {
        // A null response and a decode exception both end in requestError(""), while a response
        // that fails validation shows the server's show_msg through showHint.
        if (responseData != null) {
            if (CommonUtilJson.ValidateResult(responseData)) {
                try {
                    // The result is kept only in the data field, and setData receives no argument.
                    data = JsonFuncMgr.getInstance().fromJsonDate(responseData.getData(), DongJieBean.class);
                    iView.setData();

                } catch (Exception e) {
                    iView.requestError("");
                    e.printStackTrace();
                }
            } else {
                iView.showHint(responseData.getStatus().getMerror().getShow_msg());
            }

        } else {
            iView.requestError("");
        }
    }

    /**
     * 得到当前年份
     * @return
     */
    public int getYear(){
        // Reads the default-zone calendar again on each call, so the value follows the device
        // clock.
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 得到当前月份
     * @return
     */
    public int getMonth(){
        // Calendar.MONTH counts from 0, so 11 (December) becomes 12.
        return Calendar.getInstance().get(Calendar.MONTH)+1;
    }

    /**
     * 跳转到订单详情
     * order_type 订单类型：1-灵说套餐,2-艺行集市,3-一行省地,4-秒货转,5-説护
     */
    public void gotoOrderDetail() {
        int order_type = 0;
        // Cases 2 and 3 share gotoYiXingOrderDetail with the flag set to true, and case 5 passes
        // the after-sale id before the order id.
        switch (order_type){
            case 1:
                String orderId1 = "";
                String orderSn1 = "";
                JumpOrderUtil.getInstants().gotoLingShuoOrderDetial(mActivity, orderId1, orderSn1);
                break;
            case 2:
                String service_type2 = "";
                String order_id2 = "";
                String order_sn2 = "";
                boolean isXiaoMaoOrder2 = true;
                JumpOrderUtil.getInstants().gotoYiXingOrderDetail(mActivity, service_type2, order_id2, order_sn2, isXiaoMaoOrder2);
                break;
            case 3:
                String service_type3 = "";
                String order_id3 = "";
                String order_sn3 = "";
                boolean isXiaoMaoOrder3 = true;
                JumpOrderUtil.getInstants().gotoYiXingOrderDetail(mActivity, service_type3, order_id3, order_sn3, isXiaoMaoOrder3);
                break;
            case 4://秒货转
                String orderId4 = "";
                String orderSn4 = "";
                JumpOrderUtil.getInstants().gotoMiaoHuoZhuanOrderDetail(mActivity,orderId4, orderSn4);
                break;
            case 5:
                String afterSaleId = "";
                String orderId = "";
                JumpOrderUtil.getInstants().gotoShuoHuOrderDetail(mActivity,afterSaleId,orderId);
                break;
        }
    }

}
