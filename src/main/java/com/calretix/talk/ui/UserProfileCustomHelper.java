/*
 * Replaces the IM kit's handling of contact head taps and supplies contact nicknames and avatars
 * from a static cache keyed by user id. initProfileCallback clears that cache and registers two
 * listeners on the kit's contact service, and it registers nothing unless LoginHelper already
 * holds an IMKit. A head tap in a one-to-one chat asks the server whether the user is a friend,
 * then opens the friend detail screen. A profile lookup returns a cached UserInfo, or it caches a
 * placeholder, fetches the real profile asynchronously and then notifies the service. The public
 * cache methods read and edit that same map.
 */
package com.calretix.talk.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.Fragment;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.cloud.contact.YWProfileInfo;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactHeadClickListener;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.calretix.talk.baichuan.SyncDataFromServer;
import com.calretix.talk.chat.group.CommonMyFriendDetailActivity;
import com.calretix.talk.http.CommonHttpClentLinkNet;
import com.calretix.talk.http.CommonHttpUtil;
import com.calretix.talk.init.AppInitData;
import com.calretix.talk.init.LoginHelper;
import com.calretix.talk.log.TConstants;
import com.calretix.talk.utils.CommonDialogShow;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 自定义联系人头像点击处理和联系人资料（昵称、头像）获取。
 */
public class UserProfileCustomHelper {

    private static final String TAG = UserProfileCustomHelper.class.getSimpleName();
    /**
     * Never changed in the shown code, so registration depends only on an IMKit being available.
     */
    private static boolean enableUseLocalUserProfile = true;
    /**
     * Shared user-id-to-profile cache, written by the SDK callbacks below and by the public cache
     * methods.
     */
    private static Map<String, UserInfo> mUserInfo = new HashMap<String, UserInfo>();

    /**
     * 初始化头像点击事件和联系人资料获取回调
     *
     * @param context：上下文
     * @param resources：资源
     */
    public static void initProfileCallback(final Context context , final Resources resources ) {
        // Each registration starts from an empty cache, so no entries from an earlier registration
        // are reused.
        clearUserInfos();
        if (enableUseLocalUserProfile) {
            final YWIMKit imKit = LoginHelper.getInstance().getIMKit();
            if (imKit != null) {
                IYWContactService contactManager = imKit.getContactService();
                //设置自定义头像点击事件
                contactManager.setContactHeadClickListener(new IYWContactHeadClickListener() {

                    @Override
                    public void onUserHeadClick(Fragment fragment,
                                                YWConversation conversation, String userId,
                                                String appKey, boolean isConversationListPage) {
                        //单聊中点击头像触发
                        if (AppInitData.getInstance().getAPP_TYPE( ) == 2) {
                            if (CommonHttpUtil.isNetworkConnected(fragment.getContext())) { //先判断网络
                                // An id of the form a-b-c is reduced to its middle part, so
                                // "x-123-y" becomes "123". An id with any other count of dashes is
                                // used whole.
                                String[] splits = userId.split("-");
                                if (splits != null && splits.length == 3) {
                                    userId = splits[1];
                                }
                                // Tapping your own head does nothing. The comparison uses the
                                // possibly shortened id.
                                if (!AppInitData.getInstance().getmKLMUserId().equals(userId)) { //不是点自己
                                    sendIsFriendReq(fragment, userId, appKey);
                                }
                            } else {
                                CommonDialogShow.showMessage(fragment.getContext(), "网络连接异常，请检查网络！");
                            }
                        }
                    }

                    @Override
                    public void onTribeHeadClick(Fragment fragment,
                                                 YWConversation conversation, long tribeId) {
                        //群聊中点击其它群成员头像触发
                    }

                    @Override
                    public void onCustomHeadClick(Fragment fragment,
                                                  YWConversation conversation) {
                        //点击其他自定义conversation的头像触发
                    }
                });
                // Returning null from onShowProfileActivity keeps the kit's own profile screen.
                // Names and avatars come from onFetchContactInfo.
                contactManager.setCrossContactProfileCallback(new IYWCrossContactProfileCallback() {

                    @Override
                    public Intent onShowProfileActivity(String userId, String appKey) {
                        //返回为Intent，若返回null则说明内部实现不使用用户自定义界面
                        return null;
                    }

                    @Override
                    public void updateContactInfo(Contact contact) {
                    }

                    @Override
                    public IYWContact onFetchContactInfo(String userId, String appKey) {
                        //返回IYWContact，若返回null则说明内部实现不使用用户自定义信息
                        UserInfo temp = null;
                        // Always true, so every lookup goes through the cache.
                        if (isNeedSpecialHandleAccount(userId, appKey)) {
                            //获取备注昵称
                            temp = mUserInfo.get(userId);
                            // The remark name is read fresh on each lookup and defaults to "" when
                            // the user has none.
                            String remarkName = context.getSharedPreferences(SyncDataFromServer.REMARK_SHARE_PREFERENCE, Context.MODE_PRIVATE).getString(userId, "");
                            if (temp != null) {
                                // On a cache hit, a non-empty remark overwrites the cached
                                // nickname in place, so a remark set after caching shows on the
                                // next lookup. An empty remark keeps the fetched nick.
                                if (!StringUtils.isEmpty(remarkName)) {
                                    temp.mUserNick = remarkName;
                                }
                                return temp;
                            } else {
                                String avatarPath = null;
                                // The placeholder avatar comes from the kit's own contact record
                                // and is null when the kit has none.
                                IYWContact imContacnt = imKit.getIMCore().getContactManager().getWXIMContact(userId);
                                if (imContacnt != null) {
                                    avatarPath = imContacnt.getAvatarPath();
                                }
                                temp = new UserInfo(remarkName, avatarPath, userId, appKey);
                                // The placeholder is cached before the fetch, so lookups made
                                // while the request is running get it instead of starting another
                                // fetch.
                                mUserInfo.put(userId, temp);
                                List<String> targets = new ArrayList<String>();
                                targets.add(userId);
                                contactManager.fetchUserProfile(targets, appKey, new IWxCallback() {
                                    @Override
                                    public void onSuccess(Object... result) {
                                        if (result != null && result.length > 0) {
                                            // The first element is expected to be a list of
                                            // YWProfileInfo. Only its first entry is used, because
                                            // only one target was requested.
                                            List<YWProfileInfo> profiles = (List<YWProfileInfo>) result[0];
                                            if (profiles.size() > 0) {
                                                YWProfileInfo info = profiles.get(0);
                                                // The remark wins over the server nick. Remark "Tom"
                                                // with nick "Thomas" gives "Tom", and an empty
                                                // remark gives "Thomas".
                                                UserInfo contact = new UserInfo(StringUtils.isEmpty(remarkName) ? info.nick : remarkName, info.icon, userId, appKey);
                                                mUserInfo.remove(userId);
                                                // The placeholder under the requested id is dropped,
                                                // and the fetched profile is stored under the id the
                                                // server returned.
                                                mUserInfo.put(info.userId, contact);
                                                // Tells the service that this contact's profile
                                                // changed, so its displays can refresh with the new
                                                // name and avatar.
                                                contactManager.notifyContactProfileUpdate(contact.getUserId(), appKey);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onProgress(int progress) {

                                    }

                                    @Override
                                    public void onError(int code, String info) {
                                        // Dropping the placeholder on error makes the next lookup
                                        // try the fetch again.
                                        mUserInfo.remove(userId);
                                    }
                                });
                            }
                        }
                        // On a miss this is the placeholder, so the remark name and local avatar
                        // show until the fetch completes.
                        return temp;
                    }
                });
            }
        }
    }

    /**
     * Always true, so every user id and app key gets the custom lookup.
     */
    private static boolean isNeedSpecialHandleAccount(String userId, String appKey) {
        return true;
    }

    /**
     * Sends a GET with friend_id to the friend-check URL, then opens CommonMyFriendDetailActivity
     * with the friend_id, is_friend and app_key extras. It is only reached after the network check
     * in onUserHeadClick.
     */
    private static void sendIsFriendReq(final Fragment fragment, final String userId, final String appKey) {
        String url = CommonHttpClentLinkNet.getInstants().getIsFriendUrl(); //获取链接
        AjaxParams params = new AjaxParams();
        params.put("friend_id", userId);
        CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Get2(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object o) {
                String jsonStr = o.toString();
                TConstants.printLogD(ChattingUICustom.class.getSimpleName(), "onSuccess", "jsonStr = " + jsonStr);
                if (jsonStr != null) {
                    HashMap<String, String> status_map = new HashMap<String, String>();
                    CommonUtilJson.parseJsonStatusMaiJia(jsonStr, status_map);
                    String status = status_map.get("status_code");
                    boolean is_friend = false;
                    // A status_code of "0" means friend. Any other value, or a missing key (null),
                    // counts as not a friend.
                    if ("0".equals(status)) {
                        is_friend = true;
                    } else {
                        is_friend = false;
                    }
                    Intent intent = new Intent();
                    intent.setClass(fragment.getActivity(), CommonMyFriendDetailActivity.class);//根据是不是好友，打开不同的详情
                    // An empty id shows a message instead of opening the detail screen.
                    if (!StringUtils.isEmpty(userId)) {
                        intent.putExtra("friend_id", userId);
                        intent.putExtra("is_friend", is_friend);
                        intent.putExtra("app_key", appKey);
                        fragment.getActivity().startActivity(intent);
                    } else {
                        CommonDialogShow.showMessage(fragment.getActivity(), "UserId为空，无法查看");
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Only the base handling runs, so no message is shown to the user on failure.
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * Also called at the start of initProfileCallback.
     */
    public static void clearUserInfos() {
        if (mUserInfo != null) {
            mUserInfo.clear();
        }
    }

    public static void removeUserInfoCache(String userId) {
        mUserInfo.remove(userId);
    }

    public static UserInfo getUserInfoCache(String userId) {
        return mUserInfo.get(userId);
    }

    /**
     * Replaces any entry for userId with userInfo.
     */
    public static void updateUserInfoCache(String userId, UserInfo userInfo) {
        mUserInfo.remove(userId);
        mUserInfo.put(userId, userInfo);
    }

    /**
     * The IYWContact returned to the kit by onFetchContactInfo. The helper writes mUserNick
     * directly when a remark name changes.
     */
    public static class UserInfo implements IYWContact {

        private String mUserId;

        private String mAppKey;

        private String mUserNick;

        private String mAvatarPath;

        private int mLocalResId;

        public UserInfo(String nickName, String avatarPath, String userId, String appKey) {
            this.mUserNick = nickName;
            this.mAvatarPath = avatarPath;
            this.mUserId = userId;
            this.mAppKey = appKey;
        }

        @Override
        public String getAppKey() {
            return mAppKey;
        }

        @Override
        public String getAvatarPath() {
            // A non-zero local resource id is returned as a decimal string, so 42 becomes "42".
            // Otherwise the avatar path is returned, which may be null.
            return mLocalResId != 0 ? mLocalResId + "" : mAvatarPath;
        }

        @Override
        public String getShowName() {
            return mUserNick;
        }

        @Override
        public String getUserId() {
            return mUserId;
        }

        @Override
        public String toString() {
            return "UserInfo{" +
                    "mUserNick='" + mUserNick + '\'' +
                    ", mAvatarPath='" + mAvatarPath + '\'' +
                    ", mUserId='" + mUserId + '\'' +
                    ", mAppKey='" + mAppKey + '\'' +
                    ", mLocalResId=" + mLocalResId +
                    '}';
        }
    }

}
