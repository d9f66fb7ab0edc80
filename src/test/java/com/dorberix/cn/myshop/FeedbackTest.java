/*
 * Sends feedback in one category and checks that the backend stored a row with the user, the
 * category and the text. The store's size is read before the screen opens, so the new row is
 * expected at that index once the screen finishes.
 */
package com.dorberix.cn.myshop;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dorberix.cn.AppHost;
import com.dorberix.cn.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Feedback: the chosen category and the text reach the backend, and the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Before
    public void backend() throws Exception {
        AppHost.startBackend();
        AppHost.signIn(RuntimeEnvironment.getApplication());
    }

    @Test
    public void submittedFeedbackIsStored() throws Exception {
        JsonArray stored = BackendServer.startDefault().list("feedbacks");
        // The row is read later from the same array, so the array must be the one the backend
        // appends to, not a copy.
        int before = stored.size();
        Activity feedback = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class));
        // This button picks the category that is stored as record_type "3".
        feedback.findViewById(R.id.btnjianyi).performClick();
        ((EditText) feedback.findViewById(R.id.edit_text)).setText("希望增加夜间模式");
        // The top-right text submits, and the screen finishing marks that the backend has
        // answered.
        feedback.findViewById(R.id.top_right_text).performClick();
        assertTrue(AppHost.waitUntil(feedback::isFinishing, 10000));
        JsonObject last = stored.get(before).getAsJsonObject();
        assertEquals("1001", BackendServer.str(last, "user_id"));
        assertEquals("3", BackendServer.str(last, "record_type"));
        assertEquals("希望增加夜间模式", BackendServer.str(last, "content"));
    }
}
