/*
 * Tests the favourites list and editing a saved text against the local backend. The list tests
 * turn the chat login flag off, so the home screen's own chat tab leads to the favourites row.
 * Edits are driven by answering the edit screen's result directly. The last test removes the
 * favourite through the backend in the middle of an edit, then passes the detail's result back to
 * the list by hand.
 */
package com.calretix.talk.chat.shoucang;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calretix.talk.R;
import com.calretix.talk.TalkHost;
import com.calretix.talk.utils.CommonUser;
import com.dorberix.cn.AppHost;
import com.dorberix.cn.homepage.HomeActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Favourites: the list of saved messages with the day each was saved, and editing a saved text. */
@RunWith(RobolectricTestRunner.class)
public class MsgShouCangListTest {

    /**
     * No chat login here: the list tests reach favourites through the app's own tab instead.
     */
    @Before
    public void signIn() throws Exception {
        AppHost.startBackend();
        AppHost.signIn(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theListShowsTheSavedMessages() throws Exception {
        // signed in, the chat account not yet: the chat tab is the app's own, whose 猫友 page leads to 我的收藏
        CommonUser.getInstance().setmBaichuanLogined(false);
        // The home screen opens on page index 2, then its second message tab is tapped.
        Activity home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity2.class).putExtra("pageindex", 2));
        home.findViewById(com.dorberix.cn.R.id.message_menu_but_tab2).performClick();
        // The favourites row is inflated only after the tab loads, so the test waits until
        // findViewById finds it.
        assertTrue(AppHost.waitUntil(() -> home.findViewById(R.id.rlShouCang) != null, 10000));
        home.findViewById(R.id.rlShouCang).performClick();
        Activity list = AppHost.follow(home);
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(list).contains("碎花连衣裙"), 10000));
        // each with the day it was saved (the year too once it is not this year's)
        String shown = AppHost.visibleTexts(list);
        // (?s) lets .* cross line breaks. The optional group accepts a day with or without the
        // year. The pattern also fixes the order, so the first name-and-day pair must come before
        // the second.
        assertTrue(shown, shown.matches("(?s).*\n小红\n(2026-)?12-05\n.*\n阿强\n(2026-)?12-01\n.*"));
    }

    @Test
    public void editingASavedTextSavesTheNewText() throws Exception {
        Activity detail = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MsgShouCangDetail.class)
                .putExtra("detailID", "91"));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(detail).contains("阿强"), 10000));
        // The detail shows the saved day after the words for "saved on", with the same optional
        // year.
        assertTrue(AppHost.visibleTexts(detail), AppHost.visibleTexts(detail).matches("(?s).*\n阿强\n收藏于 (2026-)?12-01\n.*"));
        detail.findViewById(R.id.right_image_layout).performClick();
        // Menu item 1 opens the edit screen, which the test answers with the new text under
        // strText.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent modify = shadowOf(detail).getNextStartedActivityForResult().intent;
        shadowOf(detail).receiveResult(modify, Activity.RESULT_OK, new Intent().putExtra("strText", "新款周一到货，提醒老客户"));
        // Waits until favourites row 91 holds the edited text as its content.
        assertTrue(AppHost.waitUntil(() -> "新款周一到货，提醒老客户".equals(TalkHost.row("favorites", "id", "91").get("content").getAsString()), 10000));
    }

    @Test
    public void anEditTheServerRefusesDoesNotShowInTheList() throws Exception {
        CommonUser.getInstance().setmBaichuanLogined(false);
        Activity home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity2.class).putExtra("pageindex", 2));
        home.findViewById(com.dorberix.cn.R.id.message_menu_but_tab2).performClick();
        assertTrue(AppHost.waitUntil(() -> home.findViewById(R.id.rlShouCang) != null, 10000));
        home.findViewById(R.id.rlShouCang).performClick();
        Activity list = AppHost.follow(home);
        assertTrue(AppHost.waitUntil(() -> TalkHost.findText(list.getWindow().getDecorView(), "春季新款下周一到货，记得提醒客户") != null, 10000));
        // The text view is looked up again, since the wait above only checked that it exists.
        View row = TalkHost.findText(list.getWindow().getDecorView(), "春季新款下周一到货，记得提醒客户");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        // The click goes to the item view that sits directly in the RecyclerView, found by
        // climbing the parents, not to the text view inside it.
        row.performClick();
        // This intent is kept so the detail's result can later be handed back to the list under
        // the same request.
        Intent opened = shadowOf(list).getNextStartedActivityForResult().intent;
        Activity detail = AppHost.launch(opened);
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(detail).contains("阿强"), 10000));
        // meanwhile the same account removes this favourite on another phone
        TalkHost.asUser("tk-1001", "DELETE", "favorites/91");
        // The edit is sent after the deletion, so the backend answers that the favourite no longer
        // exists.
        detail.findViewById(R.id.right_image_layout).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent modify = shadowOf(detail).getNextStartedActivityForResult().intent;
        shadowOf(detail).receiveResult(modify, Activity.RESULT_OK, new Intent().putExtra("strText", "新款周一到货，提醒老客户"));
        assertTrue(AppHost.waitUntil(() -> "该收藏不存在".equals(ShadowToast.getTextOfLatestToast()), 10000));
        detail.findViewById(R.id.top_back_arrow).performClick();
        // Passes the detail's own result code and intent back to the list, as the framework would.
        // The check below then waits its full 2 s to show the refused text never appears.
        shadowOf(list).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // the refused text is not shown as if it had been saved
        assertFalse(AppHost.waitUntil(() -> AppHost.visibleTexts(list).contains("新款周一到货，提醒老客户"), 2000));
        // The old text stays in the list.
        assertTrue(AppHost.visibleTexts(list).contains("春季新款下周一到货，记得提醒客户"));
    }
}
