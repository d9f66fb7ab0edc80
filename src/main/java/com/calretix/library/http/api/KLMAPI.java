/*
 * Retrofit interface with one GET call that fetches the OSS configuration as an RxJava Observable
 * of MResponse.
 */
package com.calretix.library.http.api;

import com.calretix.library.base.MResponse;

import retrofit2.http.GET;

import rx.Observable;

public interface KLMAPI {

    /**
     * 获取OSS配置信息
     */
    @GET("api/utils/oss_config")
    Observable<MResponse> getOSSConfig();

}
