/*
 * Callback contract passing an exit result as success flag plus object.
 */
package com.dorberix.cn.util;

/**
 * 公共的数据回调接口，用于界面调用，退出
 */
public interface IExitCallBack {
	boolean OnCallBackExit(boolean is_success, Object obj);
}
