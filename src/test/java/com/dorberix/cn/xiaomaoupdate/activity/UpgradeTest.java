package com.dorberix.cn.xiaomaoupdate.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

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
        for (JsonElement a : BackendServer.startDefault().list("addresses")) {
            JsonObject o = a.getAsJsonObject();
            if ("1001".equals(BackendServer.str(o, "user_id")) && "1".equals(BackendServer.str(o, "default_use"))) home = o;
        }
        String street = BackendServer.str(home, "address"), consignee = BackendServer.str(home, "consignee");
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(upgrade).contains(street), 10000));
        String texts = AppHost.visibleTexts(upgrade);
        for (String shown : new String[]{consignee, "玫瑰保湿面膜 10片装", "X 2", "￥ 399.00", "包邮"}) {
            assertTrue(shown + " in\n" + texts, texts.contains(shown));
        }

        upgrade.findViewById(R.id.groupbuy_detail_but1).performClick();
        assertTrue(AppHost.waitUntil(upgrade::isFinishing, 10000));
        Intent pay = shadowOf(upgrade).getNextStartedActivity();
        assertEquals(LibaoPayActivity.class.getName(), pay.getComponent().getClassName());
        JsonObject order = orders.get(before).getAsJsonObject();
        assertEquals(BackendServer.str(order, "order_id"), pay.getStringExtra("order_id"));
        assertEquals("399.00", pay.getStringExtra("order_amount"));

        Intent show = new Intent(RuntimeEnvironment.getApplication(), UpgradeOrderDetailActivity.class);
        show.putExtra("order_id", pay.getStringExtra("order_id"));
        Activity detail = AppHost.launch(show);
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(detail).contains("订单状态：待付款"), 10000));
        assertTrue(AppHost.visibleTexts(detail).contains(BackendServer.str(order, "order_sn")));

        detail.findViewById(R.id.txtCancelOrder).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitUntil(detail::isFinishing, 10000));
        assertEquals("30", BackendServer.str(order, "final_status"));
    }
}
