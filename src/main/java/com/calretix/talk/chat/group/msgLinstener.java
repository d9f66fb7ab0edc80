/*
 * Callback through which an invite row reports its long-pressed id.
 */
package com.calretix.talk.chat.group;

import android.view.View;

interface msgLinstener {
        void delInvite(String str, View view);
}
