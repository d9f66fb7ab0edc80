/*
 * Runs one bound upload at a time that publishes either a picture post or a show post sent by a
 * client through a Messenger. A MSG_SEND message carries the item, and the handler saves a local
 * draft row when the item is new. sending() then counts the images still to upload and fetches the
 * upload form fields when any are needed. UploadTask uploads those images one by one, and
 * sendForPicture or sendForShow posts the item. Each stage records its state in shared fields,
 * mirrors it into the local UserShow row when currentSendID is positive, and reports it to the
 * last querying client through sendQueryBack. Network results are observed on the main thread,
 * where AsyncTask results and this service's handler messages also arrive, so the fields are used
 * from one thread without locks.
 */
package com.calretix.talk.v2.upload;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.calretix.library.base.MResponse;
import com.calretix.library.base.RunTimeData;
import com.calretix.library.http.BaseNetWork;
import com.calretix.library.http.BaseObserver;
import com.calretix.library.logutils.LogUtil;
import com.calretix.library.model.MOssConfig;
import com.calretix.talk.greendao.GreedDaoManager;
import com.calretix.talk.greendao.SharePreferenceGreedDaoUtil;
import com.calretix.talk.greendao.UserShow;
import com.calretix.talk.init.AppInitData;
import com.calretix.talk.init.LoginHelper;
import com.calretix.talk.json.HttpClientUploadManager;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.json.PostResponse;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.v2.api.TalkNetWork;
import com.calretix.talk.v2.model.MPicturesItemBean;
import com.calretix.talk.v2.model.MShowItemBean;
import com.calretix.talk.v2.model.pictures.CPictures;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Clients reach it only through the binder returned by onBind.
 */
public class UploadService extends Service {

    /**
     * Upload form fields built from the fetched config. The same map is reused for every image,
     * and its "key" entry is replaced before each UploadTask starts.
     */
    private HashMap<String, String> params;
    /**
     * True from setSendStart until a failure helper or setSendSuccessTwoStep clears it. While it
     * is true, a new MSG_SEND gets a "sending" reply and its item is dropped.
     */
    private boolean doesSending = false;
    /**
     * Number of images with type 0 when sending() began; it is the divisor of the progress value
     * reported to clients.
     */
    private int totalCount = 0;
    /**
     * Images uploaded in this run, raised once per successful UploadTask. Progress is this count
     * divided by totalCount, so 3 of 4 reports 0.75.
     */
    private int currentSenfImgCount = 0;
    /**
     * Set by setSendSuccessOneStep once the server accepts the item, so that sendQueryBack
     * attaches the published data. Failure helpers and onUploadFinish clear it.
     */
    private boolean doesSuccess = false;
    /**
     * Primary key of the local UserShow row for this item, or -1 when there is none. The
     * persistence helpers touch the database only when it is positive.
     */
    private long currentSendID = -1;
    /**
     * Id returned by the server after publishing, parsed from look_id or material_id. It stays -1
     * until then and is reset by onUploadFinish.
     */
    private int currentSendServerID = -1;
    /**
     * Tells the client whether the publish updated an item that already had a server id. It is set
     * in setSendStart and again on server success in the branches without a local row.
     */
    private boolean doesSendForModify = false;
    /**
     * Every later step picks mPictures or mShow by this flag, so it must match the object
     * received.
     */
    private boolean doesPictures = true;//发看图购还是喵秀
    /**
     * Server-supplied failure text, passed to the client as sendErrorTrueMsg. It stays empty
     * unless a server rejection carried a message.
     */
    private String sendErrorMsg = "";
    /**
     * The item being sent. The handler sets one of mPictures and mShow and nulls the other, and
     * onUploadFinish nulls both, so later reports give doesDoUpload false.
     */
    private CPictures mPictures;
    private MShowItemBean mShow;
    private static final String TAG = "DIM";

    /**
     * Values of Message.what. Replies reuse the same code, so the client can tell a send
     * acknowledgement from a status report.
     */
    public static final int MSG_SEND = 0x01;
    public static final int MSG_QUERY = 0x02;

    /**
     * Messenger of the last client that sent MSG_QUERY. sendQueryBack sends nothing while it is
     * null, and MSG_SEND clears it, so a client must query again after each send to receive
     * progress.
     */
    private Messenger clientQuery;

    /**
     * Built in a field initializer with no Looper argument, so it runs on the looper of the thread
     * that creates the service, which for a Service is the main thread.
     */
    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEND:
                    clientQuery = null;
                    LogUtil.i(TAG, "thanks,Service had receiver message from client! --- SEND");
                    // 获取客户端上的Messenger
                    Messenger client = msg.replyTo;
                    // 发送数据
                    Message replyMsg = Message.obtain(null, MSG_SEND);
                    // A second send while one is running is refused. The client gets status
                    // "sending", and the running upload's fields stay untouched.
                    if (doesSending) {
                        Bundle bundle = new Bundle();
                        bundle.putString("status", "sending");
                        bundle.putString("reply", "当前有正在上传的 ---> ");
                        replyMsg.setData(bundle);
                        try {
                            client.send(replyMsg);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    // The flag defaults to true, so a message without "doespic" is treated as a
                    // picture post and its "data" is cast to CPictures.
                    doesPictures = msg.getData().getBoolean("doespic", true);
                    if (doesPictures) {
                        mPictures = (CPictures) msg.getData().getSerializable("data");
                        mShow = null;
                    } else {
                        mShow = (MShowItemBean) msg.getData().getSerializable("data");
                        mPictures = null;
                    }
                    // A positive currentSendID names an existing local draft to resend; -1 means
                    // none was given.
                    currentSendID = msg.getData().getLong("currentSendID", -1);

                    if (mPictures != null) {
                        LogUtil.d(TAG, "xxxx = " + mPictures.getTitle());
                        //没ID但是没有存过
                        if (TextUtils.isEmpty(mPictures.getId()) && currentSendID == -1) {
                            // A new item with neither a server id nor a local row is saved first,
                            // and the returned key becomes currentSendID so later steps can update
                            // that row. An item with a server id and no row keeps -1, which
                            // setSendStart reads as a modification.
                            currentSendID = GreedDaoManager.getInstance().setUserPicture(mPictures);
                        }
                        LogUtil.d(TAG, "当前存储的对象的ID = " + currentSendID);
                        LogUtil.d(TAG, "当前存储的对象的ID = " + mPictures.getId());
                        Bundle bundle = new Bundle();
                        // The "start" reply carries the local id, so the client can match later
                        // reports (their sendID) to this item.
                        bundle.putString("status", "start");
                        bundle.putString("reply", "start ---> " + currentSendID);
                        replyMsg.setData(bundle);
                        try {
                            client.send(replyMsg);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        // sending() updates the database and starts network work; the results
                        // arrive in later callbacks, so handleMessage returns quickly.
                        sending();
                    } else {
                        if (mShow != null) {
                            LogUtil.d(TAG, "xxxx = " + mShow.getDescription());
                            //没ID但是没有存过
                            if (TextUtils.isEmpty(mShow.getMaterial_id()) && currentSendID == -1) {
                                // Same draft rule as the picture branch, keyed on the show's
                                // material id.
                                currentSendID = GreedDaoManager.getInstance().setUserShow(mShow);
                            }
                            LogUtil.d(TAG, "当前存储的对象的ID = " + currentSendID);
                            LogUtil.d(TAG, "当前存储的对象的ID = " + mShow.getMaterial_id());
                            Bundle bundle = new Bundle();
                            bundle.putString("status", "start");
                            bundle.putString("reply", "start ---> " + currentSendID);
                            replyMsg.setData(bundle);
                            try {
                                client.send(replyMsg);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            sending();
                        } else {
                            // Reached when "data" is missing or null. The client gets "error" and
                            // no upload starts, although doesPictures and currentSendID have
                            // already been overwritten.
                            Bundle bundle = new Bundle();
                            bundle.putString("status", "error");
                            bundle.putString("reply", "error ---> ");
                            replyMsg.setData(bundle);
                            try {
                                client.send(replyMsg);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case MSG_QUERY:
                    LogUtil.i(TAG, "thanks,Service had receiver message from client! --- QUERY");
                    // Remembers this client so that later progress and result reports reach it.
                    clientQuery = msg.replyTo;
                    // The flag is taken from the query only when idle, so a query cannot switch
                    // the mode of a running upload. The flag decides which error text and which
                    // item the reply describes.
                    if (!doesSending) {
                        doesPictures = msg.getData().getBoolean("doespic", true);
                    }
                    // Replies at once with the current state; further replies follow each uploaded
                    // image and the final result.
                    sendQueryBack();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * Wraps the handler. onBind returns its binder, so every client message lands in
     * handleMessage.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler());


    /**
     * Reply the current upload state to the querying client
     */
    private void sendQueryBack() {
        // Reports go only to clientQuery. With no querying client the state is kept in the fields
        // but not sent.
        if (clientQuery != null) {
            Message replyMsgQuery = Message.obtain(null, MSG_QUERY);

            Bundle bundle = new Bundle();
            // The fixed sendErrorMsg text names the item kind for display; the server's own text
            // travels separately as sendErrorTrueMsg.
            if (doesPictures) {
                bundle.putString("sendErrorMsg", "1条看图购发布失败");
                bundle.putBoolean("doesDoUpload", mPictures != null);
                // serverSendID is present only for an item that already has a server id, and
                // Long.parseLong expects that id to be numeric.
                if (mPictures != null && !TextUtils.isEmpty(mPictures.getId())) {
                    bundle.putLong("serverSendID", Long.parseLong(mPictures.getId()));
                }
            } else {
                bundle.putString("sendErrorMsg", "1条喵秀发布失败");
                bundle.putBoolean("doesDoUpload", mShow != null);
                if (mShow != null && !TextUtils.isEmpty(mShow.getMaterial_id())) {
                    bundle.putLong("serverSendID", Long.parseLong(mShow.getMaterial_id()));
                }
            }
            bundle.putString("sendErrorTrueMsg", sendErrorMsg);
            // status is the running flag and result is the success flag. In the success paths this
            // method runs after setSendSuccessOneStep and before setSendSuccessTwoStep, so a
            // success report has both set to true.
            bundle.putBoolean("status", doesSending);
            bundle.putBoolean("result", doesSuccess);
            bundle.putLong("sendID", currentSendID);
            bundle.putString("path", getImageFirst());
            // Converting the count to double first avoids integer division: 1 of 4 images gives
            // 0.25 rather than 0.
            bundle.putDouble("progress", Double.parseDouble(String.valueOf(currentSenfImgCount)) / totalCount);
            bundle.putString("reply", "sending ---> " + currentSendID);
            // A successful picture post becomes a list item built from the server id and the first
            // image, which by now holds the uploaded location. A show post is sent as the item
            // itself, whose material id may have been set from the response.
            if (doesSuccess) {//发布成功
                if (doesPictures) {
                    MPicturesItemBean item = new MPicturesItemBean();
                    LogUtil.d(TAG, "发布成功  currentSendServerID = " + currentSendServerID);
                    item.setId(currentSendServerID);
                    item.setTitle(mPictures.getTitle());
                    item.setIs_like(0);
                    if (mPictures.getImg() != null && mPictures.getImg().size() > 0) {
                        item.setCover_picture(mPictures.getImg().get(0).getImg_url());
                        item.setHigh(mPictures.getImg().get(0).getHigh());
                        item.setWidth(mPictures.getImg().get(0).getWidth());
                    }
                    // Values the server did not return are filled locally: no like, point number
                    // "0", publish time as the current milliseconds, and the current user's name
                    // and face.
                    item.setPoint_number("0");
                    item.setPublish_time(String.valueOf(System.currentTimeMillis()));
                    item.setNick_name(SharePreferenceGreedDaoUtil.getInstance(RunTimeData.getInstance().getmContext()).getCurrentUserName());
                    item.setUser_big_face(SharePreferenceGreedDaoUtil.getInstance(RunTimeData.getInstance().getmContext()).getCurrentUserFace());
                    bundle.putSerializable("data", item);
                    bundle.putBoolean("doesSendForModify", doesSendForModify);
                    bundle.putInt("id", currentSendServerID);
                } else {
                    bundle.putSerializable("data", mShow);
                    bundle.putBoolean("doesSendForModify", doesSendForModify);
                    bundle.putInt("id", currentSendServerID);
                }

            }
            replyMsgQuery.setData(bundle);
            try {
                clientQuery.send(replyMsgQuery);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Get the first image info
     */
    private String getImageFirst() {
        // Returns the first image's address in the current mode, or "" when the item or its list
        // is missing or empty. Before upload this is the local path; afterwards it is the server
        // location.
        if (doesPictures) {
            if (mPictures != null && mPictures.getImg() != null && mPictures.getImg().size() > 0) {
                return mPictures.getImg().get(0).getImg_url();
            }
        } else {
            if (mShow != null && mShow.getImages() != null && mShow.getImages().size() > 0) {
                return mShow.getImages().get(0).getLink_url();
            }
        }
        return "";
    }

    /**
     * 开始上传			Begin upload
     */
    private void sending() {
        // setSendStart must run first, because it marks the run as sending and decides
        // doesSendForModify from currentSendID before any network call.
        setSendStart();
        // Only images with type 0 still need uploading; images with type 1 carry a server address
        // from an earlier run.
        totalCount = getAllNeedUploadImageCount();
        // With nothing to upload, the config fetch is skipped and the item is posted directly, for
        // example on a resend whose three images all have type 1.
        if (totalCount == 0) {
            sendToServer();
            return;
        }
        // Otherwise the upload chain starts once the form fields arrive.
        getOssConfig();
    }

    /**
     * 获取需要上传的图片的总数			Get the total number of images that need to upload
     */
    private int getAllNeedUploadImageCount() {
        // Counts entries with type 0. Picture mode reads getImg() without a null check, so that
        // list must exist there; show mode counts a null or empty list as 0.
        int count = 0;
        if (doesPictures) {
            for (int i = 0; i < mPictures.getImg().size(); i++) {
                if (mPictures.getImg().get(i).getType() == 0) {
                    count++;
                }
            }
        } else {
            if (mShow.getImages() != null && mShow.getImages().size() != 0) {
                for (int i = 0; i < mShow.getImages().size(); i++) {
                    if (mShow.getImages().get(i).getType() == 0) {
                        count++;
                    }
                }
            }
        }
        return count;

    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.i(TAG, "Service is invoke onBind");
        // Every binding client gets the same Messenger, so all clients share one upload state.
        return mMessenger.getBinder();
    }


    /**
     * get the network data of config
     */
    private void getOssConfig() {
        // Fetches the upload form settings on an IO thread and handles them on the main thread. An
        // error or an unsuccessful response fails the whole send, because no image can be uploaded
        // without these settings.
        TalkNetWork.getInstance().getKlmApi().getOSSConfig().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<MResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The failure is persisted and flagged first, then reported while the item is
                // still set, and only then cleared by onUploadFinish.
                setSendFailed();
                sendQueryBack();
                onUploadFinish();
            }

            @Override
            public void onNext(MResponse mResponse) {
                if (mResponse.doesSuccess()) {
                    MOssConfig ossConfig = getOssConfig(mResponse.getData());
                    // A fresh map per run. These four fields form the signed upload form that
                    // every image of this run reuses.
                    params = new HashMap<>();
                    params.put("OSSAccessKeyId", ossConfig.getAccess_id());
                    params.put("policy", ossConfig.getPolicy());
                    params.put("Signature", ossConfig.getSignature());
                    params.put("success_action_status", "201");
                    // Starts at index 0; startSendPic walks forward and skips images that are
                    // already uploaded.
                    startSendPic(0);
                } else {
                    setSendFailed();
                    sendQueryBack();
                    onUploadFinish();
                }
            }
        });
    }

    /**
     * 解析返回值
     */
    private MOssConfig getOssConfig(String json) {
        // Reads the "oss_conf" member of the response data and maps it onto MOssConfig. If parsing
        // throws, the empty instance made here is returned, so the form fields come from its
        // getters.
        MOssConfig oss = new MOssConfig();
        try {
            JSONObject dataJson = new JSONObject(json);
            oss = JsonFuncMgr.getInstance().fromJsonDate(dataJson.get("oss_conf").toString(), oss.getClass());
            LogUtil.d("APP");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return oss;
    }

    /**
     * 获取图片的名字
     */
    private String getPictureName(int index) {
        // Builds the storage key from a mode prefix, the current milliseconds, the user id and the
        // image index. For example, index 2 in picture mode gives
        // look-purchase/app_<millis>_<userId>_2.png.
        return doesPictures ? "look-purchase/app_" + System.currentTimeMillis() + "_" + LoginHelper.getInstance().getmKLMUserId() + "_" + index + ".png" : "weidian/material/maoxiu/app_" + System.currentTimeMillis() + "_" + LoginHelper.getInstance().getmKLMUserId() + "_" + index + ".png";
    }

    /**
     * 开始发送图片最后上传到服务器
     */
    private void startSendPic(int index) {

        // Each call handles one index: it skips to the next index, starts one UploadTask whose
        // onPostExecute calls back here with index + 1, or, past the end, posts the item. Only one
        // upload is in flight at a time, which is why the shared params map can have its key
        // replaced per image.
        LogUtil.d(TAG, "startSendPic index = " + index);
        if (doesPictures) {
            // Past the last index the item is posted, and sendToServer rejects it if any image
            // still has type 0.
            if (index >= mPictures.getImg().size()) {
                sendToServer();
            } else {
                // Skipped images cost no network call, so a resend uploads only the images that
                // are still pending.
                if (mPictures.getImg().get(index).getType() == 1) {//已经上传
                    startSendPic(index + 1);
                } else {
                    // The key is put just before the task starts. The task holds this same map, so
                    // the key set here is the one it sends.
                    params.put("key", getPictureName(index));
                    UploadTask task = new UploadTask(params, BaseNetWork.IP_FOR_CALRETIX_SHOT + "/oss/media-bucket", index);
                    task.execute();
                }
            }
        } else {

            // In show mode a null image list goes straight to posting, which matches the count of
            // 0 from getAllNeedUploadImageCount.
            if (mShow.getImages() == null || index >= mShow.getImages().size()) {
                sendToServer();
            } else {
                if (mShow.getImages().get(index).getType() == 1) {//已经上传
                    startSendPic(index + 1);
                } else {
                    params.put("key", getPictureName(index));
                    UploadTask task = new UploadTask(params, BaseNetWork.IP_FOR_CALRETIX_SHOT + "/oss/media-bucket", index);
                    task.execute();
                }
            }
        }
    }

    /**
     * Sends the local file at filePath with the form fields to host. Any exception propagates to
     * UploadTask, which turns it into a null result.
     */
    public PostResponse avatarUpload(String host, HashMap<String, String> mapParams, String filePath)
            throws Exception {
        return HttpClientUploadManager.upload(host, new File(filePath), mapParams);
    }

    /**
     * Uploads one image off the main thread and continues the chain from onPostExecute, which runs
     * on the main thread.
     */
    protected class UploadTask extends AsyncTask<Object, Integer, PostResponse> {
        private String host;
        private HashMap<String, String> mapParams;
        private int index;
        /**
         * Local path of the image, read when the task is built; the same list entry is later
         * overwritten with the server location.
         */
        private String falePath;

        public UploadTask(HashMap<String, String> mapParams, String host, int index) {
            this.mapParams = mapParams;
            this.host = host;
            this.index = index;
            if (doesPictures) {
                falePath = mPictures.getImg().get(index).getImg_url();
            } else {
                falePath = mShow.getImages().get(index).getLink_url();
            }
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected PostResponse doInBackground(Object... params) {
            // Exceptions are swallowed, so a null result means the upload failed.
            PostResponse imgPesponse = null;
            try {
                LogUtil.d(TAG, "UploadTask index = " + index);
                imgPesponse = avatarUpload(host, mapParams, falePath);
            } catch (Exception e) {
            }
            return imgPesponse;
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            LogUtil.d(TAG, "values == " + values[0]);
        }

        @Override
        protected void onPostExecute(PostResponse response) {
            // A failed image is skipped and keeps type 0. The chain still continues, and the type
            // check in sendForPicture or sendForShow then fails the whole send.
            if (response == null) {
                LogUtil.d(TAG, "图片上传失败。。。。。");
                startSendPic(index + 1);
            } else {
                LogUtil.d(TAG, "上传成功。。。。。");
                LogUtil.d(TAG, "getETag =" + response.getETag());
                LogUtil.d(TAG, "getBucket =" + response.getBucket());
                LogUtil.d(TAG, "getKey =" + response.getKey());
                LogUtil.d(TAG, "getLocation =" + response.getLocation());
                if (doesPictures) {
                    // Replacing the path with the server location and setting type 1 marks the
                    // image as done, so setSendSuccessOne persists it and a retry skips it.
                    mPictures.getImg().get(index).setImg_url(response.getLocation());
                    mPictures.getImg().get(index).setType(1);
                    // Persist the updated item, count it, start the next image, then report; the
                    // report's progress already includes this image.
                    setSendSuccessOne();
                    currentSenfImgCount++;
                    startSendPic(index + 1);
                    sendQueryBack();
                } else {
                    mShow.getImages().get(index).setLink_url(response.getLocation());
                    mShow.getImages().get(index).setType(1);
                    setSendSuccessOne();
                    currentSenfImgCount++;
                    startSendPic(index + 1);
                    sendQueryBack();
                }
            }
        }
    }

    /**
     * 设置发送失败
     */
    private void setSendFailed() {
        // Marks the local row as failed (status 1) with the time in seconds. It keeps any reason
        // already stored and otherwise writes the fixed retry text, then clears both flags so the
        // next MSG_SEND can start.
        if (currentSendID > 0) {
            UserShow userShow = GreedDaoManager.getInstance().getDaoSession().getUserShowDao().load(currentSendID);
            userShow.setUpdate_time(String.valueOf(System.currentTimeMillis() / 1000));
            userShow.setStatus(1);
            if (TextUtils.isEmpty(userShow.getReason())) {
                userShow.setReason("发布超时可点击后重发");
            }
            GreedDaoManager.getInstance().getDaoSession().update(userShow);
        }
        doesSending = false;
        doesSuccess = false;
    }

    /**
     * 设置发送失败
     */
    private void setSendFailedByServer(String reson) {
        // Same as setSendFailed, except that the reason is replaced with the given server text.
        if (currentSendID > 0) {
            UserShow userShow = GreedDaoManager.getInstance().getDaoSession().getUserShowDao().load(currentSendID);
            userShow.setUpdate_time(String.valueOf(System.currentTimeMillis() / 1000));
            userShow.setStatus(1);
            userShow.setReason(reson);
            GreedDaoManager.getInstance().getDaoSession().update(userShow);
        }
        doesSending = false;
        doesSuccess = false;
    }


    /**
     * 设置一步成功
     */
    private void setSendSuccessOneStep() {
        // On server success the local draft row is deleted. doesSuccess makes the next
        // sendQueryBack attach the published data.
        if (currentSendID > 0) {
            UserShow userShow = GreedDaoManager.getInstance().getDaoSession().getUserShowDao().load(currentSendID);
            GreedDaoManager.getInstance().getDaoSession().delete(userShow);
        }
        doesSuccess = true;
    }

    /**
     * 设置两步成功
     */
    private void setSendSuccessTwoStep() {
        // Kept apart from setSendSuccessOneStep so that the success report sent between them still
        // shows status true.
        doesSending = false;
    }

    /**
     * 上传完成
     */
    private void onUploadFinish() {
        // Resets per-run state after a report has been sent. doesSending is not touched here, so
        // callers clear it first through a failure helper or setSendSuccessTwoStep. totalCount and
        // doesPictures keep their last values.
        currentSendID = -1;
        LogUtil.d(TAG, "onUploadFinish  currentSendServerID = " + currentSendServerID);
        currentSendServerID = -1;
        currentSenfImgCount = 0;
        doesSendForModify = false;
        if (mPictures != null) {
            mPictures = null;
        }
        if (mShow != null) {
            mShow = null;
        }
        doesSuccess = false;
        sendErrorMsg = "";
    }

    /**
     * 准备发送数据
     */
    private void setSendStart() {

        // When resending a stored draft, the row goes back to status 0 with a new time in seconds,
        // and the run counts as a new publish.
        if (currentSendID > 0) {
            UserShow userShow = GreedDaoManager.getInstance().getDaoSession().getUserShowDao().load(currentSendID);
            userShow.setUpdate_time(String.valueOf(System.currentTimeMillis() / 1000));
            userShow.setStatus(0);
            GreedDaoManager.getInstance().getDaoSession().update(userShow);
            doesSendForModify = false;
        } else {
            // With no local row, an item that already has a server id is treated as a
            // modification.
            if (doesPictures && !TextUtils.isEmpty(mPictures.getId())) {
                doesSendForModify = true;
            }

            if (!doesPictures && !TextUtils.isEmpty(mShow.getMaterial_id())) {
                doesSendForModify = true;
            }
        }

        // Resets the flags, the progress count and the error text for the new run.
        doesSending = true;
        doesSuccess = false;
        currentSenfImgCount = 0;
        sendErrorMsg = "";
    }

    /**
     * 上传图片成功
     */
    private void setSendSuccessOne() {
        // After each uploaded image the local row stores the whole item as JSON plus its first
        // image. The saved copy therefore records which images now have type 1 and their server
        // addresses.
        if (currentSendID > 0) {
            UserShow userShow = GreedDaoManager.getInstance().getDaoSession().getUserShowDao().load(currentSendID);
            userShow.setUpdate_time(String.valueOf(System.currentTimeMillis() / 1000));
            userShow.setStatus(0);
            if (doesPictures) {
                userShow.setImage_json(JsonFuncMgr.toJson(mPictures));
                if (mPictures.getImg() != null && mPictures.getImg().size() > 0) {
                    userShow.setFirst_iamge(mPictures.getImg().get(0).getImg_url());
                }
            } else {
                userShow.setImage_json(JsonFuncMgr.toJson(mShow));
                if (mShow.getImages() != null && mShow.getImages().size() > 0) {
                    userShow.setFirst_iamge(mShow.getImages().get(0).getLink_url());
                }
            }
            GreedDaoManager.getInstance().getDaoSession().update(userShow);
        }
    }

    /**
     * 发送到服务器端
     */
    private void sendToServer() {
        // Both paths refuse to post while any image still has type 0.
        if (doesPictures) {
            sendForPicture();
        } else {
            sendForShow();
        }

    }

    /**
     * 看图购
     */
    private void sendForPicture() {
        // Any image left at type 0, whether never uploaded or failed, ends the run as failed
        // without calling the server.
        if (mPictures.getImg() != null && mPictures.getImg().size() > 0) {
            for (int i = 0; i < mPictures.getImg().size(); i++) {
                if (mPictures.getImg().get(i).getType() == 0) {
                    setSendFailed();
                    sendQueryBack();
                    onUploadFinish();
                    return;
                }
            }
        }
        LogUtil.d(TAG, "开始发布发布发布发布");
        // With a local row the post is sent as it is. The other branch posts only when a server id
        // exists and sets doesSendForModify on success.
        if (currentSendID > 0) {
            TalkNetWork.getInstance().getPhpApi().addLookPurchase(JsonFuncMgr.toJson(mPictures)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<MResponse>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.d(TAG, "上传失败啦啦啦啦啦。。。 = " + e.getMessage());

                    setSendFailed();
                    sendQueryBack();
                    onUploadFinish();
                }

                @Override
                public void onNext(MResponse mResponse) {
                    if (mResponse.doesSuccess()) {
                        try {
                            // When look_id is present and numeric, it becomes currentSendServerID.
                            // A parse error is logged, and the run still counts as a success with
                            // the id left at -1.
                            JSONObject json = new JSONObject(mResponse.getData());
                            if (json.has("look_id")) {
                                String lookID = json.getString("look_id");
                                currentSendServerID = Integer.parseInt(lookID);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Success order: delete the draft and set doesSuccess, then report while
                        // mPictures is still set, since sendQueryBack reads its title and images.
                        // Then clear doesSending and reset.
                        setSendSuccessOneStep();
                        sendQueryBack();
                        setSendSuccessTwoStep();
                        onUploadFinish();
                        LogUtil.d(TAG, "上传成功啦啦啦啦啦。。。 = ");
                    } else {
                        LogUtil.d(TAG, "上传失败啦啦啦啦啦。。。 = " + mResponse.getBiz_action());
                        LogUtil.d(TAG, "上传失败啦啦啦啦啦。。。 = " + mResponse.getBiz_msg());
                        // The app's generic error text is replaced by the fixed retry text, which
                        // is then shown to the client and stored as the reason.
                        if (mResponse.getBiz_msg().equals(AppInitData.getInstance().getmBaseErrorMessage())) {
                            mResponse.setBiz_msg("发布超时可点击后重发");
                        }

                        if (!TextUtils.isEmpty(mResponse.getBiz_msg())) {
                            sendErrorMsg = mResponse.getBiz_msg();
                            setSendFailedByServer(mResponse.getBiz_msg());
                        } else {
                            setSendFailedByServer("发布超时可点击后重发");
                        }
                        sendQueryBack();
                        onUploadFinish();
                    }
                }
            });
        } else {
            // Without a local row, the post is made only for an item that already has a server id.
            if (!TextUtils.isEmpty(mPictures.getId())) {
                TalkNetWork.getInstance().getPhpApi().addLookPurchase(JsonFuncMgr.toJson(mPictures)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<MResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d(TAG, "上传失败啦啦啦啦啦。。。 = " + e.getMessage());

                        setSendFailed();
                        sendQueryBack();
                        onUploadFinish();
                    }

                    @Override
                    public void onNext(MResponse mResponse) {
                        if (mResponse.doesSuccess()) {
                            doesSendForModify = true;
                            try {
                                JSONObject json = new JSONObject(mResponse.getData());
                                if (json.has("look_id")) {
                                    String lookID = json.getString("look_id");
                                    currentSendServerID = Integer.parseInt(lookID);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            setSendSuccessOneStep();
                            sendQueryBack();
                            setSendSuccessTwoStep();
                            onUploadFinish();
                            LogUtil.d(TAG, "上传成功啦啦啦啦啦。。。 = ");
                        } else {
                            LogUtil.d(TAG, "上传失败啦啦啦啦啦。。。 = " + mResponse.getBiz_action());
                            LogUtil.d(TAG, "上传失败啦啦啦啦啦。。。 = " + mResponse.getBiz_msg());
                            if (mResponse.getBiz_msg().equals(AppInitData.getInstance().getmBaseErrorMessage())) {
                                mResponse.setBiz_msg("发布超时可点击后重发");
                            }
                            if (!TextUtils.isEmpty(mResponse.getBiz_msg())) {
                                sendErrorMsg = mResponse.getBiz_msg();
                                setSendFailedByServer(mResponse.getBiz_msg());
                            } else {
                                setSendFailedByServer("发布超时可点击后重发");
                            }
                            sendQueryBack();
                            onUploadFinish();
                        }
                    }
                });
            }
        }
    }

    /**
     * 喵秀
     */
    private void sendForShow() {
        if (mShow.getImages() != null && mShow.getImages().size() > 0) {
            for (int i = 0; i < mShow.getImages().size(); i++) {
                if (mShow.getImages().get(i).getType() == 0) {
                    setSendFailed();
                    sendQueryBack();
                    onUploadFinish();
                    return;
                }
            }
        }

        // Form for the show post: user_id always, des only when non-empty, images as the uploaded
        // addresses joined by "#", and spu_ids as the goods ids joined by ",". For example,
        // addresses a, b and c give "a#b#c".
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", SharePreferenceGreedDaoUtil.getInstance(RunTimeData.getInstance().getmContext()).getCurrentUserID());
        if (!TextUtils.isEmpty(mShow.getDescription())) {
            hashMap.put("des", mShow.getDescription());
        }
        if (mShow.getImages() != null && mShow.getImages().size() > 0) {
            StringBuffer imgString = new StringBuffer();
            int length = mShow.getImages().size();
            for (int i = 0; i < length; i++) {
                imgString.append(mShow.getImages().get(i).getLink_url());
                if (i != length - 1) {
                    imgString.append("#");
                }
            }
            hashMap.put("images", imgString.toString());
        }

        if (mShow.getGoods() != null && mShow.getGoods().size() > 0) {
            StringBuffer goodsString = new StringBuffer();
            int length = mShow.getGoods().size();
            for (int i = 0; i < length; i++) {
                goodsString.append(mShow.getGoods().get(i).getSpu_id());
                if (i != length - 1) {
                    goodsString.append(",");
                }
            }
            hashMap.put("spu_ids", goodsString.toString());
        }
        LogUtil.d(TAG, "开始发布发布发布发布");

        // With a local row the show is posted without material_id. The other branch adds the
        // existing material_id and marks a success as a modification.
        if (currentSendID > 0) {
            TalkNetWork.getInstance().getMiaoMiApi().sendMiaoXiuUpload(hashMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<MResponseData>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.d(TAG, "上传失败啦啦啦啦啦。。。 = " + e.getMessage());

                    setSendFailed();
                    sendQueryBack();
                    onUploadFinish();
                }

                @Override
                public void onNext(MResponseData mResponse) {
                    // On success the returned material_id is also stored on mShow, so the success
                    // report and its serverSendID carry it.
                    if (CommonUtilJson.ValidateResult(mResponse)) {
                        try {
                            if (!TextUtils.isEmpty(mResponse.getData())) {
                                JSONObject json = new JSONObject(mResponse.getData());
                                if (json.has("material_id")) {
                                    String material_id = json.getString("material_id");
                                    mShow.setMaterial_id(material_id);
                                    currentSendServerID = Integer.parseInt(material_id);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        setSendSuccessOneStep();
                        sendQueryBack();
                        setSendSuccessTwoStep();
                        onUploadFinish();
                        LogUtil.d(TAG, "上传成功啦啦啦啦啦。。。 = ");
                    } else {
                        // A rejection with an error object passes its show_msg as the reason;
                        // without one, the fixed retry text is used.
                        if (mResponse.getStatus() != null && mResponse.getStatus().getMerror() != null) {
                            LogUtil.d(TAG, "上传失败啦啦啦啦啦。。。 = " + mResponse.getStatus().getMerror().getShow_msg());
                            if (!TextUtils.isEmpty(mResponse.getStatus().getMerror().getShow_msg())) {
                                sendErrorMsg = mResponse.getStatus().getMerror().getShow_msg();
                            }
                            setSendFailedByServer(mResponse.getStatus().getMerror().getShow_msg());
                        } else {
                            setSendFailedByServer("发布超时可点击后重发");
                        }
                        sendQueryBack();
                        onUploadFinish();
                    }
                }
            });
        } else {
            if (!TextUtils.isEmpty(mShow.getMaterial_id())) {
                hashMap.put("material_id", mShow.getMaterial_id());
                TalkNetWork.getInstance().getMiaoMiApi().sendMiaoXiuUpload(hashMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<MResponseData>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d(TAG, "上传失败啦啦啦啦啦。。。 = " + e.getMessage());

                        setSendFailed();
                        sendQueryBack();
                        onUploadFinish();
                    }

                    @Override
                    public void onNext(MResponseData mResponse) {
                        if (CommonUtilJson.ValidateResult(mResponse)) {
                            doesSendForModify = true;
                            try {
                                if (!TextUtils.isEmpty(mResponse.getData())) {
                                    JSONObject json = new JSONObject(mResponse.getData());
                                    if (json.has("material_id")) {
                                        String material_id = json.getString("material_id");
                                        currentSendServerID = Integer.parseInt(material_id);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            setSendSuccessOneStep();
                            sendQueryBack();
                            setSendSuccessTwoStep();
                            onUploadFinish();
                            LogUtil.d(TAG, "上传成功啦啦啦啦啦。。。 = ");
                        } else {
                            if (mResponse.getStatus() != null && mResponse.getStatus().getMerror() != null) {
                                LogUtil.d(TAG, "上传失败啦啦啦啦啦。。。 = " + mResponse.getStatus().getMerror().getShow_msg());
                                if (!TextUtils.isEmpty(mResponse.getStatus().getMerror().getShow_msg())) {
                                    sendErrorMsg = mResponse.getStatus().getMerror().getShow_msg();
                                }
                                setSendFailedByServer(mResponse.getStatus().getMerror().getShow_msg());
                            } else {
                                setSendFailedByServer("发布超时可点击后重发");
                            }
                            sendQueryBack();
                            onUploadFinish();
                        }
                    }
                });
            }
        }
    }
}
