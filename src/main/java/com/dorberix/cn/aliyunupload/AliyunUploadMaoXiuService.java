/*
 * Uploads the images named in the start intent one at a time, then posts their stored addresses,
 * in input order, together with the item's text fields to the app's server, and reports the
 * outcome. onStartCommand resets the batch state and first requests an upload signature. If that
 * succeeds, initDownData queues one task per image on a pool, but each task waits on its own
 * one-shot latch, and only a handled result opens the next latch. Tasks report through
 * UpdateHandler, which counts results on the main thread. When every image succeeds,
 * uploadAllMsgReq runs; any failure ends the batch with an error once every image has reported.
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
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.materialupload.UploadParseDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.json.PostResponse;

import java.io.File;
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

public class AliyunUploadMaoXiuService extends Service {
    /**
     * Stored address of each uploaded image, keyed by its position in the input list.
     * updateSuccessNum fills it and uploadAllMsgReq reads it in key order.
     */
    private HashMap<Integer, String> mAliyunFileHashMap;

    /**
     * One latch with count one per image. Task i blocks on downLatch[i] until updateDownIndex
     * releases it, which makes the uploads run one after another.
     */
    private CountDownLatch[] downLatch;

    /**
     * Index of the next latch to release. It grows by one per release and can pass the array
     * length, which updateDownIndex guards against.
     */
    private int downIndex;

    private static final String KEJIAN_FILE_PATH_BASE = "weidian/material/";//阿里云地址
    /**
     * Public base address of stored files. The host comes from a system property with a fallback,
     * and the path under it repeats KEJIAN_FILE_PATH_BASE, so saveImagePath lines up with the
     * object key in mAliyunImagePath.
     */
    private static final String SAVE_PATH = System.getProperty("dorberix.host.media", "http://media-bucket.example") + "/" + KEJIAN_FILE_PATH_BASE;
    public static OSSService mOssService = OSSServiceProvider.getService();
    public static final String IMAGE_SAVE_URL = "maoxiu";

    public static final int HANDLE_MESSAGE_UPLOAD_SUCCESS = 1;
    public static final int HANDLE_MESSAGE_UPLOAD_FAILED = 2;

    /**
     * Count of successful images and of all reported images for the current batch. Both are
     * compared with imgAllNum and reset for each new batch.
     */
    private Integer mSuccessNum = 0;
    private Integer mFinishedNum = 0;
    private Callback mCallback;
    private ExecutorService mExecutorService;

    private ArrayList<String> updatePath;
    private String saveImagePath;
    private OSSBucket mBucket;
    private String mBucketName = "media-bucket";
    private String dirSave = "";
    /**
     * Sets the pool size only; the latches still let just one upload run at a time.
     */
    private static final int FIXED_THREAD_COUNT = 5;

    private ArrayList<String> imgPath;

    public static final int MAX_RETRY_COUNT = 3;

    private boolean mCancelFlag = false;

    private String userPhone;
    private String user_id, weidian_id, goods_id, title, desc, material_id;
    /**
     * Set once every image has succeeded, so that updateFinishedNum does not also report an error
     * for the same batch.
     */
    private boolean updateSuccess;
    /**
     * Object key prefix for uploads; saveImagePath holds the matching public address prefix.
     */
    private String mAliyunImagePath;
    /**
     * Number of images in the batch. It is set to zero when the signature request fails, so the
     * handler treats the failure message as an error for the whole batch.
     */
    private int imgAllNum;

    /**
     * Replaced on every start command, so results of an earlier batch cannot reach the new
     * counters.
     */
    private UpdateHandler mUploadHandler = new UpdateHandler(
            AliyunUploadMaoXiuService.this);

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            imgPath = intent.getStringArrayListExtra("img_path");
            // A missing extra becomes an empty list, which skips the signature request and ends
            // the batch at once with an error.
            if (imgPath == null) imgPath = new ArrayList<String>();
            imgAllNum = imgPath.size();
            TConstants.printTest("上传总在小：" + imgAllNum);

            userPhone = intent.getStringExtra("user_phone");
            user_id = intent.getStringExtra("user_id");
            weidian_id = intent.getStringExtra("weidian_id");
            goods_id = intent.getStringExtra("goods_id");
            title = intent.getStringExtra("title");
            desc = intent.getStringExtra("des");
            material_id = intent.getStringExtra("material_id");

            TConstants.printTag("猫秀上传到后台的参数： " +
                    "userPhone : " + userPhone +
                    " user_id : " + user_id +
                    " weidian_id : " + weidian_id +
                    " goods_id : " + goods_id +
                    " title : " + title +
                    " desc : " + desc +
                    " material_id : " + material_id);

            // A new batch replaces any batch still running: its pool, queued results and counters.
            if (mExecutorService != null)
                mExecutorService.shutdownNow();
            mUploadHandler.removeCallbacksAndMessages(null);
            // A task of that batch still uploading keeps the old handler, which drops its result.
            mUploadHandler.mService.clear();
            mUploadHandler = new UpdateHandler(this);
            mSuccessNum = 0;
            mFinishedNum = 0;
            // Per-batch folder name from Util.formatTime1(). Both paths below share it, so a
            // file's object key and its public address differ only in their prefix.
            dirSave = Util.formatTime1();
            updatePath = new ArrayList<String>();

            downIndex = 0;
            updateSuccess = false;
            mAliyunImagePath = KEJIAN_FILE_PATH_BASE + IMAGE_SAVE_URL + "/" + userPhone + "/" + dirSave + "/";
            saveImagePath = SAVE_PATH + IMAGE_SAVE_URL + "/" + userPhone + "/" + dirSave + "/";

            TConstants.printTag("上传的图片集合：" + imgPath);
            TConstants.printTag("保存 Ali 路径：" + mAliyunImagePath);
            TConstants.printTag("上传 Ali 成功后的组拼路径：" + saveImagePath);
            // Uploads need a signature first, so initDownData runs only after one has been
            // obtained.
            if (imgAllNum != 0) {
                UploadTools.sendGetAliUploadSignature(AliyunUploadMaoXiuService.this, new UploadTools.CallBack() {
                    @Override
                    public void onSuccess() {
                        initDownData();
                    }

                    @Override
                    public void onFailed() {
                        // Zero makes the handler's failure branch end the batch directly instead
                        // of counting the failure as one image.
                        imgAllNum = 0;
                        mUploadHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_FAILED);
                    }
                });
            } else {
                mUploadHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_FAILED);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        // Dropping queued messages and interrupting the pool stops further results from being
        // handled once the service is destroyed.
        if (mUploadHandler != null)
            mUploadHandler.removeCallbacksAndMessages(null);
        if (mExecutorService != null)
            mExecutorService.shutdownNow();
        super.onDestroy();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Releases the latch of the next image so its waiting task can start. With two images,
     * initDownData opens latch 0 and image 0's result opens latch 1. Image 1's result only moves
     * downIndex to 3, because the bound check skips the countdown.
     */
    public void updateDownIndex() {
        if (downIndex < downLatch.length) {
            downLatch[downIndex].countDown();
        }
        downIndex++;
    }

    /**
     * Must run after onStartCommand has set imgAllNum and imgPath. It builds a closed latch per
     * image, submits every task (each then blocks), and opens the first latch.
     */
    public void initDownData() {
        downLatch = new CountDownLatch[imgAllNum];
        for (int i = 0; i < downLatch.length; i++) {
            downLatch[i] = new CountDownLatch(1);
        }
        mAliyunFileHashMap = new HashMap<Integer, String>();
        mExecutorService = Executors.newFixedThreadPool(FIXED_THREAD_COUNT);
        for (int i = 0; i < imgPath.size(); i++) {
            // Each task keeps the handler that is current at construction, which is the one
            // created for this batch.
            mExecutorService.submit(new UploadTask1(imgPath.get(i), i, downLatch[i]));
        }
        TConstants.printTest("初始化之后的参数：mAliyunFileHashMap ：" + mAliyunFileHashMap.size() + "");
        TConstants.printTest("初始化之后的参数：updatePath ：" + updatePath.size() + "");
        updateDownIndex();
    }

    /**
     * Uploads raw bytes to the bucket in the background as an object called name, through the OSS
     * SDK. On success with a non-empty resource address, it posts savePath and position as a
     * success. An empty address or an SDK failure posts a failure.
     */
    public void asyncUpload(byte[] data, String name, final int position, final String savePath) {
        TConstants.printTag("上传参数：name : " +  name + " position : " + position + " savePath : " + savePath);
        mBucket = mOssService.getOssBucket(mBucketName);
        final OSSData ossData = mOssService.getOssData(mBucket, name);
        ossData.setData(data, "");
        // Asks the SDK to check the upload with an MD5 checksum.
        ossData.enableUploadCheckMd5sum();
        ossData.uploadInBackground(new SaveCallback() {
            @Override
            public void onSuccess(String objectKey) {
                if (ossData.getResourceURL() == null
                        || StringUtils.isEmpty(ossData.getResourceURL())) {
                    mUploadHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_FAILED);
                } else {
                    Message msg = mUploadHandler.obtainMessage(HANDLE_MESSAGE_UPLOAD_SUCCESS);
                    msg.obj = savePath;
                    msg.arg1 = position;
                    mUploadHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(String objectKey, OSSException ossException) {
                mUploadHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_FAILED);
                Log.e("OssUpload", "[onFailure] - upload " + objectKey + " failed!\n" + ossException.toString());
            }

            @Override
            public void onProgress(String objectKey, int byteCount, int totalSize) {
            }
        });
    }

    /**
     * Records one success under its batch position. When the count reaches imgAllNum and no cancel
     * is set, it marks the batch successful and sends the list to the server. It runs before
     * updateFinishedNum for the same result, so updateSuccess is already set when the last result
     * is counted.
     */
    private void updateSuccessNum(int position, String aliyunFileName) {
        synchronized (mSuccessNum) {
            TConstants.printTag("上传结果成功：position:" +  position + " ali Path : " +  aliyunFileName);
            mSuccessNum++;
            mAliyunFileHashMap.put(position, aliyunFileName);
            if (mSuccessNum == imgAllNum && !mCancelFlag) {
                updateSuccess = true;
                TConstants.printTag("上传成功。。。。完成！！！");
                uploadAllMsgReq();
            }
        }
    }

    /**
     * Counts every reported image. Once all have reported without full success, it shuts down the
     * pool and reports an error. With three images and one failure, there are two successes and
     * three finished, so the error fires on the third report.
     */
    private void updateFinishedNum(boolean printLog) {
        synchronized (mFinishedNum) {
            if (printLog) TConstants.printTag("上传结果失败...");
            mFinishedNum++;
            if (mFinishedNum == imgAllNum && !updateSuccess) {
                TConstants.printTag("上传失败。。。。完成！！！");
                if (mExecutorService != null)
                    mExecutorService.shutdown();
                callBackOnError("上传失败");
            }
        }
    }

    /**
     * Builds the server request from the stored addresses and the text fields taken from the start
     * intent.
     */
    public void uploadAllMsgReq() {

        if (mAliyunFileHashMap != null && mAliyunFileHashMap.size() > 0) {
            Object[] key = mAliyunFileHashMap.keySet().toArray();
            // HashMap keys have no order, so sorting the positions restores input order: keys
            // {2,0,1} yield the addresses of images 0, 1 and 2.
            Arrays.sort(key);
            for (int i = 0; i < key.length; i++) {
                updatePath.add(mAliyunFileHashMap.get(key[i]));
            }
        }

        String url = HttpClentLinkNet.getInstants().getUploadPathUrl();
        String images = updatePath.toString();
        // ArrayList.toString gives "[a, b]", so removing the brackets leaves a list separated by
        // comma and space, such as "a, b".
        images = images.substring(1, images.length() - 1);

        TConstants.printTag("上传到后台Url：" + url);
        TConstants.printTag("上传到后台的地址合集：个数：" + updatePath.size() + "   合集: " + images);

        AjaxParams params = new AjaxParams();
        params.put("user_id", user_id);
        params.put("weidian_id", weidian_id);
        params.put("goods_id", goods_id);
        params.put("title", title);
        params.put("des", desc);
        params.put("material_id", material_id);
        params.put("images", images);
        TConstants.printTag("上传到后台的参数：" +
                "user_id : " + user_id +
                " weidian_id : " + weidian_id +
                " goods_id : " + goods_id +
                " title : " + title +
                " des : " + desc);

        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                if (t != null) {
                    String s = String.valueOf(t);
                    TConstants.printTest("素材最终上传返回: " + s);
                    // Parsing turns the response text into a map, whose status_code handlerUpload
                    // then checks.
                    handlerUpload(UploadParseDataUtil.parseUploadAllBackData(s));
                } else {
                    callBackOnError("上传失败");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                callBackOnError("上传失败");
                stopSelf();
            }
        });
    }

    /**
     * Status "200" reports success with the server's msg; any other value reports show_msg as the
     * error. In both cases the service stops.
     */
    public void handlerUpload(HashMap<String, String> retMap) {
        if ("200".equals(retMap.get("status_code"))) {
            TConstants.printTag("上传到后台成功...");
            if (mExecutorService != null)
                mExecutorService.shutdown();
            callBackOnSuccess(retMap.get("msg"));
        } else {
            TConstants.printResponseError("UploadService: handlerUpload() : ", retMap);
            callBackOnError(retMap.get("show_msg"));
        }
        stopSelf();
    }

    /**
     * Created on the main thread, so every result is handled there one at a time, which keeps the
     * counters and downIndex consistent. It holds the service weakly, and a message arriving after
     * the reference is cleared is dropped.
     */
    class UpdateHandler extends Handler {
        WeakReference<AliyunUploadMaoXiuService> mService;

        UpdateHandler(AliyunUploadMaoXiuService service) {
            mService = new WeakReference<AliyunUploadMaoXiuService>(service);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            AliyunUploadMaoXiuService theService = mService.get();
            if (theService != null) {
                switch (msg.what) {
                    case HANDLE_MESSAGE_UPLOAD_SUCCESS:
                        // A success counts both as a success and as a finished image, and then the
                        // next image is released.
                        int position = msg.arg1;
                        String aliyunFileName = (String) msg.obj;
                        theService.updateSuccessNum(position, aliyunFileName);
                        theService.updateFinishedNum(false);
                        theService.updateDownIndex();
                        break;

                    case HANDLE_MESSAGE_UPLOAD_FAILED:
                        // imgAllNum is zero only when the list was empty or the signature request
                        // failed, so the failure ends the batch at once.
                        if(theService.imgAllNum == 0){
                            if (theService.mExecutorService != null)
                                theService.mExecutorService.shutdown();
                            theService.callBackOnError("上传失败");
                        }else{
                            // A single image failed. It counts as finished, and the next image is
                            // still released, so the batch runs to its end.
                            theService.updateFinishedNum(true);
                            theService.updateDownIndex();
                        }
                        break;

                    // Code 111 reports an error without touching the counters.
                    case 111:
                        theService.callBackOnError("上传失败");
                        break;
                }
            }
        }
    }

    /**
     * Waits for its turn, then either uploads one image or passes through an existing address, and
     * posts a success or failure to its batch's handler, which moves the chain on.
     */
    private class UploadTask1 implements Callable<String> {
        // The handler of the batch this task belongs to, so a replaced batch posts nowhere.
        private final UpdateHandler mUploadHandler = AliyunUploadMaoXiuService.this.mUploadHandler;
        private String item;
        private int position;
        private CountDownLatch cdl;

        public UploadTask1(String item, int position, CountDownLatch downLatch) {
            this.item = item;
            this.position = position;
            this.cdl = downLatch;
        }

        @Override
        public String call() throws Exception {
            // Blocks until updateDownIndex opens this task's latch. shutdownNow interrupts the
            // wait, which ends the task with an exception and posts no message.
            cdl.await();

            // If the pool is shut down, the task reports a failure instead of uploading.
            if (!mExecutorService.isShutdown()) {
                // An item that starts with "http" is taken as already stored and reported as a
                // success with its own address, without any upload.
                if (item.startsWith("http")) {
                    Message msg = mUploadHandler.obtainMessage(HANDLE_MESSAGE_UPLOAD_SUCCESS);
                    msg.obj = item;
                    msg.arg1 = position;
                    mUploadHandler.sendMessage(msg);
                } else {
                    TConstants.printTag("上传猫秀：index: " + position + " String : " + item);
                    File file = new File(item);
                    if (!file.exists()) {
                        mUploadHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_FAILED);
                    } else {
                        // The same generated name goes into the upload key under mAliyunImagePath
                        // and into the reported address under saveImagePath.
                        String imageName = System.nanoTime() + ".jpg";
                        PostResponse postResponse =
                                JsonFuncMgr.getInstance().avatarUpload(file, UploadTools.getUploadParams(mAliyunImagePath + imageName));
                        if (postResponse != null) {
                            // A missing or empty location in the response counts as a failure.
                            if (postResponse.getLocation() == null || StringUtils.isEmpty(postResponse.getLocation())) {
                                mUploadHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_FAILED);
                            } else {
                                Message msg = mUploadHandler.obtainMessage(HANDLE_MESSAGE_UPLOAD_SUCCESS);
                                msg.obj = saveImagePath + imageName;
                                msg.arg1 = position;
                                mUploadHandler.sendMessage(msg);
                            }
                        } else {
                            mUploadHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_FAILED);
                        }
                    }
                }
            } else {
                mUploadHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_FAILED);
                TConstants.printTag("mExecutorService is ShutDown...");
            }
            return null;
        }
    }

    /**
     * Optional listener set through setCallback; every outcome also goes out as a broadcast.
     */
    public interface Callback {
        void onError(String msg);

        void onSuccess(String msg);
    }

    /**
     * Gives a bound client the running service instance.
     */
    public class MyBinder extends Binder {
        public AliyunUploadMaoXiuService getService() {
            return AliyunUploadMaoXiuService.this;
        }
    }

    /**
     * Reports an error to the listener, if one is set, and as a broadcast on
     * com.dorberix.cn.upload with type "2", then stops the service.
     */
    private void callBackOnError(String msg) {
        if (mCallback != null) {
            mCallback.onError(msg);
        }
        Intent intent = new Intent("com.dorberix.cn.upload");
        intent.putExtra("msg", msg);
        intent.putExtra("type", "2");
        sendBroadcast(intent);
        stopSelf();
    }

    /**
     * Works like callBackOnError but with type "1", which marks success.
     */
    private void callBackOnSuccess(String msg) {
        if (mCallback != null) {
            mCallback.onSuccess(msg);
        }
        Intent intent = new Intent("com.dorberix.cn.upload");
        intent.putExtra("msg", msg);
        intent.putExtra("type", "1");
        sendBroadcast(intent);
        stopSelf();
    }
}
