/*
 * Stand-in for the outside chat SDK (com.alibaba.mobileim / com.alibaba.wxlib), not the real
 * library: a small working replacement that keeps its state in memory on this machine.
 * SysUtil: holds the application and tells the service process apart.
 */
package com.alibaba.wxlib.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

public class SysUtil {

    private static Application sApplication;

    public static void setApplication(Application application) {
        sApplication = application;
    }

    /** Stand-in internal: the application given to setApplication. */
    public static Application getApplication() {
        return sApplication;
    }

    /** True only inside the SDK's own ":TcmsService" process. */
    public static boolean isTCMSServiceProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return false;
        }
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                return process.processName != null && process.processName.endsWith(":TcmsService");
            }
        }
        return false;
    }
}
