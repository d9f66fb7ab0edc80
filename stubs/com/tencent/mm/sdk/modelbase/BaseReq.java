// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.modelbase.BaseReq (served by no registry):
// a request from WeChat, handed to IWXAPIEventHandler.onReq by IWXAPI.handleIntent.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
	public String openId;

	/** The command, e.g. 3 = get a message from WeChat, 4 = show a message from WeChat. */
	public abstract int getType();
}
