/*
 * Declares the withdraw endpoints as Retrofit POST calls that send their arguments as URL query
 * parameters. Each call returns an RxJava Observable of MResponseData, which HttpNetWork's
 * JsonAdapter builds from the reply body.
 */
package com.dorberix.cn.http.api;

import com.calretix.talk.model.miaomi.MResponseData;

import java.util.HashMap;

import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface MmApi {
	@POST("api/withdraw/withdraw-type-detail")
	Observable<MResponseData> getMaoLiangDetail(@QueryMap HashMap<String, String> param);

	@POST("api/withdraw/my-withdraw")
	Observable<MResponseData> getMyMaoliang(@Query("user_id") String user_id);

	@POST("api/withdraw/my-withdraw-new")
	Observable<MResponseData> reqMaoLiangData(@Query("user_id") String user_id, @Query("time_stemp") String time_stemp);

}
