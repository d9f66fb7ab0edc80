/*
 * Opens the system, order, activity and rebate message screens with a conversation id and checks
 * what they show and where tapping a message leads. Before each test, signIn starts the backend,
 * signs the app in and logs the chat in, so the screens have data to load. open builds the intent
 * and waits up to 10 s for an expected text. tapFirstMessage clicks a row, and AppHost.follow
 * picks up the activity that click started.
 */
package com.calretix.talk.sysmessage.activity;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.calretix.library.http.BaseNetWork;
import com.calretix.library.utils.BaseComFunc;
import com.calretix.talk.R;

import com.calretix.talk.TalkHost;
import com.dorberix.cn.AppHost;
import com.dorberix.cn.order.OrderDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The system-message conversations (system, order, activity, rebate) show what the backend sent the
 * user through the chat SDK (the "im" part of the backend data), opened as the conversation list opens
 * them; an order notice opens its order, an activity message its page.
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
        // The conversation id is always passed. message_type is added only when type is positive,
        // so callers pass 0 to leave it out, as the order and rebate screens do.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("conversation_id", conversationId);
        if (type > 0) intent.putExtra("message_type", type);
        Activity activity = AppHost.launch(intent);
        // The visible texts are the assertion message, so a failed wait reports what the screen
        // showed instead.
        assertTrue(AppHost.visibleTexts(activity), AppHost.waitUntil(() -> AppHost.visibleTexts(activity).contains(shows), 10000));
        return activity;
    }

    /** Taps the conversation screen's first message, as a person taps the row. */
    private static void tapFirstMessage(Activity conversation) {
        ListView list = conversation.findViewById(R.id.list);
        // Uses index 1 both for the child view and for the position. getChildAt returns null if
        // fewer than two rows are laid out.
        list.performItemClick(list.getChildAt(1), 1, 1);
    }

    @Test
    public void theSystemConversationShowsTheSystemMessages() throws Exception {
        Activity system = open(CommonActivityMsgActivity.class, "system-54b53072540eeeb8f8e9343e71f28176", 1, "欢迎使用");
        String shown = AppHost.visibleTexts(system);
        // Builds the expected date with BaseComFunc's formatter from the same long value, so the
        // check follows whatever time-zone and pattern handling that helper applies.
        assertTrue(shown, shown.contains("您的店铺已开通") && shown.contains(BaseComFunc.transferLongToDate("yyyy年MM月dd日 HH:mm", 1795654800L)));
    }

    @Test
    public void anOrderNoticeOpensItsOrder() throws Exception {
        // Opened with type 0, so no message_type extra is sent; the order number is the text
        // waited for.
        Activity orders = open(CommonOrderMsgActivity.class, "order-70a17ffa722a3985b86d30b034ad06d7", 0, "20261128102");
        assertTrue(AppHost.visibleTexts(orders).contains("针织手套"));
        tapFirstMessage(orders);
        Activity order = AppHost.follow(orders);
        assertTrue(order instanceof OrderDetailActivity);
        // The order screen loads its own data, so its order number is waited for rather than
        // asserted at once.
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(order).contains("20261128102"), 10000));
        assertTrue(AppHost.visibleTexts(order).contains("李先生"));
    }

    @Test
    public void anActivityMessagesDetailsPageComesFromThisMachine() throws Exception {
        // Reuses CommonActivityMsgActivity with type 2, where the system conversation used type 1.
        Activity activities = open(CommonActivityMsgActivity.class, "activity-69a256025f66e4ce5d15c9dd7225d357", 2, "双十二进货节");
        tapFirstMessage(activities);
        Activity page = AppHost.follow(activities);
        assertTrue(page instanceof CommonMsgJumpWebView);
        String url = shadowOf((WebView) page.findViewById(R.id.msg_jump_webview)).getLastLoadedUrl();
        // Only the start of the URL is fixed: the page must come from IP_FOR_MIAOMI_SHOT under
        // /api/message_details/, and the rest is not checked.
        assertTrue(url, url.startsWith(BaseNetWork.IP_FOR_MIAOMI_SHOT + "/api/message_details/"));
        // Fetches the page the WebView loaded and checks that its HTML has the activity's heading
        // and paragraph, so the content is verified and not just the address.
        try (InputStream in = new URL(url).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("<h1>双十二进货节</h1>") && html.contains("<p>12月12日零点开抢，全场批发价再降一成。</p>"));
        }
    }

    @Test
    public void theRebateConversationShowsTheRebates() throws Exception {
        Activity rebates = open(CommonPointBackMsgActivity.class, "rebates-5862cab7436152bb9726585397fb1db9", 0, "团购返利");
        assertTrue(AppHost.visibleTexts(rebates).contains("12.50"));
    }
}
