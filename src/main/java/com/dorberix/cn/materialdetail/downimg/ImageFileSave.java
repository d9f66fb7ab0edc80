/*
 * Writes one Bitmap into a folder on external storage, naming the file after the last path segment
 * of the given address. It only logs and returns when the bitmap is null or storage is not
 * mounted, and deletes a half-written file when writing fails.
 */
package com.dorberix.cn.materialdetail.downimg;

import android.graphics.Bitmap;
import android.os.Environment;

import com.dorberix.cn.constants.TConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 把下载的图片保存到 SD 卡的 /DCIM/dorberix 下，文件名取自图片地址（IMG_ 加最后一段）。
 */
public class ImageFileSave {

	private static final String SAVEPATH = "/DCIM/dorberix";

	public void saveBitmap(Bitmap bm, String url) {
		if (bm == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			TConstants.printError("图片为空或SD卡不可用...");
			return;
		}
		File dir = new File(Environment.getExternalStorageDirectory() + SAVEPATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Example: an address ending "a/b/photo" gives IMG_photo.jpg, and one ending "a/b/pic.png"
		// gives IMG_pic.png; an existing file of that name is overwritten.
		String[] split = url.split("/");
		String imageName = split[split.length - 1];
		if (!imageName.contains(".")) {
			imageName = imageName + ".jpg";
		}
		File file = new File(dir, "IMG_" + imageName.replaceAll("[\\/:*?\"<>|]", ""));
		OutputStream os = null;
		try {
			os = new FileOutputStream(file);
			// An address containing .png in any letter case (not at its very start) is saved as
			// lossless PNG; everything else becomes JPEG at quality 100.
			if (url.toUpperCase().indexOf(".PNG") > 0) {
				bm.compress(Bitmap.CompressFormat.PNG, 100, os);
			} else {
				bm.compress(Bitmap.CompressFormat.JPEG, 100, os);
			}
			os.flush();
			os.close();
			TConstants.printTag("保存图片完成 ： " + file.getPath());
		} catch (Exception e) {
			TConstants.printError("保存图片到SD卡出错：" + e.getMessage());
			if (os != null) {
				try {
					os.close();
				} catch (Exception ignored) {
				}
				file.delete();
			}
		}
	}
}
