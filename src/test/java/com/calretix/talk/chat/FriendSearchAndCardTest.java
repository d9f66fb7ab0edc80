/*
 * Walks two friend flows against the local backend and checks the stored rows. The search test
 * goes from a mobile search to the found user's card and then to the validation screen. Saving
 * there must finish that screen and add a friend_requests row holding the typed message. The card
 * test opens a friend's detail, catches the remark editor's start intent through Robolectric's
 * shadow and feeds back a result. It then waits for the new alias both in the friends row and on
 * screen.
 */
package com.calretix.talk.chat;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.calretix.talk.R;
import com.calretix.talk.chat.group.CommonMyFriendDetailActivity;
import com.dorberix.cn.AppHost;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Finding a user by mobile, asking them to be a friend, and a friend's card with its remark. */
@RunWith(RobolectricTestRunner.class)
public class FriendSearchAndCardTest {

    /**
     * The default backend, kept so its lists can be read after each flow.
     */
    private BackendServer backend;

    @Before
    public void signIn() throws Exception {
        AppHost.startBackend();
        backend = BackendServer.startDefault();
        AppHost.signIn(RuntimeEnvironment.getApplication());
    }

    /**
     * Returns the first row of a backend list that matches both key-value pairs, or null when none
     * does.
     */
    private JsonObject row(String list, String key1, String value1, String key2, String value2) {
        for (JsonElement e : backend.list(list)) {
            JsonObject row = e.getAsJsonObject();
            if (value1.equals(BackendServer.str(row, key1)) && value2.equals(BackendServer.str(row, key2))) return row;
        }
        return null;
    }

    @Test
    public void searchingAMobileLeadsToAFriendRequest() throws Exception {
        Activity search = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), CommonNewMaoYouSearchActivity.class));
        ((EditText) search.findViewById(R.id.new_maoyou_search_name)).setText("13600136000");
        search.findViewById(R.id.new_maoyou_search_search_but).performClick();
        Activity card = AppHost.awaitNext(10000);
        assertNotNull(card);
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(card).contains("加为好友"), 10000));
        assertTrue(AppHost.visibleTexts(card).contains("老王"));

        card.findViewById(R.id.operate_but).performClick();
        Activity validate = AppHost.follow(card);
        ((EditText) validate.findViewById(R.id.new_maoyou_validate_search_name)).setText("我是小美的店主");
        validate.findViewById(R.id.new_maoyou_validate_save).performClick();
        // The validation screen finishing is the sign the request was sent; only then is the
        // backend row checked.
        assertTrue(AppHost.waitUntil(validate::isFinishing, 10000));
        JsonObject request = row("friend_requests", "from_user_id", "1001", "to_user_id", "1004");
        assertNotNull(request);
        assertEquals("我是小美的店主", BackendServer.str(request, "message"));
    }

    @Test
    public void aFriendsCardShowsTheRemarkAndSavesANewOne() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonMyFriendDetailActivity.class);
        intent.putExtra("friend_id", "1002");
        Activity card = AppHost.launch(intent);
        // Waiting on the mobile number ensures the card's data has loaded before the name is
        // checked.
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(card).contains("13900139000"), 10000));
        String shown = AppHost.visibleTexts(card);
        assertTrue(shown, shown.contains("阿强") && shown.contains("13900139000"));

        card.findViewById(R.id.remark_layout).performClick();
        // The remark editor is started for a result, so its intent is taken from the shadow
        // instead of running the editor. The result with new_name is then delivered straight back.
        Intent edit = shadowOf(card).getNextStartedActivityForResult().intent;
        assertEquals(CommonModifyRemarkNameActivityName(), edit.getComponent().getClassName());
        shadowOf(card).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("new_name", "强哥"));
        // The alias is polled in the backend first; only after it is stored is the screen checked
        // for the new name.
        assertTrue(AppHost.waitUntil(() -> "强哥".equals(BackendServer.str(row("friends", "user_id", "1001", "friend_id", "1002"), "alias")), 10000));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(card).contains("强哥"), 5000));
    }

    /**
     * Name of the remark editor class, compared with the component of the started intent.
     */
    private static String CommonModifyRemarkNameActivityName() {
        return com.calretix.talk.chat.group.CommonModifyRemarkNameActivity.class.getName();
    }
}
