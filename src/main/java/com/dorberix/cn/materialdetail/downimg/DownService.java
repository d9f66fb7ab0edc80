/*
 * Downloads the image URLs passed in the start intent on a thread pool, saves each as a bitmap
 * file in a DCIM folder on external storage, and shows progress in a custom notification.
 * onStartCommand resets the counters, queues every URL into the static downUrls list and submits
 * one DownImageTask per URL. Each worker fetches, decodes and writes its image, then raises
 * successNum or finishNum while holding the downUrls lock. Those updates post messages to
 * MyHandler, which redraws the notification and, at the end, shuts the pool. For downType 1 it
 * then reports the download to the server, and for downType 2 it announces the saved file; either
 * branch ends in stopSelf.
 */
package com.dorberix.cn.materialdetail.downimg;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.widget.RemoteViews;

import com.dorberix.cn.R;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.materialdetail.MaterialDetailParseUtil;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class DownService extends Service {

	/**
	 * Sized in initDownParam as processor count plus one and replaced on every start; MyHandler
	 * checks isShutdown so the completion work runs once.
	 */
	private ExecutorService executor;

	/**
	 * Static, and also the lock object for the counters and saveLists; initDownParam assigns a new
	 * list on each start, so the lock object changes between starts.
	 */
	private static ArrayList<String> downUrls;
	private boolean allowDown;

	private ArrayList<String> saveLists;

	private int successNum;
	private int finishNum;

	private ArrayList<String> urlLists;

	private int share_type = 0;
	private String materialId;

	private String userId;
	private String goodsId;
	/**
	 * Percent of successes only, so failures keep it below 100; e.g. 3 of 7 saved gives 300 / 7 =
	 * 42.
	 */
	private int down_percent = 0;
	private NotificationManager nm;
	private Notification notification;
	private int notificationId = 1505;
	private RemoteViews remoteView;
	private MyHandler myHandler;
	private static ImageDownloadUtil_1 instants;
	private ImageFileSave saveFile;
	private int downNum;
	// 下载类型 1: 保存到 /DCIM/dorberix 2: 保存到 /DCIM/Camera
	private int downType = 1;
	/**
	 * Holds the path of whichever save ran last among the workers; downNotification scans only
	 * this one file.
	 */
	private String downFileName;

	private static final String WHOLESALE_CONV = ".cach";
	private static final int MB = 1024 * 1024;
	private static final int CACHE_SIZE = 300;// 缓存文件最大限制大小 : 300 MB
	private static final int FREE_SD_SPACE_NEEDED_TO_CACHE = 10;// 剩余空间大小 : 10 MB

	private static final String SAVEPATH = "/DCIM/dorberix";
	private static final String SAVEPATH_CAMERA = "/DCIM/Camera";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@SuppressWarnings({"deprecation", "static-access"})
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Runs before downType is read from this intent, so its cache cleanup uses the downType
		// left by the previous start, or 1 on a fresh instance.
		initDownParam();
		// 统计数据
		successNum = 0;
		finishNum = 0;
		saveLists = new ArrayList<String>();
		// The intent must carry a "downbundle" bundle whose "urllist" is non-null, since the loop
		// below reads its size.
		urlLists = intent.getBundleExtra("downbundle").getStringArrayList("urllist");
		if (urlLists != null)
			downNum = urlLists.size();
		share_type = intent.getIntExtra("share_type", 2);
		userId = intent.getStringExtra("user_id");
		goodsId = intent.getStringExtra("goods_id");
		materialId = intent.getStringExtra("material_id");
		downType = intent.getIntExtra("downtype", 1);
		for (int i = 0; i < urlLists.size(); i++) {
			addTask(urlLists.get(i));
		}
		// initNotification must run before doTask so that myHandler exists when the first worker
		// reports back.
		initNotification();
		doTask();

		// Asks the system to resend this intent if the process dies before stopSelf.
		return START_REDELIVER_INTENT;
	}

	/**
	 * Shuts down any pool from an earlier start without waiting for it, then builds a new one;
	 * e.g. 4 cores gives 5 threads.
	 */
	public void initDownParam() {
		int nums = Runtime.getRuntime().availableProcessors();
		if (executor != null)
			executor.shutdown();
		executor = Executors.newFixedThreadPool(nums + 1);
		if (downType == 1)
			removeCache(getDirectory());
		downUrls = new ArrayList<String>();
		if (downUrls != null)
			downUrls.clear();
	}

	/**
	 * Creates myHandler on the calling thread's looper, which is the main thread when reached from
	 * onStartCommand, then posts message 3 to draw 0 percent.
	 */
	public void initNotification() {
		nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.icon = android.R.drawable.stat_sys_download;
		notification.tickerText = "下载进度";
		notification.when = System.currentTimeMillis();
		notification.defaults = Notification.DEFAULT_LIGHTS;
		remoteView = new RemoteViews(getPackageName(), R.layout.download_layout);
		notification.contentView = remoteView;
		nm.notify(notificationId, notification);
		myHandler = new MyHandler(Looper.myLooper(), this);
		Message message = myHandler.obtainMessage(3, Integer.valueOf(0));
		myHandler.sendMessage(message);
	}

	/**
	 * Used for downType 2: shows the target folder, asks the media scanner to index downFileName
	 * so it appears in the gallery, broadcasts com.dorberix.cn.downimg and stops the service.
	 */
	public void downNotification() {
		DialogShow.showMessage(this, "图片已保存到：" + getDirectory());
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + downFileName)));
		Intent intent = new Intent();
		intent.setAction("com.dorberix.cn.downimg");
		sendBroadcast(intent);
		stopSelf();
	}

	public void notificationFindFile() {
		if (saveLists != null)
			for (int i = 0; i < saveLists.size(); i++) {
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(saveLists.get(i))));
			}
	}

	/**
	 * Called by a worker after its file is written. Message 2 is posted here only if at least one
	 * failure occurred; with none, MyHandler ends the run when message 3 finds 100 percent.
	 */
	public void updatedSuccessNum() {
		synchronized (downUrls) {
			successNum++;
			down_percent = (successNum * 100) / downNum;
			Message message = myHandler.obtainMessage(3, Integer.valueOf(0));
			myHandler.sendMessage(message);
			if (finishNum > 0 && successNum + finishNum == downNum) {
				Message done = myHandler.obtainMessage(2, Integer.valueOf(0));
				myHandler.sendMessage(done);
			}
		}
	}

	public void updateFinishNum() {
		// Sharing the lock with updatedSuccessNum keeps the increment and the sum check together,
		// so the sum reaches downNum inside only one call.
		synchronized (downUrls) {
			finishNum++;
			// Only the failure paths (no bitmap, low space, write error) raise finishNum. Message
			// 2 goes out once successes and failures together reach downNum.
			if (successNum + finishNum == downNum) {
				Message message = myHandler.obtainMessage(2, Integer.valueOf(0));
				myHandler.sendMessage(message);
			}
		}
	}

	public void addTask(String url) {
		downUrls.add(url);
		if (allowDown) {

		}
	}

	/**
	 * Submits while holding the downUrls lock, so a worker that finishes early blocks in the
	 * counter methods until every URL is submitted.
	 */
	public void doTask() {
		synchronized (downUrls) {
			TConstants.printTag("开始执行下载...");
			for (int i = 0; i < downUrls.size(); i++) {
				downFile(downUrls.get(i));
			}
			TConstants.printTag("多线程执行下载完成...");
		}

	}

	public void downFile(String url) {
		executor.submit(new DownImageTask(url));
	}

	/**
	 * Runs on a pool thread. A null bitmap counts as a failure here, while saveBitmap records the
	 * outcome for a non-null one.
	 */
	private void downImage(String url) {
		Bitmap result = downloadImage2(url);
		if (result != null) {
			saveBitmap(result, url);
		} else {
			updateFinishNum();
			TConstants.printTag("下载的图片为null...");
		}
	}
	
	/**
	 * 下载图片并解码为 Bitmap，失败时返回 null
	 */
	public Bitmap downloadImage2(String filePath) {
		TConstants.printTag("downloadImage2 开始下载图片 : " + filePath);
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses two bytes per pixel and no alpha, so saved PNGs lose transparency.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		opt.inSampleSize = 1;
		try {
			byte[] data = getImage(filePath);
			if (data != null) {
				TConstants.printTag("downloadImage2 得到图片byte数组 : " + data.length);
			}
			// The fetched bytes pass through CompressImageTool before decoding, and only a
			// non-null result is decoded; any exception on the way is caught and yields null.
			data = CompressImageTool.compressImageFromFile3(data);
			if (data != null) {
				return BitmapFactory.decodeByteArray(data, 0, data.length, opt);
			}
		} catch (Exception e) {
			TConstants.printTag("downloadImage2 下载错误 : " + filePath + " error : " + e.getMessage());
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Uses five-second connect and read timeouts and sends the image URL as its own Referer. For
	 * status codes of 400 and above, getInputStream throws before the 200 check, and
	 * downloadImage2 catches that.
	 */
	public static byte[] getImage(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setReadTimeout(5 * 1000);
		// 设置请求方式
		conn.setRequestMethod("GET");
		// 设置请求头
		conn.setRequestProperty("Accept-Language", "zh-CN");
		conn.setRequestProperty("Referer", url.toString());
		conn.setRequestProperty("Charset", "UTF-8");
		conn.setRequestProperty("Connection", "Keep-Alive");
		InputStream inStream = conn.getInputStream();
		try {
			if (conn.getResponseCode() == 200) {
				byte[] data = readStream(inStream);
				return data;
			}
			return null;
		} finally {
			inStream.close();
			conn.disconnect();
		}
	}

	/**
	 * 把输入流转换成字节数组，返回字节数组
	 * 
	 * @param inStream
	 *            输入的流对象
	 * @return 读取到的字节数组
	 * @throws Exception
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		// Reads in 1 KB chunks until end of stream, so the whole image is held in memory at once.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		// 刷新缓冲
		outStream.flush();
		byte[] temp = outStream.toByteArray();
		outStream.close();
		inStream.close();
		return temp;
	}

	/**
	 * 清理指定目录下的图片缓存
	 * 
	 * @param dirPath
	 *            缓存目录
	 * @return SD卡不可用或剩余空间不足时返回 false
	 */
	private boolean removeCache(String dirPath) {
		boolean is_delete_cache_file = true;
		File file = new File(dirPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		File[] files = file.listFiles();
		if (files != null) {
			// 删除目录下的图片文件但不删除目录
			if (!android.os.Environment.getExternalStorageState().equals("mounted")) {
				is_delete_cache_file = false;
			} else {
				int dirSize = 0;
				for (int i = 0; i < files.length; i++) {
					if (isImage(files[i].getName())) {
						dirSize += files[i].length();
					}
				}
				// Sizes are in bytes against 300 * 1,048,576 = 314,572,800, and free space is in
				// MB. When either limit is crossed, the image files among the oldest 40 percent are deleted.
				if (dirSize > CACHE_SIZE * MB || FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSD()) {
					// Example: 12 files gives (int)(4.8 + 1) = 5, so the 5 oldest entries are
					// checked. Non-image files among them are skipped, not replaced, so fewer than
					// 5 may be deleted.
					int removeFactor = (int) ((0.4 * files.length) + 1);
					// Sorts ascending by last-modified time, so index 0 is the oldest file.
					Arrays.sort(files, new FileLastModifySort());
					for (int i = 0; i < removeFactor && i < files.length; i++) {
						if (isImage(files[i].getName())) {
							files[i].delete();
						}
					}
				}
				if (freeSpaceOnSD() <= CACHE_SIZE) {
					is_delete_cache_file = false;
				}
			}
		}
		return is_delete_cache_file;
	}

	// 根据文件的最后修改时间进行排序
	private class FileLastModifySort implements Comparator<File> {
		@Override
		public int compare(File lhs, File rhs) {
			if (lhs.lastModified() > rhs.lastModified()) {
				return 1;
			} else if (lhs.lastModified() == rhs.lastModified()) {
				return 0;
			} else {
				return -1;
			}
		}

	}

	/**
	 * Checks free space again before each write. A file with the same name is overwritten, since
	 * FileOutputStream truncates it. The URI is added to saveLists before writing, so a failed
	 * write still leaves it there.
	 */
	public void saveBitmap(Bitmap bm, String url) {
		if (bm == null) {
			TConstants.printError("下载图片为空...");
		} else {
			if (FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSD()) {
				TConstants.printError("保存图片时SD卡空间不足...");
				updateFinishNum();
			} else {
				String fileName = convertUrlToFileName(url);
				String saveDir = getDirectory();
				File dirFile = new File(saveDir);
				if (!dirFile.exists()) {
					dirFile.mkdirs();
				}
				File file = new File(saveDir + "/" + fileName);
				downFileName = file.getPath();
				try {
					if (saveLists != null)
						synchronized (downUrls) {
							saveLists.add("file://" + file.getPath());
						}
					TConstants.printTag("开始保存图片 ： " + file.getPath());
					file.createNewFile();
					OutputStream os = new FileOutputStream(file);
					try {
						// Picks the format from the URL, not the bytes. It uses PNG when ".PNG" in
						// any case appears after the first character, else JPEG at quality 100.
						if (url.toUpperCase().indexOf(".PNG") > 0) {
							bm.compress(Bitmap.CompressFormat.PNG, 100, os);
						} else {
							bm.compress(Bitmap.CompressFormat.JPEG, 100, os);
						}
						os.flush();
					} finally {
						os.close();
					}
					Util.downNotification(this, file.getPath());
					updatedSuccessNum();
					TConstants.printTag("保存图片完成 ： " + file.getPath());
				} catch (Exception e) {
					TConstants.printError("保存图片到SD卡出错...");
					updateFinishNum();
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 判断该文件是否为图片文件
	 * 
	 * @param fileName
	 * @return
	 */
	private boolean isImage(String fileName) {
		if (fileName.contains(".jpg") || fileName.contains(".JPG") || fileName.contains(".png") || fileName.contains(".PNG")) {
			return true;
		}
		return false;
	}

	/**
	 * 计算sdcard上的剩余空间
	 * 
	 * @return
	 */
	public int freeSpaceOnSD() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat.getBlockSize()) / MB;
		return (int) sdFreeMB;
	}

	/**
	 * Wraps one URL so the pool can run downImage for it; the returned string carries no outcome,
	 * which goes through the counters instead.
	 */
	private class DownImageTask implements Callable<String> {
		private String url;

		public DownImageTask(String path) {
			url = path;
		}

		/**
		 * 执行任务的具体方法
		 */
		@Override
		public String call() throws Exception {
			downImage(url);
			TConstants.printTag("单任务下载图片完成：" + url);
			return "1";
		}
	}

	/**
	 * Runs on the looper given at construction, so notification updates and the completion work
	 * happen there rather than on pool threads.
	 */
	class MyHandler extends Handler {
		private Context context;

		public MyHandler(Looper looper, Context c) {
			super(looper);
			this.context = c;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg == null) {
				return;
			}
			switch (msg.what) {
			case 2:
				TConstants.printTag("下载服务完成,没有全部下载...");
				// shutdown lets already submitted tasks finish but accepts no new ones.
				downUrls.clear();
				executor.shutdown();
				nm.cancel(notificationId);
				// downType 1 reports to the server, and the reply path stops the service; downType
				// 2 stops at once inside downNotification.
				if (downType == 1) {
					sendMenuButReq();
					notificationFindFile();
				} else if (downType == 2)
					downNotification();
				break;
			case 3:
				// Notification
				remoteView.setTextViewText(R.id.download_percent, "已下载" + down_percent + "%");
				remoteView.setProgressBar(R.id.download_bar, 100, down_percent, false);
				notification.contentView = remoteView;
				nm.notify(notificationId, notification);
				// Every save queues this message, and several may be queued once the percent reaches
				// 100: the first of them ends the download and shuts the pool, the later ones see it shut.
				if (down_percent == 100 && !executor.isShutdown()) {
					TConstants.printTag("下载服务完成，全部下载完成...");
					downUrls.clear();
					executor.shutdown();
					nm.cancel(notificationId);
					if (downType == 1) {
						sendMenuButReq();
						notificationFindFile();
					} else if (downType == 2)
						downNotification();
				}
				break;

			default:
				break;
			}

		}
	}

	/**
	 * 提交图片下载到的后台服务器提交记录
	 */
	public void sendMenuButReq() {
		String url = HttpClentLinkNet.getInstants().getMaterialDetailItemMenuPath();
		AjaxParams params = new AjaxParams();
		params.put("material_id", materialId);
		params.put("param", "download");
		params.put("user_id", userId);
		params.put("goods_id", goodsId);
		TConstants.printTag("下载数量变化请求地址：" + url);
		TConstants.printTag("下载数量变化请求的参数： " + "material_id : " + materialId + " param : " + "download" + " user_id : " + userId + " goods_id : " + goodsId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				if (t != null) {
					String s = String.valueOf(t);
					handlerMenuPressMsg(MaterialDetailParseUtil.parseMenuItemPressData(s));
				} else {
					stopSelf();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				TConstants.printTag("更新下载数请求失败...");
				stopSelf();
			}
		});
	}

	public void handlerMenuPressMsg(HashMap<String, String> retMap) {
		TConstants.printTag("下载数更新完成...");
		// Only the string "200" in status_code counts as success; otherwise the reply's show_msg
		// is shown and no broadcast is sent.
		if ("200".equals(retMap.get("status_code"))) {
			String action = "com.dorberix.cn.down";
			// share_type picks which screen's broadcast receives the result. Unlisted values,
			// including 7, keep "com.dorberix.cn.down".
			switch (share_type) {
			case 1:
				action = "com.dorberix.cn.zhuanchang";
				break;
			case 2:
				action = "com.dorberix.cn.down";
				break;
			case 3:
				action = "com.dorberix.cn.maoshow.search";
				break;
			case 4:
				action = "com.dorberix.cn.maoshow.my.show";
				break;
			case 5:
				action = "com.dorberix.cn.maoshow.detial";
				break;
			case 6:
				action = "com.dorberix.cn.maoshow.tab";
				break;
			case 8:
				action = "com.dorberix.cn.shop";
				break;

			default:
				break;
			}
			// E.g. share_type 3 sends com.dorberix.cn.maoshow.search carrying the DCIM/dorberix
			// path when downType is 1.
			Intent intent = new Intent(action);
			intent.putExtra("material_id", materialId);
			intent.putExtra("save_dir", getDirectory());
			intent.putExtra("isaddnum", retMap.get("isaddnum"));
			sendBroadcast(intent);
		} else {
			TConstants.printResponseError("DownService: handlerMenuPressMsg() : ", retMap);
			DialogShow.showMessage(this, retMap.get("show_msg"));
		}
		stopSelf();
	}

	/**
	 * Any downType other than 1 or 2 yields an empty string, and unmounted storage leaves just the
	 * relative DCIM path.
	 */
	private String getDirectory() {
		String dir = "";
		if (downType == 1) {
			dir = getSDPath() + SAVEPATH;
		} else if (downType == 2) {
			dir = getSDPath() + SAVEPATH_CAMERA;
		}
		return dir;
	}

	private String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		}
		if (sdDir != null) {
			return sdDir.toString();
		} else {
			return "";
		}
	}

	/**
	 * Takes the text after the last slash, adds .jpg when it has no dot, strips the listed special
	 * characters and prefixes IMG_, so two URLs ending in the same name map to one file.
	 */
	public String convertUrlToFileName(String url) {
		String[] split = url.split("/");
		TConstants.printTag("提取的要保存的图片名：" + split[split.length - 1]);
		String imageName = null;
		if (split != null && split[split.length - 1] != null) {
			imageName = split[split.length - 1];
			if (!imageName.contains(".")) {
				imageName = imageName + ".jpg";
			}
			imageName = imageName.replaceAll("[\\/:*?\"<>|]", "");
			TConstants.printTag("去掉特殊字符后的图片名：" + imageName);
		}
		return "IMG_" + imageName;
	}
}
