/*
 * Builds the chat API requests. Each public method fills AjaxParams and a URL, mostly under
 * BASE_ADDR_V2 and, for group calls, under chat_groups/{groupId}, then passes them to get or post.
 * Those two log the call and send it through CommonHttpClentLinkNet with a new Callback that holds
 * the caller's NetworkHelper and one TAG_* constant. When the call ends, Callback gives the body
 * to NetworkHelper.onResponse, or the failure message to onNetworkError, with that same tag, so
 * one helper can serve several requests and tell the results apart. Apart from the lazily made
 * singleton, the class keeps no state between calls.
 */
package com.calretix.talk.volleypkg;

import com.calretix.library.http.BaseNetWork;
import com.calretix.talk.http.CommonHttpClentLinkNet;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.log.TConstants;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 聊天接口（群信息、好友确认、管理员与白名单、群签到、售后消息、OSS 配置）的请求。
 * 请求经 CommonHttpClentLinkNet 发出（公共请求头和证书），返回交给 NetworkHelper，按 TAG_* 区分。
 */
public class BaseNetWorkFun {

    /**
     * Log tag for the debug lines that get and post write.
     */
    private static final String TAG = BaseNetWorkFun.class.getSimpleName();

    /**
     * Each TAG_* value is the text of its own constant name and is used by exactly one request
     * method; listeners compare the tag they get back with these constants, so changing a value
     * breaks that matching.
     */
    public static final String TAG_GET_GROUP_INFO = "TAG_GET_GROUP_INFO";
    public static final String TAG_GET_CONFIRE_FRIEND = "TAG_GET_CONFIRE_FRIEND";
    public static final String TAG_GET_GROUP_MEMBER = "TAG_GET_GROUP_MEMBER";
    public static final String TAG_GET_GROUP_WHITELIST_MEMBER = "TAG_GET_GROUP_WHITELIST_MEMBER";
    public static final String TAG_SET_GROUP_ADMIN = "TAG_SET_GROUP_ADMIN";
    public static final String TAG_SET_GROUP_WHITELIST = "TAG_SET_GROUP_WHITELIST";
    public static final String TAG_CANCLE_GROUP_ADMIN = "TAG_CANCLE_GROUP_ADMIN";
    public static final String TAG_CANCLE_GROUP_WHITELIST = "TAG_CANCLE_GROUP_WHITELIST";
    public static final String TAG_GET_SIGN_LIST = "TAG_GET_SIGN_LIST";
    public static final String TAG_SEND_START_SIGN = "TAG_SEND_START_SIGN";
    public static final String TAG_GET_GROUP_SIGN = "TAG_GET_GROUP_SIGN";
    public static final String TAG_SEND_GROUP_SIGN = "TAG_SEND_GROUP_SIGN";
    public static final String TAG_DEL_GROUP_SIGN = "TAG_DEL_GROUP_SIGN";
    public static final String TAG_GET_AFTER_SALE_MSG = "TAG_GET_AFTER_SALE_MSG";
    public static final String TAG_GET_OSSCONFIG = "TAG_GET_OSSCONFIG";

    /** 聊天接口地址 */
    private static final String BASE_ADDR_V2 = BaseNetWork.IP_FOR_CALRETIX_SHOT + "/api/v2/";
    /** 售后消息每页条数 */
    private static final int AFTER_SALE_PAGE_SIZE = 20;

    private static BaseNetWorkFun instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static BaseNetWorkFun getInstance() {
        if (instance == null) {
            instance = new BaseNetWorkFun();
        }
        return instance;
    }

    /**
     * Delegates parsing json into an instance of cls to the JsonFuncMgr singleton.
     */
    public <T> T fromJsonDate(String json, Class<T> cls) {
        return JsonFuncMgr.getInstance().fromJsonDate(json, cls);
    }

    /**
     * Static counterpart for serialising, also delegated to JsonFuncMgr.
     */
    public static String toJson(Object obj) {
        return JsonFuncMgr.toJson(obj);
    }

    /**
     * Base of every group endpoint: for groupId "42" it gives BASE_ADDR_V2 + "chat_groups/42", to
     * which callers append paths such as "/gag_info" or "/signs/7"; groupId is concatenated as
     * given, so a null becomes the text "null".
     */
    private String groupUrl(String groupId) {
        return BASE_ADDR_V2 + "chat_groups/" + groupId;
    }

    /**
     * Starts a parameter set holding is_im_id as the text "true" or "false"; the group calls that
     * use it build their other parameters on top of this set.
     */
    private AjaxParams imIdParams(boolean isImId) {
        AjaxParams params = new AjaxParams();
        params.put("is_im_id", String.valueOf(isImId));
        return params;
    }

    /**
     * 群的禁言信息和自己是否群成员（MGroupGagInfo），groupId 为群的 IM id
     */
    public void getGroupInfo(NetworkHelper networkHelper, String groupId, String userId) {
        // This call always marks groupId as an IM id, while the sign calls let the caller choose.
        AjaxParams params = imIdParams(true);
        params.put("user_id", userId);
        get(groupUrl(groupId) + "/gag_info", params, networkHelper, TAG_GET_GROUP_INFO);
    }

    /**
     * 是否好友：是好友时成功，不是时返回错误
     */
    public void sendGetConfirmFriend(NetworkHelper networkHelper, String friendUserId) {
        AjaxParams params = new AjaxParams();
        params.put("friend_id", friendUserId);
        get(BASE_ADDR_V2 + "friends/check_friend", params, networkHelper, TAG_GET_CONFIRE_FRIEND);
    }

    /**
     * 按角色取群成员，返回 {members}
     */
    public void getGroupMemberByRole(NetworkHelper networkHelper, String groupId, String role) {
        // The members URL comes from CommonHttpClentLinkNet rather than groupUrl, and role is sent
        // exactly as passed.
        AjaxParams params = new AjaxParams();
        params.put("role", role);
        get(CommonHttpClentLinkNet.getInstants().getGroupMembersUrl(groupId), params, networkHelper, TAG_GET_GROUP_MEMBER);
    }

    /**
     * 禁言白名单成员，返回 {members}
     */
    public void getGroupWhiteListMember(NetworkHelper networkHelper, String groupId) {
        get(groupUrl(groupId) + "/white_list", new AjaxParams(), networkHelper, TAG_GET_GROUP_WHITELIST_MEMBER);
    }

    /**
     * 设为管理员，userIds 为 JSON 数组；返回新增的 {members}
     */
    public void sendSetAdmin(NetworkHelper networkHelper, String groupId, String userIds) {
        // userIds is forwarded as one string under user_ids and is not parsed or checked here.
        post(groupUrl(groupId) + "/set_admin", userIdsParams(userIds), networkHelper, TAG_SET_GROUP_ADMIN);
    }

    /**
     * Same user_ids body as sendSetAdmin, posted to cancel_admin.
     */
    public void sendCancleAdmin(NetworkHelper networkHelper, String groupId, String userIds) {
        post(groupUrl(groupId) + "/cancel_admin", userIdsParams(userIds), networkHelper, TAG_CANCLE_GROUP_ADMIN);
    }

    /**
     * 加入禁言白名单，userIds 为 JSON 数组；返回新增的 {members}
     */
    public void sendSetWhiteList(NetworkHelper networkHelper, String groupId, String userIds) {
        post(groupUrl(groupId) + "/set_white_list", userIdsParams(userIds), networkHelper, TAG_SET_GROUP_WHITELIST);
    }

    /**
     * Same user_ids body as sendSetWhiteList, posted to cancel_white_list.
     */
    public void sendCancleWhiteList(NetworkHelper networkHelper, String groupId, String userIds) {
        post(groupUrl(groupId) + "/cancel_white_list", userIdsParams(userIds), networkHelper, TAG_CANCLE_GROUP_WHITELIST);
    }

    /**
     * Shared by the four admin and white-list calls.
     */
    private AjaxParams userIdsParams(String userIds) {
        AjaxParams params = new AjaxParams();
        params.put("user_ids", userIds);
        return params;
    }

    /**
     * 群签到列表（MGroupSignList）
     */
    public void getSignList(NetworkHelper networkHelper, String groupId, boolean isImId, int page, int perPage) {
        AjaxParams params = imIdParams(isImId);
        // page and per_page go out as decimal text with no range check, so callers own the paging
        // values.
        params.put("page", String.valueOf(page));
        params.put("per_page", String.valueOf(perPage));
        get(groupUrl(groupId) + "/signs", params, networkHelper, TAG_GET_SIGN_LIST);
    }

    /**
     * 发起签到，expiredAt 为截止时间（秒）；返回 {id}
     */
    public void sendSignIns(NetworkHelper networkHelper, String groupId, String content, long expiredAt, boolean isImId) {
        AjaxParams params = imIdParams(isImId);
        params.put("content", content);
        // expiredAt is sent as its decimal text, for example 3600 becomes "3600".
        params.put("expired_at", String.valueOf(expiredAt));
        post(groupUrl(groupId) + "/signs", params, networkHelper, TAG_SEND_START_SIGN);
    }

    /**
     * 一个签到的详情和已签到的成员（MSignDetails）
     */
    public void sendGroupSignMain(NetworkHelper networkHelper, String groupId, String signId, boolean isImId, int page, int perPage) {
        AjaxParams params = imIdParams(isImId);
        params.put("page", String.valueOf(page));
        params.put("per_page", String.valueOf(perPage));
        get(groupUrl(groupId) + "/signs/" + signId, params, networkHelper, TAG_GET_GROUP_SIGN);
    }

    /**
     * 签到
     */
    public void sendGroupSignIns(NetworkHelper networkHelper, String groupId, String signId, boolean isImId) {
        // Only is_im_id is sent; the sign is chosen by signId in the path.
        post(groupUrl(groupId) + "/signs/" + signId + "/sign_in", imIdParams(isImId), networkHelper, TAG_SEND_GROUP_SIGN);
    }

    /**
     * 删除签到
     */
    public void sendDeleteGroupSign(NetworkHelper networkHelper, String groupId, String signId, boolean isImId) {
        // Deletion is a POST to .../signs/{signId}/delete, not an HTTP DELETE.
        post(groupUrl(groupId) + "/signs/" + signId + "/delete", imIdParams(isImId), networkHelper, TAG_DEL_GROUP_SIGN);
    }

    /**
     * 售后消息，time 为上一页最后一条的更新时间（0 为第一页）；返回 [MMessageAfterSale]
     */
    public void sendGetAfterSaleMsg(NetworkHelper networkHelper, long time) {
        AjaxParams params = new AjaxParams();
        // time is the paging cursor in place of a page number, and every page asks for
        // AFTER_SALE_PAGE_SIZE (20) rows.
        params.put("time", String.valueOf(time));
        params.put("per_page", String.valueOf(AFTER_SALE_PAGE_SIZE));
        get(BASE_ADDR_V2 + "after_sale_messages", params, networkHelper, TAG_GET_AFTER_SALE_MSG);
    }

    /**
     * OSS 上传配置，返回 {oss_conf}
     */
    public void getOssConfig(NetworkHelper networkHelper) {
        get(CommonHttpClentLinkNet.getInstants().getAliyunUploadSignatureUrl(), new AjaxParams(), networkHelper, TAG_GET_OSSCONFIG);
    }

    /**
     * Common GET path: logs the full URL and parameters, then sends with a new Callback so the
     * result reaches networkHelper marked with tag.
     */
    private void get(String url, AjaxParams params, NetworkHelper networkHelper, String tag) {
        TConstants.printLogD(TAG, "get", "url = " + url + ", params = " + params);
        CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Get2(url, params, new Callback(networkHelper, tag));
    }

    /**
     * Same as get, but sent as a POST through sendReqFinalHttp_Post.
     */
    private void post(String url, AjaxParams params, NetworkHelper networkHelper, String tag) {
        TConstants.printLogD(TAG, "post", "url = " + url + ", params = " + params);
        CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new Callback(networkHelper, tag));
    }

    /**
     * 把返回交给 NetworkHelper
     */
    private static class Callback extends AjaxCallBack<Object> {

        /**
         * A Callback is made per request, so its helper and tag stay fixed for that request.
         */
        private final NetworkHelper networkHelper;
        private final String tag;

        Callback(NetworkHelper networkHelper, String tag) {
            this.networkHelper = networkHelper;
            this.tag = tag;
        }

        @Override
        public void onSuccess(Object t) {
            // The result is turned into text with String.valueOf, so a null result arrives as the
            // string "null".
            networkHelper.onResponse(String.valueOf(t), tag);
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            // Only strMsg and the tag are passed on; the Throwable and errorNo are not, and
            // NetworkHelper reports the failure under VOLLEY_ERROR_CODE.
            networkHelper.onNetworkError(strMsg, tag);
        }
    }
}
