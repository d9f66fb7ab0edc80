package com.calretix.talk.chat;

import android.app.Activity;
import android.content.Intent;

import com.dorberix.cn.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/** The friends screen lists the user's friends under their letters. */
@RunWith(RobolectricTestRunner.class)
public class CommonVipActivityTest {

    @Before
    public void signIn() throws Exception {
        AppHost.startBackend();
        AppHost.signIn(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theFriendsScreenListsTheFriends() throws Exception {
        Activity friends = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), CommonVipActivity.class));
        assertTrue(AppHost.visibleTexts(friends), AppHost.waitUntil(() -> AppHost.visibleTexts(friends).contains("阿强"), 10000));
        assertTrue(AppHost.visibleTexts(friends), AppHost.visibleTexts(friends).contains("A"));
    }
}
