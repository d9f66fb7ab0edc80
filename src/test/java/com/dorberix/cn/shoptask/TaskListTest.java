/*
 * Opens HtmlTaskListActivity on the stub backend's task page and checks three things: how the web
 * view loaded the page, how the page's JavaScript bridge starts other screens, and what the back
 * button does with web history. openTaskPage is the shared launch step. TASK_PAGE is built from
 * the backend's main port, so the asserted URL matches what the intent passed in.
 */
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
        Activity tasks = openTaskPage();
        ShadowWebView web = shadowOf((WebView) tasks.findViewById(R.id.htmlpage));
        // The page must load at exactly the URL passed in the "htmlurl" extra.
        assertEquals(TASK_PAGE, web.getLastLoadedUrl());
        // The signed-in session's token travels in the X-Auth-Token header of the load.
        assertEquals("tk-1001", web.getLastAdditionalHttpHeaders().get("X-Auth-Token"));

        // the page's "bind a VIP" task button calls someThing.go("BOUND_VIP")
        Object bridge = web.getJavascriptInterface("someThing");
        // The bridge method is found by reflection. setAccessible lets the call succeed even if
        // the bridge class is not public.
        Method go = bridge.getClass().getMethod("go", String.class);
        go.setAccessible(true);
        go.invoke(bridge, "BOUND_VIP");
        // The task screen finishes itself after starting the invitation code screen.
        assertTrue(AppHost.waitUntil(tasks::isFinishing, 5000));
        assertEquals(MyInvitationCodeActivity.class.getName(), shadowOf(tasks).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAfterThePageMovedOnByItselfReturnsToTheTaskPage() throws Exception {
        Activity tasks = openTaskPage();
        WebView web = tasks.findViewById(R.id.htmlpage);
        // the page's script moves on to the points page: the history grows, but no link was tapped
        String points = "http://127.0.0.1:" + BackendServer.MAIN_PORT + "/h5/points";
        // pushEntryToHistory adds history entries without any tap, which is how a page moving on
        // by script looks.
        shadowOf(web).pushEntryToHistory(TASK_PAGE);
        shadowOf(web).pushEntryToHistory(points);

        tasks.findViewById(R.id.materialcenter_back_img).performClick();
        // Back must step the web view back one entry instead of closing the screen.
        assertEquals(TASK_PAGE, web.getUrl());
    }

    /**
     * Built from BackendServer.MAIN_PORT, so it always points at the running stub.
     */
    private static final String TASK_PAGE = "http://127.0.0.1:" + BackendServer.MAIN_PORT + "/h5/task-list?user_id=1001";

    /** Opens the user's task list page. */
    private static Activity openTaskPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HtmlTaskListActivity.class);
        intent.putExtra("htmlurl", TASK_PAGE);
        return AppHost.launch(intent);
    }
}
