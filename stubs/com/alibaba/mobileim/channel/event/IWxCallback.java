/*
 * Stand-in for the outside chat SDK (com.alibaba.mobileim / com.alibaba.wxlib), not the real
 * library: a small working replacement that keeps its state in memory on this machine.
 * IWxCallback: the result of an asynchronous call, delivered on the main thread.
 */
package com.alibaba.mobileim.channel.event;

public interface IWxCallback {

    void onSuccess(Object... result);

    void onError(int code, String info);

    void onProgress(int progress);
}
