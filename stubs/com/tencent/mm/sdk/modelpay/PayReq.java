// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.modelpay.PayReq (served by no registry):
// a payment request, sent with IWXAPI.sendReq (see WXAPIFactory for what it does here).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;

	@Override
	public int getType() {
		return 5;
	}
}
