package com.calretix.talk.utils;

/**
 * 提示信息，同 library 的 BaseToast
 */
public class BaseToast extends com.calretix.library.utils.BaseToast {
}
