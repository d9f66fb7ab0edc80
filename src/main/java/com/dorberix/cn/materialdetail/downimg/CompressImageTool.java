package com.dorberix.cn.materialdetail.downimg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Makes picture data smaller before it is saved or shared: pictures wider or higher than
 * MAX_SIDE are scaled down and everything is stored as JPEG.
 */
public class CompressImageTool {

	private static final int MAX_SIDE = 1280;
	private static final int QUALITY = 90;

	/**
	 * 压缩图片数据; 不能解码时原样返回
	 */
	public static byte[] compressImageFromFile3(byte[] data) {
		if (data == null || data.length == 0) {
			return data;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return data;
		}
		int sample = 1;
		while (opts.outWidth / sample > MAX_SIDE || opts.outHeight / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		if (bitmap == null) {
			return data;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
		bitmap.recycle();
		return out.toByteArray();
	}
}
