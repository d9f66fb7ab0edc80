/*
 * Starts third-party login through ShareSDK and reports the resulting token, expiry and user id to
 * a callback. getInstance keeps one shared instance built with the first Context, but replaces the
 * static listener on every call, so the latest caller receives the results. loginForPlatform
 * initialises the SDK, looks the platform up by name, starts authorization and attaches a
 * PlatformActionListener. That listener logs each outcome and forwards it to the listener when one
 * is set; on error or cancel it also shows a toast.
 */
package com.calretix.talk.share_menu;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.calretix.library.logutils.LogUtil;
import com.calretix.library.utils.BaseToast;

import java.util.HashMap;

public class PlatformLoginManager {

    /**
     * Created once; later getInstance calls reuse it, so mContext stays the Context from the first
     * call.
     */
    private static PlatformLoginManager self;
    /**
     * Static, so it is shared by every instance and overwritten by the constructor and by each
     * getInstance call.
     */
    static iPlatFromBackListener listener;
    private Context mContext;

    public PlatformLoginManager(Context _context, iPlatFromBackListener _listener) {
        mContext = _context;
        listener = _listener;
    }

    public static PlatformLoginManager getInstance(Context _context, iPlatFromBackListener _listener) {
        if (self == null) {
            self = new PlatformLoginManager(_context, _listener);
        }
        listener = _listener;
        return self;
    }

    public void loginForPlatform(final String name) {
        ShareSDK.initSDK(mContext);
        final cn.sharesdk.framework.Platform plat;
        plat = ShareSDK.getPlatform(name);
        // An unknown platform name returns without any callback or toast.
        if (plat == null) {
            return;
        }
        // The SSO flag is set to true when the platform's client is not valid and to false
        // otherwise; authorization starts in both cases.
        if (!plat.isClientValid()) {
            plat.SSOSetting(true);
            plat.authorize();
        } else {
            plat.SSOSetting(false);
            plat.authorize();
        }
        if (plat != null) {
            plat.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    LogUtil.d("PlatformLoginManager", "onComplete");
                    LogUtil.d("PlatformLoginManager", "plat.getDb().getUserId() = " + plat.getDb().getUserId());
                    LogUtil.d("PlatformLoginManager", "plat.getDb().getExpiresTime() = " + plat.getDb().getExpiresTime());
                    LogUtil.d("PlatformLoginManager", "plat.getDb().getExpiresIn() = " + plat.getDb().getExpiresIn());
                    LogUtil.d("PlatformLoginManager", "=========================");
                    if (listener != null) {
                        // Expiry is turned into whole seconds by integer division before becoming
                        // text, e.g. 7199999 becomes "7199".
                        listener.onPaltComplete(plat.getDb().getToken(), "" + plat.getDb().getExpiresIn() / 1000, plat.getDb().getUserId(), name);
                    }
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    LogUtil.d("PlatformLoginManager", "onError == " + throwable.getMessage());
                    if (listener != null) {
                        // The message may be null. A cancel sends "" through the same method, so
                        // the listener cannot tell a cancel from an error with an empty message.
                        listener.onPaltError(throwable.getMessage());
                    }
                    // Toast reads "authorization login failed"; it is shown after the listener has
                    // been called.
                    BaseToast.show(mContext, "授权登录失败");
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    LogUtil.d("PlatformLoginManager", "onCancel");
                    if (listener != null) {
                        listener.onPaltError("");
                    }
                    BaseToast.show(mContext, "授权已取消");
                }
            });
        }
    }

    private void authorize(Platform plat) {
    }

    /**
     * Callback for login results: token, expiry in seconds as text, platform user id and the
     * platform name that was passed to loginForPlatform.
     */
    public interface iPlatFromBackListener {
        void onPaltComplete(String token, String expiresIn, String openid, String name);

        void onPaltError(String errorMsg);
    }

}
