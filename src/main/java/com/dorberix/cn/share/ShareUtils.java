/*
 * Builds and shows a share popup in one call. It stops the share SDK, sets the window's extra
 * items and listeners, fills a ShareModel from the arguments, and places the window at the bottom
 * centre of locationAtView.
 */
package com.dorberix.cn.share;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.calretix.talk.share_menu.ShareModel;
import com.calretix.talk.share_menu.SharePopupWindow;

public class ShareUtils {

	public static void showPopWindow(Activity activity, Context context,
			String imageUrl, String title, String text, String url,
			View locationAtView, boolean shareMaoyou,
			PlatformActionListener platformActionLis,
			SharePopupWindow.SharePlatformListener sharePlatformLis, String showPYQ,
			Boolean fromChaoGaoFan) {
		ShareSDK.stopSDK(context);
		SharePopupWindow window = new SharePopupWindow(context, activity);
		window.addMaoyouShareItem(shareMaoyou);
		// fromChaoGaoFan is a Boolean object, so passing null throws a NullPointerException when
		// it is unboxed here.
		if (fromChaoGaoFan) {
			window.setAddCopy(true);
			window.setAddDownLoadErWeiMa(true);
		}
		window.setPlatformActionListener(platformActionLis);
		ShareModel model = new ShareModel();

		model.setImageUrl(imageUrl);
		model.setText(text);
		model.setTitle(title);
		model.setUrl(url);
		model.setShowPYQ(showPYQ);

		window.initShareParams(model);
		window.showShareWindow();
		// The share type is fixed at 3 for every call, whatever the arguments.
		window.setShareType(3);
		window.setPlatformListener(sharePlatformLis);
		window.showAtLocation(locationAtView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		window.setOutsideTouchable(false);
	}

}
