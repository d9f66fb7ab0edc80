package com.calretix.talk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.calretix.talk.init.LoginHelper;
import com.dorberix.cn.AppHost;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.concurrent.atomic.AtomicBoolean;

import stub.backend.BackendServer;

import static org.junit.Assert.assertTrue;

/** What the chat screens' tests share: the chat login of user 1001, finding shown texts, the backend's rows. */
public final class TalkHost {

    private TalkHost() {
    }

    /** Logs user 1001 in to the chat SDK stand-in, as LoginActivity does after the app login. */
    public static void loginChat() throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        LoginHelper.getInstance().login("im1001", "im-pass-1001", "YOUR_BAICHUAN_APP_KEY", "1001", new IWxCallback() {
            @Override
            public void onSuccess(Object... objects) {
                done.set(true);
            }

            @Override
            public void onError(int code, String info) {
            }

            @Override
            public void onProgress(int progress) {
            }
        });
        assertTrue(AppHost.waitUntil(done::get, 5000));
    }

    /** The shown text view under root whose text is exactly that, or null. */
    public static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row of the backend data's list whose key has that value, or null. */
    public static JsonObject row(String list, String key, String value) {
        BackendServer backend;
        try {
            backend = BackendServer.startDefault();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        for (JsonElement e : backend.list(list)) {
            if (value.equals(BackendServer.str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        }
        return null;
    }
}
