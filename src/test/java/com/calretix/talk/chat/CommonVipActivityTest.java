/*
 * Checks two things about the friends screen: that it loads and groups friends by letter, and that
 * a failed first load recovers when the activity resumes. The recovery test stops the backend
 * before launch and waits for the load-failure layout. It then restarts the backend in finally,
 * and pauses and resumes the activity through the instrumentation. After that the friends must
 * appear.
 */
package com.calretix.talk.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.calretix.talk.R;
import com.dorberix.cn.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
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
        // The visible texts are passed as the message, so a failed assertion shows what was on
        // screen.
        assertTrue(AppHost.visibleTexts(friends), AppHost.waitUntil(() -> AppHost.visibleTexts(friends).contains("阿强"), 10000));
        // A is the section letter that 阿强 is listed under.
        assertTrue(AppHost.visibleTexts(friends), AppHost.visibleTexts(friends).contains("A"));
    }

    @Test
    public void friendsThatFailedToLoadShowWhenTheUserComesBack() throws Exception {
        BackendServer backend = BackendServer.startDefault();
        Activity friends;
        // no network while the screen first loads
        backend.stop();
        try {
            friends = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), CommonVipActivity.class));
            // Waiting for the failure layout ensures the launch-time load has actually failed
            // before the network comes back.
            assertTrue(AppHost.waitUntil(() -> friends.findViewById(R.id.load_fail_lly).getVisibility() == View.VISIBLE, 10000));
        } finally {
            backend.start(BackendServer.MAIN_PORT, BackendServer.CHAT_PORT);
        }
        // the user leaves and comes back with the network up again
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(friends);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(friends);
        assertTrue(AppHost.visibleTexts(friends), AppHost.waitUntil(() -> AppHost.visibleTexts(friends).contains("阿强"), 10000));
        // The failure layout must be hidden again once the friends show.
        assertEquals(View.GONE, friends.findViewById(R.id.load_fail_lly).getVisibility());
    }
}
