package com.calretix.talk.sysmessage.activity;

import android.app.Activity;
import android.content.Intent;

import com.calretix.talk.TalkHost;
import com.dorberix.cn.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/**
 * The system-message conversations (system, order, rebate) show what the backend sent the user
 * through the chat SDK (the "im" part of the backend data), opened as the conversation list opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemMessageConversationTest {

    @Before
    public void signIn() throws Exception {
        AppHost.startBackend();
        AppHost.signIn(RuntimeEnvironment.getApplication());
        TalkHost.loginChat();
    }

    private static Activity open(Class<?> screen, String conversationId, int type, String shows) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("conversation_id", conversationId);
        if (type > 0) intent.putExtra("message_type", type);
        Activity activity = AppHost.launch(intent);
        assertTrue(AppHost.visibleTexts(activity), AppHost.waitUntil(() -> AppHost.visibleTexts(activity).contains(shows), 10000));
        return activity;
    }

    @Test
    public void theSystemConversationShowsTheSystemMessages() throws Exception {
        Activity system = open(CommonActivityMsgActivity.class, "system-54b53072540eeeb8f8e9343e71f28176", 1, "欢迎使用");
        assertTrue(AppHost.visibleTexts(system).contains("您的店铺已开通"));
    }

    @Test
    public void theOrderConversationShowsTheOrderNotices() throws Exception {
        Activity orders = open(CommonOrderMsgActivity.class, "order-70a17ffa722a3985b86d30b034ad06d7", 0, "20261201001");
        assertTrue(AppHost.visibleTexts(orders).contains("碎花连衣裙"));
    }

    @Test
    public void theRebateConversationShowsTheRebates() throws Exception {
        Activity rebates = open(CommonPointBackMsgActivity.class, "rebates-5862cab7436152bb9726585397fb1db9", 0, "团购返利");
        assertTrue(AppHost.visibleTexts(rebates).contains("12.50"));
    }
}
