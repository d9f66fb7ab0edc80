package com.dorberix.cn.util;

/**
 * 公共的数据回调接口 返回基本类型，只处理布尔类型 返回 Object 实例
 */
public interface ICallBack {
	boolean OnCallBackDispath(boolean is_success, Object obj);
}
