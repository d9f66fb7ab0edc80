/*
 * Starts the chat SDK for the app. initApplication first passes the app key to LoginHelper. It
 * then registers the Application with SysUtil and stores its application context. Only when the
 * process is not the TCMS service process does it call InitHelper.initYWSDK.
 */
package com.calretix.talk.init;

import android.app.Application;
import android.content.Context;

import com.alibaba.wxlib.util.SysUtil;

public class ApplicationInit {
    private static final String TAG = "ApplicationInit";
    private static ApplicationInit appInit;
    /**
     * Set only inside mustRunFirstInsideApplicationOnCreate, so getContext returns null until
     * initApplication has run.
     */
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }


    public static ApplicationInit getInstance() {
        if (appInit == null) {
            appInit = new ApplicationInit();
        }
        return appInit;
    }

    /**
     * 初始化百川
     */
    public void initApplication(Application application, String appkey) {
        LoginHelper.getInstance().setAppKey(appkey);
        // The SysUtil registration and the context capture happen inside this check, so they run
        // in every process. Only the SDK initialisation is skipped in the TCMS service process.
        if (!mustRunFirstInsideApplicationOnCreate(application)) {
            InitHelper.initYWSDK(application);
        }

    }

    /**
     * 设置正确的Application和Context，以及是否是百川services相关进程
     */
    private boolean mustRunFirstInsideApplicationOnCreate(Application application) {
        //【必须】 1. 将你的Application设置给SysUtil
        SysUtil.setApplication(application);

        //【必须】 2.判断是否在TCMS服务进程中
        sContext = application.getApplicationContext();
        // Returns true only inside the TCMS service process, so the result equals
        // isTCMSServiceProcess.
        if (!SysUtil.isTCMSServiceProcess(sContext)) {
            return false;
        }
        return true;
    }


}
