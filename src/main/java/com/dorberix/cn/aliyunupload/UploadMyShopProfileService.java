/*
 * Runs a store's identity-review submission in the background. A start command reads the
 * applicant's name, document number and document type, then fills two photo slots. For each slot
 * it either uploads the local file that the review screen holds or, if that path is empty, reuses
 * the remote URL the screen already has. Each outcome is posted to a main-thread handler, which
 * waits until both slots hold URLs before posting the details to the server. The reply is reported
 * to an optional listener and as a broadcast with a boolean result. Separate methods upload raw
 * bytes to an OSS bucket, or delete an object and then upload, and they feed the same handler.
 */
package com.dorberix.cn.aliyunupload;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.callback.DeleteCallback;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.myshop.profile.MyShopProfileParseUtils;
import com.dorberix.cn.mystore.identity.review.MyStoreIdentityReviewActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.json.PostResponse;

import java.io.File;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class UploadMyShopProfileService extends Service {

	
	private static final String TAG =  UploadMyShopProfileService.class.getSimpleName();
	/**
	 * Action of the broadcast sent when a photo step fails or the server request ends; its boolean
	 * "result" extra is true only when the reply's status_code is "200".
	 */
	public static final String ACTION_MODIFIED_MY_PROFILE = "com.dorberix.action.MODIFIED_MY_PROFILE";
	
	/**
	 * Values for the start intent's "type" extra; only TYPE_STORE_IDENTITY_REVIEW does any work in
	 * onStartCommand or gets a non-empty URL in sendDataReq.
	 */
	private static final int TYPE_SHOP_INFO = 0;
	public static final int TYPE_SHOP_EDIT_PHOTO = 1;
	public static final int TYPE_SHOP_EDIT_NAME = 2;
	public static final int TYPE_SHOP_EDIT_PASSWORD = 3;
	public static final int TYPE_STORE_IDENTITY_REVIEW = 4;

	//类型
	private int mEditProfileType;

	//待修改的昵称
	private String mNickName;
	//待修改的旧密码
	private String mOldPassword;
	//待修改的新密码
	private String mNewPassword;
	//用户Id
	private String mUserId;

	//身份证审核
	private String mIdentityRealName;//真实姓名
	/**
	 * Read from the start intent before any upload, so sendDataReq finds it set when the handler
	 * fires.
	 */
	private String mIdentityNumber;//身份证号码
	private String mIdentityType;//证件类型 1-身份证
	private int mIdentityPhotoType;//证件照片类型

	
	//上传照片到服务器的结果
	private static final int HANDLE_MESSAGE_UPLOAD_SUCCESS = 1;
	private static final int HANDLE_MESSAGE_UPLOAD_FAILED = 2;

	/**
	 * Prefix for every object name built here; the photo kind, user id and a timestamp are
	 * appended to it.
	 */
	private static final String PHOTO_CONTENT_PATH ="http://static.example/upload/images/userface/" ;//上传照片服务地址
	private OnResponseListener mListener;
	
	/**
	 * Static, so every instance shares one OSS service object.
	 */
	public static OSSService mOssService= OSSServiceProvider.getService();
	
	 /**
	  * Reassigned from mBucketName at the start of every upload or delete call, so no call depends
	  * on an earlier one having set it.
	  */
	 OSSBucket mBucket;
	 
	private String mBucketName = "media-bucket";
	
	private String mPhotoPath;
	
	/**
	 * Bytes that deletePhotoData uploads after the old object is removed, or after the delete
	 * setup throws.
	 */
	private byte[] mBitmapData;
	
	private String mOldPhotoPath;
	
	/**
	 * Slot 1: the front of the ID card, or the passport photo. It is cleared at each identity
	 * start and after each request is sent.
	 */
	private String mIdentityPhotoPath1;
	
	/**
	 * Slot 2: the back of the ID card, or the hand-held passport photo; set and cleared like slot
	 * 1.
	 */
	private String mIdentityPhotoPath2;

	//原始身份证照片Url(修改)
	private String mOldFrontIdentityPhotoPath;
	/**
	 * The "old_*" values are read from the start intent and logged only; when a photo is
	 * unchanged, the code falls back to the review screen's remote paths instead.
	 */
	private String mOldBackIdentityPhotoPath;
	private String mOldHandIdentityPhotoPath;//原始手持身份证照片Url(修改)
	private boolean mUploadFrontIdentitySuccess;
	private boolean mUploadBackIdentitySuccess;
	private boolean mUploadHandIdentitySuccess;
	/**
	 * Local file paths from the review screen's static getters; an empty path means the user kept
	 * the existing photo.
	 */
	private String mLocalFrontPhotoPath;
	private String mLocalBackPhotoPath;
	private String mLocalHandPassportPhotoPath;
	private String mOldPassportPhotoPath;
	private String mOldHandPassportPhotoPath;
	private String mLocalPassportPhotoPath;
	
	
	/**
	 * Built without a looper argument, so it is bound to the thread that constructs the service,
	 * which is the main thread; handleMessage therefore runs there, even for messages posted from
	 * the upload thread or OSS callbacks.
	 */
	private Handler mUploadPhotoHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				// Each photo posts its own success message, but the request goes out only once
				// both paths are set. The first message to find both paths set sends it and
				// clears them, so any later message for the same submission does nothing.
				case HANDLE_MESSAGE_UPLOAD_SUCCESS:{
					//请求服务器刷新修改结果
					if(mIdentityPhotoPath1!=null&&mIdentityPhotoPath2!=null){
						// sendDataReq copies both paths into its request params before it returns,
						// so clearing them afterwards does not affect the request just built.
						sendDataReq(mEditProfileType);
						mIdentityPhotoPath1 = null;
						mIdentityPhotoPath2 = null;
					}
					
					break;
				}
				
				case HANDLE_MESSAGE_UPLOAD_FAILED:{
					// A failed slot leaves its path null, so the other slot's success message
					// never sends the request; if both slots fail, this runs twice, giving two
					// toasts and two false broadcasts.
					DialogShow.showMessage(getApplicationContext(), "上传失败");
					
					Intent intent = new Intent(ACTION_MODIFIED_MY_PROFILE);
					intent.putExtra("result",false);
					sendBroadcast(intent);

					break;
				}
			}
		}
	};

	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		TConstants.printLogD(TAG, "onStartCommand()", "intent = "+ intent);

		// The avatarUpload calls below block, so they run on this new thread; results reach the
		// main thread only through mUploadPhotoHandler.
		new Thread(){
			public void run() {
				// Read before the null-intent check, so a null intent still refreshes mUserId but
				// does nothing else.
				mUserId = SharePreferenceDataUtil.getSharedStringData(UploadMyShopProfileService.this, "user_id");
				if (intent!=null){

					// A missing "type" extra defaults to TYPE_SHOP_EDIT_PHOTO, and this thread
					// does nothing for that type.
					mEditProfileType = intent.getIntExtra("type", TYPE_SHOP_EDIT_PHOTO);
					if (mEditProfileType==TYPE_STORE_IDENTITY_REVIEW){
						//清空图片Url
						mIdentityPhotoPath1 = null;
						mIdentityPhotoPath2 = null;

						mIdentityRealName = intent.getStringExtra("real_name");
						mIdentityNumber = intent.getStringExtra("identity_number");
						mIdentityType = intent.getStringExtra("identity_type");
						// Both photos share this value, so their names differ only in the
						// photo1/photo2 part. For example, user id "42" and a value of 123456 give
						// "user_idenity_photo1_42123456.jpg", with no separator between the id and
						// the timestamp.
						long timeStamp = System.nanoTime();
						// Only "1" takes the ID-card branch; any other value, including null,
						// takes the passport branch.
						if ("1".equals(mIdentityType)){

							//身份证
							/**
							 * 修改时（图片未修改），上传图片为空
							 * */
							mOldFrontIdentityPhotoPath = intent.getStringExtra("old_front_identity");
							mOldBackIdentityPhotoPath = intent.getStringExtra("old_back_identity");
							mLocalFrontPhotoPath = MyStoreIdentityReviewActivity.getLocalFrontPhotoPath();
							mLocalBackPhotoPath = MyStoreIdentityReviewActivity.getLocalBackPhotoPath();

							Log.d("devtag", "[onStartCommand] mOldFrontIdentityPhotoPath= " + mOldFrontIdentityPhotoPath
									+ ", mOldBackIdentityPhotoPath = "+mOldBackIdentityPhotoPath
									+ ", mOldHandIdentityPhotoPath = "+mOldHandIdentityPhotoPath
									+ ", mLocalFrontPhotoPath = "+mLocalFrontPhotoPath
									+ ", mLocalBackPhotoPath = "+mLocalBackPhotoPath
									+ "");


							// The front upload completes, with its message posted, before the back
							// upload starts; the two slots are filled one after the other on this
							// thread.
							if (!StringUtils.isEmpty(mLocalFrontPhotoPath)){
								//不为空,说明上传了新的身份证正面照
								try {
									PostResponse response = JsonFuncMgr.getInstance().avatarUpload(new File(mLocalFrontPhotoPath),
											UploadTools.getUploadParams(PHOTO_CONTENT_PATH + "user_idenity_photo1_" + mUserId+timeStamp + ".jpg"));
									// A null response and a thrown exception both count as failure
									// and leave slot 1 null.
									if (null != response) {
										mIdentityPhotoPath1 = response.getLocation();
										Log.d("devtag", "[onSuccess] - objectKey =  upload success!, photoUrl = "+ mIdentityPhotoPath1);
										mUploadPhotoHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_SUCCESS);
									} else {
										mUploadPhotoHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_FAILED);
									}
								} catch (Exception e) {
									TConstants.printLogD(TAG, "onScuccess", "upload photo error");
									mUploadPhotoHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_FAILED);
								}
							}else {
								//为空，说明未修改,判断原始照片路径是否为空，不为空，带上原始照片路径;否则上传失败
								if (!StringUtils.isEmpty(MyStoreIdentityReviewActivity.getRemoteFrontPhotoPath())){
									mIdentityPhotoPath1 = MyStoreIdentityReviewActivity.getRemoteFrontPhotoPath();
									Log.d("devtag", "[onSuccess] - objectKey =  upload success!, photoUrl = "+ mIdentityPhotoPath1);
									mUploadPhotoHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_SUCCESS);
								}else {
									mUploadPhotoHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_FAILED);
								}
							}
							// Same steps as the front photo, but they fill slot 2 and use the
							// photo2 name.
							if (!StringUtils.isEmpty(mLocalBackPhotoPath)){
								//不为空,说明上传了新的身份证背面照
								try {
									PostResponse response = JsonFuncMgr.getInstance().avatarUpload(new File(mLocalBackPhotoPath),
											UploadTools.getUploadParams(PHOTO_CONTENT_PATH + "user_idenity_photo2_" + mUserId+timeStamp + ".jpg"));
									if (null != response) {
										mIdentityPhotoPath2 = response.getLocation();
										Log.d("devtag", "[onSuccess] - objectKey =  upload success!, photoUrl = "+ mIdentityPhotoPath2);
										mUploadPhotoHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_SUCCESS);
									} else {
										mUploadPhotoHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_FAILED);
									}
								} catch (Exception e) {
									TConstants.printLogD(TAG, "onScuccess", "upload photo error");
									mUploadPhotoHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_FAILED);
								}
							}else {
								//为空，说明未修改,判断原始照片路径是否为空，不为空，带上原始照片路径;否则上传失败
								if (!StringUtils.isEmpty(MyStoreIdentityReviewActivity.getRemoteBackPhotoPath())){
									mIdentityPhotoPath2 = MyStoreIdentityReviewActivity.getRemoteBackPhotoPath();
									Log.d("devtag", "[onSuccess] - objectKey =  upload success!, photoUrl = "+ mIdentityPhotoPath2);
									mUploadPhotoHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_SUCCESS);
								}else {
									mUploadPhotoHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_FAILED);
								}
							}

						}else {

							//护照
							mOldPassportPhotoPath = intent.getStringExtra("old_passport");
							mOldHandPassportPhotoPath = intent.getStringExtra("old_hand_passport");
							mLocalPassportPhotoPath = MyStoreIdentityReviewActivity.getLocalPassportPhotoPath();
							mLocalHandPassportPhotoPath = MyStoreIdentityReviewActivity.getLocalHandPassportPhotoPath();

							Log.d("devtag", "[onStartCommand] mOldPassportPhotoPath= " + mOldPassportPhotoPath
									+ ", mOldHandPassportPhotoPath "+mOldHandPassportPhotoPath
									+ ", mLocalPassportPhotoPath = "+mLocalPassportPhotoPath
									+ ", mLocalHandPassportPhotoPath = "+mLocalHandPassportPhotoPath
									+ "");

							if (!StringUtils.isEmpty(mLocalPassportPhotoPath)){
								//不为空,说明上传了新的护照照片
								try {
									PostResponse response = JsonFuncMgr.getInstance().avatarUpload(new File(mLocalPassportPhotoPath),
											UploadTools.getUploadParams(PHOTO_CONTENT_PATH + "user_idenity_photo1_" + mUserId+timeStamp + ".jpg"));
									if (null != response) {
										mIdentityPhotoPath1 = response.getLocation();
										Log.d("devtag", "[onSuccess] - objectKey =  upload success!, photoUrl = "+ mIdentityPhotoPath1);
										mUploadPhotoHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_SUCCESS);
									} else {
										mUploadPhotoHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_FAILED);
									}
								} catch (Exception e) {
									TConstants.printLogD(TAG, "onScuccess", "upload photo error");
									mUploadPhotoHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_FAILED);
								}
							}else {
								//为空，说明未修改,判断原始照片路径是否为空，不为空，带上原始照片路径;否则上传失败
								if (!StringUtils.isEmpty(MyStoreIdentityReviewActivity.getRemotePassportPhotoPath())){
									mIdentityPhotoPath1 = MyStoreIdentityReviewActivity.getRemotePassportPhotoPath();
									Log.d("devtag", "[onSuccess] - objectKey =  upload success!, photoUrl = "+ mIdentityPhotoPath1);
									mUploadPhotoHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_SUCCESS);
								}else {
									mUploadPhotoHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_FAILED);
								}
							}

							if (!StringUtils.isEmpty(mLocalHandPassportPhotoPath)){
								//不为空,说明上传了新的手持护照照片
								try {
									PostResponse response = JsonFuncMgr.getInstance().avatarUpload(new File(mLocalHandPassportPhotoPath),
											UploadTools.getUploadParams(PHOTO_CONTENT_PATH + "user_idenity_photo2_" + mUserId+timeStamp + ".jpg"));
									if (null != response) {
										mIdentityPhotoPath2 = response.getLocation();
										Log.d("devtag", "[onSuccess] - objectKey =  upload success!, photoUrl = "+ mIdentityPhotoPath2);
										mUploadPhotoHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_SUCCESS);
									} else {
										mUploadPhotoHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_FAILED);
									}
								} catch (Exception e) {
									TConstants.printLogD(TAG, "onScuccess", "upload photo error");
									mUploadPhotoHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_FAILED);
								}
							}else {
								//为空，说明未修改,判断原始照片路径是否为空，不为空，带上原始照片路径;否则上传失败
								if (!StringUtils.isEmpty(MyStoreIdentityReviewActivity.getRemoteHandPassportPhotoPath())){
									mIdentityPhotoPath2 = MyStoreIdentityReviewActivity.getRemoteHandPassportPhotoPath();
									Log.d("devtag", "[onSuccess] - objectKey =  upload success!, photoUrl = "+ mIdentityPhotoPath2);
									mUploadPhotoHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_SUCCESS);
								}else {
									mUploadPhotoHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_FAILED);
								}
							}

						}

					}
				}

			}
		}.start();
		
		// Returns the platform's default start mode; the upload thread keeps running after this
		// returns.
		return super.onStartCommand(intent, flags, startId);
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported, so clients must start the service with an intent instead.
		return null;
	}

	/**
	 * Uploads the bytes under imageName in the background. On success it stores the object's URL
	 * in mPhotoPath and posts the success message; the handler acts on that only when both
	 * identity slots are already set.
	 */
	public void asyncUpload(byte[] buffer,String imageName){
		
		mBucket = mOssService.getOssBucket(mBucketName);
		final OSSData data = mOssService.getOssData(mBucket, imageName);
		data.setData(buffer, "");
		// The MD5 upload check is enabled here but not in asyncUploadIdentity.
		data.enableUploadCheckMd5sum();
		data.uploadInBackground(new SaveCallback() {
		    @Override
		    public void onSuccess(String objectKey) {
		        mPhotoPath = data.getResourceURL();

		        Log.d("devtag", "[onSuccess] - " + objectKey + " upload success!, photoUrl = "+ mPhotoPath);
				mUploadPhotoHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_SUCCESS);
		    }
		    @Override
		    public void onProgress(String objectKey, int byteCount, int totalSize) {
		    }
		    @Override
		    public void onFailure(String objectKey, OSSException ossException) {
		        Log.e("devtag", "[onFailure] - upload " + objectKey + " failed!\n" + ossException.toString());
				mUploadPhotoHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_FAILED);
		    }
		});
	}

	/**
	 * Like asyncUpload, but the resulting URL goes to a photo slot chosen by identityType instead
	 * of mPhotoPath.
	 */
	public void asyncUploadIdentity(byte[] buffer,String imageName,final int identityType){

		mBucket = mOssService.getOssBucket(mBucketName);
		final OSSData data = mOssService.getOssData(mBucket, imageName);
		data.setData(buffer, "");
		data.uploadInBackground(new SaveCallback() {
			@Override
			public void onSuccess(String objectKey) {
				// identityType 1 or 4 fills slot 1, and 2 or 5 fills slot 2. Any other value fills
				// neither slot but still posts success, which then sends nothing unless both slots
				// were already set.
				if (identityType ==  1 || identityType == 4){
					mIdentityPhotoPath1 = data.getResourceURL();
				}else if (identityType ==  2 || identityType == 5){
					mIdentityPhotoPath2 = data.getResourceURL();
				}
				Log.d("devtag", "[onSuccess] - objectKey = " + objectKey + " upload success!, photoUrl = "+ mPhotoPath);
				mUploadPhotoHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_SUCCESS);
			}
			@Override
			public void onProgress(String objectKey, int byteCount, int totalSize) {
			}
			@Override
			public void onFailure(String objectKey, OSSException ossException) {
				Log.e("devtag", "[onFailure] - upload " + objectKey + " failed!\n" + ossException.toString());
				mUploadPhotoHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_FAILED);
			}
		});
	}
	
	
	
	
	/**
	 * Builds the POST params from the fields set in onStartCommand and sends them; the reply goes
	 * to responseEditProfile, and a transport failure goes to requestError.
	 */
	private void sendDataReq(int type) {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("user_id",mUserId);
		Log.d("devtag", "sendDataReq(), userId = " + mUserId
				+ ", type = "+ mEditProfileType);
		// Stays empty for any type other than TYPE_STORE_IDENTITY_REVIEW, so those types are
		// posted to an empty URL with only user_id.
		String url = "";
		if (type == TYPE_STORE_IDENTITY_REVIEW){
			url = HttpClentLinkNet.getInstants().getModifyIdentityMsgUrl();
			ajaxParams.put("real_name",mIdentityRealName);
			ajaxParams.put("idc_card_type",mIdentityType);
			ajaxParams.put("idc_card",mIdentityNumber);
			// For ID cards, slot 1 goes in "pic1" and slot 2 in "pic2". For passports, the
			// passport photo goes in "pic1" and the hand-held photo in "pic".
			if ("1".equals(mIdentityType)){
				ajaxParams.put("pic1",mIdentityPhotoPath1);
				ajaxParams.put("pic2",mIdentityPhotoPath2);
			}else {
				ajaxParams.put("pic",mIdentityPhotoPath2);
				ajaxParams.put("pic1",mIdentityPhotoPath1);
			}
		}

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, ajaxParams, new AjaxCallBack<Object>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				String jsonStr = String.valueOf(t);

				Log.d("devtag","onSuccess(), jsonStr = "+jsonStr);
				if(jsonStr!=null){
					// The reply text is parsed into a map whose keys status_code, msg, show_msg
					// and error_code drive responseEditProfile.
					HashMap<String, String> resultMap = MyShopProfileParseUtils.parseMyShopProfileEdit(jsonStr);
					responseEditProfile(resultMap);
				}else {
					requestError();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Any transport failure is reported the same way as a server-side error, with code
				// "500".
				requestError();
			}
		});
	}
	
	
	/**
	 * Closes the wait dialog if it is showing, reports "500" to the listener, broadcasts a false
	 * result and shows a failure toast.
	 */
	public void requestError() {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		
		if (mListener != null) {
			mListener.onResponseEditProfile("500");
		}

		Intent intent = new Intent(ACTION_MODIFIED_MY_PROFILE);
		intent.putExtra("result",false);
		sendBroadcast(intent);

		DialogShow.showMessage(getApplicationContext(), "修改失败");
	}
	
	/**
	 * Only a status_code of exactly "200" counts as success; that case shows the reply's "msg",
	 * reports "200" and broadcasts true.
	 */
	private void responseEditProfile(HashMap<String, String> resultMap) {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		
		if("200".equals(resultMap.get("status_code"))){
			DialogShow.showMessage(getApplicationContext(), resultMap.get("msg"));
			if (mListener != null) {
				mListener.onResponseEditProfile("200");
			}
			Intent intent = new Intent(ACTION_MODIFIED_MY_PROFILE);
			intent.putExtra("result",true);
			sendBroadcast(intent);
		}
		else{
			// On failure, the reply's "show_msg" text is shown and its "error_code" is passed to
			// the listener as the state.
			DialogShow.showMessage(getApplicationContext(), resultMap.get("show_msg"));
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}

			if (mListener != null) {
				mListener.onResponseEditProfile(resultMap.get("error_code"));
			}

			Intent intent = new Intent(ACTION_MODIFIED_MY_PROFILE);
			intent.putExtra("result",false);
			sendBroadcast(intent);
		}
	}

	//设置数据变化的监听器
	public void setOnResponseListener(OnResponseListener listener) {
		this.mListener = listener;
	}
	
	/**
	 * state is "200" on success, "500" when the request fails, or the server's error_code on a
	 * rejected reply.
	 */
	public interface OnResponseListener {
		void onResponseEditProfile(String state);
	}
	
	/**
	 * onBind returns null, so no client receives this binder through binding.
	 */
	public class MyBinder extends Binder{
		public UploadMyShopProfileService getService(){
			return UploadMyShopProfileService.this;
		}
	}
	
	/**
	 * Deletes fileName from the bucket, then uploads mBitmapData under a new name built from the
	 * user id and the current millisecond time. A delete failure posts the failure message and
	 * skips the upload.
	 */
	public void deletePhotoData(final String fileName) {
		
		try{
			mBucket = mOssService.getOssBucket(mBucketName);
			final OSSData data = mOssService.getOssData(mBucket, fileName);
			data.deleteInBackground(new DeleteCallback() {

			    @Override
			    public void onFailure(String arg0, OSSException e) {
			        Log.e("devtag", "[onFailure] - deleteData  failed!\n" + e.toString());
					mUploadPhotoHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_FAILED);
			    }
			    
			    @Override
			    public void onSuccess(String  arg0) {
			        Log.e("devtag", "[onSuccess] - deleteData return arg0 = " + arg0);
			        
					long curentTime = System.currentTimeMillis();

					asyncUpload(mBitmapData, PHOTO_CONTENT_PATH + "user_center_photo_" + mUserId +"_"+ curentTime + ".jpg");
			    }
			});
		}catch(Exception Ex){
			// If setting up the delete throws, the upload still goes ahead, just as after a
			// successful delete.
			Log.e("devtag", "[deletePhotoData] exception = "+Ex.getMessage());
			long curentTime = System.currentTimeMillis();
			asyncUpload(mBitmapData, PHOTO_CONTENT_PATH + "user_center_photo_" + mUserId +"_"+ curentTime + ".jpg");

		}
	}

	/**
	 * Same delete-then-upload order as deletePhotoData, but it uploads the given buffer through
	 * asyncUploadIdentity, so the URL lands in the slot chosen by identityType.
	 */
	public void deleteIdentityData(final String fileName,final byte[] buffer,final String imageName,final int identityType) {

		try{
			mBucket = mOssService.getOssBucket(mBucketName);
			final OSSData data = mOssService.getOssData(mBucket, fileName);
			data.deleteInBackground(new DeleteCallback() {

			    @Override
			    public void onFailure(String arg0, OSSException e) {
			        Log.e("devtag", "[onFailure] - deleteIdentityData  failed!\n" + e.toString());
					mUploadPhotoHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_FAILED);
			    }
			    
			    @Override
			    public void onSuccess(String  arg0) {
			        Log.e("devtag", "[onSuccess] - deleteIdentityData return arg0 = " + arg0);

					asyncUploadIdentity(buffer, imageName, identityType);

				}
			});
		}catch(Exception Ex){
			// A setup exception here also skips the delete and uploads anyway.
			Log.e("devtag", "[deletePhotoData] exception = "+Ex.getMessage());

			asyncUploadIdentity(buffer, imageName, identityType);

		}
	}
}
