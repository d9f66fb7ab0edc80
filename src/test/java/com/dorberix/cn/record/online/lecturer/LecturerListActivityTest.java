/*
 * Checks the lecturer list screen against the stub backend with a signed-in user. Each test
 * launches LecturerListActivity through AppHost with a "title" extra. Because the list loads
 * asynchronously, each test then polls the visible text with waitUntil before asserting. The
 * second test grows the backend's lecturer data so the list needs two pages, then drives paging by
 * calling the activity's load-more hook directly.
 */
package com.dorberix.cn.record.online.lecturer;

import android.app.Activity;
import android.content.Intent;

import com.dorberix.cn.AppHost;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.BackendServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The lecturers of the college, with their introductions. */
@RunWith(RobolectricTestRunner.class)
public class LecturerListActivityTest {

    @Before
    public void backend() throws Exception {
        // Runs before every test, so each test starts with the stub backend running and a user
        // signed in.
        AppHost.startBackend();
        AppHost.signIn(RuntimeEnvironment.getApplication());
    }

    @Test
    public void listShowsTheLecturers() throws Exception {
        Activity list = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), LecturerListActivity.class)
                .putExtra("title", "讲师"));
        // waitUntil polls for up to 10000 ms and returns whether the condition came true, so this
        // fails if the first lecturer never appears.
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(list).contains("李老师"), 10000));
        String shown = AppHost.visibleTexts(list);
        assertTrue(shown, shown.contains("王老师") && shown.contains("选品专家，擅长爆款打造"));
    }

    @Test
    public void pullingUpOnTheLastPageKeepsItsLecturersShown() throws Exception {
        // 13 lecturers: two pages of 12
        JsonArray lecturers = BackendServer.startDefault().list("lecturers");
        // Adds 11 copies named 讲师3 to 讲师13 to the data's two lecturers, which makes 13 in all: 12
        // on page one and 讲师13 alone on page two.
        for (int i = 3; i <= 13; i++) {
            // deepCopy keeps the rename from changing the first lecturer itself.
            JsonObject lecturer = lecturers.get(0).getAsJsonObject().deepCopy();
            lecturer.addProperty("lecturer_name", "讲师" + i);
            lecturers.add(lecturer);
        }
        LecturerListActivity list = (LecturerListActivity) AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), LecturerListActivity.class)
                .putExtra("title", "讲师"));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(list).contains("李老师"), 10000));
        list.onLoadMore(5);
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(list).contains("讲师13"), 10000));
        list.onLoadMore(5);
        // This waits 3000 ms for 讲师13 to disappear, and assertFalse requires that it never does,
        // so a pull-up past the last page must leave that page shown.
        assertFalse(AppHost.waitUntil(() -> !AppHost.visibleTexts(list).contains("讲师13"), 3000));
    }
}
