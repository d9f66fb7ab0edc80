/*
 * Drives the app from the second user's store tab, through the upgrade screen, to the pay screen,
 * then checks in the backend's data what paying did. payScreen reaches the pay screen by chaining
 * next, which waits for each started activity and follows it. setUp keeps user 1002's wallet, the
 * object the backend serves, so a test can seed it before paying and read the backend's changes
 * afterwards.
 */
package com.dorberix.cn.xiaomaoupdate.activity;

import android.Manifest;
import android.app.Activity;

import com.dorberix.cn.AppHost;
import com.dorberix.cn.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paying a gift-package (upgrade) order as 13900139000 reaches it: store tab > upgrade icon >
 * 确认下单 > 确认支付, from the balance when it covers the order, else with WeChat.
 */
@RunWith(RobolectricTestRunner.class)
public class LibaoPayTest {

    private JsonObject wallet;

    @Before
    public void setUp() throws Exception {
        AppHost.startBackend();
        // as on a device where the user has allowed what the app asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Scans every wallet for user 1002; if several match, the last one wins, and if none
        // matches, wallet stays null.
        for (JsonElement w : BackendServer.startDefault().list("wallets")) {
            if ("1002".equals(BackendServer.str(w.getAsJsonObject(), "user_id"))) wallet = w.getAsJsonObject();
        }
    }

    private static Activity next(Activity from) throws Exception {
        // Fails the test unless another screen starts within 10 seconds, since follow needs that
        // started intent.
        assertTrue(AppHost.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 10000));
        return AppHost.follow(from);
    }

    /** The pay screen of the order that 确认下单 makes for the package the upgrade icon shows. */
    private static Activity payScreen() throws Exception {
        Activity home = AppHost.storeTabOfSecondUser();
        home.findViewById(R.id.xiaomao_update_icon).performClick();
        Activity upgrade = next(home);
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(upgrade).contains("婴儿湿巾 80抽x6包"), 10000));
        upgrade.findViewById(R.id.groupbuy_detail_but1).performClick();
        Activity pay = next(upgrade);
        assertTrue(pay instanceof LibaoPayActivity);
        // The order total of 409.00 is the figure the balance checks below are worked against.
        assertTrue(AppHost.visibleTexts(pay).contains("￥409.00"));
        return pay;
    }

    private static JsonObject newestOrder() throws Exception {
        JsonArray orders = BackendServer.startDefault().list("upgrade_orders");
        // Takes the last order as the one just made, so it relies on the backend appending new
        // orders; with no orders at all this throws.
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    @Test
    public void whatTheBalanceDoesNotCoverGoesToWeChatWhichLeavesItUnpaid() throws Exception {
        Activity pay = payScreen();
        pay.findViewById(R.id.ticket_pay_commit).performClick();
        Activity weChatAnswer = next(pay);
        Activity back = AppHost.follow(weChatAnswer);
        assertTrue(back instanceof LibaoPayActivity);
        assertTrue(AppHost.visibleTexts(back), AppHost.visibleTexts(back).contains("订单支付失败"));
        // The order stays unpaid (final_status 0) and the withdrawable 10.00 is untouched.
        assertEquals("0", BackendServer.str(newestOrder(), "final_status"));
        assertEquals("10.00", BackendServer.str(wallet, "withdraw"));
    }

    @Test
    public void aBalanceThatCoversTheOrderPaysItVCouponsFirst() throws Exception {
        // With 400.00 in V coupons plus 10.00 withdrawable, the wallet covers 409.00.
        wallet.addProperty("vquan", "400.00");
        Activity pay = payScreen();
        pay.findViewById(R.id.ticket_pay_commit).performClick();
        Activity detail = next(pay);
        assertTrue(detail instanceof UpgradeOrderDetailActivity);
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(detail).contains("订单状态：待发货"), 10000));
        // Coupons go first: 400.00 of 409.00 empties them, and the remaining 9.00 comes out of the
        // 10.00 withdrawable, leaving 1.00.
        assertEquals("0.00", BackendServer.str(wallet, "vquan"));
        assertEquals("1.00", BackendServer.str(wallet, "withdraw"));
        assertEquals("paid", BackendServer.str(newestOrder(), "state"));
    }
}
