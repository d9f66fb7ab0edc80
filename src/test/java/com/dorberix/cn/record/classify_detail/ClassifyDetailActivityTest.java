/*
 * Checks the course list of a class or tag, and collecting a course from it and cancelling it
 * again, in Robolectric against the backend's data. Collecting is done through a row's long press
 * and the context menu item that the screen exposes as a constant. The result is read back through
 * the collected helper, which scans the backend's stored collections. A tag list is reached
 * through the same screen with the istag extra set.
 */
package com.dorberix.cn.record.classify_detail;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dorberix.cn.AppHost;
import com.dorberix.cn.R;
import com.dorberix.cn.record.course_collect.CollectCourseActivity;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import stub.backend.BackendServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A class's or a tag's courses; collecting one from the list puts it in my collection, and back out. */
@RunWith(RobolectricTestRunner.class)
public class ClassifyDetailActivityTest {

    @Before
    public void backend() throws Exception {
        AppHost.startBackend();
        AppHost.signIn(RuntimeEnvironment.getApplication());
    }

    /**
     * Reports whether the stored collections hold a row with user 1001 and the given course id;
     * fields are compared as strings, so the ids passed in must be strings too.
     */
    private static boolean collected(String courseId) throws Exception {
        for (JsonElement e : BackendServer.startDefault().list("course_collects")) {
            if ("1001".equals(BackendServer.str(e.getAsJsonObject(), "user_id"))
                    && courseId.equals(BackendServer.str(e.getAsJsonObject(), "course_id"))) return true;
        }
        return false;
    }

    @Test
    public void collectingACourseAddsItToMyCollection() throws Exception {
        Activity list = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), ClassifyDetailActivity.class)
                .putExtra("class_id", "11").putExtra("name", "开店指南"));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(list).contains("开店第一课"), 10000));
        ListView rows = (ListView) list.findViewById(R.id.classify_detail_index_listview);
        // Long-presses row 1 so that the context menu acts on that row's course; the test then
        // expects course id 1 to be collected.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 0);
        list.onContextItemSelected(new RoboMenuItem(ClassifyDetailActivity.COLLECT_MENU_ITEM));
        // waitUntil's condition cannot throw a checked exception, so the helper's exception is
        // wrapped in an unchecked one.
        assertTrue(AppHost.waitUntil(() -> {
            try {
                return collected("1");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 10000));

        // Opening the collection screen afterwards checks that the new collection also shows in
        // the list, not only in the backend's data.
        Activity mine = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), CollectCourseActivity.class)
                .putExtra("title", "我的收藏"));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(mine).contains("开店第一课"), 10000));
    }

    @Test
    public void cancellingInMyCollectionTakesTheCourseOut() throws Exception {
        Activity mine = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), CollectCourseActivity.class)
                .putExtra("title", "我的收藏"));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(mine).contains("爆款选品三步法"), 10000));
        ListView rows = (ListView) mine.findViewById(R.id.collect_course_listview);
        // The row is found by the course id 2 in the adapter instead of a fixed position, so the
        // test does not depend on the order of the collection.
        int position = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            if (item instanceof com.dorberix.cn.record.course_collect.CollectCourseItem
                    && "2".equals(((com.dorberix.cn.record.course_collect.CollectCourseItem) item).getId())) position = i;
        }
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, position, 0);
        mine.onContextItemSelected(new RoboMenuItem(CollectCourseActivity.CANCEL_COLLECT_MENU_ITEM));
        // Waits for the course title to leave the list, then checks the backend's data as well, so
        // the cancel has to reach the server too.
        assertTrue(AppHost.waitUntil(() -> !AppHost.visibleTexts(mine).contains("爆款选品三步法"), 10000));
        assertFalse(collected("2"));
    }

    @Test
    public void aTagListShowsOnlyThatTagsCoursesAndTheirCount() throws Exception {
        Activity list = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), ClassifyDetailActivity.class)
                .putExtra("class_id", "2").putExtra("name", "新课上线").putExtra("istag", true));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(list).contains("朋友圈文案技巧"), 10000));
        String shown = AppHost.visibleTexts(list);
        assertFalse(shown, shown.contains("开店第一课"));
        // The count line must read one course, which matches the single course that the tag's list
        // shows.
        assertTrue(shown, shown.contains("共1门课程"));
    }
}
