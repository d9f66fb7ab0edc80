/*
 * Declares Retrofit endpoints on one interface, where each method maps to a relative path, turns
 * its arguments into URL query parameters and returns an RxJava 1 Observable of the parsed body.
 * The look-purchase-for-app and material-for-app endpoints return MResponse. The api/material,
 * api/goods, api/retail-goods and api/chat_group_invites endpoints return MResponseData, which the
 * proxy from TalkNetWork.getMiaoMiApi parses through its registered deserializer. TalkNetWork
 * builds separate proxies of this same interface for different base URLs, so a path resolves
 * against whichever proxy the caller uses. No request is sent until the returned Observable is
 * subscribed.
 */
package com.calretix.talk.v2.api;

import com.calretix.library.base.MResponse;
import com.calretix.talk.model.miaomi.MResponseData;

import java.util.HashMap;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Paths carry no leading slash, so Retrofit appends them below the base URL's own path instead of
 * replacing it.
 */
public interface TalkLibApi {

    // web api 定义

    // 用户中心首页
    @GET("api/look-purchase-for-app/get-user-center-index")
    Observable<MResponse> getPersonInfo(@Query("id") String id);
    // 用户中心-晒图列表
    @GET("api/look-purchase-for-app/get-user-center-look")
    Observable<MResponse> getPersonPicture(@Query("id") String id, @Query("page") int page);
    // 用户中心-物料列表
    @GET("api/look-purchase-for-app/get-user-center-material")
    Observable<MResponse> getPersonShow(@Query("id") String id, @Query("page") int page);
    // 小编精选
    @GET("api/look-purchase-for-app/get-tweet-list")
    Observable<MResponse> getLookPurchaseTweet(@Query("page") int page);
    // 点心购买列表
    @GET("api/look-purchase-for-app/get-look-list")
    Observable<MResponse> getPicturesMain(@Query("page") int page, @Query("order") String order);
    /**
     * Uses the same path as getPicturesMain, but sends spu_id where the other sends order, so the
     * two calls differ only in which query key the server receives.
     */
    @GET("api/look-purchase-for-app/get-look-list")
    Observable<MResponse> getPicturesForGood(@Query("page") int page, @Query("spu_id") String spu_id);
    /**
     * Although this is a POST, every map entry is written into the URL query string and the body
     * stays empty. Retrofit rejects a null key or value in a QueryMap with
     * IllegalArgumentException, so callers must fill every entry.
     */
    @POST("api/look-purchase-for-app/operation-like")
    Observable<MResponse> DianZanKTG(@QueryMap HashMap<String, String> map);
    @GET("api/look-purchase-for-app/comment-list")
    Observable<MResponse> getLookPurchaseComments(@Query("id") String id, @Query("comment_id") String comment_id, @Query("page") int page);
    /**
     * Uses the same path as getDeletePurchase, but takes all of its parameters from the caller's
     * map, while the other sends only id.
     */
    @GET("api/look-purchase-for-app/del-look")
    Observable<MResponse> DelKTG(@QueryMap HashMap<String, String> map);
    // 我晒的单
    @GET("api/look-purchase-for-app/get-my-look-list")
    Observable<MResponse> getLookPurchaseSelf(@Query("page") int page);
    // 点心购买-我喜欢的列表
    @GET("api/look-purchase-for-app/get-my-like-look-list")
    Observable<MResponse> getLookPurchaseLike(@Query("page") int page);
    // 点心购买-晒单失败的列表
    @GET("api/look-purchase-for-app/get-fail-look-list")
    Observable<MResponse> getLookPurchaseFailed(@Query("page") int page);


    @GET("api/look-purchase-for-app/look-item")
    Observable<MResponse> getPurchaseDetail(@Query("id") String id);

    @POST("api/look-purchase-for-app/create-comment")
    Observable<MResponse> PicturesReply(@QueryMap HashMap<String, String> map);

    /**
     * The look argument travels as a single URL query value, so a large serialized payload makes
     * the URL longer instead of going into a request body.
     */
    @POST("api/look-purchase-for-app/add-look-purchase")
    Observable<MResponse> addLookPurchase(@Query("look") String look);

    // 没有HTTP注解，调用时Retrofit会报错
    Observable<MResponse> modifyLookPurchase(@Query("look") String look, @Query("id") String id);

    /**
     * Retrofit URL-encodes word and from before sending, so callers pass raw text, including
     * spaces or non-ASCII characters, without encoding it themselves.
     */
    @GET("api/look-purchase-for-app/get-goods-list")
    Observable<MResponse> getLookPurchaseGoods(@Query("word") String word, @Query("from") String from, @Query("page") int page);

    @GET("api/look-purchase-for-app/get-material-list")
    Observable<MResponse> getShowMain(@Query("page") int page);

    /**
     * Like the other material-for-app calls, this returns MResponse, unlike the
     * api/material/detail calls of getMiaoXiuDetail, which return MResponseData.
     */
    @POST("api/material-for-app/detail")
    Observable<MResponse> getMiaoXiuKLMDetail(@QueryMap HashMap<String, String> map);

    @GET("api/material-for-app/comment-list")
    Observable<MResponse> getMiaoXiuKLMPinLun(@QueryMap HashMap<String, String> map);

    @GET("api/material-for-app/like-list")
    Observable<MResponse> getMiaoXiuKLMLove(@QueryMap HashMap<String, String> map);

    @POST("api/material-for-app/create-comment")
    Observable<MResponse> MiaoXiuKLMReply(@QueryMap HashMap<String, String> map);

    @POST("api/look-purchase-for-app/add-impression")
    Observable<MResponse> commitYinXiangKLM(@QueryMap HashMap<String, String> map);

    @POST("api/look-purchase-for-app/like-materials")
    Observable<MResponse> dianZanKLM(@QueryMap HashMap<String, String> map);

    /**
     * Differs from getPictureLikeKLM only in its path: this lists the users who liked a tweet, the
     * other the users who liked a look.
     */
    @GET("api/look-purchase-for-app/get-like-user-list-by-tweet-id")
    Observable<MResponse> getPictureTweetLikeKLM(@QueryMap HashMap<String, String> map);

    @GET("api/look-purchase-for-app/get-like-user-list-by-look-id")
    Observable<MResponse> getPictureLikeKLM(@QueryMap HashMap<String, String> map);

    @GET("api/look-purchase-for-app/get-impression-list")
    Observable<MResponse> getYinXiangKLM(@QueryMap HashMap<String, String> map);

    @GET(" api/material-for-app/get-like-to-me")
    Observable<MResponse> getGiveMyLikeKLM(@QueryMap HashMap<String, String> map);

    @GET("api/material-for-app/get-comment-to-me-list")
    Observable<MResponse> getGiveMyPingLunKLM(@QueryMap HashMap<String, String> map);

    @GET("api/look-purchase-for-app/get-url-qrcode")
    Observable<MResponse> getKLMErWeiMa(@QueryMap HashMap<String, String> map);

    /**
     * Shares its path with DelKTG but sends only id, and both use GET.
     */
    @GET("api/look-purchase-for-app/del-look")
    Observable<MResponse> getDeletePurchase(@Query("id") String id);

    // 删除评论
    @POST("api/look-purchase-for-app/comment-del")
    Observable<MResponse> sendDeleteComment(@Query("id") String id, @Query("type") int type);

    @GET
    Observable<MResponse> getOSSConfig(@Url String url);

    // ************* 呦秀 > 晒单
    // 获取群邀请
    @GET("api/chat_group_invites")
    Observable<MResponseData> getGroupInvites(@QueryMap HashMap<String, String> map);
    // End of 晒单

    // ************* 我的妙秀
    // 我的妙秀 - 主页
    @POST("api/material/my-material")
    Observable<MResponseData> getMiaoXiuWode(@QueryMap HashMap<String, String> map);
    // End of 我的妙秀

    // ************* 妙秀
    // 获取个人妙秀列表
    @POST("api/material/user-material")
    Observable<MResponseData> getPersonMiaoXiu(@Query("user_id") String userId, @Query("page") int page);
    // Mark:接口为  "api/material/like-list"
    // 妙秀物料喜欢列表
    @POST("api/material/like-list")
    Observable<MResponseData> getMiaoXiuLove(@QueryMap HashMap<String, String> map);
    // 删除妙秀评论
    @POST("api/material/comment-del")
    Observable<MResponseData> sendDeleteCommentMiaomi(@Query("id") String id);
    // 妙秀物料评论列表
    @POST("api/material/comment-list")
    Observable<MResponseData> getMiaoXiuPinLun(@QueryMap HashMap<String, String> map);
    // 妙秀物料印象列表
    @POST("api/material/impression-list")
    Observable<MResponseData> getYinXiang(@QueryMap HashMap<String, String> map);
    // 删除印象
    @POST("api/material/del-impression")
    Observable<MResponseData> getYinXiangDel(@QueryMap HashMap<String, String> map);
    // 添加印象
    @POST("api/material/add-impression")
    Observable<MResponseData> getYinXiangInsert(@QueryMap HashMap<String, String> map);

    // 好友交互
    @POST("api/material/like-to-me")
    Observable<MResponseData> getGiveMyLike(@QueryMap HashMap<String, String> map);
    @POST("api/material/comment-to-me")
    Observable<MResponseData> getGiveMyPingLun(@QueryMap HashMap<String, String> map);
    /**
     * This is the third of the interaction lists, beside getGiveMyLike and getGiveMyPingLun. All
     * three send a map as query parameters on a POST and return MResponseData.
     */
    @POST("api/material/evaluate-to-me")
    Observable<MResponseData> getGiveMyYinXiang(@QueryMap HashMap<String, String> map);
    // 获取妙秀物料列表
    @POST("api/material/material-list")
    Observable<MResponseData> getMiaoXiuTansuo(@QueryMap HashMap<String, String> map);
    // 点赞物料相关接口
    @POST("api/goods/upcmaterial")
    Observable<MResponseData> dianZan(@QueryMap HashMap<String, String> map);
    // 获取妙秀货品卡片
    @POST("api/retail-goods/material-retail-goods")
    Observable<MResponseData> getMiaoXiuGoods(@Query("keywords") String keywords, @Query("page") int page);
    // 删除妙秀
    @POST("api/material/del-my-material")
    Observable<MResponseData> delMiaoXiu(@QueryMap HashMap<String, String> map);
    // 妙秀材料评论
    @POST("api/material/create-comment")
    Observable<MResponseData> MiaoXiuReply(@QueryMap HashMap<String, String> map);
    //删除晒单
    @POST("api/material/del-my-material")
    Observable<MResponseData> getDeleteShow(@Query("material_id") String materialId);
    // 上传新的晒单
    @POST("api/goods/upload-material")
    Observable<MResponseData> sendMiaoXiuUpload(@QueryMap HashMap<String, String> map);
    // 获取妙秀详情
    @POST("api/material/detail")
    Observable<MResponseData> getMiaoXiuDetail(@QueryMap HashMap<String, String> map);
    // 获取二维码
    @POST("api/material/get-qrcode")
    Observable<MResponseData> getErWeiMa(@QueryMap HashMap<String, String> map);
    /**
     * Overload of getMiaoXiuDetail that sends only material_id. Both overloads post to
     * api/material/detail, and Java picks between them by argument type: a HashMap or a String.
     */
    @POST("api/material/detail")
    Observable<MResponseData> getMiaoXiuDetail(@Query("material_id") String materialId);
    /**
     * page is the only parameter, sent as decimal text; for example, 3 becomes page=3 in the query
     * string.
     */
    @POST("api/material/fail-material")
    Observable<MResponseData> getMiaoXiuFailList(@Query("page") int page);
    // End of 妙秀
}
