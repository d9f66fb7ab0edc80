/*
 * Keeps process-wide mutable values that screens set and read: reload flags, the failed-publish
 * count, and the header map that every HTTP request copies. Access goes through getInstance, which
 * delegates to BaseRunTimeData, and the constructor is protected so the object is built by
 * subclasses. None of the accessors synchronize.
 */
package com.calretix.library.base;

import android.content.Context;

import com.calretix.talk.init.ApplicationInit;
import com.calretix.talk.utils.BaseRunTimeData;

import java.util.HashMap;

/**
 * 运行时的全局数据（页面刷新标记、请求头等）
 */
public class RunTimeData {

    /**
     * Shared with BaseRunTimeData, which casts it: both getInstance methods create a
     * BaseRunTimeData, so whichever runs first the cast holds.
     */
    protected static RunTimeData runTimeData;

    private boolean doesNeedRefresh;
    private boolean doesNeedRefreshPic;
    private boolean doesRefreshPersonHome;
    private boolean doesShowList;
    /** 发布失败的条数 */
    private String fail_count = "0";
    /**
     * Null until setHttpHead runs, and then BaseNetWork's interceptor adds no headers. The map is
     * stored and returned as the same object, so changing it in place changes later requests
     * without calling the setter.
     */
    private HashMap<String, String> httpHead;

    protected RunTimeData() {
    }

    public static RunTimeData getInstance() {
        return BaseRunTimeData.getInstance();
    }

    /**
     * 应用的 Context
     */
    public Context getmContext() {
        // Holds no Context of its own; it reads the application context from ApplicationInit on
        // every call.
        return ApplicationInit.getContext();
    }

    public boolean isDoesNeedRefresh() {
        return doesNeedRefresh;
    }

    public void setDoesNeedRefresh(boolean doesNeedRefresh) {
        this.doesNeedRefresh = doesNeedRefresh;
    }

    public boolean isDoesNeedRefreshPic() {
        return doesNeedRefreshPic;
    }

    public void setDoesNeedRefreshPic(boolean doesNeedRefreshPic) {
        this.doesNeedRefreshPic = doesNeedRefreshPic;
    }

    public boolean isDoesRefreshPersonHome() {
        return doesRefreshPersonHome;
    }

    public void setDoesRefreshPersonHome(boolean doesRefreshPersonHome) {
        this.doesRefreshPersonHome = doesRefreshPersonHome;
    }

    public boolean isDoesShowList() {
        return doesShowList;
    }

    public void setDoesShowList(boolean doesShowList) {
        this.doesShowList = doesShowList;
    }

    public String getFail_count() {
        return fail_count;
    }

    public void setFail_count(String fail_count) {
        this.fail_count = fail_count;
    }

    public HashMap<String, String> getHttpHead() {
        return httpHead;
    }

    public void setHttpHead(HashMap<String, String> httpHead) {
        this.httpHead = httpHead;
    }
}
