/*
 * Appends lines of text to a named log file in a log folder under the app's files directory. One
 * shared instance holds the application context and the current file name. initFile and closeFile
 * switch the name, and each write method builds a line and passes it to write.
 */
package com.calretix.talk.log;

import android.content.Context;

import com.calretix.talk.utils.CommonUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 把页面日志、通用日志和支付日志追加写入日志文件（应用文件目录下的 log/，登录后按手机号分文件）
 */
public class LogUtil {

    private static final String LOG_DIR = "log";
    private static final String DEFAULT_FILE = "common";

    /**
     * Created by the first getInstants call.
     */
    private static LogUtil instants;

    /**
     * Application context taken from the first non-null context given; until one is given, every
     * write is dropped.
     */
    private Context mContext;
    /**
     * Base name of the file written to; ".txt" is added, so by default lines go to common.txt.
     */
    private String mFileName = DEFAULT_FILE;

    protected LogUtil() {
    }

    public static LogUtil getInstants(Context context) {
        if (instants == null) {
            instants = new LogUtil();
        }
        if (instants.mContext == null && context != null) {
            instants.mContext = context.getApplicationContext();
        }
        return instants;
    }

    /**
     * 之后的日志写入 name 对应的文件
     */
    public void initFile(String name) {
        // Null or empty falls back to the default, e.g. initFile("") writes to common.txt.
        mFileName = name == null || name.length() == 0 ? DEFAULT_FILE : name;
    }

    /**
     * 之后的日志写回默认文件
     */
    public void closeFile() {
        mFileName = DEFAULT_FILE;
    }

    /**
     * 页面日志，type 见 PageLog
     */
    public void writePageLog(String actName, int type) {
        write(PageLog.getInstants(actName, getMemmoryMsg(), type).toString());
    }

    public void writeCommonLog(String className, String methodName, String msg) {
        write("===" + CommonUtil.formatTime2() + "== " + className + "->" + methodName + "(): " + msg + "\n");
    }

    public void writeOrderPayLog(String msg) {
        write("===" + CommonUtil.formatTime2() + "=订单支付== " + msg + "\n");
    }

    /**
     * 当前内存占用，例如 "max=256M, total=40M, free=12M"
     */
    public String getMemmoryMsg() {
        Runtime rt = Runtime.getRuntime();
        // Integer division truncates, e.g. 268435456 bytes reads as 256M and 12.9 MB reads as 12M.
        long mb = 1024 * 1024;
        return "max=" + rt.maxMemory() / mb + "M, total=" + rt.totalMemory() / mb + "M, free=" + rt.freeMemory() / mb + "M";
    }

    /**
     * synchronized so lines from different threads are not interleaved in one file; each call
     * opens the file in append mode and then closes it.
     */
    private synchronized void write(String text) {
        if (mContext == null) {
            return;
        }
        // External app storage is used when it is available; otherwise the internal files
        // directory is used.
        File base = mContext.getExternalFilesDir(null) != null ? mContext.getExternalFilesDir(null) : mContext.getFilesDir();
        File dir = new File(base, LOG_DIR);
        // If the folder cannot be created, the line is dropped without notice.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        FileWriter writer = null;
        try {
            writer = new FileWriter(new File(dir, mFileName + ".txt"), true);
            writer.write(text);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
