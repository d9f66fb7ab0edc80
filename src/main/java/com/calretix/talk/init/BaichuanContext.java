/*
 * Handles the user being pushed offline. listenerLoginStatus installs a LoginHelper connection
 * listener that logs every status. For status -3 it posts work to the main thread that shows an
 * offline dialog. The dialog callback sends an exit broadcast and then starts the login activity
 * with an exit flag.
 */
package com.calretix.talk.init;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.calretix.talk.R;
import com.calretix.talk.log.TConstants;
import com.calretix.talk.utils.CommonDialogShow;

public class BaichuanContext {

    private static String TAG = BaichuanContext.class.getSimpleName();

    /**
     * 监控登录状态
     */
    public static void listenerLoginStatus(final Context context) {
        // The anonymous listener keeps the given context and uses it on each -3 status: for the
        // main looper, the hint string, the broadcast and the activity start.
        LoginHelper.getInstance().setmConnectionStatusListener(new LoginHelper.OnConnectionStatusListener() {
            @Override
            public void receiveConnectionStatusChanged(int status) {
                TConstants.printLogD(TAG, "receiveConnectionStatusChanged", "status = " + status);
                // -3：被挤下线
                if (status == -3) {

                    // Posting to the context's main looper makes the dialog run on the UI thread,
                    // whichever thread delivered the status.
                    Handler handler = new Handler(context.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            TConstants.printTag("被挤下线1111..");
                            // The title is empty and the message comes from common_offline_hint.
                            // The exit steps below run only when the dialog invokes this callback.
                            CommonDialogShow.dialogShow2(context, "", context.getResources().getString(R.string.common_offline_hint), new CommonDialogShow.ICallBack() {
                                @Override
                                public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
                                    // The exit broadcast is sent before the login screen starts,
                                    // so receivers of this action get the signal first.
                                    Intent rIntent = new Intent("com.calretix.talk.exit");
                                    context.sendBroadcast(rIntent);
                                    Intent intent = new Intent();
                                    intent.setClassName(context, "com.dorberix.cn.login.LoginActivity");
                                    // With both flags, an existing LoginActivity in the task has
                                    // the activities above it finished and receives this intent
                                    // itself instead of a new instance being created.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    intent.putExtra("exit",true);
                                    context.startActivity(intent);
                                    return false;
                                }
                            });

                        }
                    });


                }
            }
        });
    }
}
