package com.dorberix.cn.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.calretix.talk.activity.CommonBaseActivity;
import com.calretix.talk.utils.ExitApplication;
import com.calretix.talk.utils.InjectViewManager;
import com.dorberix.cn.talk.activity.RunTimeData;

import java.io.File;

/**
 * Base of the shop screens: the common top bar, permission and failure-view handling of
 * CommonBaseActivity, plus @InjectView fields injected after LoadFram, APK install and app exit.
 */
public abstract class WActivity extends CommonBaseActivity {

	/** FileProvider 的 authority, 与清单中的 provider 相同 */
	public static final String FILE_PROVIDER_AUTHORITY = "com.dorberix.cn.provider";

	/**
	 * 在 LoadFram 之后注入 @InjectView 的控件
	 */
	@Override
	protected void talkMothl() {
		RunTimeData.getInstance().setContext(this);
		InjectViewManager.initInjectedView(this);
	}

	/**
	 * 安装下载好的安装包
	 */
	public void openFile(File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Uri uri = FileProvider.getUriForFile(this, FILE_PROVIDER_AUTHORITY, apkFile);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
		} else {
			intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		}
		startActivity(intent);
	}

	/**
	 * 退出应用: 关闭所有打开的页面
	 */
	public void exit() {
		ExitApplication.getInstance().finishAllActivity();
	}
}
