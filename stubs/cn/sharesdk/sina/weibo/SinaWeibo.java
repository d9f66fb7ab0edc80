// Stand-in for ShareSDK's cn.sharesdk.sina.weibo.SinaWeibo (served by no registry): the Sina Weibo platform; see
// cn.sharesdk.framework.Platform for what sharing does on this machine.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
	public static final String NAME = "SinaWeibo";

	public SinaWeibo() {
		super(NAME, "com.sina.weibo");
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
