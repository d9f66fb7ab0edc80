/*
 * Holds the outer envelope of each API reply: an action code, a message, and the payload kept as
 * raw JSON text. JsonAdapter is registered with Gson to fill it field by field, so each screen can
 * later parse data into its own type. doesSuccess compares the code with zero.
 */
package com.calretix.library.base;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * 接口返回的外层数据 {biz_action, biz_msg, data}，biz_action 为 0 表示成功，data 保存原始 JSON 文本
 */
public class MResponse {

    /**
     * Starts at -1, so a reply whose biz_action is missing or null never counts as success.
     */
    private int biz_action = -1;
    private String biz_msg;
    private String data;

    public boolean doesSuccess() {
        return biz_action == 0;
    }

    public int getBiz_action() {
        return biz_action;
    }

    public void setBiz_action(int biz_action) {
        this.biz_action = biz_action;
    }

    public String getBiz_msg() {
        return biz_msg;
    }

    public void setBiz_msg(String biz_msg) {
        this.biz_msg = biz_msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * 把 data 按原始文本保存，交给各页面再解析
     */
    public static class JsonAdapter implements JsonDeserializer<MResponse> {

        @Override
        public MResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            JsonObject jo = json.getAsJsonObject();
            MResponse response = new MResponse();
            if (jo.has("biz_action") && !jo.get("biz_action").isJsonNull()) {
                response.setBiz_action(jo.get("biz_action").getAsInt());
            }
            if (jo.has("biz_msg") && !jo.get("biz_msg").isJsonNull()) {
                response.setBiz_msg(jo.get("biz_msg").getAsString());
            }
            if (jo.has("data") && !jo.get("data").isJsonNull()) {
                JsonElement data = jo.get("data");
                // A string payload is stored without quotes, e.g. "ok" becomes ok. Objects and
                // arrays keep their JSON text, e.g. {"id":3} stays {"id":3}, and numbers become
                // their text form.
                response.setData(data.isJsonPrimitive() ? data.getAsString() : data.toString());
            }
            return response;
        }
    }
}
