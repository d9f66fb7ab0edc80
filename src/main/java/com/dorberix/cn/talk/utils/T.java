package com.dorberix.cn.talk.utils;

/**
 * Toast helpers (showShort, show with a duration): the same as the chat module's BaseToast.
 */
public class T extends com.calretix.talk.utils.BaseToast {
}
