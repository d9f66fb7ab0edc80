/*
 * Forwards a saved favourite to a friend and checks both the friend picker and the friend's chat.
 * The setup registers a chat account for the friend's token, so the friend has a chat id to
 * receive at. The test then moves from the favourite's detail through its menu to the picker,
 * confirms the send, and reads the friend's mailbox from YWStandInServer.
 */
package com.calretix.talk.chat.select;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.mobileim.YWStandInServer;
import com.alibaba.mobileim.conversation.YWConversation;
import com.calretix.talk.R;
import com.calretix.talk.TalkHost;
import com.calretix.talk.chat.shoucang.MsgShouCangDetail;
import com.dorberix.cn.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Forwarding a favourite to a friend: the friend list to choose from, and the message the friend gets. */
@RunWith(RobolectricTestRunner.class)
public class SelectFriendToZhuanFaTest {

    @Before
    public void signIn() throws Exception {
        AppHost.startBackend();
        AppHost.signIn(RuntimeEnvironment.getApplication());
        TalkHost.loginChat();
        // the friend 13900139000 has signed in once: their app asked for a chat account
        TalkHost.asUser("tk-1002", "POST", "users/register_chat_account");
    }

    @Test
    public void aFavouriteForwardedToAFriendReachesTheirChat() throws Exception {
        // Favourite 91 is opened directly by its id.
        Activity detail = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MsgShouCangDetail.class).putExtra("detailID", "91"));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(detail).contains("阿强"), 10000));
        detail.findViewById(R.id.right_image_layout).performClick();
        // The first menu item forwards; follow returns the picker it starts.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Activity select = AppHost.follow(detail);
        assertTrue(select instanceof SelectFriendToZhuanFa);
        // the friends under their letter, by the remark the user gave
        assertTrue(AppHost.visibleTexts(select), AppHost.waitUntil(() -> AppHost.visibleTexts(select).contains("A\n阿强哥"), 10000));

        ListView list = select.findViewById(R.id.groupchat_select_listview);
        // Clicks the row at adapter position 1.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation dialog must show the forwarded text before it is sent.
        assertTrue(AppHost.visibleTexts(confirm.getWindow().getDecorView()).contains("春季新款下周一到货，记得提醒客户"));
        confirm.findViewById(R.id.vercode_code_sure).performClick();
        assertTrue(AppHost.waitUntil(select::isFinishing, 10000));

        // The friend's mailbox, im1002, must hold a conversation with the user, im1001, whose
        // latest message is the forwarded text.
        YWConversation friendsChat = YWStandInServer.mailbox("im1002").find("im1001");
        assertEquals("春季新款下周一到货，记得提醒客户", friendsChat.getLastestMessage().getContent());
    }
}
