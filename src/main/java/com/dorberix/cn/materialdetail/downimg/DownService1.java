/*
 * Downloads the image URLs passed in the start intent in parallel on a fixed thread pool, saves
 * each as IMG_<n>.<ext> in the intent's directory, and reports the result by broadcast before
 * stopping itself. onStartCommand resets the counters, builds the pool, queues the URLs, creates
 * the handler, and only then submits the tasks, because worker threads post to myHandler. Workers
 * update successNum and finishNum under the downUrls lock and post message 3 (progress) or 2
 * (ended with failures), which MyHandler handles on the starting thread. sendMenuButReq separately
 * posts a download-count request and broadcasts com.dorberix.cn.down when the server answers with
 * status 200.
 */
package com.dorberix.cn.materialdetail.downimg;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;

import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.materialdetail.MaterialDetailParseUtil;
import com.dorberix.cn.util.DialogShow;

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

/**
 * 独立线程下载图片
 * 
 */
public class DownService1 extends Service{
	/**
	 * SHARE_TYPE is the intent extra key; the int codes below choose which broadcast action
	 * MyHandler sends when the batch ends.
	 */
	public static final String SHARE_TYPE="share_type";
	public static final int ZHUANCHANG=1;
	public static final int MAOSHOW=2;
	public static final int MAOSHOW_SEARCH=3;
	public static final int MAOSHOW_MY_SHOW=4;
	public static final int MAOSHOW_DETAIL=5;
	public static final int MAOSHOW_TAB=6;
	/**
	 * 发货
	 */
	public static final int SENDOUT=7;
	/**
	 * 店铺
	 */
	public static final int SHOP=8;
	private static final String SAVEPATH="/DCIM/dorberix";
	private int share_type=0;

	private ExecutorService executor;// 线程池
	/**
	 * Static, so it is shared by every instance; it is recreated on each start and also serves as
	 * the lock guarding both counters.
	 */
	private static ArrayList<String> downUrls;// 下载的url
	private static ImageDownloadUtil_1 instants;
	private MyHandler myHandler;
	/**
	 * In MB: saving fails when less than this much external storage is free.
	 */
	private static final int FREE_SD_SPACE_NEEDED_TO_CACHE = 10;// 判断sd是否满的大小
	private static final int MB = 1024 * 1024;
	/**
	 * In MB, so the cache limit in removeCache is 300 * 1048576 = 314572800 bytes.
	 */
	private static final int CACHE_SIZE = 300;// 缓存文件大小
	private boolean allowDown;// 锁
	private static final String WHOLESALE_CONV = ".cach";
	private ImageFileSave saveFile;// 保存图片工具
	/**
	 * Only ever 0 or 100, because of the integer division in updatedSuccessNum.
	 */
	private int down_percent=0;
	private int notificationId=1505;
	/**
	 * Counts failed URLs; successNum counts saved files, and downNum is the batch size they are
	 * compared against.
	 */
	private int finishNum;
	private String userId;
	private String goodsId;
	private String materialId;
	private int imgIndex;//保存图片名用的，按url下载顺序排列
	private ArrayList<String> imgName;//保存所有图片名
	private int successNum;
	private int downNum;
	private ArrayList<String> urlLists;//下载图片用的url
	private String savePath;
	/**
	 * Set once message 3 has finished the batch, so later message 3 arrivals do nothing.
	 */
	private boolean haveComplements;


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

	@Override
	@Deprecated
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		initDownParam();
		down_percent=0;
		haveComplements=false;
		successNum=0;
		finishNum=0;
		imgIndex=1;
		imgName=new ArrayList<String>();
		if(intent!=null){
			Bundle bundle=intent.getBundleExtra("downbundle");
			// The intent must carry a "downbundle" bundle, since it is read without a null check;
			// if its list is missing, downNum keeps its previous value.
			urlLists=bundle.getStringArrayList("urllist");
			if(urlLists!=null){
				downNum=urlLists.size();
			}
			// With no share_type extra, MAOSHOW is used, which picks the com.dorberix.cn.down
			// broadcast.
			share_type=intent.getIntExtra(SHARE_TYPE, MAOSHOW);
			userId=intent.getStringExtra("user_id");
			goodsId=intent.getStringExtra("goods_id");
			materialId=intent.getStringExtra("material_id");
			savePath=intent.getStringExtra("path");
		}	
		TConstants.printTag1("得到的下载地址："+savePath);
		// URLs are queued in intent order, so a URL's index in downUrls later becomes its file
		// number.
		for (int i=0 ;urlLists!=null&&i<urlLists.size();i++) {
			addTask(urlLists.get(i));
		}
		// The handler must exist before doTask, because a fast worker may call updatedSuccessNum,
		// which posts to myHandler.
		initNotification();
		doTask();
		return super.onStartCommand(intent,START_REDELIVER_INTENT, startId);
	}

	/**
	 * Shuts down any pool left from an earlier start and makes a new one with cores + 1 threads
	 * (for example, 5 threads on 4 cores).
	 */
	public void initDownParam() {
		int nums = Runtime.getRuntime().availableProcessors();
		if (executor != null) {
			executor.shutdown();
		}
		executor = Executors.newFixedThreadPool(nums + 1);
		downUrls = new ArrayList<String>();// 初始化 多线程下载的url列表
		if (downUrls != null) {
			downUrls.clear();
		}
		
	}

	
	/**
	 * The handler is bound to the calling thread's looper, the main thread when called from
	 * onStartCommand; the first message 3 finds down_percent at 0 and does nothing.
	 */
	public void initNotification(){
		myHandler=new MyHandler(Looper.myLooper(),this);
		Message msg=myHandler.obtainMessage(3,0);
		myHandler.sendMessage(msg);
	}
	

	public void logImgNames(){
		for (int i = 0; i < imgName.size(); i++) {
			TConstants.printTag(i+" url : "+imgName.get(i));
		}
	}
	/**
	 * Exchange sort, ascending by the number after the four-character "IMG_" prefix, so IMG_10
	 * sorts after IMG_2 rather than as text.
	 */
	public void sortImg(){
		for (int i = 0; i < imgName.size()-1; i++) {
			for (int j = i+1; j < imgName.size(); j++) {
				int index = 0;
				if(imgName.get(i).indexOf(".") == -1){
					index = imgName.get(i).length();
				}else{
					index=imgName.get(i).indexOf(".");
				}
				// For "IMG_12.jpg", indexOf(".") is 6, so substring(4, 6) is "12"; a name with no
				// dot uses its whole length.
				int index1=Integer.parseInt(imgName.get(i).substring(4, index));
				
				if(imgName.get(j).indexOf(".") == -1){ 
					index = imgName.get(j).length();
				}else{
					index  = imgName.get(j).indexOf(".");
				}
				int index2=Integer.parseInt(imgName.get(j).substring(4, index));
				
				if(index1>index2){
					String temp=imgName.get(j);
					imgName.set(j, imgName.get(i));
					imgName.set(i, temp);
				}
			}
		}
	}
	public void updatedSuccessNum(){
		synchronized (downUrls) {
			successNum++;
			// Integer division: with downNum 3 and successNum 2, 2/3 is 0, giving 0; only at
			// successNum 3 does it become 1 * 100 = 100.
			int percent=(successNum/downNum)*100;
			down_percent=percent;
		 	Message msg = myHandler.obtainMessage(3, 0);
		 	myHandler.sendMessage(msg);
			// Requires finishNum > 0, so a batch with no failures is finished by message 3
			// instead; with failures, whichever counter completes the total sends message 2.
			if(finishNum>0&&successNum+finishNum==downNum){
				myHandler.sendMessage(myHandler.obtainMessage(2, 0));
			}
	
		}
	}
	/**
	 * Only failure paths call this. Message 2 is sent when failures and successes together reach
	 * downNum.
	 */
	public void updateFinishNum(){
		synchronized (downUrls) {
			finishNum++;
			// For example, with downNum 4, three saves followed by one failure give 1 + 3 = 4, and
			// message 2 is sent.
			if(finishNum+successNum==downNum){
				Message msg = myHandler.obtainMessage(2, 0);
				myHandler.sendMessage(msg);
			}
		}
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
		// The lock is held only while tasks are submitted; workers that reach the counter methods
		// wait on the same lock until submission ends.
		synchronized (downUrls) {
			TConstants.printTag("开始执行下载...");
			for (int i = 0; i < downUrls.size(); i++) {
				downFile(downUrls.get(i));
			}
			TConstants.printTag("多线程执行下载完成...");
		}
	}

	/**
	 * submit returns at once, and the returned Future is not kept.
	 */
	public void downFile(String url) {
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
			TConstants.printTag("单任务下载图片完成：" + url );
			// Always returns "1"; success and failure are recorded through the counters, not
			// through this value.
			return "1";
		}
	}

	/**
	 * On a null bitmap the failure count rises here, including when downloadImage2 caught an
	 * exception.
	 */
	private void downImage(String url) {
			Bitmap bitmap = downloadImage2(url);
			if (bitmap != null) {
				saveBitmap(bitmap, url);
			} else
				{
				updateFinishNum();
				TConstants.printTag("下载的图片为null...");
				}
	}

	public Bitmap downloadImage2(String filePath) {
		TConstants.printTag("downloadImage2 开始下载图片 : "+ filePath);
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel, and inSampleSize 1 decodes at full resolution.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		opt.inSampleSize = 1;
		try {
			byte[] data=getImage(filePath); 
			if(data!=null){
				TConstants.printTag("downloadImage2 得到图片byte数组 : "+ data.length);
			}
			// The bytes from getImage are replaced by the result of compressImageFromFile3, and a
			// bitmap is decoded only when that result is non-null.
			data = CompressImageTool.compressImageFromFile3(data);
			if (data != null) {
				return BitmapFactory.decodeByteArray(data, 0, data.length,
						opt);
			}
		} catch (Exception exception) {
			// A caught error returns null, so downImage takes its null branch and counts it.
			TConstants.printTag("downloadImage2 下载错误 : "+filePath+" error : "+ exception.getMessage());
			exception.printStackTrace();
		}
		return null;
	}

	/**
	 * 加载图片的方法
	 * 
	 * @param path
	 *            加载路径
	 * @return byte[]
	 * @throws Exception
	 */
	public static byte[] getImage(String path) throws Exception {
		// A 5000 ms connect timeout and a 5000 ms read timeout are set.
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url
				.openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		conn.setRequestMethod("GET");
		conn.setRequestProperty("Accept-Language", "zh-CN");
		conn.setRequestProperty("Referer", url.toString());
		conn.setRequestProperty("Charset", "UTF-8");
		conn.setRequestProperty("Connection", "Keep-Alive");
		// The stream is opened before the status check; HttpURLConnection throws IOException for
		// error statuses, which downloadImage2 catches, and any other non-200 status returns null.
		InputStream inStream = conn.getInputStream();
		try {
			if (conn.getResponseCode() == 200) {
				return readStream(inStream);
			}
			return null;
		} finally {
			// Runs on both the return and exception paths, closing the stream and releasing the
			// connection.
			inStream.close();
			conn.disconnect();
		}
	}

	/**
	 * 得到图片后使用输入流读取byte
	 * 
	 * @param inStream
	 *            数据流
	 * @return byte[]
	 * @throws Exception
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		// Reads in 1024-byte chunks until -1; a 2500-byte body arrives as 1024, 1024 and 452.
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.flush();
		byte[] temp=outStream.toByteArray();
		outStream.close();
		inStream.close();
		return  temp;
	}

	/**
	 * 删除文件夹内文件，返回成功或失败哦
	 * 
	 * @param dirPath
	 * @return
	 */
	private boolean removeCache(String dirPath) {
		File dir = new File(dirPath);
		boolean result = true;
		// A missing directory is created first, so listFiles normally returns an array.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File[] files = dir.listFiles();
		if (files == null) {
			// 无法列出文件时返回 true
		} else if (!Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			result = false;
		} else {
			int dirSize = 0;
			for (int i = 0; i < files.length; i++) {
				if (isImage(files[i].getName())) {
					dirSize += files[i].length();
				}
			}

			// Cleanup runs when the image files exceed 300 MB or less than 10 MB is free; the sort
			// puts the oldest files first, and the loop deletes every image file.
			if (dirSize > CACHE_SIZE * MB
					|| FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSD()) {
				int removeFactor = (int) ((0.4 * files.length) + 1);
				Arrays.sort(files, new FileLastModifySort());
				for (int i = 0; i < files.length; i++) {
					if (isImage(files[i].getName()))
						files[i].delete();
				}
			}

			// After cleanup, false is returned when 300 MB or less remains free.
			if (freeSpaceOnSD() <= CACHE_SIZE)
				result = false;
		}
		return result;
	}

	public void saveBitmap(Bitmap bitmap, String url) {
		if (bitmap == null) {
			TConstants.printError("下载图片为空...");
		}else if (FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSD()) {
			TConstants.printError("保存图片时SD卡空间不足...");
			updateFinishNum();
			return;
		}else {
			
			TConstants.printTag("开始生成图片名...");
			String filename = convertUrlToFileName(url);
			
			String path=getDirectory();
			// 判断文件夹是否存在，如果不存在则创建文件夹
			File saveDir = new File(path);
			// mkdirs also creates any missing parent directories of savePath.
			if (!saveDir.exists()) {
				saveDir.mkdirs();
			}
			File file = new File(path+"/"+filename);
			try {
				TConstants.printTag("开始保存图片 ： "+ file.getPath());
				file.createNewFile();
				OutputStream outStream = new FileOutputStream(file);
				try {
					if (url.toUpperCase().indexOf(".PNG") > 0)
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
					else
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
					outStream.flush();
				} finally {
					outStream.close();
				}
				// Counted only after the stream has closed without error; any exception above goes
				// to the catch and counts as a failure.
				updatedSuccessNum();
				TConstants.printTag("保存图片完成 ： "+ file.getPath());
			} catch (Exception e) {
				TConstants.printError("保存图片到SD卡出错...");
				updateFinishNum();
				e.printStackTrace();
			}

		}

	}

	

	/**
	 * 用文件最近时间排序，用于删除文件
	 * 
	 */
	private class FileLastModifySort implements Comparator<File> {
		@Override
		public int compare(File lhs, File rhs) {
			// Ascending by modification time, so the oldest file comes first.
			if (lhs.lastModified() > rhs.lastModified()) {
				return 1;
			} else if (lhs.lastModified() == rhs.lastModified()) {
				return 0;
			} else {
				return -1;
			}
		}
	}

	private boolean isImage(String filename) {
		// Matches only these exact cases, so "a.Jpg" is not treated as an image.
		if (filename.contains(".jpg") || filename.contains(".JPG")
				|| filename.contains(".png") || filename.contains(".PNG")) {
			return true;
		}
		return false;
	}

	/**
	 * 获取SD大小
	 * 
	 * @return
	 */
	public int freeSpaceOnSD() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		// Doubles keep blocks × block size from overflowing int: 2,500,000 blocks of 4096 bytes is
		// 10,240,000,000 bytes, or 9765 MB after truncation.
		double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat
				.getBlockSize()) / MB;
		return (int) sdFreeMB;
	}

	/**
	 * 得到保存图片 路径
	 * 
	 * @return
	 */
	private String getDirectory() {
		return savePath;
	}

	// 获取SD卡路径
	private String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();
		}

		// Returns "" when storage is not mounted.
		return sdDir != null ? sdDir.toString() : "";
	}

	// 将url 生成 要存在SD的名字
	public String convertUrlToFileName(String url) {
		String[] str = url.split("/");
		TConstants.printTag("提取的要保存的图片名："+str[str.length - 1]);
		String suffix="";
		try{
			// The suffix runs from the first dot of the last path segment, so "a.b.jpg" gives
			// ".b.jpg"; with no dot, substring(-1, …) throws, and the suffix stays "".
			suffix=str[str.length - 1].substring(str[str.length - 1]
					.indexOf("."), str[str.length - 1].length());
		}catch(Exception e){
			e.printStackTrace();
		}
		TConstants.printTag("提取的要保存的图片名："+suffix);
		// imgIndex is used only when the URL is not found in downUrls; otherwise its zero-based
		// queue index wins.
		String saveImgName="IMG_"+imgIndex+suffix;
		if (downUrls != null) {
			for (int i = 0; i < downUrls.size(); i++) {
				// The first match wins, so duplicate URLs get the same name, and the later save
				// overwrites the earlier file.
				if(url.equals(downUrls.get(i))){
					saveImgName="IMG_"+i+suffix;
					break;
				}
			}
		}
		// Workers add names concurrently, so the list and imgIndex are changed under the list's
		// own lock.
		synchronized (imgName) {
			imgName.add(saveImgName);
			TConstants.printTag("要保存的图片名："+saveImgName);
			imgIndex++;
		}
		
		return saveImgName;

	}
	/**
	 * 发送下载，刷新商品的下载状态
	 */
	public void sendMenuButReq(){
		String url = HttpClentLinkNet.getInstants().getMaterialDetailItemMenuPath();
		AjaxParams params = new AjaxParams();
		params.put("material_id", materialId);
		params.put("param", "download");
		params.put("user_id", userId);
		params.put("goods_id", goodsId);
		TConstants.printTag("下载数量变化请求的参数： material_id : "+materialId+" user_id : "+userId+" goods_id : "+goodsId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>(){

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				// A null response stops the service without any broadcast.
				if(t!=null){
					String json=String.valueOf(t);
					HashMap<String, String> retMap=MaterialDetailParseUtil.parseMenuItemPressData(json);
					handlerMenuPressMsg(retMap);
				}else{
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
		// The service stops after either outcome; only status "200" sends the broadcast with
		// material_id and save_dir.
		if ("200".equals(retMap.get("status_code"))) {
			Intent intent = new Intent("com.dorberix.cn.down");
			intent.putExtra("material_id",
					materialId);
			// 将路径传递回去
			intent.putExtra("save_dir", savePath);
			sendBroadcast(intent);
		} else {
			TConstants.printResponseError("DownService1: handlerMenuPressMsg() : ",retMap);
			DialogShow.showMessage(this, retMap.get("show_msg"));
		}

		stopSelf();
	}
	/**
	 * what 2: all tasks ended with at least one failure. what 3: progress check that finishes only at
	 * 100%.
	 */
	class MyHandler extends Handler{
		private Context context;

		public MyHandler(Looper myLooper,
				Context context) {
			super(myLooper);
			this.context=context;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg!=null)
				switch (msg.what) {
				//全部任务结束，但并非全部保存成功
				case 2:
					TConstants.printTag("下载服务完成,没有全部下载...");
					// shutdown lets tasks already running finish but accepts no new ones.
					DownService1.downUrls.clear();
					executor.shutdown();
					String action = "com.dorberix.cn.down";
		    		// An unknown share_type keeps the default com.dorberix.cn.down action.
		    		switch (share_type) {
					case ZHUANCHANG:
						action = "com.dorberix.cn.zhuanchang";
						break;
					case MAOSHOW:
						action="com.dorberix.cn.down";
						break;
					case MAOSHOW_SEARCH:
						action="com.dorberix.cn.maoshow.search";
						break;
					case MAOSHOW_MY_SHOW:
						action="com.dorberix.cn.maoshow.my.show";
						break; 
					case MAOSHOW_DETAIL:
						action="com.dorberix.cn.maoshow.detial";
						break;
					case MAOSHOW_TAB:
						action="com.dorberix.cn.maoshow.tab";
						break;
					case SENDOUT:
						action="com.dorberix.cn.sendout";
						break;
					case SHOP:
						action="com.dorberix.cn.shop";
						break;
					default:
						break;
					}
					Intent intent1=new Intent();
					intent1.setAction(action);
					intent1.putExtra("material_id",
							materialId);
					intent1.putExtra("save_dir", savePath);
					intent1.putExtra("operate_num", 1);
					// In this branch, names are in the order the files were saved, not sorted.
					intent1.putStringArrayListExtra("down_file_list", DownService1.this.imgName);
					sendBroadcast(intent1);
					DownService1.this.stopSelf();
					break;
				case 3:
					// Every successful save posts message 3, so the flag makes sure that only the
					// first post at 100% finishes the batch.
					if(down_percent==100&&!haveComplements){
						haveComplements=true;
						TConstants.printTag("下载服务完成，全部下载完成...  "+DownService1.this.imgName.size());
						DownService1.downUrls.clear();
						executor.shutdown();
						DownService1.this.logImgNames();
						// Sorting before the broadcast sends down_file_list in ascending
						// file-number order; the logs show the list before and after.
						DownService1.this.sortImg();
						DownService1.this.logImgNames();
						String action1 = "com.dorberix.cn.down";
			    		switch (share_type) {
						case ZHUANCHANG:
							action1 = "com.dorberix.cn.zhuanchang";
							break;
						case MAOSHOW:
							action1="com.dorberix.cn.down";
							break;
						case MAOSHOW_SEARCH:
							action1="com.dorberix.cn.maoshow.search";
							break;
						case MAOSHOW_MY_SHOW:
							action1="com.dorberix.cn.maoshow.my.show";
							break;
						case MAOSHOW_DETAIL:
							action1="com.dorberix.cn.maoshow.detial";
							break;
						case MAOSHOW_TAB:
							action1="com.dorberix.cn.maoshow.tab";
							break;
						case SENDOUT:
							action1="com.dorberix.cn.sendout";
							break;
						case SHOP:
							action1="com.dorberix.cn.shop";
							break;
						default:
							break;
						}
						Intent intent=new Intent();
						intent.setAction(action1);
						intent.putExtra("material_id",
								materialId);
						// 将路径传递回去
						intent.putExtra("save_dir", savePath);
						intent.putExtra("operate_num", 1);
						intent.putStringArrayListExtra("down_file_list", DownService1.this.imgName);
						sendBroadcast(intent);
						DownService1.this.stopSelf();
						
					}
					break;
				default:
					break;
				}
		}
		
	}
}
