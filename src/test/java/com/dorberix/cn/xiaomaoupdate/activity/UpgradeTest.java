/*
 * Tests the upgrade screen against the backend: it shows the package and the default address, its
 * commit makes an order and opens the pay screen, and that order's detail screen shows it and
 * cancels it. Two more tests stop the backend so that a tap fails, check the load-fail layout,
 * then restart the backend and tap that layout to reload. before records how many upgrade orders
 * the data held, so each new order is found at that index and restore can trim the list back.
 */
package com.dorberix.cn.xiaomaoupdate.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.dorberix.cn.AppHost;
import com.dorberix.cn.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gift-package upgrade: the package and address, the order it makes, its detail and cancelling. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    /**
     * The backend's live list of upgrade orders; orders the app makes appear in it.
     */
    private JsonArray orders;
    private int before;

    @Before
    public void backend() throws Exception {
        AppHost.startBackend();
        AppHost.signIn(RuntimeEnvironment.getApplication());
        // the store tab, whose upgrade button leads here, has set up the image loader by then
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        }
        orders = BackendServer.startDefault().list("upgrade_orders");
        before = orders.size();
    }

    /** Leaves the upgrade orders as the data has them, for the store tab's order check. */
    @After
    public void restore() {
        while (orders.size() > before) orders.remove(orders.size() - 1);
    }

    @Test
    public void upgradeOrderIsMadeShownAndCancelled() throws Exception {
        Activity upgrade = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), UpgradeLiBaoActivity.class));
        // the first package, sent free, to the user's default address
        JsonObject home = null;
        // Finds user 1001's address with default_use 1; if several match, the last one wins.
        for (JsonElement a : BackendServer.startDefault().list("addresses")) {
            JsonObject o = a.getAsJsonObject();
            if ("1001".equals(BackendServer.str(o, "user_id")) && "1".equals(BackendServer.str(o, "default_use"))) home = o;
        }
        String street = BackendServer.str(home, "address"), consignee = BackendServer.str(home, "consignee");
        // Waits for the street to appear before taking one snapshot of the screen text for the
        // remaining checks.
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(upgrade).contains(street), 10000));
        String texts = AppHost.visibleTexts(upgrade);
        for (String shown : new String[]{consignee, "玫瑰保湿面膜 10片装", "X 2", "￥ 399.00", "包邮"}) {
            // The message carries the whole screen text, so a failure shows what was on screen.
            assertTrue(shown + " in\n" + texts, texts.contains(shown));
        }

        upgrade.findViewById(R.id.groupbuy_detail_but1).performClick();
        // Committing finishes the upgrade screen; the intent it started is read only after that.
        assertTrue(AppHost.waitUntil(upgrade::isFinishing, 10000));
        Intent pay = shadowOf(upgrade).getNextStartedActivity();
        assertEquals(LibaoPayActivity.class.getName(), pay.getComponent().getClassName());
        // The new order sits at index before, just past the orders the data already held.
        JsonObject order = orders.get(before).getAsJsonObject();
        assertEquals(BackendServer.str(order, "order_id"), pay.getStringExtra("order_id"));
        // The pay screen receives the total as a two-decimal string, the same 399.00 the upgrade
        // screen showed.
        assertEquals("399.00", pay.getStringExtra("order_amount"));

        // Opens the detail screen directly with the order id, skipping payment, so the order is
        // still pending payment.
        Intent show = new Intent(RuntimeEnvironment.getApplication(), UpgradeOrderDetailActivity.class);
        show.putExtra("order_id", pay.getStringExtra("order_id"));
        Activity detail = AppHost.launch(show);
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(detail).contains("订单状态：待付款"), 10000));
        assertTrue(AppHost.visibleTexts(detail).contains(BackendServer.str(order, "order_sn")));

        // Cancelling asks for confirmation, and the positive button of the latest dialog gives it.
        detail.findViewById(R.id.txtCancelOrder).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitUntil(detail::isFinishing, 10000));
        // A cancelled order has final_status 30, where an unpaid order has 0.
        assertEquals("30", BackendServer.str(order, "final_status"));
    }

    @Test
    public void upgradePageComesBackAfterAFailedCommitIsReloaded() throws Exception {
        Activity upgrade = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), UpgradeLiBaoActivity.class));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(upgrade).contains("玫瑰保湿面膜 10片装"), 10000));
        // Committing opens no dialog, so there is nothing to confirm.
        failThenReload(upgrade, R.id.groupbuy_detail_but1, () -> {});
        assertTrue(AppHost.visibleTexts(upgrade), AppHost.waitUntil(() -> AppHost.visibleTexts(upgrade).contains("玫瑰保湿面膜 10片装"), 10000));
    }

    @Test
    public void orderDetailComesBackAfterAFailedCancelIsReloaded() throws Exception {
        Activity upgrade = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), UpgradeLiBaoActivity.class));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(upgrade).contains("玫瑰保湿面膜 10片装"), 10000));
        upgrade.findViewById(R.id.groupbuy_detail_but1).performClick();
        assertTrue(AppHost.waitUntil(upgrade::isFinishing, 10000));
        Intent show = new Intent(RuntimeEnvironment.getApplication(), UpgradeOrderDetailActivity.class);
        // The order id comes from the intent the commit started.
        show.putExtra("order_id", shadowOf(upgrade).getNextStartedActivity().getStringExtra("order_id"));
        Activity detail = AppHost.launch(show);
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(detail).contains("订单状态：待付款"), 10000));
        failThenReload(detail, R.id.txtCancelOrder,
                () -> ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        assertTrue(AppHost.visibleTexts(detail), AppHost.waitUntil(() -> AppHost.visibleTexts(detail).contains("订单状态：待付款"), 10000));
    }

    /**
     * Taps the button while the network is down (then confirms, if asked), so the screen shows its
     * load-fail layout, and taps that layout to reload once the network is back.
     */
    private static void failThenReload(Activity screen, int button, Runnable confirm) throws Exception {
        BackendServer backend = BackendServer.startDefault();
        // With the backend stopped, the request the tap sends fails.
        backend.stop();
        try {
            screen.findViewById(button).performClick();
            confirm.run();
            // Both screens use the id groupbuy_detail_load_fail_lly for their load-fail layout, so
            // one helper serves both.
            View loadFail = screen.findViewById(R.id.groupbuy_detail_load_fail_lly);
            assertTrue(AppHost.waitUntil(() -> loadFail.getVisibility() == View.VISIBLE, 10000));
        } finally {
            // Restarting in finally means a failed wait does not leave the following tests without
            // a backend.
            backend.start(BackendServer.MAIN_PORT, BackendServer.CHAT_PORT);
        }
        // Tapped only after the restart, so the reload reaches the backend.
        screen.findViewById(R.id.groupbuy_detail_load_fail_lly).performClick();
    }
}
