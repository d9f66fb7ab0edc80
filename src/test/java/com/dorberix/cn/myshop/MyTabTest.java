package com.dorberix.cn.myshop;

import android.app.Activity;
import android.content.Intent;

import com.calretix.talk.utils.CommonUser;
import com.dorberix.cn.AppHost;
import com.dorberix.cn.homepage.HomeActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/** The home screen's "me" tab: the signed-in user's profile from the user centre. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

    @Before
    public void backend() throws Exception {
        AppHost.startBackend();
        AppHost.signIn(RuntimeEnvironment.getApplication());
        // signed in, the chat account not yet (the home screen then shows its own message tab)
        CommonUser.getInstance().setmBaichuanLogined(false);
    }

    @Test
    public void meTabShowsTheUsersRegionAndCoupons() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity2.class);
        intent.putExtra("pageindex", 3);
        Activity home = AppHost.launch(intent);
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(home).contains("所在地：广东省深圳市南山区"), 10000));
        // of the user's four coupons, two are still to use (one is used, one expired)
        String texts = AppHost.visibleTexts(home);
        assertTrue(texts, texts.contains("2张优惠券可用"));
    }
}
