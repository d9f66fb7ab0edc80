/*
 * Every storage check starts with checkSDCardAvailable, so an unmounted card yields false or
 * null-free failure before StatFs or the save is tried; reading a picture checks the file itself
 * instead.
 */
package com.dorberix.cn.talk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 录屏保存图片用的 SD 卡工具：SD 卡是否可用、剩余空间是否足够、读取和保存图片。
 */
public class ImageTools {

	/** 保存图片至少需要的剩余空间 : 10 MB */
	private static final long FREE_SD_SPACE_NEEDED = 10L * 1024 * 1024;

	public static boolean checkSDCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean haveEnoughVolumeOnSDcard(Context context) {
		if (!checkSDCardAvailable()) {
			return false;
		}
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// getAvailableBytes counts space usable by apps; exactly 10 MB is enough.
		return stat.getAvailableBytes() >= FREE_SD_SPACE_NEEDED;
	}

	/**
	 * 读取本地图片, 文件不存在或不能解码时返回 null
	 */
	public static Bitmap getPhotoFromSDCard(String path) {
		// isFile is checked first, so a missing path or a directory returns null without decoding.
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 把图片存为 path 目录下的 photoName.png
	 */
	public static boolean savePhotoToSDCard(Context context, Bitmap photoBitmap, String path, String photoName) {
		// True only when the card is mounted and the profile ImageTools save returns a non-null
		// result.
		return checkSDCardAvailable()
				&& com.dorberix.cn.myshop.profile.ImageTools.savePhotoToSDCard(photoBitmap, path, photoName) != null;
	}
}
