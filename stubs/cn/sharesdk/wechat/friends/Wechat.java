// Stand-in for ShareSDK's cn.sharesdk.wechat.friends.Wechat (served by no registry): the WeChat friends platform; see
// cn.sharesdk.framework.Platform for what sharing does on this machine.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
	public static final String NAME = "Wechat";

	public Wechat() {
		super(NAME, "com.tencent.mm");
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
