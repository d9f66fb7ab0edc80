/*
 * Checks, under Robolectric with a stub backend and a signed-in user, the coupon list and the
 * goods list of one coupon, by waiting for the loaded texts and testing which names appear.
 */
package com.dorberix.cn.coupon;

import android.app.Activity;
import android.content.Intent;

import com.dorberix.cn.AppHost;
import com.dorberix.cn.coupon.activity.CouponSpuGoodsListActivity;
import com.dorberix.cn.coupon.activity.MyCouponActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The user's coupons and the goods a coupon applies to, through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    /**
     * Runs before each test, so every test has the backend started and a user signed in.
     */
    @Before
    public void signIn() throws Exception {
        AppHost.startBackend();
        AppHost.signIn(RuntimeEnvironment.getApplication());
    }

    @Test
    public void couponListShowsTheCouponsStillToUse() throws Exception {
        Activity list = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MyCouponActivity.class));
        // Waits for one coupon to show, then expects the other unused coupon to be listed and two
        // coupons to be absent.
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(list).contains("满99减10"), 10000));
        String texts = AppHost.visibleTexts(list);
        assertTrue(texts, texts.contains("新人礼券"));
        assertFalse(texts, texts.contains("满200减30"));
        assertFalse(texts, texts.contains("满50减5"));
    }

    @Test
    public void couponGoodsListShowsTheGoodsItAppliesTo() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponSpuGoodsListActivity.class);
        // The coupon's id and name go in as string extras.
        intent.putExtra("coupon_id", "1101");
        intent.putExtra("coupon_name", "满99减10");
        Activity list = AppHost.launch(intent);
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(list).contains("羊毛围巾"), 10000));
        String texts = AppHost.visibleTexts(list);
        assertTrue(texts, texts.contains("针织手套"));
        // Goods the coupon does not cover must not be listed.
        assertFalse(texts, texts.contains("坚果礼盒"));
    }
}
