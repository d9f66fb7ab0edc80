// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformActionListener (served by no registry):
// told on the main thread how a share or an authorisation ended.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
