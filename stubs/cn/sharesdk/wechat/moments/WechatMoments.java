// Stand-in for ShareSDK's cn.sharesdk.wechat.moments.WechatMoments (served by no registry): the WeChat moments platform; see
// cn.sharesdk.framework.Platform for what sharing does on this machine.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
	public static final String NAME = "WechatMoments";

	public WechatMoments() {
		super(NAME, "com.tencent.mm");
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
