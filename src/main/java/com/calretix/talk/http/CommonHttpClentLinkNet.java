/*
 * Builds request URLs for the chat, friend, group, favorites, payment and tag endpoints, and sends
 * HTTP requests through FinalHttp from one shared instance. Each send method makes a fresh
 * FinalHttp, adds headers through addHeaderMsg, installs a client certificate through
 * setHttpsCertificate, and sometimes sets a timeout. Only after that does it issue the request
 * with the caller's AjaxCallBack. URL getters only join one of three static base addresses with a
 * path constant or argument, so the caller pairs each getter with a send method of the right HTTP
 * verb. Headers come from AppInitData, with CommonHttpUtil.getHeaders as the fallback.
 */
package com.calretix.talk.http;

import android.content.Context;

import com.calretix.library.http.BaseNetWork;
import com.calretix.talk.R;
import com.calretix.talk.init.AppInitData;
import com.calretix.talk.init.ApplicationInit;
import com.calretix.talk.log.TConstants;
import com.calretix.talk.utils.StringUtils;

import java.io.InputStream;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class CommonHttpClentLinkNet extends BaseNetWork {

    /**
     * 记录Tag
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * 上下文对象
     */
    protected static Context mContext = null;

    /**
     * 接口请求地址
     */
    public static final String CALL_BACK_URL = "http://callback.example"; // YWP Call Back地址

    /** 云旺开放平台appKey（product 正式环境）**/
    public static final String PRODUCT_YW_APP_KEY = "YOUR_YW_APP_KEY";
    /** 云旺开放平台appKey（react 测试环境）**/
    public static final String TEST_YW_APP_KEY = "YOUR_TEST_YW_APP_KEY";
    /**
     * A compile-time constant equal to the production key; other classes get the value inlined, so
     * they must be rebuilt after this line changes.
     */
    public static final String YW_APP_KEY = PRODUCT_YW_APP_KEY;

    //证书密码
    public static String CERTIFICATE_PWD = "CERTIFICATE_PASSWORD";
    //证书类型
    public static String CERTIFICATE_TYPE = "PKCS12";
    /**
     * Copied from BaseNetWork when this class initialises, and the base addresses below are built
     * from these copies.
     */
    public static String IP_FOR_MIAOMI = BaseNetWork.IP_FOR_MIAOMI_SHOT;
    public static String IP_FOR_CALRETIX = BaseNetWork.IP_FOR_CALRETIX_SHOT;
    /**
     * 是否启用测试支付
     */
    public static final Boolean TESTPAY = false;
    public static final Boolean TEST_FALSE_DATA = true;


    /**
     * 项目接口地址
     */
    protected static String baseAddr = IP_FOR_MIAOMI + "/api/";
    /**
     * The base addresses are concatenated at class initialisation, so reassigning IP_FOR_MIAOMI or
     * IP_FOR_CALRETIX afterwards leaves them unchanged. baseAddr uses the MIAOMI host; baseAddr1
     * and baseAddr1_v2 use the CALRETIX host.
     */
    protected static String baseAddr1 = IP_FOR_CALRETIX + "/api/";
    protected static String baseAddr1_v2 = IP_FOR_CALRETIX + "/api/v2/";


    /**
     * 接口名称
     */
    public static String CREATE_GROUP_CHAT = "chat_groups";
    /**
     * Same path as CREATE_GROUP_CHAT, so both getters return one URL and the two requests differ
     * only in the send method the caller uses.
     */
    public static String GROUP_CHAT_LIST = "chat_groups";
    public static String MAO_YOU_LIST = "friends";
    public static String NEW_MAO_YOU_LIST = "friends/request_friend_list";
    /**
     * Private, unlike its neighbours; outside code reaches this path only through
     * getSearchMaoYouUrl.
     */
    private static String SEARCH_MAO_YOU = "friends/search";
    public static String ADD_NEW_MAO_YOU = "friends/response_friend";
    public static String DELETE_NEW_MAO_YOU = "friends/delete_request_friend";
    public static String DELETE_MAO_YOU = "friends/delete_friend";
    /**
     * Ends with a slash, so the detail getters return a prefix to which the caller appends a group
     * id.
     */
    public static String GROUP_CHAT_DETAIL = "chat_groups/";
    public static String MY_FRIEND_DETAIL = "user/check-mao-friend";
    public static String MODIFYMY_FRIEND_REMARK_DETAIL = "friends/set_friend_alias";
    public static String IS_FRIEND = "friends/confirm_friend";
    public static String APPLY_MAO_YOU = "friends/request_friend";
    public static String PAY_ALI_KEY = "payments/alipay_app";
    public static String PAY_WeiXin_KEY = "payments/wxpay_app";
    public static String GET_NEW_TOKEN = "users/get_im_token";
    public static String REGISTER_TOKEN = "users/register_chat_account";
    public static String MY_STORE_VIP_REQ = "user/my-user";
    public static String MY_STORE_VIP_DETAIL_REQ = "";
    public static String OPERATE_TAG = "tags";
    public static String MY_TAG_LIST = "tags/my_set";
    public static String ALIYUN_UPLOAD_SIGNATURE = "utils/oss_config";


    private static CommonHttpClentLinkNet instants;

    /**
     * Protected, so subclasses can extend the class while other callers go through getInstants.
     */
    protected CommonHttpClentLinkNet() {
    }

    /**
     * Lazily creates the single instance with double-checked locking on the class. The second null
     * test inside the lock stops two threads that both saw null from each creating an instance.
     */
    public static CommonHttpClentLinkNet getInstants() {
        if (instants == null) {
            synchronized (CommonHttpClentLinkNet.class) {
                if (instants == null) {
                    instants = new CommonHttpClentLinkNet();
                }
            }
        }
        return instants;
    }

    /**
     * del url to use get way (time limit is 30s)
     */
    public void sendReqFinalHttp_Get(String url, AjaxCallBack callBack) {
        // A new FinalHttp per call keeps headers and socket factory from carrying over between
        // requests. Headers, certificate and timeout must all be set before get, because the
        // request goes out with whatever configuration exists at that point.
        FinalHttp fh = new FinalHttp();
        addHeaderMsg(fh);
        setHttpsCertificate(fh);
        // 30 * 1000 = 30000, the timeout in milliseconds.
        fh.configTimeout(30 * 1000);
        fh.get(url, callBack);
    }

    /**
     * del url to use post way (time limit is 30s)
     */
    public void sendReqFinalHttp_Post(String url, AjaxParams params, AjaxCallBack callBack) {
        FinalHttp fh = new FinalHttp();
        addHeaderMsg(fh);
        setHttpsCertificate(fh);
        fh.configTimeout(30 * 1000);
        fh.post(url, params, callBack);
    }


    /******************************************** modify timeout ******************************************/
    /**
     * url to use get way and you should add your timeout
     */
    public void sendReqFinalHttp_Get1(String url, AjaxCallBack callBack, int timeout) {
        FinalHttp fh = new FinalHttp();
        addHeaderMsg(fh);
        setHttpsCertificate(fh);
        // timeout is in milliseconds, like the 30 * 1000 used by the plain Get and Post; pass
        // 10000 for ten seconds.
        fh.configTimeout(timeout);
        fh.get(url, callBack);
    }

    /**
     * url to use get way and you should add your params
     */
    public void sendReqFinalHttp_Get2(String url, AjaxParams params, AjaxCallBack callBack) {
        // No configTimeout call here, so FinalHttp keeps its own default timeout; Delete and Put
        // behave the same way.
        FinalHttp fh = new FinalHttp();
        addHeaderMsg(fh);
        setHttpsCertificate(fh);
        fh.get(url, params, callBack);
    }

    /**
     * url to use post way and you should add your timeout
     */
    public void sendReqFinalHttp_Post1(String url, AjaxParams params, AjaxCallBack callBack, int timeout) {
        FinalHttp fh = new FinalHttp();
        addHeaderMsg(fh);
        setHttpsCertificate(fh);
        fh.configTimeout(timeout);
        fh.post(url, params, callBack);
    }
    /** modify timeout end **/



    /**
     * url to use delete way
     */
    public void sendReqFinalHttp_Delete(String url, AjaxCallBack callBack) {
        FinalHttp fh = new FinalHttp();
        addHeaderMsg(fh);
        setHttpsCertificate(fh);
        fh.delete(url, callBack);
    }

    /**
     * url to use put way and you should add your params
     */
    public void sendReqFinalHttp_Put(String url, AjaxParams params, AjaxCallBack callBack) {
        FinalHttp fh = new FinalHttp();
        addHeaderMsg(fh);
        setHttpsCertificate(fh);
        fh.put(url, params, callBack);
    }
    /** common http use  end **/

    /**
     * 获取头部信息
     */
    public HashMap<String, String> getHeader() {
        // Returns AppInitData's headers directly, skipping the empty-value check and the fallback
        // done in addHeaderMsg.
        return AppInitData.getInstance().getHttpHead();
    }

    /**
     * 向头部添加数据，若有空值则改用默认头部
     */
    public void addHeaderMsg(FinalHttp fh) {
        HashMap<String, String> headers = AppInitData.getInstance().getHttpHead();
        // Null or empty stored headers drop straight to the default set built by
        // CommonHttpUtil.getHeaders.
        if (headers != null && headers.size() > 0) {
            Iterator<Map.Entry<String, String>> iterator = headers.entrySet().iterator();
            if (iterator.hasNext()) {
                // 添加头部
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    String key = entry.getKey();
                    String values = entry.getValue();
                    // The first empty value ends the loop. Entries already added stay on fh, and
                    // the whole default set is added on top; HashMap order decides which entries
                    // came first. Example: if the stored token is empty, the stored headers
                    // visited before it are kept, and the defaults, which re-read the token from
                    // preferences, follow.
                    if (StringUtils.isEmpty(values)) {
                        headers = CommonHttpUtil.getHeaders();
                        addHeaders(fh, headers);
                        break;
                    } else {
                        fh.addHeader(key, values);
                    }
                }
            } else {
                headers = CommonHttpUtil.getHeaders();
                addHeaders(fh, headers);
            }
        } else {
            headers = CommonHttpUtil.getHeaders();
            addHeaders(fh, headers);
        }
    }

    /**
     * Adds every entry unchanged, including empty values; a null or empty map adds nothing.
     */
    private void addHeaders(FinalHttp fh, HashMap<String, String> headers) {
        if (headers != null && headers.size() > 0) {
            Iterator<Map.Entry<String, String>> iterator = headers.entrySet().iterator();
            while (iterator.hasNext()) {
                // 添加头部
                Map.Entry<String, String> entry = iterator.next();
                String key = entry.getKey();
                String values = entry.getValue();
                fh.addHeader(key, values);
            }
        }
    }


    /**
     * 创建群聊
     */
    public String getCreateGroupChatUrl() {
        String baseUrl = baseAddr1_v2 + CREATE_GROUP_CHAT;
        return baseUrl;
    }

    /**
     * 群聊列表
     */
    public String getGroupChatListUrl() {
        String baseUrl = baseAddr1_v2 + GROUP_CHAT_LIST;
        return baseUrl;
    }

    /**
     * 铺有列表
     */
    public String getMaoYouListUrl() {
        String baseUrl = baseAddr1_v2 + MAO_YOU_LIST;
        return baseUrl;
    }

    /**
     * 铺有添加提醒的列表
     */
    public String getNewMaoYouListUrl() {
        String baseUrl = baseAddr1 + NEW_MAO_YOU_LIST;
        return baseUrl;
    }

    /**
     * 获取所有联系人
     */
    public String getAllFriendsUrl() {
        // Same path as MAO_YOU_LIST, but on baseAddr1 rather than baseAddr1_v2, so it goes to the
        // unversioned API.
        String baseUrl = baseAddr1 + "friends";
        return baseUrl;
    }

    /**
     * 搜索铺有
     */
    public String getSearchMaoYouUrl() {
        String baseUrl = baseAddr1 + SEARCH_MAO_YOU;
        return baseUrl;
    }

    /**
     * add new mao you
     */
    public String getAddNewMaoYouUrl() {
        String baseUrl = baseAddr1 + ADD_NEW_MAO_YOU;
        return baseUrl;
    }

    /**
     * delete set new mao you
     */
    public String getDeleteNewMaoYouUrl() {
        String baseUrl = baseAddr1 + DELETE_NEW_MAO_YOU;
        return baseUrl;
    }

    /**
     * delete mao you
     */
    public String getDeleteMaoYouUrl() {
        String baseUrl = baseAddr1 + DELETE_MAO_YOU;
        return baseUrl;
    }

    /**
     * 群聊详情
     */
    public String getGroupChatDetailUrl() {
        // Returns a prefix ending in a slash. Appending "42" gives baseAddr1_v2 +
        // "chat_groups/42".
        String baseUrl = baseAddr1_v2 + GROUP_CHAT_DETAIL;
        return baseUrl;
    }
    /**
     * 群聊详情（旧版接口）
     */
    public String getGroupChatDetailUrl01() {
        // Same path as getGroupChatDetailUrl, but on baseAddr1 instead of baseAddr1_v2.
        String baseUrl = baseAddr1 + GROUP_CHAT_DETAIL;
        return baseUrl;
    }

    /**
     * 群成员
     */
    public String getGroupMembersUrl(String id) {
        // id is inserted unchanged: "42" yields baseAddr1_v2 + "chat_groups/42/members", and a
        // null id becomes the text "null".
        String baseUrl = baseAddr1_v2 + "chat_groups/" + id + "/members";
        return baseUrl;
    }


    /**
     * 群邀请接口
     */
    public String getGroupInviteUrl(String inviteID) {
        // Builds the same URL as getGroupInviteDelUrl, so the send method chosen decides the
        // action.
        String baseUrl = baseAddr1 + "chat_group_invites/" + inviteID;
        return baseUrl;
    }
    public String getGroupInvitePassUrl(String inviteID) {
        String baseUrl = baseAddr1 + "chat_group_invites/" + inviteID + "/pass";
        return baseUrl;
    }

    public String getGroupInviteListUrl(String page , String per_page) {
        // page and per_page are appended raw: "1" and "20" give
        // "...chat_group_invites?page=1&per_page=20". Callers must pass values that need no URL
        // encoding.
        String baseUrl = baseAddr1 + "chat_group_invites?page="+ page +"&per_page="+per_page;
        return baseUrl;
    }

    public String getGroupInviteDelUrl(String delID) {
        String baseUrl = baseAddr1 + "chat_group_invites/" + delID;
        return baseUrl;
    }


    public String getGroupSetting(String id) {
        String baseUrl = baseAddr1_v2 + "chat_groups/" + id;
        return baseUrl;
    }

    public String getScanQrcode(String id) {
        String baseUrl = baseAddr1_v2 + "chat_groups/" + id +"/scan_qrcode";
        return baseUrl;
    }

    public String getGroupInfo(String id) {
        String baseUrl = baseAddr1_v2 + "chat_groups/" + id +"/base_info";
        return baseUrl;
    }

    public String getJoinGroup(String id) {
        String baseUrl = baseAddr1_v2 + "chat_groups/" + id +"/qrcode_join";
        return baseUrl;
    }

    public String getCheckJoinGroup(String id) {
        String baseUrl = baseAddr1_v2 + "chat_groups/" + id +"/check_join_member";
        return baseUrl;
    }

    public String getShouCangUrl() {
        String baseUrl = baseAddr1 + "favorites";
        return baseUrl;
    }
    public String delShouCangUrl(String id) {
        // delShouCangUrl, UpdateShouCangUrl and getShouCangDetailUrl all build the same
        // favorites/{id} URL.
        String baseUrl = baseAddr1 + "favorites/" + id;
        return baseUrl;
    }
    public String UpdateShouCangUrl(String id) {
        String baseUrl = baseAddr1 + "favorites/" + id;
        return baseUrl;
    }

    public String getShouCangListUrl(String page , String per_page) {
        String baseUrl = baseAddr1 + "favorites?page="+ page +"&per_page="+per_page;
        return baseUrl;
    }
    public String getShouCangSearchListUrl(String keyword, String page , String per_page) {
        // keyword is not URL-encoded here, so a keyword containing spaces, & or non-ASCII text
        // must be encoded by the caller first.
        String baseUrl = baseAddr1 + "favorites/search?keyword="+ keyword + "&page="+ page +"&per_page="+per_page;
        return baseUrl;
    }
    public String getShouCangDetailUrl(String id) {
        String baseUrl = baseAddr1 + "favorites/" + id;
        return baseUrl;
    }

    public String getSetNoticelUrl (String id) {
        String baseUrl = baseAddr1_v2 + "chat_groups/" + id + "/set_notice";
        return baseUrl;
    }

    /**
     * 好友详情
     */
    public String getMyFrindDetailUrl() {
        // Uses baseAddr, the MIAOMI host, while most friend endpoints in this class use the
        // CALRETIX host.
        String baseUrl = baseAddr + MY_FRIEND_DETAIL;
        return baseUrl;
    }

    /**
     * 获取闺蜜详情新接口路径
     */
    public String getMyFrindDetailNewUrl() {
        String baseUrl = baseAddr + "user/user-card";
        return baseUrl;
    }

    /**
     * 修改好友备注
     */
    public String getModifyRemrakUrl() {
        String baseUrl = baseAddr1 + MODIFYMY_FRIEND_REMARK_DETAIL;
        return baseUrl;
    }

    /**
     * 判断是否是好友
     */
    public String getIsFriendUrl() {
        String baseUrl = baseAddr1 + IS_FRIEND;
        return baseUrl;
    }

    /**
     * 申请对方为好友
     */
    public String getApplyMaoYouUrl() {
        String baseUrl = baseAddr1 + APPLY_MAO_YOU;
        return baseUrl;
    }

    /**
     * 支付宝支付
     */
    public String getPayAliKeyUrl() {
        String baseUrl = baseAddr1 + PAY_ALI_KEY;
        return baseUrl;
    }

    /**
     * 微信支付
     */
    public String getPayWeiXinKeyUrl() {
        String baseUrl = baseAddr1 + PAY_WeiXin_KEY;
        return baseUrl;
    }

    /**
     * 获取新的云旺token message
     */
    public String getNewToken() {
        String baseUrl = baseAddr1 + GET_NEW_TOKEN;
        return baseUrl;
    }

    /**
     * 注册新的云旺token message
     */
    public String getRegisterTokenUrl() {
        String baseUrl = baseAddr1 + REGISTER_TOKEN;
        return baseUrl;
    }

    /**
     * 我的VIP列表
     */
    public String getMyStoreVipUrl() {
        String baseUrl = baseAddr + MY_STORE_VIP_REQ;
        return baseUrl;
    }

    /**
     * 我的VIP详情
     */
    public String getMyStoreVipDetailUrl() {
        String baseUrl = baseAddr + MY_STORE_VIP_DETAIL_REQ;
        return baseUrl;
    }

    /**
     * 操作标记接口
     */
    public String getOperateTagUrl() {
        String baseUrl = baseAddr1 + OPERATE_TAG;
        return baseUrl;
    }

    /**
     * 我的标记列表
     */
    public String getMyOperateTagList() {
        String baseUrl = baseAddr1 + MY_TAG_LIST;
        return baseUrl;
    }

    /**
     * 修改好友标签
     */
    public String getModifyFriendTagsUrl(String friendUserId) {
        // friendUserId goes into the path: "7" gives baseAddr1 + "friends/7/set_tags".
        String baseUrl = baseAddr1 + "friends/" + friendUserId + "/set_tags";
        return baseUrl;
    }

    /**
     * 获取oss上传aliCloud签名
     */
    public String getAliyunUploadSignatureUrl() {
        String baseUrl = baseAddr1 + ALIYUN_UPLOAD_SIGNATURE;
        return baseUrl;
    }

    /**
     * 设置single certificate For Url Https
     */
    private void setHttpsCertificate(final FinalHttp finalHttp) {
        // Reloads the client PKCS12 store from the raw resource on every request and installs a
        // socket factory built from it. Any failure, such as a wrong password or a null context,
        // is only logged. The caller still sends the request, just without this factory.
        InputStream inputStream = null;
        try {
            mContext = ApplicationInit.getContext();
            //证书读取
            inputStream = mContext.getResources().openRawResource(R.raw.client);
            //为证书初始化密码
            KeyStore keyStore = KeyStore.getInstance(CERTIFICATE_TYPE);
            keyStore.load(inputStream, CERTIFICATE_PWD.toCharArray());
            //取证书
            SSLSocketFactory factory = new SSLSocketFactoryEx(keyStore, CERTIFICATE_PWD);
            // BROWSER_COMPATIBLE_HOSTNAME_VERIFIER lets a wildcard certificate name match
            // subdomains at any depth, as browsers do.
            factory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            //放到finalHttp中
            finalHttp.configSSLSocketFactory(factory);
        } catch (Exception e) {
            TConstants.printLogD(TAG, "setHttpsCertificate", "exception = " + e.getMessage());
            e.printStackTrace();
        } finally {
            // Closing in finally releases the resource stream whether the load succeeded or threw.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

}
