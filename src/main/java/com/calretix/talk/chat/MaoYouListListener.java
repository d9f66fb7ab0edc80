/*
 * Callback interface that receives the clicked View through onApdaptClick.
 */
package com.calretix.talk.chat;

import android.view.View;

public interface MaoYouListListener {
    void onApdaptClick(View view);
}
