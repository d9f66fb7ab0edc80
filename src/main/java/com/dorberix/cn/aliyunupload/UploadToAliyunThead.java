/*
 * Uploads a local avatar or log file with signed form fields, or sends a shop-name edit, on a
 * background thread, then finishes the work on the thread that built the object. run picks a path
 * from mEditInfoType and stores the returned location in mPhotoPath or updateFilePath. It then
 * posts a success or failure code to mUploadPhotoHandler. For types 1 and 4 the handler goes on to
 * post the profile edit through sendDataReq, and for type 9 it broadcasts the log result. Type 2
 * skips the upload and calls sendDataReq at once. Set the paths or shop name with the setters
 * before start(). getUploadParams only has data after UploadTools.sendGetAliUploadSignature has
 * succeeded.
 */
package com.dorberix.cn.aliyunupload;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.myshop.profile.MyPersonalInfoParseUtils;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.User;
import com.dorberix.cn.util.Util;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.json.PostResponse;

import java.io.File;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 上传阿里云
 * 
 */
public class UploadToAliyunThead extends Thread {

	private static final String TAG = UploadToAliyunThead.class.getSimpleName();
	private Context mContext;
	/**
	 * Folder prefix for avatar keys; run appends "user_center_photo_<userId>_<millis>.jpg", so
	 * user 42 at 1234 ms gives ".../userface/user_center_photo_42_1234.jpg".
	 */
	private static final String PHOTO_CONTENT_PATH = "http://upload.example/upload/images/userface/";

	/**
	 * Folder prefix for log uploads; the key is this prefix plus logFileName from the second
	 * constructor.
	 */
	private static final String LOG_FILE_PATH = "http://upload.example/upload/applog/";
	/**
	 * Bucket name that asyncUpload and updateLogFile look up on each call.
	 */
	private String mBucketName = "media-bucket";
	private String mUserId;
	private String mShopName;
	private String mOldPhotoPath;
	// 远程photo url
	private String mPhotoPath;
	private String mLocalLogFilePath;
	private String logFileName;
	/**
	 * Location of the uploaded log, read by the type 9 success broadcast; it stays blank until an
	 * upload succeeds.
	 */
	private String updateFilePath;
	/** 上传信息修改类型：1、店铺头像， 2、shopname， 4、个人头像， 9、日志文件 */
	private int mEditInfoType;
	private byte[] fileData;

	/**
	 * One static service object shared by every instance in the process.
	 */
	public static OSSService mOssService = OSSServiceProvider.getService();
	/**
	 * Replaced on each asyncUpload or updateLogFile call.
	 */
	OSSBucket mBucket;

	/**
	 * Message codes for mUploadPhotoHandler; both upload paths send only these two.
	 */
	public static final int HANDLE_MESSAGE_UPLOAD_SUCCESS = 1;
	public static final int HANDLE_MESSAGE_UPLOAD_FAILED = 2;
	private OnResponseListener mListener;
	private String mLocalPhotoPath;
	
	/**
	 * Used for types 1, 2 and 4; the photo path or shop name must be set through the setters
	 * before start().
	 */
	public UploadToAliyunThead(Context context, int editType) {
		this.mContext = context;
		this.mEditInfoType = editType;
	}
	
	/**
	 * Used for log uploads (type 9); fileName becomes the last part of the object key under
	 * LOG_FILE_PATH.
	 */
	public UploadToAliyunThead(Context context, int editType,String fileName) {
		this.mContext = context;
		this.mEditInfoType = editType;
		this.logFileName = fileName;
		updateFilePath = "";
	}

	public void run() {
		TConstants.printLogD(TAG, "run()", "");
		// The user id is read from preferences on every run and is used in the avatar key and in
		// the edit request.
		mUserId = SharePreferenceDataUtil.getSharedStringData(mContext,
				"user_id");
		// Types 1 and 4 need a local path. Without it, and for any type other than 2 or 9, run
		// ends without sending a message.
		if (mLocalPhotoPath != null && (mEditInfoType == 1 || mEditInfoType == 4)) {
			// The millisecond stamp in the key gives each upload by the same user its own object
			// name.
			long curentTime = System.currentTimeMillis();
			try {
				PostResponse resp = JsonFuncMgr.getInstance().avatarUpload( new File(mLocalPhotoPath), UploadTools.getUploadParams(PHOTO_CONTENT_PATH+"user_center_photo_" + mUserId + "_"+curentTime+".jpg" ));
				if (resp != null) {
					mPhotoPath = resp.getLocation();
					TConstants.printLogD(TAG, "onSuccess", " upload success!, photoUrl = " + mPhotoPath);
					// Sending through the Handler moves the follow-up off this worker thread to
					// the thread whose Looper the Handler holds.
					mUploadPhotoHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_SUCCESS);
				} else {
					mUploadPhotoHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_FAILED);
				}
			} catch (Exception e) {
				TConstants.printLogD(TAG, "onScuccess", "upload photo error");
				mUploadPhotoHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_FAILED);
			}
		} else if( mEditInfoType == 2){
			// A shop-name edit has no file, so the edit request is posted straight from this
			// worker thread.
			sendDataReq(mEditInfoType);
		}else if( mEditInfoType == 9 ){//上传日志文件
			try {
				// mLocalLogFilePath must be set with setLocalLogFilePath first.
				PostResponse resp = JsonFuncMgr.getInstance().avatarUpload( new File(mLocalLogFilePath), UploadTools.getUploadParams(LOG_FILE_PATH+logFileName ));
				if(resp != null){
					updateFilePath = resp.getLocation();
					TConstants.printTag("上传日志文件路径："+ updateFilePath);
					mUploadPhotoHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_SUCCESS);
				}else{
					mUploadPhotoHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_FAILED);
				}
			} catch (Exception e) {
				TConstants.printLogD(TAG, "onScuccess", "upload log file error");
				mUploadPhotoHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_FAILED);
			}
			
		}
	}

	/**
	 * SDK-based alternative to run's form upload, with an MD5 check. The callback stores the
	 * resource URL in mPhotoPath and reports to the same handler, so mEditInfoType decides what
	 * happens next.
	 */
	public void asyncUpload(byte[] data, String imageId) {

		mBucket = mOssService.getOssBucket(mBucketName);
		// 生成OSSData的object
		final OSSData file = mOssService.getOssData(mBucket, imageId);
		file.setData(data, "");
		file.enableUploadCheckMd5sum();
		file.uploadInBackground(new SaveCallback() {
			@Override
			public void onSuccess(String objectKey) {
				mPhotoPath = file.getResourceURL();
				Log.d("upload_dev", "[onSuccess] - " + objectKey + " upload success!, photoUrl = " + mPhotoPath);
				mUploadPhotoHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_SUCCESS);
			}

			@Override
			public void onProgress(String objectKey, int byteCount, int totalSize) {
			}

			@Override
			public void onFailure(String objectKey, OSSException ossException) {
				Log.e("upload_dev", "[onFailure] - " + "upload " + objectKey + " failed!\n" + ossException.toString());
				mUploadPhotoHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_FAILED);
			}
		});
	}

	/**
	 * Builds the edit form: user_id, a code from Util.generator over a fixed prefix plus the user
	 * id, edit_type, and one field by type. For example, type 1 adds top_img, 2 adds shop_name and
	 * 4 adds user_img. The form field edit_type comes from mEditInfoType, not from the argument.
	 */
	private void sendDataReq(int type) {
		AjaxParams params = new AjaxParams();
		params.put("user_id", mUserId);
		Log.d("upload_dev", "sendDataReq(), userId = " + mUserId + ", type = " + mEditInfoType
				+ ", mShopName = " + mShopName);
		String url = HttpClentLinkNet.getInstants().getMyStoreShopInfoEdit();
		params.put("code", Util.generator("WSC_KLMGJ_APP_" + mUserId));
		params.put("edit_type", String.valueOf(mEditInfoType));
		if (type == 1) {
			params.put("top_img", mPhotoPath);
		} else if( type == 2){
			params.put("shop_name", mShopName);
		} else if(type == 4){
			params.put("user_img", mPhotoPath);
		}
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>() {
					
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}
					
					@Override
					public void onSuccess(Object t) {
						// An empty (null) body goes to requestError. Any other body is parsed into
						// a map and handled by responseEditProfile.
						String jsonStr = t == null ? null : String.valueOf(t);
						Log.d("upload_dev", "onSuccess(), jsonStr = "
								+ jsonStr);
						if (jsonStr != null) {
							responseEditProfile(MyPersonalInfoParseUtils
									.parsePersonalInfoEdit(jsonStr));
						} else {
							requestError();
						}
					}
					
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						requestError();
					}
				});
	}


	/**
	 * Failure path for the edit request. It closes the wait dialog, reports "500" to the listener
	 * and broadcasts result=false. Type 4 uses the personal-info action; every other type uses the
	 * shop-info action.
	 */
	public void requestError() {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		if (mListener != null) {
			mListener.onResponseEditProfile("500");
		}

		Intent intent = new Intent();
		if (mEditInfoType == 4) {
			intent.setAction("com.dorberix.action.MODIFIED_MY_PERSONAL_INFO");
		}else {
			intent.setAction("com.dorberix.action.MODIFIED_MY_SHOP_INFO");
			
		}
		intent.putExtra("result", false);
		mContext.sendBroadcast(intent);
		com.dorberix.cn.util.DialogShow.showMessage(mContext, "修改失败");
	}

	/**
	 * Uses status_code "200" as success. On success it shows msg, reports "200" and broadcasts
	 * result=true. Otherwise it shows show_msg, reports error_code (null if the key is absent) and
	 * broadcasts result=false.
	 */
	private void responseEditProfile( HashMap<String, String> map) {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		if ("200".equals(map.get("status_code"))) {
			com.dorberix.cn.util.DialogShow.showMessage(mContext, map.get("msg"));
			if (mListener != null) {
				mListener.onResponseEditProfile("200");
			}

			Intent intent = new Intent();
			if (mEditInfoType == 4) {
				intent.setAction("com.dorberix.action.MODIFIED_MY_PERSONAL_INFO");
				// Keeps the cached user avatar in step with the URL the server has just accepted.
				User.getInstance().setImg_url(mContext,mPhotoPath);
			}else {
				intent.setAction("com.dorberix.action.MODIFIED_MY_SHOP_INFO");
				
			}
			intent.putExtra("result", true);
			mContext.sendBroadcast(intent);
			// The shop name is saved locally only after the server has accepted it.
			if(mEditInfoType == 2) {
				SharePreferenceDataUtil.setSharedStringData(mContext,
						"shop_name", mShopName);
			}
		} else {
			com.dorberix.cn.util.DialogShow.showMessage(mContext, map.get("show_msg"));
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
			if (mListener != null) {
				mListener.onResponseEditProfile(map.get("error_code"));
			}

			Intent intent = new Intent();
			if (mEditInfoType == 4) {
				intent.setAction("com.dorberix.action.MODIFIED_MY_PERSONAL_INFO");
			}else {
				intent.setAction("com.dorberix.action.MODIFIED_MY_SHOP_INFO");
				
			}
			intent.putExtra("result", false);
			mContext.sendBroadcast(intent);
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object, so
	 * that thread must have one. On success, types 1 and 4 go on to the edit request, and type 9
	 * broadcasts the log location. On failure, each of types 1, 4 and 9 broadcasts false.
	 */
	private Handler mUploadPhotoHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HANDLE_MESSAGE_UPLOAD_SUCCESS:
				if (mEditInfoType == 1) {
					// A null location stops here with no request and no broadcast.
					if (mPhotoPath != null) {
						sendDataReq(mEditInfoType);
					} 
				} else if(mEditInfoType == 9){
					Intent intent = new Intent("com.dorberix.action.updatelog");
					intent.putExtra("update_succ",true);
					intent.putExtra("file_path",updateFilePath);
					mContext.sendBroadcast(intent);
				}else if (mEditInfoType == 4) {
					if(mPhotoPath != null){
						sendDataReq(mEditInfoType);
					}
				}
				break;
			case HANDLE_MESSAGE_UPLOAD_FAILED:
				if (mEditInfoType == 1) {
					DialogShow.showMessage(mContext,"上传头像失败");
					Intent intent = new Intent("com.dorberix.action.MODIFIED_MY_SHOP_INFO");
					intent.putExtra("result", false);
					mContext.sendBroadcast(intent);
				} else if(mEditInfoType == 9){
					Intent intent = new Intent("com.dorberix.action.updatelog");
					intent.putExtra("update_succ",false);
					mContext.sendBroadcast(intent);
				}else if (mEditInfoType == 4) {
					DialogShow.showMessage(mContext,"上传头像失败");
					Intent intent = new Intent("com.dorberix.action.MODIFIED_MY_PERSONAL_INFO");
					intent.putExtra("result", false);
					mContext.sendBroadcast(intent);
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Receives "200", "500" or the server's error_code.
	 */
	public interface OnResponseListener {
		public void onResponseEditProfile(String result);
	}
	/**
	 * Needed for types 1 and 4 before start().
	 */
	public void setLocalPhotoPath(String localPhotoPath) {
		this.mLocalPhotoPath = localPhotoPath;
	}
	
	public void setLocalLogFilePath(String localPhotoPath) {
		this.mLocalLogFilePath = localPhotoPath;
	}

	public void setOldPhotoPath(String oldPhotoPath) {
		this.mOldPhotoPath = oldPhotoPath;
	}

	public void setShopName(String shopName) {
		this.mShopName = shopName;
	}
	
	/**
	 * Same flow as asyncUpload for log data, but with no MD5 check; the URL goes into
	 * updateFilePath for the type 9 broadcast.
	 */
	public void updateLogFile(byte[] data, String imageId) {

		mBucket = mOssService.getOssBucket(mBucketName);
		// 生成OSSData的object
		final OSSData file = mOssService.getOssData(mBucket, imageId);
		file.setData(data, "");
		file.uploadInBackground(new SaveCallback() {
			@Override
			public void onSuccess(String objectKey) {
				updateFilePath = file.getResourceURL();
				TConstants.printTag("上传日志文件路径："+ updateFilePath);
				mUploadPhotoHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_SUCCESS);
			}

			@Override
			public void onProgress(String objectKey, int byteCount, int totalSize) {
			}

			@Override
			public void onFailure(String objectKey, OSSException ossException) {
				TConstants.printTag("上传日志文件失败："+"[onFailure] - " + "upload " + objectKey + " failed!\n" + ossException.toString());
				mUploadPhotoHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_FAILED);
			}
		});
	}
	
	public byte[] getFileData() {
		return fileData;
	}

	public void setFileData(byte[] fileData) {
		this.fileData = fileData;
	}

}
