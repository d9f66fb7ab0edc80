package com.dorberix.cn.constants;

/**
 * Debug log helpers of the shop app: the same helpers as the chat module's TConstants (printTag,
 * printLogD, printResponseError...), reached under this package's name.
 */
public class TConstants extends com.calretix.talk.log.TConstants {
}
