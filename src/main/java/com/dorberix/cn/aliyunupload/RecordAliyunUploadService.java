/*
 * Uploads the media of one recorded lesson and then reports the lesson to the server. On bind it
 * reads the items for the given record id on a background task, asks UploadTools for an upload
 * signature, and then submits each image or voice item to a fixed thread pool while counting text
 * items as done at once. Each upload task reports its stored location and item index to a
 * main-thread handler. The handler bumps the shared success counter and fills the
 * index-to-location map. When every item has succeeded, the items are sent as a JSON array and the
 * bound client learns the outcome through the Callback set with setCallback.
 */
package com.dorberix.cn.aliyunupload;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.record.OperateRecordMessageToDB;
import com.dorberix.cn.record.RecordItem;
import com.dorberix.cn.record.UploadRecordItem;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.User;
import com.dorberix.cn.util.UtilJson;
import com.google.gson.Gson;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.json.PostResponse;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * oss上传的Service
 *
 * */
public class RecordAliyunUploadService extends Service {
    /**
     * Static, so one OSS service object is shared by every instance; asyncUpload resolves its
     * bucket from it on each call.
     */
    public static OSSService mOssService = OSSServiceProvider.getService();
    private OSSBucket mBucket;

    public final static String TYPE_CONTENT_TEXT = "text";
    public final static String TYPE_CONTENT_IMAGE = "image";
    public final static String TYPE_CONTENT_VOICE = "voice";

    /** 保存录音等文件的路径*/
    public final static String SAVE_RECORD_BASE_PATH = "/dorberix/record/";
    /**
     * Caps concurrent uploads at ten; further submitted tasks wait in the pool's queue.
     */
    private final static int FIXED_THREAD_COUNT = 10;
    /** 文件上传最大重试次数*/
    public final static int MAX_RETRY_COUNT = 3;

    public final static int HANDLE_MESSAGE_UPLOAD_SUCCESS = 1;
    /**
     * Evaluates to 2, keeping the two message codes distinct.
     */
    public final static int HANDLE_MESSAGE_UPLOAD_FAILED = HANDLE_MESSAGE_UPLOAD_SUCCESS + 1;
    /**
     * Prefix for the remote folders that onBind builds; each folder adds the record name and a
     * timestamp.
     */
    private final static String KEJIAN_FILE_PATH_BASE = "http://media.example/upload/kejian/";

    private ArrayList<RecordItem> mRecordItems;          // 录制课件所有的信息
    private ExecutorService mExecutorService;           // 线程池管理用于管理上传的线程
    /**
     * Counts items that ended in success, text items included; the run is complete when it equals
     * mRecordCount.
     */
    private Integer mSuccessNum = 0;
    private Integer mFinishedNum = 0;
    /**
     * Set only by initRecordItem and left at 0 when there is no record id.
     */
    private int mRecordCount;
    private String mAliyunImagePath;
    private String mAliyunVoicePath;
    /**
     * Maps an item's index in mRecordItems to its remote location, with null for text items. It is
     * created in uploadRecordFile, which must run before any success is recorded.
     */
    private HashMap<Integer, String> mAliyunFileHashMap;
    /** 取消上传标志位*/
    private boolean mCancelFlag = false;
    private Callback mCallback;
    private String mRecordName;
    private String mRecordTime;
    private String recordId;
    private String mBucketName = "media-bucket";

    /**
     * Built with no Looper argument, so it uses the looper of the thread that creates the service,
     * the main thread. Message handling, and so the counter updates it makes, run one at a time
     * there.
     */
    private Handler mUploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int msg_what = msg.what;
            switch (msg_what) {
                case HANDLE_MESSAGE_UPLOAD_SUCCESS:
                    int position = msg.arg1;
                    String aliyunFileName = (String) msg.obj;
                    updateSuccessNum(position, aliyunFileName);
                    updateFinishedNum();
                    break;
                case HANDLE_MESSAGE_UPLOAD_FAILED:
                    // After shutdown the pool takes no new tasks, and queued tasks return at once
                    // because call() checks isShutdown. Each failure message reaches onError, so
                    // several failing tasks give several error calls.
                    mExecutorService.shutdown();
                    if (mCallback != null) {
                        mCallback.onError("上传失败，请重试！");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        TConstants.printLogD(RecordAliyunUploadService.class.getSimpleName(), "onBind", "intent = " + intent);
        // A fresh list on each bind, so items from an earlier bind are not mixed in.
        mRecordItems = new ArrayList<>();
        if (intent != null) {

            recordId = intent.getStringExtra("record_id");
            mRecordName = intent.getStringExtra("record_name");
            mRecordTime = intent.getStringExtra("record_time");


            // Both remote folders share this one timestamp, so a lesson's images and voices sit
            // under the same name_timestamp parent and a new bind writes to new folders.
            long currentTime = System.currentTimeMillis();
            Date date = new Date(currentTime);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINESE);
            String dateStr = sdf.format(date);
            mAliyunImagePath = KEJIAN_FILE_PATH_BASE + mRecordName + "_" + dateStr + "/image/";
            mAliyunVoicePath = KEJIAN_FILE_PATH_BASE + mRecordName + "_" + dateStr + "/voice/";
            // Without an intent the paths and record id stay null and no read or upload starts.
            new ReadRecord().execute();

        }
        // The binder is returned even without an intent, so the client can still call setCallback.
        return new MyBinder();
    }

    /**
     * Lets a client in the same process reach the service to register its Callback.
     */
    public class MyBinder extends Binder {
        public RecordAliyunUploadService getService() {
            return RecordAliyunUploadService.this;
        }
    }

    public interface Callback {
        void onSuccess(String successMsg);
        void onError(String errorMsg);
    }

    /**
     * Reads the database off the main thread, then requests the signature from onPostExecute,
     * which runs on the main thread after the read.
     */
    private class ReadRecord extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            initRecordItem();
            return null ;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

        // 上传课件
        UploadTools.sendGetAliUploadSignature(RecordAliyunUploadService.this, new UploadTools.CallBack() {
            @Override
            public void onSuccess() {
                // Uploads start only once the signature request succeeds. A failed request is
                // routed through the handler as an ordinary upload failure.
                uploadRecordFile();
            }

            @Override
            public void onFailed() {
                mUploadHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_FAILED);
            }
        });
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Called from uploadRecordFile for text items and from the handler for uploads. Example: three
     * items, one text and two images. The text item makes the count 1 during the loop, the two
     * handler successes bring it to 3, and that third call sends the request.
     */
    private void updateSuccessNum(int position, String aliyunFileName) {
        synchronized (mSuccessNum) {
            mSuccessNum++;
            mAliyunFileHashMap.put(position, aliyunFileName);
            TConstants.printLogD(RecordAliyunUploadService.class.getSimpleName(), "updateSuccessNum", "mSuccessNum = " + mSuccessNum + ", mRecordCount = " + mRecordCount
            + ", mCancelFlag = " + mCancelFlag + ", fileName = " + aliyunFileName);
            LogUtil.getInstants(RecordAliyunUploadService.this).writeCommonLog(RecordAliyunUploadService.class.getSimpleName(), "updateSuccessNum", "mSuccessNum = " + mSuccessNum + ", mRecordCount = " + mRecordCount
                    + ", mCancelFlag = " + mCancelFlag+ ", fileName = " + aliyunFileName);
            // With an empty item list this is never reached, so no request is sent and no callback
            // fires.
            if (mSuccessNum == mRecordCount && !mCancelFlag) {
                // 发送上传课件请求到服务器
                sendUploadRecordReq();
            }
        }
    }

    private void updateFinishedNum() {
        // The counter here is read only by these log lines; no decision depends on it.
        synchronized (mFinishedNum) {
            mFinishedNum++;
            TConstants.printLogD(RecordAliyunUploadService.class.getSimpleName(), "updateFinishedNum", "mFinishedNum = " + mFinishedNum + ", mRecordCount = " + mRecordCount + ", mCancelFlag = " + mCancelFlag);
            LogUtil.getInstants(RecordAliyunUploadService.this).writeCommonLog(RecordAliyunUploadService.class.getSimpleName(), "updateFinishedNum", "mFinishedNum = " + mFinishedNum + ", mRecordCount = " + mRecordCount + ", mCancelFlag = " + mCancelFlag);
        }
    }

    /**
     * The callback may be null or set late; every call site checks it before use.
     */
    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * 初始化录制课程的相关信息
      */
    private void initRecordItem() {
        // Leaves the list empty and mRecordCount at 0.
        if(recordId == null) {
            TConstants.printTag("课件id为空...");
            return ;
        }
        // The order returned here fixes each item's index, and that index is the key used by the
        // map and the JSON array.
        mRecordItems.addAll(OperateRecordMessageToDB.getRecordForId(RecordAliyunUploadService.this, recordId));
        mRecordCount = mRecordItems.size();
        for (RecordItem recordItem: mRecordItems) {
            TConstants.printTag("课件内容：" + recordItem.toString());
        }
    }

    /**
     * 上传录制课程到oss上面
     * */
    private void uploadRecordFile() {
        // Map and pool are rebuilt for each run, so locations from an earlier run are dropped.
        mAliyunFileHashMap = new HashMap<>();
        mExecutorService = Executors.newFixedThreadPool(FIXED_THREAD_COUNT);
        try {
            // An item whose type is none of the three is neither uploaded nor counted, so
            // mSuccessNum cannot reach mRecordCount in that run.
            for (int i = 0; i < mRecordItems.size(); i++) {
                String type = mRecordItems.get(i).getContentType();
                if (TYPE_CONTENT_TEXT.equals(type)) {
                    // 文本文件不上传
                    updateSuccessNum(i, null);
                    updateFinishedNum();
                } else if (TYPE_CONTENT_IMAGE.equals(type) || TYPE_CONTENT_VOICE.equals(type)) {
                    // The returned Future is not kept. Results travel only through handler
                    // messages carrying the index i.
                    mExecutorService.submit(new UploadTask(mRecordItems.get(i), i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            TConstants.printLogD(RecordAliyunUploadService.class.getSimpleName(), "uploadRecordFile", "exception = " + e.getMessage());
            LogUtil.getInstants(this).writeCommonLog(RecordAliyunUploadService.class.getSimpleName(), "uploadRecordFile", "occur exception = " + e.getMessage());
            if (mCallback != null) {
                mCallback.onError("上传课件失败, 请重新上传");
            }
        }
    }

    /**
     * 所有课件内容上传成功之后, 将课件内容(文本、图片路径、录音路径)发送到服务器
     * */
    private void sendUploadRecordReq() {
        JSONArray contentJsonArray = new JSONArray();
        Gson gson = new Gson();
        // One JSON object per item in list order, so the server receives items in database order.
        for (int i = 0; i < mRecordItems.size(); i++) {
            RecordItem item = mRecordItems.get(i);
            UploadRecordItem uploadItem = new UploadRecordItem();
            uploadItem.setId(String.valueOf(item.getId()));
            uploadItem.setContentType(item.getContentType());
            String type = item.getContentType();
            if (TYPE_CONTENT_TEXT.equals(type)) {
                uploadItem.setTextContent(item.getMsgText());
            } else if (TYPE_CONTENT_IMAGE.equals(type)) {
                // Looks up by list index the location the upload task reported for this item.
                uploadItem.setAliyunImagePath(mAliyunFileHashMap.get(i));
            } else if (TYPE_CONTENT_VOICE.equals(type)) {
                uploadItem.setAliyunVoicePath(mAliyunFileHashMap.get(i));
                uploadItem.setVoiceTime(String.valueOf(item.getVoiceTime()));
            }
            // Gson output is reparsed into a JSONObject. An item that fails to parse is dropped,
            // leaving the array shorter than the list.
            String jsonStr = gson.toJson(uploadItem);
            try {
                JSONObject contentJsonObject = new JSONObject(jsonStr);
                contentJsonArray.put(contentJsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        TConstants.printLogD(RecordAliyunUploadService.class.getSimpleName(), "sendUploadRecordReq", "contentJsonArray = " + contentJsonArray);
        String userId = SharePreferenceDataUtil.getSharedStringData(getApplicationContext(), "user_id");
        AjaxParams params = new AjaxParams();
        params.put("user_id", userId);
        params.put("name", mRecordName);
        params.put("user_name", User.getInstance().getNick_name(RecordAliyunUploadService.this));

        // JSONArray.toString writes "/" as "\/"; the regex matches a backslash before a slash and
        // removes it, so "a\/b" becomes "a/b" and URLs are sent unescaped.
        String contentJsonStr = contentJsonArray.toString().replaceAll("\\\\/", "/");
        TConstants.printLogD(RecordAliyunUploadService.class.getSimpleName(), "sendUploadRecordReq", "contentJsonStr = " + contentJsonStr);
        params.put("upload_files", contentJsonStr);
        String url = HttpClentLinkNet.getInstants().getUploadCourseUrl();
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Get2(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object object) {
                // A null response produces no callback at all.
                if(object != null) {
                    TConstants.printLogD(RecordAliyunUploadService.class.getSimpleName(), "onSuccess", "jsonStr = " + object);
                    LogUtil.getInstants(getApplicationContext()).writeCommonLog(RecordAliyunUploadService.class.getSimpleName(), "onFailure", "jsonStr = " + object);
                    String jsonStr = object.toString();
                    HashMap<String, String> statusMap = new HashMap<String, String>();
                    UtilJson.parseJsonStatus(jsonStr, statusMap);
                    // The status code is compared as a string; only "200" counts as success, and
                    // its "msg" is handed to the client.
                    if ("200".equals(statusMap.get("status_code"))) {
                        // 课件上传成功
                        if (mCallback != null) {
                            mCallback.onSuccess(statusMap.get("msg"));
                        }
                    } else {
                        String errorMsg = statusMap.get("show_msg");
                        // Falls back to a fixed message when the server gives no show_msg.
                        if (errorMsg == null || StringUtils.isEmpty(errorMsg)) {
                            errorMsg = "上传失败, 请重试";
                        }
                        if (mCallback != null) {
                            mCallback.onError(errorMsg);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                TConstants.printLogD(RecordAliyunUploadService.class.getSimpleName(), "onFailure", "onFailure = " + strMsg);
                LogUtil.getInstants(getApplicationContext()).writeCommonLog(RecordAliyunUploadService.class.getSimpleName(), "onFailure", "onFailure = " + strMsg);
                if (mCallback != null) {
                    mCallback.onError("上传失败, 请重试");
                }
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    private void uploadImageToAliyun() {

    }

    private void uploadVoiceToAliyun() {

    }

    /**
     * One task per image or voice item. It always returns null and reports its outcome through
     * handler messages tagged with the item's position.
     */
    private class UploadTask implements Callable<String> {
        private RecordItem item;
        private int position;

        public UploadTask(RecordItem item, int pos) {
            this.item = item;
            position = pos;
        }
        @Override
        public String call() throws Exception {
            // Tasks still queued when a failure shut the pool down skip the upload entirely.
            if (!mExecutorService.isShutdown()) {
                String type = item.getContentType();
                TConstants.printLogD(RecordAliyunUploadService.class.getSimpleName(), "UploadTask -> call" , "type = " + type);
                if (TYPE_CONTENT_IMAGE.equals(type)) {
                    // 上传图片
                    String imageFilePath = item.getMsgImg();
                    // The remote name is the last segment of the local path. For example,
                    // "/sdcard/dorberix/record/a.jpg" is stored as mAliyunImagePath + "a.jpg".
                    String imageName = Uri.parse(imageFilePath).getLastPathSegment();
                    File file = new File(imageFilePath);
                    // A missing local image counts as a failed upload.
                    if (!file.exists()) {
                        mUploadHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_FAILED);
                    } else {
                        // Uploads the file with parameters built for its remote path; the location
                        // in the response becomes the item's stored URL.
                        PostResponse postResponse = JsonFuncMgr.getInstance().avatarUpload(file,UploadTools.getUploadParams(mAliyunImagePath+imageName));
                        if (postResponse != null) {
                            // A response without a location, or with an empty one, is treated as a
                            // failure.
                            if (postResponse.getLocation() != null && !StringUtils.isEmpty(postResponse.getLocation())) {
                                // The success message carries the index in arg1 and the location
                                // in obj, which handleMessage reads back.
                                Message msg = mUploadHandler.obtainMessage(HANDLE_MESSAGE_UPLOAD_SUCCESS);
                                msg.obj = postResponse.getLocation();
                                msg.arg1 = position;
                                Log.d("uploader", "[onSuccess] -  upload success!, fileUrl = " + postResponse.getLocation());
                                mUploadHandler.sendMessage(msg);
                            } else {
                                mUploadHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_FAILED);
                            }
                        } else {
                            mUploadHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_FAILED);
                        }
                    }
                } else if (TYPE_CONTENT_VOICE.equals(type)) {
                    // 语音文件上传
                    String voiceFilePath = item.getMsgVoice();
                    TConstants.printLogD(RecordAliyunUploadService.class.getSimpleName(), "UploadTask -> call" , "voiceFilePath = " + voiceFilePath);
                    File file = new File(voiceFilePath);
                    // This branch posts its own message to the handler, so onError runs on the main
                    // thread as the other results do. It stops the pool directly.
                    if (!file.exists()) {
                        TConstants.printLogD(RecordAliyunUploadService.class.getSimpleName(), "UploadTask -> call" , "录音文件不存在");
                        mUploadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mCallback != null) {
                                    mCallback.onError("录音文件不存在, 无法上传");
                                }
                            }
                        });
                        // Called from a worker thread. Queued tasks will return without uploading,
                        // and running ones finish.
                        mExecutorService.shutdown();
                    } else {
                        String voiceName = Uri.parse(voiceFilePath).getLastPathSegment();
                        // Same flow as the image branch, using the voice folder and the item's
                        // voice path.
                        PostResponse postResponse = JsonFuncMgr.getInstance().avatarUpload(file,UploadTools.getUploadParams(mAliyunVoicePath+voiceName));
                        if (postResponse != null) {
                            if (postResponse.getLocation() != null && !StringUtils.isEmpty(postResponse.getLocation())) {
                                Message msg = mUploadHandler.obtainMessage(HANDLE_MESSAGE_UPLOAD_SUCCESS);
                                msg.obj = postResponse.getLocation();
                                msg.arg1 = position;
                                Log.d("uploader", "[onSuccess] -  upload success!, fileUrl = " + postResponse.getLocation());
                                mUploadHandler.sendMessage(msg);
                            } else {
                                mUploadHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_FAILED);
                            }
                        } else {
                            mUploadHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_FAILED);
                        }
                    }
                }
            }
            // The return value carries nothing; all results go through mUploadHandler.
            return null;
        }
    }

    /**
     * oss上传文件
     * @param data 文件内容
     * @param name 文件在oss上的路径名字
     * @param position 课件条目的位置, 用于成功、失败的回调
     * */
    public void asyncUpload(final byte[] data, final String name, final int position) {
        // Uploads raw bytes to the bucket under the given object name. It reports the same success
        // and failure messages as UploadTask, so a result reaches the handler and counters in the
        // same way.
        mBucket = mOssService.getOssBucket(mBucketName);
        Log.d("uploader", "[asyncUpload] - position =  " + position);
        final OSSData ossData = mOssService.getOssData(mBucket, name);
        ossData.setData(data, "");
        ossData.enableUploadCheckMd5sum();   // 设置上传校验值
        ossData.uploadInBackground(new SaveCallback() {
            @Override
            public void onSuccess(String objectKey) {
                // A reported success without a resource URL still counts as a failure, because the
                // map needs a location.
                if (ossData.getResourceURL() == null || StringUtils.isEmpty(ossData.getResourceURL())) {
                    mUploadHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_FAILED);
                } else {
                    Message msg = mUploadHandler.obtainMessage(HANDLE_MESSAGE_UPLOAD_SUCCESS);
                    msg.obj = ossData.getResourceURL();
                    msg.arg1 = position;
                    Log.d("uploader", "[onSuccess] - " + objectKey + " upload success!, fileUrl = " + ossData.getResourceURL());
                    mUploadHandler.sendMessage(msg);
                }
            }

            @Override
            public void onProgress(String objectKey, int byteCount, int totalSize) {
            }

            @Override
            public void onFailure(String objectKey, OSSException ossException) {
                Log.e("uploader", "[onFailure] - upload " + objectKey + " failed!\n" + ossException.toString());
                // The retry count is stored on the RecordItem and survives across attempts.
                // Starting from 0, it allows up to four attempts: the first plus three retries
                // with the same data and name.
                int retryCount = mRecordItems.get(position).getRetryCount();
                if (retryCount < MAX_RETRY_COUNT) {
                    mRecordItems.get(position).setRetryCount(retryCount + 1);
                    // 进行重试上传
                    asyncUpload(data, name, position);
                } else {
                    // Once retries are used up, one failure message stops the pool and reaches
                    // onError.
                    mUploadHandler.sendEmptyMessage(HANDLE_MESSAGE_UPLOAD_FAILED);
                }
            }
        });
    }

}
