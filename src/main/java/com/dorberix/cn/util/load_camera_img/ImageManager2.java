package com.dorberix.cn.util.load_camera_img;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * Shows camera/album pictures (local paths) and web pictures in an ImageView, decoded at about
 * the size the view needs.
 */
public class ImageManager2 {

	private static ImageManager2 instance;

	private ImageManager2(Context context) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	/**
	 * Not synchronized. The instance keeps no state of its own, so the first context passed
	 * matters only for loader setup.
	 */
	public static ImageManager2 from(Context context) {
		if (instance == null) {
			instance = new ImageManager2(context);
		}
		return instance;
	}

	/**
	 * 显示图片; path 为空时显示 defaultRes (为 0 时不显示)
	 */
	public void displayImage(ImageView imageView, String path, int defaultRes, int width, int height) {
		if (imageView == null) {
			return;
		}
		if (path == null || path.length() == 0) {
			if (defaultRes != 0) {
				imageView.setImageResource(defaultRes);
			}
			return;
		}
		String uri = path;
		if (path.startsWith("/")) {
			uri = "file://" + path;
		}
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.cacheInMemory(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY);
		if (defaultRes != 0) {
			builder.showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes);
		}
		// The size is used only when both values are positive; otherwise null is passed and the
		// loader sizes the image by its own rules.
		ImageSize targetSize = (width > 0 && height > 0) ? new ImageSize(width, height) : null;
		ImageLoader.getInstance().displayImage(uri, new ImageViewAware(imageView), builder.build(), targetSize, null, null);
	}
}
