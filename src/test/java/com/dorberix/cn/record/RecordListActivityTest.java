package com.dorberix.cn.record;

import android.app.Activity;
import android.content.Intent;

import com.dorberix.cn.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The saved chat recordings: the list shows the user's complete recordings from the record provider. */
@RunWith(RobolectricTestRunner.class)
public class RecordListActivityTest {

    @Before
    public void signIn() throws Exception {
        AppHost.startBackend();
        AppHost.signIn(RuntimeEnvironment.getApplication());
    }

    @Test
    public void listShowsTheSavedRecordingAndDropsAnIncompleteOne() throws Exception {
        long saved = OperateRecordMessageToDB.saveRecordListItemToDB(RuntimeEnvironment.getApplication(), "1001", "1002",
                "", "开店经验分享", "0", "阿强", "im1002", "0");
        OperateRecordMessageToDB.saveRecordListItemToDB(RuntimeEnvironment.getApplication(), "1001", "1002",
                "", "没录完的课", "0", "阿强", "im1002", "3");
        Activity list = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), RecordListActivity.class)
                .putExtra("title", "课件录制"));
        String shown = AppHost.visibleTexts(list);
        assertTrue(shown, shown.contains("开店经验分享"));
        assertFalse(shown, shown.contains("没录完的课"));
        assertEquals(1, OperateRecordMessageToDB.getRecordList(list, "my_user_id = 1001", null).size());
        assertEquals(saved, OperateRecordMessageToDB.getRecordList(list, "my_user_id = 1001", null).get(0).getRecordListId());
    }
}
