/*
 * Checks the course-class screen against the backend's course_classes data in Robolectric: the
 * first-level classes are shown, a tap on a second-level class opens that class's course list, and
 * an empty class list shows its empty message. Each test signs in before it opens the screen.
 */
package com.dorberix.cn.record.classify;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dorberix.cn.AppHost;
import com.dorberix.cn.R;
import com.dorberix.cn.record.classify_detail.ClassifyDetailActivity;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The course classes: the first-level classes, and a second-level class opens its courses. */
@RunWith(RobolectricTestRunner.class)
public class ClassifyActivity1Test {

    @Before
    public void backend() throws Exception {
        AppHost.startBackend();
        AppHost.signIn(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aSecondLevelClassOpensItsCourses() throws Exception {
        Activity classes = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), ClassifyActivity1.class)
                .putExtra("title", "课程分类"));
        // The second-level name is the last thing to appear, so the test waits for it before it
        // checks the first-level names all at once.
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(classes).contains("选品技巧"), 10000));
        String shown = AppHost.visibleTexts(classes);
        assertTrue(shown, shown.contains("新手入门") && shown.contains("营销推广") && shown.contains("开店指南"));

        ListView second = (ListView) classes.findViewById(R.id.classify_index_menu_listview);
        // Clicks position 2 of the second-level menu list; this is the class whose courses are
        // expected on the next screen.
        second.performItemClick(null, 2, 0);
        Activity detail = AppHost.follow(classes);
        assertEquals(ClassifyDetailActivity.class, detail.getClass());
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(detail).contains("爆款选品三步法"), 10000));
        assertTrue(AppHost.visibleTexts(detail).contains("选品技巧"));
        // A course of another class must be absent, so the detail screen has to show only the
        // courses of the clicked class.
        assertTrue(!AppHost.visibleTexts(detail).contains("开店第一课"));
    }

    @Test
    public void withNoClassesTheScreenSaysThereAreNone() throws Exception {
        // The backend's class list is emptied in place before the screen is launched, so its first
        // load finds no classes at all.
        JsonArray classes = BackendServer.startDefault().list("course_classes");
        while (classes.size() > 0) classes.remove(0);
        Activity screen = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), ClassifyActivity1.class)
                .putExtra("title", "课程分类"));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(screen).contains("暂无课程分类"), 10000));
    }
}
