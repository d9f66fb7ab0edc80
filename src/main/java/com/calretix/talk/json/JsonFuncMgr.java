/*
 * Turns server replies into objects. GetMResponse reads the outer biz_action/biz_msg/data wrapper,
 * ValidateResult checks it, and fromJson parses the data text with a Gson that uses
 * DateDeserializer. It also forwards file uploads to HttpClientUploadManager and turns every
 * failure into null.
 */
package com.calretix.talk.json;

import com.calretix.library.http.BaseNetWork;
import com.calretix.talk.log.TConstants;
import com.calretix.talk.model.MResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 解析与 OSS 上传
 */
public class JsonFuncMgr {

    private static final String TAG = JsonFuncMgr.class.getSimpleName();
    /** OSS 表单上传地址 */
    private static final String OSS_UPLOAD_URL = BaseNetWork.IP_FOR_CALRETIX_SHOT + "/oss/media-bucket";

    private static JsonFuncMgr instance;

    /**
     * Shared by fromJsonDate and fromJson, so Date fields accept both timestamps and date-time
     * text.
     */
    private final Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateDeserializer()).create();

    public static JsonFuncMgr getInstance() {
        if (instance == null) {
            instance = new JsonFuncMgr();
        }
        return instance;
    }

    /**
     * Uses a fresh default Gson without the Date adapter.
     */
    public static String toJson(Object obj) {
        return new Gson().toJson(obj);
    }

    /**
     * Gson 解析，格式不对时抛出 JsonSyntaxException
     */
    public <T> T fromJsonDate(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /**
     * 解析 data 字段
     */
    public <T> T fromJson(MResponse response, Class<T> cls) {
        // Null data gives null from Gson; a null response throws NullPointerException.
        return fromJsonDate(response.getData(), cls);
    }

    /**
     * 解析外层数据 {biz_action, biz_msg, data}，不是 JSON 时返回 null
     */
    public MResponse GetMResponse(String str) {
        TConstants.printLogD(TAG, "GetMResponse", "str = " + str);
        try {
            JSONObject json = new JSONObject(str);
            MResponse response = new MResponse();
            if (json.has("biz_action")) {
                response.setBiz_action(json.getString("biz_action"));
            }
            if (json.has("biz_msg")) {
                response.setBiz_msg(json.getString("biz_msg"));
            }
            if (json.has("data")) {
                // getString also returns non-string values as text, e.g. "data":{"id":1} becomes
                // {"id":1}, which fromJson then parses.
                response.setData(json.getString("data"));
            }
            return response;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * biz_action 为 "0" 时成功
     */
    public boolean ValidateResult(MResponse response) {
        // Compared as text, so a numeric biz_action 0, read through getString, also counts as
        // success.
        return response != null && "0".equals(response.getBiz_action());
    }

    /**
     * 把文件按 OSS 表单上传，失败时返回 null
     */
    public PostResponse avatarUpload(File file, HashMap<String, String> params) {
        // If either argument is null, null is returned without sending any request.
        if (file == null || params == null) {
            return null;
        }
        try {
            return HttpClientUploadManager.upload(OSS_UPLOAD_URL, file, params);
        } catch (Exception e) {
            TConstants.printLogD(TAG, "avatarUpload", "exception = " + e.getMessage());
            return null;
        }
    }
}
