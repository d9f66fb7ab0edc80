/*
 * Decides whether an update download may start: it needs mounted external storage with at least 50
 * MB free, and any error while reading free space counts as not enough.
 */
package com.dorberix.cn.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Checks before downloading a new version of the app.
 */
public class VersionUtil {

	/** 下载安装包需要的最少可用空间 */
	private static final long MIN_FREE_BYTES = 50L * 1024 * 1024;

	/**
	 * 存储卡可用且剩余空间足够下载安装包时返回 true
	 */
	public static boolean isCanDown() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return false;
		}
		try {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			return stat.getAvailableBytes() >= MIN_FREE_BYTES;
		} catch (Exception e) {
			return false;
		}
	}
}
