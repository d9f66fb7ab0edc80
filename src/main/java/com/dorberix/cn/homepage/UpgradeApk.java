/*
 * Downloads the new APK on a worker thread while a non-cancelable progress dialog tracks it; the
 * dialog is shown as soon as the object is built. The worker reports progress through
 * DownLoadhandler, which runs on the thread that created this object. An arg1 of -100 marks a
 * failure: the dialog is then rebuilt without its pause button, and a one-second timer retries
 * once the network is back. createLoadingDialog reassigns pbBar, tipTextView and the pause button
 * each time it runs, so those fields always refer to the newest dialog. A finished file is passed
 * to openAPKListener.needOpenAPK on the worker thread.
 */
package com.dorberix.cn.homepage;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorberix.cn.R;
import com.dorberix.cn.model.UpdateItem;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DownloadFile;
import com.calretix.talk.utils.BaseComFunc;

import java.io.File;

/**
 * 版本更新
 *
 */
public class UpgradeApk {
    private Context context;
    UpdateItem updateItem;
    Button vercode_code_cancle;
    MyCount countDownTimer;
    /**
     * Makes the first download attempt delete any old file of the same name; later retries keep
     * what is already on disk.
     */
    Boolean isFristDelete = true;
    /**
     * Pause state toggled by the dialog button and forwarded to DownloadFile.setIsStop.
     */
    Boolean isStopUpdate = false;
    private openAPKListener listener;
    ProgressBar pbBar;
    TextView tipTextView;
    Thread threadApk;
    DownloadFile downloadFile;
    private boolean downLoadAPK = true;
    File apkFile = null;
    public UpgradeApk(Context context, UpdateItem updateItem, openAPKListener listener) {
        this.context = context;
        this.updateItem = updateItem;
        this.listener = listener;
        // The dialog is shown here, before uploadAPK starts the worker thread.
        dialogUpLoad = createLoadingDialog(this.context, "正在下载更新apk", false);
        dialogUpLoad.show();
        BaseComFunc.write("DOWN_APK", "0", this.context);
        isFristDelete = true;
    }

    public Dialog createLoadingDialog(final Context context, String msg, final boolean doesHot) {

        View v = LayoutInflater.from(context).inflate(R.layout.view_progress_dialog, null);// 得到加载view
        RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.dialog_view);// 加载布局

        pbBar = (ProgressBar) v.findViewById(R.id.pbUpload);
        tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
        tipTextView.setText(msg);// 设置加载信息
        vercode_code_cancle = (Button) v.findViewById(R.id.vercode_code_cancle);

        vercode_code_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Without network the button only shows a message and leaves the pause state
                // unchanged.
                if (!BaseComFunc.isNetworkAvailable(context)) {
                    DialogShow.showMessage(context, "网络链接异常，请检查网络");
                } else {
                    if (isStopUpdate) {
                        isStopUpdate = false;
                        vercode_code_cancle.setText("暂停");
                    } else {
                        isStopUpdate = true;
                        vercode_code_cancle.setText("继续");
                    }
                    if (downloadFile != null)
                        downloadFile.setIsStop(isStopUpdate);
                }
            }
        });
        // doesHot set to true hides the pause button; it is passed as true only when the dialog is
        // rebuilt after a failure.
        if (doesHot)
            vercode_code_cancle.setVisibility(View.GONE);
        else
            vercode_code_cancle.setVisibility(View.VISIBLE);

        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
        loadingDialog.setCancelable(false);// 是否可以按“返回键”消失
        loadingDialog.setContentView(layout, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        return loadingDialog;

    }

    public void uploadAPK() {// 下载apk
        if (updateItem != null) {
            try {
                // Cancels a running retry timer, so a retry started from onTick stops further
                // ticks.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            } catch (Exception e) {
            }
            downLoadAPK = true;
            downLoadAPK();
        }
    }

    Dialog dialogUpLoad;

    private void downLoadAPK() {
        threadApk = new Thread(new Runnable() {

            @Override
            public void run() {
                // Created on the worker thread; the bar's maximum is set to the reported length,
                // which the handler later compares progress against.
                downloadFile = new DownloadFile(updateItem.getDownUrl(), context);
                pbBar.setMax(downloadFile.getLength());
                // The name keeps its leading slash, so ".../app.apk" gives "/app.apk". The path
                // built below then has a doubled separator, which java.io.File collapses.
                int fileNameStart = updateItem.getDownUrl().lastIndexOf("/");
                String fileName = updateItem.getDownUrl().substring(fileNameStart);
                if (isFristDelete) {
                    //删除文件
                    File apkpathFile = new File(context.getFilesDir() + "/miaomi");
                    if (!apkpathFile.exists()) {
                        apkpathFile.mkdir();
                    }
                    File file = new File(context.getFilesDir() + "/miaomi/" + fileName);
                    if (file.exists()) {
                        file.delete();
                    }
                    isFristDelete = false;
                }

                // setSize posts each reported size to DownLoadhandler as arg1, so the progress bar
                // is changed on the handler's thread; a non-null result is handed to the listener.
                apkFile = downloadFile.doDownloadTheFile_test("miaomi", fileName,
                        downloadFile.getLength() + "", downloadFile.new downhandler() {
                            @Override
                            public void setSize(int size) {
                                Message message = DownLoadhandler.obtainMessage();
                                message.arg1 = size;
                                message.sendToTarget();
                                Log.d("log", Integer.toString(size));
                            }
                        });
                if (apkFile != null && listener != null) {
                    System.out.println("222222222222222");
                    System.out.println("apkFile=" + apkFile.length());
                    listener.needOpenAPK(apkFile);

                }

                Log.d("log", Integer.toString(0));
            }
        });
        threadApk.start();
    }

    /**
     * 下载进度或者下载异常
     */
    final Handler DownLoadhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // -100 is the failure signal. The progress is read from the old bar before the dialog
            // is replaced and then copied onto the new bar, after which the retry timer starts.
            if (downLoadAPK && msg.arg1 == -100) {
                System.out.println("11111111");
                Toast.makeText(context, "下载异常,请检查网络", Toast.LENGTH_SHORT).show();
                int ProInt = pbBar.getProgress();
                // Reset so that the next tick with network available can start exactly one retry.
                isAPKDown = false;
                dialogUpLoad.dismiss();
                dialogUpLoad = createLoadingDialog(context, "正在下载更新apk", true);
                dialogUpLoad.show();
                pbBar.setMax(downloadFile.getLength());
                pbBar.setProgress(ProInt);
                // 100,000,000 ms at a 1,000 ms interval gives up to 100,000 ticks, about 27.8
                // hours of retry checks.
                countDownTimer = new MyCount(100000000, 1000);
                countDownTimer.start();
            } else {
                if (pbBar != null) {
                    int pro = msg.arg1;
                    if (pro >= 0)
                        pbBar.setProgress(pro);

                    // Reaching the maximum set from the file length counts as completion and
                    // closes the dialog.
                    if (pro >= pbBar.getMax()) {
                        if (tipTextView != null) {
                            tipTextView.setText("下载完毕");
                        }
                        if (dialogUpLoad != null) {
                            dialogUpLoad.dismiss();
                        }
                    }
                }
            }
        }
    };

    Boolean isAPKDown = false;

    // 定义一个倒计时的内部类
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onTick(long millisUntilFinished) {
            System.out.println("-1   -------------------------------------------------------1");
            if (BaseComFunc.isNetworkAvailable(context)) {
                System.out.println("-100   -------------------------------------------------------100");
                // A retry first interrupts a download thread that is still running; uploadAPK then
                // cancels this timer and starts a new thread.
                if (threadApk != null && threadApk.isAlive()) {
                    threadApk.interrupt();
                }
                // isAPKDown keeps a single failure from starting several downloads across ticks.
                if (!isAPKDown) {
                    uploadAPK();
                    isAPKDown = true;
                }
            }
        }
    }


    /**
     * Implemented by UpgradeActivity and called from the download thread, not the UI thread.
     */
    public interface openAPKListener {
        void needOpenAPK(File apkFile);
    }
}
