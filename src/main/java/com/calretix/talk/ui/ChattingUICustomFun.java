/*
 * Builds the action menu for an image chat message. shibieRun shows a wait dialog and downloads
 * the image of the current message on a worker thread, then reports through a Handler with 0
 * (start), 100 (done) or -1 (error). On 100, decode runs QR decoding in an AsyncTask and then
 * opens a menu offering forward, QR recognition and save, or save only. Choosing QR recognition
 * splits the query parameters out of the decoded text and posts them to the server. Depending on
 * the reply, it opens a join-confirmation screen or the group chat, or it shows the server's
 * message. The instance keeps message, context, mBitmap and strRQ between these steps, so
 * setContext and setMessage must be called before shibieRun.
 */
package com.calretix.talk.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.calretix.library.utils.BaseToast;
import com.calretix.talk.R;
import com.calretix.talk.chat.group.CommonGroupChatDetailActivity;
import com.calretix.talk.chat.select.SelectFriendToZhuanFa;
import com.calretix.talk.chat.shoucang.model.MShouCangDetail;
import com.calretix.talk.http.CommonHttpClentLinkNet;
import com.calretix.talk.init.AppInitData;
import com.calretix.talk.init.LoginHelper;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.log.TConstants;
import com.calretix.talk.model.MResponse;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.utils.CommonDialogShow;
import com.calretix.talk.utils.CommonDialogUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ChattingUICustomFun {

    private Context context;
    YWMessage message;

    public YWMessage getMessage() {
        return message;
    }

    public void setMessage(YWMessage message) {
        this.message = message;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * The image downloaded by connectNet and read later by decode and the save item; null at
     * message 100 means no image could be decoded.
     */
    Bitmap mBitmap;

    /**
     * Decoded QR text, set only when decoding gives a non-empty result; read by the QR menu item,
     * parsed by sendDataReq and passed on to QrcodeJoinCommit.
     */
    String strRQ = "";

    /**
     * Runs on the thread started by shibieRun, so it never touches the UI directly and hands every
     * outcome to connectHanlder.
     */
    private Runnable connectNet = new Runnable() {
        @Override
        public void run() {

            try {

                // Message 0 marks the start; the handler has no work for it.
                connectHanlder.sendEmptyMessage(0);

                // The message content is used as the image URL, so a null message or malformed
                // content throws here and ends at the -1 branch.
                InputStream is = getImageStream(message.getContent());
                // finally closes the stream even when decoding throws, before the exception
                // reaches the outer catch.
                try {
                    mBitmap = BitmapFactory.decodeStream(is);
                } finally {
                    if (is != null) {
                        is.close();
                    }
                }

                // Sent only after decoding finishes, so the handler always sees mBitmap in its
                // final state.
                connectHanlder.sendEmptyMessage(100);

            } catch (Exception e) {
                connectHanlder.sendEmptyMessage(-1);
                e.printStackTrace();
            }

        }
    };

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so the
     * instance must be created on the main thread for the dialog and toast calls below to run
     * there.
     */
    private Handler connectHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes: 0 is ignored, 100 decodes or closes the wait dialog, and -1 closes the dialog
            // and shows the network error toast.
            if (msg.what == 0) {

            } else if (msg.what == 100) {

                // 解析二维码
                if (mBitmap != null)
                    decode(mBitmap);
                else if (CommonDialogUtils.isShowWaitDialog())
                    CommonDialogUtils.dismissDialog();
            } else if (msg.what == -1) {
                if (CommonDialogUtils.isShowWaitDialog()) {
                    CommonDialogUtils.dismissDialog();
                }
                BaseToast.show(context, "无法链接网络！");
            }
        }

    };

    /**
     * doInBackground decodes off the UI thread; onPostExecute runs on the UI thread, where it
     * closes the wait dialog and opens the menu.
     */
    private void decode(Bitmap bitmap) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                return QRCodeDecoder.syncDecodeQRCode(bitmap);
            }

            @Override
            protected void onPostExecute(String result) {
                if (CommonDialogUtils.isShowWaitDialog()) {
                    CommonDialogUtils.dismissDialog();
                }

                // An empty result, or an app for which doesKLMApp is true, gets the save-only
                // menu, and strRQ keeps whatever value it had before.
                if (TextUtils.isEmpty(result) || AppInitData.getInstance().doesKLMApp()) {
                    showDialog(false);
                } else {
                    System.out.println("result----" + result);
                    strRQ = result;
                    showDialog(true);
                }

            }

        }.execute();
    }

    /**
     * With isErWeiMa true the menu has three items (forward, QR, save); otherwise it has save
     * only. Nothing is shown when message is null.
     */
    private void showDialog(Boolean isErWeiMa) {
        if (message != null) {

            List<String> linkedList = new ArrayList<String>();

            if (isErWeiMa) {
                linkedList.add(context.getString(R.string.app_zhuanfa));
                linkedList.add(context.getString(R.string.app_erweima));
            }

            linkedList.add(context.getString(R.string.app_save_img));


            final String[] strs = new String[linkedList.size()];
            linkedList.toArray(strs);

            LoginHelper.getInstance().getIMKit().getConversationService()
                    .getConversationByConversationId(message.getConversationId());


            new WxAlertDialog.Builder(context).setTitle("更多功能").setItems(strs, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Items are matched by their label text rather than by position, so the order
                    // of the list can change without breaking the click handling.
                    if (which < strs.length) {

                        if (context.getResources().getString(R.string.app_zhuanfa).equals(strs[which])) {

                            MShouCangDetail item = new MShouCangDetail();
                            item.setCategory("image");
                            // The forwarded item carries the image URL from the message content,
                            // not the downloaded bitmap.
                            item.setLink_url(message.getContent());

                            Intent intent = new Intent();
                            intent.setClass(context, SelectFriendToZhuanFa.class);
                            intent.putExtra("item", item);
                            context.startActivity(intent);

                        } else if (context.getResources().getString(R.string.app_erweima).equals(strs[which])) {

                            // Only QR text containing IP_FOR_CALRETIX is sent to the server.
                            // Anything else only shows a toast.
                            if (!BaseComFunc.isNull(strRQ)) {
                                if (strRQ.contains(CommonHttpClentLinkNet.IP_FOR_CALRETIX)) {
                                    sendDataReq();
                                } else {
                                    BaseToast.show(context, "非喵秘群二维码无法识别");
                                }
                            }

                        } else if (context.getResources().getString(R.string.app_save_img).equals(strs[which])) {

                            // Save does nothing when the download produced no bitmap.
                            if (mBitmap != null) {

                                String path = BaseComFunc.saveImageToGallery(context, mBitmap);

                                BaseToast.show(context, "图片已保存到" + path);

                            }

                        }

                    }


                }
            }).setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            }).create().show();
        }

    }

    /**
     * The connect timeout is 5 seconds and no read timeout is set. The stream is returned only on
     * HTTP 200; any other status disconnects and returns null. The caller owns closing the
     * returned stream.
     */
    public InputStream getImageStream(String path) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        if (conn.getResponseCode() == 200) {
            return conn.getInputStream();
        }
        conn.disconnect();
        return null;
    }

    /**
     * Entry point. The wait dialog is opened only if none is showing, because the handler and
     * decode close it themselves.
     */
    public void shibieRun() {

        if (!CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.showWaitDialog(context, "加载中...");
        }

        new Thread(connectNet).start();

    }

    /**
     * Turns the QR text into a request. For "a?time=1&chat_group_id=45&im_id=678", time "1" goes
     * into the posted params, "45" goes into the request URL, and "678" is kept for jumpGroupChat.
     */
    private void sendDataReq() {

        if (!CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.showWaitDialog(context, "加载中...");
        }

        AjaxParams params = new AjaxParams();

        // split takes a regex, so the question mark must be escaped; any text after a second
        // question mark ends up in canshu[2] and is ignored.
        String[] canshu = strRQ.split("\\?");

        String chat_group_id = "";
        String im_id = "";

        // 需要有查询参数部分
        if (canshu.length > 1) {

            String[] ids = canshu[1].split("&");


            for (String item : ids) {

                // Keys are matched by substring, and replace strips every occurrence of the key
                // text, so "time=1" yields "1"; a missing key leaves its value empty.
                if (item.indexOf("time=") > -1) {
                    params.put("time", item.replace("time=", ""));
                } else if (item.indexOf("chat_group_id=") > -1) {
                    chat_group_id = item.replace("chat_group_id=", "");
                } else if (item.indexOf("im_id=") > -1) {
                    im_id = item.replace("im_id=", "");
                }

            }

            // The callback is an anonymous class, so it needs an effectively final copy of im_id.
            final String imID = im_id;

            String url = CommonHttpClentLinkNet.getInstants().getScanQrcode("" + chat_group_id);


            TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "sendDataReq", "url = " + url);

            CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
                @Override
                public void onLoading(long count, long current) {
                    super.onLoading(count, current);
                }

                @Override
                public void onSuccess(Object t) {

                    if (CommonDialogUtils.isShowWaitDialog()) {
                        CommonDialogUtils.dismissDialog();
                    }

                    String str = String.valueOf(t);
                    if (str != null) {
                        MResponse mRes = JsonFuncMgr.getInstance().GetMResponse(str);
                        // Reply codes: "0" opens the join-confirmation screen with the full QR
                        // text, "2" opens the group chat, and anything else shows biz_msg.
                        if (mRes.getBiz_action().equals("0")) {
                            Intent intent = new Intent();
                            intent.setClass(context, QrcodeJoinCommit.class);
                            intent.putExtra("strRQ", strRQ);
                            context.startActivity(intent);
                        } else if (mRes.getBiz_action().equals("2")) {
                            jumpGroupChat(imID);
                        } else {
                            BaseToast.show(context, mRes.getBiz_msg());
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);

                    if (CommonDialogUtils.isShowWaitDialog()) {
                        CommonDialogUtils.dismissDialog();
                    }

                    TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "onFailure", "strMsg = " + strMsg);
                    BaseToast.show(context, "无法链接网络！");

                }
            });
        } else if (CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.dismissDialog();
        }

    }

    /**
     * groupID goes through Long.parseLong, so an empty or non-numeric im_id only shows a toast
     * here.
     */
    private void jumpGroupChat(String groupID) {

        // A null IM kit means the session is gone, so the user is sent to log in again instead of
        // opening the chat.
        YWIMKit imKit =  LoginHelper.getInstance().getIMKit();

        if (imKit != null) {

            //打开群聊
            long id;
            try {
                id = Long.parseLong(groupID);
            } catch (NumberFormatException e) {
                BaseToast.show(context, "非喵秘群二维码无法识别");
                return;
            }
            Intent intent = imKit.getTribeChattingActivityIntent(id);
            context.startActivity(intent);

        } else {
            CommonDialogShow.showMessage(context, "登录失效，请重新登录");
            Intent intent = new Intent();
            // The target is set by a class-name string, so a missing activity shows up only as a
            // failure when startActivity runs.
            intent.setClassName(context, "com.dorberix.cn.login.LoginActivity");
            // CLEAR_TOP together with SINGLE_TOP reuses an existing login screen and removes the
            // activities above it; the exit extra goes with it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("exit", true);
            context.startActivity(intent);
        }
    }
}
