/*
 * Uploads the pictures of an after-sale request one at a time and then posts the request, with the
 * saved picture paths, to the backend. onStartCommand resets the per-job state, builds the remote
 * and saved directory paths and creates one latch per picture. It then fetches an upload
 * signature, after which startUpload submits one task per picture. Each task waits on its own
 * latch, and the handler opens the next latch after recording each result, so uploads run in index
 * order. Once every picture succeeds, sendApplyAftersaleInfo posts the form; each outcome reaches
 * the optional Callback and a broadcast, and the service stops itself.
 */
package com.dorberix.cn.aliyunupload;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.dorberix.cn.aliyunupload.model.AftersaleUploadData;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.materialupload.UploadParseDataUtil;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.json.PostResponse;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;

public class AliyunUploadService extends Service {

	private final String TAG = getClass().getSimpleName();
	public final static int HANDLE_MESSAGE_UPLOAD_SUCCESS = 0x01;
	public final static int HANDLE_MESSAGE_UPLOAD_FAILED = 0x02;

	/**
	 * Latches let tasks pass one at a time, so the extra threads only hold tasks that are waiting
	 * for their turn.
	 */
	private final static int FIXED_THREAD_COUNT = 5;
	/**
	 * Both counters are compared against uploadAllNums to decide when a job has ended.
	 */
	private Integer mSuccessNum = 0;
	private Integer mFinishedNum = 0;
	/**
	 * 上传文件保存路径
	 */
	private static String FILE_PATH_BASE;
	private static String SAVE_PATH;
	private final static String KEY_FILE_PATH_BASE = "file_path_base";
	private final static String KEY_SAVE_PATH = "save_path";
	private static String IMAGE_SAVE_URL;
	/**
	 * Timestamp folder shared by the remote upload path and the saved path of one job.
	 */
	private String dirSave = "";
	private boolean mCancelFlag = false;

	/**
	 * 最大重试次数
	 */
	public final static int MAX_RETRY_COUNT = 3;
	public static OSSService mOssService = OSSServiceProvider.getService();
	private OSSBucket mBucket;
	/**
	 * 上传循环等待等待
	 */
	private int downIndex; // 下载条号
	private CountDownLatch downLatch[];// 每个上传任务一个计数器，依次放行

	private String mAliyunImagePath; // OSS图片上传存放地址
	private String saveImagePath; // 保存到 Server 上的image path

	private int uploadAllNums = 0;
	private boolean updateSuccess;

	
	private AftersaleUploadData aftersaleData;
	
	private String userPhone;
	private String title;
	private String desc;
	private String goods_id;
	private UpdateHandler mUploadHandler = new UpdateHandler(this);
	
	
	/**
	 * Maps picture index to the path saved on the server, filled as success messages arrive.
	 */
	private HashMap<Integer, String> mAliyunFileHashMap;

	private ExecutorService mExecutorService;
	private ArrayList<String> updatePath;
	private Callback mCallback;

	public interface Callback {
		void onSuccess(String msg);

		void onError(String msg);
	}

	public class MyBinder extends Binder {
		/**
		 * 对外的方法，外部可以根据需要来实现更多的业务
		 * <p>
		 * 返回 MyService 当前的实例
		 */
		public AliyunUploadService getService() {
			return AliyunUploadService.this;
		}
	}

	class UpdateHandler extends Handler {

		WeakReference<AliyunUploadService> mService;

		UpdateHandler(AliyunUploadService service) {
			mService = new WeakReference<AliyunUploadService>(service);
		}

		@Override
		public void handleMessage(Message msg) {
			AliyunUploadService service = mService.get();
			if (service != null) {
				switch (msg.what) {
				case HANDLE_MESSAGE_UPLOAD_SUCCESS:
					// arg1 carries the picture index and obj carries the path to save for it.
					int num = msg.arg1;
					String path = (String) msg.obj;
					// Counting a success before the finish means updateSuccess is already true
					// when the last finish is counted, so a fully successful job never reaches the
					// error branch.
					service.updateSuccessNum(num, path);
					service.updateFinishedNum(false);
					service.updateDownIndex();
					break;
				case HANDLE_MESSAGE_UPLOAD_FAILED:
					// uploadAllNums is zero here after a signature failure or when no pictures
					// were counted, so the job ends at once instead of being counted per picture.
					if (service.uploadAllNums == 0) {
						if (service.mExecutorService != null) {
							service.mExecutorService.shutdown();
						}
						service.callBackOnError("");
					} else {
						service.updateFinishedNum(true);
						service.updateDownIndex();
					}
					break;
				// Message 111 reports an error without touching any counter or latch.
				case 111:
					service.callBackOnError("");
					break;
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {

			// The list is created once and reused by later start commands.
			if (uploadObjectPath == null) {
				uploadObjectPath = new ArrayList<String>();
			}
			if (mExecutorService != null) {
				mExecutorService.shutdownNow();
			}
			// Results of the job being replaced, queued or still to come, go to the old handler,
			// which drops them.
			mUploadHandler.mService.clear();
			mUploadHandler = new UpdateHandler(this);

			weidian_id = SharePreferenceDataUtil.getSharedStringData(this, "weidian_id");
			userPhone = SharePreferenceDataUtil.getSharedStringData(this, "user_phone");
			user_id = SharePreferenceDataUtil.getSharedStringData(this, "user_id");

			data = intent.getSerializableExtra("data");
			if (data instanceof AftersaleUploadData) {
				
				//售后申请上传
				aftersaleData = (AftersaleUploadData)data;
				// These static paths are overwritten by each after-sale job.
				FILE_PATH_BASE = AftersaleUploadData.FILE_PATH_BASE;
				SAVE_PATH = AftersaleUploadData.SAVE_PATH;
				IMAGE_SAVE_URL = "aftersale";
				
				// The list is cleared on each start command and then filled with this job's pictures.
				this.uploadObjectPath.clear();
				this.uploadObjectPath.addAll(aftersaleData.getUploadPictures());
				uploadAllNums = this.uploadObjectPath.size();
				
				// With no pictures, the upload stage is skipped and the form is posted directly.
				if (uploadAllNums == 0) {
					//直接上报后台
					sendApplyAftersaleInfo();
					return super.onStartCommand(intent, flags, startId);
				}
				TConstants.printLogD(TAG, "onStartCommand", "imgs\' size = " + uploadAllNums);
				
			}
			dirSave = Util.formatTime1();

			// updatePath must exist before initDownData, because initDownData logs its size.
			updatePath = new ArrayList<String>();
			downIndex = 0;
			mSuccessNum = 0;
			mFinishedNum = 0;
			updateSuccess = false;

			// Both paths end in the form "aftersale/<phone>/<dirSave>/": the first is where files
			// go, and the second is the prefix recorded for the backend.
			mAliyunImagePath = FILE_PATH_BASE + IMAGE_SAVE_URL + "/" + userPhone + "/" + dirSave + "/";
			saveImagePath = SAVE_PATH + IMAGE_SAVE_URL + "/" + userPhone + "/" + dirSave + "/";

			TConstants.printTag("上传的图片集合：" + uploadObjectPath);
			TConstants.printTag("保存 Ali 路径：" + mAliyunImagePath);
			TConstants.printTag("上传 Ali 成功后的组拼路径：" + saveImagePath);

			// initDownData also opens latch 0, so the first task can start as soon as it is
			// submitted.
			initDownData(); // 初始始化等待管理
			if (uploadAllNums != 0) {// 获取上传签名
				UploadTools.sendGetAliUploadSignature(this, new UploadTools.CallBack() {
					public void onSuccess() {
						startUpload();
					}

					public void onFailed() {
						// Setting this to zero makes the handler take its immediate-error branch.
						uploadAllNums = 0;
						mUploadHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_FAILED);
					}
				});
			} else {
				mUploadHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_FAILED);
			}
		}
		return super.onStartCommand(intent, flags, startId);

	}

	

	private String user_id,weidian_id;

	private Serializable data;

	private ArrayList<String> uploadObjectPath;

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		// Dropping queued messages stops results that are still pending from running after the
		// service is destroyed.
		if (mUploadHandler != null)
			mUploadHandler.removeCallbacksAndMessages(null);
		if (mExecutorService != null) {
			mExecutorService.shutdown();
		}
		super.onDestroy();
	}

	private void startUpload() {
		for (int i = 0; i < uploadObjectPath.size(); i++) {
			// Task i receives latch i, so it runs only after every earlier task has reported back.
			UploadTask task = new UploadTask(uploadObjectPath.get(i), i, downLatch[i]);
			mExecutorService.submit(task);
		}
	}

	// 上传任择线程
	private class UploadTask implements Callable<String> {
		// The handler of the job this task belongs to, so a replaced job posts nowhere.
		private final UpdateHandler mUploadHandler = AliyunUploadService.this.mUploadHandler;

		private String item;
		private int position;
		private CountDownLatch cdl;

		public UploadTask(String item, int position, CountDownLatch downLatch) {
			this.item = item;
			this.position = position;
			this.cdl = downLatch;
		}

		@Override
		public String call() throws Exception {
			cdl.await();
			// A task released after its executor is shut down reports a failure instead of
			// uploading.
			if (!mExecutorService.isShutdown()) {
				// Items that start with "http" are treated as already uploaded and reported as a
				// success, with the item itself as the path.
				if (item.startsWith("http")) {
					Message msg = mUploadHandler.obtainMessage(
							HANDLE_MESSAGE_UPLOAD_SUCCESS);
					msg.obj = item;
					msg.arg1 = this.position;
					mUploadHandler.sendMessage(msg);
				} else {
					TConstants.printTag("上传：index: " + this.position + " String : " + item);
					File file = new File(item);
					if (file.exists()) {
						// The nanoTime name keeps the files within one job folder distinct.
						String imageName = System.nanoTime() + ".jpg";
						PostResponse result = JsonFuncMgr.getInstance().avatarUpload(file,
								UploadTools.getUploadParams(mAliyunImagePath + imageName));
						if (result != null) {
							// A non-empty location counts as success, but the message carries
							// saveImagePath plus the file name, not the returned location.
							if (result.getLocation() == null || StringUtils.isEmpty(result.getLocation())) {
								mUploadHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_FAILED);
							} else {
								Message msg = mUploadHandler.obtainMessage(
										HANDLE_MESSAGE_UPLOAD_SUCCESS);
								msg.obj = saveImagePath + imageName;
								msg.arg1 = this.position;
								mUploadHandler.sendMessage(msg);
							}
						} else {
							mUploadHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_FAILED);
						}
					} else {
						mUploadHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_FAILED);
					}
				}
			} else {
				mUploadHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_FAILED);
				TConstants.printTag("mExecutorService is ShutDown...");
			}
			return null;
		}
	}

	public void setCallback(Callback callback) {
		this.mCallback = callback;
	}

	/**
	 * Example with 3 pictures: initDownData opens latch 0 and leaves downIndex at 1. Each finished
	 * task opens the next latch, and after task 2 downIndex becomes 3, which equals the length, so
	 * nothing opens.
	 */
	public void updateDownIndex() {
		if (downIndex < downLatch.length) {
			downLatch[downIndex].countDown();
		}
		downIndex++;
	}

	public void initDownData() {
		// With zero pictures the array is empty, and the first updateDownIndex call only
		// increments the index.
		downLatch = new CountDownLatch[uploadAllNums];
		for (int i = 0; i < downLatch.length; i++) {
			downLatch[i] = new CountDownLatch(1);
		}
		mAliyunFileHashMap = new HashMap<Integer, String>();
		mExecutorService = Executors.newFixedThreadPool(FIXED_THREAD_COUNT);
		TConstants.printTest("初始化之后的参数：mAliyunFileHashMap ："+mAliyunFileHashMap.size());
		TConstants.printTest("初始化之后的参数：updatePath ："+updatePath.size());
		updateDownIndex(); // 放行第一个上传任务
	}

	/**
	 * 上传成功
	 * @param num
	 *            ： uploadObjectPath 的下标
	 * @param aliyunFileName
	 *            : Ali OSS 文件名
	 */
	private void updateSuccessNum(int num, String aliyunFileName) {
		synchronized (mSuccessNum) {
			TConstants.printTag("上传结果成功：position:" + num + " ali Path : " + aliyunFileName);
			mSuccessNum = mSuccessNum + 1;
			mAliyunFileHashMap.put(num, aliyunFileName);
			// This matches only when every picture succeeded; after any failure, updateFinishedNum
			// reports the error instead.
			if (mSuccessNum == uploadAllNums) {
				if (!mCancelFlag) {
					updateSuccess = true;
					TConstants.printTag("上传成功。。。。完成！！！");
					sendApplyAftersaleInfo();
				}
			}
		}
	}
	
	/**
	 * 上传结束计数（成功或失败）
	 * 
	 */
	private void updateFinishedNum(boolean isFail) {
		synchronized (mFinishedNum) {
			if (isFail) {
				TConstants.printTag("上传结果失败...");
			}
			mFinishedNum = mFinishedNum + 1;
			// Example with 3 pictures and 1 failure: mSuccessNum is 2, mFinishedNum reaches 3 and
			// updateSuccess is still false, so the pool is shut down and an error is reported.
			if (mFinishedNum == uploadAllNums) {
				if (!updateSuccess) {
					TConstants.printTag("上传失败。。。。完成！！！");
					if (mExecutorService != null) {
						mExecutorService.shutdown();
					}
					callBackOnError("");
				}
			}
		}
	}

	
	/**
	 * 上报后台
	 */
	public void sendApplyAftersaleInfo() {
		JSONArray array = new JSONArray();
		if (mAliyunFileHashMap != null && mAliyunFileHashMap.size() > 0) {
			// Sorting the keys keeps pics in the original picture order, whatever order the
			// results arrived in.
			Object[] key = mAliyunFileHashMap.keySet().toArray();
			Arrays.sort(key);
			
			for (int i = 0; i < key.length; i++) {
				updatePath.add(mAliyunFileHashMap.get(key[i]));
				try {
					array.put(i, mAliyunFileHashMap.get(key[i]));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		String images = array.toString();
		TConstants.printTag("上传图片到后台的地址合集：个数：" + array.length() + "   合集: " + images);
		AjaxParams params = new AjaxParams();
		AftersaleUploadData uploadData = (AftersaleUploadData)data;
		String url = uploadData.getUrl();
		TConstants.printTag("上传到后台Url："+url);
		params.put("user_id", user_id);
		params.put("after_sale_id", uploadData.getAftersaleId());
		params.put("order_sn", uploadData.getOrderSn());
		params.put("goods_sn", uploadData.getGoodSn());
		params.put("apply_type", String.valueOf(uploadData.getApplyType()));
		params.put("logistics_status", String.valueOf(uploadData.getWuliuStatus()));//物流状态
		params.put("num", String.valueOf(uploadData.getApplyNum()));
		params.put("reason", String.valueOf(uploadData.getAftersaleReasonText()));
		params.put("memo", uploadData.getAftersaleReasonDes());
		params.put("pics", images);
		TConstants.printLogD(TAG, "sendApplyAftersaleInfo", "params = " + params);
		// The backend reply is parsed into a map and handled by handlerUpload; a null reply or a
		// failed request reports an error.
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}
					@Override
					public void onSuccess(Object t) {
						if (t != null) {
							String ret = String.valueOf(t);
							TConstants.printTest("最终上传返回: " + ret);
							handlerUpload(UploadParseDataUtil.parseUploadAllBackData(ret));
						} else {
							callBackOnError("");
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						callBackOnError("");
						stopSelf();
					}
				});
	}

	public void handlerUpload(HashMap<String, String> map) {
		String status_code = map.get("status_code");
		// Only status code "200" counts as success; any other code reports the server's show_msg.
		if ("200".equals(status_code)) {
			TConstants.printTag("上传到后台成功...");
			if (mExecutorService != null) {
				mExecutorService.shutdown();
			}
			callBackOnSuccess(map.get("msg"), map.get("after_sale_id"));
		} else {
			TConstants.printResponseError("UploadService: handlerUpload() : ", map);
			callBackOnError(map.get("show_msg"));
		}
		stopSelf();
	}

	private void callBackOnError(String msg) {
		if (mCallback != null) {
			mCallback.onError(msg);
		}
		// Listeners tell outcomes apart by the "type" extra: "2" means error and "1" means
		// success.
		Intent intent = new Intent("com.dorberix.cn.upload");
		intent.putExtra("msg", msg);
		intent.putExtra("type", "2");
		sendBroadcast(intent);
		stopSelf();
	}

	private void callBackOnSuccess(String msg, String aftersaleId) {
		if (mCallback != null) {
			mCallback.onSuccess(msg);
		}
		Intent intent = new Intent("com.dorberix.cn.upload");
		intent.putExtra("msg", msg);
		intent.putExtra("type", "1");
		// The backend's after_sale_id is passed along only on success.
		intent.putExtra("after_sale_id", aftersaleId);
		sendBroadcast(intent);
		stopSelf();
	}

}
