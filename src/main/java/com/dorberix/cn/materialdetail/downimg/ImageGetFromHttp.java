/*
 * Fetches bytes with DownService.getImage, shrinks them through CompressImageTool, then decodes
 * them; any exception is logged and null is returned.
 */
package com.dorberix.cn.materialdetail.downimg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dorberix.cn.constants.TConstants;

/**
 * 从网络下载图片：取回字节、压缩后解码为 Bitmap。
 */
public class ImageGetFromHttp {

	/**
	 * 下载图片并解码为 Bitmap，失败时返回 null
	 */
	public static Bitmap downloadImage2(String url) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores two bytes per pixel and drops alpha, half the memory of ARGB_8888.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		try {
			byte[] data = DownService.getImage(url);
			data = CompressImageTool.compressImageFromFile3(data);
			if (data != null) {
				return BitmapFactory.decodeByteArray(data, 0, data.length, opt);
			}
		} catch (Exception e) {
			TConstants.printTag("downloadImage2 下载错误 : " + url + " error : " + e.getMessage());
		}
		return null;
	}
}
