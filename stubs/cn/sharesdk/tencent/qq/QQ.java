// Stand-in for ShareSDK's cn.sharesdk.tencent.qq.QQ (served by no registry): the QQ platform; see
// cn.sharesdk.framework.Platform for what sharing does on this machine.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
	public static final String NAME = "QQ";

	public QQ() {
		super(NAME, "com.tencent.mobileqq");
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
