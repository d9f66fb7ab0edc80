/*
 * Builds and caches the Retrofit API used for the withdraw endpoints, on top of the inherited
 * network singleton. getMMApi creates a Gson instance whose JsonAdapter turns every MResponseData
 * reply into host, params, status and data fields, and then binds MmApi to that converter plus an
 * RxJava call adapter. The built API sits in a static field that onHttpheadChanged clears, so the
 * next getMMApi call rebuilds it.
 */
package com.dorberix.cn.http;

import com.dorberix.cn.http.api.MmApi;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.miaomi.MResStatus;
import com.calretix.talk.model.miaomi.MResStatusError;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.v2.api.TalkLibApi;
import com.calretix.talk.v2.api.TalkNetWork;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpNetWork extends TalkNetWork {

	/**
	 * Shared by every instance; it stays null until the first getMMApi() call and is reset to null
	 * whenever the HTTP headers change.
	 */
	public static TalkLibApi selfApi;

	public TalkLibApi getMMApi() {
		if (selfApi == null) {
			// The base URI constant and the adapter are fixed here, so the cached API always
			// points at IP_FOR_MIAOMI.
			selfApi = getMMApi(MmApi.class, IP_FOR_MIAOMI, new JsonAdapter());
		}
		return selfApi;
	}

	@Override
	protected void onHttpheadChanged() {
		super.onHttpheadChanged();
		// Dropping the cached API makes the next getMMApi() build a fresh Retrofit instance
		// through genericClient().
		selfApi = null;
	}

	public static HttpNetWork getInstance() {
		if (instance == null) {
			instance = new HttpNetWork();
		}
		// instance is the field inherited from TalkNetWork, so the singleton is shared with the
		// base class.
		return (HttpNetWork) instance;
	}

	@SuppressWarnings("unchecked")
	public TalkLibApi getMMApi(final Class cls, String baseUri, Object typeAdapter) {

		// Only MResponseData goes through typeAdapter; other types use Gson's default mapping.
		Gson gson = new GsonBuilder().registerTypeAdapter(MResponseData.class, typeAdapter).create();
		Retrofit retrofit = new Retrofit.Builder().client(genericClient()).baseUrl(baseUri)
				.addConverterFactory(GsonConverterFactory.create(gson))
				.addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();
		return (TalkLibApi) retrofit.create(cls);
	}

	public static class JsonAdapter implements JsonDeserializer<MResponseData> {

		@Override
		public MResponseData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
			try {
				JsonObject jo = json.getAsJsonObject();
				// The Gson tree is turned back into text so it can be read with org.json.
				String jsonRoot = jo.toString();

				MResponseData data = new MResponseData();

				JSONObject dataJson = new JSONObject(jsonRoot);

				// host
				if (dataJson.has("host")) {
					data.setHost(dataJson.getString("host"));
				}
				// params
				if (dataJson.has("params")) {
					data.setParams(dataJson.getString("params"));
				}
				// status
				if (dataJson.has("status")) {
					String strStatus = dataJson.getString("status");
					// status is read as a string and parsed again as its own object, so a nested
					// status object is supported.
					JSONObject dataJsonStatus = new JSONObject(strStatus);
					MResStatus status = new MResStatus();
					// status_code
					if (dataJsonStatus.has("status_code")) {
						status.setStatus_code(dataJsonStatus.getString("status_code"));
					}
					// msg
					if (dataJsonStatus.has("msg")) {
						status.setMsg(dataJsonStatus.getString("msg"));
					}
					// error
					if (dataJsonStatus.has("error")) {
						status.setError(dataJsonStatus.getString("error"));
						try {
							// Failing to map error into MResStatusError only logs, and the raw
							// error text set just above is kept.
							MResStatusError error = JsonFuncMgr.getInstance().fromJsonDate(
									dataJsonStatus.getString("error"), MResStatusError.class);
							status.setMerror(error);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					data.setStatus(status);
				}
				// data
				if (dataJson.has("data")) {

					// data is stored as text, so callers must parse its contents themselves.
					data.setData(dataJson.getString("data"));
				}
				return data;
			} catch (JSONException e) {
				while (true) {
					e.printStackTrace();
					break;
				}
			}
			// Reached only after a JSONException, for example when the body is not a JSON object,
			// and the caller then gets a null response object.
			return null;
		}

	}
}
