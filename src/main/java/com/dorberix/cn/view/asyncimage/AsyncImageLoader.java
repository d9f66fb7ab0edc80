package com.dorberix.cn.view.asyncimage;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Loads a web picture into an ImageView in the background (memory and disk cached), showing a
 * placeholder while loading or when there is no picture.
 */
public class AsyncImageLoader {

	/**
	 * @param placeholder 默认图资源, 0 为不显示
	 */
	public void showImageAsyn(ImageView imageView, String url, int placeholder) {
		if (imageView == null) {
			return;
		}
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(imageView.getContext().getApplicationContext()));
		}
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565);
		if (placeholder != 0) {
			builder.showImageOnLoading(placeholder).showImageForEmptyUri(placeholder).showImageOnFail(placeholder);
		}
		loader.displayImage(url, imageView, builder.build());
	}
}
