// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (served by no registry). The social apps
// are absent on this machine: a share is recorded here (see Platform) and reported back as complete.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
	/** The platform "ShortMessage" (sharing by SMS). */
	private static final String SHORT_MESSAGE = "ShortMessage";

	private static Context appContext;
	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	public static synchronized void initSDK(Context context) {
		if (context != null) {
			appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}
	}

	/** Drops the platforms handed out; the next getPlatform makes new ones. */
	public static synchronized void stopSDK(Context context) {
		platforms.clear();
	}

	public static Platform getPlatform(Context context, String name) {
		initSDK(context);
		return getPlatform(name);
	}

	/** The platform of that name, or null for a platform this SDK does not know. */
	public static synchronized Platform getPlatform(String name) {
		Platform platform = platforms.get(name);
		if (platform == null) {
			if (Wechat.NAME.equals(name)) {
				platform = new Wechat();
			} else if (WechatMoments.NAME.equals(name)) {
				platform = new WechatMoments();
			} else if (SinaWeibo.NAME.equals(name)) {
				platform = new SinaWeibo();
			} else if (QQ.NAME.equals(name)) {
				platform = new QQ();
			} else if (QZone.NAME.equals(name)) {
				platform = new QZone();
			} else if (SHORT_MESSAGE.equals(name)) {
				platform = new Platform(SHORT_MESSAGE, null);
			} else {
				return null;
			}
			platforms.put(name, platform);
		}
		return platform;
	}

	static synchronized Context getContext() {
		return appContext;
	}
}
