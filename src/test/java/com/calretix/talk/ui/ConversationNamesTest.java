package com.calretix.talk.ui;

import android.app.Activity;

import com.alibaba.mobileim.YWStandInServer;
import com.calretix.talk.TalkHost;
import com.dorberix.cn.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The chat tab's conversations and the chat screen's title name the other user, as the app's server knows them. */
@RunWith(RobolectricTestRunner.class)
public class ConversationNamesTest {

    @Before
    public void signIn() throws Exception {
        AppHost.startBackend();
        AppHost.signIn(RuntimeEnvironment.getApplication());
        TalkHost.loginChat();
    }

    @Test
    public void aFriendsChatShowsTheirNameNotTheirChatAccount() throws Exception {
        // 13900139000 signs in (their app gets a chat account) and writes to the user
        TalkHost.asUser("tk-1002", "POST", "users/register_chat_account");
        YWStandInServer.deliverMessage("im1002", "im1001", 0, "今天有新货吗", "今天有新货吗");
        Activity home = TalkHost.chatTab();
        Activity chat = TalkHost.openConversation(home, "阿强");
        assertFalse(AppHost.visibleTexts(home).contains("im1002"));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(chat).contains("今天有新货吗"), 10000));
        // the title, after the back arrow
        String shown = AppHost.visibleTexts(chat);
        assertTrue(shown, shown.startsWith("‹\n阿强\n"));
    }
}
