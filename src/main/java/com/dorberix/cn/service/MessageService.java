/*
 * Android service that refuses binding, because onBind always returns null.
 */
package com.dorberix.cn.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MessageService extends Service{
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
