package com.dorberix.cn.constants;

import android.graphics.Bitmap;

import com.dorberix.cn.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * App-wide constants of the shop app.
 */
public class Constants {

	/** 应用包名, 与主进程名相同 */
	public static final String PACKAGE_NAME = "com.dorberix.cn";

	/** 功能暂未开放时只显示占位页面 */
	public static boolean isWaiting = false;
	public static boolean isWaiting1 = false;

	/** 请求参数 version 的值 */
	public static String PARAMETER_NAME2_VALUE = "1.0";
	/** 请求头 X-App-Token 的值 */
	public static String PARAMETER_NAME4_VALUE = "";
	/** 请求头 X-Auth-Token 的值, 登录后由 HttpUtil.setHeaders 写入 */
	public static String PARAMETER_NAME5_VALUE = "";
	/** 请求头 X-Device-ID 的值 */
	public static String PARAMETER_NAME6_VALUE = "";

	/** 列表图片的默认显示配置: 加载中、空地址和失败时显示默认图 */
	public static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_bg_img)
			.showImageForEmptyUri(R.drawable.default_bg_img)
			.showImageOnFail(R.drawable.default_bg_img)
			.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
}
