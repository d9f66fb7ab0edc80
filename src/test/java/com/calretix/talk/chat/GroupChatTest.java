/*
 * Drives the group chat screens under Robolectric against a local backend, checking both what each
 * screen shows and what the backend holds afterwards. signIn runs before every test: it starts the
 * backend, keeps the default BackendServer in a field, signs the app in and logs into chat. Tests
 * launch screens with intents, click views, and answer screens started for a result through
 * shadowOf(...).receiveResult instead of running them. They then poll with AppHost.waitUntil until
 * the backend rows or the visible texts reach the expected state. In these tests, tribe id
 * 900000101 reaches group row 601.
 */
package com.calretix.talk.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.mobileim.YWStandInServer;
import com.calretix.talk.R;
import com.calretix.talk.chat.group.CommonGroupChatDetailActivity;
import com.calretix.talk.chat.group.CommonGroupEditNoticeActivity;
import com.calretix.talk.chat.group.CommonGroupMembers;
import com.calretix.talk.init.LoginHelper;
import com.calretix.talk.TalkHost;
import com.dorberix.cn.AppHost;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The group chat screens: list, create, details and name, members, invite, expel, quit, notice (shown and published) and no-disturb. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    /**
     * Set anew by each signIn; the cancel test stops and restarts it, and created() locks on its
     * data().
     */
    private BackendServer backend;

    @Before
    public void signIn() throws Exception {
        AppHost.startBackend();
        // The handle is kept because the creation tests need data(), list(), stop() and start() on
        // this server.
        backend = BackendServer.startDefault();
        AppHost.signIn(RuntimeEnvironment.getApplication());
        TalkHost.loginChat();
    }

    /**
     * Looks up a chat_groups row by id through TalkHost.row; tests call it again inside each
     * waitUntil lambda rather than keeping one result.
     */
    private JsonObject group(String id) {
        return TalkHost.row("chat_groups", "id", id);
    }

    /** The user's new_message_alert (no-disturb) in 小美的VIP群, as the backend keeps it. */
    private boolean alertOf1001In601() {
        // Walks the members array of group 601 and returns the new_message_alert flag of the entry
        // whose user_id is 1001. If no entry matches it returns false, so a waitUntil on it keeps
        // polling until it times out.
        for (JsonElement m : group("601").getAsJsonArray("members")) {
            if ("1001".equals(BackendServer.str(m.getAsJsonObject(), "user_id"))) return m.getAsJsonObject().get("new_message_alert").getAsBoolean();
        }
        return false;
    }

    /**
     * An explicit intent for the given screen class in the Robolectric application.
     */
    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * The tribe id goes in as a String under im_group_id. The wait lasts up to 10 seconds, and on
     * a timeout the assertion message is the screen's visible texts, which shows what did load.
     */
    private static Activity details(String tribeId, String shows) throws Exception {
        Activity detail = AppHost.launch(intent(CommonGroupChatDetailActivity.class).putExtra("im_group_id", tribeId));
        assertTrue(AppHost.visibleTexts(detail), AppHost.waitUntil(() -> AppHost.visibleTexts(detail).contains(shows), 10000));
        return detail;
    }

    @Test
    public void theListShowsTheUsersGroups() throws Exception {
        Activity list = AppHost.launch(intent(CommonGroupChatListActivity.class));
        // The group name carries its member count in full-width brackets; the second group is then
        // checked without a wait, once the list has loaded.
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(list).contains("阿强的进货群（2）"), 10000));
        assertTrue(AppHost.visibleTexts(list).contains("老客户福利群"));
    }

    /** The name screen for a new group with 1002 and 1003, the name typed and saved. */
    private static Activity saveNewGroup() throws Exception {
        // Each pair is a user id and an im id; the two chosen friends 1002 and 1003 become the new
        // group's members.
        ArrayList<CommonMyStoreVipBean> chosen = new ArrayList<>();
        for (String[] who : new String[][]{{"1002", ""}, {"1003", "im1003"}}) {
            CommonMyStoreVipBean bean = new CommonMyStoreVipBean();
            bean.setUser_id(who[0]);
            bean.setIm_id(who[1]);
            chosen.add(bean);
        }
        Bundle bundle = new Bundle();
        // The name screen receives the friends as a parcelable list under "datas", inside a Bundle
        // under the extra "maoyou".
        bundle.putParcelableArrayList("datas", chosen);
        Activity name = AppHost.launch(intent(CommonGroupChatNameActivity.class).putExtra("maoyou", bundle));
        ((EditText) name.findViewById(R.id.groupchat_name_edit)).setText("新品交流群");
        // Save starts the creation, but the method returns without waiting, so each caller decides
        // how to wait for the backend.
        name.findViewById(R.id.groupchat_name_save).performClick();
        return name;
    }

    /**
     * Scans chat_groups for the name typed in saveNewGroup while holding the lock on
     * backend.data(), so the scan never runs while other code holds that same lock. It returns
     * null while no group with that name exists.
     */
    private JsonObject created() {
        synchronized (backend.data()) {
            for (JsonElement e : backend.list("chat_groups")) {
                if ("新品交流群".equals(BackendServer.str(e.getAsJsonObject(), "name"))) return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void creatingAGroupWithFriendsOpensItsChat() throws Exception {
        Activity name = saveNewGroup();
        // The name screen finishes only after creation goes through, so this wait also covers the
        // backend round trip.
        assertTrue(AppHost.waitUntil(name::isFinishing, 10000));

        JsonObject created = created();
        assertNotNull(created);
        String id = BackendServer.str(created, "id");
        // Both chosen friends must be members of the created group, not only one.
        assertTrue(TalkHost.isMember(id, "1002") && TalkHost.isMember(id, "1003"));
        // A non-null next started activity means the name screen opened a further screen, the
        // group's chat.
        Intent chat = shadowOf(name).getNextStartedActivity();
        assertNotNull(chat);
        // The chat SDK's tribe service must know the tribe under the row's im_id, parsed as a
        // long, and give it the same name.
        assertEquals("新品交流群", LoginHelper.getInstance().getIMKit().getTribeService()
                .getTribe(Long.parseLong(BackendServer.str(created, "im_id"))).getTribeName());
    }

    @Test
    public void cancellingWhileAPollIsAnsweredOpensNoChat() throws Exception {
        Activity name = saveNewGroup();
        // Polls at most 500 times, 20 ms apart (about 10 s), so the network drop below happens
        // only after the backend has created the group row.
        for (int i = 0; i < 500 && created() == null; i++) Thread.sleep(20);
        // the network drops while the first poll waits for its answer: 建群超时 and the wait dialog closes
        synchronized (backend.data()) {
            // A condition that is never true makes waitUntil simply spend the 500 ms and return
            // false. The backend is stopped while the lock is still held.
            AppHost.waitUntil(() -> false, 500);
            backend.stop();
        }
        try {
            // Cancel is tapped only after the timeout toast, so it lands after the wait dialog has
            // closed.
            assertTrue(AppHost.waitUntil(() -> "建群超时".equals(ShadowToast.getTextOfLatestToast()), 10000));
            name.findViewById(R.id.groupchat_name_cancel).performClick();
        } finally {
            // The restart sits in finally, on the main and chat ports, so the backend comes back
            // even when the toast assertion fails.
            backend.start(BackendServer.MAIN_PORT, BackendServer.CHAT_PORT);
        }
        // the network is back and the next poll is answered while the user confirms leaving
        Thread.sleep(1500);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The activity is destroyed explicitly, and then a second passes, so anything the late
        // poll answer would start has had time to run.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(name);
        AppHost.waitUntil(() -> false, 1000);
        // A null next started activity means no chat screen was opened after cancelling.
        assertNull(shadowOf(name).getNextStartedActivity());
    }

    @Test
    public void theDetailsShowTheGroupAndTheMasterRenamesIt() throws Exception {
        Activity detail = details("900000101", "小美的");
        String shown = AppHost.visibleTexts(detail);
        // The detail screen must show both the group name and its notice.
        assertTrue(shown, shown.contains("小美的VIP群") && shown.contains("本周新品八折"));

        detail.findViewById(R.id.group_name_layout).performClick();
        // Tapping the name row starts a screen for a result. The test answers it directly with a
        // group_name extra, without running that screen.
        Intent rename = shadowOf(detail).getNextStartedActivityForResult().intent;
        shadowOf(detail).receiveResult(rename, Activity.RESULT_OK, new Intent().putExtra("group_name", "小美的铁粉群"));
        // The backend row is checked first, then the screen, so both the saved name and the
        // refreshed title are covered.
        assertTrue(AppHost.waitUntil(() -> "小美的铁粉群".equals(BackendServer.str(group("601"), "name")), 10000));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(detail).contains("小美的铁粉群"), 5000));
    }

    @Test
    public void theMembersScreenShowsEveryMemberByTheNameTheUserSees() throws Exception {
        // The tribe id is passed as a long here, with the backend group id, is_im_id and the
        // master role.
        Activity members = AppHost.launch(intent(CommonGroupMembers.class).putExtra("im_group_id", 900000101L)
                .putExtra("group_id", "601").putExtra("is_im_id", true).putExtra("current_user_role", "master"));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(members).contains("群成员(3)"), 10000));
        // the remark the user gave, else the nick name
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(members).contains("阿强哥\n"), 5000));
        assertTrue(AppHost.visibleTexts(members).contains("老王\n"));
    }

    @Test
    public void theNoticeShowsWithTheTimeItWasSet() throws Exception {
        Activity detail = details("900000101", "本周新品八折");
        detail.findViewById(R.id.linGongGao).performClick();
        // Launches the intent the details screen started for a result, so the notice screen gets
        // the same extras the app gives it.
        Activity notice = AppHost.launch(shadowOf(detail).getNextStartedActivityForResult().intent);
        // set_notice_time is in seconds, so it is multiplied by 1000 for Date. For example, a
        // stored 90 becomes 90000 ms, one and a half minutes after the epoch. It is then formatted
        // in the default time zone with the same pattern the screen must show.
        String set = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(Long.parseLong(BackendServer.str(group("601"), "set_notice_time")) * 1000));
        assertEquals(set, ((TextView) notice.findViewById(R.id.time_textView)).getText().toString());
        assertEquals("本周新品八折", ((TextView) notice.findViewById(R.id.notice_textView)).getText().toString());
    }

    @Test
    public void invitingFromTheDetailsAddsTheMember() throws Exception {
        Activity detail = details("900000101", "小美的");
        GridView grid = detail.findViewById(R.id.group_memeber_grid);
        // For the master of this group, the second-to-last grid cell is the one that opens the
        // friend picker, as the next assertion checks.
        int add = grid.getAdapter().getCount() - 2;
        grid.performItemClick(null, add, add);
        Intent select = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(CommonGroupChatSelectActivity.class.getName(), select.getComponent().getClassName());
        ArrayList<String> ids = new ArrayList<>();
        ids.add("1003");
        // The picker's answer carries only user ids, under "members".
        shadowOf(detail).receiveResult(select, Activity.RESULT_OK, new Intent().putStringArrayListExtra("members", ids));
        assertTrue(AppHost.waitUntil(() -> TalkHost.isMember("601", "1003"), 10000));
    }

    @Test
    public void expellingAMemberRemovesThem() throws Exception {
        // The expel screen gets type 1, the backend group id, the tribe id as a long and the
        // master flag.
        Activity expel = AppHost.launch(intent(CommonGroupChatDeleteMemberActivity.class).putExtra("group_id", "601")
                .putExtra("type", 1).putExtra("tribe_id", 900000101L).putExtra("is_master", true));
        ListView list = expel.findViewById(R.id.groupchat_select_listview);
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(expel).contains("老王"), 10000));
        // Finds the adapter position of user 1004; if several rows matched, the last one would
        // win.
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("1004".equals(((CommonMyStoreVipBean) list.getAdapter().getItem(i)).getUser_id())) row = i;
        }
        list.performItemClick(list.getChildAt(row), row, row);
        // Selecting a row alone changes nothing on the backend; the OK button sends the removal.
        expel.findViewById(R.id.groupchat_select_ok_button).performClick();
        assertTrue(AppHost.waitUntil(expel::isFinishing, 10000));
        assertFalse(TalkHost.isMember("601", "1004"));
    }

    @Test
    public void aMemberQuitsFromTheDetails() throws Exception {
        // Tribe 900000103 is group 603, where the user is a plain member. The name row is hidden
        // and the footer offers delete-and-quit instead.
        Activity detail = details("900000103", "查看全部成员（3）");
        assertEquals(android.view.View.GONE, detail.findViewById(R.id.group_name_layout).getVisibility());
        assertTrue(AppHost.visibleTexts(detail).contains("删除并退出"));
        detail.findViewById(R.id.group_delete_and_dissove).performClick();
        // The positive button of the latest dialog confirms the quit.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitUntil(detail::isFinishing, 10000));
        assertFalse(TalkHost.isMember("603", "1001"));
        // Only the user leaves: member 1004 stays in the group.
        assertTrue(TalkHost.isMember("603", "1004"));
    }

    @Test
    public void noDisturbStartsOffAndATapMutesTheGroup() throws Exception {
        // 阿强 writes in the group, so it stands in the chat tab
        YWStandInServer.deliverTribeMessage(900000101L, "im1002", 0, "今晚八点上新", "今晚八点上新");
        // The conversation is found in the chat tab by the group's name.
        Activity chat = TalkHost.openConversation(TalkHost.chatTab(), "小美的VIP群");
        chat.findViewById(R.id.talk_title_more).performClick();
        // The title's more button starts the details screen, and follow returns that started
        // activity.
        Activity detail = AppHost.follow(chat);
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(detail).contains("查看全部成员（3）"), 10000));
        ImageView noDisturb = detail.findViewById(R.id.ivNoDisturb);
        // The icon is compared by the drawable resource it was created from, msg_off before the
        // tap and msg_on after it.
        assertEquals(R.drawable.msg_off, shadowOf(noDisturb.getDrawable()).getCreatedFromResId());
        noDisturb.performClick();
        // Waits on the backend flag before checking the icon, so the icon is checked after the
        // change has been saved.
        assertTrue(AppHost.waitUntil(() -> alertOf1001In601(), 10000));
        assertEquals(R.drawable.msg_on, shadowOf(noDisturb.getDrawable()).getCreatedFromResId());
        // and the chat service keeps the group's messages without alerts (flag 1)
        assertEquals(1, YWStandInServer.mailbox("im1001").tribeFlag(900000101L));
    }

    @Test
    public void theMasterPublishesANotice() throws Exception {
        // The edit screen receives the current notice and the master flag; the new text then
        // replaces the notice.
        Activity edit = AppHost.launch(intent(CommonGroupEditNoticeActivity.class).putExtra("group_id", "601")
                .putExtra("notice", "本周新品八折").putExtra("is_master", true));
        ((TextView) edit.findViewById(R.id.edit_text)).setText("周六晚八点直播");
        edit.findViewById(R.id.top_right_text).performClick();
        // In this confirmation dialog it is the negative button that publishes, as the finish and
        // the saved notice checked below show.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(AppHost.waitUntil(edit::isFinishing, 10000));
        assertEquals("周六晚八点直播", BackendServer.str(group("601"), "notice"));
    }
}
