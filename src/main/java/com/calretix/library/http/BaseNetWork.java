/*
 * Builds Retrofit service proxies whose requests go through an OkHttp client with 30-second
 * timeouts and the current shared header map. getKlmApi creates its proxy on first use and caches
 * it. afterHttpHeadChanged clears that cache through onHttpheadChanged, so the next call rebuilds
 * the proxy. Each getApi call makes a new Gson, Retrofit and OkHttpClient.
 */
package com.calretix.library.http;

import com.calretix.library.base.MResponse;
import com.calretix.library.base.RunTimeData;
import com.calretix.library.http.api.KLMAPI;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求的基类：服务器地址、带公共请求头的 OkHttpClient 和 Retrofit 接口的创建
 */
public class BaseNetWork {

    /**
     * 服务器地址（不带结尾的 /），来自系统属性 dorberix.host.miaomi / dorberix.host.calretix
     */
    public static String IP_FOR_MIAOMI_SHOT = System.getProperty("dorberix.host.miaomi", "http://127.0.0.1:8930");
    /**
     * Read once, when the class is initialized; setting the system property later does not change
     * these values.
     */
    public static String IP_FOR_CALRETIX_SHOT = System.getProperty("dorberix.host.calretix", "http://127.0.0.1:8931");

    /**
     * Retrofit 用的地址（以 / 结尾）
     */
    public String IP_FOR_MIAOMI = IP_FOR_MIAOMI_SHOT + "/";
    /**
     * Instance fields derived from the static strings at construction, adding the trailing slash
     * that Retrofit's baseUrl needs for relative paths.
     */
    public String IP_FOR_CALRETIX = IP_FOR_CALRETIX_SHOT + "/";

    /** 超时时间（秒） */
    private static final int TIME_OUT = 30;

    protected static BaseNetWork instance;

    private KLMAPI klmApi;

    /**
     * 卡乐猫 PHP 接口
     */
    public KLMAPI getKlmApi() {
        if (klmApi == null) {
            klmApi = (KLMAPI) getApi(KLMAPI.class, IP_FOR_CALRETIX, new MResponse.JsonAdapter());
        }
        return klmApi;
    }

    /**
     * 创建 Retrofit 接口，gsonAdapter 用来解析 MResponse
     */
    public Object getApi(Class type, String url, Object gsonAdapter) {
        // The adapter applies only to MResponse; any other type is read by Gson's default mapping.
        Gson gson = new GsonBuilder().registerTypeAdapter(MResponse.class, gsonAdapter).create();
        Retrofit retrofit = new Retrofit.Builder()
                .client(genericClient())
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        return retrofit.create(type);
    }

    /**
     * 每个请求都带上当前的公共请求头
     */
    public OkHttpClient genericClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request.Builder builder = chain.request().newBuilder();
                        // Headers are read when each request is made, not when the client is
                        // built, so a changed map takes effect on the next request even through a
                        // cached proxy.
                        HashMap<String, String> headers = RunTimeData.getInstance().getHttpHead();
                        if (headers != null) {
                            for (Map.Entry<String, String> entry : headers.entrySet()) {
                                // An entry with a null key or value is skipped. header() replaces,
                                // rather than appends to, any header of the same name that the
                                // request already had.
                                if (entry.getKey() != null && entry.getValue() != null) {
                                    builder.header(entry.getKey(), entry.getValue());
                                }
                            }
                        }
                        return chain.proceed(builder.build());
                    }
                })
                .build();
    }

    /**
     * 请求头改变后调用，通知子类重建接口
     */
    public void afterHttpHeadChanged() {
        onHttpheadChanged();
    }

    protected void onHttpheadChanged() {
        klmApi = null;
    }
}
