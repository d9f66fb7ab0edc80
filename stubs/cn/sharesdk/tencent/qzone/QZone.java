// Stand-in for ShareSDK's cn.sharesdk.tencent.qzone.QZone (served by no registry): the QZone platform (shares through the QQ app); see
// cn.sharesdk.framework.Platform for what sharing does on this machine.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
	public static final String NAME = "QZone";

	public QZone() {
		super(NAME, "com.tencent.mobileqq");
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
