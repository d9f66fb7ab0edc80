package com.dorberix.cn.materialdetail.downimg;

import android.graphics.Bitmap;

import com.dorberix.cn.constants.TConstants;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 独立线程下载图片
 * 
 */
public class ImageDownloadUtil {

	private ExecutorService executor;// 线程池
	private ImageFileSave saveFile;// 保存图片工具
	private boolean allowDown;// 锁
	private static ArrayList<String> downUrls;// 下载的url
	private static ImageDownloadUtil instants;


	/**
	 * Pool size is core count plus one. A new pool of the same size replaces a shut-down one when needed.
	 */
	private ImageDownloadUtil() {
		int nums = Runtime.getRuntime().availableProcessors();
		executor = Executors.newFixedThreadPool(nums + 1);
		saveFile = new ImageFileSave();
		downUrls = new ArrayList<String>();// 初始化 多线程下载的url列表
		allowDown = true;
	}

	/**
	 * Every call clears the shared url list, so urls added before calling it again are dropped.
	 */
	public static ImageDownloadUtil getInstants() {
		if (instants == null)
			synchronized (Object.class) {
				if (instants == null) {
					instants = new ImageDownloadUtil();
				}
			}
		if (downUrls != null) {
			downUrls.clear();
		}
		return instants;
	}


	/***
	 * 锁/解锁
	 * */
	public void restore() {
		allowDown = true;
	}

	public void lock() {
		allowDown = false;
	}

	public void unLock() {
		allowDown = true;
	}

	/**
	 * 添加要下载的url
	 * 
	 * @param url
	 */
	public void addTask(String url) {
		downUrls.add(url);
		if (allowDown) {}

	}

	/**
	 * 执行任务
	 */
	public void doTask() {
		synchronized (downUrls) {
			TConstants.printTag("开始执行...");
			for (int i = 0; i < downUrls.size(); i++) {
				downFile(downUrls.get(i));
			}
			TConstants.printTag("执行完成...");
			// The list is emptied and the pool is shut down. A new pool is made for the next
			// batch.
			downUrls.clear();
			executor.shutdown();
		}
	}


	public void downFile(String url) {
		if (executor.isShutdown()) {
			executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1);
		}
		executor.submit(new DownImageTask(url));
		
	}

	

	private class DownImageTask implements Callable<String> {
		private String url;

		public DownImageTask(String path) {
			url = path;
		}

		@Override
		public String call() throws Exception {
				downImage(url);
			TConstants.printTag("下载图片完成：" + url);
			return "1";
		}
	}

	/**
	 * A null bitmap is only logged.
	 */
	private void downImage(String url) {
			Bitmap bitmap = ImageGetFromHttp.downloadImage2(url);
		if (bitmap != null) {
				saveFile.saveBitmap(bitmap, url);
			} else
				TConstants.printTag("下载的图片为null...");
	}


}
