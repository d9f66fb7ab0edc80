// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.modelbase.BaseResp (served by no
// registry): WeChat's answer, handed to IWXAPIEventHandler.onResp by IWXAPI.handleIntent.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	/** 0 = done, -1 = error, -2 = cancelled by the user, -3 = not sent, -4 = denied, -5 = unsupported. */
	public int errCode;
	public String errStr;
	public String transaction;
	public String openId;

	/** The command answered, e.g. 1 = sign-in, 2 = send a message, 5 = payment. */
	public abstract int getType();
}
