package com.calretix.talk.volleypkg;

/**
 * 请求结果的回调，tag 区分是哪个请求（BaseNetWorkFun.TAG_*）
 */
public interface UIDataListener<T> {

    void onDataChanged(T data, Object tag);

    /**
     * @param errorCode 服务器返回的 biz_action，网络失败或返回内容无法解析时为 NetworkHelper.VOLLEY_ERROR_CODE
     */
    void onErrorHappened(String errorCode, String errorMessage, Object tag, String data);
}
