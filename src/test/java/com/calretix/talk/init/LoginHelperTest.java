/*
 * Drives LoginHelper's shared instance through a chat login and checks what it holds afterwards.
 * The login result arrives only through an asynchronous IWxCallback, so login() records it as a
 * string and waits for it. The first test logs in, takes the kit the helper keeps, opens a
 * conversation with im1002, sends a text and reads it back as the newest loaded message. The
 * second test logs out first, then expects a wrong password to fail and leave no kit. Each test
 * calls AppHost.startBackend() before it runs.
 */
package com.calretix.talk.init;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.dorberix.cn.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app's chat login (as LoginActivity calls it) through the chat SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginHelperTest {

    @Before
    public void backend() throws Exception {
        AppHost.startBackend();
    }

    /** Logs in as LoginActivity does; the callback's outcome: "ok" or "error CODE". */
    private static String login(String imId, String password) throws Exception {
        // Stays null until onSuccess or onError runs, and the wait below polls for exactly that;
        // the reference carries the value across threads.
        final AtomicReference<String> outcome = new AtomicReference<>();
        // The result comes back only through this callback, possibly on another thread, so the
        // method cannot return it directly and has to wait.
        LoginHelper.getInstance().login(imId, password, "YOUR_BAICHUAN_APP_KEY", "1001", new IWxCallback() {
            @Override
            public void onSuccess(Object... objects) {
                outcome.set("ok");
            }

            @Override
            public void onError(int code, String info) {
                // Keeps the numeric code but drops the info text, so callers can only test the
                // "error" prefix, as wrongPasswordGivesAnErrorAndNoKit does.
                outcome.set("error " + code);
            }

            @Override
            public void onProgress(int progress) {
            }
        });
        // Fails if neither callback fires within 5000 ms; onProgress sets nothing, so progress
        // alone never ends the wait.
        assertTrue(AppHost.waitUntil(() -> outcome.get() != null, 5000));
        return outcome.get();
    }

    @Test
    public void afterLoginASentTextComesBackFromTheConversation() throws Exception {
        assertEquals("ok", login("im1001", "im-pass-1001"));
        // The kit is read only after an "ok" outcome, so it comes from this login.
        YWIMKit kit = LoginHelper.getInstance().getIMKit();
        assertNotNull(kit);
        assertEquals("im1001", LoginHelper.getInstance().getmUserId());

        YWConversation conversation = kit.getConversationService().getConversationCreater()
                .createConversationIfNotExist(YWContactFactory.createAPPContact("im1002", kit.getAppKey()));
        final AtomicReference<String> sent = new AtomicReference<>();
        // The send result is recorded through its own callback, as in login, but an error keeps
        // the info text instead of the code.
        conversation.getMessageSender().sendMessage(YWMessageChannel.createTextMessage("今天有新货吗"), 120, new IWxCallback() {
            @Override
            public void onSuccess(Object... objects) {
                sent.set("ok");
            }

            @Override
            public void onError(int code, String info) {
                sent.set("error " + info);
            }

            @Override
            public void onProgress(int progress) {
            }
        });
        assertTrue(AppHost.waitUntil(() -> sent.get() != null, 5000));
        assertEquals("ok", sent.get());

        List<YWMessage> messages = conversation.getMessageLoader().loadMessage(20, null);
        // The sent text is expected as the last entry; if the list were empty, index -1 would
        // throw here rather than fail an assertion.
        YWMessage last = messages.get(messages.size() - 1);
        assertEquals("今天有新货吗", last.getContent());
        assertEquals("im1001", last.getAuthorUserId());
    }

    @Test
    public void wrongPasswordGivesAnErrorAndNoKit() throws Exception {
        // The helper is reached through getInstance and keeps state between tests. Logging out
        // first means the null check below cannot see a kit from an earlier successful login.
        LoginHelper.getInstance().loginOut();
        assertTrue(login("im1001", "wrong").startsWith("error"));
        assertNull(LoginHelper.getInstance().getIMKit());
    }
}
