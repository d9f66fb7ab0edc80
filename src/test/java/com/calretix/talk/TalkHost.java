package com.calretix.talk;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.calretix.library.http.BaseNetWork;
import com.calretix.talk.init.LoginHelper;
import com.calretix.talk.utils.CommonUser;
import com.dorberix.cn.AppHost;
import com.dorberix.cn.homepage.HomeActivity2;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

import stub.backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the chat screens' tests share: the chat login of user 1001, the home screen's chat tab and
 * its conversations, finding shown texts, the backend's rows, and what another user's app asks the
 * chat host.
 */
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
        CommonUser.getInstance().setmBaichuanLogined(true);
    }

    /** The home screen on its chat tab, the chat SDK's conversation list, as after the app's and the chat login. */
    public static Activity chatTab() throws Exception {
        Activity home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity2.class).putExtra("pageindex", 2));
        home.findViewById(com.dorberix.cn.R.id.main_menu3).performClick();
        return home;
    }

    /** Taps the conversation of that name in the chat tab's list and opens the screen it starts. */
    public static Activity openConversation(Activity home, String name) throws Exception {
        // every row laid out, as scrolling to it would
        assertTrue(name, AppHost.waitUntil(() -> {
            ListView rows = home.findViewById(R.id.yw_stub_conversation_list);
            if (rows == null) return false;
            shadowOf(rows).populateItems();
            return findText(rows, name) != null;
        }, 10000));
        ListView list = home.findViewById(R.id.yw_stub_conversation_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), name) != null) list.performItemClick(list.getChildAt(i), i, i);
        }
        return AppHost.follow(home);
    }

    /** Whether the backend data has the user in the group. */
    public static boolean isMember(String groupId, String userId) {
        return row("chat_groups", "id", groupId).get("members").toString().contains("\"user_id\":\"" + userId + "\"");
    }

    /** What another user's app gets from the chat host (their token; method, path below /api/): the reply's data. */
    public static JsonElement asUser(String token, String method, String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(BaseNetWork.IP_FOR_CALRETIX_SHOT + "/api/" + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("X-Auth-Token", token);
        try (InputStream in = connection.getInputStream()) {
            JsonObject reply = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            assertTrue(reply.toString(), "0".equals(reply.get("biz_action").getAsString()));
            return reply.get("data");
        }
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
