/*
 * Single-method callback that passes a favorite's id string to its implementer.
 */
package com.calretix.talk.chat.shoucang;

interface msgLinstener {
    void delShouCang(String delID);
}
