/*
 * Checks the screen that lists the signed-in user's shop activation codes: the first tab lists one
 * kind with its summary line, and the second tab lists the other kind. Each tab's content arrives
 * from the backend, so every check first waits for a known code.
 */
package com.dorberix.cn.myshop;

import android.app.Activity;
import android.content.Intent;

import com.dorberix.cn.AppHost;
import com.dorberix.cn.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The activation codes for opening shops: the user's 小猫 and 大猫 codes and their counts. */
@RunWith(RobolectricTestRunner.class)
public class OpenStoreKeyTest {

    @Before
    public void backend() throws Exception {
        AppHost.startBackend();
        AppHost.signIn(RuntimeEnvironment.getApplication());
    }

    @Test
    public void showsTheUsersCodesOfEachKind() throws Exception {
        Activity codes = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), OpenStoreKeyActivity.class));
        // A known code appearing shows that the first tab's list has loaded.
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(codes).contains("XM20010002"), 10000));
        String texts = AppHost.visibleTexts(codes);
        assertTrue(texts, texts.contains("激活小猫1个，剩余激活码2个"));
        // Codes that are not in this user's first-tab list must not be shown.
        assertFalse(texts, texts.contains("XM20020001"));

        // The second tab loads its own list, and the summary line changes with it.
        codes.findViewById(R.id.osk_but_tab2).performClick();
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(codes).contains("DM20010001"), 5000));
        assertTrue(AppHost.visibleTexts(codes).contains("激活直营大猫1个，剩余激活码1个"));
    }
}
