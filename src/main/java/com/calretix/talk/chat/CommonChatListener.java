/*
 * Callback reporting success, or failure with an error code and message.
 */
package com.calretix.talk.chat;

public interface CommonChatListener {
    void onSuccess();

    void onError(int errorCode, String msg);
}
