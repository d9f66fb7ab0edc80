/*
 * Presents a screen with no date filter. reqZhuanChuOtherData only opens the shared wait dialog.
 * parseData validates a response delivered from elsewhere, decodes it into a DongJieBean and tells
 * the view to refresh, show the server hint or report an error. initParam must run first so the
 * dialog has its Activity.
 */
package com.dorberix.cn.ui.mvp.present.shop.maoliang.zhuanchu;

import android.app.Activity;
import android.content.Context;

import com.dorberix.cn.bean.shop.maoliang.DongJieBean;
import com.dorberix.cn.ui.mvp.base.BasePresent;
import com.dorberix.cn.ui.mvp.iview.shop.maoliang.zhuanchu.ZhuanChuOtherIView;
import com.dorberix.cn.util.DialogUtils;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.CommonUtilJson;

public class ZhuanChuOtherPresent extends BasePresent<ZhuanChuOtherIView> {
    private DongJieBean data;
    private Activity mActivity;

    public ZhuanChuOtherPresent(Context context, ZhuanChuOtherIView iView) {
        super(context, iView);
    }

    public void initParam(Activity mActivity){
        this.mActivity = mActivity;
    }

    public void reqZhuanChuOtherData(){
        // The guard keeps repeated calls from opening a second dialog.
        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(mActivity, "加载中......");
        }
    }

    /**
     * A null response and a decode exception both call requestError with an empty message, while a
     * response rejected by ValidateResult shows its show_msg.
     */
    public void parseData(MResponseData responseData) {
        if (responseData != null) {
            if (CommonUtilJson.ValidateResult(responseData)) {
                try {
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
}
