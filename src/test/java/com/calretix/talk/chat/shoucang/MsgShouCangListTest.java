package com.calretix.talk.chat.shoucang;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.calretix.talk.R;
import com.calretix.talk.TalkHost;
import com.dorberix.cn.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Favourites: the list of saved messages, and editing a saved text. */
@RunWith(RobolectricTestRunner.class)
public class MsgShouCangListTest {

    @Before
    public void signIn() throws Exception {
        AppHost.startBackend();
        AppHost.signIn(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theListShowsTheSavedMessages() throws Exception {
        Activity list = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MsgShouCangList.class));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(list).contains("碎花连衣裙"), 10000));
        assertTrue(AppHost.visibleTexts(list).contains("阿强"));
    }

    @Test
    public void editingASavedTextSavesTheNewText() throws Exception {
        Activity detail = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MsgShouCangDetail.class)
                .putExtra("detailID", "91"));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(detail).contains("阿强"), 10000));
        detail.findViewById(R.id.right_image_layout).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent modify = shadowOf(detail).getNextStartedActivityForResult().intent;
        shadowOf(detail).receiveResult(modify, Activity.RESULT_OK, new Intent().putExtra("strText", "新款周一到货，提醒老客户"));
        assertTrue(AppHost.waitUntil(() -> "新款周一到货，提醒老客户".equals(TalkHost.row("favorites", "id", "91").get("content").getAsString()), 10000));
    }
}
