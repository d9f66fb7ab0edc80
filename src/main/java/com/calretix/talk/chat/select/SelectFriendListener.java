/*
 * Dialog callbacks: sendMessage after a successful send, closeDialog on cancel.
 */
package com.calretix.talk.chat.select;

public interface SelectFriendListener {
    void sendMessage();
    void closeDialog();
}
