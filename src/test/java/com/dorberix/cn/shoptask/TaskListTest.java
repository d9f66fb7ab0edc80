package com.dorberix.cn.shoptask;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.dorberix.cn.AppHost;
import com.dorberix.cn.R;
import com.dorberix.cn.mystore.invitationcode.MyInvitationCodeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop task list: a web page of the user's tasks, whose buttons open the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class TaskListTest {

    @Before
    public void backend() throws Exception {
        AppHost.startBackend();
        AppHost.signIn(RuntimeEnvironment.getApplication());
    }

    @Test
    public void taskPageLoadsSignedInAndItsInviteTaskOpensTheInvitationCode() throws Exception {
        String page = "http://127.0.0.1:" + BackendServer.MAIN_PORT + "/h5/task-list?user_id=1001";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HtmlTaskListActivity.class);
        intent.putExtra("htmlurl", page);
        Activity tasks = AppHost.launch(intent);
        ShadowWebView web = shadowOf((WebView) tasks.findViewById(R.id.htmlpage));
        assertEquals(page, web.getLastLoadedUrl());
        assertEquals("tk-1001", web.getLastAdditionalHttpHeaders().get("X-Auth-Token"));

        // the page's "bind a VIP" task button calls someThing.go("BOUND_VIP")
        Object bridge = web.getJavascriptInterface("someThing");
        Method go = bridge.getClass().getMethod("go", String.class);
        go.setAccessible(true);
        go.invoke(bridge, "BOUND_VIP");
        assertTrue(AppHost.waitUntil(tasks::isFinishing, 5000));
        assertEquals(MyInvitationCodeActivity.class.getName(), shadowOf(tasks).getNextStartedActivity().getComponent().getClassName());
    }
}
