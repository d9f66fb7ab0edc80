/*
 * Drives the bound-members flow end to end under Robolectric against the local backend. The me tab
 * opens the invitation screen, which opens the member list, whose search button opens the search
 * screen. Each hop clicks a view and then takes the next started activity with AppHost.awaitNext,
 * so the clicks must happen in that order. Assertions read the joined visible texts of each
 * screen.
 */
package com.calretix.talk.chat;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.calretix.talk.utils.CommonUser;
import com.dorberix.cn.AppHost;
import com.dorberix.cn.R;
import com.dorberix.cn.homepage.HomeActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Bound members (me tab > 邀请码 > 已绑定的会员): the members and their kinds, and the search among them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CommonMyStoreVipActivityTest {

    /**
     * Runs before each test. The backend is started before sign-in, and the chat SDK is then
     * marked as not logged in so every test starts from the same state.
     */
    @Before
    public void signIn() throws Exception {
        AppHost.startBackend();
        AppHost.signIn(RuntimeEnvironment.getApplication());
        CommonUser.getInstance().setmBaichuanLogined(false);
    }

    @Test
    public void listsTheBoundMembersAndFindsThemByName() throws Exception {
        // pageindex 3 opens the home screen on the me tab. The address line proves the profile has
        // loaded before item8 is tapped.
        Activity home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity2.class).putExtra("pageindex", 3));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(home).contains("所在地：广东省深圳市南山区"), 10000));
        home.findViewById(R.id.my_fragment_content_item8).performClick();
        Activity invitation = AppHost.awaitNext(5000);
        invitation.findViewById(R.id.binded_vips_but).performClick();
        Activity members = AppHost.awaitNext(5000);
        // Waits until a member name shows, so the list has loaded before its texts are read once.
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(members).contains("小绿"), 10000));
        String texts = AppHost.visibleTexts(members);
        // Each name and its kind sit in one row and so appear on consecutive lines of the visible
        // text. 小兰 is checked by name only.
        assertTrue(texts, texts.contains("阿强\n小猫") && texts.contains("小红\nVIP猫客") && texts.contains("小兰"));
        // The count header must show the four bound members.
        assertEquals("4", ((TextView) members.findViewById(R.id.my_store_vip_text1_num)).getText().toString());

        members.findViewById(R.id.my_store_vip_search).performClick();
        Activity search = AppHost.awaitNext(5000);
        ((EditText) search.findViewById(R.id.my_store_vip_search_name)).setText("小");
        search.findViewById(R.id.my_store_vip_search_but).performClick();
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(search).contains("小兰"), 10000));
        texts = AppHost.visibleTexts(search);
        assertTrue(texts, texts.contains("小红") && texts.contains("小绿") && !texts.contains("阿强"));
    }
}
