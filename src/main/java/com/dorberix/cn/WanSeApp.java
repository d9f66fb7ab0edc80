package com.dorberix.cn;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.calretix.talk.greendao.GreedDaoManager;
import com.calretix.talk.init.AppInitData;
import com.calretix.talk.init.ApplicationInit;
import com.dorberix.cn.http.HttpUtil;
import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * The application: sets up the chat kit, the app type, the database, the image pipeline and the
 * request headers, in the order the code needs them.
 */
public class WanSeApp extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// first: gives every request its context and sets up the chat kit
		ApplicationInit.getInstance().initApplication(this, "YOUR_BAICHUAN_APP_KEY");
		// this app's type: notifications and chat open this app's screens
		AppInitData.getInstance().setAPP_TYPE(AppInitData.APP_TYPE_MIAOMI);
		if (getPackageName().equals(getCurProcessName(this))) {
			GreedDaoManager.getInstance().setDatabase(this);
			Fresco.initialize(this);
		}
		HttpUtil.setHeaders(this);
	}

	/**
	 * 获得当前进程的名字
	 */
	public static String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
			if (process.pid == pid) {
				return process.processName;
			}
		}
		return null;
	}
}
