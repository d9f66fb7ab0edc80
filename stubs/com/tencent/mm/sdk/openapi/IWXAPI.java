// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPI (served by no registry);
// made by WXAPIFactory, which says what it does on this machine.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

	boolean sendReq(BaseReq req);
}
