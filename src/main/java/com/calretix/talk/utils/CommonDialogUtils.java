package com.calretix.talk.utils;

import com.dorberix.cn.util.DialogUtils;

/**
 * 等待框（showWaitDialog、isShowWaitDialog、dismissDialog），同 DialogUtils：全应用同时只有一个
 */
public class CommonDialogUtils extends DialogUtils {
}
