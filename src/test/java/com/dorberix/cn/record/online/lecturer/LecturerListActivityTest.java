package com.dorberix.cn.record.online.lecturer;

import android.app.Activity;
import android.content.Intent;

import com.dorberix.cn.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/** The lecturers of the college, with their introductions. */
@RunWith(RobolectricTestRunner.class)
public class LecturerListActivityTest {

    @Before
    public void backend() throws Exception {
        AppHost.startBackend();
        AppHost.signIn(RuntimeEnvironment.getApplication());
    }

    @Test
    public void listShowsTheLecturers() throws Exception {
        Activity list = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), LecturerListActivity.class)
                .putExtra("title", "讲师"));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(list).contains("李老师"), 10000));
        String shown = AppHost.visibleTexts(list);
        assertTrue(shown, shown.contains("王老师") && shown.contains("选品专家，擅长爆款打造"));
    }
}
