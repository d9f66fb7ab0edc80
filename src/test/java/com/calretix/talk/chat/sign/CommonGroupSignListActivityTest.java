/*
 * Tests a group's check-in list and checking in from the list or from a check-in's details,
 * against the local backend. Both tests open the list for tribe 900000101 and find the check-in's
 * row by its title text. Each then confirms that the group_signs row 801 records the user and that
 * the screen reports it.
 */
package com.calretix.talk.chat.sign;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.calretix.talk.R;
import com.calretix.talk.TalkHost;
import com.dorberix.cn.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A group's check-ins: the list, and checking in from it or from a check-in's details. */
@RunWith(RobolectricTestRunner.class)
public class CommonGroupSignListActivityTest {

    @Before
    public void signIn() throws Exception {
        AppHost.startBackend();
        AppHost.signIn(RuntimeEnvironment.getApplication());
        TalkHost.loginChat();
    }

    /** The check-in's row in the group's list of check-ins. */
    private static View checkInRow(Activity list) throws Exception {
        // Waits for the title text, then climbs from its parent until it reaches the view whose
        // parent is the AdapterView, which is the row itself.
        assertTrue(AppHost.waitUntil(() -> TalkHost.findText(list.getWindow().getDecorView(), "今晚八点直播签到") != null, 10000));
        View row = (View) TalkHost.findText(list.getWindow().getDecorView(), "今晚八点直播签到").getParent();
        while (!(row.getParent() instanceof android.widget.AdapterView)) row = (View) row.getParent();
        return row;
    }

    private static Activity list() throws Exception {
        // The tribe id is passed as a String under imgroupID.
        return AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), CommonGroupSignListActivity.class)
                .putExtra("imgroupID", "900000101"));
    }

    @Test
    public void checkingInFromTheListMarksTheUserSigned() throws Exception {
        Activity list = list();
        // The check-in button inside the row is clicked, not the row.
        checkInRow(list).findViewById(R.id.item_group_sign_send).performClick();
        // The signed field is matched as JSON text with the quotes, so "1001" matches only that id
        // as a whole string. A longer id such as "10012" would not match.
        assertTrue(AppHost.waitUntil(() -> TalkHost.row("group_signs", "id", "801").get("signed").toString().contains("\"1001\""), 10000));
        assertTrue(AppHost.waitUntil(() -> TalkHost.findText(list.getWindow().getDecorView(), "已签到") != null, 10000));
    }

    @Test
    public void checkingInFromTheDetailsSaysItIsDone() throws Exception {
        Activity list = list();
        // Tapping the row itself starts the details screen for a result; that intent is launched
        // next.
        checkInRow(list).performClick();
        Activity details = AppHost.launch(org.robolectric.Shadows.shadowOf(list).getNextStartedActivityForResult().intent);
        assertTrue(AppHost.waitUntil(() -> details.findViewById(R.id.item_group_sign_send) != null, 10000));
        details.findViewById(R.id.item_group_sign_send).performClick();
        assertTrue(AppHost.waitUntil(() -> TalkHost.row("group_signs", "id", "801").get("signed").toString().contains("\"1001\""), 10000));
        // Waits for any toast first, so a wrong message fails on the equality with its text rather
        // than as a timeout.
        assertTrue(AppHost.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
    }
}
