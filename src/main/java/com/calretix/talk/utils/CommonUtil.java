/*
 * Static helpers for the chat module, built on the inherited Util. Most methods are thin wrappers:
 * they hand work to JsonFuncMgr, the inherited pinyin converter, the window, the clipboard service
 * or BaseComFunc. The one stateful flow is updateContactInfoIfNecessary. It reads
 * UserProfileCustomHelper's user cache, fetches the profile asynchronously through the IM kit's
 * contact service, writes the cache from the callback, and then posts the profile-update notice to
 * the main thread. deleteDeprecatedMessage resets the notification fields kept by
 * SharePreferenceMsg.
 */
package com.calretix.talk.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.cloud.contact.YWProfileInfo;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContactService;
import com.calretix.talk.init.ApplicationInit;
import com.calretix.talk.init.LoginHelper;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.log.TConstants;
import com.calretix.talk.ui.UserProfileCustomHelper;
import com.dorberix.cn.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 聊天模块的公共方法（getString、converterToPinYin、matchPatternStr2、dip2px 等同 Util）
 */
public class CommonUtil extends Util {

    /**
     * Log tag used when the profile fetch reports an error.
     */
    private static final String TAG = CommonUtil.class.getSimpleName();

    /**
     * The JsonFuncMgr singleton does all the parsing; this method only names the target type.
     */
    public static <T> T fromJsonDate(String json, Class<T> cls) {
        return JsonFuncMgr.getInstance().fromJsonDate(json, cls);
    }

    /**
     * 汉字转全拼（小写）
     */
    public static String converterToQuanPin(String chines) {
        // Delegates to the inherited converterToPinYin, so both names give the same result.
        return converterToPinYin(chines);
    }

    /**
     * 当前时间，日志用
     */
    public static String formatTime2() {
        // A new formatter is built on every call because SimpleDateFormat instances are not
        // thread-safe. The pattern gives a 19-character, 24-hour timestamp in the default locale.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    /**
     * 设置页面的透明度（弹窗时变暗），0.0-1.0
     */
    public static void backgroundAlpha(Activity activity, float bgAlpha) {
        // getAttributes hands back the window's parameters, but the new alpha only takes effect
        // once setAttributes is called with them. Passing 1.0 makes the page fully opaque again.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    public static void copyTextToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is null; only the plain text is stored as the primary clip.
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /**
     * 让嵌在 ScrollView 里的列表显示全部行；columns 为每行的项数
     */
    public static void setListViewHeight(ListView listView, int columns) {
        // Without an adapter there are no rows to measure, so the current height is left alone.
        if (listView.getAdapter() == null) {
            return;
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = BaseComFunc.getRowsHeight(listView, columns);
        // Setting the params again makes the changed height take effect through a new layout pass.
        listView.setLayoutParams(params);
    }

    /**
     * 已缓存的联系人重新取一次资料，头像变了就更新缓存并刷新显示
     */
    public static void updateContactInfoIfNecessary(Context context, String userId, final String appKey) {
        YWIMKit imKit = LoginHelper.getInstance().getIMKit();
        // Only users already in the local cache are refreshed. Without an IM kit nothing is
        // fetched.
        if (imKit == null || UserProfileCustomHelper.getUserInfoCache(userId) == null) {
            return;
        }
        final IYWContactService contactService = imKit.getContactService();
        List<String> uids = new ArrayList<String>();
        uids.add(userId);
        // The fetch is asynchronous. Everything below runs later, inside the callback.
        contactService.fetchUserProfile(uids, appKey, new IWxCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object... result) {
                // result[0] is expected to be a list of YWProfileInfo. A missing or empty result
                // ends the refresh without touching the cache.
                if (result == null || result.length == 0 || ((List<YWProfileInfo>) result[0]).isEmpty()) {
                    return;
                }
                // Only one uid was requested, so only the first profile is used.
                YWProfileInfo profileInfo = ((List<YWProfileInfo>) result[0]).get(0);
                final String account = profileInfo.userId;
                // The cache is read again at this point, because its entry may have changed while
                // the fetch was running.
                UserProfileCustomHelper.UserInfo cache = UserProfileCustomHelper.getUserInfoCache(account);
                String headIcon = cache == null ? null : cache.getAvatarPath();
                // The cache is rewritten when the cached avatar is empty or differs from the
                // server icon. For example, a cached "a.png" against a server "b.png" triggers an
                // update, while two equal values leave everything unchanged. A null server icon
                // against a non-empty cached one also counts as a change.
                if (StringUtils.isEmpty(headIcon) || !headIcon.equals(profileInfo.icon)) {
                    // The entry is replaced with one built from the server icon, the account and
                    // the app key.
                    UserProfileCustomHelper.updateUserInfoCache(account,
                            new UserProfileCustomHelper.UserInfo(null, profileInfo.icon, account, appKey));
                    // Posting to the main looper runs the contact-update notice on the main
                    // thread, whatever thread the callback arrives on.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            contactService.notifyContactProfileUpdate(account, appKey);
                        }
                    });
                }
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onError(int code, String info) {
                // Failures are only logged, and the cache keeps its old entry.
                TConstants.printLogD(TAG, "updateContactInfoIfNecessary", "code = " + code + ", info = " + info);
            }
        });
    }

    /**
     * 登录后清掉上一次登录留下的通知消息记录
     */
    public static void deleteDeprecatedMessage() {
        Context context = ApplicationInit.getContext();
        // Before the application context exists there is nothing to reset.
        if (context == null) {
            return;
        }
        SharePreferenceMsg msg = SharePreferenceMsg.getInstance(context);
        // Count and type go back to 0 and the content to an empty string, so no earlier
        // notification state survives.
        msg.setMsgCount(0);
        msg.setMsgType(0);
        msg.setMsgContent("");
    }
}
