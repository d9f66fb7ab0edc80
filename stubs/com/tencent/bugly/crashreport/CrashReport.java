// Stand-in for Bugly's com.tencent.bugly.crashreport.CrashReport: the served crashreport 2.6.6 AAR
// holds no classes. Crash reports go nowhere from this machine; the stand-in keeps the user id
// that reports would carry.
package com.tencent.bugly.crashreport;

public class CrashReport {
	private static volatile String sUserId;

	public static void setUserId(String userId) {
		sUserId = userId;
	}
}
