/*
 * Covers joining a chat group by QR code from two sides. One is the group detail screen's QR page,
 * whose image is decoded back to text. The other is a picture of a QR code that im1003 sends in
 * chat, which the user opens and scans through the preview's menu. A local HttpServer serves the
 * bytes held in the picture field, so a test must set them before the message is delivered. The
 * server starts after the backend and chat login and is stopped after each test. Results are
 * checked through started activities, toasts, and group membership on both the app's backend and
 * the chat service.
 */
package com.calretix.talk.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.mobileim.YWStandInServer;
import com.alibaba.mobileim.kit.chat.ChattingActivity;
import com.calretix.library.http.BaseNetWork;
import com.calretix.talk.R;
import com.calretix.talk.TalkHost;
import com.calretix.talk.chat.group.CommonGroupChatDetailActivity;
import com.calretix.talk.utils.CommonDialogUtils;
import com.dorberix.cn.AppHost;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Joining a group by its QR code: the code the group's screen shows, and a friend's picture of one read in the chat. */
@RunWith(RobolectricTestRunner.class)
public class QrcodeJoinCommitTest {

    /** Stands for the chat service's picture storage: serves the picture a friend sends. */
    private HttpServer pictures;
    /**
     * PNG bytes returned for every request; readQrFromXiaoHong sets them before delivering the
     * message.
     */
    private byte[] picture;

    @Before
    public void signIn() throws Exception {
        AppHost.startBackend();
        AppHost.signIn(RuntimeEnvironment.getApplication());
        TalkHost.loginChat();
        // Port 0 lets the system pick a free port, which is read back through getAddress when the
        // picture address is built.
        pictures = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pictures.createContext("/", exchange -> {
            // Sends the same picture whatever the requested path; the length header must equal the
            // number of bytes written.
            exchange.sendResponseHeaders(200, picture.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(picture);
            }
        });
        pictures.start();
    }

    @After
    public void stopPictures() {
        // A delay of 0 stops the server at once and frees its port before the next test creates a
        // new one.
        pictures.stop(0);
    }

    /**
     * 小红 sends the user a picture of a QR code holding that text; the user opens her chat from the
     * chat tab, the picture, and the preview's button, and taps 识别二维码. Returns the chat screen.
     */
    private Activity readQrFromXiaoHong(String text) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Encodes the text as a 300-pixel QR bitmap and stores it as PNG at quality 100, so the
        // scan has a clean image to read.
        QRCodeEncoder.syncEncodeQRCode(text, 300).compress(Bitmap.CompressFormat.PNG, 100, png);
        picture = png.toByteArray();
        // The message content is this server's address with its chosen port. The type argument is
        // 1, where the text message in ConversationNamesTest used 0.
        YWStandInServer.deliverMessage("im1003", "im1001", 1, "http://127.0.0.1:" + pictures.getAddress().getPort() + "/qr.png", "[图片]");
        Activity chat = TalkHost.openConversation(TalkHost.chatTab(), "小红");
        ListView messages = chat.findViewById(R.id.yw_stub_chatting_list);
        // More than one child must be present before the last row is taken as the picture message.
        assertTrue(AppHost.waitUntil(() -> messages.getChildCount() > 1, 10000));
        // Taps the left-side bubble of the last row, the incoming picture, which opens the preview
        // dialog whose more button is pressed next.
        messages.getChildAt(messages.getChildCount() - 1).findViewById(R.id.yw_stub_msg_left_bubble).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yw_stub_preview_more).performClick();
        // Checks the alert's title as well, so the wait ends only when the more-functions menu is
        // the latest alert and not some earlier one.
        assertTrue(AppHost.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "更多功能".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())), 10000));
        ShadowAlertDialog options = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Finds the scan option by its label, so the tap does not depend on the menu's order;
        // indexOf gives -1 if the label is absent.
        options.clickOnItem(Arrays.asList(options.getItems()).indexOf("识别二维码"));
        return chat;
    }

    /** The text of the QR code the image view shows, or null. */
    private static String shown(ImageView code) {
        // Returns null until the view holds a BitmapDrawable, which lets callers poll until the
        // code has been drawn.
        return code.getDrawable() instanceof BitmapDrawable ? QRCodeDecoder.syncDecodeQRCode(((BitmapDrawable) code.getDrawable()).getBitmap()) : null;
    }

    @Test
    public void theGroupsQrScreenShowsItsJoinCode() throws Exception {
        // Opens the detail screen by the chat group id 900000101. The join code checked below also
        // carries 601 as chat_group_id.
        Activity detail = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), CommonGroupChatDetailActivity.class)
                .putExtra("im_group_id", "900000101"));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(detail).contains("小美的VIP群"), 10000));
        detail.findViewById(R.id.rlErWeiMa).performClick();
        Activity qr = AppHost.follow(detail);
        assertTrue(AppHost.visibleTexts(qr).contains("扫码加入小美的VIP群"));
        ImageView code = qr.findViewById(R.id.rqcode_photo);
        // the code is drawn off the main thread
        assertTrue(AppHost.waitUntil(() -> shown(code) != null, 10000));
        String text = shown(code);
        // The code must start with the app's own server base and end with both ids, chat_group_id
        // 601 and im_id 900000101.
        assertTrue(text, text.startsWith(BaseNetWork.IP_FOR_CALRETIX_SHOT) && text.endsWith("&chat_group_id=601&im_id=900000101"));
    }

    @Test
    public void aFriendsPictureOfAGroupsQrJoinsTheGroup() throws Exception {
        // Reads group 604's current qrcode_url as user tk-1003 sees it, so the scanned text is one
        // the backend issued.
        String code = TalkHost.asUser("tk-1003", "GET", "v2/chat_groups/604").getAsJsonObject().get("qrcode_url").getAsString();
        Activity chat = readQrFromXiaoHong(code);
        // peekNextStartedActivity waits for the started activity without consuming it, so follow
        // can still take it.
        assertTrue(AppHost.waitUntil(() -> shadowOf(chat).peekNextStartedActivity() != null, 10000));
        Activity join = AppHost.follow(chat);
        assertTrue(join instanceof QrcodeJoinCommit);
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(join).contains("阿强的批发群（2）"), 10000));
        join.findViewById(R.id.txtCommit).performClick();
        // The join toast is awaited first; membership in group 604 is then checked on the backend.
        assertTrue(AppHost.waitUntil(() -> "已加入阿强的批发群".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(TalkHost.isMember("604", "1001"));
        // the group's chat opens, and the chat service has the user in the group
        assertTrue(AppHost.waitUntil(() -> shadowOf(join).peekNextStartedActivity() != null, 10000));
        // The join must also reach the chat service, where tribe 900000104 now has im1001 as a
        // member.
        assertTrue(YWStandInServer.tribe(900000104L, null).isMember("im1001"));
    }

    @Test
    public void aQrThatIsNotTheAppsOwnIsRefused() throws Exception {
        // A code without the app's own address is refused with a toast. No activity starts and the
        // user stays out of group 604.
        Activity chat = readQrFromXiaoHong("chatgroup://join?id=604");
        assertTrue(AppHost.waitUntil(() -> "非喵秘群二维码无法识别".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNull(shadowOf(chat).getNextStartedActivity());
        assertFalse(TalkHost.isMember("604", "1001"));
    }

    @Test
    public void aPictureThatCannotBeFetchedIsReported() throws Exception {
        // the picture's address answers nothing, as with no network
        YWStandInServer.deliverMessage("im1003", "im1001", 1, "http://127.0.0.1:1/qr.png", "[图片]");
        // Follows the same steps as readQrFromXiaoHong up to the preview's button. Port 1 answers
        // nothing, so the failure toast is expected instead of the menu.
        Activity chat = TalkHost.openConversation(TalkHost.chatTab(), "小红");
        ListView messages = chat.findViewById(R.id.yw_stub_chatting_list);
        assertTrue(AppHost.waitUntil(() -> messages.getChildCount() > 1, 10000));
        messages.getChildAt(messages.getChildCount() - 1).findViewById(R.id.yw_stub_msg_left_bubble).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yw_stub_preview_more).performClick();
        assertTrue(AppHost.waitUntil(() -> "无法链接网络！".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // After the failure the wait dialog must not still be showing.
        assertFalse(CommonDialogUtils.isShowWaitDialog());
    }

    @Test
    public void aMembersScanOpensTheGroupsChatAndAnOldQrIsRefused() throws Exception {
        // User tk-1001's code for group 601 is scanned; for a member the scan opens the group's
        // ChattingActivity directly rather than the join screen.
        String own = TalkHost.asUser("tk-1001", "GET", "v2/chat_groups/601").getAsJsonObject().get("qrcode_url").getAsString();
        Activity chat = readQrFromXiaoHong(own);
        assertTrue(AppHost.waitUntil(() -> shadowOf(chat).peekNextStartedActivity() != null, 10000));
        assertEquals(ChattingActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());

        String code = TalkHost.asUser("tk-1003", "GET", "v2/chat_groups/604").getAsJsonObject().get("qrcode_url").getAsString();
        // replaceFirst swaps the first time=digits for time=1, giving an old code for group 604.
        // It is refused as expired, nothing starts and no join happens.
        Activity again = readQrFromXiaoHong(code.replaceFirst("time=\\d+", "time=1"));
        assertTrue(AppHost.waitUntil(() -> "该群二维码已过期".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNull(shadowOf(again).getNextStartedActivity());
        assertFalse(TalkHost.isMember("604", "1001"));
    }
}
