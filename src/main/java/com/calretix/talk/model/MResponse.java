/*
 * Filled by JsonFuncMgr.GetMResponse, which sets only the keys present in the reply, so missing
 * ones stay null. JsonFuncMgr.ValidateResult checks biz_action, and fromJson parses data.
 */
package com.calretix.talk.model;

/**
 * 聊天接口返回的外层数据 {biz_action, biz_msg, data}：biz_action 为 "0" 表示成功，data 为原始 JSON 文本
 */
public class MResponse {

    private String biz_action;
    private String biz_msg;
    private String data;

    public String getBiz_action() {
        return biz_action;
    }

    public void setBiz_action(String biz_action) {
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
}
