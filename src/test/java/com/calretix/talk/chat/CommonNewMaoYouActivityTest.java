/*
 * Exercises the new-friend request screen under Robolectric against the local backend. It checks
 * both the rows shown and, afterwards, the backend's friends and friend_requests lists. Each test
 * opens the screen through open() and finds a row by its text with rowOf. It then either clicks
 * the row's add button or deletes the row through the long-press menu with deleteFromMenu. The
 * offline test stops the backend for the delete and restarts it in a finally block, so later tests
 * find it running.
 */
package com.calretix.talk.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calretix.talk.R;
import com.calretix.talk.utils.CommonDialogUtils;
import com.dorberix.cn.AppHost;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The new-friend requests screen: the requests to the user, accepting and deleting them. */
@RunWith(RobolectricTestRunner.class)
public class CommonNewMaoYouActivityTest {

    /**
     * The default backend instance. Its lists are read to check what the screen changed, and the
     * offline test stops and restarts it.
     */
    private BackendServer backend;

    @Before
    public void signIn() throws Exception {
        AppHost.startBackend();
        backend = BackendServer.startDefault();
        AppHost.signIn(RuntimeEnvironment.getApplication());
    }

    private Activity open() throws Exception {
        Activity activity = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), CommonNewMaoYouActivity.class));
        // Either request text means the list has loaded. The delete tests rely on 老王's row and the
        // accept test on 小红's.
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(activity).contains("老王想加您为猫友")
                || AppHost.visibleTexts(activity).contains("我是小红"), 10000));
        return activity;
    }

    /**
     * Friendship is stored as one row per direction, so accepting a request is checked with two
     * calls, one for each user.
     */
    private boolean hasFriend(String userId, String friendId) {
        for (JsonElement e : backend.list("friends")) {
            JsonObject row = e.getAsJsonObject();
            if (userId.equals(BackendServer.str(row, "user_id")) && friendId.equals(BackendServer.str(row, "friend_id"))) return true;
        }
        return false;
    }

    /**
     * Joins the text of every TextView under the view, depth first, one per line. A row's text can
     * be spread over several views, so rowOf matches against this whole string.
     */
    private static String texts(View view) {
        if (view instanceof android.widget.TextView) return ((android.widget.TextView) view).getText() + "\n";
        StringBuilder out = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) out.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /**
     * Only rows laid out as children are searched. The child index is also used as the adapter
     * position, which holds only while the list's first row is the first child.
     */
    private static int rowOf(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return i;
        }
        throw new AssertionError("no row with " + text);
    }

    @Test
    public void acceptingARequestMakesBothFriends() throws Exception {
        Activity activity = open();
        ListView list = activity.findViewById(R.id.new_maoyou_list);
        View row = list.getChildAt(rowOf(list, "我是小红"));
        row.findViewById(R.id.new_maoyou_item_add_but).performClick();
        // The row is looked up again on every poll because the list may rebind its children after
        // the accept reply.
        assertTrue(AppHost.waitUntil(() -> texts(list.getChildAt(rowOf(list, "我是小红"))).contains("已添加"), 10000));
        // The pair 1001 and 1003 must appear in the friends list in both directions.
        assertTrue(hasFriend("1001", "1003"));
        assertTrue(hasFriend("1003", "1001"));
    }

    /** Long-presses the row showing the text and picks 删除 from its menu. */
    private static void deleteFromMenu(Activity activity, String text) {
        ListView list = activity.findViewById(R.id.new_maoyou_list);
        int position = rowOf(list, text);
        View row = list.getChildAt(position);
        ((AdapterView.OnItemLongClickListener) activity).onItemLongClick(list, row, position, position);
        // RoboMenuItem has no menu info of its own, so the override supplies the row and position
        // that the deletion needs; id 0 is the item this helper picks as 删除.
        activity.onContextItemSelected(new RoboMenuItem(0) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(row, position, position);
            }
        });
    }

    @Test
    public void deletingARequestFromItsMenuRemovesIt() throws Exception {
        Activity activity = open();
        deleteFromMenu(activity, "老王想加您为猫友");
        assertTrue(AppHost.waitUntil(() -> !AppHost.visibleTexts(activity).contains("老王想加您为猫友"), 10000));
        // Checked against the backend rather than the screen, so the request must be gone from
        // storage and not just hidden.
        for (JsonElement e : backend.list("friend_requests")) {
            assertFalse("7002".equals(BackendServer.str(e.getAsJsonObject(), "id")));
        }
    }

    @Test
    public void deletingARequestWithoutNetworkSaysItFailed() throws Exception {
        Activity activity = open();
        // no network while the request is deleted
        backend.stop();
        try {
            deleteFromMenu(activity, "老王想加您为猫友");
            // The failure toast is awaited first, then the wait dialog must be gone, so a failed
            // delete does not leave the screen blocked.
            assertTrue(AppHost.waitUntil(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
            assertTrue(AppHost.waitUntil(() -> !CommonDialogUtils.isShowWaitDialog(), 10000));
        } finally {
            backend.start(BackendServer.MAIN_PORT, BackendServer.CHAT_PORT);
        }
        // Checked after the restart: the failed delete must leave the request shown.
        assertTrue(AppHost.visibleTexts(activity).contains("老王想加您为猫友"));
    }
}
