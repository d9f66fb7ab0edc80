/*
 * Retrofit interface for multipart POST uploads to a URL given on each call through @Url, which
 * takes the place of the base URL. The overloads differ in how fields travel: as plain strings or
 * as RequestBody parts, with or without a separate file part, or as query-string parameters. The
 * Call variants are run with execute or enqueue, and the Observable variants through RxJava
 * subscription.
 */
package com.calretix.library.http.api;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

public interface UploadService {
    //单独上传文件
    @Multipart
    @POST
    Call<ResponseBody> uploadFileInfo(@Url String url, @PartMap Map<String, String> map, @Part MultipartBody.Part file);

    /**
     * Unlike the other methods, this one has no separate file part, so any file must go inside
     * partMap. The qMap entries are added to the URL query, not to the multipart body.
     */
    @Multipart
    @POST
    Observable<ResponseBody> uploadFileInfo(@Url String url, @QueryMap Map<String, String> qMap, @PartMap Map<String, RequestBody> partMap);

    //混合上传文件
    @Multipart
    @POST
    Call<ResponseBody> uploadFileWithPartMap(@Url String url, @PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);

    //普通post请求 Observable
    @Multipart
    @POST
    Observable<ResponseBody> uploadFileInfoObservable(@Url String url, @PartMap Map<String, String> delegationMap, @Part MultipartBody.Part file);

}
