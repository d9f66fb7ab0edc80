/*
 * Builds and caches Retrofit proxies of TalkLibApi, and supplies the Gson deserializer that turns
 * miaomi responses into MResponseData. Callers go through getInstance and then one of three
 * getters, each of which builds its proxy on first use and keeps it in a static field. When the
 * HTTP header changes, onHttpheadChanged rebuilds only the proxies that already exist, so later
 * calls go through a newly built Retrofit. MResponseData bodies are logged, parsed again with
 * org.json and copied key by key.
 */
package com.calretix.talk.v2.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.calretix.library.base.MResponse;
import com.calretix.library.http.BaseNetWork;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.log.TConstants;
import com.calretix.talk.model.miaomi.MResStatus;
import com.calretix.talk.model.miaomi.MResStatusError;
import com.calretix.talk.model.miaomi.MResponseData;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class TalkNetWork extends BaseNetWork {

    // 点单的web api
    public static TalkLibApi talkLibApi;
    /**
     * The static cache is shared by every TalkNetWork object. It is built on first call against
     * IP_FOR_CALRETIX with MResponse.JsonAdapter and reused until onHttpheadChanged replaces it.
     */
    public TalkLibApi getKlmApiNew() {
        if (talkLibApi == null) {
            talkLibApi = (TalkLibApi) getApi(TalkLibApi.class, IP_FOR_CALRETIX, new MResponse.JsonAdapter());
        }
        return talkLibApi;
    }

    public static TalkLibApi phpApi;
    /**
     * Makes the same getApi call as getKlmApiNew but caches the result in its own field, so the
     * two getters return separate proxy objects with the same base URL and adapter.
     */
    public TalkLibApi getPhpApi() {
        if (phpApi == null) {
            phpApi = (TalkLibApi) getApi(TalkLibApi.class, IP_FOR_CALRETIX, new MResponse.JsonAdapter());
        }
        return phpApi;
    }

    // 妙秀的api
    public static TalkLibApi miaomiApi;
    /**
     * Delegates to the four-argument overload with IP_FOR_MIAOMI and this class's JsonAdapter, so
     * methods typed MResponseData are parsed by deserialize below.
     */
    public TalkLibApi getMiaoMiApi() {
        if (miaomiApi == null) {
            miaomiApi = getMiaoMiApi(TalkLibApi.class, IP_FOR_MIAOMI, new JsonAdapter());
        }
        return miaomiApi;

    }

    /**
     * The new object is stored in the inherited instance field and cast back, and later calls
     * return that same object.
     */
    public static TalkNetWork getInstance() {
        if (instance == null) {
            instance = new TalkNetWork();
        }
        return (TalkNetWork)instance;
    }

    @Override
    protected void onHttpheadChanged() {
        // super runs first, so the proxies are rebuilt only after the base class has handled the
        // change.
        super.onHttpheadChanged();
        // Only proxies that were already built get rebuilt. A null one stays null and picks up the
        // new settings when its getter is first called.
        if (talkLibApi != null) {
            talkLibApi = null;
            getKlmApiNew();
        }
        if (miaomiApi != null) {
            miaomiApi = null;
            getMiaoMiApi();
        }
        if (phpApi != null) {
            phpApi = null;
            getPhpApi();
        }
    }

    /**
     * jsonAdapter must be a kind Gson accepts in registerTypeAdapter, such as a JsonDeserializer,
     * or Gson throws IllegalArgumentException. type must be TalkLibApi or a subinterface of it,
     * because the proxy is cast to TalkLibApi.
     */
    public TalkLibApi getMiaoMiApi(Class type, String BASE_URL, Object jsonAdapter) {
        Gson gson = new GsonBuilder().
                registerTypeAdapter(MResponseData.class, jsonAdapter).create();
        // Each call builds a new Retrofit with a client from genericClient(). With
        // RxJavaCallAdapterFactory.create(), the request runs on whichever thread subscribes to
        // the Observable.
        Retrofit retrofit = new Retrofit.Builder()
                .client(genericClient())
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();
        return (TalkLibApi) retrofit.create(type);
    }

    /**
     * Only getMiaoMiApi registers this deserializer. It copies the top-level keys host, params,
     * status and data into a new MResponseData and ignores all other keys.
     */
    public static class JsonAdapter implements JsonDeserializer<MResponseData> {

        @Override
        public MResponseData deserialize(JsonElement json, Type typeOfT,
                JsonDeserializationContext context) {
            try {

                // getAsJsonObject throws IllegalStateException for a top-level array or primitive,
                // and the JSONException handler below does not catch that.
                String strReturn = json.getAsJsonObject().toString();
                TConstants.printLogD("ccc", "GetMResponse",
                        "strReturn = " + strReturn);

                MResponseData data = new MResponseData();

                JSONObject dataJson = new JSONObject(strReturn);

                // When a key is absent, the matching MResponseData field is left unset rather than
                // being given an empty value.
                if (dataJson.has("host")) {
                    data.setHost(dataJson.getString("host"));
                }

                if (dataJson.has("params")) {
                    data.setParams(dataJson.getString("params"));
                }

                // status is read as text and parsed a second time into its own JSONObject before
                // its keys are copied into MResStatus.
                if (dataJson.has("status")) {
                    String strStatus = dataJson.getString("status");

                    // status must itself be a JSON object; otherwise JSONException fails the whole
                    // result.
                    JSONObject dataJsonStatus = new JSONObject(strStatus);
                    MResStatus status = new MResStatus();

                    if (dataJsonStatus.has("status_code")) {
                        status.setStatus_code(dataJsonStatus.getString("status_code"));
                    }

                    if (dataJsonStatus.has("msg")) {
                        status.setMsg(dataJsonStatus.getString("msg"));
                    }

                    // The raw error text is always kept. Turning it into MResStatusError is tried
                    // separately, and a failure there is only printed, leaving merror unset while
                    // the rest of the response is still returned.
                    if (dataJsonStatus.has("error")) {
                        status.setError(dataJsonStatus.getString("error"));

                        try {
                            MResStatusError error = JsonFuncMgr.getInstance().fromJsonDate(dataJsonStatus.getString("error"), MResStatusError.class);
                            status.setMerror(error);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    data.setStatus(status);

                }

                if (dataJson.has("data")) {
                    data.setData(dataJson.getString("data"));
                }

                return data;

            } catch (JSONException e) {
                e.printStackTrace();
                // Any JSONException ends the whole parse. Wrapping it in Gson's JsonParseException
                // lets it reach the caller's Observable as an error through Retrofit.
                throw new JsonParseException(e);
            }
        }
    }

}
