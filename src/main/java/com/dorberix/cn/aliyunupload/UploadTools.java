/*
 * Image and upload helpers. getSmallBitmap decodes an image at a reduced sample size for a
 * 720x1280 target. compressImageFromFile3 re-encodes it as JPEG at lower and lower quality until
 * it is about 100 KB or smaller, and bitmapToString gives it as Base64. sendGetAliUploadSignature
 * fetches the storage config into a static field. getUploadParams then builds signed form fields
 * from that field, so the fetch must succeed first. Each fetch replaces the config for the whole
 * process.
 */
package com.dorberix.cn.aliyunupload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;

import com.dorberix.cn.aliyunupload.model.OssConfig;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.util.StringUtils;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.MResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

public class UploadTools {

	public static final String TAG = UploadTools.class.getSimpleName();
	public final static String LOCAL_IMAGE_TEMP_FILE = "temp_image";
	public final static String LOCAL_IMAGE_TEMP_FILE2 = "temp_image_02";
	public final static String LOCAL_IMAGE_TEMP_FILE3 = "temp_image_03";
	public final static String LOCAL_IMAGE_TEMP_FILE4 = "temp_image_04";
	/**
	 * Folder "dorberix" under the external storage root.
	 */
	public final static String LOCAL_IMAGE_TEMP_FILE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/dorberix";
	
	/** 阿里云端参数 */
	private static OssConfig ossConfig;

	/** 按某个数値, 压缩图片, 返回指定圖片大小 的BYTE數據 */
	public static byte[] compressImageFromFile3(String fileAbsolutePath) {

		// The limit in KB. Integer division means up to 103,423 bytes still passes (103,423/1024 =
		// 100), while 103,424 gives 101 and keeps compressing.
		int maxSize = 100;
		
		TConstants.printTag("压缩图片开始...");

		// 压缩好比例大小后再进行质量压缩
		Bitmap image = getSmallBitmap(fileAbsolutePath);
		if (image == null) {
			return null;
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// First encode at full quality; if this is already small enough, the loop is skipped.
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100; // 压缩质量，从100开始每次递减10

		// The first pass re-encodes at 100 again, then 90, 80 and so on down to 0. After quality 0
		// the loop stops and returns whatever size it got.
		while (baos.toByteArray().length / 1024 > maxSize) { // 循环判断如果压缩后图片是否大于
																// maxSize kb,大于继续压缩
			baos.reset(); // 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%,把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
			if (options < 0) {
				break;
			}
		}

		byte[] compressImage = baos.toByteArray();

		try {

			baos.close();
			// Recycling frees the bitmap's pixels once the bytes have been taken.
			if (!image.isRecycled()) {
				image.recycle();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		TConstants.printTag("压缩后的大小："+compressImage.length);
		return compressImage;

	}
	
	
	

	/** 计算缩放比例 **/
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Returns the larger rounded ratio. A 3000x4000 image against 720x1280 gives widthRatio
		// round(4.17)=4 and heightRatio round(3.125)=3, so the result is 4. Rounding can give 1
		// even when the image is oversized, for example height 1800/1280=1.41 rounds to 1. The
		// decoder may round the value down to a power of two.
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			// Calculate ratios of height and width to requested height and
			// width
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			// Choose the larger ratio as inSampleSize value
			inSampleSize = heightRatio < widthRatio ? widthRatio : heightRatio;
		}

		return inSampleSize;
	}

	public static Bitmap getSmallBitmap(String filePath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		TConstants.printTag("大小: "+(options.outHeight * options.outHeight));
		options.inSampleSize = calculateInSampleSize(options, 720, 1280);
		TConstants.printTag("采样率："+options.inSampleSize);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	public static String bitmapToString(String filePath) {
		Bitmap bm = getSmallBitmap(filePath);
		// 将Bitmap转换成字符串
		String string = null;
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		// Fixed JPEG quality of 40. Base64.DEFAULT output includes line breaks.
		bm.compress(Bitmap.CompressFormat.JPEG, 40, bStream);
		byte[] bytes = bStream.toByteArray();
		string = Base64.encodeToString(bytes, Base64.DEFAULT);
		return string;
	}
	
	/**
	 * Stores the OSS config in a static field for getUploadParams. An empty response calls
	 * onFailed.
	 */
	public static void sendGetAliUploadSignature(Context context,final CallBack callBack){
		String url = HttpClentLinkNet.getInstants().getAliyunUploadSignatureUrl();
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack() {
			
			@Override
			public void onSuccess(Object t) {
				
				// A null or empty body, an unparsable response, a missing "oss_conf" object or any
				// exception all lead to onFailed. Only a fully parsed config leads to onSuccess.
				if(t != null && !StringUtils.isEmpty(t.toString())){
					MResponse response = JsonFuncMgr.getInstance().GetMResponse(t.toString());
					if(response != null){
						String data = response.getData();
						try {
							 JSONObject obj = new JSONObject(data);
							 JSONObject ossObj = obj.getJSONObject("oss_conf");
							 // Overwrites the static config used by every later getUploadParams
							 // call.
							 ossConfig = JsonFuncMgr.getInstance().fromJsonDate(ossObj.toString(), OssConfig.class);
							 if(callBack!=null){
								 callBack.onSuccess();
							 }
						} catch (Exception e) {
							e.printStackTrace();
							TConstants.printLogD(TAG, "sendGetAliUploadSignature", "exception = " + e.getMessage());
							if(callBack!=null){
								callBack.onFailed();
							}
						}	
					}else{
						if(callBack!=null){
							callBack.onFailed();
						}
					}
				}else if(callBack!=null){
					callBack.onFailed();
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if(callBack!=null){
					 callBack.onFailed();
				 }
			}
		});
	}

	/** 获取上传的一些参数 */
	public static HashMap<String, String> getUploadParams(String fileName) {

		// Returns null until a config has been fetched. Otherwise it returns the access id,
		// policy, signature and key fields for the upload. success_action_status "201" asks the
		// storage service to answer a successful form upload with status 201.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		if (ossConfig == null) {
			TConstants.printLogD(TAG, "getUploadParams", "error");
			hashMap = null;
		} else {
			hashMap.put("OSSAccessKeyId", ossConfig.getAccess_id());
			hashMap.put("policy", ossConfig.getPolicy());
			hashMap.put("Signature", ossConfig.getSignature());
			hashMap.put("key", fileName);
			hashMap.put("success_action_status", "201");
		}
		return hashMap;

	}
	
	/**
	 * Result of sendGetAliUploadSignature; a caller may pass null to ignore it.
	 */
	public static interface CallBack{
		public void onSuccess();
		public void onFailed();
	}
}
