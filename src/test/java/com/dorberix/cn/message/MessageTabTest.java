package com.dorberix.cn.message;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calretix.talk.utils.CommonUser;
import com.dorberix.cn.AppHost;
import com.dorberix.cn.R;
import com.dorberix.cn.homepage.HomeActivity2;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home screen's message tab, friends page: the signed-in user's friends from the chat host. */
@RunWith(RobolectricTestRunner.class)
public class MessageTabTest {

    @Before
    public void backend() throws Exception {
        AppHost.startBackend();
        AppHost.signIn(RuntimeEnvironment.getApplication());
        // signed in, the chat account not yet (the home screen then shows its own message tab)
        CommonUser.getInstance().setmBaichuanLogined(false);
    }

    @Test
    public void friendsPageShowsTheUsersFriendsByRemark() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity2.class);
        intent.putExtra("pageindex", 2);
        Activity home = AppHost.launch(intent);
        home.findViewById(R.id.message_menu_but_tab2).performClick();
        // 1001's friend 1002 under the remark 1001 gave (else the nick name), filed under A (aqiang)
        String remark = "阿强";
        for (JsonElement e : BackendServer.startDefault().list("friends")) {
            JsonObject row = e.getAsJsonObject();
            if ("1001".equals(BackendServer.str(row, "user_id")) && "1002".equals(BackendServer.str(row, "friend_id"))
                    && !BackendServer.str(row, "alias").isEmpty()) remark = BackendServer.str(row, "alias");
        }
        String shown = "\nA\n" + remark + "\n";
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(home).contains(shown), 10000));
    }

    @Test
    public void theLetterBarStartsWithTheFirstLetterWhenTheUserHasNoRecommender() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity2.class);
        intent.putExtra("pageindex", 2);
        Activity home = AppHost.launch(intent);
        home.findViewById(R.id.message_menu_but_tab2).performClick();
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(home).contains("\nA\n"), 10000));
        // 1001 has no recommender: touching the top of the letter bar shows A (1002, aqiang), not 推荐人
        View bar = home.findViewById(R.id.message_maoyou_sidebar);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 1, 0));
        assertEquals("A", ((TextView) home.findViewById(R.id.message_maoyou_dialog)).getText().toString());
    }
}
