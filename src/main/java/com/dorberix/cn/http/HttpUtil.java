/*
 * Holds two blocking HTTP helpers. setHeaders fills in the device, user and version values,
 * reading any missing ones from SharedPreferences, and builds one header map. It installs that map
 * in both AppInitData and RunTimeData and then tells TalkNetWork that the headers changed.
 * sendHttpDeteteReq sends a DELETE request with a JSON body on the calling thread and reports the
 * result through HttpCallBack before it returns.
 */
package com.dorberix.cn.http;

import android.content.Context;

import com.dorberix.cn.constants.Constants;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.calretix.library.base.RunTimeData;
import com.calretix.talk.common.CommonConstants;
import com.calretix.talk.init.AppInitData;
import com.calretix.talk.v2.api.TalkNetWork;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

public class HttpUtil {

	/**
	 * response gets the body of a 200 reply, and error gets any other HTTP status code, or 0 when
	 * the request or the read fails.
	 */
	public interface HttpCallBack {

		public void response(String response);

		public void error(int i);
	}

	/**
	 * ========产生头文件
	 * 
	 * @param context
	 */
	public static void setHeaders(Context context) {
		// The version is refreshed on every call, but the three values below are read from
		// preferences only while they are still empty, so values already set in memory win.
		CommonConstants.APP_VERSION_VALUE = Util.getVersionInfo(context);

		if (StringUtils.isEmpty(CommonConstants.UNI_CODE_VALUE)) {
			CommonConstants.UNI_CODE_VALUE = SharePreferenceDataUtil.getSharedStringData(context,
					"uni-code");
		}
		if (StringUtils.isEmpty(CommonConstants.X_DEVICE_ID_VALUE)) {
			CommonConstants.X_DEVICE_ID_VALUE = SharePreferenceDataUtil.getSharedStringData(context,
					"X-Device-ID");
		}
		if (StringUtils.isEmpty(CommonConstants.X_AUTH_TOKEN_VALUE)) {
			CommonConstants.X_AUTH_TOKEN_VALUE = SharePreferenceDataUtil.getSharedStringData(context,
					"user_token");
		}
		// Keeps Constants' copy of the auth token the same as the token used in the header.
		Constants.PARAMETER_NAME5_VALUE = CommonConstants.X_AUTH_TOKEN_VALUE;

		HashMap<String, String> httpHeads = new HashMap<String, String>();
		httpHeads.put("Accept", "application/json");
		httpHeads.put("Content-Type", "application/json; charset=UTF-8");
		httpHeads.put("app-type", CommonConstants.APP_TYPE_VALUE);
		httpHeads.put("app-version", CommonConstants.APP_VERSION_VALUE);
		httpHeads.put("uni-code", CommonConstants.UNI_CODE_VALUE);
		httpHeads.put("X-App-Token", CommonConstants.X_APP_TOKEN_VALUE);
		httpHeads.put("X-Auth-Token", CommonConstants.X_AUTH_TOKEN_VALUE);
		httpHeads.put("X-Device-ID", CommonConstants.X_DEVICE_ID_VALUE);
		httpHeads.put("X-App-Type", CommonConstants.X_APP_TYPE_VALUE);

		// The same map object is handed to both holders, so a later change to one of them is seen
		// by the other.
		AppInitData.getInstance().setHttpHead(httpHeads);
		RunTimeData.getInstance().setHttpHead(httpHeads);

		// This must come after the map is installed so that clients rebuilt on notification pick
		// up the new headers.
		TalkNetWork.getInstance().afterHttpHeadChanged();
	}

	/**
	 * This runs synchronously and blocks until the reply is read or a timeout hits, so it must not
	 * be called on the UI thread. The callback runs on the calling thread.
	 */
	public static void sendHttpDeteteReq(String url, HashMap<String, String> header, HashMap<String, String> param,
			final HttpCallBack callback) {

		HttpDeleteWithBody httpDelete = new HttpDeleteWithBody(url);
		// 遍历所有的请求头
		if (header != null) {
			for (Iterator<Map.Entry<String, String>> it = header.entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, String> entry = it.next();
				String key = entry.getKey();
				String value = entry.getValue();
				httpDelete.addHeader(key, value);
			}
		}

		// Sets 20-second limits for connecting and for each socket read. A timeout lands in the
		// catch below as error(0).
		HttpConnectionParams.setConnectionTimeout(httpDelete.getParams(), 20 * 1000);
		HttpConnectionParams.setSoTimeout(httpDelete.getParams(), 20 * 1000);

		List<NameValuePair> paramsChild = new ArrayList<NameValuePair>();
		if (param != null) {
			try {
				// 遍历所有的请求参数
				JSONObject js = new JSONObject();
				// Every value is put as a string, so a map of id to 5 gives the body {"id":"5"}.
				// Duplicate keys cannot occur because the input is a map.
				for (Iterator<Map.Entry<String, String>> it = param.entrySet().iterator(); it.hasNext();) {
					Map.Entry<String, String> entry = it.next();
					String key = entry.getKey();
					String value = entry.getValue();
					js.put(key, value);

				}
				httpDelete.setEntity(new StringEntity(js.toString(), "UTF-8"));
			} catch (Exception e) {
				// If the body cannot be built, the request is still sent, just without a body.
				e.printStackTrace();
			}
		}

		HttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(httpDelete);
			int code = response.getStatusLine().getStatusCode();
			if (code == 200) {
				InputStream is = response.getEntity().getContent();
				InputStreamReader isr = new InputStreamReader(is, "UTF-8");
				BufferedReader br = new BufferedReader(isr);
				StringBuilder sb = new StringBuilder();
				String line = null;
				// readLine strips line breaks, so a reply spread over several lines reaches the
				// callback joined into one line.
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				br.close();
				callback.response(sb.toString());

			} else {
				callback.error(code);
			}

		} catch (Exception e) {
			e.printStackTrace();
			callback.error(0);
		} finally {
			// A new client is created for each call and shut down here on every path, so no
			// connections are reused between calls.
			client.getConnectionManager().shutdown();
		}
	}
}
