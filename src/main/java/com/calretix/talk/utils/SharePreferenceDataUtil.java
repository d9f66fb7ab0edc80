package com.calretix.talk.utils;

/**
 * 保存的登录信息和设置，与 com.dorberix.cn.util.SharePreferenceDataUtil 是同一份数据
 */
public class SharePreferenceDataUtil extends com.dorberix.cn.util.SharePreferenceDataUtil {
}
