/*
 * Wraps android.util.Log.i with one method per topic tag, each prefixing the text with "---> " and
 * logging only while DEBUG is true. printLogD joins class name, method name and result under TAG.
 * printResponseError pulls the error code and message out of a result map and sends them through
 * printError.
 */
package com.calretix.talk.log;

import android.util.Log;

import java.util.HashMap;

/**
 * Description 调试信息打印类
 */
public class TConstants {
    /**
     * Private and not final, with no setter in this class, so every print method here logs at info
     * level.
     */
    private static boolean DEBUG = true;
    public static final String TAG = "marlow";// 过滤关键字

    public static final String tag = "zhangsan";
    public static final String tag1 = "zhangsan111";
    public static final String message = "message"; // 消息
    public static final String error = "error"; // 异常
    public static final String device = "device"; // 设备信息
    public static final String jmdns = "jmdns"; // jmdns 信息
    public static final String voice = "voice"; // 语音信息
    public static final String send = "send"; // 发送信息
    public static final String receive = "receive"; // 接受信息
    public static final String dev_send = "dev_send"; // mdns 发送信息
    public static final String test= "test"; // 测试信息

    /**
     * Every printX method below follows this pattern and differs only in the tag constant passed
     * to Log.i.
     */
    public static void printTag(String msg) {
        if (DEBUG) {
            Log.i(tag, "---> " + msg);
        }
    }

    public static void printVoice(String msg) {
        if (DEBUG) {
            Log.i(voice, "---> " + msg);
        }
    }
    public static void printTag1(String msg) {
        if (DEBUG) {
            Log.i(tag1, "---> " + msg);
        }
    }
    public static void printMsg(String msg) {
        if (DEBUG) {
            Log.i(message, "---> " + msg);
        }
    }
    public static void printError(String msg) {
        if (DEBUG) {
            Log.i(error, "---> " + msg);
        }
    }
    public static void printDevice(String msg) {
        if (DEBUG) {
            Log.i(device, "---> " + msg);
        }
    }
    public static void printJmdns(String msg) {
        if (DEBUG) {
            Log.i(jmdns, "---> " + msg);
        }
    }

    public static void printSend(String msg) {
        if (DEBUG) {
            Log.i(send, "---> " + msg);
        }
    }
    public static void printReceive(String msg) {
        if (DEBUG) {
            Log.i(receive, "---> " + msg);
        }
    }
    public static void printDev_send(String msg) {
        if (DEBUG) {
            Log.i(dev_send, "---> " + msg);
        }
    }

    public static void printTest(String msg) {
        if (DEBUG) {
            Log.i(test, "---> " + msg);
        }
    }


    // 按类名和方法名打印日志
    public static void printLogD(String className, String methodName,
                                 String result) {
        // For className "Foo", methodName "bar" and result "ok" the logged text is "Foo-> bar:
        // ok".
        if (DEBUG)
            Log.i(TAG, className + "-> " + methodName + ": " + result);
    }

    /**
     * 打印网络接口返回状态错误
     */
    public static void printResponseError(String from,
                                          HashMap<String, String> result) {
        // No separator follows from, so from "Login", code "40" and message "bad" give "Login40
        // bad"; a missing key returns null from HashMap.get and prints as "null", and a null map
        // throws NullPointerException. The string is built even when DEBUG is false.
        String logString = from + result.get("error_code") + " ";
        logString = logString + result.get("error_msg");

        printError(logString);
    }

}
