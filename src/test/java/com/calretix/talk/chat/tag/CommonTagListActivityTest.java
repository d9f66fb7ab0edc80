/*
 * Tests the user's tags against the local backend: the list, a new tag with a chosen member, and
 * choosing a tag for a friend from the tag setting screen. The member picker is not run; the test
 * answers its result directly with ids and beans. The saved tags are then read back from the
 * backend's tags rows by name.
 */
package com.calretix.talk.chat.tag;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.calretix.talk.R;
import com.calretix.talk.TalkHost;
import com.calretix.talk.chat.CommonMyStoreVipBean;
import com.calretix.talk.chat.tag.activity.CommonTagListActivity;
import com.calretix.talk.chat.tag.activity.NewTagActivity;
import com.calretix.talk.chat.tag.activity.TagSettingActivity;
import com.dorberix.cn.AppHost;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tags: the user's tag list, a new tag with members, and a friend's tags from the card. */
@RunWith(RobolectricTestRunner.class)
public class CommonTagListActivityTest {

    @Before
    public void signIn() throws Exception {
        AppHost.startBackend();
        AppHost.signIn(RuntimeEnvironment.getApplication());
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void theListShowsTheUsersTags() throws Exception {
        // Both tag names must show; the second is checked once the first has loaded.
        Activity list = AppHost.launch(intent(CommonTagListActivity.class));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(list).contains("老客户"), 10000));
        assertTrue(AppHost.visibleTexts(list).contains("批发商"));
    }

    @Test
    public void aNewTagIsSavedWithItsMembers() throws Exception {
        Activity tag = AppHost.launch(intent(NewTagActivity.class));
        ((EditText) tag.findViewById(R.id.edit_tag)).setText("直播粉丝");
        // The member row starts a picker for a result, which the test answers below.
        tag.findViewById(R.id.add_tag_member_layout).performClick();
        Intent pick = shadowOf(tag).getNextStartedActivityForResult().intent;
        CommonMyStoreVipBean friend = new CommonMyStoreVipBean();
        friend.setUser_id("1002");
        friend.setNick_name("阿强");
        ArrayList<CommonMyStoreVipBean> chosen = new ArrayList<>();
        chosen.add(friend);
        ArrayList<String> ids = new ArrayList<>();
        ids.add("1002");
        // The answer carries the same member twice: its id under "members" and its bean under
        // "selected_memebers".
        shadowOf(tag).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("members", ids).putParcelableArrayListExtra("selected_memebers", chosen));
        tag.findViewById(R.id.top_right_text).performClick();
        assertTrue(AppHost.waitUntil(() -> TalkHost.row("tags", "name", "直播粉丝") != null, 10000));
        // The saved members must be exactly the JSON array holding 1002, with no other entries.
        assertEquals("[\"1002\"]", TalkHost.row("tags", "name", "直播粉丝").get("members").toString());
    }

    @Test
    public void choosingAFriendsTagOnTheCardSavesIt() throws Exception {
        // The setting screen is opened for friend 1004, and an existing tag is chosen by its
        // visible name.
        Activity setting = AppHost.launch(intent(TagSettingActivity.class).putExtra("friend_user_id", "1004"));
        assertTrue(AppHost.waitUntil(() -> TalkHost.findText(setting.getWindow().getDecorView(), "批发商") != null, 10000));
        TalkHost.findText(setting.getWindow().getDecorView(), "批发商").performClick();
        setting.findViewById(R.id.top_right_text).performClick();
        JsonObject wholesale = TalkHost.row("tags", "name", "批发商");
        assertNotNull(wholesale);
        // The tag must gain 1004 among its members after saving.
        assertTrue(AppHost.waitUntil(() -> wholesale.get("members").toString().contains("\"1004\""), 10000));
    }
}
