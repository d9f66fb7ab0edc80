/*
 * Base for turning a raw request result into typed data: BaseNetWorkFun's Callback calls
 * onResponse or onNetworkError, a subclass parses the body in disposeResponse, and the outcome
 * goes to the single UIDataListener that was set.
 */
package com.calretix.talk.volleypkg;

import android.content.Context;

/**
 * 接收请求的原始返回，解析后交给 UIDataListener
 */
public abstract class NetworkHelper<T> {

    /** 网络失败（没有拿到服务器的返回）时的错误码 */
    public static final String VOLLEY_ERROR_CODE = "VOLLEY_ERROR_CODE";

    protected final Context context;
    /**
     * Optional; while it is unset or null, both notify methods drop their results.
     */
    private UIDataListener<T> uiDataListener;

    public NetworkHelper(Context context) {
        this.context = context;
    }

    public void setUiDataListener(UIDataListener<T> uiDataListener) {
        this.uiDataListener = uiDataListener;
    }

    /**
     * 服务器返回的内容
     */
    public void onResponse(String response, Object tag) {
        disposeResponse(response, tag);
    }

    /**
     * 没有拿到服务器的返回
     */
    public void onNetworkError(String msg, Object tag) {
        // Network failures all share one fixed error code and never carry data.
        notifyErrorHappened(VOLLEY_ERROR_CODE, msg, tag, null);
    }

    protected abstract void disposeResponse(String response, Object tag);

    protected void notifyDataChanged(T data, Object tag) {
        if (uiDataListener != null) {
            uiDataListener.onDataChanged(data, tag);
        }
    }

    protected void notifyErrorHappened(String errorCode, String errorMessage, Object tag, String data) {
        if (uiDataListener != null) {
            uiDataListener.onErrorHappened(errorCode, errorMessage, tag, data);
        }
    }
}
