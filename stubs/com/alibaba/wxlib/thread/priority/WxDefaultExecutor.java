/*
 * Stand-in for the outside chat SDK (com.alibaba.mobileim / com.alibaba.wxlib), not the real
 * library: a small working replacement that keeps its state in memory on this machine.
 * WxDefaultExecutor: runs background work on a shared thread pool.
 */
package com.alibaba.wxlib.thread.priority;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WxDefaultExecutor {

    private static final WxDefaultExecutor INSTANCE = new WxDefaultExecutor();
    private final ExecutorService mHttpExecutor = Executors.newCachedThreadPool();

    public static WxDefaultExecutor getInstance() {
        return INSTANCE;
    }

    public void submitHttp(Runnable runnable) {
        mHttpExecutor.submit(runnable);
    }
}
