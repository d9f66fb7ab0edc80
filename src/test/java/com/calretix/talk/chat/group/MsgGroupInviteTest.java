/*
 * Tests invites to groups that need approval from the master. In one, the signed-in user approves
 * a waiting invite to group 601 from the chat tab. In the other, as a plain member of 602, the
 * user invites a friend, and the backend stores a pending invite with the typed reason. Setup is
 * done through TalkHost.asUser calls and direct changes to backend rows. Each result is read back
 * with TalkHost.row and TalkHost.isMember; unlike the group tests, no BackendServer handle is
 * kept.
 */
package com.calretix.talk.chat.group;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.calretix.talk.R;
import com.calretix.talk.TalkHost;
import com.calretix.talk.chat.CommonGroupChatSelectActivity;
import com.calretix.talk.chat.CommonMyStoreVipBean;
import com.dorberix.cn.AppHost;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Invites to a group whose new members need approval: a plain member's invite waits, and the master approves one. */
@RunWith(RobolectricTestRunner.class)
public class MsgGroupInviteTest {

    @Before
    public void signIn() throws Exception {
        AppHost.startBackend();
        AppHost.signIn(RuntimeEnvironment.getApplication());
        TalkHost.loginChat();
    }

    @Test
    public void theMasterApprovesAWaitingInviteFromTheChatTab() throws Exception {
        // The conversation named for group invites opens the invite list screen rather than a
        // chat.
        Activity list = TalkHost.openConversation(TalkHost.chatTab(), "群邀请");
        assertTrue(list instanceof MsgGroupInviteList);
        // the inviter by the remark the user gave
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(list).contains("阿强哥\n邀请1位朋友加入群聊\n去确认"), 10000));
        RecyclerView rows = list.findViewById(R.id.rvListView);
        // The first row of the RecyclerView is tapped, and follow picks up the screen it starts.
        rows.getChildAt(0).performClick();
        Activity detail = AppHost.follow(list);
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(detail).contains("小红是我的老客户，想进群看新品"), 10000));
        assertTrue(AppHost.visibleTexts(detail).contains("确认邀请"));
        // txtCommit approves the invite; the detail then shows the confirmed state.
        detail.findViewById(R.id.txtCommit).performClick();
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(detail).contains("已确认"), 10000));
        assertTrue(TalkHost.isMember("601", "1003"));
        // Invite 9101 must move to passed as well as the invitee being added to the group.
        assertEquals("passed", BackendServer.str(TalkHost.row("chat_group_invites", "id", "9101"), "state"));
    }

    @Test
    public void aPlainMembersInviteToAGroupWithApprovalWaitsWithItsReason() throws Exception {
        // the user has taken 小红 as a friend; 阿强, master of 602, has turned on invite approval
        TalkHost.asUser("tk-1001", "POST", "friends/response_friend?friend_request_id=7001");
        // Sets is_invite on the row TalkHost.row returns for group 602, before any screen loads
        // the group; the pending outcome checked at the end rests on this flag.
        TalkHost.row("chat_groups", "id", "602").addProperty("is_invite", true);
        Activity detail = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), CommonGroupChatDetailActivity.class)
                .putExtra("im_group_id", "900000102"));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(detail).contains("查看全部成员（2）"), 10000));
        GridView grid = detail.findViewById(R.id.group_memeber_grid);
        // For a plain member the last grid cell opens the friend picker, unlike the master's
        // second-to-last cell.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, grid.getAdapter().getCount() - 1);
        Intent choose = shadowOf(detail).getNextStartedActivityForResult().intent;
        // Here the picker is really launched, so its list, dialog and result are the app's own.
        Activity select = AppHost.launch(choose);
        assertTrue(select instanceof CommonGroupChatSelectActivity);
        ListView friends = select.findViewById(R.id.groupchat_select_listview);
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(select).contains("小红"), 10000));
        // Clicks every row whose bean has user id 1003; rows that are not CommonMyStoreVipBean are
        // skipped.
        for (int i = 0; i < friends.getAdapter().getCount(); i++) {
            Object row = friends.getAdapter().getItem(i);
            if (row instanceof CommonMyStoreVipBean && "1003".equals(((CommonMyStoreVipBean) row).getUser_id())) friends.performItemClick(friends.getChildAt(i), i, i);
        }
        select.findViewById(R.id.groupchat_select_ok_button).performClick();
        // the group asks for approval: the member gives a reason
        assertTrue(AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.edInviteReason) != null, 10000));
        Dialog reason = ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(R.id.edInviteReason)).setText("小红想进群拿货");
        reason.findViewById(R.id.vercode_code_sure).performClick();
        // Confirming the reason finishes the picker at once, before any backend answer.
        assertTrue(select.isFinishing());
        // Hands the picker's result intent back to the details screen, as the framework would; the
        // invite is sent from there.
        shadowOf(detail).receiveResult(choose, Activity.RESULT_OK, shadowOf(select).getResultIntent());

        assertTrue(AppHost.waitUntil(() -> "邀请已发送，等待群主确认".equals(ShadowToast.getTextOfLatestToast()), 10000));
        JsonObject invite = TalkHost.row("chat_group_invites", "reason", "小红想进群拿货");
        assertNotNull(invite);
        assertEquals("602", BackendServer.str(invite, "chat_group_id"));
        assertEquals("pending", BackendServer.str(invite, "state"));
        // A pending invite must not add the friend yet.
        assertFalse(TalkHost.isMember("602", "1003"));
    }
}
