/*
 * Plain holder for a reply wrapper: host and params as text, status as a parsed MResStatus, and
 * data as raw JSON text left for a later parse into the wanted type.
 */
package com.calretix.talk.model.miaomi;

/**
 * 喵秘接口返回的外层数据 {host, params, status, data}，data 为原始 JSON 文本
 */
public class MResponseData {

    private String host;
    private String params;
    /**
     * Null when the reply had no status block, so callers check it before reading status_code.
     */
    private MResStatus status;
    private String data;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public MResStatus getStatus() {
        return status;
    }

    public void setStatus(MResStatus status) {
        this.status = status;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
