/*
 * Checks the chat-recording screens in Robolectric: the list of saved recordings, uploading one as
 * courseware, tapping a number inside a recording, and sharing one with a chat friend. Recordings
 * are written straight into the local store through OperateRecordMessageToDB before a screen
 * opens, so each test controls exactly what the list shows. Results are read back from the
 * backend's stored rows, from the started intents, or from the chat mailbox that TalkHost signs
 * into. Every test signs in first through the shared setup.
 */
package com.dorberix.cn.record;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.YWStandInServer;
import com.alibaba.mobileim.conversation.YWMessage;
import com.calretix.talk.TalkHost;
import com.dorberix.cn.AppHost;
import com.dorberix.cn.R;
import com.dorberix.cn.homepage.HomeActivity2;
import com.dorberix.cn.record.share_record.RecordShareMainActivity;
import com.google.gson.JsonObject;

import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The saved chat recordings: the list shows the user's complete recordings from the record provider and uploads one as courseware. */
@RunWith(RobolectricTestRunner.class)
public class RecordListActivityTest {

    /**
     * Starts the backend and signs in before each test; the tests below depend on the signed-in
     * user having id 1001.
     */
    @Before
    public void signIn() throws Exception {
        AppHost.startBackend();
        AppHost.signIn(RuntimeEnvironment.getApplication());
    }

    @Test
    public void listShowsTheSavedRecordingAndDropsAnIncompleteOne() throws Exception {
        // The last argument is the field the list filters on: the recording saved with 0 is
        // expected to show, and the one saved with 3 below is expected to be dropped. The returned
        // id is kept so the surviving row can be matched to it.
        long saved = OperateRecordMessageToDB.saveRecordListItemToDB(RuntimeEnvironment.getApplication(), "1001", "1002",
                "", "开店经验分享", "0", "阿强", "im1002", "0");
        OperateRecordMessageToDB.saveRecordListItemToDB(RuntimeEnvironment.getApplication(), "1001", "1002",
                "", "没录完的课", "0", "阿强", "im1002", "3");
        Activity list = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), RecordListActivity.class)
                .putExtra("title", "课件录制"));
        String shown = AppHost.visibleTexts(list);
        assertTrue(shown, shown.contains("开店经验分享"));
        assertFalse(shown, shown.contains("没录完的课"));
        // After the screen opens, only one row of user 1001 is left in the store, and it has the
        // id of the first save; so the incomplete recording is removed from the store too, not
        // only hidden from the list.
        assertEquals(1, OperateRecordMessageToDB.getRecordList(list, "my_user_id = 1001", null).size());
        assertEquals(saved, OperateRecordMessageToDB.getRecordList(list, "my_user_id = 1001", null).get(0).getRecordListId());
    }

    @Test
    public void aSavedRecordingUploadsAsCoursewareKeptForTheUser() throws Exception {
        // Saves the recording before the home screen opens, so the list reached through the
        // college menu already has it.
        saveRecording("先选好主打商品");
        // store tab > college > 课件录制
        Activity home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity2.class).putExtra("pageindex", 1));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(home).contains("小美的店"), 10000));
        home.findViewById(R.id.rlMengMao).performClick();
        Activity college = AppHost.follow(home);
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(college).contains("课件录制"), 10000));
        college.findViewById(R.id.college_itemmenu_item4_layout).performClick();
        // The college item starts the list screen, which is picked up as the next started activity
        // within the given limit.
        Activity list = AppHost.awaitNext(10000);
        assertTrue(AppHost.visibleTexts(list).contains("开店经验分享"));

        // long press, 上传, 是: the upload service is bound and run as on a device
        System.setProperty("robolectric.bindRealServices", "true");
        ListView rows = (ListView) list.findViewById(R.id.record_chat_list);
        // Long-presses row 0, the only recording, and then picks the context menu item with id 4,
        // which is the upload action the test expects.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        list.onContextItemSelected(new RoboMenuItem(4));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitUntil(() -> "课件上传成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        System.clearProperty("robolectric.bindRealServices");

        // Reads the first stored courseware and checks that it belongs to user 1001, has the
        // recording's name, and has the saved text as its first item.
        JsonObject courseware = BackendServer.startDefault().list("recorded_coursewares").get(0).getAsJsonObject();
        assertEquals("1001", courseware.get("user_id").getAsString());
        assertEquals("开店经验分享", courseware.get("name").getAsString());
        assertEquals("先选好主打商品", courseware.getAsJsonArray("items").get(0).getAsJsonObject().get("textContent").getAsString());
    }

    @Test
    public void tappingANumberInASavedRecordingOpensTheDialerWithIt() throws Exception {
        saveRecording("有问题打13912345678");
        // the device has a dialer
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.example.dialer";
        dialer.activityInfo.name = "Dialer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_DIAL).addCategory(Intent.CATEGORY_BROWSABLE).setData(Uri.parse("tel:")), dialer);
        Activity list = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), RecordListActivity.class)
                .putExtra("title", "课件录制"));
        ListView rows = (ListView) list.findViewById(R.id.record_chat_list);
        // Tapping row 0 opens the recording itself, which AppHost.follow then starts.
        rows.getOnItemClickListener().onItemClick(rows, null, 0, 0);
        Activity record = AppHost.follow(list);
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(record).contains("13912345678"), 10000));

        // The text view is found by its full message text, and its text is read as Spanned because
        // the number inside it should carry a clickable link span.
        TextView text = TalkHost.findText(record.getWindow().getDecorView(), "有问题打13912345678");
        Spanned shown = (Spanned) text.getText();
        int at = shown.toString().indexOf("13912345678");
        // The number has 11 digits, so the span is looked up over the range from its start index
        // to that index plus 11; the first clickable span found there is clicked.
        shown.getSpans(at, at + 11, ClickableSpan.class)[0].onClick(text);

        // the number is put into the dialer for the user to call; nothing is called at once
        Intent call = shadowOf(record).getNextStartedActivity();
        // The intent must be ACTION_DIAL carrying the tel: URI of the number, which puts it in the
        // dialer without placing a call.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:13912345678", call.getDataString());
    }

    @Test
    public void aRecordingSharedAfterTheSearchScreenReachesTheFriendOnce() throws Exception {
        // Signs into the chat service and registers user 1002's chat account, so that the share
        // screen has a friend to list and a mailbox to deliver to.
        TalkHost.loginChat();
        TalkHost.asUser("tk-1002", "POST", "users/register_chat_account");
        saveRecording("先选好主打商品");
        Activity list = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), RecordListActivity.class)
                .putExtra("title", "课件录制"));
        ListView rows = (ListView) list.findViewById(R.id.record_chat_list);
        rows.getOnItemClickListener().onItemClick(rows, null, 0, 0);
        Activity record = AppHost.follow(list);
        record.findViewById(R.id.right_image_layout).performClick();
        // The share screen is built from the intent the record screen started, and setup takes it
        // through create, start and resume; holding the controller lets the test drive its
        // lifecycle by hand below.
        ActivityController<?> share = Robolectric.buildActivity(RecordShareMainActivity.class,
                shadowOf(record).getNextStartedActivity()).setup();
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(share.get()).contains("阿强"), 10000));

        // 搜索, the friend picked there, and back: the share screen is paused and resumed
        share.get().findViewById(R.id.record_share_main_search).performClick();
        // Opening the search screen pauses and stops the share screen; the result is delivered
        // with request code 101 after restart and start but before resume, in the same order a
        // device delivers a result on return.
        share.pause().stop().restart().start();
        shadowOf(share.get()).receiveResult(shadowOf(share.get()).getNextStartedActivity(), 101,
                new Intent().putStringArrayListExtra("ids", new ArrayList<>(Arrays.asList("im1002"))));
        share.resume();
        share.get().findViewById(R.id.record_share_main_name_share).performClick();
        assertTrue(AppHost.waitUntil(() -> share.get().isFinishing(), 10000));

        // Loads up to 20 messages from 1001 in 1002's mailbox; exactly one must be there, so a
        // share sent twice after the return from search fails the test.
        List<YWMessage> got = YWStandInServer.mailbox("im1002").find("im1001").getMessageLoader().loadMessage(20, null);
        assertEquals(1, got.size());
        assertEquals("先选好主打商品", got.get(0).getContent());
    }

    /** Saves user 1001's complete recording 开店经验分享 with one text message from 1002. */
    private static void saveRecording(String text) {
        // Saved with status 1, and the returned id links the text message to this recording.
        long saved = OperateRecordMessageToDB.saveRecordListItemToDB(RuntimeEnvironment.getApplication(), "1001", "1002",
                "", "开店经验分享", "0", "阿强", "im1002", "1");
        OperateRecordMessageToDB.saveMessageToDB(RuntimeEnvironment.getApplication(),
                new Message("1002", System.currentTimeMillis(), new TextMessage(text)), "1002", saved);
    }
}
