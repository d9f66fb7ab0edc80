/*
 * Sends DELETE requests with a JSON body through Apache HttpClient, builds the default request
 * headers, and checks for an active network. sendHttpDeteteReq builds its request from
 * CommonHttpDeleteWithBody and reports the outcome through HttpCallBack. getHeaders fills and
 * caches header values in CommonConstants statics and is the fallback that
 * CommonHttpClentLinkNet.addHeaderMsg uses.
 */
package com.calretix.talk.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calretix.talk.common.CommonConstants;
import com.calretix.talk.init.ApplicationInit;
import com.calretix.talk.utils.CommonUtil;
import com.calretix.talk.utils.SharePreferenceDataUtil;
import com.calretix.talk.utils.StringUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONObject;

public class CommonHttpUtil {
	
	/**
	 * 发送带JSON请求体的DELETE请求
	 */
	public static void sendHttpDeteteReq(final String url
			, HashMap<String,String> header
			, HashMap<String,String> param, final HttpCallBack callback){

		// Runs the whole exchange on the calling thread and blocks until a reply or timeout, so
		// Android callers must call it off the UI thread. The callback methods run on that same
		// thread.
		CommonHttpDeleteWithBody httpDelete = new CommonHttpDeleteWithBody(url);
		if (header != null) {
			Iterator<Map.Entry<String, String>> iterator = header.entrySet().iterator();
			while(iterator.hasNext()) {
				Map.Entry<String,String> entry = iterator.next();
				String key = entry.getKey();
				String value = entry.getValue();
				httpDelete.addHeader(key, value);
			}
		}
		
		
		// 20000 ms for connecting and the same for each socket read.
		httpDelete.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
		httpDelete.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
	    
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		if(param != null){
			try{
				Iterator<Map.Entry<String, String>> it = param.entrySet().iterator();
				// Every value is stored as a JSON string, e.g. {"id":"5"}, never a number. If
				// building the body throws, the request still goes out with no body.
				JSONObject js = new JSONObject();
				while(it.hasNext()) {
					Map.Entry<String,String> entry = it.next();
					String key = entry.getKey();
					String value = entry.getValue();
					js.put(key, value);
				}
				httpDelete.setEntity(new StringEntity(js.toString(), "UTF-8"));
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		org.apache.http.client.HttpClient client = new org.apache.http.impl.client.DefaultHttpClient();
		try{
			HttpResponse response = client.execute(httpDelete);
			
			int statusCode = response.getStatusLine().getStatusCode();  
			// Only 200 counts as success; a 201 or 204 reply goes to error with that code.
			if(statusCode == 200){
				HttpEntity entity = response.getEntity();
				InputStream responseContent = entity.getContent();
				InputStreamReader reader = new InputStreamReader(responseContent, "UTF-8");
				BufferedReader bufReader = new BufferedReader(reader);
				StringBuilder content = new StringBuilder();
				String s;
				// readLine strips line breaks and the lines are appended with nothing between
				// them, so a multi-line reply comes back joined into one line.
				while ((s = bufReader.readLine()) != null) {
					content.append(s);
				}
				bufReader.close();
				callback.response(content.toString());
				
			}else{
				callback.error(statusCode);
			}
		}catch(Exception e){
			// Network and read failures reach error() with 0, as no status code came back.
			e.printStackTrace();
			callback.error(0);
		}finally{
			// Each call makes a new DefaultHttpClient and shuts it down here, whatever the
			// outcome.
			client.getConnectionManager().shutdown();
		}
		
	}
	
	
	/**
	 * 获取http请求的头部信息
	 * @return
	 */
	public static HashMap<String, String> getHeaders() {
		
		Context context = ApplicationInit.getContext();
		
		// The version is re-read on every call. The three values below are loaded from preferences
		// only while their static copy is empty, so a non-empty cached token wins over a newer
		// stored one.
		CommonConstants.APP_VERSION_VALUE = CommonUtil.getVersionInfo(context); //版本信息
		if (StringUtils.isEmpty(CommonConstants.UNI_CODE_VALUE)) {
			CommonConstants.UNI_CODE_VALUE = SharePreferenceDataUtil.getSharedStringData(context, "uni-code");
		}
		if(StringUtils.isEmpty(CommonConstants.X_DEVICE_ID_VALUE)) {
			CommonConstants.X_DEVICE_ID_VALUE = SharePreferenceDataUtil.getSharedStringData(context, "X-Device-ID");
		}
		if(StringUtils.isEmpty(CommonConstants.X_AUTH_TOKEN_VALUE)) {
			CommonConstants.X_AUTH_TOKEN_VALUE = SharePreferenceDataUtil.getSharedStringData(context, "user_token");
		}


		// A fresh map on each call, so callers may change it without affecting later calls.
		HashMap<String, String> httpHeads = new HashMap<>();
		
		httpHeads.put("Accept", "application/json");
		httpHeads.put("Content-Type", "application/json; charset=UTF-8");

		httpHeads.put("app-type", CommonConstants.APP_TYPE_VALUE);
		httpHeads.put("app-version", CommonConstants.APP_VERSION_VALUE);
		httpHeads.put("uni-code", CommonConstants.UNI_CODE_VALUE);
		httpHeads.put("X-App-Token", CommonConstants.X_APP_TOKEN_VALUE);
		httpHeads.put("X-Auth-Token", CommonConstants.X_AUTH_TOKEN_VALUE);

		httpHeads.put("X-Device-ID", CommonConstants.X_DEVICE_ID_VALUE);
		httpHeads.put("X-App-Type", CommonConstants.X_APP_TYPE_VALUE);

		return httpHeads;
	}
	
	/**
	 * 判断当前网络状况下是否数据连接
	 *
	 * @param context
	 * @return
	 */
	public static boolean isNetworkConnected(final Context context) {
		// 下面的context可能会是null，这种情况下没办法进行网络判断
		if (context == null) {
			return false;
		}
		final ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network this gives null, so the method returns false.
		final NetworkInfo netInfo = cm.getActiveNetworkInfo();

		if (netInfo != null) {
			// isConnected reports whether a connection is established.
			return netInfo.isConnected();
		}
		return false;
	}
	
	/**
	 * response receives the body of a 200 reply; error receives the HTTP status code, or 0 when
	 * the request or the read fails.
	 */
	public interface HttpCallBack{
		void response(String result);
		void error(int e);
	}
	
}
