/*
 * Parses the server's JSON replies either into a flat map of status fields plus the raw data text,
 * or into an MResponseData object, and checks whether such a response succeeded. parseJsonStatus
 * and parseJsonStatusMaiJia fill the same map keys from two differently shaped replies, so callers
 * can read status_code, show_msg, error_code and error_msg from either one. GetMResponse builds
 * the object form, and ValidateResult judges it by its status code.
 */
package com.calretix.talk.utils;

import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.log.TConstants;
import com.calretix.talk.model.miaomi.MResStatus;
import com.calretix.talk.model.miaomi.MResStatusError;
import com.calretix.talk.model.miaomi.MResponseData;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtilJson {
	private static final String TAG = CommonUtilJson.class.getSimpleName();

	/**
	 * Fills ret in place and returns the data member as text. A missing status object or a missing
	 * error key throws a JSONException; then ret keeps only the keys written before it and "" is
	 * returned.
	 */
	public static String parseJsonStatus(String jsStr,
			HashMap<String, String> ret) {
		TConstants.printTag("json 返回：" + jsStr);
		String data = "";
		try {
			JSONObject jsObj = new JSONObject(jsStr);
			ret.put("host", CommonUtil.getString(jsObj, "host"));
			ret.put("action", CommonUtil.getString(jsObj, "action"));
			ret.put("version", CommonUtil.getString(jsObj, "version"));
			JSONObject status = jsObj.getJSONObject("status");
			ret.put("status_code", CommonUtil.getString(status, "status_code"));
			ret.put("msg", CommonUtil.getString(status, "msg"));
			// An empty or null error means there is no error object. The three error keys are still
			// set to "", so callers always find them.
			String errStr = status.getString("error");
			// getString turns a JSON null into the text "null", which isEmpty does not treat as
			// empty, so isNull is also needed to skip the error object.
			if (!StringUtils.isEmpty(errStr) && !status.isNull("error")) {
				JSONObject error = status.getJSONObject("error");
				ret.put("error_code", CommonUtil.getString(error, "error_code"));
				ret.put("error_msg", CommonUtil.getString(error, "error_msg"));
				ret.put("show_msg", CommonUtil.getString(error, "show_msg"));
			} else {
				ret.put("error_code", "");
				ret.put("error_msg", "");
				ret.put("show_msg", "");
			}
			data = jsObj.getString("data");
			// Blank, "null" or "NULL" data becomes "{}"; for example {"data":null} returns "{}"
			// and not "null".
			if (StringUtils.isEmpty1(data)) {
				data = "{}";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	public static String parseJsonStatusMaiJia(String jsStr,
			HashMap<String, String> ret) {
		TConstants.printTag("json 返回：" + jsStr);
		String data = "";
		try {
			JSONObject jsObj = new JSONObject(jsStr);
			// This reply shape has no status object: biz_action fills status_code, return_status
			// fills both return_status and error_code, and biz_msg fills both show_msg and
			// error_msg.
			ret.put("status_code", CommonUtil.getString(jsObj, "biz_action"));
			ret.put("show_msg", CommonUtil.getString(jsObj, "biz_msg"));
			ret.put("return_status",
					CommonUtil.getString(jsObj, "return_status"));
			ret.put("error_code", CommonUtil.getString(jsObj, "return_status"));
			ret.put("error_msg", CommonUtil.getString(jsObj, "biz_msg"));
			data = jsObj.getString("data");
			if (StringUtils.isEmpty1(data)) {
				data = "{}";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Every member is optional and left unset when absent. Text that is not valid JSON, or a
	 * status member that is not an object, gives null.
	 */
	public static MResponseData GetMResponse(String strReturn) {
		TConstants.printLogD(TAG, "GetMResponse", "strReturn = " + strReturn);

		MResponseData response;
		try {
			response = new MResponseData();

			JSONObject dataJson = new JSONObject(strReturn);

			if (dataJson.has("host")) {
				response.setHost(dataJson.getString("host"));
			}
			if (dataJson.has("params")) {
				response.setParams(dataJson.getString("params"));
			}
			if (dataJson.has("status")) {
				String strStatus = dataJson.getString("status");
				// The status is read as text and parsed again, so a status that is not an object
				// throws to the outer catch and the whole response is null.
				JSONObject dataJsonStatus = new JSONObject(strStatus);
				MResStatus status = new MResStatus();
				if (dataJsonStatus.has("status_code")) {
					status.setStatus_code(dataJsonStatus
							.getString("status_code"));
				}
				if (dataJsonStatus.has("msg")) {
					status.setMsg(dataJsonStatus.getString("msg"));
				}
				if (dataJsonStatus.has("error")) {
					status.setError(dataJsonStatus.getString("error"));
					// A failure to map the error into MResStatusError is ignored: the status keeps
					// the raw error text and merror stays unset.
					try {
						MResStatusError error = JsonFuncMgr.getInstance()
								.fromJsonDate(
										dataJsonStatus.getString("error"),
										MResStatusError.class);
						status.setMerror(error);
					} catch (Exception e) {

					}

				}
				response.setStatus(status);
			}
			if (dataJson.has("data")) {
				response.setData(dataJson.getString("data"));
			}

		} catch (Exception e) {
			response = null;
		}

		return response;

	}

	/**
	 * True only when the response and its status both exist and status_code is exactly "200";
	 * "201", " 200" or a missing code all give false.
	 */
	public static Boolean ValidateResult(MResponseData response) {
		Boolean bReturn = true;
		if (response == null) {
			bReturn = false;
		} else {
			if (response.getStatus() == null) {
				bReturn = false;
			} else {
				if (!"200".equals(response.getStatus().getStatus_code())) {
					bReturn = false;
				}
			}
		}
		return bReturn;
	}

}
